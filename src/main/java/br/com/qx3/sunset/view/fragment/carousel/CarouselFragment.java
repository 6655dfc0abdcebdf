/*
 * Shows a swipeable set of pages for a menu item, with dot indicators that track the current page.
 * contentRequest forwards the fragment arguments to a background service, and that service's local
 * broadcast on REFRESH_CAROUSEL calls setValues. setContent then reads the items from the
 * controller, installs a pager adapter and rebuilds the dots. The page-change listener keeps the
 * highlighted dot in step with swipes.
 */
package br.com.qx3.sunset.view.fragment.carousel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.carousel.ControllerCarousel;
import br.com.qx3.sunset.model.carousel.Carousel;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.service.firebase.carousel.FirebaseServiceCarousel;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

public class CarouselFragment extends BaseFragment {

    private static final String TAG = "Carousel_";

    private ViewPager viewPager;
    private ViewGroup vgIndicators;

    private ControllerCarousel controllerCarousel;

    /**
     * The menu item is the only argument, and it is later forwarded whole to the service.
     */
    public static CarouselFragment newInstance(MenuItem itemFB) {
        CarouselFragment fragment = new CarouselFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        fragment.setArguments(args);
        return fragment;
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setValues();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("REFRESH_CAROUSEL"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void contentRequest() {
        Intent intent = new Intent(getContext(), FirebaseServiceCarousel.class);
        // Copies every argument, including the menu item, into the service intent.
        intent.putExtras(getArguments());
        getActivity().startService(intent);
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_carousel;
    }

    @Override
    protected void initController() {
        controllerCarousel = new ControllerCarousel(getContext());
    }

    @Override
    protected void initViews(View v) {
        viewPager = (ViewPager)v.findViewById(R.id.fragment_carousel_viewpager);
        vgIndicators = (ViewGroup)v.findViewById(R.id.fragment_carousel_indicators);

        // Starts with no pages and no dots, so no earlier content shows before setContent runs.
        viewPager.setAdapter(null);
        vgIndicators.removeAllViews();
    }

    @Override
    protected void initListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeIndicator(viewPager.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected String getScreenTitle() {
        MenuItem menuItem = getMenuItem();
        // Falls back to the generic carousel title when there is no menu item.
        return (menuItem != null ? menuItem.title : getString(R.string.screen_carousel));
    }

    @Override
    protected void setContent() {
        List<Carousel> carouselItems = controllerCarousel.getCarouselItems(getMenuItem());
        // With a null or empty list, the pager and dots keep whatever they showed before.
        if (carouselItems != null && carouselItems.size() > 0) {
            CarouselFragmentAdapter carouselFragmentAdapter = new CarouselFragmentAdapter(getChildFragmentManager(), carouselItems);
            viewPager.setAdapter(carouselFragmentAdapter);
            // Keeps every page alive off screen, so swiping does not rebuild a page; for example,
            // 5 items keep up to 5 pages on each side.
            viewPager.setOffscreenPageLimit(carouselItems.size());
            carouselFragmentAdapter.notifyDataSetChanged();

            addIndicators(carouselItems.size());
            // Highlights the first dot to match the page the pager starts on.
            changeIndicator(0);
        }
    }

    @Override
    protected boolean contentEmpty() {
        return false;
    }

    private void addIndicators(int count) {
        vgIndicators.removeAllViews();
        // A single page gets no dots; for example, 3 items inflate 3 dots and 1 item inflates
        // none.
        if (count > 1) {
            LayoutInflater li = LayoutInflater.from(getContext());
            for (int i = 0; i < count; i++) {
                // Because the parent is null when inflating, the root layout parameters in
                // indicator_item are not applied.
                View vChild = li.inflate(R.layout.indicator_item, null);
                vgIndicators.addView(vChild);
            }
        }
    }

    /**
     * index must be below the child count; it comes from the pager, whose page count equals the
     * number of dots whenever any dots exist.
     */
    private void changeIndicator(int index) {
        // With 0 or 1 dot nothing is highlighted. With 3 dots and index 2, dots 0 and 1 drop to
        // 0.4 alpha and dot 2 is set to full opacity.
        if (vgIndicators.getChildCount() > 1) {
            for (int i = 0; i < vgIndicators.getChildCount(); i++) {
                vgIndicators.getChildAt(i).setAlpha(0.4f);
            }
            vgIndicators.getChildAt(index).setAlpha(1f);
        }
    }

}
