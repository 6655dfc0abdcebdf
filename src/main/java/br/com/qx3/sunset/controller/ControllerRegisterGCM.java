package br.com.qx3.sunset.controller;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import br.com.qx3.sunset.service.register.ServiceRegisterDevice;

/**
 * Push registration: sends the Firebase token through ServiceRegisterDevice.
 */
public class ControllerRegisterGCM extends ControllerDefault {

    private static final String PREF_REGISTRATION_ID = "registration_id_v3";

    public ControllerRegisterGCM(Context context) {
        super(context);
    }

    public void startRegisterDeviceService(Activity activity) {
        ServiceRegisterDevice.registerDevice(activity);
    }

    /**
     * Forgets the sent token, so the device registers again after the next login.
     */
    public void unregister() {
        getSharedPreferencesEditor().remove(PREF_REGISTRATION_ID).apply();
    }

    /**
     * The telephony device id (READ_PHONE_STATE), or ANDROID_ID where that is not available.
     */
    public String getDeviceID() {
        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }
}
