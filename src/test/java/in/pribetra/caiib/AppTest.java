/*
 * Base class for the Robolectric app tests. Before each test it makes sure the stub server is
 * running, points the HTTP proxy at it and resets static quiz state. The helpers run the main
 * looper until replies arrive, capture and start the activity the app launched, sign in, switch
 * connectivity and dump the visible text.
 */
package in.pribetra.caiib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import app.attrs.AppConstants;
import in.pribetra.caiib.activity.LoginPopup;
import in.pribetra.caiib.activity.MainActivity;
import in.pribetra.caiib.helper.NetworkUtils;
import stub.StubServer;

/** Runs the app under Robolectric against the stub server of stubs/server, through the proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so it is created once and shared by later tests.
     */
    static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            // Created with port 0; proxy reads the port it actually got from port().
            server = new StubServer(0, Paths.get("stubs/server/data"));
            // Routing all HTTP through a proxy on this machine lets the stub server answer
            // requests that are made to any host.
            System.setProperty("http.proxyHost", "127.0.0.1");
        }
        // The port is set again before every test, so a test that redirected it does not affect
        // the next one.
        proxy(0);
        // These static values would otherwise carry over from one test to the next.
        AppConstants.totalCoins = 0;
        AppConstants.remainingTime = 0;
        NetworkUtils.level = 1;
    }

    /** Sends the app's requests to a port of this machine; 0 is the stub server. */
    public static void proxy(int port) {
        System.setProperty("http.proxyPort", String.valueOf(port == 0 ? server.port() : port));
    }

    /** A port that nothing listens on. */
    public static int closedPort() throws IOException {
        // The socket takes a free port and is closed on return, so nothing listens there
        // afterwards and proxy(closedPort()) makes connections fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Runs the main looper until the condition holds, as replies from the server arrive. */
    public static void waitFor(BooleanSupplier condition) {
        // Allows 15 seconds in all.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Running the main looper delivers the replies and callbacks queued for it before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so one that becomes true on the last
            // pass still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Sleeping gives the background network threads time to finish.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The activity that the app started last, created and shown. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Clearing stops a later call from seeing the same intent again.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Fails when nothing was started or when a different activity was started.
        assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(type.getName()));
        // setup takes the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Signs in through LoginPopup and the server. */
    public static LoginPopup signIn(String name, String email) {
        LoginPopup login = Robolectric.buildActivity(LoginPopup.class).setup().get();
        ((EditText) login.findViewById(R.id.etName)).setText(name);
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        return login;
    }

    public static void setOnline(boolean online) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Null leaves no active network, so NetworkUtils.isNetworkAvailable returns false.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The text of every shown view, one per line. */
    public static String screen(View view) {
        StringBuilder b = new StringBuilder();
        // isShown is false when the view or any ancestor is hidden; buttons and edit fields count
        // because they extend TextView.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            b.append(((TextView) view).getText()).append('\n');
        }
        // Goes depth-first, writing a parent's text before its children's, in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(screen(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
