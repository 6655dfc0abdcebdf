/*
 * Binds the shared rating fragment to exhibitors: the exhibitor id is stored under the parent-id
 * argument key, "ratingExhibitor" is the remote root path, and the rating block is hidden when the
 * current event's exhibitor config sets hideRating.
 */
package br.com.qx3.sunset.view.fragment.rating.exhibitor;

import android.os.Bundle;

import br.com.qx3.sunset.view.fragment.rating.RatingFragmentBase;

public class RatingExhibitorFragment extends RatingFragmentBase {

    public static RatingExhibitorFragment newInstance(String exhibitor) {
        RatingExhibitorFragment fragment = new RatingExhibitorFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_RATING_PARENT_ID", exhibitor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getServiceRootPath() {
        return "ratingExhibitor";
    }

    @Override
    protected boolean hideRating() {
        return controllerEvent.getCurrentEvent().getExhibitorConfig().hideRating;
    }
}
