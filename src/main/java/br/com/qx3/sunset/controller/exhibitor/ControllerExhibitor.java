/*
 * Stores exhibitor categories and their exhibitors, and reads them back for display.
 * saveExhibitorCategories replaces a content's categories and saves each category's exhibitors
 * through saveExhibitors, which also hands phones and address contacts to the profile and address
 * controllers. The read methods all go through the private grouped query, which removes duplicate
 * exhibitors and marks each one's favorite flag from the follow records. The two hide flags come
 * from the current event's exhibitor config.
 */
package br.com.qx3.sunset.controller.exhibitor;

import com.orm.util.NamingHelper;
import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.address.ControllerAddressContact;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.follow.ControllerFollow;
import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.model.exhibitor.Exhibitor;
import br.com.qx3.sunset.model.exhibitor.ExhibitorCategory;
import br.com.qx3.sunset.model.menu.MenuItem;

import java.util.List;

public class ControllerExhibitor extends ControllerDefault {

    public ControllerExhibitor(Context context) {
        super(context);
    }

    /**
     * The category id is copied onto each exhibitor before saving, because the delete and
     * getExhibitors(String) filter on that column. A null list leaves existing rows; an empty one
     * clears the category.
     */
    public void saveExhibitors(String categoryId, List<Exhibitor> exhibitors) {
        if (exhibitors != null) {
            Exhibitor.deleteAll(Exhibitor.class, "category_id = ?", categoryId);
            ControllerProfile controllerProfile = new ControllerProfile(context);
            ControllerAddressContact controllerAddressContact = new ControllerAddressContact(context);
            for (Exhibitor exhibitor : exhibitors) {
                exhibitor.categoryId = categoryId;
                exhibitor.save();
                controllerProfile.saveProfilePhones(exhibitor.exhibitorId, exhibitor.phones);
                controllerAddressContact.saveAddressContact(exhibitor.addressContact);
            }
        }
    }

    public void saveExhibitorCategories(String contentId, List<ExhibitorCategory> categories) {
        if (categories != null) {
            ExhibitorCategory.deleteAll(ExhibitorCategory.class, "content_id = ?", contentId);
            for (ExhibitorCategory exhibitorCategory : categories) {
                exhibitorCategory.contentId = contentId;
                // Exhibitors are saved before their category, and only the categories of this
                // content are deleted first.
                saveExhibitors(exhibitorCategory.categoryId, exhibitorCategory.exhibitors);
                exhibitorCategory.save();
            }
        }
    }

    public List<ExhibitorCategory> getCategories(MenuItem menuItem) {
        // Sorts by name with SQLite's UNICODE collation, so accented names order with their base
        // letters.
        return ExhibitorCategory.find(ExhibitorCategory.class, "content_id = ?", new String[]{menuItem.contentId}, null, "name COLLATE UNICODE", null);
    }

    public Exhibitor getExhibitor(String exhibitorId) {
        // Returns the first row for that exhibitor id, or null if there is none.
        List<Exhibitor> exhibitors = Exhibitor.find(Exhibitor.class, "exhibitor_id = ?", new String[]{exhibitorId});
        return exhibitors == null || exhibitors.size() <= 0 ? null : exhibitors.get(0);
    }

    /**
     * The where fragment is inserted as text, and values are bound through whereArgs. Grouping
     * over these four columns collapses an exhibitor listed under several categories. Only those
     * columns and the id Sugar needs are filled on the returned objects.
     */
    private List<Exhibitor> getExhibitors(String where, String[] whereArgs) {
        String tableName = NamingHelper.toSQLName(Exhibitor.class);
        // MIN(ID) picks one row id per group. For example, an exhibitor stored in rows 3 and 7
        // under two categories comes back once, with id 3.
        String query = "SELECT MIN(ID) AS ID, exhibitor_id, name, description, logo_url FROM " + tableName + " where " + where + " GROUP BY exhibitor_id, name, description, logo_url ORDER BY name COLLATE UNICODE";
        ControllerFollow controllerFollow = new ControllerFollow(context);
        List<Exhibitor> exhibitors = Exhibitor.findWithQuery(Exhibitor.class, query, whereArgs);
        if (exhibitors != null && exhibitors.size() > 0) {
            for (Exhibitor exhibitor : exhibitors) {
                // Each returned exhibitor costs one follow lookup, and favorite is true when a
                // follow record exists.
                exhibitor.favorite = controllerFollow.getFollow(exhibitor.exhibitorId) != null;
            }
        }
        return exhibitors;
    }

    public List<Exhibitor> getExhibitors(String categoryId) {
        return getExhibitors("category_id = ?", new String[]{categoryId});
    }

    public List<Exhibitor> getExhibitors(MenuItem menuItem) {
        return getExhibitors("content_id = ?", new String[]{menuItem.contentId});
    }

    public List<Exhibitor> getExhibitorsAssociated(String categoryId, String currentExhibitor) {
        // Lists the other exhibitors in a category, leaving out the one given by currentExhibitor.
        return getExhibitors("category_id = ? and exhibitor_id != ?", new String[]{categoryId, currentExhibitor});
    }

    /**
     * Returns false when no event is selected or stored.
     */
    public boolean hideProfileInformation() {
        Event event = new ControllerEvent(context).getCurrentEvent();
        if (event != null) {
            return event.getExhibitorConfig().hideProfileInformation;
        }
        return false;
    }

    /**
     * Returns false without a current event; otherwise it returns the event's exhibitor config
     * hideFollow flag.
     */
    public boolean hideFollow() {
        Event event = new ControllerEvent(context).getCurrentEvent();
        if (event != null) {
            return event.getExhibitorConfig().hideFollow;
        }
        return false;
    }
}
