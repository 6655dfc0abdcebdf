/*
 * Plain id, title and description for a subject; ParamsScheduleReservation sends its title and id.
 */
package br.com.qx3.sunset.model.scheduling;

public class ScheduleSubject {

    public String id;

    public String title;

    public String description;
}
