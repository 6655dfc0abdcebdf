/*
 * Robolectric tests of the event feed: paging in newest-first order, the Favorites, My posts and
 * Moderation tabs, config flags, likes, comments, deleting posts, and a page view being rebuilt.
 * Most tests enter through `openFeed`, which is shared with `FeedPostJobsTest`, and assert on the
 * screen dump and on server records read back through `backendPost`. A pager keeps more than one
 * page's list in the view tree, so `list` and `shown` pick the `my_recycler_view` that is actually
 * visible. `post` builds publication JSON that tests add to the sample backend through
 * `sampleWith`. The tall screen qualifier lets more rows be laid out at once.
 */
package br.com.qx3.sunset.jobs;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.comment.ControllerComment;
import br.com.qx3.sunset.stub.Device;
import br.com.qx3.sunset.view.fragment.comment.ViewOpenCommentsV2;
import br.com.qx3.sunset.view.fragment.feed.FeedMainFragment;
import br.com.qx3.sunset.view.fragment.home.ViewHome;
import br.com.qx3.sunset.view.fragment.like.ViewOpenLikes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static br.com.qx3.sunset.jobs.FeedPostJobsTest.openFeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Reading the feed, likes, comments, own posts, photos, sharing, moderation, gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class FeedJobsTest extends JobsBase {

    /** The feed list on screen. */
    private RecyclerView list() {
        // Returns null when no visible feed list exists, and callers dereference the result
        // directly.
        return shown(device.top().getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order. A subtree is pruned as soon as its root is hidden or its
     * left edge falls outside the screen width, which leaves out pager pages parked beside the
     * visible one.
     */
    private RecyclerView shown(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // A page laid out one screen to the right starts at x equal to widthPixels and is skipped,
        // and so is one to the left at a negative x.
        if (!v.isShown() || at[0] < 0 || at[0] >= v.getResources().getDisplayMetrics().widthPixels) {
            return null;
        }
        if (v instanceof RecyclerView && v.getId() == R.id.my_recycler_view) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = shown(((ViewGroup) v).getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    private static JsonObject post(String date, String user, String text, Boolean approved) {
        JsonObject p = new JsonObject();
        // The id is "x" followed by the digits of the date, so "2026-12-14T10:10:00" gives
        // "x20261214101000" and posts with distinct dates never share an id.
        p.addProperty("PublicationId", "x" + date.replaceAll("\\D", ""));
        p.addProperty("UserId", user);
        p.addProperty("Type", 2);
        p.addProperty("Text", text);
        p.addProperty("Date", date);
        // A null approval is stored as JSON null, which is different from false.
        p.addProperty("IsApproved", approved);
        return p;
    }

    @Test
    public void feedPagesNewestFirstWithTabsAndConfig() throws Exception {
        String data = sampleWith(all -> {
            JsonArray feed = all.getAsJsonObject("backend").getAsJsonObject("events").getAsJsonObject("1")
                    .getAsJsonArray("feed");
            // Adds 25 approved posts from u2, "Note 10" at 10:10 through "Note 34" at 10:34. Note
            // 34 is the newest, so it is the first of them on screen, after the two sample posts.
            for (int i = 10; i < 35; i++) {
                feed.add(post("2026-12-14T10:" + i + ":00", "u2", "Note " + i, true));
            }
            // u1's own post with no approval, older than all the added notes, so it only appears
            // once paging reaches the end.
            feed.add(post("2026-12-14T07:00:00", "u1", "My draft", null));
            JsonObject ev = all.getAsJsonObject("firebase").getAsJsonObject("events").getAsJsonObject("1").getAsJsonObject("1");
            ev.getAsJsonObject("config").getAsJsonObject("feed").addProperty("hideFeedShare", true);
            // Builds the record followers → "1" → "1" → "u1" → "u2", so u1 follows participant u2,
            // which is what the Favorites tab filters on.
            JsonObject follow = new JsonObject();
            follow.addProperty("date", "2026-12-14T08:00:00");
            follow.addProperty("parentName", "Bruno Lima");
            follow.addProperty("parentType", "PARTICIPANT");
            JsonObject mine = new JsonObject();
            mine.add("u2", follow);
            JsonObject event = new JsonObject();
            event.add("u1", mine);
            JsonObject tenant = new JsonObject();
            tenant.add("1", event);
            JsonObject followers = new JsonObject();
            followers.add("1", tenant);
            all.getAsJsonObject("firebase").add("followers", followers);
        });
        device = openFeed(data, "ana@example.com", "secret1");
        String screen = device.screen();
        assertTrue(screen, screen.contains("row 1 txt_feed_item_description: Guidelines for this year"));
        assertTrue(screen, screen.contains("row 2 txt_feed_item_description: Welcome to the congress!"));
        assertTrue(screen, screen.contains("row 3 txt_feed_item_description: Note 34"));
        assertFalse(screen, screen.contains("btn_feed_item_share"));
        assertFalse(screen, screen.contains("Moderation"));
        // Only the first page is loaded at the start, and the count grows only as scrolling to the
        // end fetches more.
        assertEquals(11, list().getAdapter().getItemCount());

        // Each scroll goes far past the end and is followed by a wait, so one further page can
        // load before the next scroll.
        for (int i = 0; i < 5; i++) {
            list().scrollBy(0, 10000);
            device.waitSeconds(0.5);
        }
        assertEquals(29, list().getAdapter().getItemCount());
        screen = device.screen();
        assertTrue(screen, screen.contains("txt_feed_item_description: My draft"));
        // Another user's unapproved post stays hidden even after paging, while the author's own
        // draft does show.
        assertFalse(screen, screen.contains("Is lunch included?"));

        device.tap("Favorites");
        device.waitSeconds(1);
        screen = device.screen();
        assertTrue(screen, screen.contains("row 0 txt_feed_item_description: Welcome to the congress!"));
        assertFalse(screen, screen.contains("Guidelines for this year"));

        device.tap("My posts");
        device.waitSeconds(1);
        screen = device.screen();
        assertTrue(screen, screen.contains("row 0 txt_feed_item_description: Guidelines for this year"));
        assertTrue(screen, screen.contains("row 1 txt_feed_item_description: My draft"));
        assertFalse(screen, screen.contains("Welcome to the congress!"));
    }

    @Test
    public void likeAndUnlikeThenSeeWhoLiked() throws Exception {
        device = openFeed(Device.SAMPLE, "ana@example.com", "secret1");
        // "1 like" opens the comments screen, and its header opens the list of likers.
        device.tap("1 like");
        device.waitFor(ViewOpenCommentsV2.class, 2);
        device.tap("txt_comment_header_likes");
        device.waitFor(ViewOpenLikes.class, 2);
        assertTrue(device.screen(), device.screen().contains("txt_like_item_user_name: Ana Souza"));
        device.tap("Ana Souza");
        device.waitSeconds(1);
        // Tapping a liker's name must leave the likes screen; the two backs then return to the
        // comments screen.
        assertFalse(device.screen(), device.top() instanceof ViewOpenLikes);
        device.back();
        device.back();
        // ana takes back the like the server listed for her
        device.tap("icon_comment_like");
        device.waitSeconds(2);
        JsonArray likes = backendPost("1", "Welcome to the congress!").getAsJsonArray("Likes");
        assertFalse(likes.get(0).getAsJsonObject().get("IsLiked").getAsBoolean());
        device.back();
        device.waitFor(ViewHome.class, 2);

        // Row 1's count must change to 1 right after the tap, before the wait lets the request
        // reach the backend.
        assertTrue(device.screen().contains("row 1 txt_feed_item_count_likes: 0"));
        device.tap("btn_feed_item_like");
        assertTrue(device.screen(), device.screen().contains("row 1 txt_feed_item_count_likes: 1"));
        device.waitSeconds(2);
        likes = backendPost("1", "Guidelines for this year").getAsJsonArray("Likes");
        assertEquals(1, likes.size());
        assertTrue(likes.get(0).getAsJsonObject().get("IsLiked").getAsBoolean());
        // her own new like is listed by name before any reload
        device.tap("1 like");
        device.waitFor(ViewOpenCommentsV2.class, 2);
        device.tap("txt_comment_header_likes");
        device.waitFor(ViewOpenLikes.class, 2);
        assertTrue(device.screen(), device.screen().contains("txt_like_item_user_name: Ana Souza"));
    }

    @Test
    public void aCommentNotYetUploadedOutlivesTheFeedsRefresh() throws Exception {
        // bruno stores a comment only locally through ControllerComment, so it stays pending while
        // another user's comment reaches the server.
        device = login(Device.SAMPLE, "bruno@example.com", "secret2");
        device.tap("Live feed");
        waitText(device, "Guidelines for this year", 5);
        ControllerComment comments = new ControllerComment(context);
        comments.newComment("p2", "Commented while offline");
        // another attendee comments, and the feed is read again, as a push about the feed makes it
        backend("POST", "/api/Publications/Comment", token("ana@example.com", "secret1"), "PublicationId=p2&Text=Agreed");
        // The broadcast reloads the feed. The loop steps the device at most 100 times, until both
        // the server comment and the pending local one are listed.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("UPDATE_FEED"));
        for (int i = 0; i < 100 && comments.getComments("p2").size() < 2; i++) {
            device.step();
        }
        assertEquals(2, comments.getComments("p2").size());
        // The refresh must neither drop the pending comment nor mark it uploaded.
        assertEquals("Commented while offline", comments.getPendingComments().get(0).commentText);
    }

    @Test
    public void commentEditAndDeleteReachBackend() throws Exception {
        device = openFeed(Device.SAMPLE, "ana@example.com", "secret1");
        device.tap("btn_feed_item_comment");
        device.waitFor(ViewOpenCommentsV2.class, 2);
        // With the text box empty, the save button is dimmed to 0.4 alpha, and tapping it adds no
        // comment.
        assertEquals(0.4f, device.top().findViewById(R.id.btn_save_comment).getAlpha(), 0.01);
        device.tap("btn_save_comment");
        assertFalse(device.screen(), device.screen().contains("txt_comment_item_text"));

        device.type("edt_save_comment", "Nice one");
        device.tap("btn_save_comment");
        device.waitSeconds(2);
        JsonArray comments = backendPost("1", "Guidelines for this year").getAsJsonArray("Comments");
        assertEquals(1, comments.size());
        String serverId = comments.get(0).getAsJsonObject().get("PublicationCommentId").getAsString();
        assertEquals("Nice one", comments.get(0).getAsJsonObject().get("Text").getAsString());

        device.tap("txt_comment_item_text");
        // Here the field is found by its current text, not by its id.
        device.type("Nice one", "Very nice");
        device.tap("Save");
        device.waitSeconds(2);
        assertTrue(device.screen(), device.screen().contains("row 0 txt_comment_item_text: Very nice"));
        // No second row may remain: the edit replaces the comment in place, and the server keeps
        // the same PublicationCommentId.
        assertFalse(device.screen(), device.screen().contains("row 1 "));
        comments = backendPost("1", "Guidelines for this year").getAsJsonArray("Comments");
        assertEquals(1, comments.size());
        assertEquals(serverId, comments.get(0).getAsJsonObject().get("PublicationCommentId").getAsString());
        assertEquals("Very nice", comments.get(0).getAsJsonObject().get("Text").getAsString());

        device.tap("btn_comment_delete");
        device.waitSeconds(2);
        assertFalse(device.screen(), device.screen().contains("txt_comment_item_text"));
        comments = backendPost("1", "Guidelines for this year").getAsJsonArray("Comments");
        // Deletion only sets a Deleted flag on the server record, which stays in the Comments
        // array at index 0.
        assertTrue(comments.get(0).getAsJsonObject().get("Deleted").getAsBoolean());
    }

    @Test
    public void deleteMyPostAfterConfirmation() throws Exception {
        device = openFeed(Device.SAMPLE, "ana@example.com", "secret1");
        device.tap("btn_feed_item_delete");
        assertTrue(device.screen(), device.screen().contains("Do you want to delete this post?"));
        // button1 is the positive button of the Android alert dialog.
        device.tap("button1");
        device.waitSeconds(2);
        assertFalse(device.screen(), device.screen().contains("Guidelines for this year"));
        assertTrue(backendPost("1", "Guidelines for this year").get("Deleted").getAsBoolean());
    }

    @Test
    public void aPostDeletedOfflineLeavesTheListAtOnce() {
        device = openFeed(Device.SAMPLE, "ana@example.com", "secret1");
        int rows = list().getAdapter().getItemCount();
        // With the backend offline, the row count must drop by exactly one at once, without any
        // wait.
        device.backend().offline = true;
        device.tap("btn_feed_item_delete");
        device.tap("button1");
        assertEquals(rows - 1, list().getAdapter().getItemCount());
        assertFalse(device.screen(), device.screen().contains("Guidelines for this year"));
    }

    @Test
    public void aFeedPageWhoseViewIsRebuiltShowsItsPostsAgain() {
        device = openFeed(Device.SAMPLE, "ana@example.com", "secret1");
        Fragment page = feedMain(((ViewHome) device.top()).getSupportFragmentManager());
        // what a pager does to a page it moves away from and back to
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
        device.waitSeconds(1);
        assertTrue(device.screen(), device.screen().contains("Guidelines for this year"));
    }

    /**
     * Depth-first search through each fragment's child manager. Returns the first FeedMainFragment
     * found, or null if there is none.
     */
    private static Fragment feedMain(FragmentManager fragments) {
        for (Fragment f : fragments.getFragments()) {
            Fragment found = f instanceof FeedMainFragment ? f : feedMain(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void adminApprovesPendingPost() throws Exception {
        // bruno sees the Moderation tab, and a pending post stays out of the main feed until it is
        // approved.
        device = openFeed(Device.SAMPLE, "bruno@example.com", "secret2");
        assertFalse(device.screen(), device.screen().contains("Is lunch included?"));
        device.tap("Moderation");
        device.waitSeconds(1);
        assertTrue(device.screen(), device.screen().contains("row 0 txt_feed_item_description: Is lunch included?"));
        device.tap("btn_feed_item_approve");
        device.waitSeconds(2);
        assertTrue(backendPost("1", "Is lunch included?").get("IsApproved").getAsBoolean());
        // After approval, the post reaches the main feed too.
        device.tap("Feed");
        device.waitSeconds(1);
        assertTrue(device.screen(), device.screen().contains("txt_feed_item_description: Is lunch included?"));
    }
}
