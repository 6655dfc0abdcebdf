package br.com.qx3.sunset.utils;

import java.util.Locale;

public class SystemUtils {

    /**
     * Two-letter language code of the device, e.g. "pt" or "en".
     */
    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
