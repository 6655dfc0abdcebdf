/*
 * Builds round avatar drawables that show up to two initials of a name. The color comes either
 * from the caller or from the SUNSET_USERS generator applied to the name. A null or empty name
 * yields null.
 */
package br.com.qx3.sunset.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.amulyakhare.textdrawable.TextDrawable;

public class ImageLetterUtils {

    public static Drawable createImageLetter(String name, int color) {
        return createImage(name, color);
    }

    public static Drawable createImageLetter(String name) {

        Drawable drawable = null;
        if (!TextUtils.isEmpty(name)) {

            SunsetColorGenerator colorsCreator = SunsetColorGenerator.SUNSET_USERS;
            int color = colorsCreator.getColor(name);

            drawable = createImage(name, color);
        }

        return drawable;
    }

    /**
     * Takes the first character of the first two space-separated words after turning " - " into a
     * space, so "Ana - Maria Souza" gives "AM". If both words are blank, as with a name of only
     * spaces, the name's first character is used instead.
     */
    private static Drawable createImage(String name, int color) {

        Drawable drawable = null;

        if (!TextUtils.isEmpty(name)) {

            name = name.replace(" - ", " ");

            String[] letters = name.split(" ");

            String initial1 = name;
            String initial2 = "";

            if (letters.length > 0) {
                initial1 = letters[0];
            }

            if (letters.length > 1) {
                initial2 = letters[1];
            }

            String letter = "";
            if (!TextUtils.isEmpty(initial1) && initial1.trim().length() > 0) {
                letter = initial1.trim().substring(0, 1);
            }
            if (!TextUtils.isEmpty(initial2) && initial2.trim().length() > 0) {
                letter += initial2.trim().substring(0, 1);
            }

            if (TextUtils.isEmpty(letter)) {
                letter = name.substring(0, 1);
            }

            drawable = TextDrawable.builder()
                    .buildRound(letter.toUpperCase(), color);
        }

        return drawable;
    }
}
