/*
 * Checks runtime permissions and reports every permission as granted below API 23, where
 * permissions are granted at install time.
 */
package br.com.qx3.sunset.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtils {

    public static boolean authorizedPermission(Context context, String permission){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        boolean granted = (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        return granted;
    }

    public static boolean authorizedPermissions(Context context, String[] permissions){
        boolean granted = true;
        // A null or empty array also counts as granted; otherwise the loop stops at the first
        // denied permission and returns false.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions == null || permissions.length <= 0)
            return granted;

        for (String permission: permissions) {
            granted = (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);

            if (!granted)
                break;
        }
        return granted;
    }

}
