/*
 * Covers what a participant keeps about others and about sessions: follows, private notes and star
 * ratings, plus the admin's list of all ratings. Most tests log the first sample user in and open
 * the second user's profile from the participant list. They then check both the screen and the
 * value that read() fetches from the Realtime Database at paths ending in the user's id and the
 * target's id. One test writes to the database directly, to play a change made on another device,
 * and counts the refresh broadcasts it causes.
 */
package br.com.qx3.sunset.jobs;

import br.com.qx3.sunset.controller.follow.ControllerFollow;
import br.com.qx3.sunset.stub.Device;
import br.com.qx3.sunset.utils.FirebaseUtils;
import br.com.qx3.sunset.view.fragment.profile.participant.ViewMyProfile;
import br.com.qx3.sunset.view.fragment.profile.participant.ViewParticipantProfile;
import br.com.qx3.sunset.view.fragment.rating.list.RatingListActivity;
import br.com.qx3.sunset.view.fragment.programming.detail.ViewProgrammingDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Follows, private notes and ratings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NoteRatingJobsTest extends JobsBase {

    /**
     * Reaches the profile through More and then Participants. The waits let the list and the
     * profile's follow state load before the tests tap.
     */
    private void openBrunoAsAna() {
        device = login(Device.SAMPLE, "ana@example.com", "secret1");
        device.tap("More");
        device.tap("Participants");
        device.waitSeconds(1);
        device.tap("Bruno Lima");
        device.waitFor(ViewParticipantProfile.class, 2);
        device.waitSeconds(1);
    }

    /**
     * Opens the user's own profile from the home icon and switches to a tab by its label.
     */
    private void openMyProfileTab(String tab) {
        device.tap("icon_my_profile");
        device.tap("fragment_profile_content");
        device.waitFor(ViewMyProfile.class, 3);
        device.tap(tab);
        device.waitSeconds(1);
    }

    @Test
    public void followShowsInFavouritesAndFeedUntilRemoved() {
        openBrunoAsAna();
        // Following writes a record under both ids holding the target's name and the type
        // PARTICIPANT.
        device.tap("fragment_profile_follow");
        assertScreen("fragment_profile_not_follow: Unfollow");
        Map<?, ?> follow = (Map<?, ?>) read(device, "followers/1/1/u1/u2");
        assertEquals("Bruno Lima", follow.get("parentName"));
        assertEquals("PARTICIPANT", follow.get("parentType"));

        // Unfollowing removes the whole node, so read returns null rather than an empty map.
        device.tap("fragment_profile_not_follow");
        assertScreen("fragment_profile_follow: Follow");
        assertNull(read(device, "followers/1/1/u1/u2"));
        // Follows again so that the feed filter and the Following tab below have something to
        // show.
        device.tap("fragment_profile_follow");
        device.back();
        device.back();

        device.tap("Live feed");
        device.tap("Favorites");
        device.waitSeconds(1);
        String screen = device.screen();
        // With the follow in place, the Favorites filter shows one sample post and hides the
        // other.
        assertTrue(screen, screen.contains("Welcome to the congress!") && !screen.contains("Guidelines for this year"));

        openMyProfileTab("Following");
        assertScreen("txt_follow_item_title: Bruno Lima", "txt_follow_item_type: Participant");
        // Removing from the Following tab deletes the same database node that Unfollow does.
        device.tap("img_follow_item_remove_favorite");
        device.waitSeconds(1);
        assertFalse(device.screen().contains("txt_follow_item_title: Bruno Lima"));
        assertNull(read(device, "followers/1/1/u1/u2"));
    }

    @Test
    public void aFollowChangedOnAnotherDeviceIsSavedOnceAndDroppedWhenRemoved() {
        openBrunoAsAna();
        device.tap("fragment_profile_follow");
        // The follow write gets a second to settle so its own broadcasts are not counted in the
        // check below.
        device.waitSeconds(1);
        // home and its pages each asked for the list, and a change is still saved once
        assertEquals(1, broadcastsOnChange("REFRESH_GET_FOLLOWERS", "followers/1/1/u1/u2/date", "2026-12-16"));
        // Deleting the node from outside must also empty the followers list that ControllerFollow
        // keeps.
        FirebaseUtils.getFirebase(context).child("followers/1/1/u1/u2").setValue(null);
        device.waitSeconds(1);
        assertTrue(new ControllerFollow(context).getMyFollowers().isEmpty());
    }

    @Test
    public void noteIsSavedShownAgainAndListedInMyNotes() {
        openBrunoAsAna();
        device.tap("Notes");
        device.type("fragment_annotation_text", "Ask about the badge");
        device.tap("fragment_annotation_save");
        assertScreen("toast: Note saved");
        // The note is stored under both ids with its text and the type PARTICIPANT.
        Map<?, ?> note = (Map<?, ?>) read(device, "annotations/1/1/u1/u2");
        assertEquals("Ask about the badge", note.get("text"));
        assertEquals("PARTICIPANT", note.get("parentType"));

        device.back();
        device.tap("Bruno Lima");
        device.waitFor(ViewParticipantProfile.class, 2);
        device.tap("Notes");
        device.waitSeconds(1);
        // Reopening the profile loads the saved note back into the edit field.
        assertScreen("fragment_annotation_text [edit]: Ask about the badge");
        device.back();
        device.back();

        openMyProfileTab("Notes");
        // My notes lists the note under the target's name, and tapping its text opens that profile
        // again.
        assertScreen("txt_annotation_item_title: Bruno Lima", "txt_annotation_item_text: Ask about the badge");
        device.tap("Ask about the badge");
        device.waitFor(ViewParticipantProfile.class, 2);
        assertScreen("fragment_profile_name: Bruno Lima");
    }

    @Test
    public void ratingIsStoredAndShownAgainAndZeroWithoutStar() {
        device = login(Device.SAMPLE, "ana@example.com", "secret1");
        device.tap("Opening lecture");
        device.waitFor(ViewProgrammingDetailActivity.class, 2);
        assertScreen("txt_rating_label: Rate");
        device.tap("txt_rating_label");
        device.tap("alert_rating_star_4");
        device.tap("btn_alert_rating_send");
        // The fourth star stores 4 under session t1; read returns a Long for a whole number.
        assertEquals(4L, read(device, "ratingProgramming/1/1/t1/u1/ratingItem/rating"));
        device.back();
        device.tap("Opening lecture");
        device.waitFor(ViewProgrammingDetailActivity.class, 2);
        device.waitSeconds(1);
        String screen = device.screen();
        // Once rated, the label is gone and five stars show, four of them filled.
        assertTrue(screen, screen.contains("★\n  - ★\n  - ★\n  - ★\n  - ☆") && !screen.contains("txt_rating_label"));

        // Tapping a filled star reopens the dialog, and sending with no star chosen stores 0 and
        // clears all five stars.
        device.tap("★");
        device.tap("btn_alert_rating_send");
        assertEquals(0L, read(device, "ratingProgramming/1/1/t1/u1/ratingItem/rating"));
        assertScreen("☆\n  - ☆\n  - ☆\n  - ☆\n  - ☆");
    }

    @Test
    public void adminTapOpensAllRatingsWithAverageAndCount() {
        device = login(Device.SAMPLE, "bruno@example.com", "secret2");
        device.tap("Opening lecture");
        device.waitFor(ViewProgrammingDetailActivity.class, 2);
        // For the admin, the rating label opens the list of all ratings instead of the dialog. The
        // sample's two ratings average 4.5, and each row shows its rater's name.
        device.tap("txt_rating_label");
        device.waitFor(RatingListActivity.class, 2);
        device.waitSeconds(1);
        assertScreen("rating_list_average_value: 4.5", "rating_list_average_lbl: 2 ratings",
                "txt_rating_item_title: Bruno Lima", "txt_rating_item_title: Carla Dias");
    }
}
