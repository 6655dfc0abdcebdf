/*
 * Reads, writes and resizes images. Methods taking a file name resolve it against the app's
 * private files dir, so getFile, existFile, loadBitmap, saveBitmap and renameFile address the same
 * files. saveBitmapExternal and insertImage write to shared storage instead. scaleBitmap2 and
 * transformThumb both finish with scale and then toJpeg, returning JPEG bytes, or null when
 * decoding fails.
 */
package br.com.qx3.sunset.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import br.com.qx3.sunset.model.ImageFile;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Local images are kept in the app's files dir under their bare name (e.g. "42", "thumb_42").
 */
public class ImageUtils {

    /**
     * Longest side, in pixels, of images read by scaleBitmap2.
     */
    private static final int MAX_SIZE = 1024;
    /**
     * Longest side, in pixels, of thumbnails made by transformThumb.
     */
    private static final int THUMB_SIZE = 320;

    public static File getFile(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName);
    }

    public static boolean existFile(Context context, String fileName) {
        return getFile(context, fileName).exists();
    }

    public static Bitmap loadBitmap(Context context, String fileName) {
        // decodeFile gives null when the file is missing or is not an image.
        return BitmapFactory.decodeFile(getFile(context, fileName).getAbsolutePath());
    }

    public static void saveBitmap(Context context, ImageFile imageFile) throws FileNotFoundException {
        // A null bitmap writes nothing and leaves any existing file as it was.
        if (imageFile.bitmap != null) {
            // Writes into the same private files dir that getFile reads from, replacing any file
            // of that name.
            FileOutputStream out = context.openFileOutput(imageFile.fileName, Context.MODE_PRIVATE);
            imageFile.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            close(out);
        }
    }

    public static boolean renameFile(Context context, String fileName, String newFileName) {
        // Returns false when the rename fails, for example if the source is missing.
        return getFile(context, fileName).renameTo(getFile(context, newFileName));
    }

    /**
     * Writes the bitmap as PNG to the public Pictures folder; null on failure.
     */
    public static File saveBitmapExternal(Bitmap bitmap, String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The mkdirs result is ignored; if the folder is missing, the stream below fails and null
        // is returned.
        dir.mkdirs();
        File file = new File(dir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String insertImage(ContentResolver contentResolver, Bitmap bitmap, String description, String fileName) throws FileNotFoundException {
        // fileName becomes the gallery title and description the description. The result is the
        // new content URI as a string.
        return MediaStore.Images.Media.insertImage(contentResolver, bitmap, fileName, description);
    }

    public static byte[] transformThumb(byte[] photo) {
        // Gives null when the bytes do not decode to an image.
        Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        return bitmap != null ? toJpeg(scale(bitmap, THUMB_SIZE)) : null;
    }

    /**
     * Reads the image at uri, scaled so its longer side is at most MAX_SIZE, as JPEG bytes; null
     * on failure.
     */
    public static byte[] scaleBitmap2(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            close(in);

            options.inSampleSize = 1;
            // Doubles the sample size while the halved result would still reach MAX_SIZE. A
            // 5000-pixel side goes 1, 2, 4 and stops because 5000/8 = 625 < 1024, so the decode
            // yields 1250 pixels.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            close(in);

            // Power-of-two sampling only gets near MAX_SIZE; scale then brings 1250 pixels down to
            // exactly 1024.
            return bitmap != null ? toJpeg(scale(bitmap, MAX_SIZE)) : null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap scale(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A ratio of 1 or more means the image is already small enough, so it is returned as is
        // and never enlarged.
        float ratio = (float) maxSize / Math.max(width, height);
        if (ratio >= 1) {
            return bitmap;
        }
        // Keeps the aspect ratio: 1250x900 with a max of 1024 gives a ratio of 0.8192, so the
        // result is 1024x737.
        return Bitmap.createScaledBitmap(bitmap, Math.round(width * ratio), Math.round(height * ratio), true);
    }

    private static byte[] toJpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80; any transparency is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /**
     * Close failures are only logged, so callers need not handle them.
     */
    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
