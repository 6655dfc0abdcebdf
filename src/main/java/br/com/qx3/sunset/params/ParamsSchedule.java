/*
 * Constant type strings for schedule requests; ParamsScheduleProgramming sends TYPE_PROGRAMMING as
 * Type.
 */
package br.com.qx3.sunset.params;

public class ParamsSchedule {

    public static final String TYPE_MEETING_CENTER = "MEETING_CENTER";

    public static final String TYPE_PROGRAMMING = "PROGRAMMING";

}
