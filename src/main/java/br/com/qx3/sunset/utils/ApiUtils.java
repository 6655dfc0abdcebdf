/*
 * Reads the API path from string resources through the given context.
 */
package br.com.qx3.sunset.utils;

import android.content.Context;

import br.com.qx3.sunset.R;

public class ApiUtils {

    public static String getApiPath(Context context) {
        return context.getString(R.string.api_path);
    }

}
