/*
 * Admin list of every rating for one parent item, with the average and the rating count above it.
 * contentRequest starts FirebaseServiceGetRatingAll. A "REFRESH_GET_RATING_ALL" local broadcast,
 * handled only between onStart and onStop, then closes the loading state. All drawn data is read
 * from ControllerRating by parent id. setContent builds the adapter on the first call and updates
 * it afterwards; tapping a row opens a profile created from that rating.
 */
package br.com.qx3.sunset.view.fragment.rating.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.rating.RatingListAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.rating.ControllerRating;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.rating.Rating;
import br.com.qx3.sunset.model.rating.RatingItemClick;
import br.com.qx3.sunset.service.firebase.rating.FirebaseServiceGetRatingAll;
import br.com.qx3.sunset.utils.LocaleUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class RatingListFragment extends BaseFragment implements RatingItemClick {

    protected String parentId;
    protected String rootPath;

    private ControllerRating controllerRating;
    private int eventColor;
    private RecyclerView mRecyclerView;
    private RatingListAdapter ratingListAdapter;
    private TextView txtAverageValue;
    private TextView txtAverageLabel;
    private ViewGroup vgAverageRating;

    /**
     * The exhibitor argument is stored under the parent-id key; note that rootPath comes first in
     * the parameter order.
     */
    public static RatingListFragment newInstance(String rootPath, String exhibitor) {
        RatingListFragment fragment = new RatingListFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_RATING_PARENT_ID", exhibitor);
        args.putSerializable("PARAM_RATING_ROOT_PATH", rootPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so refreshes only touch the views while the
        // fragment is started.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver,
            new IntentFilter("REFRESH_GET_RATING_ALL"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setValues();
            // Closes the loading state that loadRatings opens only when nothing was stored yet.
            closeInternalLoading();
        }
    };

    public RatingListFragment() {
    }

    @Override
    protected void contentRequest() {
        loadRatings();
    }

    private void loadRatings() {
        // Loading is shown only when no ratings are stored locally, so an existing list stays
        // visible during a refresh.
        if(contentEmpty()) {
            openInternalLoading();
        }

        Intent i = new Intent(getContext(), FirebaseServiceGetRatingAll.class);
        i.putExtra("PARAM_RATING_PARENT_ID", parentId);
        i.putExtra("PARAM_RATING_ROOT_PATH", rootPath);
        // The MenuItem carries only the selected event id to the service.
        MenuItem menuItem = new MenuItem();
        menuItem.eventId = controllerRating.getSelectedEventId();
        i.putExtra("PARAM_MENU_ITEM", menuItem);
        getContext().startService(i);
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_rating_list;
    }

    @Override
    protected void initController() {
        controllerRating = new ControllerRating(getContext());
        parentId = getArguments().getString("PARAM_RATING_PARENT_ID");
        rootPath = getArguments().getString("PARAM_RATING_ROOT_PATH");
        eventColor = new ControllerEvent(getContext()).getEventPrimaryColor();
    }

    @Override
    protected void initViews(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        txtAverageValue = (TextView) view.findViewById(R.id.rating_list_average_value);
        txtAverageLabel = (TextView) view.findViewById(R.id.rating_list_average_lbl);
        vgAverageRating = (ViewGroup) view.findViewById(R.id.lnt_rating_average);
        initAverageRating();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_rating_list);
    }

    @Override
    protected void setContent() {
        List<Rating> ratings = getRatings();
        // The adapter is built once with this fragment as its click handler; later calls hand it
        // the new list through update instead of replacing it.
        if(ratingListAdapter == null) {
            ratingListAdapter = new RatingListAdapter(getContext(), ratings, this);
            mRecyclerView.setAdapter(ratingListAdapter);
        } else {
            ratingListAdapter.update(ratings);
        }

        setAverageRating();
    }

    private List<Rating> getRatings() {
        return controllerRating.getRatings(parentId);
    }

    private void initAverageRating() {
        for (int i = 0; i < vgAverageRating.getChildCount(); i++) {
            TextView txtStart = (TextView) vgAverageRating.getChildAt(i);
            txtStart.setTextColor(eventColor);
        }
    }

    private void setAverageRating() {
        double ratingAverage = controllerRating.getAverageRating(parentId);
        // The average is truncated for the star icons but printed with exactly one decimal. For
        // example, 3.7 lights three stars and shows "3.7", with the decimal separator following
        // LocaleUtils.getLocale().
        long rating = (long) ratingAverage;

        NumberFormat formatter = DecimalFormat.getInstance(LocaleUtils.getLocale());
        formatter.setMaximumFractionDigits(1);
        formatter.setMinimumFractionDigits(1);
        txtAverageValue.setText(formatter.format(ratingAverage));

        long count = controllerRating.getRatingCount(parentId);
        // A count of exactly 1 uses the singular text; any other count, including 0, uses the
        // plural text formatted with the count.
        txtAverageLabel.setText(count == 1 ? getString(R.string.lbl_rating_count_one) : getString(R.string.lbl_rating_count_multiple, count));

        // Same fill rule as RatingFragmentBase.setRating: children with an index below the
        // truncated average are "on".
        for (int i = 0; i < vgAverageRating.getChildCount(); i++) {
            TextView txtStart = (TextView) vgAverageRating.getChildAt(i);
            if(i < rating) {
                txtStart.setText(R.string.icon_star_on);
            } else {
                txtStart.setText(R.string.icon_star_off);
            }
        }
    }

    @Override
    protected boolean contentEmpty() {
        // A null list and an empty list both count as no content.
        List<Rating> ratings = getRatings();
        return ratings == null || ratings.size() == 0;
    }

    @Override
    public void onClickItem(Rating rating) {
        ProfileUtils.actionOpenProfile(getContext(),
            ProfileUtils.createRatingProfile(rating));
    }
}
