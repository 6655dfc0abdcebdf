/*
 * Callbacks for a schedule row's reserve, queue or cancel action, each given the chosen row;
 * ScheduleListDatesActivity implements them.
 */
package br.com.qx3.sunset.view.fragment.scheduling;

import br.com.qx3.sunset.model.scheduling.ScheduleAdapterItem;

public interface ScheduleDateItemClick {
	
	void onClickReservation(ScheduleAdapterItem scheduleAdapterItem);
	
	void onClickQueue(ScheduleAdapterItem scheduleAdapterItem);
	
	void onClickCancel(ScheduleAdapterItem scheduleAdapterItem);
}
