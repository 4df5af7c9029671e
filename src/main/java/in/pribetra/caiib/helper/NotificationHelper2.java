/*
 * Reads and writes the signed-in user, settings, the score and lifeline flags in one private
 * shared-preferences file. Each setter applies its own edit, except resetLifelines, which writes
 * four flags in one edit. Defaults differ by getter: strings default to empty, booleans to false,
 * and sound and vibration to on.
 */
package in.pribetra.caiib.helper;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user and the player's settings, kept in the app's shared preferences. */
public class NotificationHelper2 {
    /**
     * Every accessor here, and NetworkUtils.saveCoins, uses this one file.
     */
    private static final String PREFS = "quiz_session";
    private static final String LOGGED_IN = "logged_in";
    /**
     * The array order fixes each flag's index: 0 fifty-fifty, 1 audience poll, 2 reset timer, 3
     * skip.
     */
    private static final String[] LIFELINES = {"fifty_fifty", "audience_poll", "reset_timer", "skip"};

    /**
     * Package-private so that other helpers in this package can write to the same file.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * False until saveUser has run.
     */
    public static boolean isLoggedIn(Context context) {
        return prefs(context).getBoolean(LOGGED_IN, false);
    }

    public static void saveUser(Context context, String userId, String name, String email, String profile) {
        // apply makes the values readable in memory at once and writes them to disk in the
        // background.
        prefs(context).edit().putBoolean(LOGGED_IN, true).putString("userId", userId).putString("name", name)
                .putString("email", email).putString("profile", profile).apply();
    }

    public static String getString(String key, Context context) {
        // A missing key gives "" rather than null.
        return prefs(context).getString(key, "");
    }

    public static void setString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, Context context) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isSoundEnabled(Context context) {
        // Sound and vibration default to true, unlike getBoolean; they use the same keys that
        // SettingActivity writes with setBoolean.
        return prefs(context).getBoolean("sound", true);
    }

    public static boolean isVibrationEnabled(Context context) {
        return prefs(context).getBoolean("vibration", true);
    }

    public static String getFontSize(Context context) {
        // Stored as a string with a default of "16", which SettingActivity parses into a number.
        return prefs(context).getString("font_size", "16");
    }

    public static String getLanguageId(Context context) {
        return prefs(context).getString("language_id", "1");
    }

    public static int getScore(Context context) {
        // The score is read as an int and is 0 when nothing is stored.
        return prefs(context).getInt("score", 0);
    }

    public static void setLevelPassed(Context context, boolean passed) {
        setBoolean("level_passed", passed, context);
    }

    public static boolean isLevelPassed(Context context) {
        return getBoolean("level_passed", context);
    }

    /** Keeps the number of unread notifications. */
    public static void schedule(int unread, Context context) {
        prefs(context).edit().putInt("unread_notifications", unread).apply();
    }

    // Each lifeline may be used once a quiz.
    public static void resetLifelines(Context context) {
        // One editor and one apply clear all four flags together.
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String lifeline : LIFELINES) {
            editor.putBoolean(lifeline, false);
        }
        editor.apply();
    }

    public static boolean isFiftyFiftyUsed(Context context) {
        return getBoolean(LIFELINES[0], context);
    }

    public static void setFiftyFiftyUsed(Context context) {
        // These setters only ever set a flag to true; resetLifelines is the way back to false.
        setBoolean(LIFELINES[0], true, context);
    }

    public static boolean isAudiencePollUsed(Context context) {
        return getBoolean(LIFELINES[1], context);
    }

    public static void setAudiencePollUsed(Context context) {
        setBoolean(LIFELINES[1], true, context);
    }

    public static boolean isResetTimerUsed(Context context) {
        return getBoolean(LIFELINES[2], context);
    }

    public static void setResetTimerUsed(Context context) {
        setBoolean(LIFELINES[2], true, context);
    }

    public static boolean isSkipUsed(Context context) {
        return getBoolean(LIFELINES[3], context);
    }

    public static void setSkipUsed(Context context) {
        setBoolean(LIFELINES[3], true, context);
    }
}
