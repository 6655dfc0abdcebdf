/*
 * Callback that the meeting center fragment passes to ReservationAdapter so that a cancel request
 * on one reservation item comes back to the fragment.
 */
package br.com.qx3.sunset.view.fragment.my_schedule.meeting_center;

import br.com.qx3.sunset.model.ReservationAdapterItem;

public interface MyScheduleMeetingCenterListItemClick {

    void onClickCancel(ReservationAdapterItem item);
}
