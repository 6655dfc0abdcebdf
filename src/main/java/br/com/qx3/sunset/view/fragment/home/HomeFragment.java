/*
 * Builds the home screen: a ViewPager with a TabLayout whose pages come from the menu items of the
 * event chosen in ControllerEvent. setMenuAdapter makes one page per content fragment, up to the
 * tab_content_size resource, and adds a "more" MenuFragment page when there are more items than
 * tabs. customTabItems then gives each tab a custom view whose text is tinted with the event's
 * primary colour when selected and gray otherwise. While started, the fragment listens for two
 * local broadcasts. "CHANGE_EVENT" clears the pager and tabs and rebuilds them, while
 * "REFRESH_HOME_MENU" rebuilds only when the pager has no adapter or fewer than two pages.
 */
package br.com.qx3.sunset.view.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.viewpager.ViewPagerAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.menu.ControllerMenu;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.view.fragment.BaseFragment;
import br.com.qx3.sunset.view.fragment.menu.MenuFragment;

import java.util.List;

public class HomeFragment extends BaseFragment {

    public ViewPager viewPager;
    private ControllerMenu controllerMenu;
    private ControllerEvent controllerEvent;
    private TabLayout tabLayout;
    private final String TAG = "HOME_MENU";
    /**
     * The adapter and tabs must be cleared first, because setMenuAdapter skips rebuilding when the
     * pager already holds two or more pages.
     */
    private BroadcastReceiver receiverChangeEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "ChangeEvent");
            viewPager.setAdapter(null);
            tabLayout.removeAllTabs();
            setContent();
        }
    };

    /**
     * No clearing happens here, so this refresh takes effect only while the pager is empty or has
     * a single page.
     */
    private BroadcastReceiver receiverRefreshMenu = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "RefreshMenu");
            setContent();
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiverChangeEvent,
                new IntentFilter("CHANGE_EVENT"));

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiverRefreshMenu,
                new IntentFilter("REFRESH_HOME_MENU"));
    }

    @Override
    public void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiverChangeEvent);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiverRefreshMenu);
    }

    @Override
    protected void contentRequest() {
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initController() {
        controllerMenu = new ControllerMenu(getContext());
        controllerEvent = new ControllerEvent(getContext());
    }

    @Override
    protected void initViews(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getScreenTitle() {
        return null;
    }

    @Override
    protected void setContent() {
        setMenuAdapter();
    }

    @Override
    protected boolean contentEmpty() {
        return false;
    }

    private void setMenuAdapter() {
        // The rebuild is skipped once the activity is destroyed, and also when a pager with at
        // least two pages is already in place.
        if (!activityDestroyed() && (viewPager.getAdapter() == null
                || viewPager.getAdapter().getCount() < 2)) {

            String eventId = controllerEvent.getSelectedEventId();
            List<MenuItem> items = controllerMenu.getMenuItems(eventId);

            final ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
            int tabCountSize = getResources().getInteger(R.integer.tab_content_size);
            int limit = tabCountSize;
            if (items != null && items.size() > 0) {
                Fragment fragment;
                // When the items overflow, one slot is kept for the "more" tab. For example, with
                // tab_content_size 5 and 7 items the limit is 4, giving four content tabs plus
                // "more", five in all. With exactly 5 items the limit stays 5 and no "more" tab is
                // added.
                if (tabCountSize < items.size()) {
                    limit = tabCountSize - 1;
                }
                for (int i = 0; i < items.size(); i++) {
                    if (adapter.getCount() == limit) {
                        break;
                    }
                    // Items whose content fragment is null are skipped without using a slot, so
                    // later items can fill the tab row.
                    fragment = controllerMenu.getContent(eventId, i);
                    if (fragment != null) {
                        adapter.addFragment(fragment, items.get(i).title, items.get(i).icon);
                    }
                }
                // This compares against the item count rather than the pages added, so skipped
                // null fragments still count toward showing "more".
                if (items.size() > limit) {
                    adapter.addFragment(MenuFragment.newInstance(),
                            getString(R.string.lbl_menu_more),
                            getString(R.string.icon_more));
                }
                viewPager.setAdapter(adapter);
                // Setting the offscreen limit to the page count keeps every page's fragment alive
                // instead of recreating it on swipe.
                viewPager.setOffscreenPageLimit(adapter.getCount());
                tabLayout.setupWithViewPager(viewPager);
                customTabItems(adapter);

                // After a 100 ms delay, once the pager and tabs are set up, the first page is
                // marked as visible to the user.
                tabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter.getCount() > 0){
                            adapter.getItem(0).setUserVisibleHint(true);
                        }
                    }
                }, 100);
            }
        }
    }

    private void customTabItems(ViewPagerAdapter adapter) {
        // Populando tabs com custom view
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected}, // selected
                new int[]{-android.R.attr.state_selected}, // unselected
        };

        int colorNormal = ContextCompat.getColor(getContext(), R.color.color_text_gray_regular);
        int colorSelected = controllerEvent.getEventPrimaryColor();

        int[] colors = new int[]{
                colorSelected,
                colorNormal
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // A new custom view is inflated for every tab, since a view can belong to only one
            // tab.
            View customTab = inflater.inflate(R.layout.custom_tab, null);
            TextView txtTitle = (TextView) customTab.findViewById(R.id.tab_text_item);
            TextView iconTitle = (TextView) customTab.findViewById(R.id.tab_icon_item);

            txtTitle.setTextColor(colorStateList);
            iconTitle.setTextColor(colorStateList);

            txtTitle.setText(adapter.getPageTitle(i));
            //noinspection ResourceType (Campo com cod do ícone)
            iconTitle.setText(Html.fromHtml(adapter.getPageIcon(i)));
            // getTabAt cannot return null here, because i stays below getTabCount.
            tabLayout.getTabAt(i).setCustomView(customTab);
        }
    }
}
