/*
 * Exhibitors screen with a spinner filter that swaps the child fragment shown in
 * content_frame_exhibitors. setContent fills the spinner from a string array resource. Each
 * selection it reports goes to changeContent: position 1 shows ExhibitorCategoriesFragment, and
 * every other position shows ExhibitorsListFragment. Both children get this fragment's menu item.
 */
package br.com.qx3.sunset.view.fragment.exhibitor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.view.fragment.BaseFragment;
import br.com.qx3.sunset.view.fragment.exhibitor.categories.ExhibitorCategoriesFragment;
import br.com.qx3.sunset.view.fragment.exhibitor.list.ExhibitorsListFragment;

public class ExhibitorsFragment extends BaseFragment {

    private Spinner spinnerOptions;

    public static ExhibitorsFragment newInstance(MenuItem itemFB) {
        ExhibitorsFragment fragment = new ExhibitorsFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void contentRequest() {
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_exhibitors;
    }

    @Override
    protected void initController() {
    }

    @Override
    protected void initViews(View rootView) {
        spinnerOptions = (Spinner) rootView.findViewById(R.id.exhibitors_filter);
    }

    @Override
    protected void initListeners() {
        // Android's Spinner also reports the selection it starts with, which is how the first
        // child fragment gets placed.
        spinnerOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                changeContent(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_exhibitor);
    }

    @Override
    protected void setContent() {
        setFilter();
    }

    @Override
    protected boolean contentEmpty() {
        return false;
    }

    private void setFilter() {
        // The closed spinner uses spinner_list_item and the open drop-down uses
        // spinner_list_item_opened.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_list_item, getResources().getStringArray(R.array.array_exhibitors_filter));
        adapter.setDropDownViewResource(R.layout.spinner_list_item_opened);
        spinnerOptions.setAdapter(adapter);
    }

    private void changeContent(int position) {
        Fragment fragmentContent;
        // Position 1 is the only one that shows categories; position 0 and any other position fall
        // back to the exhibitor list.
        switch (position) {
            case 0:
                fragmentContent = ExhibitorsListFragment.newInstance(getMenuItem());
                break;

            case 1:
                fragmentContent = ExhibitorCategoriesFragment.newInstance(getMenuItem());
                break;

            default:
                fragmentContent = ExhibitorsListFragment.newInstance(getMenuItem());
                break;
        }

        // The child fragment manager keeps the swapped fragment nested inside this one, and
        // replace drops the previous child. No back stack entry is added, so Back does not step
        // between filters.
        getChildFragmentManager().beginTransaction().replace(R.id.content_frame_exhibitors, fragmentContent).commitAllowingStateLoss();
    }

}
