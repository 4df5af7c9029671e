package in.pribetra.caiib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import in.pribetra.caiib.activity.CompleteActivity;
import in.pribetra.caiib.activity.MainActivity;
import in.pribetra.caiib.activity.PlayActivity;

public class PlayTest extends AppTest {

    static PlayActivity play(int paper) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(paper).performClick();
        final PlayActivity play = next(PlayActivity.class);
        waitFor(() -> play.currentQuestion != null);
        return play;
    }

    static void answer(PlayActivity play, boolean right) {
        int[] ids = {R.id.a_layout, R.id.b_layout, R.id.c_layout, R.id.d_layout};
        int[] texts = {R.id.btnOpt1, R.id.btnOpt2, R.id.btnOpt3, R.id.btnOpt4};
        for (int i = 0; i < ids.length; i++) {
            boolean isRight = text(play, texts[i]).equalsIgnoreCase(play.currentQuestion.getTrueAnswer());
            if (isRight == right) {
                play.findViewById(ids[i]).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
                return;
            }
        }
    }

    @Test
    public void playsAFullQuiz() {
        PlayActivity play = play(R.id.play_first);
        System.out.println(screen(play.getWindow().getDecorView()));
        for (int i = 0; i < 10; i++) {
            answer(play, i < 7);
        }
        CompleteActivity complete = next(CompleteActivity.class);
        System.out.println(screen(complete.getWindow().getDecorView()));
    }
}
