package in.pribetra.caiib.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attrs.data.model.LeaderboardItem;

import com.android.volley.toolbox.ImageLoader;

import in.pribetra.caiib.R;
import in.pribetra.caiib.helper.AppController;
import in.pribetra.caiib.helper.CircleImageView;

import java.util.ArrayList;

/**
 * Row 0 is always a header showing up to three top ranks. A null entry in items becomes a progress
 * row, and every other entry is a normal leaderboard row. Scrolling near the end asks the listener
 * for more data.
 */
public class LeaderboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final int TYPE_ITEM = 0;
    public final int TYPE_PROGRESS = 1;
    public final int TYPE_TOP = 2;
    public ArrayList<LeaderboardItem> items;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private OnEndReachedListener listener;
    private boolean loading;
    private int visibleThreshold = 5;
    private int lastVisible;
    private Context context;
    private int totalItemCount;

    public LeaderboardAdapter(Context context, ArrayList<LeaderboardItem> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = layoutManager.getItemCount();
                    lastVisible = layoutManager.findLastVisibleItemPosition();


                    // Fires when the total count is within visibleThreshold of the last visible
                    // position. For example, with 20 items it fires once position 15 is visible,
                    // since 20 <= 15 + 5. It does not fire at position 14, since 20 <= 19 is
                    // false.
                    if (!loading && totalItemCount <= lastVisible + visibleThreshold) {
                        if (listener != null) {
                            listener.onEndReached();
                        }
                        // Set after notifying, so the listener is called only once per load. It is
                        // not called again until resetLoading clears the flag.
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * Sets the boolean variable loading to false
     */
    public void resetLoading() {
        // Call this after new rows have been added, or onEndReached will not fire again.
        this.loading = false;
    }


    public void setOnEndReachedListener(OnEndReachedListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the size of the list, normally used by the RecyclerView
     * internally to determine how many rows to draw.
     *
     * @return items.size()
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so an item's id changes whenever rows are inserted or removed
        // before it.
        return position;
    }

    /**
     * Returns the view type at <b>position</b>. Used by the RecyclerView
     * to determine which layout to render for the rows.
     *
     * @param position the row number
     * @return TYPE_TOP for the first row, TYPE_ITEM for a normal row and TYPE_PROGRESS for a progress row
     */
    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header even when items.get(0) is null, so the first element must carry
        // the getTopItems() list read by the header binding.
        if (position == 0) return TYPE_TOP;
        return items.get(position) != null ? TYPE_ITEM : TYPE_PROGRESS;
    }

    /**
     * Method does the data binding for the rows in the RecyclerView.
     * <p>
     * When binding, we first check the type of the row. For rows with
     * type TYPE_ITEM, we bind the fields in the item object with
     * the view elements.
     * <p>
     * For TYPE_PROGRESS, we set the progress bar to indeterminate. In
     * this scenario, the progress bar will be just below the last row
     * in the View
     * <p>
     * For TYPE_TOP, we bind up to three top ranks of the first item
     *
     * @param holder   The view holder of the row.
     * @param position The row number for which the view is being rendered. Starts from 0.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof LeaderHolder) {
            LeaderHolder leaderHolder = (LeaderHolder) holder;

            LeaderboardItem leaderboardItem = items.get(position);
            leaderHolder.scoreText.setText(leaderboardItem.getScore());
            leaderHolder.profileImage.setDefaultImageResId(R.mipmap.ic_launcher);

            leaderHolder.profileImage.setImageUrl(leaderboardItem.getProfile(), imageLoader);
            leaderHolder.nameText.setText(leaderboardItem.getName());
            leaderHolder.rankText.setText(leaderboardItem.getRank());

        }
        else if (holder instanceof ProgressHolder) {
            ((ProgressHolder) holder).progressBar.setIndeterminate(true);
        }
        else if (holder instanceof TopRankHolder) {

            TopRankHolder topRankHolder = (TopRankHolder) holder;
            //Rank item
            int listSize = items.get(0).getTopItems().size();
            // Defaults are set on all three images first, so any slot without data still shows a
            // placeholder.
            topRankHolder.rankImage1.setDefaultImageResId(R.drawable.ic_profile1);
            topRankHolder.rankImage2.setDefaultImageResId(R.drawable.ic_profile1);
            topRankHolder.rankImage3.setDefaultImageResId(R.drawable.ic_profile1);

            if (listSize == 1) {
                bindFirstRank(topRankHolder, items.get(0).getTopItems().get(0));
            } else if (listSize == 2) {
                bindFirstRank(topRankHolder, items.get(0).getTopItems().get(0));
                bindSecondRank(topRankHolder, items.get(0).getTopItems().get(1));
            } else if (listSize == 3) {
                bindFirstRank(topRankHolder, items.get(0).getTopItems().get(0));
                bindSecondRank(topRankHolder, items.get(0).getTopItems().get(1));
                bindThirdRank(topRankHolder, items.get(0).getTopItems().get(2));
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the three returned by getItemViewType.
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case TYPE_ITEM:
                itemView = inflater.inflate(R.layout.lyt_leaderboard, parent, false);
                viewHolder = new LeaderHolder(itemView);
                break;
            case TYPE_PROGRESS:
                itemView = inflater.inflate(R.layout.progressbar, parent, false);
                viewHolder = new ProgressHolder(itemView);
                break;
            case TYPE_TOP:
                itemView = inflater.inflate(R.layout.lb_rank_lyt, parent, false);
                viewHolder = new TopRankHolder(itemView);
                break;
        }
        return viewHolder;
    }

    /**
     * Makes the first slot visible. Slots 2 and 3 follow the same pattern: a slot is only ever
     * shown here and never hidden again.
     */
    public void bindFirstRank(TopRankHolder holder, LeaderboardItem item) {
        holder.container1.setVisibility(View.VISIBLE);
        holder.rankText1.setText(item.getName());
        holder.scoreText1.setText(item.getScore());
        holder.rankImage1.setImageUrl(item.getProfile(), imageLoader);
    }

    public void bindSecondRank(TopRankHolder holder, LeaderboardItem item) {
        holder.container2.setVisibility(View.VISIBLE);
        holder.rankText2.setText(item.getName());
        holder.scoreText2.setText(item.getScore());
        holder.rankImage2.setImageUrl(item.getProfile(), imageLoader);
    }

    public void bindThirdRank(TopRankHolder holder, LeaderboardItem item) {
        holder.container3.setVisibility(View.VISIBLE);
        holder.rankText3.setText(item.getName());
        holder.scoreText3.setText(item.getScore());
        holder.rankImage3.setImageUrl(item.getProfile(), imageLoader);
    }

    //An item view in the list
    public class LeaderHolder extends RecyclerView.ViewHolder {

        public CircleImageView profileImage;
        public TextView rankText, scoreText, nameText;

        public LeaderHolder(View view) {
            super(view);
            this.profileImage = (CircleImageView) view.findViewById(R.id.imgProfile);
            rankText = (TextView) view.findViewById(R.id.tvRank);
            scoreText = (TextView) view.findViewById(R.id.tvScore);
            nameText = (TextView) view.findViewById(R.id.tvName);
        }
    }

    /**
     * A simple class that houses the progress bar at the bottom of the
     * RecyclerView list
     */
    protected class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public ProgressHolder(View view) {
            super(view);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    public class TopRankHolder extends RecyclerView.ViewHolder {

        TextView rankText1, scoreText1;
        TextView rankText2, scoreText2;
        TextView rankText3, scoreText3;
        private CircleImageView rankImage1, rankImage2, rankImage3;
        private RelativeLayout container1, container2, container3;

        public TopRankHolder(View view) {

            super(view);
            this.rankText1 = (TextView) view.findViewById(R.id.tvRank1);
            this.rankText2 = (TextView) view.findViewById(R.id.tvRank2);
            this.rankText3 = (TextView) view.findViewById(R.id.tvRank3);
            this.scoreText1 = (TextView) view.findViewById(R.id.tvScore1);
            this.scoreText2 = (TextView) view.findViewById(R.id.tvScore2);
            this.scoreText3 = (TextView) view.findViewById(R.id.tvScore3);
            this.rankImage1 = (CircleImageView) view.findViewById(R.id.imgRank1);
            this.rankImage2 = (CircleImageView) view.findViewById(R.id.imgRank2);
            this.rankImage3 = (CircleImageView) view.findViewById(R.id.imgRank3);
            this.container1 = (RelativeLayout) view.findViewById(R.id.lytRank1);
            this.container2 = (RelativeLayout) view.findViewById(R.id.lytRank2);
            this.container3 = (RelativeLayout) view.findViewById(R.id.lytRank3);
        }
    }

    //Interface used to report that the end of the list has been reached
    public interface OnEndReachedListener {
        void onEndReached();
    }
}
