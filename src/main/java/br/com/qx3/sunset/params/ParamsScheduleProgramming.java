/*
 * Maps a Programming item to the six request entries for scheduling it, with Type fixed to
 * PROGRAMMING.
 */
package br.com.qx3.sunset.params;

import br.com.qx3.sunset.model.programming.Programming;

import java.util.HashMap;

public class ParamsScheduleProgramming {

    public static HashMap<String, String> getParams(Programming programmingItem) {
        HashMap<String, String> data = new HashMap<>();
        // Values go in unchecked, so null fields become null map values, which HashMap allows.
        data.put("itemId", programmingItem.programmingId);
        data.put("contentId", programmingItem.contentId);
        data.put("eventId", programmingItem.event);
        data.put("Type", ParamsSchedule.TYPE_PROGRAMMING);
        data.put("startDate", programmingItem.startDate);
        data.put("endDate", programmingItem.endDate);
        return data;
    }
}
