/*
 * Sugar ORM record for a menu entry: title, icon, content reference and type, group and content
 * ordering, date strings, event id and a hide flag.
 */
package br.com.qx3.sunset.model.menu;

import com.orm.SugarRecord;

import java.io.Serializable;

public class MenuItem extends SugarRecord implements Serializable {

    public String itemId;
    public String title;
    public String description;
    public String icon;
    public String contentId;
    public long contentOrder;
    public String groupTitle;
    public long groupOrder;
    public long contentType;
    public String contentData;
    public String createDate;
    public String updateDate;
    public String eventId;
    public boolean hide;

}
