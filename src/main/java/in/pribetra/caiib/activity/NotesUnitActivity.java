/*
 * Lists the units inside one note module. It receives the module's link and fetches that page on a
 * worker thread. The anchors of the page's 13th table become NoteItem entries, which UnitAdapter
 * shows after the result is posted to the UI thread. The flow otherwise matches
 * NotesModuleActivity: refreshContent checks connectivity, and failures show a retry layout whose
 * button runs refreshContent again. Tapping a unit opens NotesDetailsActivity with its link and
 * title.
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

public class NotesUnitActivity extends AppCompatActivity {

    UnitAdapter adapter;
    public RecyclerView recyclerView;
    public Toolbar toolbar;
    /**
     * Replaced at the start of each fetchUnits, filled on the worker thread and passed by
     * reference to the adapter.
     */
    public ArrayList<NoteItem> unitItems;
    private ProgressBar progressBar;
    private TextView noConnectionText;
    private RelativeLayout connectionLayout;
    private Button retryButton;
    /**
     * The href of the tapped module row, appended to the base URL exactly as received.
     */
    String pageLink;

    /**
     * Closes the screen, with the signature Android needs for a layout onClick handler.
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
        setContentView(R.layout.activity_notes_unit);

        Bundle extras = getIntent().getExtras();
        // getExtras is null when no extras were sent, so this screen needs the "link" key from its
        // caller.
        pageLink = extras.getString("link");

        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // This is a fixed literal title, unlike the other screens, which use string resources or
        // extras.
        getSupportActionBar().setTitle("Select Unit");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.progress);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        noConnectionText = findViewById(R.id.tvNoConnection);
        connectionLayout = findViewById(R.id.checkLayout);
        retryButton = findViewById(R.id.btnTry);
        refreshContent();
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshContent();
            }
        });
    }

    /**
     * Shows either the progress bar and a fetch, or the no-internet message with the retry layout.
     */
    private void refreshContent() {

        // Checked only before starting. A drop during the download surfaces as the load-failed
        // message instead.
        if (NetworkUtils.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.VISIBLE);
            connectionLayout.setVisibility(View.GONE);
            fetchUnits();
        } else {
            progressBar.setVisibility(View.GONE);
            connectionLayout.setVisibility(View.VISIBLE);
            noConnectionText.setText(getString(R.string.msg_no_internet));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back, and returning true consumes the event.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Network access runs off the main thread, as Android requires.
     */
    private void fetchUnits() {
        unitItems = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Null after an IOException, or when fewer than 13 tables make get(12) throw. The
                // null is turned into the failed flag below.
                ArrayList<Element> links = null;
                try {
                    // the unit links are the anchors of the 13th table on the page
                    links = Jsoup.connect("http://www.jaiibcaiibmocktest.com/" + pageLink).get().select("table").get(12).select("a");


                } catch (IOException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                // Final so the UI runnable can capture it. Finding no anchors is not a failure and
                // yields an empty list.
                final boolean failed = links == null;
                if (links != null) {
                    Element element;
                    for (int i = 0; i < links.size(); i++) {
                        element = links.get(i);
                        // The anchor text becomes the title and the raw href becomes the link
                        // passed on to NotesDetailsActivity.
                        unitItems.add(new NoteItem(element.text(), element.attr("href")));
                        Log.e("TEST", element.toString());
                    }
                }
                // View updates are posted to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // On failure the retry layout reappears with the load-failed text, and the
                        // list is not shown.
                        if (failed) {
                            connectionLayout.setVisibility(View.VISIBLE);
                            noConnectionText.setText(getString(R.string.msg_load_failed));
                            return;
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter = new UnitAdapter(NotesUnitActivity.this, unitItems);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Binds each unit to a layout_category row and opens the details screen on tap.
     */
    public class UnitAdapter extends RecyclerView.Adapter<UnitAdapter.UnitViewHolder> {

        private ArrayList<NoteItem> items;
        private Context context;

        public UnitAdapter(Context context, ArrayList<NoteItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemViewType(int position) {
            // Every position is its own view type, so a row view is reused only for the same
            // position.
            return position;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(UnitViewHolder holder, final int position) {
            final NoteItem noteItem = items.get(position);

            String name = noteItem.getTitle();
            name = name.replace(" \uFFFD", "");
            holder.titleText.setText(name);
            // No image URL is set in this code, so the default icon is what the row shows.
            holder.thumbnail.setDefaultImageResId(R.drawable.ic_description_black_36dp);

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NotesUnitActivity.this, NotesDetailsActivity.class);
                    intent.putExtra("link", noteItem.getLink());
                    // Sends the unmodified title, so the replacement character removed for display
                    // is still present in "name".
                    intent.putExtra("name", noteItem.getTitle());
                    startActivity(intent);
                }
            });
        }

        @Override
        public UnitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_category, parent, false);
            return new UnitViewHolder(itemView);
        }

        /**
         * Caches the row's icon, title and clickable layout, looked up once per inflated row.
         */
        public class UnitViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public NetworkImageView thumbnail;
            RelativeLayout itemLayout;

            public UnitViewHolder(View view) {
                super(view);
                thumbnail =  view.findViewById(R.id.cateImg);
                titleText =  view.findViewById(R.id.item_title);
                itemLayout =  view.findViewById(R.id.cat_layout);
            }
        }
    }
}
