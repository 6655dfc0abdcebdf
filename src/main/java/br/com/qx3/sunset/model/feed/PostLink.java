/*
 * Plain serializable holder for a link preview's url, title, description and image, with no
 * persistence.
 */
package br.com.qx3.sunset.model.feed;

import java.io.Serializable;

public class PostLink implements Serializable {

    public String url;

    public String title;

    public String description;

    public String image;
}
