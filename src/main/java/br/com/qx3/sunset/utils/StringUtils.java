/*
 * Strips accents by NFD decomposition and then deleting combining marks, so "ação" becomes "acao";
 * null gives an empty string.
 */
package br.com.qx3.sunset.utils;

import java.text.Normalizer;

public class StringUtils {

    public static String removeAccents(String text) {
        if (text == null) {
            return "";
        }
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
}
