/*
 * Lists the user's meeting-center reservations, which ControllerReservation keeps in storage, in a
 * sticky-header list, and refreshes them from the scheduling API for the selected event.
 * RequestScheduling reports back through the ResultScheduling callbacks; finishSave then redraws
 * from storage and updates the empty state. When a reservation with a schedule id gets a cancel
 * tap, ViewCancelReservation starts. Because onResume redraws from storage, a reservation removed
 * there disappears when the user comes back.
 */
package br.com.qx3.sunset.view.fragment.my_schedule.meeting_center;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.reservation.ReservationAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.reservation.ControllerReservation;
import br.com.qx3.sunset.model.ReservationAdapterItem;
import br.com.qx3.sunset.service.request.RequestScheduling;
import br.com.qx3.sunset.service.result.ResultScheduling;
import br.com.qx3.sunset.utils.ApiUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyScheduleMeetingCenterFragment extends BaseFragment implements MyScheduleMeetingCenterListItemClick, ResultScheduling {
    private ControllerReservation controllerMyReservations;
    private ControllerEvent controllerEvent;
    private StickyListHeadersListView listView;
    private ReservationAdapter reservationAdapter;
    /**
     * Holds the list most recently given to the adapter.
     */
    List<ReservationAdapterItem> myReservations;

    public static MyScheduleMeetingCenterFragment newInstance() {
        MyScheduleMeetingCenterFragment fragment = new MyScheduleMeetingCenterFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Drops the adapter after the view is restored, so the next setContent builds a new one
        // and attaches it to the current list view.
        reservationAdapter = null;
    }

    @Override
    protected void contentRequest() {
        // URL is the API base path, then the scheduling resource, then the selected event id.
        final String url = ApiUtils.getApiPath(getActivity()) + getString(R.string.api_scheduling) + controllerEvent.getSelectedEventId();

        // The loading overlay only shows when no reservations are stored yet; otherwise the stored
        // list stays visible.
        if (!existReservations()) {
            openInternalLoading();
        }

        // Results come back through this fragment's ResultScheduling callbacks.
        RequestScheduling requestScheduling =  new RequestScheduling(getActivity(), null, null, this);
        requestScheduling.execute(url);
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_my_schedule_meeting_center;
    }

    @Override
    protected void initController() {
        controllerMyReservations = new ControllerReservation(getContext());
        controllerEvent = new ControllerEvent(getContext());
        reservationAdapter = null;
    }

    @Override
    protected void initViews(View rootView) {
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.list_view);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_my_reservations);
    }

    @Override
    protected void setContent() {
        // Skips redrawing until both the controller and the list view exist.
        if (controllerMyReservations != null && listView != null) {
            myReservations = getMyReservations();
            // A new adapter is attached to the list; an existing one receives the new items and is
            // told to redraw.
            if (reservationAdapter == null) {
                reservationAdapter = new ReservationAdapter(getActivity(), myReservations, this);
                listView.setAdapter(reservationAdapter);
            } else {
                reservationAdapter.updateItems(myReservations);
                reservationAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected boolean contentEmpty() {
        List<ReservationAdapterItem> reservations = getMyReservations();

        return reservations == null || reservations.size() == 0;
    }

    private List<ReservationAdapterItem> getMyReservations() {
        return controllerMyReservations.getReservationAdapterItems();
    }

    @Override
    public void onClickCancel(ReservationAdapterItem reservation) {
        // Only a reservation with a non-empty scheduleId opens the cancel screen.
        if (!TextUtils.isEmpty(reservation.scheduleId)) {
            Intent intent = new Intent(getActivity(), ViewCancelReservation.class);
            // The extra key must match the one ViewCancelReservation reads.
            intent.putExtra("scheduleId", reservation.scheduleId);
            startActivity(intent);
        } else if (!TextUtils.isEmpty(reservation.talkId)) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from storage on every resume, so changes made in other screens, such as a
        // cancellation, show without a new request.
        setContent();
        changeVisibilityContentEmpty(contentEmpty());
    }

    /**
     * Reads the same controller list as getMyReservations; it decides whether the loading overlay
     * is needed.
     */
    private boolean existReservations() {
        List<ReservationAdapterItem> reservations = getReservations();
        return reservations != null && reservations.size() > 0;
    }

    private List<ReservationAdapterItem> getReservations() {
        return controllerMyReservations.getReservationAdapterItems();
    }

    /**
     * This and the other failure callbacks only hide the loading overlay, so the stored list stays
     * on screen.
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

    @Override
    public void finishSave(int type) {
        // The list is redrawn before the empty check, so the check and the list reflect the same
        // stored data.
        setContent();
        changeVisibilityContentEmpty(contentEmpty());
        closeInternalLoading();
    }

    @Override
    public void withoutUpdate() {
        closeInternalLoading();
    }
}
