/*
 * Plain in-memory holder of an item's id, title, description and two image strings, with no
 * persistence or JSON mapping.
 */
package br.com.qx3.sunset.model.feed;

public class FeedItem {

    public String id;

    public String title;

    public String description;

    public String image;

    public String imageUrl;
}
