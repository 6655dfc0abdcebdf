/*
 * Fills the BaseFragment hooks: initController creates ControllerGallery, initViews sets up a
 * three-column grid, and setContent reads the gallery into a new adapter. A local broadcast
 * receiver, registered only between onStart and onStop, calls the inherited setValues.
 * contentEmpty reports whether the current adapter holds any rows.
 */
package br.com.qx3.sunset.view.fragment.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.gallery.GalleryAdapter;
import br.com.qx3.sunset.controller.ControllerGallery;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the approved photo posts of the feed, redrawn on each REFRESH_GALLERY broadcast.
 */
public class GalleryFragment extends BaseFragment {

    /**
     * Created in initController and read in setContent.
     */
    private ControllerGallery controllerGallery;
    private RecyclerView recyclerView;

    /**
     * An empty arguments bundle is set so getArguments does not return null for this fragment.
     */
    public static GalleryFragment newInstance() {
        GalleryFragment fragment = new GalleryFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Created once with the fragment, so the same receiver object is registered in onStart and
     * unregistered in onStop.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setValues();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Broadcasts sent while the fragment is stopped are not received, so the grid only updates
        // on the next broadcast or setContent call.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("REFRESH_GALLERY"));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the same instance that onStart registered.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Makes no request; the content comes from the controller in setContent.
     */
    @Override
    protected void contentRequest() {

    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_gallery;
    }

    @Override
    protected void initController() {
        controllerGallery = new ControllerGallery(getContext());
    }

    @Override
    protected void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.gallery_recycler_view);
        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getScreenTitle() {
        return "Gallery";
    }

    @Override
    protected void setContent() {
        List<Feed> photos = controllerGallery.getGallery();
        // A null list from the controller becomes an empty one, so the adapter always has a list
        // for contentEmpty to count.
        recyclerView.setAdapter(new GalleryAdapter(getActivity(), photos != null ? photos : new ArrayList<Feed>()));
    }

    @Override
    protected boolean contentEmpty() {
        // Relies on setContent having set an adapter first.
        return recyclerView.getAdapter().getItemCount() == 0;
    }
}
