/*
 * Lists the ranking groups of a menu item's content and opens one group's ranking on tap.
 * contentRequest starts FirebaseServiceGetRankingGroup and shows the loading indicator only when
 * no groups are stored yet. The REFRESH_GET_GROUP_RANKING broadcast, heard between onStart and
 * onStop, re-renders and closes the loading indicator. A tap launches ViewRankingActivity, which
 * shows a RankingFragment for the chosen group.
 */
package br.com.qx3.sunset.view.fragment.ranking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.ranking.RankingGroupAdapter;
import br.com.qx3.sunset.controller.ranking.ControllerRankingGroup;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.ranking.RankingGroup;
import br.com.qx3.sunset.service.firebase.ranking.FirebaseServiceGetRankingGroup;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

public class RankingGroupFragment extends BaseFragment implements RankingGroupItemClick {

    private ControllerRankingGroup controllerRankingGroup;

    private RecyclerView myRecycler;
    private RankingGroupAdapter groupAdapter;

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("REFRESH_GET_GROUP_RANKING"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Same refresh pattern as RankingBaseFragment but on its own action, so REFRESH_GET_RANKING
     * broadcasts for a single group's list do not reach it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setValues();
            closeInternalLoading();
        }
    };

    public static RankingGroupFragment newInstance(MenuItem itemFB) {

        RankingGroupFragment fragment = new RankingGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_MENU_ITEM", itemFB);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void contentRequest() {
        List<RankingGroup> groups = getGroups();
        boolean shouldOpenLoading = groups == null || groups.size() == 0;
        if (shouldOpenLoading) openInternalLoading();

        Intent intent = new Intent(getContext(), FirebaseServiceGetRankingGroup.class);
        // Only the menu item is sent; unlike RankingBaseFragment, the other arguments are not
        // copied.
        intent.putExtra("PARAM_MENU_ITEM", getMenuItem());
        getActivity().startService(intent);
    }

    @Override
    protected int getViewId() {
        // Shares the plain ranking layout, which holds the my_recycler_view list used in
        // initViews.
        return R.layout.fragment_ranking;
    }

    @Override
    protected void initController() {
        this.controllerRankingGroup = new ControllerRankingGroup(getContext());
    }

    @Override
    protected void initViews(View rootView) {
        myRecycler = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myRecycler.setLayoutManager(layoutManager);
        myRecycler.setHasFixedSize(true);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_ranking);
    }


    @Override
    protected void setContent() {

        List<RankingGroup> groups = getGroups();
        // A null or empty result leaves the current adapter and rows as they are, unlike
        // RankingBaseFragment, which clears them.
        if (groups != null && groups.size() > 0) {
            if (groupAdapter == null) {
                groupAdapter = new RankingGroupAdapter(groups, this);
                myRecycler.setAdapter(groupAdapter);
            } else {
                groupAdapter.update(groups);
            }
        }
    }

    private List<RankingGroup> getGroups() {
        // Reads the stored groups again on each call, so setContent and contentEmpty each query
        // the controller separately.
        return controllerRankingGroup.getGroups(getMenuItem().contentId);
    }

    @Override
    protected boolean contentEmpty() {
        List<RankingGroup> groups = getGroups();
        return groups == null || groups.size() == 0;
    }

    @Override
    public void onClickGroupItem(RankingGroup rankingGroup) {
        Intent intent = new Intent(getContext(), ViewRankingActivity.class);
        intent.putExtra("PARAM_MENU_ITEM", getMenuItem());
        // ViewRankingActivity reads this extra under the same key to build a RankingFragment for
        // the chosen group.
        intent.putExtra("PARAM_GROUP", rankingGroup.groupName);
        startActivity(intent);
    }
}
