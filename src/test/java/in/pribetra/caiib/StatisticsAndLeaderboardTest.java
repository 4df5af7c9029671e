package in.pribetra.caiib;

import static in.pribetra.caiib.QuizTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import app.attrs.AppConstants;
import in.pribetra.caiib.activity.LeaderBoardActivity;
import in.pribetra.caiib.activity.LeaderboardAdapter;
import in.pribetra.caiib.activity.MainActivity;
import in.pribetra.caiib.activity.PlayActivity;
import in.pribetra.caiib.activity.UserStatistics;
import in.pribetra.caiib.helper.AppController;

/** Statistics and the leaderboard, computed by the server from what the app sent. */
public class StatisticsAndLeaderboardTest extends AppTest {

    static void finishQuiz(MainActivity main, int paper, int correct, int score) {
        PlayActivity play = play(main, paper);
        final int[] replies = {0};
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> replies[0]++);
        play.correctCount = correct;
        play.wrongCount = 10 - correct;
        play.score = score;
        play.finishQuiz();
        waitFor(() -> replies[0] == 2); // the score and the result
    }

    @Test
    public void statisticsAfterPlayedQuizzes() {
        signIn("Stats Player", "stats@example.com");
        MainActivity main = main();
        finishQuiz(main, R.id.play_first, 7, 500);
        finishQuiz(main, R.id.play_second, 4, 6);
        AppConstants.totalCoins = 0;

        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.statistic));
        UserStatistics stats = next(UserStatistics.class);
        waitFor(() -> !text(stats, R.id.tvAttended).isEmpty() && !text(stats, R.id.tvRank).isEmpty());
        assertEquals("Hello, Stats Player", text(stats, R.id.tvName));
        assertEquals("1", text(stats, R.id.tvRank));
        assertEquals("506", text(stats, R.id.tvScore));
        assertEquals("6", text(stats, R.id.tvCoin)); // 4 coins, then 2 more
        assertEquals(6, AppConstants.totalCoins);
        assertEquals("20 11 9 55% 45%", text(stats, R.id.tvAttended) + " " + text(stats, R.id.tvCorrect) + " "
                + text(stats, R.id.tvInCorrect) + " " + text(stats, R.id.tvCorrectP) + " " + text(stats, R.id.tvInCorrectP));
        assertEquals("Advanced Bank Management 70% Bank Financial Management 40%", text(stats, R.id.tvStrongCate) + " "
                + text(stats, R.id.tvStrongRatio) + " " + text(stats, R.id.tvWeakCate) + " " + text(stats, R.id.tvWeakRatio));
        assertEquals(70, stats.strongProgress.getProgress());
        assertEquals(11, (int) ReflectionHelpers.getField(stats.audienceProgress, "currentProgress"));
    }

    @Test
    public void leaderboardPages() {
        signIn("Board Player", "board@example.com");
        MainActivity main = main();
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.leaderboard));
        LeaderBoardActivity board = next(LeaderBoardActivity.class);
        RecyclerView list = board.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        LeaderboardAdapter adapter = (LeaderboardAdapter) list.getAdapter();
        assertEquals(11, adapter.getItemCount());
        String top = screen(list.getChildAt(0));
        for (int rank = 1; rank <= 3; rank++) {
            assertTrue(top.contains(adapter.items.get(rank).getName() + "\n" + adapter.items.get(rank).getScore()));
            assertEquals(String.valueOf(rank), adapter.items.get(rank).getRank());
        }
        assertTrue(screen(list.getChildAt(1)).startsWith("1\n" + adapter.items.get(1).getName()));

        list.scrollToPosition(10);
        waitFor(() -> adapter.getItemCount() > 11 && adapter.items.get(adapter.getItemCount() - 1) != null);
        assertEquals("Board Player", adapter.items.get(adapter.getItemCount() - 1).getName());
        for (int row = 2; row < adapter.getItemCount(); row++) {
            assertTrue(Integer.parseInt(adapter.items.get(row).getScore()) <= Integer.parseInt(adapter.items.get(row - 1).getScore()));
        }
    }
}
