/*
 * Builds the single form pair for a cancellation request.
 */
package br.com.qx3.sunset.params;

import br.com.qx3.sunset.model.reservation.Reservation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ParamsCancelReservation {

    /**
     * The value comes from reservationId but goes out under the key ScheduleId. A null reservation
     * throws NullPointerException before the list is returned.
     */
    public static List<NameValuePair> getParams(Reservation reservation) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ScheduleId", reservation.reservationId));
        return params;
    }
}
