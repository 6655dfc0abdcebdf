/*
 * Sugar ORM record holding feedback and suggestion text for a poll id, along with a profile's id
 * and name.
 */
package br.com.qx3.sunset.model.poll;

import com.orm.SugarRecord;

import java.io.Serializable;

public class PollMessage extends SugarRecord implements Serializable {

    public String pollId;
    public String feedback;
    public String suggestion;
    public String profileId;
    public String profileName;
}
