/*
 * Pairs an image's file name and URL with its loaded Bitmap.
 */
package br.com.qx3.sunset.model;

import android.graphics.Bitmap;

public class ImageFile {
    public String fileName;
    public String url;
    public Bitmap bitmap;
}
