/*
 * Text view whose background is painted with one of the current event's colors, resolved once at
 * construction through ControllerEvent. Every constructor routes to the private
 * setBackgroundColor(Context, AttributeSet). That method starts from the primary color and
 * switches to the secondary color only when the layout sets the second boolean of the
 * CustomFontTextView styleable and leaves the first unset.
 */
package br.com.qx3.sunset.customview.textview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;

public class CustomTextViewBackgroundColor extends TextView {

    public CustomTextViewBackgroundColor(Context context) {
        super(context);
        // Instances created in code have no attributes, so they always get the primary color.
        setBackgroundColor(context, null);
    }

    public CustomTextViewBackgroundColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(context, attrs);
    }

    public CustomTextViewBackgroundColor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomTextViewBackgroundColor(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setBackgroundColor(context, attrs);
    }

    private void setBackgroundColor(Context context, AttributeSet attrs) {
        int backgroundColor;
        ControllerEvent controllerEvent = new ControllerEvent(context);
        backgroundColor = controllerEvent.getEventPrimaryColor();
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
            // Attributes are read by index, so 0 and 1 must match the order of the entries
            // declared in the CustomFontTextView styleable; when both are true, primary wins.
            boolean primary = typedArray.getBoolean(0, false);
            boolean secondary = typedArray.getBoolean(1, false);
            if (primary) {
                backgroundColor = controllerEvent.getEventPrimaryColor();
            } else if (secondary) {
                backgroundColor = controllerEvent.getEventSecondaryColor();
            }
            typedArray.recycle();
        }
        setBackgroundColor(backgroundColor);
    }

}
