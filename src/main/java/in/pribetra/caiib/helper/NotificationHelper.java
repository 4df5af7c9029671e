/*
 * Posts notifications on a single channel whose id is "notification". One variant downloads an
 * image over HTTP and shows it in a big-picture style; the other shows only a title and text. Both
 * public methods wrap the caller's Intent in a PendingIntent and build the notification with the
 * launcher icon and the default notification sound. On Android O and later they create the
 * channel, then post under a fixed id. Because the ids are fixed (234 for the picture variant, 235
 * for the simple one), each call replaces the earlier notification of the same kind instead of
 * adding another.
 */
package in.pribetra.caiib.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.Html;

import in.pribetra.caiib.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationHelper {

    /**
     * Used for resources, for the PendingIntents and for looking up the system NotificationManager
     * in both public methods.
     */
    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Registers the channel whose id must match the channel id passed to both
     * NotificationCompat.Builder calls; creating a channel whose id already exists does not add a
     * second channel.
     */
    private void createChannel(NotificationManager notificationManager) {
        String name = "notification";
        String description = "Notifications for download status";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationChannel mChannel = new NotificationChannel("notification", name, importance);
        mChannel.setDescription(description);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);
        notificationManager.createNotificationChannel(mChannel);
    }

    /**
     * Fetches and decodes the image at bitmapUrl on the calling thread. Returns null when the URL
     * is malformed or the connection or read throws an IOException, and also when the downloaded
     * bytes cannot be decoded.
     */
    private Bitmap downloadBitmap(String bitmapUrl) {
        try {
            URL url = new URL(bitmapUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // Try-with-resources closes the stream before the finally block disconnects, on
            // success and on failure alike.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void showNotification(String title, String message, String imageUrl, Intent intent) {
        // Request code 234 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // replaces its extras with those of the newest intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 234, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        androidx.core.app.NotificationCompat.BigPictureStyle bigPictureStyle = new androidx.core.app.NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        // The summary gets the message with its HTML markup stripped, while setContentText below
        // receives the raw message string.
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        bigPictureStyle.bigPicture(downloadBitmap(imageUrl));

        androidx.core.app.NotificationCompat.Builder mBuilder = new androidx.core.app.NotificationCompat.Builder(context, "notification")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setContentTitle(title)
                .setStyle(bigPictureStyle)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentText(message)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        Notification notification = mBuilder.build();
        // Sets the auto-cancel flag on the built notification as well, so tapping it removes it
        // from the shade.
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel has to exist before a notification is posted to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createChannel(notificationManager);

        notificationManager.notify(234, notification);
    }

    public void showSimpleNotification(String title, String message, Intent intent) {
        // Request code 235 keeps this PendingIntent separate from the picture variant's, so the
        // two do not overwrite each other's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 235, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        androidx.core.app.NotificationCompat.Builder mBuilder = new androidx.core.app.NotificationCompat.Builder(context, "notification")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(message);
        Notification notification = mBuilder.build();
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel has to exist before a notification is posted to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createChannel(notificationManager);

        notificationManager.notify(235, notification);
    }

}
