/*
 * Drives the app through a simulated device to check editing one's own post, full-screen photos,
 * the photo gallery and sharing. Each test opens the feed through the shared openFeed helper and
 * acts with taps, menus and drags. It then asserts on the rendered screen text, the backend's
 * stored posts, the local feed rows and the intents the app sent. Photo tests call photos(), which
 * starts a local HTTP server that answers every path with one generated PNG and returns a data
 * file with extra photo posts. The @After method stops that server so the next test can bind the
 * same port.
 */
package br.com.qx3.sunset.jobs;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.stub.Device;
import br.com.qx3.sunset.view.fragment.comment.ViewOpenCommentsV2;
import br.com.qx3.sunset.view.fragment.home.ViewHome;
import br.com.qx3.sunset.view.fragment.photo.ViewOpenPhoto;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static br.com.qx3.sunset.jobs.FeedPostJobsTest.localFeed;
import static br.com.qx3.sunset.jobs.FeedPostJobsTest.openFeed;
import static br.com.qx3.sunset.jobs.FeedPostJobsTest.picture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing my post, photos full screen, sharing, the photo gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class FeedMoreJobsTest extends JobsBase {

    /**
     * Picture server started by photos(). It stays null in tests that use the plain sample, and
     * one test sets it back to null after stopping it early, so stopImages skips it there.
     */
    private HttpServer images;

    /**
     * Runs after each test, so the fixed port is free again for the next test that calls photos().
     */
    @After
    public void stopImages() {
        if (images != null) {
            images.stop(0);
        }
    }

    /**
     * Builds one feed publication in the backend's JSON shape: Type 0, text "Photo <id>" and a
     * date at the given hour and minute. An empty host gives empty Url and Thumb, so the post
     * carries no picture. Otherwise both point under the host; for example, id ph1 gives
     * /full/ph1.png and /thumb/ph1.png.
     */
    private static JsonObject photo(String id, String user, String time, String host) {
        JsonObject p = new JsonObject();
        p.addProperty("PublicationId", id);
        p.addProperty("UserId", user);
        p.addProperty("Type", 0);
        p.addProperty("Text", "Photo " + id);
        p.addProperty("Date", "2026-12-15T" + time + ":00");
        p.addProperty("Url", host.isEmpty() ? "" : host + "/full/" + id + ".png");
        p.addProperty("Thumb", host.isEmpty() ? "" : host + "/thumb/" + id + ".png");
        p.addProperty("IsApproved", true);
        return p;
    }

    /**
     * The sample (newest posts: Guidelines, mine, 09:00; Welcome 08:00) with older photo posts ph2 (mine, 07:00),
     * ph1 (1 like, 06:00), ph0 (no picture, 05:00) and ph3 (not approved), pictures served on 127.0.0.1:8090.
     */
    private String photos(String... hide) throws Exception {
        // Every request gets these same bytes, so full pictures and thumbnails are one image; the
        // share test later checks the PNG signature of what the app exposes.
        byte[] png = Files.readAllBytes(picture().toPath());
        // Bound to a fixed local port, which is why stopImages must run before another test tries
        // to bind it.
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
        images.createContext("/", ex -> {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            // The length is declared up front, so the body written below must be exactly
            // png.length bytes.
            ex.sendResponseHeaders(200, png.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(png);
            }
        });
        images.start();
        // The edit receives the whole sample data object. It appends four posts to the backend's
        // feed for event 1 and, for each hide key, sets a true flag in event 1's feed config on
        // the firebase side.
        return sampleWith(all -> {
            JsonArray feed = all.getAsJsonObject("backend").getAsJsonObject("events").getAsJsonObject("1")
                    .getAsJsonArray("feed");
            String host = "http://127.0.0.1:8090";
            // ph0 has no host, so it has no picture; the gallery test expects only two grid items,
            // ph1 and ph2.
            feed.add(photo("ph0", "u2", "05:00", ""));
            JsonObject ph1 = photo("ph1", "u2", "06:00", host);
            // A single like by another user, which the full-screen view is expected to show as "1
            // like".
            JsonObject like = new JsonObject();
            like.addProperty("UserId", "u3");
            like.addProperty("Date", "2026-12-15T06:30:00");
            like.addProperty("IsLiked", true);
            JsonArray likes = new JsonArray();
            likes.add(like);
            ph1.add("Likes", likes);
            feed.add(ph1);
            feed.add(photo("ph2", "u1", "07:00", host));
            JsonObject ph3 = photo("ph3", "u3", "10:00", host);
            // Gson stores a null value as JSON null, so ph3 has no approval flag and must stay
            // hidden even though its time is the newest.
            ph3.add("IsApproved", null);
            feed.add(ph3);
            // Each name given becomes a true flag in event 1's feed config; for example,
            // photos("hideFeedShare") hides sharing. With no names, the config stays as in the
            // sample.
            for (String key : hide) {
                all.getAsJsonObject("firebase").getAsJsonObject("events").getAsJsonObject("1").getAsJsonObject("1")
                        .getAsJsonObject("config").getAsJsonObject("feed").addProperty(key, true);
            }
        });
    }

    /** Titles of the pictures the app put into the device's media store. */
    private List<String> savedPictures() {
        // Collects the display name of every insert the shadow content resolver recorded, so a
        // one-name list means exactly one picture was stored.
        List<String> names = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement s : shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getInsertStatements()) {
            names.add(s.getContentValues().getAsString("_display_name"));
        }
        return names;
    }

    /** A finger put on the view's centre and moved by dx of its width (0: a tap). */
    private void drag(View v, float dx) {
        // Window coordinates are used because the events go to the root view, not to v itself.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = v.getRootView();
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Sends eleven events 20 ms apart: DOWN at step 0, MOVE at steps 1 to 9 and UP at step 10.
        // Each step moves x by a tenth of dx times the width; with width 400 and dx 0.45, x ends
        // 180 px right of the centre. With dx 0, every event hits one point and reads as a tap.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, at[0] + v.getWidth() * (0.5f + dx * i / 10), y, 0));
        }
        // Lets a second pass on the device so the gesture's effect is on screen before the caller
        // reads it.
        device.waitSeconds(1);
    }

    /**
     * Takes the last intent the app sent, requires it to be a chooser, and returns the ACTION_SEND
     * intent wrapped in it; a bare share or any other intent fails the test here.
     */
    private Intent lastShare() {
        List<Intent> sent = device.intents();
        Intent chooser = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        return share;
    }

    /**
     * Opens the comments of the first row, which is the signed-in user's own post, and edits its
     * text through the edit menu. The new text must appear on the comment header, in the backend
     * under the same id p2, and on row 1 of home after going back. A false pendingUpload shows the
     * local row was synced rather than left queued.
     */
    @Test
    public void editMyPostTextReachesBackend() throws Exception {
        device = openFeed(Device.SAMPLE, "ana@example.com", "secret1");
        device.tap("btn_feed_item_comment");
        device.waitFor(ViewOpenCommentsV2.class, 2);
        device.menu("action_edit");
        device.type("Guidelines for this year", "Guidelines for 2026");
        device.tap("Save");
        device.waitSeconds(2);
        assertTrue(device.screen(), device.screen().contains("txt_comment_header_description: Guidelines for 2026"));
        JsonObject kept = backendPost("1", "Guidelines for 2026");
        assertEquals("p2", kept.get("PublicationId").getAsString());
        assertFalse(localFeed("p2").pendingUpload);
        device.back();
        device.waitFor(ViewHome.class, 2);
        device.waitSeconds(1);
        assertTrue(device.screen(), device.screen().contains("row 1 txt_feed_item_description: Guidelines for 2026"));
    }

    /**
     * The edit action must be absent on another user's post. On the user's own post, saving
     * unchanged text and then saving an emptied text must both leave the post as it was.
     */
    @Test
    public void editOnlyOnMyPostAndOnlyWhenChanged() throws Exception {
        device = openFeed(Device.SAMPLE, "ana@example.com", "secret1");
        device.tap("Welcome to the congress!");
        device.waitFor(ViewOpenCommentsV2.class, 2);
        assertFalse(device.screen(), device.screen().contains("action_edit"));
        device.back();
        device.waitFor(ViewHome.class, 2);

        // Read before any edit, so an unneeded backend write would show up as a changed timestamp
        // at the end.
        String updated = backendPost("1", "Guidelines for this year").get("UpdateDate").getAsString();
        device.tap("btn_feed_item_comment");
        device.waitFor(ViewOpenCommentsV2.class, 2);
        device.menu("action_edit");
        device.tap("Save");
        device.menu("action_edit");
        // Clears the text entirely; the assertions below expect the header, the backend and the
        // local row to keep the old text.
        device.type("Guidelines for this year", "");
        device.tap("Save");
        device.waitSeconds(2);
        assertTrue(device.screen(), device.screen().contains("txt_comment_header_description: Guidelines for this year"));
        assertEquals(updated, backendPost("1", "Guidelines for this year").get("UpdateDate").getAsString());
        assertFalse(localFeed("p2").pendingUpload);
    }

    /**
     * With the photos() data, the first feed picture is ph2, the newest approved post with a
     * picture, so saving must store a single picture named ph2.
     */
    @Test
    public void openPhotoFullScreenAndSaveIt() throws Exception {
        device = openFeed(photos(), "ana@example.com", "secret1");
        device.tap("img_feed_item");
        device.waitFor(ViewOpenPhoto.class, 2);
        device.waitSeconds(1);
        assertTrue(device.screen(), device.screen().contains("menu: action_save_photo (Save)"));
        device.menu("action_save_photo");
        device.waitSeconds(1);
        assertTrue(device.screen(), device.screen().contains("toast: Photo saved"));
        assertEquals(List.of("ph2"), savedPictures());
    }

    /**
     * Tapping grid child 1 must open ph1, shown by its one like. A rightward drag of 0.45 of the
     * pager width then pages back to the other photo, which has no likes, and saving it stores
     * ph2.
     */
    @Test
    public void galleryGridOpensPhotosToSwipeThrough() throws Exception {
        device = openFeed(photos(), "ana@example.com", "secret1");
        device.tap("More");
        device.tap("Photos");
        device.waitSeconds(1);
        RecyclerView grid = device.top().findViewById(R.id.gallery_recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        drag(grid.getChildAt(1), 0);
        device.waitFor(ViewOpenPhoto.class, 2);
        device.waitSeconds(1);
        assertTrue(device.screen(), device.screen().contains("txt_feed_item_likes: 1 like"));

        drag(device.top().findViewById(R.id.view_pager), 0.45f);
        assertFalse(device.screen(), device.screen().contains("1 like"));
        device.menu("action_save_photo");
        device.waitSeconds(1);
        assertTrue(device.screen(), device.screen().contains("toast: Photo saved"));
        assertEquals(List.of("ph2"), savedPictures());
    }

    /**
     * The unchanged sample has no post with a picture, so the gallery still opens with its title
     * but with an empty grid.
     */
    @Test
    public void galleryWithoutPhotosOpensEmpty() throws Exception {
        device = openFeed(Device.SAMPLE, "ana@example.com", "secret1");
        device.tap("More");
        device.tap("Photos");
        device.waitSeconds(1);
        assertTrue(device.screen(), device.screen().contains("title: Photos"));
        RecyclerView grid = device.top().findViewById(R.id.gallery_recycler_view);
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    /**
     * With both hide flags set, the full-screen view shows neither the save nor the share action.
     * The comments screen of the same post keeps the edit menu but offers no share action.
     */
    @Test
    public void downloadAndShareHiddenByEventConfig() throws Exception {
        device = openFeed(photos("hideFeedPictureDownload", "hideFeedShare"), "ana@example.com", "secret1");
        device.tap("img_feed_item");
        device.waitFor(ViewOpenPhoto.class, 2);
        device.waitSeconds(1);
        assertFalse(device.screen(), device.screen().contains("action_save_photo"));
        assertFalse(device.screen(), device.screen().contains("icon_feed_item_share"));
        device.tap("icon_feed_item_comment");
        device.waitFor(ViewOpenCommentsV2.class, 2);
        assertTrue(device.screen(), device.screen().contains("menu: action_edit"));
        assertFalse(device.screen(), device.screen().contains("action_share"));
    }

    @Test
    public void shareTextPostAndPhotoThroughChooser() throws Exception {
        device = openFeed(photos(), "ana@example.com", "secret1");
        device.tap("btn_feed_item_share");
        Intent share = lastShare();
        assertEquals("text/plain", share.getType());
        assertEquals("Guidelines for this year", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        device.tap("img_feed_item");
        device.waitFor(ViewOpenPhoto.class, 2);
        device.tap("icon_feed_item_share");
        device.waitSeconds(1);
        share = lastShare();
        assertEquals("image/*", share.getType());
        assertEquals("Photo ph2", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("br.com.qx3.sunset", stream.getAuthority());
        try (InputStream in = device.top().getContentResolver().openInputStream(stream)) {
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        }
    }

    /**
     * Storage permission is denied and the picture server is stopped before the photo opens. The
     * first share tap must only request the permission, so that request is the single intent sent.
     * After granting, the second tap cannot fetch the picture and must show an error toast without
     * a chooser, leaving the intent count at 1.
     */
    @Test
    public void sharePhotoNeedsStoragePermissionAndPicture() throws Exception {
        device = openFeed(photos(), "ana@example.com", "secret1");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        images.stop(0);
        // Set to null so stopImages does not stop the already stopped server again.
        images = null;
        device.tap("img_feed_item");
        device.waitFor(ViewOpenPhoto.class, 2);
        device.tap("icon_feed_item_share");
        device.waitSeconds(1);
        assertEquals(1, device.intents().size());
        Intent asked = device.intents().get(0);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        device.tap("icon_feed_item_share");
        device.waitSeconds(2);
        assertTrue(device.screen(), device.screen().contains("toast: Something went wrong"));
        assertEquals(1, device.intents().size());
    }
}
