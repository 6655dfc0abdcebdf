/*
 * Renders a string as an HTML page in a transparent WebView. Each setter stores its value and
 * reloads the whole page, so the current text and color always appear together.
 */
package br.com.qx3.sunset.customview.webview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that shows a text justified, on a transparent background, in the given color.
 */
public class JustifiedTextView extends WebView {

    private String text = "";
    private int textColor = Color.BLACK;

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setText(String text) {
        // Null is stored as empty, so the page never shows the word null.
        this.text = text != null ? text : "";
        showText();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        showText();
    }

    private void showText() {
        // Drops the alpha byte and writes the RGB part as six hex digits, so 0xFF336699 becomes
        // #336699.
        String color = String.format("#%06X", textColor & 0xFFFFFF);
        // pre-line keeps the string's line breaks while still wrapping and justifying the text.
        String html = "<html><body style=\"margin:0;text-align:justify;white-space:pre-line;color:" + color + "\">" + text + "</body></html>";
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
