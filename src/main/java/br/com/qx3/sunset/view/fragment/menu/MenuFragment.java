/*
 * Lists the menu items of the currently selected event, minus a leading run of entries whose count
 * comes from an integer resource. setContent asks ControllerMenu for the selected event id and its
 * items. It trims and re-parses the list, then creates the adapter on the first call and updates
 * it on later calls. Between onStart and onStop, a local "REFRESH_HOME_MENU" broadcast calls
 * setValues to reload. Selecting an item opens ViewOpenContent with that item attached.
 */
package br.com.qx3.sunset.view.fragment.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.menu.MenuAdapter;
import br.com.qx3.sunset.controller.menu.ControllerMenu;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.view.ViewOpenContent;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

/**
 * Fragmento principal do menu.
 */
public class MenuFragment extends BaseFragment implements MenuItemClick {

    private ControllerMenu controllerMenu;

    private RecyclerView myRecycler;
    private MenuAdapter menuAdapter;

    /**
     * Construtor principal
     */
    public MenuFragment() {
        super();
    }

    /**
     * Método utilizado para enviar parametros para o Fragment.
     *
     * @return MenuFragment
     */
    public static MenuFragment newInstance() {
        MenuFragment menuFragment = new MenuFragment();

        Bundle args = new Bundle();
        // An empty Bundle is attached so getArguments returns a non-null object, even though
        // nothing is stored yet.
        menuFragment.setArguments(args);

        return menuFragment;
    }

    /**
     * BroadcastReceiver responsável pela atualização do menu.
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

        IntentFilter intentFilter = new IntentFilter("REFRESH_HOME_MENU");
        // Registering in onStart and unregistering in onStop limits refreshes to the time the
        // fragment is started.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }


    @Override
    protected void contentRequest() {
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_menu;
    }

    @Override
    protected void initController() {
        controllerMenu = new ControllerMenu(getContext());
    }

    @Override
    protected void initViews(View fragmentContent) {
        myRecycler = (RecyclerView) fragmentContent.findViewById(R.id.my_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myRecycler.setLayoutManager(mLayoutManager);
        myRecycler.setHasFixedSize(true);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_menu);
    }

    @Override
    protected void setContent() {

        String eventId = controllerMenu.getSelectedEventId();
        List<MenuItem> menusList = controllerMenu.getMenuItems(eventId);
        if (menusList != null) {
            // The resource value decides how many leading items are dropped: the kept part starts
            // at index size - 1.
            int size = getResources().getInteger(R.integer.tab_content_size);
            int startPosition = size - 1;
            int lastPosition = menusList.size();

            // Example: size 5 gives startPosition 4, and a list of 10 items becomes subList(4,
            // 10), which holds 6 items that go to parseMenuItems. A list of 4 items fails 4 < 4,
            // so the whole list is used and parseMenuItems is not called.
            if (startPosition < lastPosition) {
                List<MenuItem> tempList = menusList.subList(startPosition, lastPosition);
                menusList = controllerMenu.parseMenuItems(tempList);
            }

            // The adapter is built once and reused, so later refreshes swap its items instead of
            // resetting the recycler.
            if (menuAdapter == null) {
                menuAdapter = new MenuAdapter(getContext(), this, menusList);
                myRecycler.setAdapter(menuAdapter);
            } else {
                menuAdapter.updateItems(menusList);
            }
        }
    }

    @Override
    protected boolean contentEmpty() {
        return false;
    }

    @Override
    public void onSelected(MenuItem menuSelected) {
        Intent intent = new Intent(getContext(), ViewOpenContent.class);
        // ViewOpenContent reads the selected item under the "PARAM_MENU_ITEM" key.
        intent.putExtra("PARAM_MENU_ITEM", menuSelected);
        startActivity(intent);
    }
}
