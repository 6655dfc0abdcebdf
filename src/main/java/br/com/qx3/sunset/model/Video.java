/*
 * Video linked to a feed entry by feedId, with its URL and thumbnail URL.
 */
package br.com.qx3.sunset.model;

public class Video {

    public String videoId;
    public String feedId;
    public String url;
    public String thumbUrl;

    public Video() {}
}
