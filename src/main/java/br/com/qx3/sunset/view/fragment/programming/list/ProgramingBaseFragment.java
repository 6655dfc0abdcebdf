/*
 * Shows a list of programming items (sessions) and lets the user filter it by day and by plenary,
 * schedule or unschedule items, and open detail and question screens. setContent builds the day
 * strip, then the list, then the plenary button. Each selection callback stores the new filter and
 * rebuilds the list through setPrograming. Subclasses decide through five abstract hooks whether a
 * header, the day strip and plenary filtering appear, and which days and items are loaded. A local
 * broadcast of "REFRESH_PROGRAMING" and every resume after the first re-run setValues.
 */
package br.com.qx3.sunset.view.fragment.programming.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.programing.ProgramingAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.my_schedule.ControllerMySchedule;
import br.com.qx3.sunset.controller.programming.ControllerPlenary;
import br.com.qx3.sunset.controller.programming.ControllerPrograming;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.programming.ProgrammingFilterDay;
import br.com.qx3.sunset.params.ParamsScheduleProgramming;
import br.com.qx3.sunset.service.firebase.my_schedule.ServiceMySchedule;
import br.com.qx3.sunset.service.firebase.programming.FirebaseServiceProgramming;
import br.com.qx3.sunset.view.fragment.BaseFragment;
import br.com.qx3.sunset.view.fragment.programming.day.ProgrammingFilterDayFragment;
import br.com.qx3.sunset.view.fragment.programming.day.ProgrammingFilterSelectedDay;
import br.com.qx3.sunset.view.fragment.programming.detail.ViewProgrammingDetailActivity;
import br.com.qx3.sunset.view.fragment.programming.detail.ViewProgrammingSendQuestionActivity;
import br.com.qx3.sunset.view.fragment.programming.plenary.PlenaryDialogFragment;
import br.com.qx3.sunset.view.fragment.programming.questions.ViewProgrammingQuestionsActivity;

import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public abstract class ProgramingBaseFragment extends BaseFragment implements ProgrammingListItemClick, ProgrammingFilterSelectedDay, PlenaryDialogFragment.SelectedPlenaries, ServiceMySchedule.UpdateResult {

    private ControllerPlenary controllerPlenary;
    private ControllerMySchedule controllerMySchedule;
    private ProgrammingFilterDayFragment filterDayFragment;
    private StickyListHeadersListView listView;
    private ProgramingAdapter mAdapter;
    /**
     * Captured once in onCreate and used afterwards for the adapter, the schedule service calls
     * and the broadcasts.
     */
    private Context context;
    /**
     * Day string from the last selectedDay callback; it stays null until the user picks a day, and
     * subclasses pass it straight to the controller.
     */
    protected String filterDaySelected;
    protected ControllerPrograming controllerPrograming;
    /**
     * Null until the first setPrograming call, which replaces it with an empty map; after that it
     * holds whatever map the plenary dialog last returned.
     */
    protected HashMap<String, Plenary> filterPlenariesSelected;

    private View btnPlenaryFilter;
    private TextView txtPlenaryFilterIcon;

    /**
     * True only until the end of the first onResume, so the first resume does not repeat the load
     * done at creation.
     */
    private boolean start = true;

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered only while the fragment is started, so refresh requests sent
        // while it is stopped are not received.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("REFRESH_PROGRAMING"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!start) {
            setValues();
        }
        start = false;
    }

    @Override
    protected void contentRequest() {

        // The programming service is started only for non-legacy content, and only when a menu
        // item is available to pass along; otherwise nothing is requested.
        if(!contentLegacy()){

            Intent intent = new Intent(getContext(), FirebaseServiceProgramming.class);
            MenuItem menuItem = getMenuItem();

            if(menuItem != null){

                intent.putExtra("PARAM_MENU_ITEM", menuItem);
                getActivity().startService(intent);

            }

        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_programing;
    }

    @Override
    protected void initController() {

        controllerPrograming = new ControllerPrograming(getContext());
        controllerMySchedule = new ControllerMySchedule(getContext());
        controllerPlenary = new ControllerPlenary(getContext());
    }

    @Override
    protected void initViews(View rootView) {

        listView = rootView.findViewById(R.id.list_view);
        txtPlenaryFilterIcon = rootView.findViewById(R.id.programming_filter_plenary_icon);
        btnPlenaryFilter = rootView.findViewById(R.id.programming_filter_plenary);
        txtPlenaryFilterIcon.setTextColor(new ControllerEvent(getContext()).getEventPrimaryColor());
    }

    @Override
    protected void initListeners() {

        btnPlenaryFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilterPLenaries();
            }
        });
    }

    @Override
    protected String getScreenTitle() {

        return getString(R.string.screen_programing);
    }

    @Override
    protected void setContent() {

        // Days go first so a day strip appears before the list is built; the plenary button is
        // shown or hidden last.
        setFilterDays();
        setPrograming();
        setFilterPLenaries();
    }

    @Override
    protected boolean contentEmpty() {

        return false;
    }

    private void setFilterDays(){

        if(activityDestroyed() == false && haveFilterDays()){

            List<ProgrammingFilterDay> days = getDays();

            if(days != null && days.size() > 0){

                // The day fragment is created and attached once; later calls only hand it the new
                // day list.
                if(filterDayFragment == null){

                    filterDayFragment = ProgrammingFilterDayFragment.newInstance(getMenuItem());
                    filterDayFragment.setListenerSelectedDay(this);
                    filterDayFragment.setDays(days);

                    // commitAllowingStateLoss lets this run even after the host state has been
                    // saved, accepting that the change may be lost on restore.
                    getChildFragmentManager().beginTransaction().replace(R.id.frame_content_days, filterDayFragment).commitAllowingStateLoss();
                }else{
                    filterDayFragment.refreshDays(days);
                }
            }else{
                // An empty or null day list removes the strip and clears the field, so the next
                // non-empty list builds a fresh fragment.
                if(filterDayFragment != null){
                    getChildFragmentManager().beginTransaction().remove(filterDayFragment).commitAllowingStateLoss();
                    filterDayFragment = null;
                }
            }
        }
    }

    private void setFilterPLenaries(){

        if(activityDestroyed() == false){

            List<Plenary> plenaries = controllerPlenary.getPlenaries();

            // The button shows only when the subclass allows plenaries and the controller has at
            // least one plenary.
            btnPlenaryFilter.setVisibility(havePlenaries() && plenaries != null && plenaries.size() > 0 ? View.VISIBLE : View.GONE);

        }
    }

    private void setPrograming(){

        if(activityDestroyed() == false && listView != null){

            // This must run before getProgramming, because the subclasses read
            // filterPlenariesSelected.values() directly.
            if(filterPlenariesSelected == null){

                filterPlenariesSelected = new HashMap<>();
            }

            List<Programming> programing = getProgramming();

            if(programing != null){

                List<Integer> currentItems = controllerPrograming.getCurrentItems(programing);

                // The adapter is built once with the hasHeader choice; later calls swap its data
                // in place.
                if(mAdapter == null){

                    mAdapter = new ProgramingAdapter(context, programing, currentItems, hasHeader(), ProgramingBaseFragment.this);
                    listView.setAdapter(mAdapter);
                }else{

                    mAdapter.update(programing, currentItems);
                }

                // currentItems holds list positions; the list scrolls to the first one. For
                // example, with current items at positions 4 and 5, the list jumps to row 4.
                if(currentItems.size() > 0){

                    listView.setSelection(currentItems.get(0));
                }
            }
        }
    }

    @Override
    public void onScheduleItem(Programming programmingItem, int position) {

        // The flag is flipped and the row redrawn before the controller and service calls, so the
        // list updates right away.
        programmingItem.scheduled = !programmingItem.scheduled;
        mAdapter.updateItem(programmingItem, position);

        HashMap<String, String> params = ParamsScheduleProgramming.getParams(programmingItem);

        // A flip to true adds the item locally and schedules it remotely; a flip to false cancels
        // both, and this fragment receives the service result.
        if(programmingItem.scheduled){

            controllerMySchedule.addScheduleProgrammingItem(programmingItem);
            ServiceMySchedule.schedule(context,programmingItem.programmingId, params, this);
        }else{

            controllerMySchedule.cancelScheduleProgrammingItem(programmingItem);
            ServiceMySchedule.cancelSchedule(context,programmingItem.programmingId, params, this);
        }

        // My-schedule screens are told to refresh at once; success sends the same broadcast again
        // once the service confirms.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_MY_SCHEDULE"));
    }

    @Override
    public void onSeeMoreScheduleItem(Programming programmingItem) {

        Intent intent = new Intent(getContext(), ViewProgrammingDetailActivity.class);
        intent.putExtra("PARAM_PROGRAMMING_ITEM", programmingItem);
        intent.putExtra("PARAM_MENU_ITEM", getMenuItem());
        startActivity(intent);
    }

    @Override
    public void onSendQuestionScheduleItem(Programming programmingItem) {

        Intent intent = new Intent(getContext(), ViewProgrammingSendQuestionActivity.class);
        intent.putExtra("PARAM_PROGRAMMING_ITEM", programmingItem);
        startActivity(intent);
    }

    @Override
    public void onSeeQuestionsScheduleItem(Programming programmingItem) {

        Intent intent = new Intent(getContext(), ViewProgrammingQuestionsActivity.class);
        intent.putExtra("PARAM_PROGRAMMING_ITEM", programmingItem);
        startActivity(intent);
    }

    private void openFilterPLenaries(){

        if(activityDestroyed() == false && havePlenaries()){

            // The dialog receives the current selection map and reports its choice back through
            // selectedPlenaries.
            String tag = "dialogFilter";
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();

            PlenaryDialogFragment plenaryDialogFragment = PlenaryDialogFragment.newInstance(getMenuItem());
            plenaryDialogFragment.setListenerSelectedPlenaries(ProgramingBaseFragment.this);
            plenaryDialogFragment.setFilterPlenariesSelected(filterPlenariesSelected);
            plenaryDialogFragment.show(ft, tag);
        }
    }

    @Override
    public void selectedPlenaries(HashMap<String, Plenary> filterPlenariesSelected) {

        // The dialog's map replaces the stored one, and the list is then rebuilt with that filter.
        this.filterPlenariesSelected = filterPlenariesSelected;

        setPrograming();
    }

    @Override
    public void selectedDay(ProgrammingFilterDay filterDay) {

        // Only the list is rebuilt here; the day strip is left as it is.
        filterDaySelected = filterDay.day;

        setPrograming();
    }

    /**
     * Passed to the adapter when it is first created.
     */
    protected abstract boolean hasHeader();

    /**
     * Gates the whole day strip in setFilterDays.
     */
    protected abstract boolean haveFilterDays();

    /**
     * Gates both the plenary button and the dialog.
     */
    protected abstract boolean havePlenaries();

    protected abstract List<ProgrammingFilterDay> getDays();

    protected abstract List<Programming> getProgramming();

    /**
     * Any "REFRESH_PROGRAMING" broadcast received while the fragment is started re-runs setValues.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            setValues();
        }
    };

    @Override
    public void success() {
        // Sent after the schedule service reports success, so my-schedule views reload with the
        // confirmed state.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_MY_SCHEDULE"));
    }

    @Override
    public void fail() {
        int i = 0;
        int j = i + 1;
    }
}
