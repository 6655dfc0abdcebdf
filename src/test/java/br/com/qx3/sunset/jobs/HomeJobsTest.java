/*
 * Covers the path from login to the home screen: choosing the event, a required form, first-access
 * profile prompts, switching events, the tabs and More menu, stored event info and notifications.
 * Tests log in through the real login screen with either the shared sample data or the smaller
 * home.json. They then assert on screen text, on what the controllers read back from app storage,
 * and on backend paths read through read. The class qualifiers fix one screen size and density for
 * every test.
 */
package br.com.qx3.sunset.jobs;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.menu.MenuAdapter;
import br.com.qx3.sunset.controller.ControllerEventConfig;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.floorplan.ControllerFloorPlan;
import br.com.qx3.sunset.controller.message.ControllerMessage;

import br.com.qx3.sunset.stub.Device;
import br.com.qx3.sunset.view.ViewEvents;
import br.com.qx3.sunset.view.ViewOpenContent;
import br.com.qx3.sunset.view.fragment.home.ViewHome;
import br.com.qx3.sunset.view.fragment.profile.participant.ViewMyProfile;

import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Events, home, menu, notifications and first access. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeJobsTest extends JobsBase {

    /**
     * Smaller data set whose users see no event, only the older event 2, or a first access.
     */
    private static final String SMALL = "src/test/resources/jobs/home.json";

    /** Opens the login screen on the data file and submits the login. */
    private void submitLogin(String dataFile, String email, String password) {
        openLogin(dataFile);
        typeLogin(email, password);
    }

    /** Logs ana in through the login screen and waits for home. */
    private ViewHome home() {
        submitLogin(Device.SAMPLE, "ana@example.com", "secret1");
        return device.waitFor(ViewHome.class, 10);
    }

    /**
     * Depth-first search of the view tree for the first RecyclerView whose adapter is a
     * MenuAdapter; it returns null when none is found.
     */
    private static RecyclerView menuList(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof MenuAdapter) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = menuList(((ViewGroup) v).getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /**
     * Reads the toolbar background as a plain ColorDrawable and returns its ARGB int, so tests can
     * compare it with a fixed colour value.
     */
    private static int toolbarColor(Activity a) {
        return ((ColorDrawable) a.findViewById(R.id.toolbar).getBackground()).getColor();
    }

    /**
     * After login, home must open on event 1 with its title and toolbar colour, and event 1 must
     * be saved as the selected event.
     */
    @Test
    public void loginEntersNewestAvailableEventInItsColours() {
        ViewHome home = home();
        waitText(device, "tab_text_item: Programme", 5);
        assertTrue(device.screen(), device.screen().contains("title: Cardiology Congress 2026"));
        assertEquals(0xFFC62828, toolbarColor(home));
        assertEquals("1", new ControllerEvent(context).getSelectedEventId());
    }

    @Test
    public void eventsThatFinishLoadingWhileTheAppIsAwayStillOpenHome() {
        openLogin(Device.SAMPLE);
        device.type("edtLogin", "ana@example.com");
        device.type("edtPsw", "secret1");
        // clicked without the tap's settling time, so the events screen is caught while it loads
        device.top().findViewById(R.id.btnLogin).performClick();
        ViewEvents events = device.waitFor(ViewEvents.class, 5);
        // Stops the events activity while it loads, as when the user leaves the app; home must
        // still open once loading ends.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(events);
        device.waitFor(ViewHome.class, 10);
    }

    /**
     * A user with no available event gets the failure message, and retry shows it again. Cancel
     * leaves no activity on top, so the app has closed.
     */
    @Test
    public void withoutAvailableEventRetryAsksAgainAndCancelCloses() {
        submitLogin(SMALL, "eva@example.com", "secret9");
        device.waitFor(ViewEvents.class, 5);
        waitText(device, context.getString(R.string.message_events_fail), 5);
        device.tap(context.getString(R.string.message_try));
        waitText(device, context.getString(R.string.message_events_fail), 5);
        device.tap(context.getString(R.string.message_cancel));
        assertNull(device.screen(), device.top());
    }

    @Test
    public void requiredFormOpensFirstAndHomeClosesWhenLeftUnanswered() {
        // dora may see the older event 2 only, and it asks for a required form
        submitLogin(SMALL, "dora@example.com", "secret8");
        ViewOpenContent form = device.waitFor(ViewOpenContent.class, 10);
        assertEquals("2", new ControllerEvent(context).getSelectedEventId());
        // The intent flag marks the form as required; backing out of it must leave no activity on
        // top rather than return to home.
        assertTrue(form.getIntent().getBooleanExtra("PARAM_REQUIRED", false));
        waitText(device, "Your room?", 5);
        device.back();
        assertNull(device.screen(), device.top());
    }

    /**
     * After the form is answered, the profile opens first, and backing out of it reaches home in
     * event 2 with the title "Older" and its colour. The typed answer must be stored in the
     * backend results under this user's id.
     */
    @Test
    public void answeredRequiredFormLeadsToHome() {
        submitLogin(SMALL, "dora@example.com", "secret8");
        device.waitFor(ViewOpenContent.class, 10);
        waitText(device, "Your room?", 5);
        device.type("form_list_edittext", "Room 12");
        device.tap("fragment_form_btn_send");
        // the tenant asks for the profile at first access: it opens in place of the prompt
        device.waitFor(ViewMyProfile.class, 5);
        device.back();
        ViewHome home = device.waitFor(ViewHome.class, 5);
        assertEquals("Older", home.getSupportActionBar().getTitle());
        assertEquals(0xFF00695C, toolbarColor(home));
        assertEquals("Room 12", read(device, "contentDataFormResults/contentDataForm/1/2/checkin/u8/q1/answer"));
    }

    /**
     * A first access must write a profile with the user's name and email under event 1, then offer
     * to fill it. Answering yes must open the profile in edit mode.
     */
    @Test
    public void firstAccessWritesProfileAndOffersToFillIt() {
        submitLogin(SMALL, "fay@example.com", "secret7");
        device.waitFor(ViewHome.class, 10);
        Object profile = read(device, "profiles/1/u7");
        assertTrue(String.valueOf(profile), profile instanceof Map);
        assertEquals("Fay Rocha", ((Map<?, ?>) profile).get("name"));
        assertEquals("fay@example.com", ((Map<?, ?>) profile).get("email"));
        waitText(device, context.getString(R.string.message_profile_empty_message), 6);
        device.tap(context.getString(R.string.message_yes));
        Activity edit = device.waitFor(ViewMyProfile.class, 3);
        assertTrue(edit.getIntent().getBooleanExtra("PARAM_EDIT", false));
    }

    /**
     * Switching from event 1 to event 2 through My events must change the selected id, title,
     * toolbar colour and tabs, and the text auto-approval read by ControllerEventConfig. Switching
     * back must restore event 1's programme days and its More menu.
     */
    @Test
    public void switchEventFromMyEvents() {
        home();
        waitText(device, "tab_text_item: More", 5);
        assertTrue(new ControllerEventConfig(context).autoApprovePublicationText());
        device.tap("icon_my_profile");
        device.waitSeconds(1);
        device.tap(context.getString(R.string.lbl_my_events));
        waitText(device, "Cardiac Imaging Workshop", 5);
        device.tap("Cardiac Imaging Workshop");
        waitText(device, "tab_text_item: Check-in form", 5);
        String screen = device.screen();
        assertTrue(screen, screen.contains("title: Cardiac Imaging Workshop"));
        assertFalse(screen, screen.contains("tab_text_item: More"));
        assertEquals("2", new ControllerEvent(context).getSelectedEventId());
        assertEquals(0xFF00695C, toolbarColor(device.top()));
        assertFalse(new ControllerEventConfig(context).autoApprovePublicationText());
        // the tabs are the new event's own pages, and the first event's come back whole
        waitText(device, "Cardiac MRI basics", 5);
        device.waitSeconds(1);
        device.tap("icon_my_profile");
        device.waitSeconds(1);
        device.tap(context.getString(R.string.lbl_my_events));
        waitText(device, "Cardiology Congress 2026", 5);
        device.tap("Cardiology Congress 2026");
        waitText(device, "day_filter_item_day_of_month: 17", 5);
        device.waitSeconds(1);
        device.tap("More");
        waitText(device, "txt_menu_item_title: Speakers", 3);
    }

    /**
     * The screen dump lists items in display order, so comparing indexOf positions checks order.
     * The tabs must run Programme, Live feed, Exhibitors, with Speakers moved into More under the
     * Congress header and before the Agenda and Interact headers.
     */
    @Test
    public void menuTabsAndMoreList() {
        home();
        waitText(device, "tab_text_item: More", 5);
        String screen = device.screen();
        assertTrue(screen, screen.indexOf("tab_text_item: Programme") < screen.indexOf("tab_text_item: Live feed"));
        assertTrue(screen, screen.indexOf("tab_text_item: Live feed") < screen.indexOf("tab_text_item: Exhibitors"));
        assertFalse(screen, screen.contains("tab_text_item: Speakers"));
        device.tap("More");
        waitText(device, "txt_menu_item_title: Speakers", 3);
        screen = device.screen();
        assertTrue(screen, screen.indexOf("header: Congress") < screen.indexOf("Speakers"));
        assertTrue(screen, screen.indexOf("Speakers") < screen.indexOf("header: Agenda"));
        assertTrue(screen, screen.indexOf("header: Agenda") < screen.indexOf("header: Interact"));
        // A More item opens as content with its own title; going back must return to home.
        device.tap("Live streams");
        Activity content = device.waitFor(ViewOpenContent.class, 3);
        assertEquals("Live streams", ((ViewOpenContent) content).getSupportActionBar().getTitle());
        device.back();
        device.waitFor(ViewHome.class, 3);
        // Scrolls by a large fixed amount to reach the end of the menu list. The dump must then
        // show Terms of use but not Old site.
        menuList(device.top().getWindow().getDecorView()).scrollBy(0, 10000);
        device.waitSeconds(0.5);
        screen = device.screen();
        assertTrue(screen, screen.contains("Terms of use"));
        assertFalse(screen, screen.contains("Old site"));
    }

    @Test
    public void eventInfoKeepsFlagsLastUpdateAndFloorPlans() {
        // After login, event 1's stored last update time, photo and comment auto-approval and
        // first floor plan title must match the sample.
        home();
        waitText(device, "tab_text_item: More", 5);
        assertEquals("2026-12-01T09:00:00", new ControllerEvent(context).getLastUpdate("1"));
        ControllerEventConfig config = new ControllerEventConfig(context);
        assertTrue(config.autoApprovePublicationPhoto() && config.autoApproveComments());
        assertEquals("Exhibition hall", new ControllerFloorPlan(context).getFloorPlans().get(0).title);
        // back at home the reload asks only for changes since the last update: the floor plans stay
        device.tap("icon_my_profile");
        device.waitSeconds(1);
        device.tap("btn_about_app");
        device.back();
        device.waitFor(ViewHome.class, 3);
        device.waitSeconds(1);
        // Exactly one floor plan after the reload, so the update since the last time neither
        // dropped nor duplicated it.
        assertEquals(1, new ControllerFloorPlan(context).getFloorPlans().size());
    }

    /**
     * Home must show two unread notifications, and the profile screen must list them newest first.
     * After they are shown as read, the unread badge must disappear and storage must hold no
     * unread message.
     */
    @Test
    public void notificationsNewestFirstThenReadAndCountHidden() {
        home();
        waitText(device, "txt_messages_unread: 2", 5);
        device.tap("icon_my_profile");
        device.waitSeconds(1);
        String screen = device.screen();
        assertTrue(screen, screen.contains("New") && screen.indexOf("title: Room change") < screen.indexOf("title: Welcome"));
        // Steps the device until the unread count is gone, at most 140 times, so a count that
        // never clears fails the assertion below instead of looping forever.
        for (int i = 0; i < 140 && device.screen().contains("txt_messages_unread"); i++) {
            device.step();
        }
        assertFalse(device.screen(), device.screen().contains("txt_messages_unread"));
        assertEquals(0, new ControllerMessage(context).getMessagesUnread());
    }
}
