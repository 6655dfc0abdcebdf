/*
 * Shows one profile's position and points in the event ranking as a compact card that hides itself
 * when there is nothing to show. initController reads the profile from the arguments and looks up
 * the ranking menu item, and contentRequest asks FirebaseServiceGetRanking to fetch that ranking.
 * A REFRESH_GET_RANKING local broadcast, heard only between onStart and onStop, makes the fragment
 * call setValues again. setContent then reads the stored ranking for the profile's user and either
 * fills and shows the card or hides it. Tapping the card opens the full ranking content.
 */
package br.com.qx3.sunset.view.fragment.ranking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.menu.ControllerMenu;
import br.com.qx3.sunset.controller.ranking.ControllerRanking;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.model.ranking.ProfileRanking;
import br.com.qx3.sunset.service.firebase.ranking.FirebaseServiceGetRanking;
import br.com.qx3.sunset.utils.MenuUtils;
import br.com.qx3.sunset.view.ViewOpenContent;
import br.com.qx3.sunset.view.fragment.BaseFragment;

public class ProfileRankingFragment extends BaseFragment {

    private Profile profile;
    private MenuItem rankingMenuItem;
    private ControllerEvent controllerEvent;
    private ControllerRanking controllerRanking;

    private View rootView;
    private TextView txtRankingPosition;
    private TextView txtRankingPoints;

    /**
     * Stores the profile in the arguments bundle so it is restored with the fragment;
     * initController reads it back under the same key.
     */
    public static ProfileRankingFragment newInstance(Profile profile) {
        ProfileRankingFragment fragment = new ProfileRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_PROFILE_ITEM", profile);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Re-renders on every refresh broadcast; it reacts to any intent matching the filter
     * registered in onStart and never reads its extras.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setValues();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the card only updates while the fragment is
        // started; RankingFragment listens on the same action, so one broadcast refreshes both.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("REFRESH_GET_RANKING"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void contentRequest() {
        // With no ranking menu item there is nothing to fetch, and setContent keeps the card
        // hidden.
        if (rankingMenuItem != null) {
            Intent intent = new Intent(getContext(), FirebaseServiceGetRanking.class);
            intent.putExtra("PARAM_MENU_ITEM", rankingMenuItem);
            getActivity().startService(intent);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_profile_ranking;
    }

    @Override
    protected boolean contentEmpty() {
        // Always false: this fragment signals missing data by hiding itself in disableLayout
        // rather than by reporting emptiness.
        return false;
    }

    @Override
    protected void initController() {
        this.profile = (Profile) getArguments().getSerializable("PARAM_PROFILE_ITEM");
        this.controllerEvent = new ControllerEvent(getContext());
        this.controllerRanking = new ControllerRanking(getContext());
        // 32 is the ranking content type
        this.rankingMenuItem = new ControllerMenu(getContext()).getMenuItemByContentType(MenuUtils.MENU_ITEM_TYPE_RANKING);
    }

    @Override
    protected void initViews(View rootView) {
        // Clicks and visibility apply to this inner root found by id, not to the view passed in.
        this.rootView = rootView.findViewById(R.id.fragment_profile_ranking_root);
        this.txtRankingPosition = (TextView) rootView.findViewById(R.id.fragment_profile_ranking_position_value);
        this.txtRankingPoints = (TextView) rootView.findViewById(R.id.fragment_profile_ranking_points_value);

        // Needs controllerEvent, so initController must have run before initViews.
        int primaryColor = this.controllerEvent.getEventPrimaryColor();
        this.txtRankingPosition.setTextColor(primaryColor);
        this.txtRankingPoints.setTextColor(primaryColor);

        // Starts hidden so an empty card is never shown before setContent finds a ranking.
        disableLayout();
    }

    @Override
    protected void initListeners() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rankingMenuItem != null) {
                    Intent intent = new Intent(getContext(), ViewOpenContent.class);
                    intent.putExtra("PARAM_MENU_ITEM", rankingMenuItem);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected String getScreenTitle() {
        return null;
    }

    @Override
    protected void setContent() {
        // Skips the update once the host activity is destroyed, so a refresh arriving after that
        // touches no views.
        if (!activityDestroyed()) {
            if (rankingMenuItem != null) {
                // profile must be non-null here, which holds when the fragment was built through
                // newInstance.
                ProfileRanking ranking = controllerRanking.getProfileRanking(rankingMenuItem, profile.userId);
                if (ranking != null) {
                    enableLayout(ranking);
                } else {
                    disableLayout();
                }
            } else {
                disableLayout();
            }
        }
    }

    private void enableLayout(ProfileRanking ranking) {
        rootView.setVisibility(View.VISIBLE);
        txtRankingPoints.setText(String.valueOf(ranking.points));
        // Position is stored zero-based: a stored 0 is shown as position 1, a stored 4 as position
        // 5.
        txtRankingPosition.setText(getString(R.string.lbl_ranking_position, String.valueOf(ranking.position + 1)));
    }

    private void disableLayout() {
        rootView.setVisibility(View.GONE);
    }
}
