/*
 * Shows a list of panelists as a swipeable pager with back and next buttons, and subclasses choose
 * the panelists through getPanelists. initViews binds the pager and the buttons, and initListeners
 * wires each button to move one page. setContent fetches the list, installs a fresh pager adapter
 * and sets which buttons show. A local "REFRESH_PANELIST" broadcast received between onStart and
 * onStop reruns setContent, so the pager is rebuilt from current data. The panelists field is
 * shared by setContent, the page listener and contentEmpty.
 */
package br.com.qx3.sunset.view.fragment.panelist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.panelist.ControllerPanelist;
import br.com.qx3.sunset.model.Panelist;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

public abstract class PanelistBaseFragment extends BaseFragment {

    private ViewPager viewPager;
    private View btnBack;
    private View btnNext;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * LocalBroadcastManager delivers on the main thread, so setContent can touch views from here.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setContent();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so refreshes arrive only while the fragment is
        // started.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("REFRESH_PANELIST"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Last list fetched by setContent. It is null until then, and it is read by contentEmpty and
     * by the page listener.
     */
    private List<Panelist> panelists;

    /**
     * Built in initController and protected so subclasses can read from it in getPanelists.
     */
    protected ControllerPanelist controllerPanelist;

    @Override
    protected void contentRequest() {
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_panelist_carousel;
    }

    @Override
    protected void initController() {
        controllerPanelist = new ControllerPanelist(getActivity());
    }

    @Override
    protected void initViews(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        btnBack = rootView.findViewById(R.id.btn_fragment_panelist_carousel_back);
        btnNext = rootView.findViewById(R.id.btn_fragment_panelist_carousel_next);
    }

    @Override
    protected void initListeners() {
        // Back moves one page left. ViewPager clamps out-of-range targets, so pressing a button at
        // either end leaves the page unchanged.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewPager.getCurrentItem();
                viewPager.setCurrentItem(position - 1, true);
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewPager.getCurrentItem();
                viewPager.setCurrentItem(position + 1, true);
            }
        });
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_speakers);
    }

    @Override
    protected void setContent() {
        // Rebuilds everything from a fresh getPanelists result. On null or empty it leaves the
        // pager and buttons untouched, and contentEmpty then reports true.
        panelists = getPanelists();
        if (panelists != null && panelists.size() > 0) {
            // A new adapter on each call, so a refresh discards pages built from the previous
            // list.
            viewPager.setAdapter(new PanelistCarouselItemFragment(getChildFragmentManager(), panelists));
            // The starting state matches page 0: next shown, back hidden.
            if (panelists.size() > 1) {
                btnNext.setVisibility(View.VISIBLE);
                btnBack.setVisibility(View.GONE);
                // Removing the previous listener before adding a new one stops repeated refreshes
                // from stacking listeners that would each react to page changes.
                if (pageChangeListener != null) {
                    viewPager.removeOnPageChangeListener(pageChangeListener);
                }
                pageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        //do nothing
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // With 3 panelists, page 0 shows only next, page 2 (size − 1) shows only
                        // back, and page 1 shows both. The size is read from the field at call
                        // time, so it follows the latest list.
                        if (position == 0) {
                            btnNext.setVisibility(View.VISIBLE);
                            btnBack.setVisibility(View.GONE);
                        } else if (position == panelists.size() - 1) {
                            btnBack.setVisibility(View.VISIBLE);
                            btnNext.setVisibility(View.GONE);
                        } else {
                            btnBack.setVisibility(View.VISIBLE);
                            btnNext.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        //do nothing
                    }
                };
                viewPager.addOnPageChangeListener(pageChangeListener);
            } else {
                // A single panelist needs no navigation, so both buttons are hidden and no
                // listener is installed.
                btnNext.setVisibility(View.GONE);
                btnBack.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean contentEmpty() {
        // True before setContent has fetched anything, or when the fetch returned nothing.
        return panelists == null || panelists.size() == 0;
    }

    /**
     * Supplies the panelists to show. A null or empty result is skipped by setContent.
     */
    protected abstract List<Panelist> getPanelists();
}
