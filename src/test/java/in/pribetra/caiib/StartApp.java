package in.pribetra.caiib;

import android.view.Gravity;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.pribetra.caiib.activity.MainActivity;

/**
 * The start, not a test: the stub server, then MainActivity under Robolectric, and what its screen,
 * its drawer and its dialogs show. Run: mvn test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        System.out.println("Stub server (stubs/server) on 127.0.0.1:" + server.port() + ", reached through http.proxyHost/http.proxyPort");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("update") != null);
        System.out.println("== MainActivity ==\n" + screen(main.getWindow().getDecorView()));
        main.drawerLayout.openDrawer(Gravity.START, false);
        waitFor(() -> main.navigationView.isShown());
        System.out.println("== Drawer ==\n" + screen(main.navigationView));
        for (String tag : new String[]{"update", "rate"}) {
            DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
            if (dialog != null) {
                System.out.println("== Dialog: " + tag + " ==\n" + screen(dialog.getView()));
            }
        }
    }
}
