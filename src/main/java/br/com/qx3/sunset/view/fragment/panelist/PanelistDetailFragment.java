/*
 * Pager screen for a single panelist. newInstance stores the panelist in the arguments, and
 * getPanelists wraps it in a one-item list, so the base fragment hides both navigation buttons.
 */
package br.com.qx3.sunset.view.fragment.panelist;

import android.os.Bundle;

import br.com.qx3.sunset.model.Panelist;

import java.util.ArrayList;
import java.util.List;

public class PanelistDetailFragment extends PanelistBaseFragment {

    public static PanelistDetailFragment newInstance(Panelist panelist) {
        PanelistDetailFragment fragment = new PanelistDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("panelist", panelist);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected List<Panelist> getPanelists() {
        // Builds a new one-item list on every call, so each refresh yields the same single page.
        List<Panelist> panelists = new ArrayList<Panelist>();
        Panelist panelist = (Panelist)getArguments().getSerializable("panelist");
        panelists.add(panelist);
        return panelists;
    }
}
