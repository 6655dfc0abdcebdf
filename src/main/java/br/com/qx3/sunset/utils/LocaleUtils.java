/*
 * Picks Brazilian Portuguese when the device language contains "pt", and English for any other or
 * empty language.
 */
package br.com.qx3.sunset.utils;

import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {

    public static Locale getLocale() {

        Locale locale;

        String language = SystemUtils.getDeviceLanguage();
        if (!TextUtils.isEmpty(language) && language.contains("pt")) {
            locale = new Locale("pt", "BR");
        } else {
            locale = new Locale("en");
        }

        return locale;
    }
}
