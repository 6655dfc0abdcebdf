/*
 * Lists the stands one exhibitor has on the floor plan, with one inflated row per stand, and lets
 * the user toggle each stand's visited mark or open the exhibitor's floor plan. initController
 * reads the exhibitor id from the arguments and builds the controllers and the event's secondary
 * color. initViews finds the containers, and setContent then fills the rows, so it depends on both
 * having run first. Visited state lives on each FloorPlanItem and is written through
 * ControllerVisited before the row's icon is redrawn.
 */
package br.com.qx3.sunset.view.fragment.exhibitor.stands;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.floorplan.ControllerFloorPlanItems;
import br.com.qx3.sunset.controller.visited.ControllerVisited;
import br.com.qx3.sunset.model.floorplan.FloorPlanItem;
import br.com.qx3.sunset.view.fragment.BaseFragment;
import br.com.qx3.sunset.view.fragment.floorplan.FloorPlanExhibitor;

import java.util.List;

public class ExhibitorStandsFragment extends BaseFragment {

    /**
     * Key shared by the arguments bundle and the floor plan Intent extra, so the exhibitor id
     * travels under the same name to both.
     */
    private static final String PARAM_EXHIBITOR_ID = "PARAM_EXHIBITOR_ID";
    private ControllerFloorPlanItems controllerFloorPlanItems;
    private String exhibitorId;
    private LayoutInflater layoutInflater;
    private ViewGroup vgStands;
    private int secondaryColor;
    private ControllerVisited controllerVisited;
    private View rootLntView;

    public static ExhibitorStandsFragment newInstance(String exhibitorId) {
        ExhibitorStandsFragment fragment = new ExhibitorStandsFragment();
        Bundle args = new Bundle();
        // Stored with putSerializable but read back with getString in initController; a String is
        // Serializable, so the same value comes back.
        args.putSerializable(PARAM_EXHIBITOR_ID, exhibitorId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_exhibitor_stands;
    }

    @Override
    protected void initController() {
        controllerFloorPlanItems = new ControllerFloorPlanItems(getContext());
        exhibitorId = getArguments().getString(PARAM_EXHIBITOR_ID);

        ControllerEvent controllerEvent = new ControllerEvent(getContext());
        secondaryColor = controllerEvent.getEventSecondaryColor();

        controllerVisited = new ControllerVisited(getContext());
    }

    @Override
    protected void initViews(View rootView) {
        // Outer container that is hidden as a whole when the exhibitor has no stands, while
        // vgStands only receives the rows.
        rootLntView = rootView.findViewById(R.id.root_profile_exhibitor_stands);
        vgStands = (ViewGroup) rootView.findViewById(R.id.lnt_profile_exhibitor_stands);
        layoutInflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected boolean contentEmpty() {
        return false;
    }

    @Override
    protected void contentRequest() {

    }

    @Override
    protected String getScreenTitle() {
        return null;
    }

    @Override
    protected void setContent() {
        setStands();
    }

    private void setStands() {
        List<FloorPlanItem> items = controllerFloorPlanItems.getFloorPlanItemExhibitor(exhibitorId);
        // Clearing first keeps repeated setContent calls from stacking duplicate rows.
        vgStands.removeAllViews();
        // A null or empty list hides the whole section instead of showing an empty block.
        if (items != null && items.size() > 0) {
            for (FloorPlanItem item : items) {
                addStand(item);
            }
            rootLntView.setVisibility(View.VISIBLE);
        } else {
            rootLntView.setVisibility(View.GONE);
        }
    }

    private void addStand(final FloorPlanItem item) {
        // Inflated without a parent; the row is attached by addView at the end of addStand.
        View viewStand = layoutInflater.inflate(R.layout.exhibitor_stand_item, null);
        final TextView btnLocale = (TextView) viewStand.findViewById(R.id.btn_exhibitor_stand_locale);
        final TextView iconVisited = (TextView) viewStand.findViewById(R.id.exhibitor_stand_icon_visited);
        TextView iconLocale = (TextView) viewStand.findViewById(R.id.exhibitor_stand_icon_locale);

        iconLocale.setTextColor(secondaryColor);
        btnLocale.setTextColor(secondaryColor);
        btnLocale.setText(item.standName);

        // Both listeners hold this same item instance, so a toggle changes the object behind this
        // row.
        addStandListeners(item, btnLocale, iconVisited);
        setTextBtnVisited(item, iconVisited);

        vgStands.addView(viewStand);
    }

    private void addStandListeners(final FloorPlanItem item, View btnLocale, final TextView iconVisited) {
        ((View) btnLocale.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FloorPlanExhibitor.class);
                intent.putExtra(PARAM_EXHIBITOR_ID, exhibitorId);
                startActivity(intent);
            }
        });

        ((View) iconVisited.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeVisited(item, iconVisited);
            }
        });
    }

    private void changeVisited(FloorPlanItem item, TextView iconVisited) {
        // Persist first, then flip the flag: for a visited stand removeVisited runs, visited
        // becomes false and the icon switches to icon_unvisited.
        if (item.visited) {
            controllerVisited.removeVisited(item);
        } else {
            controllerVisited.setVisited(item);
        }

        item.visited = !item.visited;
        setTextBtnVisited(item, iconVisited);
    }

    private void setTextBtnVisited(FloorPlanItem item, TextView iconVisited) {
        // The icon is a string resource shown as text, chosen only by the flag.
        iconVisited.setText(item.visited ? R.string.icon_visited : R.string.icon_unvisited);
    }
}
