/*
 * Activity transition hook whose empty body makes every call a no-op.
 */
package br.com.qx3.sunset.utils;

import android.app.Activity;

public class AnimationUtils {

    public static void animTransition(Activity activity) {
    }

}
