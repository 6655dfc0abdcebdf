package br.com.qx3.sunset.service.result;

import br.com.qx3.sunset.model.scheduling.Schedule;

/**
 * Reservation listener that adds overbooking, which receives the affected Schedule.
 */
public interface ResultScheduleReservation extends ResultParent {

    void overbooking(Schedule schedule);

}
