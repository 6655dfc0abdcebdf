/*
 * Supplies the shared Universal Image Loader instance and three option sets. The first resizes to
 * a chosen size and quality, the second is a general set cached in memory and on disk, and the
 * third is a profile set cached on disk only that keeps the old image in the view while loading.
 */
package br.com.qx3.sunset.utils;

import android.content.Context;
import android.graphics.Bitmap;

import br.com.qx3.sunset.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class ImageLoaderUtils {

    public enum IMAGE_QUALITY {
        LOW, HIGH
    }

    public enum IMAGE_SIZE {
        SMALL, MIDDLE, LARGE
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public static DisplayImageOptions getImageLoaderOptions(final Context context, final IMAGE_SIZE imageSize, IMAGE_QUALITY imageQuality) {

        // LOW uses ARGB_4444, which takes half the memory per pixel of ARGB_8888.
        Bitmap.Config bitmapConfig = (imageQuality == IMAGE_QUALITY.LOW) ? Bitmap.Config.ARGB_4444 : Bitmap.Config.ARGB_8888;

        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .bitmapConfig(bitmapConfig)
                .resetViewBeforeLoading(true)
                .postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bmp) {

                        // The target width comes from the dimension that matches imageSize, and
                        // the height keeps the aspect ratio. For example, a 1000x500 bitmap with a
                        // 300px target becomes 300x150. imageSize must not be null, because a
                        // width of 0 makes createScaledBitmap throw.
                        int newWidth = 0;
                        if (imageSize == IMAGE_SIZE.SMALL) {
                            newWidth = (int) context.getResources().getDimension(R.dimen.size_bitmap_small);
                        } else if (imageSize == IMAGE_SIZE.MIDDLE) {
                            newWidth = (int) context.getResources().getDimension(R.dimen.size_bitmap_middle);
                        } else if (imageSize == IMAGE_SIZE.LARGE) {
                            newWidth = (int) context.getResources().getDimension(R.dimen.size_bitmap_large);
                        }

                        float scaleWidth = ((float) newWidth) / bmp.getWidth();

                        int newHeight = (int) (bmp.getHeight() * scaleWidth);

                        Bitmap bitmapResized = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, false);
                        return bitmapResized;
                    }
                })
                .build();
        return displayImageOptions;
    }

    public static DisplayImageOptions getImageLoaderOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.resetViewBeforeLoading(true);

        DisplayImageOptions options = builder.build();
        return options;
    }

    public static DisplayImageOptions getImageLoaderOptionsProfile() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        // Leaving the previous image in place avoids a blank avatar while a new one loads.
        builder.resetViewBeforeLoading(false);

        DisplayImageOptions options = builder.build();
        return options;
    }
}
