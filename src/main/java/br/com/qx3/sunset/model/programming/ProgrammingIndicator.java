/*
 * Picks the hour color, icon text and color, icon background drawable and label for a session row
 * from two flags. The now case is checked first and overrides scheduled. Scheduled alone changes
 * the hour color and the label. With neither flag the row gets the default color and no label.
 * Colors, strings and drawables come from app resources resolved through the passed Context,
 * except the white icon text.
 */
package br.com.qx3.sunset.model.programming;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import br.com.qx3.sunset.R;

public class ProgrammingIndicator {

    public int backgroundColorHour;
    public String scheduleTextIcon;
    public int textColorScheduleTextIcon;
    public int backgroundDrawableIdScheduleIcon;
    public String observation;
    public int textColorObservation;

    public ProgrammingIndicator(Context context, boolean scheduled, boolean nowItem) {
        // nowItem takes precedence, so a session that is both current and scheduled gets the now
        // color and label together with the red cancel icon.
        if (nowItem) {
            backgroundColorHour = ContextCompat.getColor(context, R.color.color_programming_now);
            observation = context.getString(R.string.lbl_now);

            if (scheduled) {
                scheduleTextIcon = context.getString(R.string.icon_schedule_cancel);
                textColorScheduleTextIcon = ContextCompat.getColor(context, R.color.color_text_color_schedule_red);
                backgroundDrawableIdScheduleIcon = R.drawable.bkg_programming_red;
            }
            else {
                scheduleTextIcon = context.getString(R.string.icon_schedule_confirm);
                textColorScheduleTextIcon = Color.WHITE;
                backgroundDrawableIdScheduleIcon = R.drawable.bkg_programming_green;
            }
        }
        else if(scheduled) {
            backgroundColorHour = ContextCompat.getColor(context, R.color.color_programming_scheduled);
            observation = context.getString(R.string.text_programming_scheduled);

            scheduleTextIcon = context.getString(R.string.icon_schedule_cancel);
            textColorScheduleTextIcon = ContextCompat.getColor(context, R.color.color_text_color_schedule_red);
            backgroundDrawableIdScheduleIcon = R.drawable.bkg_programming_red;
        }
        else {
            backgroundColorHour = ContextCompat.getColor(context, R.color.color_programming_1);
            scheduleTextIcon = context.getString(R.string.icon_schedule_confirm);
            textColorScheduleTextIcon = Color.WHITE;
            backgroundDrawableIdScheduleIcon = R.drawable.bkg_programming_green;
        }

        // Assigned after every branch, so the label text always shares the hour background color.
        textColorObservation = backgroundColorHour;
    }
}
