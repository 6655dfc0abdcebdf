// Stand-in for the UpdateChecker library: the store always answers that the installed version is current.
package com.rampo.updatechecker;

import android.app.Activity;

public class UpdateChecker {

    private static UpdateCheckerResult result;
    private static String version;

    public UpdateChecker(Activity activity, UpdateCheckerResult result) {
        UpdateChecker.result = result;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = null;
        }
    }

    public static void start() {
        result.returnUpToDate(version);
    }

    public static void showNotification() {
    }
}
