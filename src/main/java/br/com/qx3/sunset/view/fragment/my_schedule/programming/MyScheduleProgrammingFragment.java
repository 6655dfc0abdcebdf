/*
 * Shows the user's scheduled programming items in a sticky-header list, filtered by the selected
 * plenaries. contentRequest starts the Firebase load, and the loadedFinish callback rebuilds the
 * list from controllerMySchedule. The list is also rebuilt on every resume after the first and on
 * a local "REFRESH_MY_SCHEDULE" broadcast, which is received only between onStart and onStop. Row
 * actions come back through MyScheduleProgrammingListItemClick. Unscheduling removes the row,
 * cancels the item locally and through ServiceMySchedule, and broadcasts "REFRESH_PROGRAMING".
 */
package br.com.qx3.sunset.view.fragment.my_schedule.programming;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.my_schedule.MyScheduleProgrammingAdapter;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.my_schedule.MyScheduleProgramming;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.params.ParamsScheduleProgramming;
import br.com.qx3.sunset.service.firebase.my_schedule.FirebaseServiceMySchedule;
import br.com.qx3.sunset.service.firebase.my_schedule.ServiceMySchedule;
import br.com.qx3.sunset.view.fragment.my_schedule.MyScheduleBaseFragment;
import br.com.qx3.sunset.view.fragment.programming.detail.ViewProgrammingDetailActivity;
import br.com.qx3.sunset.view.fragment.programming.detail.ViewProgrammingSendQuestionActivity;
import br.com.qx3.sunset.view.fragment.programming.plenary.PlenaryFragment;
import br.com.qx3.sunset.view.fragment.programming.questions.ViewProgrammingQuestionsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyScheduleProgrammingFragment extends MyScheduleBaseFragment implements MyScheduleProgrammingListItemClick, PlenaryFragment.SelectedPlenaries, FirebaseServiceMySchedule.LoadedService {

    private StickyListHeadersListView listView;
    private MyScheduleProgrammingAdapter myScheduleProgrammingAdapter;
    /**
     * Set by the plenary filter callback; its values are passed to the controller as a list on
     * each rebuild.
     */
    private HashMap<String, Plenary> filterPlenariesSelected = new HashMap<>();
    private String filterDaySelected;
    private boolean initFilterDays = true;
    /**
     * True until the first onResume, so only later resumes trigger a rebuild.
     */
    private boolean start = true;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadedFinish();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so refresh broadcasts are handled only while the
        // fragment is started.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver,
                new IntentFilter("REFRESH_MY_SCHEDULE"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Stores the menu item as the "PARAM_MENU_ITEM" argument.
     */
    public static MyScheduleProgrammingFragment newInstance(MenuItem itemFB) {
        MyScheduleProgrammingFragment fragment = new MyScheduleProgrammingFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!start) {
            loadedFinish();
        } else {
            start = false;
        }
    }

    @Override
    protected void contentRequest() {
        FirebaseServiceMySchedule serviceMySchedule = new FirebaseServiceMySchedule(getContext());
        serviceMySchedule.loadMySchedule(getMenuItem(), this);
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_my_schedule_programming;
    }

    @Override
    protected void initViews(View rootView) {
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.list_view);
    }

    @Override
    protected void setContent() {
        setMySchedule();
    }

    @Override
    protected List<MyScheduleProgramming> getSchedule() {
        // Queries the local controller, not the network, using the current plenary filter, the
        // selected day and this fragment's schedule type.
        return controllerMySchedule.getMySchedule(getMenuItem(), new ArrayList<>(filterPlenariesSelected.values()),
                filterDaySelected, getScheduleType());
    }

    private void setMySchedule() {
        List<MyScheduleProgramming> scheduleList = getSchedule();
        // The adapter is created once and then updated in place, so the list view keeps the same
        // adapter. The second list is always empty here.
        if (myScheduleProgrammingAdapter == null) {
            myScheduleProgrammingAdapter = new MyScheduleProgrammingAdapter(getContext(), scheduleList, new ArrayList<>(), this);
            listView.setAdapter(myScheduleProgrammingAdapter);
        } else {
            myScheduleProgrammingAdapter.update(scheduleList, new ArrayList<>());
        }
        // A null or empty result hides the list and shows the empty-content view instead.
        boolean empty = scheduleList == null || scheduleList.size() == 0;
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        changeVisibilityContentEmpty(empty);
    }

    @Override
    protected String getScheduleType() {
        return MyScheduleProgramming.TYPE.PROGRAMMING.name();
    }

    /**
     * Called when a row's schedule toggle is tapped.
     */
    @Override
    public void onScheduleItem(MyScheduleProgramming scheduleItem, int position) {
        // Marks the item unscheduled and drops its row at once, before the local and remote
        // cancellations run.
        scheduleItem.scheduled = false;
        myScheduleProgrammingAdapter.removeItem(position);
        HashMap<String, String> params = ParamsScheduleProgramming.getParams(scheduleItem);
        controllerMySchedule.cancelScheduleProgrammingItem(scheduleItem);
        // The remote cancel is sent with a null callback, so its result is not observed here.
        ServiceMySchedule.cancelSchedule(getContext(), scheduleItem.programmingId, params, null);
        // Notifies other screens listening for "REFRESH_PROGRAMING" that this item is no longer
        // scheduled.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("REFRESH_PROGRAMING"));
        changeVisibilityContentEmpty(contentEmpty());
    }

    @Override
    public void onSeeMoreScheduleItem(MyScheduleProgramming scheduleItem) {
        Intent intent = new Intent(getContext(), ViewProgrammingDetailActivity.class);
        intent.putExtra("PARAM_PROGRAMMING_ITEM", scheduleItem);
        intent.putExtra("PARAM_MENU_ITEM", getMenuItem());
        startActivity(intent);
    }

    @Override
    public void onSendQuestionScheduleItem(MyScheduleProgramming scheduleItem) {
        Intent intent = new Intent(getContext(), ViewProgrammingSendQuestionActivity.class);
        intent.putExtra("PARAM_PROGRAMMING_ITEM", scheduleItem);
        startActivity(intent);
    }

    @Override
    public void onSeeQuestionsScheduleItem(MyScheduleProgramming scheduleItem) {
        Intent intent = new Intent(getContext(), ViewProgrammingQuestionsActivity.class);
        intent.putExtra("PARAM_PROGRAMMING_ITEM", scheduleItem);
        startActivity(intent);
    }

    /**
     * Keeps the caller's map instance rather than a copy, then rebuilds the list with the new
     * filter.
     */
    @Override
    public void selectedPlenaries(HashMap<String, Plenary> filterPlenariesSelected) {
        this.filterPlenariesSelected = filterPlenariesSelected;
        setMySchedule();
    }

    /**
     * Runs after the Firebase load, on a refresh broadcast and on a later resume; each run
     * re-reads the controller for the current filters.
     */
    @Override
    public void loadedFinish() {
        setMySchedule();
        List<MyScheduleProgramming> schedules = getSchedule();
        changeVisibilityContentEmpty(schedules == null || schedules.size() == 0);
    }

}
