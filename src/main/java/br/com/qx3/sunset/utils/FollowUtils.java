/*
 * Builds Follow records from a Profile and hands them to the send or delete service, which
 * receives the Follow under the "PARAM_FOLLOW" extra. Both service methods only start the service
 * and return.
 */
package br.com.qx3.sunset.utils;

import android.app.Activity;
import android.content.Intent;

import br.com.qx3.sunset.model.follow.Follow;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.service.firebase.follow.FirebaseServiceDeleteFollow;
import br.com.qx3.sunset.service.firebase.follow.FirebaseServiceSendFollow;

import java.util.Calendar;

public class FollowUtils {

    public static void sendFollow(Activity activity, Follow follow) {

        Intent intent = new Intent(activity, FirebaseServiceSendFollow.class);
        intent.putExtra("PARAM_FOLLOW", follow);

        activity.startService(intent);
    }

    public static void removeFollow(Activity activity, Follow follow) {

        Intent intent = new Intent(activity, FirebaseServiceDeleteFollow.class);
        intent.putExtra("PARAM_FOLLOW", follow);

        activity.startService(intent);
    }

    /**
     * The follow date is the current time in milliseconds, formatted by DateUtils when the Follow
     * is built, not when it is sent.
     */
    public static Follow getFollow(Profile profile, String parentType) {
        Follow follow = new Follow();
        follow.parentId = profile.userId;
        follow.parentName = profile.name;
        follow.parentType = parentType;

        follow.date = DateUtils.convertDateTimeToString(Calendar.getInstance().getTime().getTime());

        return follow;
    }
}
