/*
 * Binds a list of Message objects to RecyclerView rows showing a date, a title, an optional
 * description, an event letter image and an unread marker. At construction it reads from
 * ControllerEvent a map of events keyed by id and the event secondary color; both stay fixed for
 * the adapter's life, while update swaps only the message list. Each bind looks the message's
 * eventId up in that map to decide whether the letter image is drawn.
 */
package br.com.qx3.sunset.adapter.message;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.Message;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.utils.ImageLetterUtils;
import br.com.qx3.sunset.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    private List<Message> messages;
    /**
     * Snapshot of events keyed by event id, taken in the constructor; a message whose eventId is
     * not in it gets no icon.
     */
    private HashMap<String, Event> events;
    private int secondaryColor;

    public MessageAdapter(Context context, List<Message> messages) {
        this.messages = messages;

        ControllerEvent controllerEvent = new ControllerEvent(context);
        events = controllerEvent.getHashMapEvents();
        secondaryColor =  controllerEvent.getEventSecondaryColor();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtViewTitle;
        public TextView txtViewDescription;
        public TextView txtViewDate;
        public ImageView imgIcon;
        public TextView txtViewNew;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtViewTitle = (TextView) itemLayoutView.findViewById(R.id.txt_message_item_title);
            txtViewDescription = (TextView) itemLayoutView.findViewById(R.id.txt_message_item_description);
            txtViewDate = (TextView) itemLayoutView.findViewById(R.id.txt_message_item_date);
            imgIcon = (ImageView) itemLayoutView.findViewById(R.id.img_message_item);
            txtViewNew = (TextView) itemLayoutView.findViewById(R.id.txt_message_item_new);
        }
    }

    @Override
    public MessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.message_item, parent, false);

        return new MessageAdapter.ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(MessageAdapter.ViewHolder viewHolder, int position) {
        final Message item = messages.get(position);

        ViewUtils.setTextValue(viewHolder.txtViewDate, item.date);
        ViewUtils.setTextValue(viewHolder.txtViewTitle, item.title);
        ViewUtils.setTextValue(viewHolder.txtViewDescription, item.description);

        // The description is hidden when null or empty so the row collapses instead of leaving a
        // blank line; both branches set visibility because holders are recycled.
        if (!TextUtils.isEmpty(item.description)) {
            viewHolder.txtViewDescription.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txtViewDescription.setVisibility(View.GONE);
        }

        // For a known event, the icon background is a letter image generated from the event title
        // in the secondary color. Unknown events use INVISIBLE rather than GONE, so the icon keeps
        // its space and text stays aligned with rows that have one.
        if (events.containsKey(item.eventId)) {
            ViewCompat.setBackground(viewHolder.imgIcon,
                    ImageLetterUtils.createImageLetter(events.get(item.eventId).title, secondaryColor));
            viewHolder.imgIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgIcon.setVisibility(View.INVISIBLE);
        }

        // The "new" marker shows only for unread messages; INVISIBLE keeps the row layout the same
        // either way.
        viewHolder.txtViewNew.setVisibility(item.read ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Replaces the message list and redraws every row; the event map and color are not refreshed.
     */
    public void update(List<Message> values) {
        messages = values;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
