/*
 * Sugar ORM record for one image: its URL, its shape name as a String, and its width and height as
 * longs.
 */
package br.com.qx3.sunset.model.genericlayout;

import com.orm.SugarRecord;

import java.io.Serializable;

public class GenericLayoutImageItem extends SugarRecord implements Serializable {

    public enum SHAPE_TYPE { OVAL, SQUARE, RECTANGLE}

    public String itemId;
    public String url;
    public String shapeType;
    public long width;
    public long height;

}
