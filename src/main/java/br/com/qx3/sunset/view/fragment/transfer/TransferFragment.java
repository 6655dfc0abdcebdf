/*
 * Lists transfers for a menu item in a RecyclerView. The menu item travels in the fragment
 * arguments under PARAM_MENU_ITEM. When contentLegacy() is false, contentRequest starts
 * FirebaseServiceTransfer with those same arguments. While the fragment is started, a local
 * REFRESH_TRANSFER broadcast triggers setValues(). setContent asks ControllerTransfer for the list
 * and keeps it in the transfers field, so contentEmpty reflects the result of the last setContent
 * call.
 */
package br.com.qx3.sunset.view.fragment.transfer;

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
import br.com.qx3.sunset.adapter.transfer.TransferAdapter;
import br.com.qx3.sunset.controller.transfer.ControllerTransfer;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.transfer.Transfer;
import br.com.qx3.sunset.service.firebase.transfer.FirebaseServiceTransfer;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

public class TransferFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private ControllerTransfer controllerTransfer;
    private List<Transfer> transfers;

    /**
     * Puts the menu item into the arguments as a Serializable. contentRequest later forwards this
     * whole Bundle as service extras, so the service sees the item under the same key.
     */
    public static TransferFragment newInstance(MenuItem itemFB) {
        TransferFragment fragment = new TransferFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reacts to REFRESH_TRANSFER by handing off to the base class's setValues().
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setValues();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop. A refresh broadcast sent while the fragment
        // is stopped is therefore not delivered.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("REFRESH_TRANSFER"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void contentRequest() {
        // Only the non-legacy path asks the service to fetch data. The same legacy flag is also
        // passed to the controller in setContent, which decides where the list is read from.
        if (!contentLegacy()){
            Intent intent = new Intent(getContext(), FirebaseServiceTransfer.class);
            // Forwards the Bundle that holds PARAM_MENU_ITEM, as stored by newInstance.
            intent.putExtras(getArguments());
            getActivity().startService(intent);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_transfer;
    }

    @Override
    protected void initController() {
        controllerTransfer = new ControllerTransfer(getContext());
    }

    @Override
    protected void initViews(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        // Tells RecyclerView that item changes never resize the list view itself, so it can skip a
        // full relayout on updates.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_transfer);
    }

    @Override
    protected void setContent() {
        // Does nothing if initViews has not yet found the list view.
        if(mRecyclerView!=null){
            transfers = controllerTransfer.getTransfers(getMenuItem(), contentLegacy());
            // On a null or empty result, the previous adapter, if any, stays on screen.
            // contentEmpty still reports true, because it reads this same field.
            if(transfers!=null && transfers.size()>0){
                RecyclerView.Adapter<TransferAdapter.ViewHolder> mAdapter = new TransferAdapter(getContext(), transfers);
                mRecyclerView.setAdapter(mAdapter);
            }
        }
    }

    @Override
    protected boolean contentEmpty() {
        // True for both a null list and a zero-size list, matching the check that decides whether
        // an adapter is set.
        return transfers==null || transfers.size()==0;
    }
}
