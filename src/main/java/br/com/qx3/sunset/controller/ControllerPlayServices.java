/*
 * Reports whether Google Play services is present and usable on the device, using
 * GoogleApiAvailability.
 */
package br.com.qx3.sunset.controller;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class ControllerPlayServices {
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 112;


    public ControllerPlayServices() {
    }


    public boolean availablePlayServices(Context context) {
        boolean result = false;
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();

        if (googleAPI != null) {
            int status = googleAPI.isGooglePlayServicesAvailable(context);

            // Any status other than SUCCESS, such as missing or outdated services, gives false.
            if (status == ConnectionResult.SUCCESS) {
                result = true;
            }
        }

       return result;
    }
}
