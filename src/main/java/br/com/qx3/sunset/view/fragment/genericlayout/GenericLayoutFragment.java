/*
 * Shows the generic layout items of one menu entry as a vertical list in a RecyclerView.
 * newInstance stores the MenuItem in the arguments, and contentRequest passes those same arguments
 * to FirebaseServiceGenericLayout. From onStart to onStop the fragment listens for a local
 * broadcast tied to that entry's contentId and calls setValues when one arrives. setContent reads
 * the items from ControllerGenericLayout by contentId and attaches an adapter only when there is
 * at least one item.
 */
package br.com.qx3.sunset.view.fragment.genericlayout;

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
import br.com.qx3.sunset.adapter.genericlayout.GenericLayoutAdapter;
import br.com.qx3.sunset.controller.genericlayout.ControllerGenericLayout;
import br.com.qx3.sunset.model.genericlayout.GenericLayoutItem;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.service.firebase.genericlayout.FirebaseServiceGenericLayout;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

public class GenericLayoutFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private ControllerGenericLayout controllerGenericLayout;
    private final String TAG = "Generic_";
    /**
     * The menu item goes into the arguments bundle under "PARAM_MENU_ITEM", so it comes back when
     * the fragment is recreated and reaches the service with the rest of the bundle.
     */
    public static GenericLayoutFragment newInstance(MenuItem menuItem) {
        GenericLayoutFragment f = new GenericLayoutFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", menuItem);
        f.setArguments(args);
        return f;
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
        MenuItem itemFB = getMenuItem();
        // The action is made per content, so each instance reacts only to refreshes for its own
        // entry; for example, contentId 7 gives "REFRESH_GENERIC_LAYOUT7". Unlike getScreenTitle,
        // this line needs the menu item to be non-null.
        String action = "REFRESH_GENERIC_LAYOUT" + itemFB.contentId;
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver,
                new IntentFilter(action));
    }

    @Override
    public void onStop() {
        super.onStop();
        // This pairs with the registration in onStart, so a stopped fragment receives no refresh
        // broadcasts.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void contentRequest() {
        final Intent intent = new Intent(getContext(), FirebaseServiceGenericLayout.class);
        intent.putExtras(getArguments());
        getActivity().startService(intent);
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_generic_layout;
    }

    @Override
    protected void initController() {
        controllerGenericLayout = new ControllerGenericLayout(getContext());
    }

    @Override
    protected void initViews(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(layoutManager);

        // The list stays without an adapter until setContent finds items.
        mRecyclerView.setAdapter(null);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getScreenTitle() {
        MenuItem menuItem = getMenuItem();
        // Without a menu item, the title falls back to the generic screen string.
        return menuItem != null ? menuItem.title : getString(R.string.screen_generic_layout);
    }

    @Override
    protected void setContent() {
        MenuItem menuItem = getMenuItem();
        List<GenericLayoutItem> items = controllerGenericLayout.getItems(menuItem.contentId);
        // A null or empty result leaves the current adapter in place, so a filled list is never
        // replaced by an empty one.
        if (items != null && items.size() > 0){
            RecyclerView.Adapter<GenericLayoutAdapter.ViewHolder> mAdapter = new GenericLayoutAdapter(items);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    protected boolean contentEmpty() {
        return false;
    }
}
