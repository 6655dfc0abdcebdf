/*
 * Callback used by the streaming list for a tapped row.
 */
package br.com.qx3.sunset.view.fragment.streaming;

import br.com.qx3.sunset.model.streaming.Streaming;

public interface StreamingItemClick {
    void onClickStreamingItem(Streaming streaming);
}
