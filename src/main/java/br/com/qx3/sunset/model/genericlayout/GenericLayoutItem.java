/*
 * Sugar ORM record for a layout item with header, title, description, type and order. The three
 * image ids are persisted, while the matching imageItem objects are @Ignore and are not stored by
 * Sugar.
 */
package br.com.qx3.sunset.model.genericlayout;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;

public class GenericLayoutItem extends SugarRecord implements Serializable {

    public String itemId;
    public String contentId;
    public String header;
    public String title;
    public String description;
    public long imageId1;
    public long imageId2;
    public long imageId3;
    @Ignore public GenericLayoutImageItem imageItem1;
    @Ignore public GenericLayoutImageItem imageItem2;
    @Ignore public GenericLayoutImageItem imageItem3;
    public long itemType;
    public long itemOrder;


}
