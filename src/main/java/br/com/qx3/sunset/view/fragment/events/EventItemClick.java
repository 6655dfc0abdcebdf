/*
 * Callback an events adapter uses to report a tapped event.
 */
package br.com.qx3.sunset.view.fragment.events;

import br.com.qx3.sunset.model.event.Event;

public interface EventItemClick {

    void itemClick(Event event);

}
