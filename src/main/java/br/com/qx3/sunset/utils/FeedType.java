/*
 * Integer codes for feed item kinds; no constant uses 1.
 */
package br.com.qx3.sunset.utils;

public class FeedType {

    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_LINK = 3;

}
