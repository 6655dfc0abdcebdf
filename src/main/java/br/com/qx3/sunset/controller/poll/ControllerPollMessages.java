/*
 * Replaces and reads the messages stored for one poll: saveMessages deletes every message with the
 * poll's id and saves the new list, while getPollMessages returns that poll's messages sorted by
 * profile_name.
 */
package br.com.qx3.sunset.controller.poll;

import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.poll.Poll;
import br.com.qx3.sunset.model.poll.PollMessage;

import java.util.List;

public class ControllerPollMessages extends ControllerDefault {

    public ControllerPollMessages(Context context) {
        super(context);
    }

    public void saveMessages(Poll poll, List<PollMessage> messages) {
        try {
            if (messages != null) {

                // A null list keeps the stored messages, while an empty list deletes them all.
                PollMessage.deleteAll(PollMessage.class, "poll_id = ?", poll.pollId);

                for (PollMessage message : messages) {
                    message.save();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<PollMessage> getPollMessages(Poll poll) {

        String sql = "poll_id = ?";
        String[] qr = new String[]{poll.pollId};
        // COLLATE UNICODE sorts names by the Unicode collator Android's SQLite provides instead of
        // by raw bytes.
        String orderBy = "profile_name COLLATE UNICODE";

        return PollMessage.find(PollMessage.class, sql, qr, null, orderBy, null);
    }
}
