/*
 * Tests whether an app is installed by asking PackageManager for its package info;
 * appLinkedInInstalled applies this to one fixed package id.
 */
package br.com.qx3.sunset.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApplicationsUtils {

    private static boolean appInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean appInstalled;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    public static boolean appLinkedInInstalled(Context context) {
        return appInstalled(context, "com.linkedin.android");
    }

}
