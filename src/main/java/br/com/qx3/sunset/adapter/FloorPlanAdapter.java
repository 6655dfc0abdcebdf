/*
 * RecyclerView adapter that shows one row per floor plan with its title and description. Only the
 * row at position 0 shows the floor plan image, and tapping that image opens FloorPlanActivity.
 * The list is held by reference, so the item count always follows its current size.
 */
package br.com.qx3.sunset.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.feed.FloorPlan;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.floorplan.FloorPlanActivity;

import java.util.List;

public class FloorPlanAdapter extends RecyclerView.Adapter<FloorPlanAdapter.ViewHolder> {

    /**
     * The caller's list, not a copy; after changing it the caller must notify the adapter so rows
     * match.
     */
    private List<FloorPlan> floorPlanList;
    private Activity activity;

    public FloorPlanAdapter(Activity activity, List<FloorPlan> floorPlanList) {
        this.floorPlanList = floorPlanList;
        this.activity = activity;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public FloorPlanAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.floorplan_item, parent, false);

        return new ViewHolder(itemLayoutView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // position ranges from 0 to getItemCount() - 1, as supplied by the layout manager.
        FloorPlan floorPlan = floorPlanList.get(position);

        ViewUtils.setTextValue(viewHolder.txtViewTitle, floorPlan.title);
        ViewUtils.setTextValue(viewHolder.txtViewDescription, floorPlan.description);

        // Holders are recycled, so both branches set visibility. Without the else, a holder first
        // bound at position 0 would show the image at a later position. The click listener stays
        // attached after recycling, but a GONE view takes no clicks.
        if (position == 0) {
            viewHolder.imgFloorPlan.setVisibility(View.VISIBLE);
            viewHolder.imgFloorPlan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, FloorPlanActivity.class));
                }
            });

        } else {
            viewHolder.imgFloorPlan.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return floorPlanList.size();
    }


    /**
     * Looks up the row's child views once per inflated layout, so binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtViewTitle;
        public TextView txtViewDescription;
        public TextView txtViewOrder;
        public ImageView imgFloorPlan;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtViewTitle = (TextView) itemLayoutView.findViewById(R.id.txt_floorplan_item_title);
            txtViewDescription = (TextView) itemLayoutView.findViewById(R.id.txt_floorplan_item_description);
            txtViewOrder = (TextView) itemLayoutView.findViewById(R.id.txt_floorplan_item_order);
            imgFloorPlan = (ImageView) itemLayoutView.findViewById(R.id.img_floor_plan);
        }
    }

}
