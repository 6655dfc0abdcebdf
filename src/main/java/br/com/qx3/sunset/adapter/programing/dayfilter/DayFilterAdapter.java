/*
 * Displays ProgrammingFilterDay entries as rows showing day of month, weekday and month, and
 * passes a tapped day to the ProgrammingFilterSelectedDay callback. The constructor resolves two
 * colors once. Each new ViewHolder starts in the dimmed unselected style, and selected or
 * unselected restyles all three labels together. updateItems swaps the backing list and rebinds
 * every row.
 */
package br.com.qx3.sunset.adapter.programing.dayfilter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.programming.ProgrammingFilterDay;
import br.com.qx3.sunset.view.fragment.programming.day.ProgrammingFilterSelectedDay;

import java.util.List;

public class DayFilterAdapter extends RecyclerView.Adapter<DayFilterAdapter.ViewHolder> {

    private List<ProgrammingFilterDay> days;
    /**
     * Receives the day the user taps; the adapter itself stores no selected day.
     */
    private ProgrammingFilterSelectedDay selectedDay;
    /**
     * Read once from ControllerEvent at construction, so a later change of the event color appears
     * only in a newly built adapter.
     */
    private int eventColor;
    private int defaultColor;

    public DayFilterAdapter(Context context, List<ProgrammingFilterDay> days, ProgrammingFilterSelectedDay selectedDay) {
        this.days = days;
        this.selectedDay = selectedDay;

        ControllerEvent controllerEvent = new ControllerEvent(context);
        this.eventColor = controllerEvent.getEventPrimaryColor();
        defaultColor = ContextCompat.getColor(context, R.color.color_text_gray_light);
    }

    /**
     * Non-static so that customTextView can read the adapter's eventColor and defaultColor fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtDayOfMonth;
        public TextView txtDayOfWeek;
        public TextView txtMonth;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            txtDayOfMonth = (TextView) itemLayoutView.findViewById(R.id.day_filter_item_day_of_month);
            txtDayOfWeek = (TextView) itemLayoutView.findViewById(R.id.day_filter_item_day_of_week);
            txtMonth = (TextView) itemLayoutView.findViewById(R.id.day_filter_item_month);

            // Every holder starts unselected. onBindViewHolder does not restyle it, so a recycled
            // holder keeps whatever style it last had when it shows another day.
            unselected();
        }

        public void selected() {
            customTextView(txtDayOfWeek, true);
            customTextView(txtDayOfMonth, true);
            customTextView(txtMonth, true);
        }

        public void unselected() {
            customTextView(txtDayOfWeek, false);
            customTextView(txtDayOfMonth, false);
            customTextView(txtMonth, false);
        }

        /**
         * Selected means eventColor at alpha 1.0; otherwise the label gets defaultColor at alpha
         * 0.6, so it stays visible but dimmed.
         */
        private void customTextView(TextView txt, boolean selected) {
            txt.setTextColor(selected?eventColor:defaultColor);
            txt.setAlpha(selected ? 1.0f : 0.6f);
        }
    }

    @Override
    public DayFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.programming_day_filter_item, parent, false);

        DayFilterAdapter.ViewHolder viewHolder = new DayFilterAdapter.ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final DayFilterAdapter.ViewHolder viewHolder, int position) {
        final ProgrammingFilterDay day = days.get(position);

        // Zero-padded to two digits: dayOfMonth 5 shows as "05", and month 3 on the line below
        // shows as "/03".
        viewHolder.txtDayOfMonth.setText(String.format("%02d", day.dayOfMonth));
        viewHolder.txtDayOfWeek.setText(day.dayOfWeek);
        viewHolder.txtMonth.setText(String.format("/%02d", day.month));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is forwarded only while the day-of-month view is not in the View
                // selected state. That flag is separate from the color styling applied by
                // selected().
                if (!viewHolder.txtDayOfMonth.isSelected()) {
                    selectedDay.selectedDay(day);
                }
            }
        });

    }

    /**
     * Keeps the given list reference as is, then redraws every row from it.
     */
    public void updateItems(List<ProgrammingFilterDay> days) {
        this.days = days;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

}
