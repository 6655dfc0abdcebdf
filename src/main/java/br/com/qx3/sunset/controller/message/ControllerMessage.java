/*
 * Stores and reads messages for the selected event through the model's find, count and save
 * methods. saveMessages stamps an event id on each message and passes it to saveMessage.
 * saveMessage copies that id into contentId and turns the date into a millisecond timestamp plus a
 * formatted string. It then uses the timestamp as messageId to find an earlier copy, whose read
 * flag and row id carry over. Reads and the unread count match contentId against
 * getSelectedEventId().
 */
package br.com.qx3.sunset.controller.message;

import android.content.Context;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.Message;
import br.com.qx3.sunset.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ControllerMessage extends ControllerDefault {

    public ControllerMessage(Context context) {
        super(context);
    }

    public void saveMessages(List<Message> messages, String eventId) {
        // A null list is ignored, and the given eventId replaces each message's own.
        if (messages != null) {
            for (Message message : messages) {
                message.eventId = eventId;
                saveMessage(message);
            }
        }
    }

    private Message getMessage(long messageId) {
        List<Message> messages = Message.find(Message.class, "message_id = ?", String.valueOf(messageId));
        // Returns the first match or null.
        return messages != null && messages.size() > 0 ? messages.get(0) : null;
    }

    public List<Message> getMessages() {
        String eventId = getSelectedEventId();
        List<Message> list = new ArrayList<>();
        if (!TextUtils.isEmpty(eventId)) {
            // Newest first. An empty selected event id skips the query and returns an empty list.
            list = Message.find(Message.class, "content_id = ?", new String[]{eventId}, null, "date_time DESC", null);
        }
        return list;
    }

    public long getMessagesUnread() {
        String eventId = getSelectedEventId();
        if (TextUtils.isEmpty(eventId)) return 0;
        // Counts rows whose read column is stored as 0 (false).
        return Message.count(Message.class, "content_id = ? and read = ?", new String[]{eventId, String.valueOf(0)});
    }

    public void saveMessage(Message message) {
        message.contentId = message.eventId;
        if (!TextUtils.isEmpty(message.date)) {
            Calendar calendar = DateUtils.convertStringToDate(message.date);
            // When parsing yields null, dateTime keeps its earlier value.
            if (calendar != null) message.dateTime = calendar.getTime().getTime();
        }
        // Zero means no usable date and no earlier value, so the current time is used instead.
        if (message.dateTime == 0) {
            message.dateTime = Calendar.getInstance().getTime().getTime();
        }
        message.date = DateUtils.formatDateDefault(context, message.dateTime);

        // Because the id is the timestamp, saving a message with the same date again updates the
        // same row. Messages sharing a dateTime share a row.
        message.messageId = message.dateTime;
        Message oldMessage = getMessage(message.messageId);
        if (oldMessage != null) {
            // The read state survives a re-save, and new messages start unread.
            message.read = oldMessage.read;
            message.setId(oldMessage.getId());
        } else {
            message.read = false;
        }

        message.save();
    }

    public void setReadMessages(List<Message> messages) {
        for (Message message : messages) {
            message.read = true;
            message.save();
        }
    }
}
