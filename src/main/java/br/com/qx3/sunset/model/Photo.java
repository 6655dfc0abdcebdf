/*
 * Photo row stored by Sugar ORM, linked by feedId and holding full-size and thumbnail URLs.
 */
package br.com.qx3.sunset.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Photo extends SugarRecord implements Serializable {

    public String photoId;
    public String feedId;
    public String photoUrl;
    public String photoThumbUrl;

    public Photo() {
    }
}
