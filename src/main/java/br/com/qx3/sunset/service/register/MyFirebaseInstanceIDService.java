package br.com.qx3.sunset.service.register;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Re-registers the device whenever the instance token changes; an empty token is ignored.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Send the new token to the app server.
        if (!TextUtils.isEmpty(refreshedToken)) {
            // The token is not passed on; registerDevice reads it again itself.
            ServiceRegisterDevice.registerDevice(this);
        }
    }
}
