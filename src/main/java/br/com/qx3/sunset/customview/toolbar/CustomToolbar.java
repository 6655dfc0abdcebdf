/*
 * Support toolbar that, in each constructor, sets its title text color from a color resource and,
 * on Lollipop or later, raises itself by an elevation taken from a dimension resource.
 */
package br.com.qx3.sunset.customview.toolbar;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

import br.com.qx3.sunset.R;

public class CustomToolbar extends Toolbar {

    public CustomToolbar(Context context) {
        super(context);
        custom(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        custom(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        custom(context);
    }

    private void custom(Context context) {
        setTitleTextColor(ContextCompat.getColor(getContext(), R.color.color_action_bar_title));
        // View elevation exists only from API 21, so older devices show the toolbar without a
        // shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(getResources().getDimension(R.dimen.spacing_middle));
        }
    }

}
