/*
 * Shared base for the "my schedule" pages: it creates the ControllerMySchedule that subclasses
 * read from, sets the screen title, and decides whether the page is empty from the list that each
 * subclass returns in getSchedule.
 */
package br.com.qx3.sunset.view.fragment.my_schedule;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.my_schedule.ControllerMySchedule;
import br.com.qx3.sunset.model.my_schedule.MyScheduleProgramming;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

public abstract class MyScheduleBaseFragment extends BaseFragment {

    protected ControllerMySchedule controllerMySchedule;

    @Override
    protected void initController() {
        controllerMySchedule = new ControllerMySchedule(getContext());
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_my_schedule);
    }

    @Override
    protected boolean contentEmpty() {
        // getSchedule is called again on every check, so the empty state follows the current data;
        // a null list counts as empty.
        List<MyScheduleProgramming> scheduleList = getSchedule();

        return scheduleList == null || scheduleList.size() == 0;
    }

    protected abstract List<MyScheduleProgramming> getSchedule();

    protected abstract String getScheduleType();

}
