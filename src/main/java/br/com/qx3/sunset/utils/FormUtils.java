/*
 * Opens the current event's form screen for a result. It builds a form-type MenuItem that points
 * at the form content id from the event's general configuration.
 */
package br.com.qx3.sunset.utils;

import android.app.Activity;
import android.content.Intent;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.model.event.config.GeneralConfig;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.view.ViewOpenContent;

public class FormUtils {

    /**
     * Requires a current event with a general config, since both are dereferenced. The outcome
     * returns to the activity's onActivityResult with requestCode, and required is passed on as
     * "PARAM_REQUIRED".
     */
    public static void openForm(Activity activity, int requestCode, boolean required) {

        ControllerEvent controllerEvent = new ControllerEvent(activity);
        Event event = controllerEvent.getCurrentEvent();

        GeneralConfig generalConfig = event.getGeneralConfig();

        MenuItem menuItem = new MenuItem();
        menuItem.contentId = generalConfig.contentDataForm;
        menuItem.eventId = event.eventId;
        menuItem.title = activity.getString(R.string.lbl_form);
        menuItem.contentData = generalConfig.contentDataForm;
        menuItem.contentType = MenuUtils.MENU_ITEM_TYPE_FORM;


        Intent intent = new Intent(activity, ViewOpenContent.class);
        intent.putExtra("PARAM_MENU_ITEM", menuItem);
        intent.putExtra("PARAM_REQUIRED", required);

        activity.startActivityForResult(intent, requestCode);
    }
}
