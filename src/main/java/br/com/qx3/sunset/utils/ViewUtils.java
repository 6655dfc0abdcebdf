package br.com.qx3.sunset.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

/**
 * openToast may be called from any thread; the toast is always shown on the main thread.
 */
public class ViewUtils {

    public static void openToast(final Context context, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void setTextValue(TextView textView, String value) {
        textView.setText(value != null ? value : "");
    }
}
