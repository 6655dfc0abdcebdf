/*
 * Pager adapter that turns each panelist in the list into a page fragment built by
 * PanelistCarouselAdapter.newInstance, with one page per list entry.
 */
package br.com.qx3.sunset.view.fragment.panelist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import br.com.qx3.sunset.model.Panelist;

import java.util.List;

public class PanelistCarouselItemFragment extends FragmentStatePagerAdapter {

    private List<Panelist> values;

    public PanelistCarouselItemFragment(FragmentManager fm, List<Panelist> values) {
        super(fm);
        this.values = values;
    }

    @Override
    public Fragment getItem(int pos) {
        // FragmentStatePagerAdapter calls this when a page is needed, with pos from 0 to
        // getCount() − 1.
        PanelistCarouselAdapter panelistCarouselAdapter = PanelistCarouselAdapter.newInstance(values.get(pos));
        return panelistCarouselAdapter;
    }

    @Override
    public int getCount() {
        return values.size();
    }
}
