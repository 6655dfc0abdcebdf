/*
 * Binds a list of schedule slot items into rows grouped under sticky section headers, using the
 * StickyListHeaders adapter contract. getView inflates or reuses a row, fills the hour, title and
 * description, and then gives the action icon one of three click actions, or none, based on the
 * item's scheduled, available and hasQueue flags. Each action forwards the tapped item to the
 * ScheduleDateItemClick callback. getHeaderId and getHeaderView read the same items list by
 * position, and updateItems swaps that list and asks the list view to rebind.
 */
package br.com.qx3.sunset.adapter.scheduling;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.scheduling.ScheduleAdapterItem;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.scheduling.ScheduleDateItemClick;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ScheduleDateAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context context;
    /**
     * Indexed directly by position for rows, headers and header ids, so all three always read the
     * same list; updateItems replaces the reference rather than copying.
     */
    private List<ScheduleAdapterItem> items;
    /**
     * Receives the reservation, cancel and queue taps.
     */
    private ScheduleDateItemClick scheduleDateItemClick;
    /**
     * Created once from the constructor's context and shared by row and header inflation.
     */
    private LayoutInflater inflater;

    public ScheduleDateAdapter(Context context, List<ScheduleAdapterItem> items, ScheduleDateItemClick scheduleDateItemClick) {
        this.context = context;
        this.items = items;
        this.scheduleDateItemClick = scheduleDateItemClick;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so after updateItems the same id can refer to a
        // different item.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A fresh row caches its four TextViews in a ViewHolder tag; a recycled row reuses that
        // holder and skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.schedule_date_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ScheduleAdapterItem scheduleAdapterItem = items.get(i);

        ViewUtils.setTextValue(viewHolder.txtViewHour, scheduleAdapterItem.rangeDate);
        viewHolder.txtViewHour.setBackgroundColor(scheduleAdapterItem.textHourBackgroundColor);

        setInfo(viewHolder, scheduleAdapterItem);

        setActionIcon(viewHolder, scheduleAdapterItem);


        return convertView;
    }

    private void setInfo(ViewHolder viewHolder, ScheduleAdapterItem scheduleAdapterItem) {
        viewHolder.txtViewTitle.setText(scheduleAdapterItem.title);
        viewHolder.txtViewTitle.setTextColor(scheduleAdapterItem.textTitleColor);
        viewHolder.txtViewDescription.setText(scheduleAdapterItem.description);
    }

    private void setActionIcon(ViewHolder viewHolder, final ScheduleAdapterItem scheduleAdapterItem) {
        viewHolder.txtIconAction.setTextColor(scheduleAdapterItem.textIconColor);
        viewHolder.txtIconAction.setText(scheduleAdapterItem.textIcon);
        viewHolder.txtIconAction.setBackgroundResource(scheduleAdapterItem.drawableIconColor);

        // Scheduled wins over every other flag: scheduled=true with available=false still gets
        // cancel. Unavailable slots get queue only when hasQueue is true, otherwise no action;
        // available, unscheduled slots get reservation.
        if (scheduleAdapterItem.scheduled) {
            setActionCancel(viewHolder.txtIconAction, scheduleAdapterItem);
        } else if (!scheduleAdapterItem.available) {
            if (scheduleAdapterItem.hasQueue) {
                setActionQueue(viewHolder.txtIconAction, scheduleAdapterItem);
            } else {
                // The listener has to be cleared because a recycled icon still holds the listener
                // from the item it showed before, which would otherwise fire for this full slot.
                removeAction(viewHolder.txtIconAction);
            }
        } else {
            setActionReservation(viewHolder.txtIconAction, scheduleAdapterItem);
        }
    }

    private void setActionReservation(View view, final ScheduleAdapterItem scheduleAdapterItem) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleDateItemClick.onClickReservation(scheduleAdapterItem);
            }
        });
    }

    private void setActionCancel(View view, final ScheduleAdapterItem scheduleAdapterItem) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleDateItemClick.onClickCancel(scheduleAdapterItem);
            }
        });
    }

    private void setActionQueue(View view, final ScheduleAdapterItem scheduleAdapterItem) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasQueue is read again at tap time from the same item object, not the value seen
                // at bind time.
                if (scheduleAdapterItem.hasQueue) {
                    scheduleDateItemClick.onClickQueue(scheduleAdapterItem);
                }
            }
        });
    }

    private void removeAction(View view) {
        view.setOnClickListener(null);
    }
    /**
     * notifyDataSetChanged makes the list call getView, getHeaderId and getHeaderView again
     * against the new list.
     */
    public void updateItems(List<ScheduleAdapterItem> scheduleAdapterItems) {
        items = scheduleAdapterItems;
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            // Headers use the same inflate-or-reuse pattern as rows, with their own holder in the
            // tag.
            convertView = inflater.inflate(R.layout.programing_item_header, parent, false);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        ScheduleAdapterItem scheduleAdapterItem = items.get(position);
        holder.txtViewHeader.setText(scheduleAdapterItem.headerText);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // StickyListHeaders puts adjacent positions with equal ids under one header, so items
        // sharing a headerId need to sit next to each other in the list.
        return items.get(position).headerId;
    }


    /**
     * Holds the row's views, looked up once when the row is first inflated.
     */
    public static class ViewHolder {
        public TextView txtViewTitle;
        public TextView txtViewHour;
        public TextView txtViewDescription;
        public TextView txtIconAction;

        public ViewHolder(View convertView) {
            txtViewHour = (TextView) convertView.findViewById(R.id.txt_schedule_date_hour);
            txtViewTitle = (TextView) convertView.findViewById(R.id.txt_schedule_date_title);
            txtIconAction = (TextView) convertView.findViewById(R.id.schedule_date_item_action);
            txtViewDescription = (TextView) convertView.findViewById(R.id.txt_schedule_date_description);

        }
    }

    /**
     * Holds the header's single TextView for reuse across recycled headers.
     */
    public static class HeaderViewHolder {
        public TextView txtViewHeader;

        public HeaderViewHolder(View itemLayoutView) {
            txtViewHeader = (TextView) itemLayoutView.findViewById(R.id.txt_programing_item_header);
        }
    }

}
