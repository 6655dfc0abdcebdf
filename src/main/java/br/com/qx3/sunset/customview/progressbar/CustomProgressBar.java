/*
 * Progress bar view that, in each of its constructors, tints its indeterminate animation with the
 * secondary color that ControllerEvent reports for the current event.
 */
package br.com.qx3.sunset.customview.progressbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import br.com.qx3.sunset.controller.event.ControllerEvent;

public class CustomProgressBar extends ProgressBar {

    public CustomProgressBar(Context context) {
        super(context);
        custom();
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        custom();
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        custom();
    }

    private void custom() {
        ControllerEvent controllerEvent = new ControllerEvent(getContext());
        // MULTIPLY blends the color with the drawable's existing pixels instead of replacing them,
        // so the final shade also depends on the drawable's own color.
        getIndeterminateDrawable().setColorFilter(controllerEvent.getEventSecondaryColor(), PorterDuff.Mode.MULTIPLY);
    }

}
