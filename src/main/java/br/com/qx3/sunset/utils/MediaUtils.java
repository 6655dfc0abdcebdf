/*
 * OkHttp media types for plain text and any image, parsed once at class load.
 */
package br.com.qx3.sunset.utils;

import okhttp3.MediaType;

public class MediaUtils {

    public static MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain");
    public static MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");
}
