/*
 * Robolectric tests of work the app does without a tap: uploading changes left pending offline,
 * registering the device for pushes, handling push messages, and reloading data when home comes
 * back. Tests put state in place through the controllers, then step the device and check the
 * backend through backendPost, read and device.backend(). Loops that wait on background work are
 * bounded, so a job that never finishes fails an assert instead of hanging.
 */
package br.com.qx3.sunset.jobs;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.comment.ControllerComment;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.feed.ControllerFeed;
import br.com.qx3.sunset.controller.like.ControllerLike;
import br.com.qx3.sunset.controller.menu.ControllerMenu;
import br.com.qx3.sunset.controller.my_schedule.ControllerMySchedule;
import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.controller.programming.ControllerPrograming;
import br.com.qx3.sunset.model.Message;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.stub.Device;
import br.com.qx3.sunset.view.ViewAboutApp;
import br.com.qx3.sunset.view.ViewEvents;
import br.com.qx3.sunset.view.fragment.home.ViewHome;
import br.com.qx3.sunset.view.login.ViewLogin;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Background jobs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BackgroundJobsTest extends JobsBase {

    /**
     * Reads the registration id saved in the default shared preferences; null means none is saved.
     */
    private String registrationId() {
        return ControllerDefault.getSharedPreferences(context).getString("registration_id_v3", null);
    }

    @Test
    public void syncUploadsEveryPendingChangeWhenHomeStarts() throws Exception {
        device = Device.launch(Device.SAMPLE);
        relogin(device, "bruno@example.com", "secret2");
        waitText(device, "tab_text_item: Live feed", 5);
        device.tap("Live feed");
        waitText(device, "Guidelines for this year", 5);

        // changes left pending, as the app keeps them when their own upload fails
        ControllerFeed feeds = new ControllerFeed(context);
        // One pending change is queued for each queue that pendingLeft inspects: a new post, a
        // like, a comment, a moderation approval, a profile update and a schedule entry.
        feeds.newFeedText("Posted while offline", null);
        new ControllerLike(context).setLike("p2");
        new ControllerComment(context).newComment("p2", "Commented while offline");
        Feed pending = feeds.getFeedItem("p3");
        pending.isApproved = true;
        feeds.setPendingModerationUpload(pending);
        ControllerProfile profiles = new ControllerProfile(context);
        Profile me = profiles.getProfile("u2");
        me.company = "Offline Labs";
        profiles.saveProfile(me, true);
        profiles.setPendingUpdate(me);
        Programming talk = new ControllerPrograming(context).getProgramingItem("t1");
        talk.scheduled = true;
        new ControllerMySchedule(context).addScheduleProgrammingItem(talk);

        // Before the sync, the post is not on the backend and the queues are not empty. This
        // proves the setup really left work pending.
        assertNull(backendPost("1", "Posted while offline"));
        assertTrue(pendingLeft());

        // the next home start runs the sync at once (then every 2 minutes)
        device.tap("icon_my_profile");
        device.waitSeconds(1);
        device.tap("btn_logout");
        device.tap(context.getString(R.string.message_yes));
        relogin(device, "bruno@example.com", "secret2");
        // Steps until every queue is empty, at most 100 times, so a stuck sync fails at the next
        // assert.
        for (int i = 0; i < 100 && pendingLeft(); i++) {
            device.step();
        }
        assertFalse(pendingLeft());

        // Every queued change now appears on the backend under user u2.
        assertEquals("u2", backendPost("1", "Posted while offline").get("UserId").getAsString());
        JsonObject p2 = backendPost("1", "Guidelines for this year");
        assertEquals("u2", p2.getAsJsonArray("Likes").get(0).getAsJsonObject().get("UserId").getAsString());
        assertEquals("Commented while offline",
                p2.getAsJsonArray("Comments").get(0).getAsJsonObject().get("Text").getAsString());
        // Item p3, approved while pending, is found on the backend by its text.
        assertTrue(backendPost("1", "Is lunch included?").get("IsApproved").getAsBoolean());
        assertEquals("Offline Labs", read(device, "profiles/1/u2/company"));
        // The agenda entry is stored under event, user and talk t1. Its printed value is the
        // failure message when it is not a map.
        Object talkInAgenda = read(device, "contentDataCalendar/1/1/u2/t1");
        assertTrue(String.valueOf(talkInAgenda), talkInAgenda instanceof Map);
    }

    /**
     * True while any one of the six pending queues still holds an entry.
     */
    private boolean pendingLeft() {
        ControllerFeed feeds = new ControllerFeed(context);
        return feeds.getPendingFeed() != null || !feeds.getPendingModerationFeed().isEmpty()
                || !new ControllerLike(context).getPendingLikes().isEmpty()
                || !new ControllerComment(context).getPendingComments().isEmpty()
                || new ControllerProfile(context).getMyProfilePendingUpdate() != null
                || !new ControllerMySchedule(context).getMySchedulePending().isEmpty();
    }

    /**
     * After login the device registers exactly once, with the instance token and user u1, and the
     * token is then stored locally. Logout clears the stored id, and the next login registers
     * again for user u2.
     */
    @Test
    public void deviceRegistersOnceAndAgainAfterLogout() {
        device = Device.launch(Device.SAMPLE);
        relogin(device, "ana@example.com", "secret1");
        Map<String, JsonObject> devices = device.backend().devices();
        // Steps up to 60 times until a registration shows up on the backend.
        for (int i = 0; i < 60 && devices.isEmpty(); i++) {
            device.step();
        }
        assertEquals(1, devices.size());
        JsonObject registered = devices.values().iterator().next();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, registered.get("NotificationToken").getAsString());
        assertEquals("u1", registered.get("UserId").getAsString());
        assertEquals("2", registered.get("Platform").getAsString());
        // The local id is written after the backend call, so the test waits half a second before
        // reading it.
        device.waitSeconds(0.5);
        assertEquals(token, registrationId());

        // Old registrations are cleared, so the one found later must belong to the relogin.
        devices.clear();
        device.tap("icon_my_profile");
        device.waitSeconds(1);
        device.tap("btn_logout");
        device.tap(context.getString(R.string.message_yes));
        device.waitFor(ViewLogin.class, 5);
        assertNull(registrationId());
        relogin(device, "bruno@example.com", "secret2");
        for (int i = 0; i < 60 && devices.isEmpty(); i++) {
            device.step();
        }
        assertEquals("u2", devices.values().iterator().next().get("UserId").getAsString());
    }

    /**
     * A push raises the unread count from 2 to 3 and shows a notification of title and message.
     * With customData "Picture" it also makes the open feed fetch new posts. Tapping the
     * notification opens home for event 1 without registering again. A push for unknown event "99"
     * opens the event list instead.
     */
    @Test
    public void pushIsStoredNotifiedAndOpensItsEvent() throws Exception {
        device = Device.launch(Device.SAMPLE);
        relogin(device, "ana@example.com", "secret1");
        waitText(device, "txt_messages_unread: 2", 5);

        // another user posts; a Picture push makes the open feed fetch it
        device.tap("Live feed");
        // The post is made straight on the backend with another user's token, so only the push can
        // bring it into the open feed.
        backend("POST", "/api/Publications/SendPublication", token("bruno@example.com", "secret2"),
                "EventId=1&Type=2&Text=Coffee+is+served&TenantId=1");
        Map<String, String> data = new HashMap<>();
        data.put("message", "Hall A opens at 8");
        data.put("title", "Doors open");
        data.put("eventId", "1");
        data.put("customData", "Picture");
        device.push(data);
        waitText(device, "txt_messages_unread: 3", 2);
        waitText(device, "notification: Doors open | Hall A opens at 8", 1);
        waitText(device, "Coffee is served", 5);

        // the tapped notification opens the app at that event's home, without a new device registration
        device.backend().devices().clear();
        device.notification();
        ViewHome home = device.waitFor(ViewHome.class, 5);
        device.waitSeconds(1);
        assertEquals("1", new ControllerEvent(context).getSelectedEventId());
        assertTrue(device.backend().devices().isEmpty());

        // The second push has no customData, so it triggers no feed fetch. It points at an event
        // that was never stored.
        data.put("eventId", "99");
        data.remove("customData");
        data.put("notificationDate", "2026-12-16T10:00:00");
        device.push(data);
        device.notification();
        device.waitFor(ViewEvents.class, 5);
    }

    /**
     * Local menu items, profiles and messages are deleted while the about screen is open. Going
     * back to home must reload all three: 2 unread messages, 24 menu items for event "1", and one
     * profile row for u1.
     */
    @Test
    public void comingBackHomeReloadsMenuProfileAndNotifications() {
        device = Device.launch(Device.SAMPLE);
        relogin(device, "ana@example.com", "secret1");
        waitText(device, "tab_text_item: More", 5);
        device.tap("icon_my_profile");
        device.waitSeconds(1);
        device.tap("btn_about_app");
        device.waitFor(ViewAboutApp.class, 3);
        MenuItem.deleteAll(MenuItem.class);
        Profile.deleteAll(Profile.class);
        Message.deleteAll(Message.class);
        device.back();
        device.waitFor(ViewHome.class, 3);
        waitText(device, "txt_messages_unread: 2", 5);
        assertEquals(24, new ControllerMenu(context).getMenuItems("1").size());
        // The count is taken by the user_id column, so other users' profiles are not counted.
        assertEquals(1, Profile.count(Profile.class, "user_id = ?", new String[]{"u1"}));
    }

}
