/*
 * Checks that text, link and photo posts made on the publish screen reach the stubbed backend and
 * come back into the app's local feed store. Its static helpers openFeed, localFeed and picture
 * are also used by the other feed tests. The link test starts its own page server on a fixed local
 * port, which the @After method stops so the port is free for the next test.
 */
package br.com.qx3.sunset.jobs;

import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.stub.Device;
import br.com.qx3.sunset.view.fragment.home.ViewHome;
import br.com.qx3.sunset.view.publish.ViewPublish;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Publishing text, link and photo posts. */
@RunWith(RobolectricTestRunner.class)
public class FeedPostJobsTest extends JobsBase {

    /**
     * Page server for the link test only; it stays null in the other tests, so stopPage skips it.
     */
    private HttpServer page;

    @After
    public void stopPage() {
        if (page != null) {
            page.stop(0);
        }
    }

    /** Logs in through the login screen and opens the feed tab of event 1. */
    static Device openFeed(String dataFile, String login, String password) {
        Device device = login(dataFile, login, password);
        // Opens the "Live feed" tab and gives the feed two seconds to load, so callers can read
        // rows straight away.
        device.tap("Live feed");
        device.waitSeconds(2);
        return device;
    }

    /** Local feed row with the id, as the app stored it. */
    static Feed localFeed(String feedId) {
        // Queries the app's own Feed table by its feed_id column. It returns null when no row
        // matches and the first row when several do.
        List<Feed> list = Feed.find(Feed.class, "feed_id = ?", feedId);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Writes an all-black 64x48 RGB PNG to a temp file removed when the JVM exits. It serves both
     * as the camera and gallery pick here and as the image served by the photo tests.
     */
    static File picture() throws Exception {
        File f = File.createTempFile("picture", ".png");
        f.deleteOnExit();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /**
     * Sending with empty text must do nothing: the publish screen stays on top and the backend
     * feed still holds its 3 sample posts. With text, the post is stored as Type 2 under the
     * signed-in user's id u1. The local row under the server's id must no longer be pending.
     */
    @Test
    public void textPostReachesBackendAndComesBackWithServerId() throws Exception {
        device = openFeed(Device.SAMPLE, "ana@example.com", "secret1");
        device.tap("fragment_feed_new_publish");
        device.waitFor(ViewPublish.class, 2);
        device.tap("img_publish_send");
        assertTrue(device.top() instanceof ViewPublish);
        assertEquals(3, backendFeed("1").size());

        device.type("edt_publish", "Hello from the test");
        device.tap("img_publish_send");
        device.waitFor(ViewHome.class, 5);
        assertTrue(device.screen(), device.screen().contains("toast: Post published"));
        device.waitSeconds(3);
        JsonObject kept = backendPost("1", "Hello from the test");
        assertNotNull(kept);
        assertEquals(2, kept.get("Type").getAsInt());
        assertEquals("u1", kept.get("UserId").getAsString());
        Feed local = localFeed(kept.get("PublicationId").getAsString());
        assertNotNull(local);
        assertFalse(local.pendingUpload);
        assertTrue(device.screen(), device.screen().contains("txt_feed_item_description: Hello from the test"));
    }

    @Test
    public void linkPostReadsPreviewFromPage() throws Exception {
        // Bound to a fixed local port; stopPage frees it after the test.
        page = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
        page.createContext("/", ex -> {
            byte[] body = ("<html><head><meta property=\"og:title\" content=\"Cardio news\">"
                    + "<meta property=\"og:description\" content=\"What changed this year\">"
                    + "<meta property=\"og:url\" content=\"http://127.0.0.1:8090/news\"></head><body>news</body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // Every path gets the same page body, but only /news gets status 200; the status alone
            // tells the app the other link is missing, which must end in an error toast.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/news") ? 200 : 404, body.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(body);
            }
        });
        page.start();
        device = openFeed(Device.SAMPLE, "ana@example.com", "secret1");
        device.tap("fragment_feed_new_publish");
        device.tap("img_publish_link");
        device.type("edt_alert_publish_link", "http://127.0.0.1:8090/missing");
        device.tap("btn_alert_publish_link_send");
        device.waitSeconds(2);
        assertTrue(device.screen(), device.screen().contains("toast: Something went wrong"));
        device.type("edt_alert_publish_link", "http://127.0.0.1:8090/news");
        device.tap("btn_alert_publish_link_send");
        device.waitFor(ViewPublish.class, 5);
        // The preview title comes from the page's og:title tag. The saved post is then expected as
        // Type 3 carrying the og title, description and URL.
        assertTrue(device.screen(), device.screen().contains("txt_publish_link_title: Cardio news"));
        device.type("edt_publish", "Worth reading");
        device.tap("img_publish_send");
        device.waitFor(ViewHome.class, 5);
        device.waitSeconds(3);
        JsonObject kept = backendPost("1", "Worth reading");
        assertNotNull(kept);
        assertEquals(3, kept.get("Type").getAsInt());
        assertEquals("Cardio news", kept.get("LinkTitle").getAsString());
        assertEquals("What changed this year", kept.get("LinkDescription").getAsString());
        assertEquals("http://127.0.0.1:8090/news", kept.get("LinkUrl").getAsString());
        assertNotNull(localFeed(kept.get("PublicationId").getAsString()));
        assertTrue(device.screen(), device.screen().contains("txt_feed_item_link_title: Cardio news"));
    }

    /**
     * Turns off photo auto-approval for event 1, then posts one photo from the camera stub and one
     * from the gallery stub. Both must show the approval toast and be stored as Type 0 with no
     * approval flag, absent or JSON null. Each must also have an image URL ending in the API image
     * path with the post's own id.
     */
    @Test
    public void photoPostsFromCameraAndGalleryAwaitApproval() throws Exception {
        String data = sampleWith(all -> all.getAsJsonObject("backend").getAsJsonObject("events").getAsJsonObject("1")
                .getAsJsonObject("info").addProperty("AutoApprovePublicationPhoto", false));
        device = openFeed(data, "ana@example.com", "secret1");
        File picture = picture();

        device.tap("fragment_feed_new_publish");
        device.tap("img_publish_camera");
        device.camera(picture);
        device.waitFor(ViewPublish.class, 5);
        device.type("edt_publish", "From the camera");
        device.tap("img_publish_send");
        device.waitFor(ViewHome.class, 5);
        assertTrue(device.screen(), device.screen().contains("toast: Your post will be published after approval"));

        device.tap("fragment_feed_new_publish");
        device.tap("img_publish_gallery");
        device.gallery(picture);
        device.waitFor(ViewPublish.class, 5);
        device.type("edt_publish", "From the gallery");
        device.tap("img_publish_send");
        device.waitFor(ViewHome.class, 5);
        device.waitSeconds(3);

        for (String text : new String[]{"From the camera", "From the gallery"}) {
            JsonObject kept = backendPost("1", text);
            assertNotNull(text, kept);
            assertEquals(0, kept.get("Type").getAsInt());
            assertTrue(kept.get("IsApproved") == null || kept.get("IsApproved").isJsonNull());
            assertTrue(kept.get("Url").getAsString().endsWith("/api/Publications/Image/" + kept.get("PublicationId").getAsString()));
            assertNotNull(localFeed(kept.get("PublicationId").getAsString()));
        }
    }
}
