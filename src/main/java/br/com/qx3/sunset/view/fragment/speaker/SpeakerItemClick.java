/*
 * Callback for taps on a speaker row or on its favorite toggle.
 */
package br.com.qx3.sunset.view.fragment.speaker;

import br.com.qx3.sunset.model.speaker.Speaker;

public interface SpeakerItemClick {
    void onClickSpeaker(Speaker speaker);

    void onClickFavorite(Speaker speaker, int position);
}
