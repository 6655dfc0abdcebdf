/*
 * Loads a bitmap for an ImageFile on an AsyncTask and shows it in an optional ImageView. A
 * process-wide cache holds up to 50 bitmaps keyed by file name. doInBackground checks the cache
 * first and falls back to ImageUtils.loadBitmap. onPostExecute stores the bitmap and sets it on
 * the view only if the view's tag still names this file.
 */
package br.com.qx3.sunset.service.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import br.com.qx3.sunset.model.ImageFile;
import br.com.qx3.sunset.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class RequestImage extends AsyncTask<Void, Void, Bitmap> {
    private ImageFile imageFile;
    private ImageView imageView;
    private int MAX_CACHE = 50;
    private Context context;

    /**
     * Static, so every RequestImage shares them. IMAGES_URL keeps file names newest first, and
     * both collections are guarded by the IMAGES_CACHE lock.
     */
    private static HashMap<String, Bitmap> IMAGES_CACHE = new HashMap<>();
    private static List<String> IMAGES_URL = new ArrayList<>();

    public RequestImage(Context context, ImageView imageView, ImageFile imageFile) {
        this.imageFile = imageFile;
        this.imageView = imageView;
        this.context = context;

        if (this.imageView != null) {
            // Tags the view with the file name and clears its picture. A reused view then shows
            // nothing until its own image arrives, and a late result for an older file is not
            // applied.
            this.imageView.setTag(imageFile.fileName);
            this.imageView.setImageBitmap(null);
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return getBitmap();
    }

    private Bitmap getBitmap() {
        Bitmap bitmap = getImageCache();

        if (bitmap == null) {
            bitmap = ImageUtils.loadBitmap(context, imageFile.fileName);
        }

        return bitmap;
    }

    private void cacheImage(Bitmap bitmap) {
        if (bitmap != null) synchronized (IMAGES_CACHE) {
            // Once 50 names are stored, the last list entry, the oldest insertion, is dropped
            // before adding. Reads never reorder the list, so eviction follows insertion order,
            // not use.
            if (IMAGES_URL.size() == MAX_CACHE) {
                String url = IMAGES_URL.get(MAX_CACHE - 1);
                IMAGES_CACHE.remove(url);
                IMAGES_URL.remove(url);
            }

            // A bitmap that came from the cache is not inserted a second time.
            if (!IMAGES_CACHE.containsKey(imageFile.fileName)) {
                IMAGES_CACHE.put(imageFile.fileName, bitmap);
                IMAGES_URL.add(0, imageFile.fileName);
            }
        }
    }

    private Bitmap getImageCache() {
        synchronized (IMAGES_CACHE) {
            return IMAGES_CACHE.get(imageFile.fileName);
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        if (bitmap != null) {
            cacheImage(bitmap);

            if (imageView != null) {
                if (bitmap != null && imageView.getTag() != null && imageView.getTag().equals(imageFile.fileName)) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
