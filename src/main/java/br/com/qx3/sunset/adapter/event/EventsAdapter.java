/*
 * Feeds a list of events to a StickyListHeaders list, grouping rows under headers that show each
 * event's start year. Rows show title and thumbnail, highlight the currently selected event with a
 * background color and bold title, and pass a tapped event to the EventItemClick callback. The
 * selected event id is read from ControllerEvent when the adapter is built and again in update,
 * which also swaps the list; between those calls a selection changed elsewhere is not reflected.
 * Rows and headers reuse convertView with a holder stored in the view's tag.
 */
package br.com.qx3.sunset.adapter.event;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.utils.DateUtils;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.events.EventItemClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class EventsAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private List<Event> events;
    private LayoutInflater layoutInflater;
    private EventItemClick eventItemClick;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageLoaderOptions;
    /**
     * Kept so update can reread the selected event id.
     */
    private ControllerEvent controllerEvent;
    /**
     * Snapshot of the selected event, compared case-insensitively with each row's eventId during
     * bind.
     */
    private String currentEventId;
    private int colorEventSelected;
    private int colorEventDefault;

    public EventsAdapter(Context context, List<Event> events, EventItemClick eventItemClick) {
        this.layoutInflater = LayoutInflater.from(context);
        this.events = events;
        this.eventItemClick = eventItemClick;

        this.imageLoader = ImageLoader.getInstance();
        // Caching in memory and on disk avoids refetching thumbnails while scrolling;
        // resetViewBeforeLoading clears a reused ImageView so it doesn't show the previous row's
        // thumbnail while the new one loads.
        this.imageLoaderOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();

        this.controllerEvent = new ControllerEvent(context);
        this.currentEventId = controllerEvent.getSelectedEventId();

        this.colorEventSelected = ContextCompat.getColor(context, R.color.color_event_selected);
        this.colorEventDefault = Color.WHITE;
    }

    /**
     * Parses dateStart on every call; a start that fails to parse yields 0, so all such events
     * share one header reading 0.
     */
    private int getEventYear(int position) {
        Event event = events.get(position);
        Calendar calendarStart = DateUtils.convertStringToDate(event.dateStart);

        if (calendarStart != null) {
            return calendarStart.get(Calendar.YEAR);
        }

        return 0;
    }

    /**
     * The year doubles as the header id, so events with the same start year fall under one header;
     * the library starts a new header whenever the id differs from the previous row's, so a year
     * interrupted by another year's events gets two headers.
     */
    @Override
    public long getHeaderId(int position) {
        return getEventYear(position);
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int i) {
        return events.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids do not follow an event across list updates.
        return i;
    }

    @Override
    public  View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        View itemLayoutView = convertView;

        // A null convertView means nothing to recycle, so a new view is inflated and its holder
        // stored in the tag; otherwise the tagged holder is reused.
        if (itemLayoutView == null) {
            itemLayoutView = layoutInflater.inflate(R.layout.event_item_header, parent, false);
            holder = new HeaderViewHolder(itemLayoutView);
            itemLayoutView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) itemLayoutView.getTag();
        }

        // Recomputes the year from the position so the header text always matches the id given by
        // getHeaderId.
        holder.txtViewHeader.setText(String.valueOf(getEventYear(position)));
        return itemLayoutView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View itemLayoutView = convertView;

        if (itemLayoutView == null) {
            itemLayoutView = layoutInflater.inflate(R.layout.events_item, parent, false);
            viewHolder = new ViewHolder(itemLayoutView);
            itemLayoutView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) itemLayoutView.getTag();
        }

        final Event event = events.get(position);
        ViewUtils.setTextValue(viewHolder.txtViewTitle, event.title);
        setEventImage(viewHolder.imgViewIcon, event);
        setAction(viewHolder.itemView, event);
        setCurrentEvent(viewHolder, event);

        return itemLayoutView;
    }

    private void setCurrentEvent(ViewHolder viewHolder, Event event) {
        // isEmpty guards a null or empty selected id, so no row is highlighted then; otherwise the
        // match ignores case.
        if (!TextUtils.isEmpty(currentEventId) && currentEventId.equalsIgnoreCase(event.eventId)) {
            viewHolder.itemView.setBackgroundColor(colorEventSelected);
            viewHolder.txtViewTitle.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            // Restoring white and normal weight is needed because a recycled row may have been the
            // highlighted one.
            viewHolder.itemView.setBackgroundColor(colorEventDefault);
            viewHolder.txtViewTitle.setTypeface(Typeface.DEFAULT);
        }
    }

    private void setAction(View view, final Event event) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventItemClick.itemClick(event);
            }
        });
    }

    /**
     * A plain holder, not a RecyclerView one, so it keeps its own itemView reference for setAction
     * and setCurrentEvent.
     */
    public static class ViewHolder {

        public View itemView;
        public TextView txtViewTitle;
        public ImageView imgViewIcon;

        public ViewHolder(View itemLayoutView) {
            itemView = itemLayoutView;
            txtViewTitle = (TextView) itemLayoutView.findViewById(R.id.txt_events_title);
            imgViewIcon = (ImageView) itemLayoutView.findViewById(R.id.img_events_item);
        }
    }

    public static class HeaderViewHolder {

        public TextView txtViewHeader;

        public HeaderViewHolder(View itemLayoutView) {
            txtViewHeader = (TextView) itemLayoutView.findViewById(R.id.txt_event_item_header);
        }
    }

    private void setEventImage(ImageView imageView, Event event) {
        imageLoader.displayImage(event.thumbUrl, imageView, imageLoaderOptions);
    }

    /**
     * Rereads the selected id before rebinding so the highlight follows a selection changed since
     * construction.
     */
    public void update(List<Event> events) {
        this.currentEventId = controllerEvent.getSelectedEventId();
        this.events = events;
        notifyDataSetChanged();
    }
}
