/*
 * Loads the event list and then the menu of the first event through two services, and moves each
 * step on when a local broadcast arrives. onCreate shows a non-cancelable loading dialog and
 * starts the events service. A "REFRESH_EVENTS" broadcast starts the menu service for the first
 * stored event. A "REFRESH_HOME_MENU" broadcast then clears earlier screens, saves that event as
 * selected and opens either the home screen or a forced password change. If no event is stored at
 * either step, the loading dialog closes and a retry/cancel alert appears, and retry restarts the
 * whole chain.
 */
package br.com.qx3.sunset.view;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.service.firebase.event.FirebaseServiceEvents;
import br.com.qx3.sunset.service.firebase.menu.FirebaseServiceMenu;
import br.com.qx3.sunset.utils.ActivityUtils;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.view.change_password.ViewChangePassword;
import br.com.qx3.sunset.view.fragment.home.ViewHome;

import java.util.List;

public class ViewEvents extends AppCompatActivity {

    /**
     * Read at each step for the stored event list, and used to save the chosen event's id.
     */
    private ControllerEvent controllerEvent;
    /**
     * Holds only the latest loading dialog, because openLoading replaces the reference on each
     * call and closeLoading dismisses just that one.
     */
    private ProgressDialog progressDialog;

    /**
     * Runs when the events step reports back, and starts the menu step.
     */
    private BroadcastReceiver receiverRefreshView = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMenu();
        }
    };

    /**
     * Runs when the menu step reports back, and finishes the selection.
     */
    private BroadcastReceiver receiverRefreshMenu = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setEvents();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsUtils.registerStartScreen(this, getString(R.string.screen_events));

        // Created before the receivers are registered and before loadEvents, because both of them
        // read events through it.
        controllerEvent = new ControllerEvent(this);

        // Receivers exist from onCreate to onDestroy, so a step that ends while the activity is
        // stopped still moves the load on.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(receiverRefreshView, new IntentFilter("REFRESH_EVENTS"));

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(receiverRefreshMenu, new IntentFilter("REFRESH_HOME_MENU"));

        // Starts the first step of the chain.
        loadEvents();
    }


    /**
     * The dialog cannot be cancelled by back or by an outside tap, so it stays up until
     * closeLoading runs.
     */
    private void openLoading(String title) {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(title);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
    }

    private void closeLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Also the retry path, which opens a fresh dialog each time.
     */
    private void loadEvents() {
        openLoading(getString(R.string.message_wait_loading));
        Intent service = new Intent(this, FirebaseServiceEvents.class);
        startService(service);
    }

    /**
     * Only the first event is used, and its id is passed to the menu service as "PARAM_EVENT_ID".
     */
    private void loadMenu() {
        Event event = getCurrentEvent();
        if (event != null) {
            Intent service = new Intent(this, FirebaseServiceMenu.class);
            service.putExtra("PARAM_EVENT_ID", event.eventId);
            startService(service);
        } else {
            closeLoading();
            openAlertTryRequest();
        }
    }

    private void setEvents() {
        // Does nothing when ActivityUtils.activityDestroyed reports this activity as destroyed.
        if (!ActivityUtils.activityDestroyed(this)) {
            Event event = getCurrentEvent();
            if (event != null) {
                // finishAffinity closes this activity and those below it in the task, and the
                // "FINISH_ACTIVITY" broadcast asks other receivers registered for it to close as
                // well, so the next screen starts as the only one.
                ActivityCompat.finishAffinity(this);

                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("FINISH_ACTIVITY"));

                // Saved before the next screen starts, so that screen finds the selected event
                // already stored.
                controllerEvent.saveSelectedEvent(event.eventId);

                ControllerUser controllerUser = new ControllerUser(this);
                // The extra marks the password change as forced, so that screen goes on to home
                // after a successful change.
                if (controllerUser.forceChangePassword()) {
                    Intent intent = new Intent(this, ViewChangePassword.class);
                    intent.putExtra("PARAM_FORCE_CHANGE_PASSWORD", true);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, ViewHome.class));
                }
            } else {
                closeLoading();
                openAlertTryRequest();
            }
        }
    }

    private Event getCurrentEvent() {
        List<Event> events = controllerEvent.getEvents();
        // Returns null for a null or empty list, e.g. a list of three events yields the first one.
        return events != null && events.size() > 0 ? events.get(0) : null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the two registrations in onCreate, and closing the dialog keeps it from
        // outliving the activity's window.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverRefreshView);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverRefreshMenu);
        closeLoading();
    }

    /**
     * Non-cancelable, so the user must choose either retry or cancel.
     */
    private void openAlertTryRequest() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.message_events_fail)
                .setPositiveButton(R.string.message_try, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        loadEvents();
                    }
                })
                .setNegativeButton(R.string.message_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Cancel clears this task's activities, tells other receivers to close,
                        // and then finishes this activity.
                        ActivityCompat.finishAffinity(ViewEvents.this);
                        LocalBroadcastManager.getInstance(ViewEvents.this).sendBroadcast(new Intent("FINISH_ACTIVITY"));
                        finish();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
