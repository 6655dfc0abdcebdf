/*
 * Reports each screen view and each user action to Crashlytics Answers and Firebase Analytics
 * after writing it to logcat. The two public methods call the Answers reporter first and Firebase
 * second. Each reporter catches its own exceptions, so one failing back end neither stops the
 * other nor reaches the caller.
 */
package br.com.qx3.sunset.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsUtils {

    // SCREENS
    public static void registerStartScreen(Activity activity, String screenName) {
        Log.d("SCREEN", screenName);
        registerStartScreenFabric(screenName);
        registerStartScreenGoogleAnalytics(activity, screenName);
    }

    private static void registerStartScreenGoogleAnalytics(Activity activity, String screenName) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            // The screen name is passed both as the screen name and as the screen class override.
            mFirebaseAnalytics.setCurrentScreen(activity, screenName, screenName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void registerStartScreenFabric(String screenName) {
        // Start Screen
        try {
            Answers.getInstance().logContentView(new ContentViewEvent().putContentName(screenName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ACTIONS
    public static void registerAction(Context context, String action) {
        Log.d("ACTION", action);
        registerActionFabric(action);
        registerActionGoogleAnalytics(context, action);
    }

    private static void registerActionFabric(String action) {
        try {
            // Answers gets one custom event for each distinct action text, named by that text.
            Answers.getInstance().logCustom(new CustomEvent(action));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void registerActionGoogleAnalytics(Context context, String itemName) {
        try {
            Bundle params = new Bundle();
            params.putString("action", itemName);
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            // Firebase gets every action under the single event name select_content, so actions
            // differ only by the action parameter.
            mFirebaseAnalytics.logEvent("select_content", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
