package br.com.qx3.sunset.adapter.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages added in order with addFragment; each page keeps a title, an optional icon text and an id of its own,
 * so a new adapter on the same pager shows its own fragments, not those the manager kept for an earlier one.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<String> icons = new ArrayList<>();
    private final List<Long> ids = new ArrayList<>();
    private static long nextId;

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title, String icon) {
        fragments.add(fragment);
        titles.add(title);
        icons.add(icon);
        ids.add(nextId++);
    }

    @Override
    public long getItemId(int position) {
        return ids.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public String getPageIcon(int position) {
        return icons.get(position);
    }
}
