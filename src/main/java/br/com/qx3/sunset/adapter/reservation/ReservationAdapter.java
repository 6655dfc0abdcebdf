/*
 * Backs a list of reservations that has sticky section headers, using the BaseAdapter getView
 * pattern rather than RecyclerView. Each ReservationAdapterItem already carries its display data
 * (time range, title, description, colors, icon text, icon background resource, header text and
 * header id), and the adapter only copies these into views. Rows are reused through convertView
 * with a ViewHolder kept in the view's tag, and header views use their own HeaderViewHolder the
 * same way. Tapping a row's action icon calls onClickCancel on the listener given at construction,
 * and updateItems swaps the list and redraws.
 */
package br.com.qx3.sunset.adapter.reservation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.ReservationAdapterItem;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.my_schedule.meeting_center.MyScheduleMeetingCenterListItemClick;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Implementing StickyListHeadersAdapter adds getHeaderView and getHeaderId, which the
 * sticky-header list calls alongside the usual BaseAdapter methods.
 */
public class ReservationAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private LayoutInflater inflater;
    private List<ReservationAdapterItem> items;
    private MyScheduleMeetingCenterListItemClick myScheduleMeetingCenterListItemClick;



    public ReservationAdapter(Context context, List<ReservationAdapterItem> array, MyScheduleMeetingCenterListItemClick myScheduleMeetingCenterListItemClick) {
        items = array;
        this.myScheduleMeetingCenterListItemClick = myScheduleMeetingCenterListItemClick;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Holds the four views of schedule_date_item, found once when the layout is inflated and then
     * reached through the view's tag.
     */
    public static class ViewHolder {

        public TextView txtViewHour;
        public TextView txtViewTitle;
        public TextView txtIconAction;
        public TextView txtViewDescription;

        public ViewHolder(View convertView) {
            this.txtViewHour = (TextView) convertView.findViewById(R.id.txt_schedule_date_hour);
            this.txtViewTitle = (TextView) convertView.findViewById(R.id.txt_schedule_date_title);
            this.txtIconAction = (TextView) convertView.findViewById(R.id.schedule_date_item_action);
            this.txtViewDescription = (TextView) convertView.findViewById(R.id.txt_schedule_date_description);
        }


    }

    //Implements StickyListHeadersAdapter
    public static class HeaderViewHolder {

        public TextView txtViewHeader;

        public HeaderViewHolder(View itemLayoutView) {
            txtViewHeader = (TextView) itemLayoutView.findViewById(R.id.txt_programing_item_header);
        }

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not stay with its item when updateItems
        // changes the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder stored as the tag. Otherwise the holder saved in the tag is reused, which assumes
        // convertView was built by this same method.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.schedule_date_item, parent, false);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ReservationAdapterItem reservationAdapterItem = items.get(position);

        ViewUtils.setTextValue(holder.txtViewHour, reservationAdapterItem.rangeDate);

        // A color int from the item, set on every call so a recycled row drops the previous row's
        // color.
        holder.txtViewHour.setBackgroundColor(reservationAdapterItem.textHourBackgroundColor);

        setInfo(holder, reservationAdapterItem);

        setActionIcon(holder, reservationAdapterItem);

        return convertView;
    }

    /**
     * Title, its color and description are all overwritten on each call, so nothing from a
     * recycled row's former item remains.
     */
    private void setInfo(ViewHolder viewHolder, ReservationAdapterItem reservationAdapterItem) {
        viewHolder.txtViewTitle.setText(reservationAdapterItem.title);
        viewHolder.txtViewTitle.setTextColor(reservationAdapterItem.textTitleColor);
        viewHolder.txtViewDescription.setText(reservationAdapterItem.description);
    }

    private void setActionIcon(ViewHolder viewHolder, final ReservationAdapterItem reservationAdapterItem) {
        viewHolder.txtIconAction.setTextColor(reservationAdapterItem.textIconColor);
        viewHolder.txtIconAction.setText(reservationAdapterItem.textIcon);

        // Seta background
        viewHolder.txtIconAction.setBackgroundResource(
                reservationAdapterItem.drawableIconColor);

        // The listener goes on the icon only, not the whole row, and is replaced on each getView
        // so it cancels the item the row now shows.
        setActionCancel(viewHolder.txtIconAction, reservationAdapterItem);
    }

    private void setActionCancel(View convertView, final ReservationAdapterItem reservationAdapterItem) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every item's icon leads to onClickCancel. The item's fields decide only how the
                // icon looks.
                myScheduleMeetingCenterListItemClick.onClickCancel(reservationAdapterItem);
            }
        });
    }

    private void removeAction(View view) {

        // Remove a acao de clicar
        view.setOnClickListener(null);
    }

    /**
     * Keeps the caller's list as the backing data and asks the list to redraw. Header ids and
     * texts are read again from the new items.
     */
    public void updateItems(List<ReservationAdapterItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    //Start implements StickyListHeadersAdapter -------------------------------------------

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            // Header views are recycled apart from rows, so the tag found here is expected to be a
            // HeaderViewHolder.
            convertView = inflater.inflate(R.layout.programing_item_header, parent, false);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        ReservationAdapterItem reservationAdapterItem = items.get(position);
        // The header text is taken from the item at the position the list asks for.
        holder.txtViewHeader.setText(reservationAdapterItem.headerText);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {

        // The sticky-header list compares the values returned here to decide which positions share
        // one header. The value is the item's headerId, returned unchanged.
        ReservationAdapterItem item = items.get(position);

        return item.headerId;
    }
}
