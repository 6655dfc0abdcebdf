/*
 * Opens screens directly with startActivityForResult from whatever screen is on top, passing the
 * extras each screen reads, then checks what they show, return or send. The start helper gives the
 * screen back only if it is still on top a second later, so null means the screen closed itself;
 * the panelist and share tests pair that with an error toast. The feed helper opens the live feed
 * before the controller looks up a post by id, and lastIntent reads the newest intent the device
 * recorded. Each test logs in first because start works on the device that login sets.
 */
package br.com.qx3.sunset.jobs;

import android.app.Activity;
import android.content.Intent;

import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.feed.ControllerFeed;
import br.com.qx3.sunset.model.Participant;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.model.Panelist;
import br.com.qx3.sunset.stub.Device;
import br.com.qx3.sunset.view.fragment.comment.ViewOpenComments;
import br.com.qx3.sunset.view.fragment.home.ViewHome;
import br.com.qx3.sunset.view.fragment.panelist.PanelistDetailActivity;
import br.com.qx3.sunset.view.fragment.panelist.ViewDetailPanelist;
import br.com.qx3.sunset.view.fragment.participant.ViewParticipants;
import br.com.qx3.sunset.view.share.PublicationShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens nothing in the app opens, started by an intent with their extras. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest extends JobsBase {

    /** Home starts the screen for a result, as a caller would. */
    private <T extends Activity> T start(Class<T> screen, Intent extras) {
        // The caller is the screen on top at that moment, so the result the started screen sets
        // goes back to it. In the picker test that caller is the home screen.
        Activity from = device.top();
        // The extras are copied into a fresh intent aimed at the screen class. No test reads
        // request code 7 back; only the result code and the result intent are checked.
        from.startActivityForResult(new Intent(from, screen).putExtras(extras), 7);
        device.waitSeconds(1);
        // Null when another screen is on top after one second. For example, the detail screen
        // given an unknown panelist id leaves the stack, so the caller is back on top.
        return screen.isInstance(device.top()) ? screen.cast(device.top()) : null;
    }

    private Feed feed(String id) {
        // The live feed is opened and given a second before the lookup, so the post is read after
        // the feed screen has loaded.
        device.tap("Live feed");
        device.waitSeconds(1);
        return new ControllerFeed(RuntimeEnvironment.getApplication()).getFeedItem(id);
    }

    private Intent lastIntent() {
        // Fails if nothing was recorded, so callers use it only right after an action that sends
        // an intent.
        return device.intents().get(device.intents().size() - 1);
    }

    @Test
    public void participantPickerReturnsTheChosenOne() {
        device = login(Device.SAMPLE, "ana@example.com", "secret1");
        ViewParticipants picker = start(ViewParticipants.class, new Intent());
        assertScreen("title: Participants", "Ana Souza", "Bruno Lima", "Carla Dias");
        device.tap("Bruno Lima");
        // Tapping a row closes the picker and returns to home, which started it.
        assertTrue(device.top() instanceof ViewHome);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result intent carries the chosen participant as a serializable extra under the key
        // participant.
        Participant chosen = (Participant) shadowOf(picker).getResultIntent().getSerializableExtra("participant");
        assertEquals("u2", chosen.participantId);
        assertEquals("Bruno Lima", chosen.name);
    }

    @Test
    public void olderCommentsScreenSharesAndEditsOwnPost() {
        device = login(Device.SAMPLE, "ana@example.com", "secret1");
        start(ViewOpenComments.class, new Intent().putExtra("PARAM_FEED_ITEM", feed("p2")));
        // Post p2 belongs to the logged-in user, so both edit and share appear; post p1 below only
        // offers share.
        assertScreen("menu: action_edit", "menu: action_share");
        device.menu("action_share");
        // Sharing from this screen wraps the send intent in an outer intent under EXTRA_INTENT, so
        // the action and text are read from the inner one.
        Intent share = lastIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Guidelines for this year", share.getStringExtra(Intent.EXTRA_TEXT));
        device.menu("action_edit");
        device.type("Guidelines for this year", "Guidelines for 2026");
        device.tap("Save");
        // The post is read again through the controller, so the saved text is checked in stored
        // data and not only on screen.
        assertEquals("Guidelines for 2026", new ControllerFeed(RuntimeEnvironment.getApplication()).getFeedItem("p2").feedDescription);
        device.back();
        start(ViewOpenComments.class, new Intent().putExtra("PARAM_FEED_ITEM", feed("p1")));
        assertScreen("menu: action_share");
        // The missing edit item is checked against the raw screen text.
        assertFalse(device.screen().contains("action_edit"));
    }

    @Test
    public void panelistScreensShowThePanelistOrCloseWithError() {
        device = login(Device.SAMPLE, "ana@example.com", "secret1");
        Panelist panelist = new Panelist();
        panelist.panelistId = "pn1";
        panelist.name = "Dr. Rosa Prado";
        panelist.description = "Heart surgeon";
        start(ViewDetailPanelist.class, new Intent().putExtra("panelist", panelist));
        assertScreen("title: Speaker Detail", "Dr. Rosa Prado", "Heart surgeon");
        device.back();
        // The id-only screen is given just an id, so the panelist is first saved with the selected
        // event's id; the first screen needed only the object in the extra.
        panelist.contentId = new ControllerEvent(context).getSelectedEventId();
        panelist.save();
        start(PanelistDetailActivity.class, new Intent().putExtra("panelistId", "pn1"));
        assertScreen("title: Speaker Detail", "Dr. Rosa Prado", "Heart surgeon");
        device.back();
        // pn9 was never saved, so the screen does not stay open: start returns null and an error
        // toast follows.
        assertTrue(start(PanelistDetailActivity.class, new Intent().putExtra("panelistId", "pn9")) == null);
        assertScreen("toast: Something went wrong. Please try again.");
    }

    @Test
    public void publicationShareSharesThePostOrClosesWithError() {
        device = login(Device.SAMPLE, "ana@example.com", "secret1");
        // The feed is loaded so that post p1 can be found by id when the share screen asks for it.
        feed("p1");
        start(PublicationShare.class, new Intent().putExtra("feedId", "p1"));
        // Unlike the comments screen, this share is a plain text send intent with no outer
        // wrapper, so lastIntent itself is checked.
        assertEquals(Intent.ACTION_SEND, lastIntent().getAction());
        assertEquals("text/plain", lastIntent().getType());
        assertEquals("Welcome to the congress!", lastIntent().getStringExtra(Intent.EXTRA_TEXT));
        device.back();
        // After going back, home is on top, so the share screen did not stay open.
        assertTrue(device.top() instanceof ViewHome);
        assertTrue(start(PublicationShare.class, new Intent().putExtra("feedId", "p9")) == null);
        assertScreen("toast: Something went wrong. Please try again.");
    }
}
