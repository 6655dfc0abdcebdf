/*
 * Shows the exhibitor categories for a menu item in a searchable list, and opens the exhibitor
 * list when a category is tapped. Data is requested by starting FirebaseServiceExhibitor with the
 * fragment's arguments, and it is read back through ControllerExhibitor. A local
 * "REFRESH_EXHIBITOR" broadcast, heard only between onStart and onStop, calls the base class's
 * setValues. The search box filters whichever adapter setContent last installed.
 */
package br.com.qx3.sunset.view.fragment.exhibitor.categories;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.exhibitor.ExhibitorCategoryAdapter;
import br.com.qx3.sunset.controller.exhibitor.ControllerExhibitor;
import br.com.qx3.sunset.model.exhibitor.ExhibitorCategory;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.service.firebase.exhibitor.FirebaseServiceExhibitor;
import br.com.qx3.sunset.utils.KeyboardUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;
import br.com.qx3.sunset.view.fragment.exhibitor.list.ExhibitorListActivity;

import java.util.List;

public class ExhibitorCategoriesFragment extends BaseFragment implements ExhibitorCategoryItemClick {

    private ControllerExhibitor controllerExhibitor;

    private ListView listView;
    private SearchView searchView;
    private ExhibitorCategoryAdapter categoriesAdapter;

    /**
     * Registered in onStart and removed in onStop, so refresh broadcasts sent while the fragment
     * is stopped are never seen.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setValues();
        }
    };

    /**
     * Stores the menu item under "PARAM_MENU_ITEM". contentRequest later forwards this whole
     * bundle to the service as intent extras.
     */
    public static ExhibitorCategoriesFragment newInstance(MenuItem itemFB) {
        ExhibitorCategoriesFragment fragment = new ExhibitorCategoriesFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((broadcastReceiver), new IntentFilter("REFRESH_EXHIBITOR"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Hides the soft keyboard once the fragment stops being visible to the user. The null checks
     * skip this before the fragment is attached or before initViews has created the search view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity() != null && !isVisibleToUser) {
            if (searchView != null) KeyboardUtils.closeKeyboard(getActivity(), searchView);
        }
    }

    @Override
    protected void contentRequest() {
        // Every argument, including the menu item, is copied into the service intent, so this
        // relies on newInstance having set the arguments.
        Intent intent = new Intent(getContext(), FirebaseServiceExhibitor.class);
        intent.putExtras(getArguments());
        getActivity().startService(intent);
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_exhibitor_list;
    }

    @Override
    protected void initController() {
        controllerExhibitor = new ControllerExhibitor(getContext());
    }

    @Override
    protected void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.list_view);

        searchView = (SearchView) rootView.findViewById(R.id.search_view);
        // Expands the search field so it stays open without a tap on its icon, then drops focus so
        // the keyboard does not pop up when the screen opens.
        searchView.onActionViewExpanded();
        searchView.clearFocus();
    }

    @Override
    protected void initListeners() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on every keystroke. The adapter stays null until setContent has
                // found at least one category, so typing before that does nothing. Returning false
                // leaves the SearchView's default handling in place.
                if (categoriesAdapter != null) categoriesAdapter.getFilter().filter(newText);
                return false;
            }
        });
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_exhibitor);
    }

    private List<ExhibitorCategory> getCategories() {
        return controllerExhibitor.getCategories(getMenuItem());
    }

    @Override
    protected void setContent() {
        // Each call that finds data installs a fresh adapter in place of the old one. A null or
        // empty result keeps whatever list is already shown.
        List<ExhibitorCategory> categories = getCategories();

        if (categories != null && categories.size() > 0) {
            categoriesAdapter = new ExhibitorCategoryAdapter(getActivity(), categories, this);
            listView.setAdapter(categoriesAdapter);
        }
    }

    @Override
    protected boolean contentEmpty() {
        // Asks the controller again rather than reusing the list from setContent, so the answer
        // reflects the data at the moment of the check.
        List<ExhibitorCategory> values = getCategories();
        return values == null || values.size() == 0;
    }

    @Override
    public void onClickCategory(ExhibitorCategory category) {
        // Passes both the tapped category and the current menu item. ExhibitorListActivity uses
        // the category to title its toolbar and to narrow the list.
        Intent intent = new Intent(getContext(), ExhibitorListActivity.class);
        intent.putExtra("PARAM_EXHIBITOR_CATEGORY", category);
        intent.putExtra("PARAM_MENU_ITEM", getMenuItem());
        intent.putExtra("openDetails", true);
        startActivity(intent);
    }
}
