/*
 * Base AsyncTask for JSON API calls. execute receives the URL, and doInBackground sends a POST
 * with the stored form pairs, or a GET when there are none, both carrying the user's token.
 * onPostExecute sorts the reply: null goes to noConnection, HTTP 401 to unauthorized, a nonzero
 * Status to onError with the server's ErrorMessage, and a zero Status passes Result to postResult.
 * Subclasses supply these four hooks. An optional ProgressDialog shows from onPreExecute to the
 * end of onPostExecute.
 */
package br.com.qx3.sunset.service.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.RequestMessage;
import br.com.qx3.sunset.utils.RequestUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public abstract class RequestParent extends AsyncTask<String, Void, RequestMessage> {

    protected Activity activity;

    private ProgressDialog dialogLoading;
    private String messageLoading;
    private ControllerUser controllerUser;
    private List<NameValuePair> nameValuePairs;

    /**
     * HTTP status for unauthorized; the standalone request tasks in this package also check it.
     */
    public static final int CODE_UNAUTHORIZED = 401;

    /**
     * The pair list fixes the method for the task's lifetime: null means GET, and any list, even
     * an empty one, means POST.
     */
    public RequestParent(Activity activity, String messageLoading, List<NameValuePair> nameValuePairs) {
        this.messageLoading = messageLoading;
        this.activity = activity;
        this.nameValuePairs = nameValuePairs;
        this.controllerUser = new ControllerUser(activity);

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

        RequestMessage requestMessage;
        if (nameValuePairs != null) {
            requestMessage = RequestUtils.postData(activity, url, controllerUser.getToken(), nameValuePairs);
        } else {
            requestMessage = RequestUtils.getData(activity, url, controllerUser.getToken());
        }

        return requestMessage;
    }

    @Override
    protected void onPostExecute(RequestMessage requestMessage) {
        super.onPostExecute(requestMessage);

        if (isCancelled()) {
            onCancelled();
        } else if (requestMessage == null) {
            noConnection();
        } else if (requestMessage.statusCode == CODE_UNAUTHORIZED) {
            unauthorized();
        } else {
            try {

                // A body that is not JSON, or that lacks ErrorMessage, Status or Result, throws
                // and ends in onError(null).
                JSONObject jsonObject = new JSONObject(requestMessage.result);

                String errorMessage = jsonObject.getString("ErrorMessage");
                int status = jsonObject.getInt("Status");
                String r = jsonObject.getString("Result");

                if (status != 0) {
                    onError(errorMessage);
                } else {
                    postResult(r);
                }

            } catch (Exception e) {
                // Also catches exceptions thrown by a subclass's postResult, since that call runs
                // inside this try.
                onError(null);
            }
        }

        closeLoading();
    }

    /**
     * These hooks are called from onPostExecute on the UI thread. The subclasses here still wrap
     * their callbacks in runOnUiThread, which then runs them at once.
     */
    protected abstract void onError(String errorMessage);

    protected abstract void unauthorized();

    protected abstract void postResult(String result);

    protected abstract void noConnection();

    // region Loading
    private void createLoading() {
        dialogLoading = new ProgressDialog(activity);
        dialogLoading.setMessage(messageLoading);
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling the dialog, for example with the back key, cancels the task with
                // interruption.
                RequestParent.this.cancel(true);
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
