/*
 * Builds a dialog that lists the plenaries returned by the controller and, when the filter button
 * is pressed, hands the adapter's selection back to an optional listener. The steps must run in
 * order. newInstance stores the menu item in the arguments. onCreate then builds the controllers.
 * Only after that does onCreateDialog read the event colour and the plenaries through them. The
 * selection map is passed to the adapter when the dialog is built, so a map set beforehand through
 * setFilterPlenariesSelected is the one the list receives. Confirming replaces the map with the
 * adapter's result, while cancelling leaves it as it was.
 */
package br.com.qx3.sunset.view.fragment.programming.plenary;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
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

import java.util.HashMap;
import java.util.List;

public class PlenaryDialogFragment extends DialogFragment {

    /**
     * Puts the menu item in the arguments bundle under "PARAM_MENU_ITEM" so that getMenuItem can
     * read it back, since the fragment system keeps arguments when it recreates a fragment.
     */
    public static PlenaryDialogFragment newInstance(MenuItem itemFB){
        PlenaryDialogFragment frag = new PlenaryDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        frag.setArguments(args);
        return frag;
    }

    private ControllerPlenary controllerPlenary;
    private ControllerEvent controllerEvent;
    /**
     * Starts as an empty map, so the adapter gets a non-null map even when no selection was
     * supplied. It is replaced whole, not merged, by setFilterPlenariesSelected or by a confirmed
     * selection.
     */
    private HashMap<String, Plenary> filterPlenariesSelected = new HashMap<>();
    private SelectedPlenaries selectedPlenaries;

    /**
     * Must run before onCreateDialog, which reads the event colour and the plenaries through these
     * controllers, so onCreate calls it.
     */
    protected void initController(){
        controllerPlenary = new ControllerPlenary(getContext());
        controllerEvent = new ControllerEvent(getContext());
    }

    /**
     * Assumes the fragment was made through newInstance, because otherwise getArguments returns
     * null and this call throws.
     */
    protected MenuItem getMenuItem() {
        return (MenuItem) getArguments().getSerializable("PARAM_MENU_ITEM");
    }

    private List<Plenary> getPlenaries(){
        return controllerPlenary.getPlenaries();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // Inflated with a null parent because the view has no container yet, and setView later
        // places it inside the dialog.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_filter_plenaries, null);

        TextView txtTitle = (TextView) contentView.findViewById(R.id.filter_plenaries_title);
        txtTitle.setBackgroundColor(controllerEvent.getEventPrimaryColor());

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.filter_plenaries_recycler_view);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Auto-measure lets the list take the height of its rows inside the dialog instead of
        // needing a fixed height.
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));

        List<Plenary> plenaries = getPlenaries();
        // The adapter receives the current selection map together with the plenaries.
        final PlenaryFilterAdapter adapter = new PlenaryFilterAdapter(plenaries, filterPlenariesSelected);
        recyclerView.setAdapter(adapter);

        builder.setView(contentView);

        builder.setPositiveButton(getString(R.string.action_filter), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The selection is read from the adapter only on confirm, then stored and
                // forwarded before the dialog closes.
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

        // Returned without being shown, because the DialogFragment shows it when the fragment
        // itself is shown.
        return builder.create();
    }

    /**
     * The listener is optional. Without one, a confirmed selection is still stored in
     * filterPlenariesSelected.
     */
    public void setListenerSelectedPlenaries(SelectedPlenaries listener){
        this.selectedPlenaries = listener;
    }

    /**
     * Only has an effect on the list if called before onCreateDialog, since that is the only place
     * the map is handed to the adapter.
     */
    public void setFilterPlenariesSelected(HashMap<String, Plenary> filterPlenariesSelected) {
        this.filterPlenariesSelected = filterPlenariesSelected;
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

    public interface SelectedPlenaries{
        void selectedPlenaries(HashMap<String, Plenary> plenaries);
    }

}
