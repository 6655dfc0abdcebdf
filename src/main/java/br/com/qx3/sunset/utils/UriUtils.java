/*
 * Turns a file into a content URI through FileProvider, using the app's package name as the
 * provider authority.
 */
package br.com.qx3.sunset.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class UriUtils {

    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName(), file);
    }
}
