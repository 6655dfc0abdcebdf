package br.com.qx3.sunset.adapter.ranking;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.ranking.RankingGroup;
import br.com.qx3.sunset.utils.ImageLetterUtils;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.ranking.RankingGroupItemClick;

import java.util.List;

/**
 * Lists ranking groups by name. Each row shows the name and a letter image built from it.
 */
public class RankingGroupAdapter extends RecyclerView.Adapter<RankingGroupAdapter.ViewHolder> {
    private List<RankingGroup> items;
    private RankingGroupItemClick itemClick;

    public RankingGroupAdapter(List<RankingGroup> values, RankingGroupItemClick itemClick) {
        this.items = values;
        this.itemClick = itemClick;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RankingGroupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ranking_group_item, parent, false);

        // create ViewHolder
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // - get data from your itemsData at this position
        // - replace the contents of the view with that itemsData

        final RankingGroup group = this.items.get(position);

        ViewUtils.setTextValue(viewHolder.txtViewTitle, group.groupName);
        // A new letter drawable is built on every bind. This keeps a recycled row from showing the
        // previous group's image.
        ViewCompat.setBackground(viewHolder.imgViewPicture, ImageLetterUtils.createImageLetter(group.groupName));

        // LISTENERS
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the group bound at this bind. The listener is replaced whenever the row
                // is rebound.
                itemClick.onClickGroupItem(group);
            }
        });
    }

    /**
     * Keeps the given list reference without copying and redraws every row. A null list makes
     * getItemCount throw.
     */
    public void update(List<RankingGroup> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    // Return the size your itemsData (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtViewTitle;
        public ImageView imgViewPicture;

        public ViewHolder(View itemLayoutView) {

            super(itemLayoutView);

            txtViewTitle = (TextView) itemLayoutView.findViewById(R.id.txt_ranking_group_item_title);
            imgViewPicture = (ImageView) itemLayoutView.findViewById(R.id.img_ranking_group_item_picture);
        }
    }
}
