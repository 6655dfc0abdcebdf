/*
 * Reports an activity as unusable when it is null or finishing, or, from API 17 on, already
 * destroyed.
 */
package br.com.qx3.sunset.utils;

import android.app.Activity;
import android.os.Build;

public class ActivityUtils {

    public static boolean activityDestroyed(Activity activity) {
        boolean destroyed = true;
        if (activity != null) {
            // isDestroyed exists only from API 17.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                destroyed = (activity.isFinishing() || activity.isDestroyed());
            } else {
                destroyed = activity.isFinishing();
            }
        }
        return destroyed;
    }

}
