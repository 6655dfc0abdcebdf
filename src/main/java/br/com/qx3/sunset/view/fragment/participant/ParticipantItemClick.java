/*
 * Callback through which a participant list reports the clicked participant.
 */
package br.com.qx3.sunset.view.fragment.participant;

import br.com.qx3.sunset.model.Participant;

public interface ParticipantItemClick {
    void onClickItem(Participant participant);
}
