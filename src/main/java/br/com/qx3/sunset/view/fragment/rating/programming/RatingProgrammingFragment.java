/*
 * Rating screen for a programming entry: the factory stores that entry's id under the parent-id
 * argument, the service root path is fixed, and the rating is never hidden.
 */
package br.com.qx3.sunset.view.fragment.rating.programming;

import android.os.Bundle;

import br.com.qx3.sunset.view.fragment.rating.RatingFragmentBase;

public class RatingProgrammingFragment extends RatingFragmentBase {

	public static RatingProgrammingFragment newInstance(String programmingId) {
		RatingProgrammingFragment fragment = new RatingProgrammingFragment();

		Bundle args = new Bundle();
		args.putSerializable("PARAM_RATING_PARENT_ID", programmingId);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	protected String getServiceRootPath() {
		// A fixed path segment, so every instance of this fragment uses the same service.
		return "ratingProgramming";
	}

	@Override
	protected boolean hideRating() {
		//Não ocultar
		return false;
	}
}
