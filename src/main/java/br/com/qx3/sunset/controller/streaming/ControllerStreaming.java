/*
 * Replaces and lists streaming entries for the selected event, whose id is stored in the
 * content_id column.
 */
package br.com.qx3.sunset.controller.streaming;

import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.streaming.Streaming;

import java.util.List;

public class ControllerStreaming extends ControllerDefault
{
    public ControllerStreaming(Context context)
    {
        super(context);
    }

    public void saveStreaming(List<Streaming> list) {
        if (list != null)
        {
            // A null list keeps stored entries; an empty list clears them. Each item's contentId
            // is overwritten so that getStreamingList finds it.
            Streaming.deleteAll(Streaming.class, "content_id = ?", getSelectedEventId());

            for (Streaming item : list)
            {
                item.contentId = getSelectedEventId();
                item.save();
            }
        }
    }

    public List<Streaming> getStreamingList() {
        // Results are ordered by created_date ascending.
        return Streaming.find(Streaming.class, "content_id = ?", new String[]{getSelectedEventId()}, null, "created_date", null);
    }
}
