/*
 * Lists Plenary entries, each with a name, a color swatch and a checkbox, and records the checked
 * ones in a HashMap keyed by plenary name that the caller supplies. Toggling the checkbox, or
 * tapping anywhere on the row, puts or removes the plenary in that map through the checkbox
 * listener. getPlenariesSelected returns the same map object, so the caller sees the selection as
 * it changes.
 */
package br.com.qx3.sunset.adapter.programing.plenaryfilter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;

public class PlenaryFilterAdapter extends RecyclerView.Adapter<PlenaryFilterAdapter.ViewHolder> {

    private List<Plenary> plenaries;
    /**
     * Keyed by name, so two plenaries with equal names share one entry and are checked or
     * unchecked together.
     */
    private HashMap<String, Plenary> plenariesSelected;

    public PlenaryFilterAdapter(List<Plenary> plenaries, HashMap<String, Plenary> plenariesSelected) {
        this.plenaries = plenaries;
        this.plenariesSelected = plenariesSelected;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtViewName;
        public View viewColor;
        public CheckBox checkBox;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            txtViewName = (TextView) itemLayoutView.findViewById(R.id.plenary_filter_item_name);
            viewColor = (View) itemLayoutView.findViewById(R.id.plenary_filter_item_indicator_color);
            checkBox = (CheckBox) itemLayoutView.findViewById(R.id.plenary_filter_item_checkbox);
        }
    }

    @Override
    public PlenaryFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.plenary_filter_item, parent, false);

        PlenaryFilterAdapter.ViewHolder viewHolder = new PlenaryFilterAdapter.ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final PlenaryFilterAdapter.ViewHolder viewHolder, int position) {
        final Plenary plenary = plenaries.get(position);

        ViewUtils.setTextValue(viewHolder.txtViewName, plenary.name);
        viewHolder.viewColor.setBackgroundColor(plenary.color);
        viewHolder.checkBox.setHighlightColor(Color.RED);
        // The listener is replaced before setChecked below. Restoring a recycled row's state then
        // calls this plenary's listener. In the other order, the listener left over from the row's
        // previous plenary would fire and add or remove the wrong entry.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    plenariesSelected.put(plenary.name, plenary);
                }else {
                    plenariesSelected.remove(plenary.name);
                }
            }
        });

        // Restores the box from the map. The listener's write back to the map only repeats the
        // state the map already holds.
        viewHolder.checkBox.setChecked(plenariesSelected.containsKey(plenary.name));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles based on the map rather than on the box. setChecked then updates the map
                // through the listener set above.
                viewHolder.checkBox.setChecked(!plenariesSelected.containsKey(plenary.name));
            }
        });

    }

    public HashMap<String, Plenary> getPlenariesSelected() {
        return plenariesSelected;
    }

    @Override
    public int getItemCount() {
        return plenaries.size();
    }

}
