/*
 * Pager adapter that turns each carousel entry into a generic-layout page fragment, which the
 * state-saving pager base class creates on demand.
 */
package br.com.qx3.sunset.view.fragment.carousel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import br.com.qx3.sunset.model.carousel.Carousel;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.view.fragment.genericlayout.GenericLayoutFragment;

import java.util.List;

class CarouselFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference, so the caller's list decides both the page count and the page content.
     */
    private List<Carousel> carouselItems;

    public CarouselFragmentAdapter(FragmentManager fm, List<Carousel> carouselItems) {
        super(fm);
        this.carouselItems = carouselItems;
    }

    @Override
    public Fragment getItem(int position) {
        Carousel carousel = carouselItems.get(position);

        // Maps the carousel id, content data and title onto a new MenuItem, the form that
        // GenericLayoutFragment.newInstance accepts.
        MenuItem menuItem = new MenuItem();
        menuItem.contentId = carousel.carouselId;
        menuItem.contentData = carousel.contentData;
        menuItem.title = carousel.title;

        return GenericLayoutFragment.newInstance(menuItem);
    }

    @Override
    public int getCount() {
        return carouselItems.size();
    }
}
