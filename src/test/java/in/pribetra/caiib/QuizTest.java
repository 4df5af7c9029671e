/*
 * Plays quizzes end to end under Robolectric: answering, scoring, coins, level progress in
 * levelDb, timeouts, five-option mode, bookmarks, speech, image zoom, font size, the exit dialog
 * and failed loads. Its static helpers are also used by LifelineTest. play opens a paper and waits
 * for a question or the error layout, option picks the index of the right answer or of a wrong
 * one, and answer taps it and then advances time until the next question shows. Time is simulated:
 * idle() moves the paused main looper's clock, which drives the quiz timer and the delay between
 * questions.
 */
package in.pribetra.caiib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.FullScreenContentCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;

import app.attrs.AppConstants;
import in.pribetra.caiib.activity.BookmarkList;
import in.pribetra.caiib.activity.CompleteActivity;
import in.pribetra.caiib.activity.MainActivity;
import in.pribetra.caiib.activity.PlayActivity;
import in.pribetra.caiib.activity.SettingActivity;
import in.pribetra.caiib.helper.NetworkUtils;
import in.pribetra.caiib.helper.NotificationHelper2;
import quiz.app.core.model.Question;

/** Playing a quiz, bookmarks and the play extras. */
public class QuizTest extends AppTest {
    /**
     * Row ids by option index, matching the order of currentQuestion.getOptions(). e_layout is
     * used only in five-option mode.
     */
    static final int[] OPTIONS = {R.id.a_layout, R.id.b_layout, R.id.c_layout, R.id.d_layout, R.id.e_layout};

    static PlayActivity play(MainActivity main, int paper) {
        main.findViewById(paper).performClick();
        PlayActivity play = next(PlayActivity.class);
        // Returns once either a question is set or the error layout shows, so callers never see a
        // half-loaded quiz.
        waitFor(() -> play.currentQuestion != null || play.checkLayout.getVisibility() == View.VISIBLE);
        return play;
    }

    /**
     * Advances the main looper clock by millis and runs each timer and posted task that falls due.
     * idle(0) runs only what is due already.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The option of the shown question that is right, or the first one that is wrong. */
    static int option(PlayActivity play, boolean right) {
        // Finds the right row by matching the true answer against the option texts, and the assert
        // fails when no option matches. For a wrong answer it takes row 0, or row 1 when 0 is
        // right. Example: right at 3 gives wrong 0, right at 0 gives wrong 1.
        int answer = play.currentQuestion.getOptions().indexOf(play.currentQuestion.getTrueAnswer());
        assertTrue(answer >= 0);
        return right ? answer : answer == 0 ? 1 : 0;
    }

    static void answer(PlayActivity play, boolean right) {
        play.findViewById(OPTIONS[option(play, right)]).performClick();
        // Just over a second, enough for the next question to show after an answer.
        idle(1100);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void fullQuizScoresAndRaisesTheLevel() {
        // Signed in, since coinsByPercentageBand shows that a signed-out player's level does not
        // change.
        signIn("Quiz Player", "player@example.com");
        MainActivity main = main();
        PlayActivity play = play(main, R.id.play_first);
        assertEquals("Level 1", play.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, play.findViewById(R.id.e_layout).getVisibility());
        for (int i = 0; i < 10; i++) {
            // The first seven answers are right and the last three wrong.
            answer(play, i < 7);
        }
        assertEquals("7", text(play, R.id.txtTrueQuestion));
        assertEquals("3", text(play, R.id.txtFalseQuestion));
        CompleteActivity complete = next(CompleteActivity.class);
        assertEquals(complete.getString(R.string.level_passed), text(complete, R.id.tvTitle));
        // 70% passes and earns 4 coins. A wrong answer scores −1 (see timeoutCountsAsWrong), so
        // each right one is worth 4: 7 × 4 − 3 = 25.
        assertEquals("Correct: 7 of 10\nWrong: 3\nPercentage: 70%\nScore: 25\nCoins earned: 4", text(complete, R.id.tvDes));
        assertEquals(4, AppConstants.totalCoins);
        assertEquals(2, MainActivity.levelDb.getLevel(1, 0));

        complete.findViewById(R.id.btnPlayAgain).performClick();
        PlayActivity again = next(PlayActivity.class);
        waitFor(() -> again.currentQuestion != null);
        // Play again starts level 2, and all its questions must have ids 11 to 20.
        assertEquals("Level 2", again.getSupportActionBar().getTitle().toString());
        for (Question question : PlayActivity.questions) {
            assertTrue(question.getId() > 10 && question.getId() <= 20);
        }
    }

    @Test
    public void anOptionWithAnEntityIsRightAsShown() {
        PlayActivity play = LifelineTest.playWithCoins(4, false);
        // Question 5 has an option with an ampersand. It must show as a plain "&", survive 50/50
        // as the right option, and count as right when tapped, which needs the shown option and
        // the stored answer to match in option().
        while (play.currentQuestion.getId() != 5) {
            answer(play, true);
        }
        assertEquals("Training & development", text(play, R.id.btnOpt1));
        LifelineTest.assertFiftyFiftyHidesTwoWrongOptions(play);
        answer(play, true);
        assertEquals("0", text(play, R.id.txtFalseQuestion));
    }

    @Test
    public void coinsByPercentageBand() {
        PlayActivity play = play(main(), R.id.play_third);
        // Pairs of right answers and coins: 10 gives 10, 8 gives 6, 7 or 6 give 4, 5 or 4 give 2,
        // 3 or 0 give 0. finishQuiz is called again and again on one activity and adds each time,
        // 10 + 6 + 4 + 4 + 2 + 2 = 28. Six or more right passes.
        int[][] bands = {{10, 10}, {8, 6}, {7, 4}, {6, 4}, {5, 2}, {4, 2}, {3, 0}, {0, 0}};
        for (int[] band : bands) {
            play.correctCount = band[0];
            play.finishQuiz();
            assertEquals("coins for " + band[0], band[1], NetworkUtils.earnedCoins);
            assertEquals(band[0] >= 6, NotificationHelper2.isLevelPassed(play));
        }
        assertEquals(28, AppConstants.totalCoins);
        assertEquals(1, MainActivity.levelDb.getLevel(3, 0)); // signed out: the level stays
    }

    @Test
    public void levelRisesOnlyWhenPassingTheLevelReached() {
        signIn("Level Player", "level@example.com");
        PlayActivity play = play(main(), R.id.play_second);
        // 5 right fails and leaves level 1, while 6 right raises it to 2.
        play.correctCount = 5; // failed
        play.finishQuiz();
        assertEquals(1, MainActivity.levelDb.getLevel(2, 0));
        play.correctCount = 6;
        play.finishQuiz();
        assertEquals(2, MainActivity.levelDb.getLevel(2, 0));

        play = play(main(), R.id.play_second);
        // With the quiz set to level 1, below the level 2 already reached, even a perfect score
        // leaves it at 2.
        NetworkUtils.level = 1; // a quiz below the level reached
        play.correctCount = 10;
        play.finishQuiz();
        assertEquals(2, MainActivity.levelDb.getLevel(2, 0));
    }

    @Test
    public void timeoutCountsAsWrong() {
        PlayActivity play = play(main(), R.id.play_first);
        // Once the timer runs out, the question counts as wrong with a −1 score, and the quiz
        // moves on to question 2.
        idle(AppConstants.timerDuration + 500);
        assertEquals("1", text(play, R.id.txtFalseQuestion));
        assertEquals("-1", text(play, R.id.txtScore));
        assertEquals("2", text(play, R.id.tvIndex));
    }

    @Test
    public void tooFewQuestionsGoesBack() {
        MainActivity main = main();
        // With paper 3 set to level 3, too few questions load: the error layout shows
        // no_enough_question, and its button becomes go back and finishes the screen.
        MainActivity.levelDb.insertLevel(3, 0, 3);
        PlayActivity play = play(main, R.id.play_third);
        assertEquals(play.getString(R.string.no_enough_question), text(play, R.id.tvNoConnection));
        assertEquals(play.getString(R.string.go_back), text(play, R.id.btnTry));
        play.findViewById(R.id.btnTry).performClick();
        assertTrue(play.isFinishing());
    }

    @Test
    public void fiveOptionMode() {
        MainActivity main = main();
        NotificationHelper2.setBoolean("e_mode", true, main);
        PlayActivity play = play(main, R.id.play_first);
        // Right answers are given until a five-option question shows. Its fifth row must be
        // visible and show currentOptions[4].
        while (PlayActivity.currentOptions.size() != 5) {
            answer(play, true);
        }
        assertEquals(View.VISIBLE, play.findViewById(R.id.e_layout).getVisibility());
        assertEquals(PlayActivity.currentOptions.get(4), text(play, R.id.btnOpt5));
    }

    @Test
    public void bookmarkFromTheMenu() {
        MainActivity main = main();
        PlayActivity play = play(main, R.id.play_first);
        // Rebuilding the menu and running the looper makes the bookmark item reflect the shown
        // question. "unmark" is the title while it is not bookmarked.
        play.invalidateOptionsMenu();
        idle(0);
        MenuItem bookmark = play.toolbar.getMenu().findItem(R.id.bookmark);
        assertEquals("unmark", bookmark.getTitle());
        Question question = play.currentQuestion;
        play.onOptionsItemSelected(bookmark);
        // getBookmarkId returns the question's id once bookmarked and 0 after removal. The third
        // selection adds it again, so the list shows the question and "Answer: " with the right
        // answer.
        assertEquals(question.getId(), MainActivity.bookmarkDb.getBookmarkId(question.getId()));
        assertEquals("mark", bookmark.getTitle());
        play.onOptionsItemSelected(bookmark);
        assertEquals(0, MainActivity.bookmarkDb.getBookmarkId(question.getId()));
        assertEquals("unmark", bookmark.getTitle());

        play.onOptionsItemSelected(bookmark);
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.bookmark));
        BookmarkList list = next(BookmarkList.class);
        idle(0);
        assertTrue(screen(list.findViewById(R.id.recyclerView)).contains(question.getQuestion() + "\nAnswer: " + question.getTrueAnswer()));
    }

    @Test
    public void speechZoomSettingsAndExit() {
        MainActivity main = main();
        PlayActivity play = play(main, R.id.play_first);
        play.findViewById(R.id.imgMic).performClick();
        assertEquals(play.currentQuestion.getQuestion(), shadowOf(play.textToSpeech).getLastSpokenText());

        // Right answers are given until a question with an image shows.
        while (play.currentQuestion.getImage().isEmpty()) {
            answer(play, true);
        }
        View image = play.findViewById(R.id.imgQuestion);
        // Each zoom tap adds 0.25 to the image scale up to 2, and the next tap after 2 gives 1.25.
        float[] steps = {1.25f, 1.5f, 1.75f, 2f, 1.25f};
        for (float step : steps) {
            play.findViewById(R.id.imgZoom).performClick();
            assertEquals(step, image.getScaleX(), 0.001);
        }

        play.invalidateOptionsMenu();
        idle(0);
        play.onOptionsItemSelected(play.toolbar.getMenu().findItem(R.id.setting));
        SettingActivity settings = next(SettingActivity.class);
        ((android.widget.SeekBar) settings.findViewById(R.id.sbFontSize)).setProgress(10);
        assertEquals(22f * play.getResources().getDisplayMetrics().scaledDensity, PlayActivity.questionText.getTextSize(), 0.01);
        // After the pause and resume, speech must still work. Clearing the last spoken text makes
        // the check see a new utterance.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(play); // back from the settings
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(play);
        shadowOf(play.textToSpeech).clearLastSpokenText();
        play.findViewById(R.id.imgMic).performClick();
        assertEquals(play.currentQuestion.getQuestion(), shadowOf(play.textToSpeech).getLastSpokenText());

        idle(2000);
        play.onBackPressed();
        AlertDialog exit = (AlertDialog) latestDialog();
        long left = PlayActivity.millisLeft;
        // The negative button of the exit dialog stays in the quiz, and the clock must keep
        // falling afterwards.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(2000);
        assertTrue(PlayActivity.millisLeft < left); // the timer runs again
        AppConstants.totalCoins = 9;
        // The test answers, then leaves before the next question shows. The index and the wrong
        // count are noted to prove later that nothing moves on.
        play.findViewById(OPTIONS[option(play, true)]).performClick(); // left within a second of the answer
        String index = text(play, R.id.tvIndex), wrong = text(play, R.id.txtFalseQuestion);
        // The interstitial ad's callback is taken by reflection so its dismissal can be fired
        // after the quiz is destroyed.
        FullScreenContentCallback ad = ReflectionHelpers.getField(PlayActivity.interstitialAd, "callback");
        play.onBackPressed();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The positive button exits: the 9 coins set above are stored under AppConstants.coins,
        // and only the play screen finishes.
        assertEquals("9", NotificationHelper2.getString(AppConstants.coins, play));
        assertTrue(play.isFinishing());
        assertFalse(main.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(play);
        ad.onAdDismissedFullScreenContent(); // a real ad closes after the quiz has gone
        // After the late dismissal and a full timer period, the index and the wrong count are
        // unchanged and no activity starts.
        idle(AppConstants.timerDuration + 2000);
        assertEquals(index, text(play, R.id.tvIndex));
        assertEquals(wrong, text(play, R.id.txtFalseQuestion));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theAnsweredQuestionStaysCurrentUntilTheNextShows() {
        PlayActivity play = play(main(), R.id.play_first);
        for (int i = 0; i < 9; i++) {
            answer(play, true);
        }
        Question last = play.currentQuestion;
        // The tenth question is answered, and before anything follows, speech, bookmark and 50/50
        // must all still act on it. 50/50 takes 4 coins, leaving 0.
        play.findViewById(OPTIONS[option(play, true)]).performClick();
        play.findViewById(R.id.imgMic).performClick();
        assertEquals(last.getQuestion(), shadowOf(play.textToSpeech).getLastSpokenText());
        play.invalidateOptionsMenu();
        idle(0);
        play.onOptionsItemSelected(play.toolbar.getMenu().findItem(R.id.bookmark));
        assertEquals(last.getId(), MainActivity.bookmarkDb.getBookmarkId(last.getId()));
        AppConstants.totalCoins = 4;
        play.findViewById(R.id.fifty_fifty).performClick();
        assertEquals(0, AppConstants.totalCoins);
    }

    @Test
    public void failedQuestionRequestOffersRetry() throws Exception {
        MainActivity main = main();
        // Port 0 gives a free port. The socket accepts the connection but never replies, so the
        // request hangs, and while it does the bookmark item is hidden.
        ServerSocket silent = new ServerSocket(0); // takes the request and never answers
        proxy(silent.getLocalPort());
        main.findViewById(R.id.play_first).performClick();
        PlayActivity play = next(PlayActivity.class);
        play.invalidateOptionsMenu();
        idle(0);
        assertFalse(play.toolbar.getMenu().findItem(R.id.bookmark).isVisible()); // nothing to bookmark yet
        // Closing the socket makes the request fail, so msg_load_failed shows. proxy(0) and Retry
        // then load a question and hide the layout.
        silent.close();
        waitFor(() -> play.checkLayout.getVisibility() == View.VISIBLE);
        assertEquals(play.getString(R.string.msg_load_failed), text(play, R.id.tvNoConnection));
        proxy(0);
        play.findViewById(R.id.btnTry).performClick();
        waitFor(() -> play.currentQuestion != null);
        assertEquals(View.GONE, play.checkLayout.getVisibility());
    }
}
