/*
 * Background service that sends pending schedule changes one at a time. Each item is scheduled or
 * cancelled according to its scheduled field. The next item is sent only from the callback of the
 * previous one, consuming the list from the front. The preference flag is cleared once the list
 * runs empty.
 */
package br.com.qx3.sunset.service.sync;

import android.app.IntentService;
import android.content.Intent;

import br.com.qx3.sunset.controller.my_schedule.ControllerMySchedule;
import br.com.qx3.sunset.model.my_schedule.MyScheduleProgramming;
import br.com.qx3.sunset.params.ParamsScheduleProgramming;
import br.com.qx3.sunset.service.firebase.my_schedule.ServiceMySchedule;

import java.util.HashMap;
import java.util.List;

public class SyncMySchedule extends IntentService {

    private static final String PREF_MY_SCHEDULE = "uploadingMySchedule";
    private static final String PREF_MY_SCHEDULE_DATE = "uploadingMyScheduleDate";

    public SyncMySchedule(String name) {
        super(name);
    }

    public SyncMySchedule() {
        super("SyncMySchedule");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        uploadPending();
    }

    public void uploadPending() {
        SyncUtils syncUtils = new SyncUtils(SyncMySchedule.this);
        if(syncUtils.isSync(PREF_MY_SCHEDULE, PREF_MY_SCHEDULE_DATE)) { return; }

        ControllerMySchedule controllerMySchedule = new ControllerMySchedule(SyncMySchedule.this);
        // The list is changed in place: each callback removes its head before sending the next
        // item.
        final List<MyScheduleProgramming> mySchedules = controllerMySchedule.getMySchedulePending();

        send(syncUtils, mySchedules);
    }

    private void send(final SyncUtils syncUtils, final List<MyScheduleProgramming> mySchedules) {
        // This is also where the chain ends: after the last head is removed, the next send call
        // clears the flag.
        if(mySchedules == null || mySchedules.size() <= 0) {
            syncUtils.finishSync(PREF_MY_SCHEDULE, PREF_MY_SCHEDULE_DATE);
            return;
        }
        // Called again for every item, which refreshes the start time and keeps a long chain from
        // looking stale.
        syncUtils.initSync(PREF_MY_SCHEDULE, PREF_MY_SCHEDULE_DATE);

        // Both outcomes drop the item and continue, so a failed change is not retried in this run.
        // For example, with [A, B], A is sent, its callback removes A and sends B, and the
        // callback for B leaves an empty list and ends the chain.
        ServiceMySchedule.UpdateResult updateResult = new ServiceMySchedule.UpdateResult() {
            @Override
            public void success() {
                mySchedules.remove(0);
                send(syncUtils, mySchedules);
            }

            @Override
            public void fail() {
                mySchedules.remove(0);
                send(syncUtils, mySchedules);
            }
        };

        // If a callback never arrives, the chain stops and the flag stays set until it is five
        // minutes old.
        MyScheduleProgramming mySchedule = mySchedules.get(0);
        HashMap<String, String> params = ParamsScheduleProgramming.getParams(mySchedule);
        if(mySchedule.scheduled) {
            ServiceMySchedule.schedule(SyncMySchedule.this, mySchedule.programmingId, params, updateResult);
        } else {
            ServiceMySchedule.cancelSchedule(SyncMySchedule.this, mySchedule.programmingId, params, updateResult);
        }
    }
}
