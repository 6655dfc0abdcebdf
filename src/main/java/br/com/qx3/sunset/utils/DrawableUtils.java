/*
 * Tints drawables with a MULTIPLY color filter and can set the result as a view background.
 */
package br.com.qx3.sunset.utils;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class DrawableUtils {

    public static Drawable transformDrawableColor(Drawable drawable, int color) {
        // MULTIPLY scales each channel by the color: white becomes the color, black stays black,
        // and 255 times 128 gives 128. The passed drawable itself is changed and returned.
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        return drawable;
    }

    public static void changeBackgroundColor(View view, Drawable drawable, int color) {
        Drawable teste = transformDrawableColor(drawable, color);
        ViewCompat.setBackground(view, teste);
    }

}
