/*
 * Drives MainActivity under Robolectric: the signed-out start and a paper launch, the sign-in flow
 * as shown in the drawer header and the profile, every drawer entry, the rate prompt kept in the
 * "apprater" preferences, and the update dialog driven by the server config. Drawer entries are
 * chosen by calling onNavigationItemSelected directly, and the activity started as a result is
 * taken with next(). Dialog fragments are looked up by tag after the main looper is idled, because
 * they only exist once their fragment transaction has run.
 */
package in.pribetra.caiib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.attrs.AppConstants;
import in.pribetra.caiib.activity.*;
import in.pribetra.caiib.helper.AppController;
import in.pribetra.caiib.helper.NetworkUtils;
import in.pribetra.caiib.helper.NotificationHelper2;

/** The start, the drawer, the rate and update prompts. */
public class MainActivityTest extends AppTest {

    /**
     * Selects the drawer item as a tap would, then returns the activity of the expected class that
     * this started.
     */
    static Activity open(MainActivity main, int item, Class<? extends Activity> screen) {
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(item));
        return next(screen);
    }

    @Test
    public void startsSignedOutAndPlaysAPaper() {
        MainActivity main = main();
        // While signed out, the header shows the login_not text.
        assertEquals(main.getString(R.string.login_not), DrawerActivity.nameText.getText().toString());

        // The second paper button opens the quiz with fromQue "cate" and category id 2.
        main.findViewById(R.id.play_second).performClick();
        PlayActivity play = next(PlayActivity.class);
        assertEquals("cate", play.getIntent().getStringExtra("fromQue"));
        assertEquals(2, AppConstants.categoryId);
    }

    @Test
    public void headerAndProfileFollowTheSignIn() {
        MainActivity main = main();
        DrawerActivity.profileImage.performClick();
        LoginPopup login = next(LoginPopup.class);
        // Validation runs name first, then email. With only the name filled in, the error moves to
        // the email field, and neither submit signs the user in.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.field_required), ((EditText) login.findViewById(R.id.etName)).getError());
        ((EditText) login.findViewById(R.id.etName)).setText("Ravi Kumar");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.field_required), ((EditText) login.findViewById(R.id.etEmail)).getError());
        assertFalse(NotificationHelper2.isLoggedIn(login));

        signIn("Ravi Kumar", "ravi@example.com");
        assertEquals("Hello, Ravi Kumar", DrawerActivity.nameText.getText().toString());
        String userId = NotificationHelper2.getString("userId", main);
        // Signing in again with the same address in other letter case must keep the userId from
        // the first sign-in.
        signIn("Ravi Kumar", "RAVI@example.com");
        assertEquals(userId, NotificationHelper2.getString("userId", main));

        main = main();
        // A fresh main screen shows the stored address in the form from the first sign-in (lower
        // case), not the one used second.
        assertEquals("ravi@example.com", main.emailText.getText().toString());
        DrawerActivity.profileImage.performClick();
        ProfileActivity profile = next(ProfileActivity.class);
        // Once signed in, the avatar opens ProfileActivity instead of the login popup, with the
        // name and the address on consecutive lines.
        assertTrue(screen(profile.findViewById(android.R.id.content)).contains("Ravi Kumar\nravi@example.com"));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = main();
        // About, privacy and terms all open PrivacyPolicy, which tells them apart by the text it
        // shows.
        assertTrue(screen(open(main, R.id.about, PrivacyPolicy.class).getWindow().getDecorView()).contains(main.getString(R.string.about_text)));
        assertTrue(screen(open(main, R.id.privacy, PrivacyPolicy.class).getWindow().getDecorView()).contains(main.getString(R.string.privacy_text)));
        assertTrue(screen(open(main, R.id.terms, PrivacyPolicy.class).getWindow().getDecorView()).contains(main.getString(R.string.terms_text)));
        assertTrue(text(open(main, R.id.instruction, InstructionActivity.class), R.id.tvDes).startsWith("Each quiz has 10 questions and 25 seconds"));
        open(main, R.id.bookmark, BookmarkList.class);
        open(main, R.id.notification, NotificationList.class);
        open(main, R.id.setting, SettingActivity.class);
        // While signed out, invite, leaderboard and statistics each lead to LoginPopup. After
        // sign-in they open their own screens, and the invite text starts with the user's name.
        for (int item : new int[]{R.id.invite, R.id.leaderboard, R.id.statistic}) {
            open(main, item, LoginPopup.class);
        }
        signIn("Gita", "gita@example.com");
        assertTrue(text(open(main, R.id.invite, InviteFriendActivity.class), R.id.tvDes).startsWith("Gita invites you"));
        open(main, R.id.leaderboard, LeaderBoardActivity.class);
        open(main, R.id.statistic, UserStatistics.class);

        // Share starts a chooser that wraps an intent whose text is SHARE_MESSAGE, a space, then
        // APP_URL.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.share));
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(AppConstants.SHARE_MESSAGE + " " + AppConstants.APP_URL, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.rate_app));
        // Rating first tries the market: URI for the app's own package.
        assertEquals("market://details?id=in.pribetra.caiib", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // With no store app, the store page opens in the browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.APP_URL)), browser);
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.rate_app));
        assertEquals(AppConstants.APP_URL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    /**
     * Runs the main looper until idle so pending fragment transactions commit, then looks the
     * dialog up by tag. Returns null when none is shown.
     */
    static DialogFragment dialog(MainActivity main, String tag) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void rateDialogAfterFiveLaunchesOverTwoDays() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Each call to main() counts one launch, and the first four launches show no prompt.
        for (int launch = 1; launch < 5; launch++) {
            assertNull(dialog(main(), "rate"));
        }
        assertNull(dialog(main(), "rate")); // fifth launch, but within two days of the first
        // Moving the first launch back three days lets the next launch meet both the count and the
        // age rule.
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L).apply();
        int[] buttons = {R.id.tv_remind_later, R.id.imv_close, R.id.tv_dont_ask_again};
        for (int button : buttons) {
            DialogFragment rate = dialog(main(), "rate");
            assertNotNull(rate);
            rate.getView().findViewById(button).performClick();
            // Remind later and close both reset launch_count and date_firstlaunch to 0. The test
            // then restores a count of 9 and a first launch at 1 ms after the epoch, long past, so
            // the next launch prompts again.
            if (button != R.id.tv_dont_ask_again) { // remind later and close start the count again
                assertEquals(0, prefs.getLong("launch_count", -1));
                assertEquals(0, prefs.getLong("date_firstlaunch", -1));
                prefs.edit().putLong("launch_count", 9).putLong("date_firstlaunch", 1).apply();
            }
        }
        // Don't ask again sets dontshowagain, after which no prompt shows even though the count
        // and the date both qualify.
        assertTrue(prefs.getBoolean("dontshowagain", false));
        assertNull(dialog(main(), "rate"));

        prefs.edit().clear().putLong("launch_count", 9).putLong("date_firstlaunch", 1).apply();
        // Rate us also sets dontshowagain, and it opens the market page.
        dialog(main(), "rate").getView().findViewById(R.id.tv_rate_us).performClick();
        assertTrue(prefs.getBoolean("dontshowagain", false));
        assertEquals("market://details?id=in.pribetra.caiib", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateDialogOnlyForANewerVersion() {
        MainActivity main = main();
        // The update dialog arrives after an asynchronous request, hence the wait. The server
        // reports 1.1, and the dialog shows that version followed by its notes.
        waitFor(() -> dialog(main, "update") != null);
        assertEquals("1.1", NetworkUtils.appVersion);
        assertTrue(screen(dialog(main, "update").getView()).contains("1.1\nNew: Hindi questions"));

        server.config.put("app_version", "1.0");
        final int[] replies = {0};
        // When no dialog is expected, the test counts finished Volley requests so that it waits
        // for the reply rather than for a dialog that never appears.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> replies[0]++);
        MainActivity same = main();
        waitFor(() -> replies[0] > 0);
        assertNull(dialog(same, "update"));
        // Puts back the 1.1 that the first half of this test relied on.
        server.config.put("app_version", "1.1");
    }

    @Test
    public void versionComparison() {
        // Versions are compared part by part as numbers. 10 > 9 makes 1.10 newer than 1.9, and 2 >
        // 1 decides the second pair. 1.0 and 1 count as equal, so neither is newer. 1.0.9 loses to
        // 1.1 at the second part, 0 < 1.
        assertTrue(MainActivity.isNewer("1.10", "1.9"));
        assertTrue(MainActivity.isNewer("2", "1.9.9"));
        assertFalse(MainActivity.isNewer("1.0", "1"));
        assertFalse(MainActivity.isNewer("1.0.9", "1.1"));
    }
}
