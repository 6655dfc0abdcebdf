/*
 * Callback pair: a list of strings on response, or a bare error signal.
 */
package br.com.qx3.sunset.service.result.event;

import java.util.List;

public interface ResultLegacyEvent {
    void onResponse(List<String> eventsResponse);
    void onError();
}
