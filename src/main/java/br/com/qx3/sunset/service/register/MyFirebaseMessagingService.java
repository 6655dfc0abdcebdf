/*
 * Handles an incoming push message by turning its data payload into a stored, unread Message. It
 * notifies the app's screens by local broadcast and posts a system notification. Payload keys that
 * are missing leave the matching Message fields unset. A customData value of "Picture", in any
 * letter case, also triggers an UPDATE_FEED broadcast.
 */
package br.com.qx3.sunset.service.register;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.message.ControllerMessage;
import br.com.qx3.sunset.model.Message;
import br.com.qx3.sunset.utils.NotificationUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        Message message = new Message();
        // Every incoming message starts unread, whatever the payload holds.
        message.read = false;

        if (data.containsKey("message")) {
            message.description = data.get("message");
        }
        if (data.containsKey("title")) {
            message.title = data.get("title");
        }
        if (data.containsKey("eventId")) {
            message.eventId = data.get("eventId");
        }
        if (data.containsKey("notificationDate")) {
            message.date = data.get("notificationDate");
        }

        // Only the value "Picture" has an effect. Any other customData value is ignored and is not
        // stored on the Message.
        if (data.containsKey("customData")) {
            String customData = data.get("customData");
            if (!TextUtils.isEmpty(customData)) {
                if (customData.equalsIgnoreCase("Picture")) {
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("UPDATE_FEED"));
                }
            }
        }

        // Saved before the refresh broadcasts, so screens that reload on REFRESH_MESSAGES or
        // REFRESH_NEW_MESSAGES can already see it.
        ControllerMessage controllerMessage = new ControllerMessage(getApplicationContext());
        controllerMessage.saveMessage(message);

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("REFRESH_MESSAGES"));
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("REFRESH_NEW_MESSAGES"));

        sendNotification(message.eventId, message.title, message.description);
    }

    private void sendNotification(String eventId, String title, String msg) {
        // The app name stands in for an empty or missing title; the event id travels with the
        // notification.
        NotificationUtils.openNotification(this, eventId, TextUtils.isEmpty(title) ? this.getString(R.string.app_name) : title, msg);
    }

}
