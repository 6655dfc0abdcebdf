package br.com.qx3.sunset.utils;

public class IconUtils {

    /**
     * Builds an HTML hex character reference, e.g. 0xf101 becomes "&#xf101;".
     */
    public static String getIcon(long icon) {

        String strIcon = null;
        try {
            strIcon = "&#x" + Long.toHexString(icon) + ";";
        } catch (Exception e) {}

        return strIcon;
    }
}
