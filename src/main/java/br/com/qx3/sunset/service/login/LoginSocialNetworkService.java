/*
 * Logs in with a social-network profile as a background task behind a cancellable progress dialog.
 * doInBackground checks whether the profile's email is known to the API for the build's tenant.
 * When the check reply has Status 0 and Result true, it posts the profile fields to the caller's
 * URL; otherwise it returns a marker reply. onPostExecute turns the reply into one
 * LoginServiceResult callback and then closes the dialog. An unknown user is handed back with the
 * same UserSocialNetwork so the caller can register it, and a successful login is reported with
 * fromSocialNetwork set to true.
 */
package br.com.qx3.sunset.service.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.RequestMessage;
import br.com.qx3.sunset.model.UserSocialNetwork;
import br.com.qx3.sunset.model.user.User;
import br.com.qx3.sunset.utils.ApiUtils;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.RequestUtils;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginSocialNetworkService extends AsyncTask<String, Void, RequestMessage> {

    /**
     * Marker status placed on a locally built reply when the user is unknown. Any reply with this
     * statusCode is routed to userSocialNetworkNotExist.
     */
    private static final int CODE_USER_NOT_EXIST = 401;

    private LoginServiceResult loginServiceResult;
    private ProgressDialog dialogLoading;
    private Context context;
    /**
     * Profile given at construction. It supplies the check email and every posted field, and it is
     * passed back unchanged in the not-exist callback.
     */
    private UserSocialNetwork userSocialNetwork;

    public LoginSocialNetworkService(LoginServiceResult loginServiceResult, Context context, UserSocialNetwork userSocialNetwork) {
        this.loginServiceResult = loginServiceResult;
        this.context = context;
        this.userSocialNetwork = userSocialNetwork;
        createLoading(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        openLoading();
    }

    @Override
    protected RequestMessage doInBackground(String... parameters) {
        // Only the first parameter is read, the login URL; all user data comes from the
        // userSocialNetwork field.
        String url = parameters[0];

        RequestMessage requestMessage;
        int status;
        boolean r;

        try {
            // The email is URL-encoded and the tenant id appended as given; the "&tenantId=" suffix
            // relies on the check path already starting a query string.
            String urlCheckUser = ApiUtils.getApiPath(context) + context.getString(R.string.api_check_login) + URLEncoder.encode(userSocialNetwork.email, "UTF-8") + "&tenantId=" + BuildConfigUtils.getTenantId(context);
            requestMessage = RequestUtils.getData(context, urlCheckUser, null);
            // A null reply from getData means the request itself failed, and onPostExecute turns
            // it into noConnection.
            if (requestMessage == null) {
                return null;
            }

            JSONObject jsonObject = new JSONObject(requestMessage.result);
            status = jsonObject.getInt("Status");
            r = jsonObject.getBoolean("Result");

        } catch (Exception e) {
            return null;
        }

        // Example: {"Status":0,"Result":true} leads to the profile post below; any other Status,
        // or Result false, leads to the 401 marker.
        boolean userExist = status == 0 && r;

        if (userExist) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // The same six field names are posted by RegisterUserSocialNetworkService.
            nameValuePairs.add(new BasicNameValuePair("SocialId", userSocialNetwork.userSocialId));
            nameValuePairs.add(new BasicNameValuePair("SocialEmail", userSocialNetwork.email));
            nameValuePairs.add(new BasicNameValuePair("SocialName", userSocialNetwork.getFullName()));
            nameValuePairs.add(new BasicNameValuePair("Type", String.valueOf(userSocialNetwork.socialType)));
            nameValuePairs.add(new BasicNameValuePair("ProfileUrl", userSocialNetwork.profileUrl));
            nameValuePairs.add(new BasicNameValuePair("PictureUrl", userSocialNetwork.pictureUrl));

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

        // This branch is reached only if the task was cancelled without AsyncTask routing to
        // onCancelled; the dialog is still closed at the end.
        if (isCancelled()) {
            loginServiceResult.onCancelled();

        } else if (requestMessage == null) {
            loginServiceResult.noConnection();

        } else if (requestMessage.statusCode == CODE_USER_NOT_EXIST) {
            loginServiceResult.userSocialNetworkNotExist(userSocialNetwork);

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
                // Unlike the other branches this one returns early, so the dialog is dismissed
                // here as well.
                loginServiceResult.noConnection();
                closeLoading();
                return;
            }

            // An ErrorMessage of "null" as text counts as no error; any other non-empty message is
            // reported as an authentication failure.
            if (!TextUtils.isEmpty(message) && !message.equals("null")) {
                loginServiceResult.authenticationFailed(message);

            } else if (!userIsValid(user)) {
                // Requires userInfo.userId and a token. A reply with neither an error nor a usable
                // User is reported as noConnection.
                loginServiceResult.noConnection();

            } else {
                loginServiceResult.success(user, true);
            }
        }

        // Closed after the callback, so the dialog is still up while the callback runs.
        closeLoading();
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
                // Cancelling the dialog, for example with the back key, cancels the task; touching
                // outside does not, as set above.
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
