/*
 * Sugar ORM row for one carousel entry, with a title, contentData and a numeric contentOrder.
 */
package br.com.qx3.sunset.model.carousel;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Carousel extends SugarRecord implements Serializable{

    public String carouselId;

    public String title;

    public String contentData;

    public long contentOrder;

    public String contentId;

    public Carousel() {}
}
