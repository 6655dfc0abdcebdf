/*
 * Registers a social-network profile with the API as a background task behind a cancellable
 * progress dialog. doInBackground posts the profile fields to the caller's URL. onPostExecute
 * reads ErrorMessage and Result from the reply and reports one outcome to LoginServiceResult:
 * authentication failed, no connection, or successRegisterUserSocialNetwork with the same profile.
 * It then dismisses the dialog.
 */
package br.com.qx3.sunset.service.register;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.RequestMessage;
import br.com.qx3.sunset.model.UserSocialNetwork;
import br.com.qx3.sunset.service.login.LoginServiceResult;
import br.com.qx3.sunset.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterUserSocialNetworkService extends AsyncTask<String, Void, RequestMessage> {

    private LoginServiceResult loginServiceResult;
    private ProgressDialog dialogLoading;
    private Context context;
    /**
     * Profile given at construction. It supplies every posted field and is returned as-is on
     * success.
     */
    private UserSocialNetwork userSocialNetwork;

    public RegisterUserSocialNetworkService(LoginServiceResult loginServiceResult, Context context, UserSocialNetwork userSocialNetwork) {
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
        // Only the first parameter, the registration URL, is read.
        String url = parameters[0];
        RequestMessage requestMessage = null;

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("SocialId", userSocialNetwork.userSocialId));
            nameValuePairs.add(new BasicNameValuePair("SocialEmail", userSocialNetwork.email));
            nameValuePairs.add(new BasicNameValuePair("SocialName", userSocialNetwork.getFullName()));
            nameValuePairs.add(new BasicNameValuePair("Type", String.valueOf(userSocialNetwork.socialType)));
            nameValuePairs.add(new BasicNameValuePair("ProfileUrl", userSocialNetwork.profileUrl));
            nameValuePairs.add(new BasicNameValuePair("PictureUrl", userSocialNetwork.pictureUrl));

            requestMessage = RequestUtils.postData(context, url, null, nameValuePairs);
            if (requestMessage == null) {
                return null;
            }

        } catch (Exception e) {
            // If building the fields or posting throws, requestMessage stays null, so
            // onPostExecute reports noConnection.
            e.printStackTrace();
        }

        return requestMessage;
    }

    @Override
    protected void onPostExecute(RequestMessage requestMessage) {
        super.onPostExecute(requestMessage);

        if (isCancelled()) {
            loginServiceResult.onCancelled();

        } else if (requestMessage == null || TextUtils.isEmpty(requestMessage.result)) {
            loginServiceResult.noConnection();

        } else {
            String message = null;
            boolean success = false;
            try {
                JSONObject jsonObject = new JSONObject(requestMessage.result);
                if (!jsonObject.isNull("ErrorMessage")) {
                    message = jsonObject.getString("ErrorMessage");
                }
                // A missing or non-boolean Result throws and leaves success false. Any
                // ErrorMessage read just before is kept: {"ErrorMessage":"x"} with no Result still
                // reaches authenticationFailed("x").
                success = jsonObject.getBoolean("Result");

            } catch (Exception e) {
                e.printStackTrace();
            }

            // An error message wins over Result. Text "null" counts as no error, so
            // {"ErrorMessage":"null","Result":true} succeeds.
            if (!TextUtils.isEmpty(message) && !message.equals("null")) {
                loginServiceResult.authenticationFailed(message);

            } else if (!success) {
                // Covers Result false as well as an unparseable body. Both are reported as
                // noConnection.
                loginServiceResult.noConnection();

            } else {
                loginServiceResult.successRegisterUserSocialNetwork(userSocialNetwork);
            }
        }

        // Runs after every branch above, so the dialog is dismissed whatever the outcome.
        closeLoading();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        loginServiceResult.onCancelled();
        closeLoading();
    }

    private void createLoading(Context context) {
        dialogLoading = new ProgressDialog(context);
        // This dialog shows the generic loading text, not the login text the login tasks use.
        dialogLoading.setMessage(context.getString(R.string.message_loading));
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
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
