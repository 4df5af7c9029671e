/*
 * Robolectric tests: the shared image loader and a small bitmap cache, the two kinds of
 * notification, and settings that change a running quiz. They use AppTest's stub server and
 * helpers.
 */
package in.pribetra.caiib;

import static in.pribetra.caiib.QuizTest.answer;
import static in.pribetra.caiib.QuizTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ToneGenerator;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.CompoundButton;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;

import in.pribetra.caiib.activity.MainActivity;
import in.pribetra.caiib.activity.PlayActivity;
import in.pribetra.caiib.activity.SettingActivity;
import in.pribetra.caiib.helper.AppController;
import in.pribetra.caiib.helper.BitmapLruCache;
import in.pribetra.caiib.helper.NotificationHelper;
import in.pribetra.caiib.helper.NotificationHelper2;
import quiz.app.core.model.Question;

/** The image cache, notifications and the settings. */
public class AppPartsTest extends AppTest {
    /**
     * An image path that the stub server answers, reached through the proxy that AppTest sets.
     */
    static final String IMAGE = "http://quiz-api.test/images/notice.png";

    @Test
    public void imageLoaderCachesInKilobytes() {
        ImageLoader loader = AppController.getInstance().getImageLoader();
        // A one-element array lets the anonymous listener hand the bitmap back to the test.
        final Bitmap[] loaded = {null};
        loader.get(IMAGE, new ImageLoader.ImageListener() {
            // Volley may call onResponse at once with a null bitmap before the download ends, so
            // only a non-null bitmap counts.
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                loaded[0] = response.getBitmap();
            }

            public void onErrorResponse(VolleyError error) {
            }
        });
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // replies are delivered in batches
            return loaded[0] != null;
        });
        // Width and height 0 match the unbounded size that get() used, which is part of the cache
        // key.
        assertTrue(loader.isCached(IMAGE, 0, 0));

        // A cache with room for 10 KB.
        BitmapLruCache cache = new BitmapLruCache(10);
        // The third 4 KB bitmap brings the total to 12 KB, above 10, so "a", the least recently
        // used, is evicted.
        for (String key : new String[]{"a", "b", "c"}) {
            cache.putBitmap(key, Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)); // 4 KB each
        }
        assertNull(cache.getBitmap("a"));
        assertNotNull(cache.getBitmap("b"));
        // What is left is "b" and "c": 8 KB.
        assertEquals(8, cache.size());
        // The default cache is one eighth of the heap, counted in kilobytes.
        assertEquals(Runtime.getRuntime().maxMemory() / 1024 / 8, new BitmapLruCache().maxSize());
    }

    @Test
    public void notificationsOnTheirChannel() {
        NotificationHelper helper = new NotificationHelper(RuntimeEnvironment.getApplication());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        helper.showNotification("Exam dates", "Check <b>the dates</b>", IMAGE, open);
        helper.showSimpleNotification("Results", "Results are out", open);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The test expects the rich notification under id 234 and the simple one under id 235.
        Notification rich = shadowOf(manager).getNotification(234), simple = shadowOf(manager).getNotification(235);
        assertEquals("notification", rich.getChannelId());
        assertEquals("notification", simple.getChannelId());
        assertNotNull(manager.getNotificationChannel("notification"));
        assertEquals("Exam dates", rich.extras.getString(Notification.EXTRA_TITLE));
        // The summary has its HTML tags removed.
        assertEquals("Check the dates", rich.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        // A big picture is present, so the helper downloaded the image.
        assertNotNull(rich.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("Results are out", simple.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((simple.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    /**
     * setChecked calls the switch's listener only when the state actually changes, so this writes
     * a preference only on a real change.
     */
    static void check(SettingActivity settings, int id, boolean on) {
        ((CompoundButton) settings.findViewById(id)).setChecked(on);
    }

    @Test
    public void settingsChangeTheQuiz() {
        MainActivity main = main();
        // Opens settings from the drawer item, as a user would.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.setting));
        SettingActivity settings = next(SettingActivity.class);
        check(settings, R.id.swSound, false);
        check(settings, R.id.swVibration, false);
        check(settings, R.id.swFiveOption, true);
        check(settings, R.id.swLanguage, true);
        ((CompoundButton) settings.findViewById(R.id.rbLanguage2)).setChecked(true);
        // The listener wrote through to the shared preferences, which any context can read.
        assertTrue(NotificationHelper2.getBoolean("e_mode", main));

        // The settings activity stays alive, so its switches can still be changed while the quiz
        // runs.
        PlayActivity play = play(main, R.id.play_first);
        for (Question question : PlayActivity.questions) {
            // With language mode on and language id "2", each loaded question's id must be above
            // 60.
            assertTrue(question.getId() > 60); // the Hindi questions
        }
        // Checks for at least one character in the Unicode Devanagari block.
        assertTrue(text(play, R.id.txtQuestion).matches(".*[\u0900-\u097F].*"));
        // Clears the tones recorded by earlier steps, so the next checks see only this answer.
        ShadowToneGenerator.reset();
        answer(play, true);
        Vibrator vibrator = main.getSystemService(Vibrator.class);
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertFalse(shadowOf(vibrator).isVibrating());

        // Switched on after the quiz started; the next answer plays a tone and vibrates, so the
        // quiz reads these settings each time an answer is given.
        check(settings, R.id.swSound, true);
        check(settings, R.id.swVibration, true);
        answer(play, false);
        // A wrong answer plays the NACK tone.
        assertEquals(ToneGenerator.TONE_PROP_NACK, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
    }
}
