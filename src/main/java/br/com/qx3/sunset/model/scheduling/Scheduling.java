/*
 * Sugar ORM record of a scheduling entry with title, logo, link, parent and event ids. Its
 * Schedule list is marked @Ignore, so it is not stored with the row.
 */
package br.com.qx3.sunset.model.scheduling;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

public class Scheduling extends SugarRecord implements Serializable {

    public String schedulingId;

    public String title;

    public String description;

    public String logoUrl;

    public String fatherId;

    public String eventId;

    public String displayText;

    public String linkUrl;

    @Ignore
    public List<Schedule> schedules;

}
