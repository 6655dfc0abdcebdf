/*
 * Sends the Firebase notification token, the device id and a platform code to the API on a new
 * background thread. It stores the token in shared preferences once the server accepts it. A send
 * happens only when Play Services are available, a token exists, a user is stored, and no token
 * was saved before. After one accepted registration, later calls send nothing.
 */
package br.com.qx3.sunset.service.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.ControllerPlayServices;
import br.com.qx3.sunset.controller.ControllerRegisterGCM;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.RequestMessage;
import br.com.qx3.sunset.utils.ApiUtils;
import br.com.qx3.sunset.utils.RequestUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ServiceRegisterDevice {

    /**
     * Preference key under which the accepted token is stored. While it holds a value,
     * registerDevice makes no request.
     */
    private static final String PREF_REGISTRATION_ID = "registration_id_v3";

    public static void registerDevice(@NonNull Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Without Play Services the whole run is skipped and nothing is stored.
                if (new ControllerPlayServices().availablePlayServices(context)) {

                    String registrationId = getRegistrationId(context);

                    ControllerUser controllerUser = new ControllerUser(context);
                    String newRgId = FirebaseInstanceId.getInstance().getToken();
                    // Example: token present, user stored, no saved id, so it sends. Any saved id,
                    // missing user or empty token skips the request.
                    boolean toSend = !TextUtils.isEmpty(newRgId) && controllerUser.existUser() && TextUtils.isEmpty(registrationId);

                    if (toSend) {
                        String url = ApiUtils.getApiPath(context) + context.getString(R.string.api_register_device);

                        List<NameValuePair> nameValuePairs = new ArrayList<>();
                        ControllerRegisterGCM controllerRegisterGCM = new ControllerRegisterGCM(context);
                        nameValuePairs.add(new BasicNameValuePair("NotificationToken", newRgId));
                        nameValuePairs.add(new BasicNameValuePair("DeviceId", controllerRegisterGCM.getDeviceID()));
                        nameValuePairs.add(new BasicNameValuePair("Platform", String.valueOf(2)));
                        // The stored user's token authorizes the request, so registration must
                        // follow login.
                        RequestMessage requestMessage = RequestUtils.registerDevice(context, url, controllerUser.getToken(), nameValuePairs);

                        if (requestMessage != null && !TextUtils.isEmpty(requestMessage.result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(requestMessage.result);
                                // A missing key throws, is swallowed, and leaves the token
                                // unsaved, so a later call retries.
                                String erroMessage = jsonObject.getString("ErrorMessage");
                                int status = jsonObject.getInt("Status");

                                // The error is compared with "null" as text too. The token is
                                // saved only for an empty or "null" error together with Status 0.
                                if ((TextUtils.isEmpty(erroMessage) || erroMessage.equals("null")) && status == 0) {
                                    setRegistrationId(context, newRgId);
                                }

                            } catch (Exception ignored) {}
                        }
                    }
                }
            }

        }).start();
    }

    private static String getRegistrationId(@NonNull Context context) {
        return ControllerDefault.getSharedPreferences(context).getString(PREF_REGISTRATION_ID, null);
    }

    private static void setRegistrationId(@NonNull Context context, @NonNull String registrationId) {
        SharedPreferences sharedPreferences = ControllerDefault.getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREF_REGISTRATION_ID, registrationId);
        editor.apply();
    }
}
