/*
 * Robolectric tests that log in to a sample event on the stubbed `Device`, then drive the
 * exhibitor list, the exhibitor detail and the floor plan by tapping and typing on view ids or
 * visible texts. Assertions read the textual screen dump, the intents it records, backend data
 * fetched with `read`, and pixels of the rendered map. Each test first assigns the shared `device`
 * field through `login`, and later steps rely on state left by earlier ones, such as a follow or a
 * visited stand. `floorPlanData` builds a modified sample for the floor-plan test, and `mapPixel`
 * samples its bitmap, which the class-level native graphics mode makes drawable.
 */
package br.com.qx3.sunset.jobs;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Color;
import android.widget.ImageView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.stub.Device;
import br.com.qx3.sunset.view.fragment.exhibitor.list.ExhibitorListActivity;
import br.com.qx3.sunset.view.fragment.floorplan.FloorPlanActivity;
import br.com.qx3.sunset.view.fragment.floorplan.FloorPlanExhibitor;
import br.com.qx3.sunset.view.fragment.profile.exhibitor.ViewProfileDetailExhibitor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Exhibitors and the floor plan. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Device.Task.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExhibitorJobsTest extends JobsBase {

    @Test
    public void listSearchCategoriesAndFollow() {
        device = login(Device.SAMPLE, "ana@example.com", "secret1");
        device.tap("Exhibitors");
        String screen = device.screen();
        // All three rows are checked at fixed positions, so the list's order is part of what is
        // asserted.
        assertTrue(screen, screen.contains("row 0 txt_exhibitor_title: CardioLab") && screen.contains("row 1 txt_exhibitor_title: MedTech")
                && screen.contains("row 2 txt_exhibitor_title: NurseCare"));

        // Typing "Med" narrows the list until MedTech is row 0 and CardioLab is gone from the
        // screen altogether.
        device.type("search_src_text", "Med");
        screen = device.screen();
        assertTrue(screen, screen.contains("row 0 txt_exhibitor_title: MedTech") && !screen.contains("CardioLab"));
        // The star appears at once, but the follow reaches the backend later, so the one-second
        // wait must come before reading the followers path.
        device.tap("img_exhibitor_item_favorite");
        assertTrue(device.screen().contains("row 0 img_exhibitor_item_favorite: ★"));
        device.waitSeconds(1);
        assertNotNull(read(device, "followers/1/1/u1/ex1"));

        // The category filter opens a new list, yet row 1 still shows the star set above, so the
        // follow must be shared state and not per-screen.
        device.tap("exhibitors_filter");
        device.tap("Categories");
        device.tap("Devices");
        device.waitFor(ExhibitorListActivity.class, 2);
        screen = device.screen();
        assertTrue(screen, screen.contains("title: Devices") && screen.contains("CardioLab")
                && screen.contains("row 1 img_exhibitor_item_favorite: ★") && !screen.contains("NurseCare"));
    }

    @Test
    public void detailFollowContactsAndVisitedStand() {
        device = login(Device.SAMPLE, "ana@example.com", "secret1");
        device.tap("Exhibitors");
        device.tap("MedTech");
        device.waitFor(ViewProfileDetailExhibitor.class, 2);
        String screen = device.screen();
        assertTrue(screen, screen.contains("profile_header_name: MedTech") && screen.contains("btn_exhibitor_stand_locale: A1")
                && screen.contains("- Feed") && screen.contains("- Notes") && screen.contains("txt_rating_label: Rate")
                && screen.contains("profile_contact_description: contact@medtech.example")
                && screen.contains("profile_contact_description: +55 21 5555-0301"));

        // The visited mark is checked again after leaving and reopening the detail, which shows it
        // is kept beyond this screen.
        device.tap("exhibitor_stand_icon_visited");
        assertTrue(device.screen().contains("exhibitor_stand_icon_visited: ✓"));
        device.tap("profile_header_follow");
        device.waitSeconds(1);
        assertNotNull(read(device, "followers/1/1/u1/ex1"));
        device.tap("profile_header_facebook");
        // The social button's link is sent as a VIEW intent pointing at the local stub server.
        assertTrue(device.screen(), device.screen().contains("intent: android.intent.action.VIEW http://127.0.0.1:8089/social/medtech"));
        // The add-to-contacts intent must carry the same name, e-mail and phone shown in the
        // profile's contact rows.
        device.tap("profile_contacts_add_device");
        assertTrue(device.screen(), device.screen().contains("intent: android.intent.action.INSERT type=vnd.android.cursor.dir/contact")
                && device.screen().contains("name=MedTech email=contact@medtech.example phone=+55 21 5555-0301"));

        device.back();
        device.tap("MedTech");
        device.waitFor(ViewProfileDetailExhibitor.class, 2);
        assertTrue(device.screen(), device.screen().contains("exhibitor_stand_icon_visited: ✓"));
    }

    /** The sample with a second plan "Annex" whose one stand belongs to an exhibitor unknown to the app, the plans'
     *  stands in the middle of the 600x400 map, and the exhibitors' feed hidden by the event's config. */
    private static String floorPlanData() throws Exception {
        // The stand at index 0 of the first plan is moved to 250..350 by 150..250, centred on
        // (300, 200), the pixel the test samples. Annex is a deep copy of that plan with index 1
        // removed, so one stand is left, reassigned to id ex9, which the exhibitor list does not
        // contain. Turning on hideFeed in the exhibitor config is why the Feed section vanishes.
        return sampleWith(data -> {
            JsonArray plans = data.getAsJsonObject("backend").getAsJsonObject("events").getAsJsonObject("1")
                    .getAsJsonObject("info").getAsJsonArray("FloorPlan");
            JsonObject a1 = plans.get(0).getAsJsonObject().getAsJsonObject("GenericData").getAsJsonArray("Metadata").get(0).getAsJsonObject();
            a1.addProperty("XInicial", 250);
            a1.addProperty("YInicial", 150);
            a1.addProperty("XFinal", 350);
            a1.addProperty("YFinal", 250);
            JsonObject annex = plans.get(0).getAsJsonObject().deepCopy();
            annex.addProperty("ContentGenericValueId", "fp2");
            annex.addProperty("Title", "Annex");
            JsonArray stands = annex.getAsJsonObject("GenericData").getAsJsonArray("Metadata");
            stands.remove(1);
            stands.get(0).getAsJsonObject().addProperty("StandName", "B1");
            stands.get(0).getAsJsonObject().addProperty("ExhibitorName", "Gone Ltd");
            stands.get(0).getAsJsonObject().addProperty("ExhibitorId", "ex9");
            plans.add(annex);
            data.getAsJsonObject("firebase").getAsJsonObject("events").getAsJsonObject("1").getAsJsonObject("1")
                    .getAsJsonObject("config").getAsJsonObject("exhibitor").addProperty("hideFeed", true);
        });
    }

    /**
     * x and y are bitmap pixels, not screen pixels, and the cast only works once the map has been
     * loaded as a bitmap drawable.
     */
    private int mapPixel(int x, int y) {
        ImageView map = device.top().findViewById(R.id.img_floor_plan);
        Bitmap bitmap = ((BitmapDrawable) map.getDrawable()).getBitmap();
        return bitmap.getPixel(x, y);
    }

    @Test
    public void floorPlanStandsSearchAndZoom() throws Exception {
        device = login(floorPlanData(), "ana@example.com", "secret1");
        device.tap("Exhibitors");
        device.tap("MedTech");
        device.waitFor(ViewProfileDetailExhibitor.class, 2);
        // hideFeed from floorPlanData removes the Feed section from the exhibitor profile.
        assertFalse(device.screen().contains("- Feed"));
        // MedTech is marked visited here so the floor plan then draws stand A1 in its visited
        // colour.
        device.tap("exhibitor_stand_icon_visited");
        device.back();

        device.tap("More");
        device.tap("Floor plan");
        device.waitSeconds(2);
        String screen = device.screen();
        assertTrue(screen, screen.contains("Exhibition hall") && screen.contains("autocomplete_exhibitors"));
        // (300, 200) lies inside A1 (x 250..350, y 150..250), so green has to dominate both red
        // and blue there.
        int visited = mapPixel(300, 200);
        assertTrue(Color.green(visited) > Color.red(visited) && Color.green(visited) > Color.blue(visited));
        // A point away from A1 must keep this exact opaque colour, so the mark stays within its
        // stand.
        assertEquals(0xFFEEEEEE, mapPixel(170, 35));
        // the colour-key overlay only answers taps: the marks drawn on the map stay in sight
        assertFalse(device.top().findViewById(R.id.img_floor_plan_overlay).isShown());

        // The tap lands on the map's centre, inside A1, which opens a dialog naming MedTech and
        // stand A1.
        device.tap("img_floor_plan");
        screen = device.screen();
        assertTrue(screen, screen.contains("dialog:") && screen.contains("MedTech") && screen.contains("A1"));
        device.tap("See details");
        device.waitFor(ViewProfileDetailExhibitor.class, 2);
        device.back();

        // The autocomplete suggestion opens the exhibitor's own floor-plan screen, which needs a
        // moment after opening before CardioLab shows.
        device.type("autocomplete_exhibitors", "Card");
        device.tap("CardioLab");
        device.waitFor(FloorPlanExhibitor.class, 3);
        device.waitSeconds(1);
        assertTrue(device.screen(), device.screen().contains("CardioLab"));
        device.back();

        device.tap("btn_floorplan_zoom");
        device.waitFor(FloorPlanActivity.class, 2);
        device.back();

        // Switching the spinner to Annex loads the plan whose single stand belongs to ex9, so "See
        // details" has no profile to open and shows only the error toast.
        device.tap("spn_floor_plan");
        device.tap("Annex");
        device.waitSeconds(2);
        device.tap("img_floor_plan");
        assertTrue(device.screen(), device.screen().contains("Gone Ltd"));
        device.tap("See details");
        assertTrue(device.screen(), device.screen().contains("toast: Something went wrong. Please try again."));
        assertFalse(device.top() instanceof ViewProfileDetailExhibitor);
    }
}
