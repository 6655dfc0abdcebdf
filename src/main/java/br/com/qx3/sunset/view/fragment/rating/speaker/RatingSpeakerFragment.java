/*
 * Rating screen for a speaker: the factory stores the speaker id under the same argument key the
 * programming variant uses, and visibility follows the current event's speaker settings.
 */
package br.com.qx3.sunset.view.fragment.rating.speaker;

import android.os.Bundle;

import br.com.qx3.sunset.view.fragment.rating.RatingFragmentBase;

public class RatingSpeakerFragment extends RatingFragmentBase {
	
	public static RatingSpeakerFragment newInstance(String speakerId) {
		RatingSpeakerFragment fragment = new RatingSpeakerFragment();

		Bundle args = new Bundle();
		args.putSerializable("PARAM_RATING_PARENT_ID", speakerId);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	protected String getServiceRootPath() {
		return "ratingSpeaker";
	}

	@Override
	protected boolean hideRating() {
		// Read on every call, so it reflects whichever event is current; a null event or speaker
		// config throws a NullPointerException.
		return controllerEvent.getCurrentEvent().getSpeakerConfig().hideRating;
	}
}
