/*
 * Hides the soft keyboard for the window that holds a given view.
 */
package br.com.qx3.sunset.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    public static void closeKeyboard(Context context, View view) {
        // A null context or view makes this a no-op.
        if (context != null && view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The view's window token ties the request to its window; flag 0 sets no options.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
