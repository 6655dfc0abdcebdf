/*
 * User note stored by Sugar ORM, attached to a parent item by id, name and type.
 */
package br.com.qx3.sunset.model.annotation;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Annotation extends SugarRecord implements Serializable {

    public String text;

    public String date;

    public String dateFormatted;

    public String parentId;

    public String parentName;

    public String parentTypeText;

    /**
     * Kept as a String column; the PARENT_TYPE enum below names four kinds of parent.
     */
    public String parentType;
    public enum PARENT_TYPE {
        PARTICIPANT,
        EXHIBITOR,
        PROGRAMMING,
        SPEAKER,
    }

    public Annotation() {}
}
