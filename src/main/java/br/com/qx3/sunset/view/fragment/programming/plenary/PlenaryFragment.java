/*
 * Screen fragment that shows a filter button only when the controller returns at least one
 * plenary, and opens an inline AlertDialog for choosing plenaries. The BaseFragment hooks share
 * state: initController creates the controllers and an empty selection map, and initViews finds
 * and colours the button. initListeners wires the button's click and setContent toggles its
 * visibility, so both rely on initViews having run first. Each confirmed choice replaces the
 * selection map and is forwarded to an optional listener. The next time the dialog opens, its new
 * adapter receives that same map.
 */
package br.com.qx3.sunset.view.fragment.programming.plenary;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.programing.plenaryfilter.PlenaryFilterAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.programming.ControllerPlenary;
import br.com.qx3.sunset.customview.recyclerview.DividerItemDecoration;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.HashMap;
import java.util.List;

public class PlenaryFragment extends BaseFragment {

    /**
     * Puts the menu item in the arguments under "PARAM_MENU_ITEM", the same key that
     * PlenaryDialogFragment uses.
     */
    public static PlenaryFragment newInstance(MenuItem itemFB){
        PlenaryFragment frag = new PlenaryFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        frag.setArguments(args);
        return frag;
    }

    private View btnOpenFilterPlenary;
    private ControllerPlenary controllerPlenary;
    private ControllerEvent controllerEvent;
    /**
     * Created empty in initController, so the first dialog receives a non-null map. Each confirmed
     * selection then replaces it.
     */
    private HashMap<String, Plenary> filterPlenariesSelected;
    private SelectedPlenaries selectedPlenaries;

    /**
     * No request is made here, because plenaries are read straight from the controller whenever
     * they are needed.
     */
    @Override
    protected void contentRequest() {

    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_plenaries;
    }

    @Override
    protected void initController() {
        controllerPlenary = new ControllerPlenary(getContext());
        controllerEvent = new ControllerEvent(getContext());
        filterPlenariesSelected = new HashMap<>();
    }

    @Override
    protected void initViews(View rootView) {
        btnOpenFilterPlenary = rootView.findViewById(R.id.programming_filter_plenary);
        // The button takes the event's secondary colour, while the dialog title uses the primary
        // colour.
        btnOpenFilterPlenary.setBackgroundColor(controllerEvent.getEventSecondaryColor());
    }

    @Override
    protected void initListeners() {
        btnOpenFilterPlenary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilterPlenary();
            }
        });
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_programming_plenaries);
    }

    @Override
    protected void setContent() {
        setFilterPlenaries();
    }

    /**
     * Never reports this screen as empty. A missing or empty plenary list is handled instead by
     * hiding the filter button in setFilterPlenaries.
     */
    @Override
    protected boolean contentEmpty() {
        return false;
    }

    private List<Plenary> getPlenaries(){
        return controllerPlenary.getPlenaries();
    }

    private void setFilterPlenaries(){
        List<Plenary> plenaries = getPlenaries();
        // A null list or a list of size 0 sets the button to GONE, so it also gives up its layout
        // space. A list of size 3, for example, makes it VISIBLE.
        if (plenaries != null && plenaries.size() > 0){
            this.btnOpenFilterPlenary.setVisibility(View.VISIBLE);
        }else{
            this.btnOpenFilterPlenary.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new dialog and adapter on every click, so each opening reflects the controller's
     * current plenaries and the latest confirmed selection.
     */
    private void openFilterPlenary(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // Inflated with a null parent because the view has no container yet, and setView later
        // places it inside the dialog.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_filter_plenaries, null);

        TextView txtTitle = (TextView) contentView.findViewById(R.id.filter_plenaries_title);
        txtTitle.setBackgroundColor(controllerEvent.getEventPrimaryColor());

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.filter_plenaries_recycler_view);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));

        List<Plenary> plenaries = getPlenaries();
        // The adapter receives the map saved by the last confirm, or the empty map from
        // initController if nothing has been confirmed yet.
        final PlenaryFilterAdapter adapter = new PlenaryFilterAdapter(plenaries, filterPlenariesSelected);
        recyclerView.setAdapter(adapter);

        builder.setView(contentView);

        builder.setPositiveButton(getString(R.string.action_filter), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The selection is taken from the adapter only when the filter button is pressed.
                // Cancel discards any changes made in the list.
                HashMap<String, Plenary> plenariesSelected = adapter.getPlenariesSelected();
                applyFilterPlenaries(plenariesSelected);
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.create().show();

    }

    /**
     * The listener is optional. If none is set, confirmed selections are only kept in
     * filterPlenariesSelected.
     */
    public void setListenerSelectedPlenaries(SelectedPlenaries listener){
        this.selectedPlenaries = listener;
    }

    /**
     * Stores the adapter's map in place of the previous one and then notifies the listener, if one
     * is set, with that same map.
     */
    private void applyFilterPlenaries(HashMap<String, Plenary> plenaries){
        this.filterPlenariesSelected = plenaries;
        if (this.selectedPlenaries != null){
            this.selectedPlenaries.selectedPlenaries(filterPlenariesSelected);
        }
    }

    /**
     * Callback that receives the selected plenaries each time the filter dialog is confirmed.
     */
    public interface SelectedPlenaries{
        void selectedPlenaries(HashMap<String, Plenary> plenaries);
    }

}
