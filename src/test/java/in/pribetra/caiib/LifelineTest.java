/*
 * Tests the paid lifelines of a quiz (50/50, audience poll, timer reset and skip), each of which
 * costs coins and may be used once per quiz, and the rewarded ad offered when coins fall short.
 * playWithCoins opens a quiz on the first paper with a chosen option mode and writes the coin
 * balance into the static AppConstants.totalCoins once the play screen is up. assertUsedOnce then
 * checks the charge and that a second tap is refused. The option-picking and answering helpers
 * come from QuizTest, so both classes index options the same way.
 */
package in.pribetra.caiib;

import static in.pribetra.caiib.QuizTest.OPTIONS;
import static in.pribetra.caiib.QuizTest.answer;
import static in.pribetra.caiib.QuizTest.idle;
import static in.pribetra.caiib.QuizTest.latestDialog;
import static in.pribetra.caiib.QuizTest.option;
import static in.pribetra.caiib.QuizTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import app.attrs.AppConstants;
import in.pribetra.caiib.activity.MainActivity;
import in.pribetra.caiib.activity.PlayActivity;
import in.pribetra.caiib.helper.NotificationHelper2;

/** Lifelines for 4 coins once a quiz, and coins from the rewarded ad. */
public class LifelineTest extends AppTest {
    /**
     * Poll bar ids in option order A to E, so index i here and QuizTest.OPTIONS[i] always refer to
     * the same option.
     */
    static final int[] POLLS = {R.id.progress_A, R.id.progress_B, R.id.progress_C, R.id.progress_D, R.id.progress_E};

    /**
     * e_mode is stored before the quiz opens so the play screen starts in the chosen mode. The
     * coin total is overwritten afterwards, so it is the value the lifelines see.
     */
    static PlayActivity playWithCoins(int coins, boolean fiveOptions) {
        MainActivity main = main();
        NotificationHelper2.setBoolean("e_mode", fiveOptions, main);
        PlayActivity play = play(main, R.id.play_first);
        AppConstants.totalCoins = coins;
        return play;
    }

    /**
     * Checks the charge twice, in the static and in the coin_count label, then taps the lifeline
     * again. The second tap must cost nothing and must show a dialog with lifeline_used. Example:
     * 10 coins, 50/50 at 4 coins, so coinsLeft is 6 before and after the retap.
     */
    static void assertUsedOnce(PlayActivity play, int lifeline, int coinsLeft) {
        assertEquals(coinsLeft, AppConstants.totalCoins);
        assertEquals(String.valueOf(coinsLeft), text(play, R.id.coin_count));
        play.findViewById(lifeline).performClick();
        assertEquals(coinsLeft, AppConstants.totalCoins);
        assertTrue(screen(latestDialog().getWindow().getDecorView()).contains(play.getString(R.string.lifeline_used)));
    }

    /** 50/50 on the shown question: two of its four options stay, the right one among them. */
    static void assertFiftyFiftyHidesTwoWrongOptions(PlayActivity play) {
        play.findViewById(R.id.fifty_fifty).performClick();
        int right = option(play, true), hidden = 0;
        // Only the first four rows are checked. A row counts as hidden when it is no longer
        // clickable, and a hidden row must never be the right one. Example: right answer at index
        // 2, hidden rows 0 and 3.
        for (int i = 0; i < 4; i++) {
            if (!play.findViewById(OPTIONS[i]).isClickable()) {
                hidden++;
                assertTrue(i != right);
            }
        }
        assertEquals(2, hidden);
    }

    @Test
    public void fiftyFiftyHidesTwoWrongOptions() {
        // 50/50 costs 4 coins, so 10 become 6.
        PlayActivity play = playWithCoins(10, false);
        assertFiftyFiftyHidesTwoWrongOptions(play);
        assertUsedOnce(play, R.id.fifty_fifty, 6);
    }

    /**
     * Sums the currentProgress field, read by reflection, of the first `options` bars and requires
     * each bar to be visible. A complete poll sums to exactly 100.
     */
    static int pollShare(PlayActivity play, int options) {
        int sum = 0;
        for (int i = 0; i < options; i++) {
            View bar = play.findViewById(POLLS[i]);
            assertEquals(View.VISIBLE, bar.getVisibility());
            sum += (int) ReflectionHelpers.getField(bar, "currentProgress");
        }
        return sum;
    }

    @Test
    public void audiencePollWithFourAndFiveOptions() {
        // Exactly 4 coins pay for the poll and leave 0.
        PlayActivity play = playWithCoins(4, false);
        play.findViewById(R.id.audience_poll).performClick();
        assertEquals(100, pollShare(play, 4));
        int right = ReflectionHelpers.getField(play.findViewById(POLLS[option(play, true)]), "currentProgress");
        // The right option's share must fall within 45 to 70, bounds included.
        assertTrue(right >= 45 && right <= 70);
        assertUsedOnce(play, R.id.audience_poll, 0);

        // In five-option mode a question may have four or five options. Right answers are given
        // until a five-option one shows, so all five bars must add up to 100.
        play = playWithCoins(4, true);
        while (PlayActivity.currentOptions.size() != 5) {
            answer(play, true);
        }
        play.findViewById(R.id.audience_poll).performClick();
        assertEquals(100, pollShare(play, 5));
    }

    @Test
    public void fiveOptionModeWithAFourOptionQuestion() {
        // 8 coins pay for two lifelines at 4 each.
        PlayActivity play = playWithCoins(8, true);
        // Waits for a four-option question whose right answer is not in the first two rows. This
        // checks that 50/50 and the poll use four rows even though the quiz is in five-option
        // mode.
        while (PlayActivity.currentOptions.size() != 4 || option(play, true) < 2) {
            answer(play, true);
        }
        assertFiftyFiftyHidesTwoWrongOptions(play);
        play.findViewById(R.id.audience_poll).performClick();
        assertEquals(100, pollShare(play, 4));
    }

    @Test
    public void resetTimerAndSkip() {
        PlayActivity play = playWithCoins(8, false);
        // Ten simulated seconds must bring the clock below 16 s.
        idle(10000);
        assertTrue(PlayActivity.millisLeft < 16000);
        play.findViewById(R.id.reset_timer).performClick();
        idle(1000);
        // After the reset and one more second, more than 23 s must remain. 8 − 4 leaves 4 coins.
        assertTrue(PlayActivity.millisLeft > 23000);
        assertUsedOnce(play, R.id.reset_timer, 4);

        // Skip moves on to question 2 without counting a wrong answer and spends the last 4 coins.
        play.findViewById(R.id.skip_quation).performClick();
        assertEquals("2", text(play, R.id.tvIndex));
        assertEquals("0", text(play, R.id.txtFalseQuestion));
        assertUsedOnce(play, R.id.skip_quation, 0);
    }

    @Test
    public void tooFewCoinsOffersTheRewardedAd() {
        // 3 coins are below the 4-coin price, so the tap opens the coin dialog and charges
        // nothing.
        PlayActivity play = playWithCoins(3, false);
        play.findViewById(R.id.fifty_fifty).performClick();
        View coinDialog = latestDialog().getWindow().getDecorView();
        assertEquals(3, AppConstants.totalCoins);
        // watch_now credits rewardCoins, and 50/50 stays unused, so the next tap buys it. The
        // later check of 4 coins means 3 + rewardCoins − 4 = 4.
        coinDialog.findViewById(R.id.watch_now).performClick();
        assertEquals(3 + AppConstants.rewardCoins, AppConstants.totalCoins);
        assertFalse(NotificationHelper2.isFiftyFiftyUsed(play));
        play.findViewById(R.id.fifty_fifty).performClick();
        assertEquals(4, AppConstants.totalCoins);

        // Offline and with no coins, skip shows the connection error dialog and the quiz stays on
        // question 1.
        setOnline(false);
        AppConstants.totalCoins = 0;
        play.findViewById(R.id.skip_quation).performClick();
        assertEquals("Internet Connection Error!", shadowOf((AlertDialog) latestDialog()).getTitle().toString());
        assertEquals("1", text(play, R.id.tvIndex));
    }
}
