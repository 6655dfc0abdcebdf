/*
 * Delegates the connectivity check unchanged to NetworkUtils.isNetworkAvailable.
 */
package br.com.qx3.sunset.utils;

import android.content.Context;

public class ConnectionUtils {

    public static boolean isConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
