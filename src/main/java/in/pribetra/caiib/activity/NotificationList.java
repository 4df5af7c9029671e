/*
 * Shows notifications loaded from the app's API. refreshContent checks connectivity and either
 * calls fetchNotifications or shows an indefinite retry Snackbar. fetchNotifications posts a
 * Volley request. Its success listener parses a JSON object holding an error flag and a data array
 * into NotificationItem entries for NotificationAdapter, or shows the empty-list text when the
 * flag is set. Swipe-to-refresh re-runs refreshContent, and onPause dismisses any Snackbar still
 * showing.
 */
package in.pribetra.caiib.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;

import app.attrs.AppConstants;
import app.attrs.model.NotificationItem;
import in.pribetra.caiib.R;
import in.pribetra.caiib.helper.AppController;
import in.pribetra.caiib.helper.NetworkUtils;
import in.pribetra.caiib.helper.NotificationHelper2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationList extends AppCompatActivity {
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    /**
     * Static, so one list is shared by all instances of this screen. Each response that parses as
     * JSON replaces it.
     */
    public static ArrayList<NotificationItem> notifications;
    public TextView emptyText;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressBar progressBar;
    public Snackbar snackbar;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        toolbar = findViewById(R.id.toolBar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.noti_list));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyText = findViewById(R.id.txtblanklist);
        progressBar = findViewById(R.id.progressBar);
        swipeRefresh = findViewById(R.id.swipeLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

         // Starts the first load before the swipe listener is attached.
         refreshContent();

        // Called on every creation of this screen, with 0 and the application context.
        NotificationHelper2.schedule(0,getApplicationContext());

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
                // The request is asynchronous, so the swipe spinner stops right away. The progress
                // bar stays visible until the response or error arrives.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    private void refreshContent() {
        // Shown before the connectivity check and hidden again in the offline branch.
        progressBar.setVisibility(View.VISIBLE);
        if (NetworkUtils.isNetworkAvailable(this)) {
            fetchNotifications();
        } else {
            showRetrySnackbar();
            progressBar.setVisibility(View.GONE);

        }
    }


    /**
     * Volley delivers both listeners on the main thread, which is why they change views directly.
     */
    public void fetchNotifications()
    {
        progressBar.setVisibility(View.VISIBLE);
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Replaced before parsing. If a later key is missing, the partly filled list
                    // stays in the static field but no adapter is set.
                    notifications = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);

                    // Expects a JSON object with a boolean under AppConstants.error and, when that
                    // is false, an array under AppConstants.data. Each array entry needs "title"
                    // and "message", and a missing key throws JSONException.
                    if (!jsonObject.getBoolean(AppConstants.error)) {
                        JSONArray jsonArray = jsonObject.getJSONArray(AppConstants.data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            NotificationItem notification = new NotificationItem();
                            JSONObject obj = jsonArray.getJSONObject(i);
                            notification.setTitle(obj.getString("title"));
                            notification.setMessage(obj.getString("message"));
                            notifications.add(notification);
                        }
                        // A fresh adapter is set on each success. An empty data array leaves
                        // emptyText at whatever visibility it already had, because no row gets
                        // bound.
                        NotificationAdapter adapter = new NotificationAdapter(NotificationList.this, notifications);
                        recyclerView.setAdapter(adapter);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        // When the API flags an error, the empty-list message is shown instead of
                        // a list.
                        emptyText.setText(getResources().getString(R.string.notif_empty_msg));
                        emptyText.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A malformed response only hides the progress bar and shows no message.
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
            }
        };
        //error listener
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only hides the progress bar, with no message or retry
                // offered.
                progressBar.setVisibility(View.GONE);
            }
        };
        // POST to AppConstants.apiUrl. The parameters from getParams are sent as the form body.
        StringRequest postReq = new StringRequest(Request.Method.POST, AppConstants.apiUrl,
                successListener, errorListener) {
            //adding parameters to request
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.accessKey, AppConstants.accessKeyValue);
                // Sending "1" under this key selects the notifications call on the API.
                params.put(AppConstants.getNotifications, "1");
                return params;
            }
        };
        // Empties the whole cache of the shared request queue before this request is added, not
        // just this request's entry.
        AppController.getInstance().getRequestQueue().getCache().clear();
        AppController.getInstance().addToRequestQueue(postReq);
    }

    public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

        private ArrayList<NotificationItem> items;
        private Context context;

        public NotificationAdapter(Context context, ArrayList<NotificationItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the adapter was built with a null list.
            return (null != items ? items.size() : 0);
        }

        @Override
        public void onBindViewHolder(NotificationViewHolder holder, final int position) {
            // Any bound row hides the empty-list text.
            emptyText.setVisibility(View.GONE);
            NotificationItem notification = items.get(position);

            // Skipped for an empty title, where substring(0, 1) would throw.
            if (notification.getTitle().length() > 0) {
                holder.initialText.setText(notification.getTitle().substring(0, 1));
            }
            holder.titleText.setText(notification.getTitle());
            // The message is parsed as HTML, so markup in it is shown styled rather than as raw
            // tags.
            holder.messageText.setText(Html.fromHtml(notification.getMessage()));

        }

        @Override
        public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notification_lyt, parent, false);
            return new NotificationViewHolder(itemView);
        }

        /**
         * Holds the title, message and initial-letter views of one notification_lyt row.
         */
        public class NotificationViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText, messageText, initialText;


            public NotificationViewHolder(View view) {
                super(view);
                titleText =  view.findViewById(R.id.tvTitle);
                initialText =  view.findViewById(R.id.tvPre);
                messageText =  view.findViewById(R.id.tvDes);

            }
        }
    }


    /**
     * The Snackbar is indefinite, so it stays up until it is dismissed or its retry action runs.
     * Retry calls refreshContent, which shows and stores a new Snackbar if the device is still
     * offline.
     */
    public void showRetrySnackbar()
    {

        snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.msg_no_internet), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshContent();
            }
        });

        // Red only affects the retry action's text colour.
        snackbar.setActionTextColor(Color.RED);
        snackbar.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The field is null until the first offline check creates a Snackbar.
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
