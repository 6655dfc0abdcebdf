/*
 * Compat text view that recolors its text with the current event's primary or secondary color,
 * according to two boolean attributes of the CustomFontTextView styleable set in the layout.
 */
package br.com.qx3.sunset.customview.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;

public class CustomTextViewTextColor extends AppCompatTextView {

    public CustomTextViewTextColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(context, attrs);
    }

    public CustomTextViewTextColor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(context, attrs);
    }

    private void setTextColor(Context context, AttributeSet attrs) {
        // With no attributes, or with neither flag set, the text keeps whatever color the style or
        // layout already gave it. Both constructors take an AttributeSet, so this view is meant
        // for layout inflation.
        if (attrs != null) {
            ControllerEvent controllerEvent = new ControllerEvent(context);
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
            boolean primary = typedArray.getBoolean(0, false);
            boolean secondary = typedArray.getBoolean(1, false);
            if (primary) {
                setTextColor(controllerEvent.getEventPrimaryColor());
            } else if (secondary) {
                setTextColor(controllerEvent.getEventSecondaryColor());
            }
            // Recycling returns the TypedArray to the framework pool, so it must not be read after
            // this point.
            typedArray.recycle();
        }
    }

}
