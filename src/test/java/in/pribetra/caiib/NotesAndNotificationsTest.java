/*
 * Walks the short notes chain, from paper to module list to unit list to a note shown in a
 * WebView, with pages fetched through the address set by proxy(). It also covers the notification
 * list served by the stub server's API. Each failure case (offline, a closed port, a page without
 * the expected tables) must show checkLayout with a message, and Retry must load once the stub
 * server is back. list() waits until every adapter item is bound before reading, so the assertions
 * compare whole lists.
 */
package in.pribetra.caiib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import in.pribetra.caiib.activity.MainActivity;
import in.pribetra.caiib.activity.NotesDetailsActivity;
import in.pribetra.caiib.activity.NotesModuleActivity;
import in.pribetra.caiib.activity.NotesSubjectActivity;
import in.pribetra.caiib.activity.NotesUnitActivity;
import in.pribetra.caiib.activity.NotificationList;

/** Short notes and notifications, from the notes site and the API of the stub server. */
public class NotesAndNotificationsTest extends AppTest {

    /**
     * Waits until the adapter is set and every item has a child view, then reads the text, one
     * line per row as the expected strings show.
     */
    static String list(RecyclerView list) {
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return screen(list);
    }

    @Test
    public void paperModulesUnitsAndNote() {
        MainActivity main = main();
        main.findViewById(R.id.short_notes).performClick();
        next(NotesSubjectActivity.class).findViewById(R.id.lyt_thirdNotesCategory).performClick();
        NotesModuleActivity modules = next(NotesModuleActivity.class);
        // The action bar title comes from the chosen category's string.
        assertEquals(main.getString(R.string.thirdNotesCategory), modules.getSupportActionBar().getTitle());
        assertEquals("Module A: Retail banking\nModule B: Retail credit\n", list(modules.recyclerView));

        // Row index 1 is the second module, Module B. Its second unit then opens the note.
        modules.recyclerView.getChildAt(1).performClick();
        NotesUnitActivity units = next(NotesUnitActivity.class);
        assertEquals("Unit 1: Home loans\nUnit 2: Credit scoring\n", list(units.recyclerView));

        units.recyclerView.getChildAt(1).performClick();
        NotesDetailsActivity details = next(NotesDetailsActivity.class);
        WebView note = details.findViewById(R.id.detailView);
        // The WebView's content is read from Robolectric's record of the last loadDataWithBaseURL
        // call, which arrives asynchronously.
        waitFor(() -> shadowOf(note).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(note).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h3>Unit 2: Credit scoring</h3>"));
        assertTrue(html.contains("<p>Credit information companies keep repayment histories."));
        // The note keeps its heading and text, but "For complete notes" must not reach the page.
        assertFalse(html.contains("For complete notes"));
        assertEquals("Unit 2: Credit scoring", text(details, R.id.tv_toolbar));
        assertTrue(screen(details.findViewById(R.id.adView_container)).contains("Ad"));
    }

    @Test
    public void noNetworkShowsRetry() {
        // Offline, the module screen shows the no-internet message at once, and Retry while still
        // offline keeps it. Back online, Retry hides the layout and loads the first paper's
        // modules.
        setOnline(false);
        main().findViewById(R.id.short_notes).performClick();
        next(NotesSubjectActivity.class).findViewById(R.id.lyt_firstNotesCategory).performClick();
        NotesModuleActivity modules = next(NotesModuleActivity.class);
        assertEquals(View.VISIBLE, modules.findViewById(R.id.checkLayout).getVisibility());
        assertEquals(modules.getString(R.string.msg_no_internet), text(modules, R.id.tvNoConnection));
        modules.findViewById(R.id.btnTry).performClick();
        assertEquals(View.VISIBLE, modules.findViewById(R.id.checkLayout).getVisibility());

        setOnline(true);
        modules.findViewById(R.id.btnTry).performClick();
        assertEquals(View.GONE, modules.findViewById(R.id.checkLayout).getVisibility());
        assertTrue(list(modules.recyclerView).startsWith("Module A: Statistics"));
    }

    /** The page could not be had: the retry layout says so; with the stub server back, Retry loads it. */
    static void failsThenRetries(Activity page) {
        // Since the device is online, the message must be msg_load_failed. proxy(0) points back at
        // the stub server. The layout must be gone right after the tap, before the reload
        // finishes.
        waitFor(() -> page.findViewById(R.id.checkLayout).getVisibility() == View.VISIBLE);
        assertEquals(page.getString(R.string.msg_load_failed), text(page, R.id.tvNoConnection));
        proxy(0);
        page.findViewById(R.id.btnTry).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.checkLayout).getVisibility());
    }

    @Test
    public void failedAndShortPagesOfferRetry() throws Exception {
        main().findViewById(R.id.short_notes).performClick();
        NotesSubjectActivity subject = next(NotesSubjectActivity.class);
        // A closed port makes the modules request fail to connect.
        proxy(closedPort());
        subject.findViewById(R.id.lyt_firstNotesCategory).performClick();
        NotesModuleActivity modules = next(NotesModuleActivity.class);
        failsThenRetries(modules);
        assertTrue(list(modules.recyclerView).startsWith("Module A: Statistics"));

        // Port 0 picks a free port. Every path returns a 200 HTML page with one unrelated table,
        // so parsing finds nothing and the units page takes the failure path.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // a page without the site's tables
        site.createContext("/", exchange -> {
            byte[] page = "<html><body><table><tr><td>Moved</td></tr></table></body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        site.start();
        proxy(site.getAddress().getPort());
        modules.recyclerView.getChildAt(0).performClick();
        NotesUnitActivity units = next(NotesUnitActivity.class);
        failsThenRetries(units);
        assertTrue(list(units.recyclerView).startsWith("Unit 1:"));

        // The note page is tried against both the tableless page and a closed port. The proxy is
        // switched after the row tap and before the details screen is taken, and both cases must
        // recover on Retry.
        for (int port : new int[]{site.getAddress().getPort(), closedPort()}) {
            units.recyclerView.getChildAt(0).performClick();
            proxy(port);
            NotesDetailsActivity details = next(NotesDetailsActivity.class);
            failsThenRetries(details);
            WebView note = details.findViewById(R.id.detailView);
            waitFor(() -> shadowOf(note).getLastLoadDataWithBaseURL() != null);
            assertTrue(shadowOf(note).getLastLoadDataWithBaseURL().data.contains("<h3>Unit 1:"));
        }
        site.stop(0);
    }

    @Test
    public void notificationsListRefreshAndErrors() {
        MainActivity main = main();
        // Each row shows an initial letter, the title and the message.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.notification));
        NotificationList notifications = next(NotificationList.class);
        assertTrue(list(notifications.recyclerView).startsWith("N\nNew mock tests\nLevel 2 questions are live for all three papers.\n"
                + "E\nExam dates\nCAIIB exams are held twice a year. Check the IIBF site for the dates.\n"));

        SwipeRefreshLayout swipe = notifications.findViewById(R.id.swipeLayout);
        // mListener is the field where SwipeRefreshLayout keeps its listener, so refresh can be
        // triggered without a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(swipe, "mListener");
        // A fourth stub entry must appear after the refresh.
        server.notifications.add(new String[]{"Results", "Results are out.", ""});
        refresh.onRefresh();
        waitFor(() -> notifications.recyclerView.getAdapter().getItemCount() == 4);

        // An empty reply shows emptyText with notif_empty_msg. The first three entries are then
        // put back.
        java.util.List<String[]> kept = new java.util.ArrayList<>(server.notifications);
        server.notifications.clear();
        refresh.onRefresh();
        waitFor(() -> notifications.emptyText.getVisibility() == View.VISIBLE);
        assertEquals(notifications.getString(R.string.notif_empty_msg), notifications.emptyText.getText().toString());
        server.notifications.addAll(kept.subList(0, 3));

        // An offline refresh shows a snackbar. Its action, tapped once back online, reloads the
        // three entries.
        setOnline(false);
        refresh.onRefresh();
        Snackbar snackbar = notifications.snackbar;
        assertTrue(snackbar.isShownOrQueued());
        setOnline(true);
        snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        waitFor(() -> notifications.recyclerView.getAdapter().getItemCount() == 3);
    }
}
