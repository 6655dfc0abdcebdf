/*
 * Posts a reservation request for one schedule slot on an AsyncTask and reports to a
 * ResultScheduleReservation. The reply's Result is parsed into a Schedule with ControllerSchedule
 * and saved locally whatever the Status. The Status, the slot's occupancy and whether the current
 * user is already listed then decide between success, overbooking and error. Unlike RequestParent,
 * which it does not extend, it reads Result even when Status reports failure.
 */
package br.com.qx3.sunset.service.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.scheduling.ControllerSchedule;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.RequestMessage;
import br.com.qx3.sunset.model.scheduling.Schedule;
import br.com.qx3.sunset.model.scheduling.ScheduleUser;
import br.com.qx3.sunset.service.RequestViewResult;
import br.com.qx3.sunset.service.result.ResultScheduleReservation;
import br.com.qx3.sunset.utils.RequestUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class RequestScheduleReservation extends AsyncTask<String, Void, RequestMessage> {

    /**
     * Passed as the option id and parent title when the reply is parsed into a Schedule.
     */
    private Schedule schedule;
    protected Activity activity;
    private ResultScheduleReservation resultScheduleReservation;
    private ProgressDialog dialogLoading;
    private String messageLoading;
    private ControllerUser controllerUser;
    private List<NameValuePair> nameValuePairs;
    /**
     * When true, a full slot is not reported as overbooking, so a request that already asks for
     * the queue ends in onError instead.
     */
    private boolean requestAddQueue;

    public RequestScheduleReservation(Activity activity, String messageLoading,
                                      List<NameValuePair> nameValuePairs, ResultScheduleReservation resultScheduleReservation,
                                      Schedule schedule, boolean requestAddQueue) {
        super();

        this.resultScheduleReservation = resultScheduleReservation;
        this.schedule = schedule;
        this.activity = activity;
        this.messageLoading = messageLoading;
        this.controllerUser = new ControllerUser(activity);
        this.nameValuePairs = nameValuePairs;
        this.requestAddQueue = requestAddQueue;

        if (!TextUtils.isEmpty(messageLoading)) {
            createLoading();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        openLoading();
    }

    @Override
    protected RequestMessage doInBackground(String... params) {
        String url = params[0];

        // Always a POST; unlike RequestParent, a null pair list does not switch to GET.
        return RequestUtils.postData(activity, url, controllerUser.getToken(), nameValuePairs);
    }

    @Override
    protected void onPostExecute(RequestMessage requestMessage) {
        super.onPostExecute(requestMessage);

        if (isCancelled()) {
            onCancelled();
        } else if (requestMessage == null) {
            noConnection();
        } else if (requestMessage.statusCode == RequestParent.CODE_UNAUTHORIZED) {
            unauthorized();
        } else {
            String errorMessage = null;
            try {

                JSONObject jsonObject = new JSONObject(requestMessage.result);

                errorMessage = jsonObject.getString("ErrorMessage");
                int status = jsonObject.getInt("Status");
                String r = jsonObject.getString("Result");

                ControllerSchedule controllerSchedule = new ControllerSchedule(activity);

                // Result is parsed as a schedule object even when Status signals failure. If
                // Result is not a JSON object, the catch passes on the server's ErrorMessage
                // when it was already read.
                JSONObject jSchedule = new JSONObject(r);
                Schedule s = controllerSchedule.parseSchedule(schedule.scheduleOptionId, schedule.parentTitle, jSchedule);

                if (s != null) {
                    // Saved before Status is checked, so the local copy takes the server's counts
                    // even for a refused reservation.
                    controllerSchedule.saveSchedule(s);

                    if (status != 0) {
                        // Example: with a limit of 20, a userCount of 20, the user absent from
                        // scheduleUsers and requestAddQueue false, overbooking(s) is called. If
                        // the user is already listed or this was a queue request, onError receives
                        // the server message instead.
                        if (s.userCount >= s.scheduleLimit && !hasUser(s.scheduleUsers) && !requestAddQueue) {
                            resultScheduleReservation.overbooking(s);
                        } else {
                            onError(errorMessage);
                        }
                    } else {
                        // Success and overbooking callbacks are called directly, since
                        // onPostExecute runs on the UI thread; only the error paths go through
                        // runOnUiThread.
                        resultScheduleReservation.finishSave(RequestViewResult.VIEW_RESERVATION);
                    }
                } else {
                    // parseSchedule returned null, so Status is not examined and the server
                    // message, if one was read, is reported.
                    onError(errorMessage);
                }
            } catch (Exception e) {
                onError(errorMessage);
            }
        }

        closeLoading();
    }

    /**
     * Returns true if any listed user id equals the logged-in user's id; a null list counts as not
     * listed.
     */
    private boolean hasUser(List<ScheduleUser> scheduleUsers) {

        if (scheduleUsers != null) {
            for (ScheduleUser scheduleUser : scheduleUsers) {
                if (controllerUser.getUserId().equals(scheduleUser.userId)) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    private void noConnection() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultScheduleReservation.noConnection();
            }
        });
    }

    private void unauthorized() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultScheduleReservation.unauthorized();
            }
        });
    }

    private void onError(final String errorMessage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultScheduleReservation.onError(errorMessage);
            }
        });
    }

    // region Loading
    private void createLoading() {
        dialogLoading = new ProgressDialog(activity);
        dialogLoading.setMessage(messageLoading);
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling the dialog both stops the task and closes the activity that started
                // it.
                RequestScheduleReservation.this.cancel(true);
                RequestScheduleReservation.this.activity.finish();
            }
        });
    }

    private void openLoading() {
        if (dialogLoading != null) {
            dialogLoading.show();
        }
    }

    private void closeLoading() {
        if (dialogLoading != null && dialogLoading.isShowing()) {
            // Only dismisses the dialog; Dialog.cancel would fire the cancel listener above and
            // finish the activity.
            dialogLoading.dismiss();
        }
    }
    // endregion
}
