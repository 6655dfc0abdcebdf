/*
 * Runs a username-and-password login as a background task behind a cancellable progress dialog.
 * doInBackground first asks the API whether the user name exists. Only when that check replies
 * with Status 0 and Result true does it post the credentials to the caller's URL; otherwise it
 * returns a marker reply. onPostExecute runs on the main thread, closes the dialog and turns the
 * reply into one LoginServiceResult callback: no connection, user missing, authentication failed
 * with the server's message, or success with the parsed User. Cancelling the dialog cancels the
 * task.
 */
package br.com.qx3.sunset.service.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.RequestMessage;
import br.com.qx3.sunset.model.user.User;
import br.com.qx3.sunset.utils.ApiUtils;
import br.com.qx3.sunset.utils.RequestUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginService extends AsyncTask<String, Void, RequestMessage> {

    /**
     * Marker status set on a locally built RequestMessage when the check says the user is absent.
     * onPostExecute maps any reply with this statusCode to userNotExist, so a posted login reply
     * carrying the same code takes that branch too.
     */
    private static final int CODE_USER_NOT_EXIST = 401;

    private LoginServiceResult loginServiceResult;
    private ProgressDialog dialogLoading;
    private Context context;

    public LoginService(LoginServiceResult loginServiceResult, Context context) {
        this.loginServiceResult = loginServiceResult;
        this.context = context;
        // The dialog and its cancel listener exist before execute() is called. An AsyncTask runs
        // only once, so each login attempt needs a new instance.
        createLoading(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        openLoading();
    }

    @Override
    protected RequestMessage doInBackground(String... parameters) {
        // Precondition: execute(url, userName, password) in this order. Fewer than three arguments
        // throws here, on the background thread.
        String url = parameters[0];
        String userName = parameters[1];
        String passWord = parameters[2];

        RequestMessage requestMessage;
        int status;
        boolean r;

        try {
            // The user name is appended to the check path, percent-encoded.
            String urlCheckUser = ApiUtils.getApiPath(context) + context.getString(R.string.api_check_login) + Uri.encode(userName);
            requestMessage = RequestUtils.getData(context, urlCheckUser, null);
            if (requestMessage == null) {
                return null;
            }

            // A non-JSON body or a missing Status or Result key throws and is caught below. The
            // task then returns null, which onPostExecute reports as noConnection.
            JSONObject jsonObject = new JSONObject(requestMessage.result);
            status = jsonObject.getInt("Status");
            r = jsonObject.getBoolean("Result");

        } catch (Exception e) {
            return null;
        }

        // Example: {"Status":0,"Result":true} posts the login. {"Status":0,"Result":false} or
        // {"Status":1,"Result":true} produces the 401 marker.
        boolean userExist = status == 0 && r;

        if (userExist) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("Password", passWord));
            nameValuePairs.add(new BasicNameValuePair("Login", userName));

            // The check uses the API path, but the login post goes to the URL passed as the first
            // parameter.
            requestMessage = getResultLogin(url, nameValuePairs);

        } else {
            requestMessage = new RequestMessage();
            requestMessage.statusCode = CODE_USER_NOT_EXIST;
        }

        return requestMessage;
    }

    private RequestMessage getResultLogin(String url, List<NameValuePair> nameValuePairs) {
        return RequestUtils.postData(context, url, null, nameValuePairs);
    }

    @Override
    protected void onPostExecute(RequestMessage requestMessage) {
        super.onPostExecute(requestMessage);

        // Closed before branching so every outcome below, including the early return in the catch,
        // leaves the dialog dismissed.
        closeLoading();

        if (isCancelled()) {
            loginServiceResult.onCancelled();

        } else if (requestMessage == null) {
            loginServiceResult.noConnection();

        } else if (requestMessage.statusCode == CODE_USER_NOT_EXIST) {
            loginServiceResult.userNotExist();

        } else {

            Gson gson = new Gson();
            String message = null;
            User user = null;
            try {
                JSONObject jsonObject = new JSONObject(requestMessage.result);
                if (!jsonObject.isNull("ErrorMessage")) {
                    message = jsonObject.getString("ErrorMessage");
                }
                if (!jsonObject.isNull("Result")) {
                    user = gson.fromJson(jsonObject.getString("Result"), User.class);
                }
            } catch (Exception ignored) {
                loginServiceResult.noConnection();
                return;
            }

            // The literal text "null" is treated like an empty message, so only a real error
            // string reaches authenticationFailed.
            if (!TextUtils.isEmpty(message) && !message.equals("null")) {
                loginServiceResult.authenticationFailed(message);

            } else if (!userIsValid(user)) {
                loginServiceResult.noConnection();

            } else {
                loginServiceResult.success(user, false);
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        loginServiceResult.onCancelled();
        closeLoading();
    }

    private boolean userIsValid(User user) {
        return user != null &&
                user.userInfo != null &&
                !TextUtils.isEmpty(user.userInfo.userId) &&
                !TextUtils.isEmpty(user.token);
    }

    private void createLoading(Context context) {
        dialogLoading = new ProgressDialog(context);
        dialogLoading.setMessage(context.getString(R.string.login_connecting));
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel(true) marks the task cancelled, so AsyncTask calls onCancelled instead of
                // onPostExecute once doInBackground returns.
                cancel(true);
            }
        });
    }

    private void openLoading() {
        dialogLoading.show();
    }

    private void closeLoading() {
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }
}
