/*
 * Sends a DELETE request for one reservation on an AsyncTask and reports the outcome to a
 * ResultCancelReservation. execute receives the URL, and doInBackground sends it with the stored
 * user token. onPostExecute sorts the reply into no connection, unauthorized, server error or a
 * parsed Result, then closes the optional loading dialog. The JSON envelope handling matches
 * RequestParent, which this class does not extend; that base only issues POST or GET.
 */
package br.com.qx3.sunset.service.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.RequestMessage;
import br.com.qx3.sunset.service.result.ResultCancelReservation;
import br.com.qx3.sunset.utils.RequestUtils;

import org.json.JSONObject;

public class RequestCancelReservation extends AsyncTask<String, Void, RequestMessage> {

    protected Activity activity;
    private ResultCancelReservation resultCancelReservation;
    private ProgressDialog dialogLoading;
    private String messageLoading;
    private ControllerUser controllerUser;
    /**
     * Handed back through onCancelSuccess so the caller knows which reservation was removed.
     */
    private String reservationId;

    public RequestCancelReservation(Activity activity, String messageLoading,
                                    ResultCancelReservation resultCancelReservation, String reservationId) {
        this.resultCancelReservation = resultCancelReservation;
        this.activity = activity;
        this.messageLoading = messageLoading;
        this.controllerUser = new ControllerUser(activity);
        this.reservationId = reservationId;

        // Without a message no dialog is created, and openLoading and closeLoading then do
        // nothing.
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
        // The URL is the first argument to execute; calling execute with no arguments throws here.
        String url = params[0];

        return RequestUtils.deleteData(url, controllerUser.getToken());
    }

    @Override
    protected void onPostExecute(RequestMessage requestMessage) {
        super.onPostExecute(requestMessage);

        if (isCancelled()) {
            onCancelled();
        } else if (requestMessage == null) {
            // A null RequestMessage from deleteData is reported as no connection.
            noConnection();
        } else if (requestMessage.statusCode == RequestParent.CODE_UNAUTHORIZED) {
            unauthorized();
        } else {
            try {

                // The body must be a JSON object with ErrorMessage, Status and Result. Non-JSON
                // text or a missing key throws and ends in onError(null).
                JSONObject jsonObject = new JSONObject(requestMessage.result);

                String errorMessage = jsonObject.getString("ErrorMessage");
                int status = jsonObject.getInt("Status");
                String r = jsonObject.getString("Result");

                // Any nonzero Status passes the server's ErrorMessage on, even when Result holds
                // data.
                if (status != 0) {
                    onError(errorMessage);
                } else {
                    postResult(r);
                }

            } catch (Exception e) {
                onError(null);
            }
        }

        // Runs after every branch, so the dialog closes whatever the outcome.
        closeLoading();
    }

    protected void noConnection() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultCancelReservation.noConnection();
            }
        });
    }

    protected void unauthorized() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultCancelReservation.unauthorized();
            }
        });
    }

    protected void onError(final String errorMessage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultCancelReservation.onError(errorMessage);
            }
        });
    }

    protected void postResult(final String result) {
        // getString yields the text "null" for a JSON null, so an empty Result and a null Result
        // both lead to withoutUpdate.
        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            try {
                // This runs on the UI thread from onPostExecute, so the callbacks here are called
                // directly. Only "true", in any letter case, means success; "false" or "1" calls
                // onError(null).
                Boolean r = Boolean.valueOf(result);

                if (r) {
                    resultCancelReservation.onCancelSuccess(reservationId);
                } else {
                    resultCancelReservation.onError(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                onError(null);
            }
        } else {
            resultCancelReservation.withoutUpdate();
        }
    }

    // region Loading
    private void createLoading() {
        dialogLoading = new ProgressDialog(activity);
        dialogLoading.setMessage(messageLoading);
        // Touching outside does not close the dialog, but the back key still cancels it, which
        // cancels the task with interruption.
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                RequestCancelReservation.this.cancel(true);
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
            dialogLoading.dismiss();
            dialogLoading.cancel();
        }
    }
    // endregion
}
