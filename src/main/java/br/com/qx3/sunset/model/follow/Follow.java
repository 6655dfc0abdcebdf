/*
 * Sugar ORM record for one follow entry, storing a date, its formatted text, and the followed
 * parent's id, name and type as strings.
 */
package br.com.qx3.sunset.model.follow;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Follow extends SugarRecord implements Serializable {

    public enum PARENT_TYPE { PARTICIPANT, EXHIBITOR, SPEAKER }

    public String date;
    public String dateFormatted;
    public String parentId;
    public String parentName;
    public String parentType;
    public String parentTypeText;

}
