/*
 * Checks for and saves photo images in the device's shared MediaStore image collection. existFile
 * looks up an image by its title, and savePhotoToDisc inserts a bitmap through ImageUtils; both
 * report the result as a boolean.
 */
package br.com.qx3.sunset.controller;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.utils.ImageUtils;

public class ControllerFile extends ControllerDefault {
    public ControllerFile(Context context) {
        super(context);
    }


    public boolean existFile(String fileId) {
        boolean exists = false;
        // The title searched for comes from getFileName; for example, fileId "42" with app name
        // "App" becomes "App_42.jpeg".
        String fileName = this.getFileName(fileId);
        Cursor cursor = null;

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projections = {MediaStore.Images.Media.TITLE};
        String selection = MediaStore.Images.Media.TITLE + " = ?";
        String[] selectionArgs = {fileName};

        cursor = this.context.getContentResolver().query(uri, projections, selection, selectionArgs, null);

        // moveToFirst returns true when at least one row matched, which is all the method needs.
        if (cursor != null) {
            // ir para a primeira linha
            if (cursor.moveToFirst()) {
                exists = true;
            }
        }

        // The cursor is closed on both the found and the not-found paths.
        if (cursor != null) {
            cursor.close();
        }

        return exists;
    }


    public boolean savePhotoToDisc(String photoId, Bitmap bitmap) {
        boolean result = false;

        // A null bitmap returns false without touching the store.
        if (bitmap != null) {
            try {
                String description = photoId;
                String fileName = photoId;
                // The photo id is passed as both the description and the file name. Success means
                // ImageUtils returned a non-empty string.
                String filePathResult = ImageUtils.insertImage(this.context.getContentResolver(), bitmap, description, fileName);

                if (!TextUtils.isEmpty(filePathResult)) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                // Any exception is printed and leaves the result false.
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        return result;
    }


    private String getFileName(String fileName) {
        String appName = this.context.getString(R.string.app_name);
        return appName + "_" + fileName + ".jpeg";
    }
}
