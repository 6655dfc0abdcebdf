/*
 * Template for ranking list screens: subclasses supply the layout, how the ranking is read, the
 * service intent that refreshes it and the broadcast action announcing the refresh. contentRequest
 * starts the service, the receiver re-renders and closes the loading indicator when the broadcast
 * arrives, and setContent binds the list to a RecyclerView. Tapping a row opens that user's
 * profile.
 */
package br.com.qx3.sunset.view.fragment.ranking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.ranking.QuizRankingAdapter;
import br.com.qx3.sunset.controller.ranking.ControllerRanking;
import br.com.qx3.sunset.model.ranking.Ranking;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

public abstract class RankingBaseFragment extends BaseFragment implements RankingItemClick {

    protected ControllerRanking controllerRanking;

    private RecyclerView myRecycler;
    private QuizRankingAdapter adapter;

    /**
     * Last list read by setContent; subclass getAdapter implementations and contentEmpty both read
     * this field.
     */
    protected List<Ranking> ranking;


    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter(getIntentFilterName()));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setValues();
            closeInternalLoading();
        }
    };

    @Override
    protected void contentRequest() {
        List<Ranking> ranking = getRanking();
        // Loading is shown only when nothing is stored: a null or empty list opens it, while a
        // stored list of three rows stays visible during the refresh.
        boolean shouldOpenLoading = ranking == null || ranking.size() == 0;
        if (shouldOpenLoading) openInternalLoading();

        Intent intent = getIntentRequest();
        // Forwards every argument, such as the menu item, so the service receives the same data
        // the fragment was built with.
        intent.putExtras(getArguments());
        getActivity().startService(intent);
    }

    @Override
    protected void initController() {
        this.controllerRanking = new ControllerRanking(getContext());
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
    protected void setContent() {
        // Assigned before getAdapter runs, because subclasses build the adapter from this field.
        ranking = getRanking();
        if (ranking != null && ranking.size() > 0) {

            // The first non-empty result creates the adapter; later results update it in place.
            if (adapter == null) {
                adapter = getAdapter();
                myRecycler.setAdapter(adapter);
            } else {
                adapter.update(ranking);
            }

        } else {
            // Dropping the adapter on an empty result makes the next non-empty result build a
            // fresh one.
            adapter = null;
            myRecycler.setAdapter(null);
        }

        changeVisibilityContentEmpty(contentEmpty());
    }

    protected abstract QuizRankingAdapter getAdapter();

    protected abstract String getIntentFilterName();

    protected abstract Intent getIntentRequest();

    protected abstract List<Ranking> getRanking();

    @Override
    protected boolean contentEmpty() {
        return ranking == null || ranking.size() == 0;
    }

    @Override
    public void onClickUserItem(Ranking ranking) {
        ProfileUtils.actionOpenProfile(getContext(), ProfileUtils.createRankingProfile(ranking));
    }
}
