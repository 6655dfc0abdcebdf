/*
 * Lists every panelist from the controller in a ListView and opens a detail screen when one is
 * tapped. setContent fetches the list and hands it to PanelistsAdapter, passing this fragment as
 * its PanelistItemClick. onClickPanelist starts ViewDetailPanelist with the panelist as a
 * Serializable extra. contentEmpty reports true until a non-empty list has been fetched.
 */
package br.com.qx3.sunset.view.fragment.panelist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.PanelistsAdapter;
import br.com.qx3.sunset.controller.panelist.ControllerPanelist;
import br.com.qx3.sunset.model.Panelist;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

public class PanelistListFragment extends BaseFragment implements PanelistItemClick {

    public static PanelistListFragment newInstance() {
        PanelistListFragment fragment = new PanelistListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private ListView listView;
    private List<Panelist> panelists;

    private ControllerPanelist controllerPanelist;

    @Override
    protected void contentRequest() {
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_panelist;
    }

    @Override
    protected void initController() {
        controllerPanelist = new ControllerPanelist(getActivity());
    }

    @Override
    protected void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.list_view);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_speakers);
    }

    @Override
    protected void setContent() {
        panelists = controllerPanelist.getPanelists();
        // A fresh adapter on each call, so running setContent again shows the current list.
        // controllerPanelist and listView must already be set by initController and initViews.
        listView.setAdapter(new PanelistsAdapter(getActivity(), panelists, this));
    }

    @Override
    protected boolean contentEmpty() {
        return panelists == null || panelists.size() == 0;
    }

    @Override
    public void onClickPanelist(Panelist panelist) {
        Intent intent = new Intent(getActivity(), ViewDetailPanelist.class);
        // Stored under "panelist", the key that ViewDetailPanelist reads with
        // getSerializableExtra.
        intent.putExtra("panelist", panelist);
        startActivity(intent);
    }
}
