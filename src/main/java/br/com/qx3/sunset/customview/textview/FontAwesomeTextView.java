/*
 * Compat text view that loads the FontAwesome typeface from the app's assets and applies it when
 * inflated from a layout, so icon glyphs can be shown as text.
 */
package br.com.qx3.sunset.customview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class FontAwesomeTextView extends AppCompatTextView {

    private static final String FONT_AWESOME_PATH = "fonts/FontAwesome.otf";

    public FontAwesomeTextView(Context context) {
        // The code-only constructor skips parseAttributes, so such instances keep the default
        // typeface.
        super(context);
    }

    public FontAwesomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public FontAwesomeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs);
    }

    public void parseAttributes(Context context, AttributeSet attrs) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), FONT_AWESOME_PATH);
        setTypeface(typeface);
    }

}
