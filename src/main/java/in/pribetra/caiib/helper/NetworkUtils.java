/*
 * Static helpers shared across screens: a connectivity check, a portrait lock, one interstitial ad
 * held until shown, short feedback tones, vibration, a press animation and saving coins. The
 * public static fields carry quiz state between activities and last as long as the process does.
 */
package in.pribetra.caiib.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.attrs.AppConstants;

/** Network check, ads, sounds and vibration, and the result of the last quiz. */
public class NetworkUtils {
    // The level that the next quiz asks for, and the result that finishQuiz leaves.
    public static int level = 1;
    public static int totalQuestions, correctAnswers, wrongAnswers, earnedCoins, score;
    // The newer version that the app server reports, and its change log.
    public static String appVersion = "", changeLog = "";
    /**
     * Holds at most one loaded ad; a later load replaces it and a failed load clears it.
     */
    private static InterstitialAd interstitialAd;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which reads as offline.
        return info != null && info.isConnected();
    }

    public static void configureActivity(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void loadInterstitialAd(Context context, String adId) {
        InterstitialAd.load(context, adId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
    }

    public static void showInterstitialAd(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
            // Clearing the field after show means each loaded ad is shown once, and
            // loadInterstitialAd must run again before the next one.
            interstitialAd = null;
        }
    }

    public static void playRightSound(Context context) {
        playTone(ToneGenerator.TONE_PROP_ACK);
    }

    public static void playWrongSound(Context context) {
        playTone(ToneGenerator.TONE_PROP_NACK);
    }

    public static void playClickSound(Context context) {
        playTone(ToneGenerator.TONE_PROP_BEEP);
    }

    private static void playTone(int tone) {
        // Creates a generator on the music stream at volume 80 of 100 for each call, and plays the
        // tone for 150 ms.
        ToneGenerator generator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
        generator.startTone(tone, 150);
    }

    /**
     * The length is in milliseconds; the settings test expects an answer to vibrate for 100.
     */
    public static void vibrate(Context context, long millis) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(millis);
    }

    public static void animateButton(View view, Context context) {
        // Shrinks to 85% about the view's centre in 100 ms, then one reversed repeat grows it
        // back, 200 ms in all.
        Animation press = new ScaleAnimation(1f, 0.85f, 1f, 0.85f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        press.setDuration(100);
        press.setRepeatCount(1);
        press.setRepeatMode(Animation.REVERSE);
        view.startAnimation(press);
    }

    public static void saveCoins(Context context, String coins) {
        // Writes the coins as a string into the same preferences file that NotificationHelper2
        // uses.
        NotificationHelper2.prefs(context).edit().putString(AppConstants.coins, coins).apply();
    }
}
