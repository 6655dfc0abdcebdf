/*
 * Sugar ORM record that links a group name to a content id.
 */
package br.com.qx3.sunset.model.ranking;

import com.orm.SugarRecord;

import java.io.Serializable;

public class RankingGroup extends SugarRecord implements Serializable {

    public String contentId;
    public String groupName;

}
