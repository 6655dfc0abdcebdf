/*
 * Shows the event list from ControllerEvent in a sticky-header list and asks FirebaseServiceEvents
 * to fetch it. While the fragment is started, two local receivers are active: "REFRESH_EVENTS"
 * re-runs setContent, and "CHANGE_STATUS_MENU_RIGHT" with a true "PARAM_SUCCESS" calls setValues
 * and starts the fetch again. A tap on the already selected event broadcasts
 * "HOME_CLOSE_MENU_RIGHT". A tap on any other event saves that event as the selected one and
 * broadcasts "CHANGE_EVENT".
 */
package br.com.qx3.sunset.view.fragment.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.event.EventsAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.service.firebase.event.FirebaseServiceEvents;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FragmentEvents extends BaseFragment implements EventItemClick {

    private StickyListHeadersListView listView;
    private EventsAdapter eventsAdapter;
    private ControllerEvent controllerEvent;

    private BroadcastReceiver receiverRefreshView = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setContent();
        }
    };

    public static FragmentEvents newInstance() {
        return new FragmentEvents();
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiverRefreshView, new IntentFilter("REFRESH_EVENTS"));
        // broadcastReceiverChangeMenu is declared further down, but field initializers run when
        // the object is built, so it is already set here.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiverChangeMenu, new IntentFilter("CHANGE_STATUS_MENU_RIGHT"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiverRefreshView);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverChangeMenu);
    }

    @Override
    protected void contentRequest() {
        // The service is only started while activityDestroyed reports false.
        if (!activityDestroyed()) {
            getActivity().startService(new Intent(getContext(), FirebaseServiceEvents.class));
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_events;
    }

    @Override
    protected void initController() {
        controllerEvent = new ControllerEvent(getContext());
    }

    @Override
    protected void initViews(View rootView) {
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.list_view);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_events);
    }

    @Override
    protected void setContent() {
        List<Event> events = controllerEvent.getEvents();
        // Unlike the document list, an empty or null result leaves whatever adapter is already
        // attached in place.
        if (events == null || events.size() <= 0) {
            return;
        }

        // The first non-empty result creates and attaches the adapter; later ones are passed to
        // update, so the same adapter instance stays attached.
        if (eventsAdapter == null) {
            eventsAdapter = new EventsAdapter(getContext(), events, this);
            listView.setAdapter(eventsAdapter);
        } else {
            eventsAdapter.update(events);
        }
    }

    @Override
    protected boolean contentEmpty() {
        return false;
    }

    @Override
    public void itemClick(Event event) {
        Event currentEvent = controllerEvent.getCurrentEvent();
        // Ids are compared ignoring case, so a current id "ABC" and a tapped "abc" count as the
        // same event and only close the right menu.
        if (currentEvent.eventId.equalsIgnoreCase(event.eventId)) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("HOME_CLOSE_MENU_RIGHT"));
        } else {
            // setValues runs before the new selection is saved and before "CHANGE_EVENT" is sent.
            setValues();
            controllerEvent.saveSelectedEvent(event.eventId);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("CHANGE_EVENT"));
        }
    }

    private BroadcastReceiver broadcastReceiverChangeMenu = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to false, so only an explicit true triggers the reload.
            boolean opened = intent.getBooleanExtra("PARAM_SUCCESS", false);
            if (opened) {
                setValues();
                contentRequest();
            }
        }
    };

}
