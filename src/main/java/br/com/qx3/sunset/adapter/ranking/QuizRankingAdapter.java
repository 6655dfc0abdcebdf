/*
 * Shows a quiz ranking in a RecyclerView, with one row per Ranking holding the user's picture,
 * name and points, an optional description, and a place number taken from the row's index in the
 * list. The constructor fetches the shared image loader and builds a tinted event color once.
 * onCreateViewHolder inflates a row and caches its views in a ViewHolder, and onBindViewHolder
 * fills those views for a position. Rows for the current user get the tinted background, and taps
 * go to the RankingItemClick given at construction, while update swaps the whole list and redraws
 * every row.
 */
package br.com.qx3.sunset.adapter.ranking;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.ranking.Ranking;
import br.com.qx3.sunset.utils.ImageLoaderUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.ranking.RankingItemClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class QuizRankingAdapter extends RecyclerView.Adapter<QuizRankingAdapter.ViewHolder> {

    private Context context;
    private List<Ranking> items;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageLoaderOptions;
    private RankingItemClick itemClick;
    private int eventColor;

    public QuizRankingAdapter(final Context context, List<Ranking> values, RankingItemClick itemClick) {
        // ColorUtils.setAlphaComponent keeps the RGB of the event's secondary color and replaces
        // only its alpha with 50 out of 255, about 20% opacity. The result is computed once here
        // and reused for every bind.
        eventColor = ColorUtils.setAlphaComponent(new ControllerEvent(context).getEventSecondaryColor(), 50);
        this.context = context;
        this.items = values;
        this.imageLoader = ImageLoaderUtils.getImageLoader();
        this.imageLoaderOptions = ImageLoaderUtils.getImageLoaderOptions();
        this.itemClick = itemClick;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public QuizRankingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ranking_item, parent, false);

        // create ViewHolder
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // - get data from your itemsData at this position
        // - replace the contents of the view with that itemsData

        final Ranking ranking = this.items.get(position);
        // The picture is resolved from the user id, with the user name also passed along. The same
        // loader and display options are shared by every row.
        ProfileUtils.setPictureView(context, imageLoader, imageLoaderOptions, viewHolder.imgViewPicture, ranking.userId, ranking.userName);

        ViewUtils.setTextValue(viewHolder.txtViewTitle, ranking.userName);
        ViewUtils.setTextValue(viewHolder.txtViewPoints, String.valueOf(ranking.points) );

        // The place shown follows list order, not the points value: position 0 is formatted into
        // lbl_ranking_position as "1", and position 4 as "5".
        ViewUtils.setTextValue(viewHolder.txtViewPosition, context.getString(R.string.lbl_ranking_position, String.valueOf(position + 1)));

        String description = ranking.getDescription();

        // TextUtils.isEmpty treats null and "" alike, so both hide the description. Visibility is
        // set in both branches because a recycled ViewHolder may still carry GONE or VISIBLE from
        // the row it showed before.
        if(!TextUtils.isEmpty(description)) {
            viewHolder.txtViewDescription.setVisibility(View.VISIBLE);
            ViewUtils.setTextValue(viewHolder.txtViewDescription, description);
        }
        else
            viewHolder.txtViewDescription.setVisibility(View.GONE);

        // This means my id
        if(ranking.myUser){
            // Rows marked myUser get the tinted color. The else branch resets every other row to
            // transparent, otherwise a recycled row that once showed the current user would keep
            // the highlight.
            viewHolder.itemView.setBackgroundColor(eventColor);
        }
        else{
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // LISTENERS
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind and captures this position's Ranking, so
                // a recycled row reports the item it now shows rather than an earlier one.
                itemClick.onClickUserItem(ranking);
            }
        });
    }

    /**
     * Keeps the given list itself as the backing data and redraws all rows. The list must not be
     * null, since getItemCount reads its size.
     */
    public void update(List<Ranking> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    // Return the size your itemsData (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the five row views once per inflated layout so binding does not repeat
     * findViewById. Being an inner class, each holder also keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtViewTitle;
        public TextView txtViewDescription;
        public ImageView imgViewPicture;
        public TextView txtViewPoints;
        public TextView txtViewPosition;

        public ViewHolder(View itemLayoutView) {

            super(itemLayoutView);

            txtViewTitle = (TextView) itemLayoutView.findViewById(R.id.txt_ranking_item_title);
            txtViewDescription = (TextView) itemLayoutView.findViewById(R.id.txt_ranking_item_description);
            imgViewPicture = (ImageView) itemLayoutView.findViewById(R.id.img_ranking_item_user_picture);
            txtViewPoints = (TextView) itemLayoutView.findViewById(R.id.txt_ranking_item_points);
            txtViewPosition = (TextView) itemLayoutView.findViewById(R.id.txt_ranking_item_position);
        }
    }
}
