/*
 * Loads the leaderboard from the app server in pages of PAGE_SIZE and appends them to one list
 * that backs the adapter. Index 0 of items is a header holding the first page's top three. Each
 * later entry is a user row, and a null entry at the end marks the row that shows loading. When
 * the adapter reports the end of the list, the next offset is the number of user rows loaded.
 * Paging stops once that number reaches the total the server reports. Every reply, whether a
 * success or a failure, first clears the progress bar and the loading row.
 */
package in.pribetra.caiib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.attrs.AppConstants;
import app.attrs.data.model.LeaderboardItem;
import in.pribetra.caiib.R;
import in.pribetra.caiib.helper.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The leaderboard, a page at a time: a header with the top three, then a row per user. */
public class LeaderBoardActivity extends AppCompatActivity {
    /**
     * The limit sent with each request; offsets advance by the number of rows actually received.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Shared with the adapter: index 0 is the header, and a trailing null is the loading row.
     */
    private final ArrayList<LeaderboardItem> items = new ArrayList<>();
    private LeaderboardAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyText;
    /**
     * Set from each successful reply; it stays 0 until the first page arrives, so no further page
     * is asked for before then.
     */
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        setSupportActionBar(findViewById(R.id.toolBar));
        getSupportActionBar().setTitle(R.string.leaderboard);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.swipeLayout).setEnabled(false);
        emptyText = findViewById(R.id.txtblanklist);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LeaderboardAdapter(this, items, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnEndReachedListener(new LeaderboardAdapter.OnEndReachedListener() {
            @Override
            public void onEndReached() {
                // Called from a scroll callback, where the list may not change.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Subtracts 1 for the header. For example, a header plus 10 rows gives 11
                        // items, so loaded is 10; if total is 25, a loading row is added and the
                        // request asks from offset 10. The check loaded > 0 also stops paging when
                        // nothing has loaded yet.
                        int loaded = items.size() - 1;
                        if (loaded > 0 && loaded < total) {
                            // The null row is what removeProgressRow takes out again when the
                            // reply or error arrives.
                            items.add(null);
                            adapter.notifyItemInserted(items.size() - 1);
                            loadPage(loaded);
                        }
                    }
                });
            }
        });
        // The first page, at offset 0, which also produces the header.
        loadPage(0);
    }

    private void loadPage(final int offset) {
        // The full-screen progress bar shows only for the first page; later pages show the loading
        // row instead.
        findViewById(R.id.progressBar).setVisibility(offset == 0 ? View.VISIBLE : View.GONE);
        StringRequest request = new StringRequest(Request.Method.POST, AppConstants.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                // Removes the loading row before any new rows are appended, so it never stays in
                // the middle of the list.
                removeProgressRow();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean(AppConstants.error)) {
                        // The empty message shows only when nothing has ever loaded; an error on a
                        // later page leaves the rows already loaded in place.
                        if (items.isEmpty()) {
                            emptyText.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    total = object.getInt(AppConstants.total);
                    JSONArray rows = object.getJSONArray(AppConstants.data);
                    ArrayList<LeaderboardItem> page = new ArrayList<>();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        page.add(new LeaderboardItem(row.getString(AppConstants.name), row.getString(AppConstants.profile),
                                row.getString(AppConstants.rankKey), row.getString(AppConstants.score)));
                    }
                    if (items.isEmpty()) {
                        // Built only on the first page. It takes up to three rows, fewer if the
                        // page is shorter, and copies them into a new list so it does not depend
                        // on page. Those rows are also added below as ordinary rows.
                        items.add(new LeaderboardItem("", "", "", "", new ArrayList<>(page.subList(0, Math.min(3, page.size())))));
                    }
                    items.addAll(page);
                    adapter.notifyDataSetChanged();
                    // Lets the adapter report the end of the list again for the next page.
                    adapter.resetLoading();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                removeProgressRow();
                // On a network failure the loading flag is reset too, so scrolling to the end can
                // retry the same offset.
                adapter.resetLoading();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.accessKey, AppConstants.accessKeyValue);
                params.put(AppConstants.getLeaderboard, "1");
                // The offset counts user rows, not items, because the caller excludes the header.
                params.put(AppConstants.offset, String.valueOf(offset));
                params.put(AppConstants.limit, String.valueOf(PAGE_SIZE));
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    private void removeProgressRow() {
        // Removes the last item only if it is the null loading row, so calling this with no
        // loading row changes nothing.
        if (!items.isEmpty() && items.get(items.size() - 1) == null) {
            items.remove(items.size() - 1);
            // After the removal, size equals the removed row's old index: for example, with 12
            // items the null at index 11 is removed, size becomes 11, and position 11 is reported.
            adapter.notifyItemRemoved(items.size());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
