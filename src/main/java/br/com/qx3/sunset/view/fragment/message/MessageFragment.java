/*
 * Shows the notification messages stored by the message controller in a RecyclerView, refreshes
 * them from the notifications API for the selected event, and marks the shown messages as read
 * after a 5 second delay. A refresh runs through requestMessages and RequestNotifications, and the
 * result comes back through the ResultNotifications callbacks here, where finishSave rebuilds the
 * list via setContent and setMessages. setMessages either creates the adapter or updates it, and
 * then schedules the read-marking runnable. The resumed flag is set both by setUserVisibleHint and
 * by the CHANGE_STATUS_MENU_RIGHT broadcast, and the runnable only marks messages read while that
 * flag is true. Both receivers and the pending runnable are attached in onStart and detached in
 * onStop.
 */
package br.com.qx3.sunset.view.fragment.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.message.MessageAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.message.ControllerMessage;
import br.com.qx3.sunset.customview.recyclerview.DividerItemDecoration;
import br.com.qx3.sunset.model.Message;
import br.com.qx3.sunset.service.request.notifications.RequestNotifications;
import br.com.qx3.sunset.service.result.ResultNotifications;
import br.com.qx3.sunset.utils.ApiUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

public class MessageFragment extends BaseFragment implements ResultNotifications {

    private RecyclerView mRecyclerView;
    private MessageAdapter messageAdapter;

    private List<Message> messages;
    private ControllerMessage controllerMessage;
    /**
     * Main-thread handler created in initController; it runs the delayed read-marking task.
     */
    private Handler handlerReadMessages;
    /**
     * The pending read-marking task, or null once it has run; onStart and onStop only act on it
     * while it is non-null.
     */
    private Runnable runnableReadMessages;
    /**
     * Gates the read-marking task: when it fires with this false, the messages are left unread and
     * the task is not posted again.
     */
    private boolean resumed;
    /**
     * List size seen at the last read-marking, used to decide whether that pass schedules another
     * one.
     */
    private int lastCountMessages;

    /**
     * On REFRESH_NEW_MESSAGES, calls setValues without starting a network request.
     */
    private BroadcastReceiver receiverRefreshMessages = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setValues();
        }
    };

    /**
     * Arguments are an empty bundle; the fragment reads no parameters.
     */
    public static MessageFragment newInstance() {
        MessageFragment fragment = new MessageFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered here and unregistered in onStop, so broadcasts are only handled while the
        // fragment is started.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiverChangeMenu, new IntentFilter("CHANGE_STATUS_MENU_RIGHT"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiverRefreshMessages, new IntentFilter("REFRESH_NEW_MESSAGES"));

        // Re-posts a task that was still pending when the fragment stopped, with a fresh 5 second
        // delay; removing it first keeps it from being queued twice.
        if (runnableReadMessages != null) {
            handlerReadMessages.removeCallbacks(runnableReadMessages);
            handlerReadMessages.postDelayed(runnableReadMessages, 5000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiverChangeMenu);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiverRefreshMessages);

        if (runnableReadMessages != null) {
            // The task is removed from the queue but its reference is kept, so onStart can post it
            // again.
            handlerReadMessages.removeCallbacks(runnableReadMessages);
        }
    }

    /**
     * PARAM_SUCCESS true marks the screen active, redraws and requests fresh messages; false
     * clears resumed so a pending read-marking does nothing.
     */
    private BroadcastReceiver broadcastReceiverChangeMenu = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            resumed = intent.getBooleanExtra("PARAM_SUCCESS", false);
            if (resumed) {
                setValues();
                requestMessages();
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Keeps resumed in line with tab visibility, so messages are not marked read while the
        // page is off screen.
        resumed = isVisibleToUser;
    }

    @Override
    protected void contentRequest() {
        requestMessages();
    }

    /**
     * Skipped once the activity is destroyed, because the request needs a live context and
     * activity.
     */
    private void requestMessages() {
        if (!activityDestroyed()) {

            final List<Message> messages = getMessages();
            // The loading overlay only covers an empty list; when messages are already stored they
            // stay visible during the refresh.
            if (messages == null || messages.size() == 0) {
                openInternalLoading();
            }

            final ControllerEvent controllerEvent = new ControllerEvent(getContext());

            final String eventId = controllerEvent.getSelectedEventId();
            // URL is the API base path, then the notifications resource, then the selected event
            // id appended directly.
            final String url = ApiUtils.getApiPath(getContext()) + getString(R.string.api_notifications) + eventId;

            final RequestNotifications requestNotifications = new RequestNotifications(getActivity(), eventId, null, this);
            requestNotifications.execute(url);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_messages;
    }

    @Override
    protected void initController() {
        controllerMessage = new ControllerMessage(getContext());
        handlerReadMessages = new Handler();
    }

    @Override
    protected void initViews(View rootView) {
        //Com recursos de layout do recyclerview
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_messages);
    }

    @Override
    protected void setContent() {
        setMessages(true);
    }

    private void setMessages(boolean schedule) {
        // Guards calls made before initViews has created the list or after the fragment has lost
        // its context.
        if (mRecyclerView != null && getContext() != null) {
            messages = getMessages();

            if (messages != null && messages.size() > 0) {
                // The first non-empty load creates and attaches the adapter; later loads only pass
                // the new list to it.
                if (messageAdapter == null) { //Setando Array
                    messageAdapter = new MessageAdapter(getContext(), messages);
                    mRecyclerView.setAdapter(messageAdapter);
                } else { //Atualizando Array
                    messageAdapter.update(messages);
                }
                // Read-marking is only scheduled while this page is the visible tab.
                if (schedule && getUserVisibleHint()) {
                    scheduleReadMessages(messages);
                }
            }
        }
    }

    /**
     * Cancels any earlier pending task so that at most one read-marking is queued, and the newest
     * list wins.
     */
    private void scheduleReadMessages(final List<Message> messages) {
        if (runnableReadMessages != null) {
            handlerReadMessages.removeCallbacks(runnableReadMessages);
        }

        runnableReadMessages = new Runnable() {
            @Override
            public void run() {
                // Cleared first so that onStart and onStop treat this task as finished.
                runnableReadMessages = null;
                if (resumed) {
                    controllerMessage.setReadMessages(messages);
                    // Lets other listeners of REFRESH_MESSAGES pick up the new read state.
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("REFRESH_MESSAGES"));
                    // Example: lastCountMessages is 0 and 3 messages are shown, so
                    // setMessages(true) schedules one more pass and the count becomes 3. On that
                    // next pass 3 equals 3, so setMessages(false) redraws without scheduling
                    // again.
                    setMessages(lastCountMessages != messages.size());
                    lastCountMessages = messages.size();
                }
            }
        };

        handlerReadMessages.postDelayed(runnableReadMessages, 5000);
    }

    private List<Message> getMessages() {
        return controllerMessage.getMessages();
    }

    /**
     * Uses the list cached by the last setMessages rather than reading the controller again.
     */
    @Override
    protected boolean contentEmpty() {
        return messages == null || messages.size() == 0;
    }

    /**
     * This and the other failure callbacks only hide the loading overlay, so the list already
     * shown stays as it was.
     */
    @Override
    public void noConnection() {
        closeInternalLoading();
    }

    @Override
    public void onError(String message) {
        closeInternalLoading();
    }

    @Override
    public void onCancelled() {
        closeInternalLoading();
    }

    @Override
    public void unauthorized() {
        closeInternalLoading();
    }

    /**
     * Runs once the fetched notifications are stored. It redraws from storage, updates the empty
     * state and broadcasts REFRESH_MESSAGES, unless the activity is already gone.
     */
    @Override
    public void finishSave(int type) {
        if (!activityDestroyed()) {
            setContent();
            closeInternalLoading();
            changeVisibilityContentEmpty(contentEmpty());

            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("REFRESH_MESSAGES"));
        }
    }

    @Override
    public void withoutUpdate() {
        closeInternalLoading();
    }
}
