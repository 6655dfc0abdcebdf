/*
 * Builds and posts status-bar notifications through NotificationManagerCompat. openNotification
 * posts an event message under a fixed id and reopens MainActivity when tapped.
 * openNotificationSendFile posts under an id chosen by the caller, with an optional large icon,
 * progress bar and full-screen intent, and opens ViewHome when tapped. Both tint the notification
 * with the event's primary color from ControllerEvent and put the event id in the "eventId" extra.
 */
package br.com.qx3.sunset.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;
import android.text.TextUtils;

import br.com.qx3.sunset.MainActivity;
import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.view.fragment.home.ViewHome;

public class NotificationUtils {

    public static void openNotification(Context context, String eventId, String title, String message) {
        // Fixed id, so each call replaces the previous notification of this kind rather than
        // stacking a new one; the same number serves as the PendingIntent request code.
        int notificationId = 1;
        String EXTRA_EVENT_ID = "eventId";

        ControllerEvent controllerEvent = new ControllerEvent(context);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra(EXTRA_EVENT_ID, eventId);
        notificationIntent.putExtra("notification", true);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity instance once it is
        // on top, handing it the new extras instead of creating another copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_UPDATE_CURRENT keeps the pending intent for this request code but replaces its
        // extras, so the most recent eventId is the one delivered.
        PendingIntent viewPendingIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Null is turned into an empty string before the message goes through Html.fromHtml.
        if (TextUtils.isEmpty(message))
            message = "";

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.icon_notification)
                .setContentTitle(Html.fromHtml(title))
                .setContentText(Html.fromHtml(message))
                .setContentIntent(viewPendingIntent)
                .setColor(controllerEvent.getEventPrimaryColor())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(message)))
                .setAutoCancel(true);

        Notification note = notificationBuilder.build();
        // Adds the system default sound, vibration and lights on top of what the builder set; the
        // file-send variant leaves these out.
        note.defaults |= Notification.DEFAULT_ALL;

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(notificationId, note);
    }

    public static void openNotificationSendFile(Context context, int notificationId, Bitmap bitmap, String eventId, String title, String message, int max, int progress, boolean fullScreenIntent) {
        String EXTRA_EVENT_ID = "eventId";

        ControllerEvent controllerEvent = new ControllerEvent(context);

        Intent notificationIntent = new Intent(context, ViewHome.class);
        notificationIntent.putExtra(EXTRA_EVENT_ID, eventId);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The caller's notificationId is also the request code, so different ids get separate
        // pending intents and repeated calls with one id update the same one.
        PendingIntent viewPendingIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.icon_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(viewPendingIntent)
                .setLargeIcon(bitmap)
                .setColor(controllerEvent.getEventPrimaryColor())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);

        // A max of zero or less omits the progress bar; otherwise a determinate bar is shown, e.g.
        // max 100 and progress 40 fills 40%.
        if (max > 0) {
            notificationBuilder.setProgress(max, progress, false);
        }

        // Set only on API 21 and up, and only when the caller asks for it; it reuses the content
        // pending intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fullScreenIntent) {
            notificationBuilder.setFullScreenIntent(viewPendingIntent, true);
        }

        Notification note = notificationBuilder.build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Posting again with the same id updates the notification in place, which is how callers
        // advance the progress bar.
        notificationManager.notify(notificationId, note);
    }
}
