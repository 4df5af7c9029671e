/*
 * Lists the note modules scraped from one web page. The page path and screen title arrive as
 * intent extras. refreshContent checks connectivity and then either starts fetchNotes or shows the
 * retry layout. fetchNotes downloads and parses the page on a worker thread, turns each anchor
 * into a NoteItem title/link pair and posts the result back to the UI thread. There NoteAdapter
 * shows the items, and tapping a row opens NotesUnitActivity with that row's link.
 */
package in.pribetra.caiib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import app.attrs.model.NoteItem;
import in.pribetra.caiib.R;
import in.pribetra.caiib.helper.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;

public class NotesModuleActivity extends AppCompatActivity {

    /**
     * Replaced by a new adapter on every successful fetch.
     */
    NoteAdapter adapter;
    public RecyclerView recyclerView;
    public Toolbar toolbar;
    /**
     * Replaced by a new list at the start of each fetchNotes. It is filled on the worker thread
     * and handed by reference to the adapter.
     */
    public ArrayList<NoteItem> noteItems;
    /**
     * pageUrl is a path appended to the fixed base URL, for example "dc-abm.php" from
     * NotesSubjectActivity. screenTitle becomes the toolbar title.
     */
    String pageUrl, screenTitle;
    private ProgressBar progressBar;
    private TextView noConnectionText;
    private RelativeLayout connectionLayout;
    private Button retryButton;

    /**
     * Closes the screen. A public void method taking one View is the form Android needs for a
     * handler named in a layout's onClick attribute.
     */
    public void Start(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_module);

        // getExtras returns null when the intent carries no extras, and both keys are read
        // unconditionally, so callers must send "extra" and "title".
        Bundle extras = getIntent().getExtras();
        pageUrl = extras.getString("extra");
        screenTitle = extras.getString("title");

        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns this toolbar after the setSupportActionBar call above,
        // so these two steps must stay in this order.
        getSupportActionBar().setTitle(screenTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.progress);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        noConnectionText = findViewById(R.id.tvNoConnection);
        connectionLayout = findViewById(R.id.checkLayout);
        retryButton = findViewById(R.id.btnTry);
        // Starts the first load. The retry button below re-runs the same check-then-fetch path.
        refreshContent();
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshContent();
            }
        });
    }

    /**
     * Shows exactly one of the progress bar or the retry layout. It only starts a fetch when a
     * connection is reported.
     */
    private void refreshContent() {

        // Connectivity is checked only before the request. A connection lost during the download
        // ends in the load-failed message from fetchNotes instead.
        if (NetworkUtils.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.VISIBLE);
            connectionLayout.setVisibility(View.GONE);
            fetchNotes();
        } else {
            progressBar.setVisibility(View.GONE);
            connectionLayout.setVisibility(View.VISIBLE);
            noConnectionText.setText(getString(R.string.msg_no_internet));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back, and returning true marks the item as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The download runs on a plain thread because Android does not allow network I/O on the main
     * thread.
     */
    private void fetchNotes() {
        // The list is created here on the UI thread. The UI runnable reads it only after the
        // worker has finished adding to it.
        noteItems = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null if the connection or read throws IOException, or if the page has
                // fewer than 13 tables so get(12) throws. Null is the only failure signal used
                // below.
                ArrayList<Element> links = null;
                try {
                    // the module links are the anchors of the 13th table on the page
                    links = Jsoup.connect("http://www.jaiibcaiibmocktest.com/" + pageUrl).get().select("table").get(12).select("a");


                } catch (IOException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the UI runnable can read it. A page whose 13th
                // table has no anchors is not a failure and shows an empty list.
                final boolean failed = links == null;
                if (links != null) {
                    Element element;
                    for (int i = 0; i < links.size(); i++) {
                        element = links.get(i);
                        // The anchor's visible text becomes the title, and its raw href becomes
                        // the link that NotesUnitActivity later appends to the base URL.
                        noteItems.add(new NoteItem(element.text(), element.attr("href")));
                        Log.e("TEST", element.toString());

                    }
                }
                // View changes must run on the main thread, so the result is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // On failure the retry layout returns with the load-failed text, and the
                        // list view is left untouched.
                        if (failed) {
                            connectionLayout.setVisibility(View.VISIBLE);
                            noConnectionText.setText(getString(R.string.msg_load_failed));
                            return;
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter = new NoteAdapter(NotesModuleActivity.this, noteItems);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    }
                });
            }
        }).start();
    }

    /**
     * Binds each NoteItem to a layout_category row and opens the unit list when a row is tapped.
     */
    public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> {

        private ArrayList<NoteItem> items;
        private Context context;

        public NoteAdapter(Context context, ArrayList<NoteItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position reports its own view type, so RecyclerView reuses a row view only for
            // the same position.
            return position;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(NoteViewHolder holder, final int position) {
            // Held as a final local so the click listener below opens the item bound at this
            // position.
            final NoteItem noteItem = items.get(position);

            holder.titleText.setText(noteItem.getTitle());
            // No image URL is set in this code, so the row shows this default icon.
            holder.thumbnail.setDefaultImageResId(R.drawable.ic_description_black_36dp);

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NotesModuleActivity.this, NotesUnitActivity.class);
                    // Sent under the "link" key, which NotesUnitActivity reads in its onCreate.
                    intent.putExtra("link", noteItem.getLink());
                    startActivity(intent);
                }
            });
        }

        @Override
        public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_category, parent, false);
            return new NoteViewHolder(itemView);
        }

        /**
         * Looks up the row's icon, title and clickable layout once per inflated row.
         */
        public class NoteViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public NetworkImageView thumbnail;
            RelativeLayout itemLayout;

            public NoteViewHolder(View view) {
                super(view);
                thumbnail =  view.findViewById(R.id.cateImg);
                titleText =  view.findViewById(R.id.item_title);
                itemLayout =  view.findViewById(R.id.cat_layout);
            }
        }
    }
}
