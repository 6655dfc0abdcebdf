/*
 * Activity with no layout of its own: it asks the user to confirm cancelling a reservation and
 * sends the cancellation to the API. Yes calls cancel, which posts the scheduleId from the intent
 * through RequestCancelReservation. No, or dismissing the dialog, just finishes. Each result
 * callback ends in openResult, which shows an optional toast and then finishes the activity,
 * except onCancelled, which finishes silently. On success the reservation is also deleted from
 * local storage, so the meeting center list drops it when it resumes.
 */
package br.com.qx3.sunset.view.fragment.my_schedule.meeting_center;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.reservation.ControllerReservation;
import br.com.qx3.sunset.service.request.RequestCancelReservation;
import br.com.qx3.sunset.service.result.ResultCancelReservation;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.ApiUtils;
import br.com.qx3.sunset.utils.ViewUtils;

public class ViewCancelReservation extends Activity implements ResultCancelReservation {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with analytics before the dialog opens.
        AnalyticsUtils.registerStartScreen(this, getString(R.string.screen_cancel_reservations));
        init();
    }

    private void init() {
        openAlert();
    }

    private void openAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.message_cancel_schedule_title));
        builder.setMessage(getString(R.string.message_cancel_schedule_message));
        // The request starts only after the user confirms.
        builder.setPositiveButton(getString(R.string.message_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                cancel();
            }
        });
        builder.setNegativeButton(getString(R.string.message_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        // Back press or a tap outside the dialog closes the activity, so a bare activity with no
        // dialog is not left open.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        final AlertDialog ad = builder.create();
        ad.show();
    }

    private void cancel() {
        // The id comes from the "scheduleId" extra that the meeting center fragment sets; it is
        // appended directly to the cancellation endpoint.
        final String scheduleId = getIntent().getStringExtra("scheduleId");
        final String url = ApiUtils.getApiPath(this) + getString(R.string.api_cancel_reservation) + scheduleId;
        // The wait message is shown while the request runs; results come back through the
        // callbacks in this class.
        new RequestCancelReservation(this, getString(R.string.message_wait_cancel_reservation), this, scheduleId).execute(url);
    }

    @Override
    public void onCancelSuccess(String reservationId) {
        ControllerReservation controllerReservation = new ControllerReservation(this);
        // Removes the cancelled reservation from local storage using the id the request returned.
        controllerReservation.deleteReservation(reservationId);

        openResult(getString(R.string.message_cancel_reservation_success));
    }

    @Override
    public void noConnection() {
        openResult(getString(R.string.message_no_connection));
    }

    @Override
    public void onError(String message) {
        // A null or empty server message falls back to the generic error text.
        if (TextUtils.isEmpty(message)) {
            openResult(getString(R.string.message_on_erro));
        } else {
            openResult(message);
        }
    }

    @Override
    public void onCancelled() {
        finish();
    }

    @Override
    public void unauthorized() {
        openResult(getString(R.string.message_on_erro));
    }

    @Override
    public void finishSave(int type) {
        openResult(getString(R.string.message_cancel_reservation_success));
    }

    @Override
    public void withoutUpdate() {
        openResult(getString(R.string.message_on_erro));
    }

    /**
     * An empty message skips the toast, but the activity still finishes.
     */
    private void openResult(String message) {
        if (!TextUtils.isEmpty(message)) {
            ViewUtils.openToast(this, message);
        }
        finish();
    }
}
