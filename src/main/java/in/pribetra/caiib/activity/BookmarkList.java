/*
 * Lists every bookmarked question, read once from MainActivity.bookmarkDb, with its text and its
 * right answer. The screen reuses the category list layout. Swipe-to-refresh is switched off and
 * the progress bar is hidden, because nothing is fetched from the network. An inline adapter binds
 * each row from the list captured when the screen is created.
 */
package in.pribetra.caiib.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.pribetra.caiib.R;

import java.util.ArrayList;

import quiz.app.core.model.Question;

/** The questions bookmarked during quizzes, with their answers. */
public class BookmarkList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        setSupportActionBar(findViewById(R.id.toolBar));
        getSupportActionBar().setTitle(R.string.bookmark);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Switched off because the list comes from the local database and has nothing to refresh.
        findViewById(R.id.swipeLayout).setEnabled(false);
        findViewById(R.id.progressBar).setVisibility(View.GONE);

        // Read only once, so bookmarks changed while this screen is open are not shown until it is
        // opened again. bookmarkDb is the static helper that MainActivity.onCreate creates.
        final ArrayList<Question> bookmarks = MainActivity.bookmarkDb.getAllBookmarks();
        TextView emptyText = findViewById(R.id.txtblanklist);
        emptyText.setText(R.string.no_bookmarks);
        // The empty message shows only when there are no bookmarks; otherwise it takes no space.
        emptyText.setVisibility(bookmarks.isEmpty() ? View.VISIBLE : View.GONE);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // An empty anonymous holder, because each bind looks its views up through
                // itemView.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_lyt, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Rows are numbered from 1, so position 0 shows "1". The question text is parsed
                // as HTML before it is shown.
                Question question = bookmarks.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tvPre)).setText(String.valueOf(position + 1));
                ((TextView) holder.itemView.findViewById(R.id.tvTitle)).setText(Html.fromHtml(question.getQuestion()));
                ((TextView) holder.itemView.findViewById(R.id.tvDes)).setText(getString(R.string.answer_is, question.getTrueAnswer()));
            }

            @Override
            public int getItemCount() {
                return bookmarks.size();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
