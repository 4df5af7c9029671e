package in.pribetra.caiib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.attrs.AppConstants;
import in.pribetra.caiib.activity.DrawerActivity;
import in.pribetra.caiib.activity.MainActivity;
import in.pribetra.caiib.activity.PlayActivity;

public class MainActivityTest extends AppTest {

    @Test
    public void startsSignedOutAndPlaysAPaper() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(main.getString(R.string.login_not), DrawerActivity.nameText.getText().toString());

        main.findViewById(R.id.play_second).performClick();
        PlayActivity play = next(PlayActivity.class);
        assertEquals("cate", play.getIntent().getStringExtra("fromQue"));
        assertEquals(2, AppConstants.categoryId);
        System.out.println(screen(main.getWindow().getDecorView()));
    }
}
