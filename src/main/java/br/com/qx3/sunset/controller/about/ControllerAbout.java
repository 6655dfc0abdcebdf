/*
 * Stores and reads one About record per content id through the model's static deleteAll, find and
 * save calls. Saving removes earlier rows with the menu item's content id before storing the new
 * one.
 */
package br.com.qx3.sunset.controller.about;

import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.about.About;
import br.com.qx3.sunset.model.menu.MenuItem;

import java.util.List;

/**
 * Controller for the About
 */
public class ControllerAbout extends ControllerDefault {

    public ControllerAbout(Context context) {
        super(context);
    }

    public void saveAbout(MenuItem menuItem, About about) {

        // A null about leaves stored rows untouched; a non-null about needs a non-null menuItem,
        // whose contentId selects the rows to delete.
        if (about != null) {
            About.deleteAll(About.class, "content_id = ?", menuItem.contentId);
            about.save();
        }
    }

    public About getAbout(MenuItem menuItem, boolean isContentLegacy) {

        // Example: a menu item with contentId "x" and isContentLegacy false queries "x"; a null
        // menu item or isContentLegacy true queries the id from getSelectedEventId instead.
        String contentId = menuItem != null && !isContentLegacy ? menuItem.contentId : getSelectedEventId();
        List<About> abouts = About.find(About.class, "content_id = ? ", contentId);
        if (abouts != null && abouts.size() > 0) {
            About about = abouts.get(0);
            return about;

        } else {
            return null;
        }
    }
}
