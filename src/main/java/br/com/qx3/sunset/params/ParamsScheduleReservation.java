/*
 * Builds the form pairs for reserving a schedule slot. ScheduleId is always sent, and invite and
 * subject fields are added only when given.
 */
package br.com.qx3.sunset.params;

import android.text.TextUtils;

import br.com.qx3.sunset.model.scheduling.Schedule;
import br.com.qx3.sunset.model.scheduling.ScheduleSubject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ParamsScheduleReservation {

    /**
     * Example: an empty email and a null subject yield only ScheduleId. An email plus a subject
     * yield four pairs, in the order ScheduleId, InvitedEmails, Subject, SubjectId.
     */
    public static List<NameValuePair> getParams(Schedule reservation, String email, ScheduleSubject subject) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ScheduleId", reservation.scheduleId));
        if (!TextUtils.isEmpty(email)) {
            params.add(new BasicNameValuePair("InvitedEmails", email));
        }
        // The subject's title and id are added together, so both are sent or neither.
        if (subject != null) {
            params.add(new BasicNameValuePair("Subject", subject.title));
            params.add(new BasicNameValuePair("SubjectId", subject.id));
        }
        return params;
    }
}
