/*
 * Carousel of every panelist the controller returns, shown in the base fragment's pager.
 * newInstance gives it empty arguments.
 */
package br.com.qx3.sunset.view.fragment.panelist;

import android.os.Bundle;

import br.com.qx3.sunset.model.Panelist;

import java.util.List;

public class PanelistCarouselFragment extends PanelistBaseFragment {
    public static PanelistCarouselFragment newInstance() {
        PanelistCarouselFragment fragment = new PanelistCarouselFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected List<Panelist> getPanelists() {
        return controllerPanelist.getPanelists();
    }
}
