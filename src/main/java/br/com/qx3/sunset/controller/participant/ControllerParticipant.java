/*
 * Replaces and reads the participant list of the selected event and reports whether profile
 * details should be hidden. saveParticipants deletes the event's stored participants before saving
 * the new ones. A null list leaves storage untouched, while an empty list clears it.
 */
package br.com.qx3.sunset.controller.participant;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.Participant;
import br.com.qx3.sunset.model.event.Event;

import java.util.List;

public class ControllerParticipant extends ControllerDefault {

    public ControllerParticipant(Context context) {
        super(context);
    }

    public void saveParticipants(List<Participant> participants) {
        if (participants != null) {
            String eventId = getSelectedEventId();
            Participant.deleteAll(Participant.class, "content_id = ?", eventId);
            for (Participant participant : participants) {
                participant.eventId = eventId;
                participant.contentId = eventId;

                // Each participant's name must be non-null, since trim() on null throws.
                participant.name = participant.name.trim();

                if (!TextUtils.isEmpty(participant.strColor)) {
                    try {
                        // parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". For example,
                        // "#FF0000" gives opaque red. Other text throws, and that is caught below.
                        participant.color = Color.parseColor(participant.strColor);
                    } catch (IllegalArgumentException e) {
                        // Keep the participant's current colour.
                    }
                }
                participant.save();
            }
        }
    }

    public List<Participant> getParticipants() {
        // COLLATE UNICODE sorts names by Unicode collation rather than raw byte order.
        return Participant.find(Participant.class, "content_id = ?", new String[]{getSelectedEventId()}, null, "name COLLATE UNICODE", null);
    }

    public boolean hideProfileInformation() {
        Event event = new ControllerEvent(context).getCurrentEvent();
        // Returns false when there is no current event.
        return event != null && event.getParticipantConfig().hideProfileInformation;
    }
}
