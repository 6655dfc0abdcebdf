/*
 * Robolectric tests of the content pages reached from the "More" tab, one or two per kind of page:
 * about, venue, transfers, documents, generic page, carousel, web page, live streams, terms and
 * forms. The screen is 2400dp tall, so the whole list can be tapped without scrolling. Pages open
 * through open, which logs in, taps the item and waits one second. Checks read the screen dump,
 * the intents the app sent, and Robolectric shadows of web views, video views, media players and
 * connectivity. Stored form results are read back from the backend.
 */
package br.com.qx3.sunset.jobs;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.stub.Device;
import br.com.qx3.sunset.view.fragment.home.ViewHome;
import br.com.qx3.sunset.view.fragment.streaming.StreamingDetailActivity;
import br.com.qx3.sunset.view.fragment.streaming.ViewStreaming;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.hdodenhof.circleimageview.CircleImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Content pages of the menu. The tall screen keeps the whole "More" list on screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class ContentJobsTest extends JobsBase {

    /** Logs in through the login screen and opens the item of the "More" tab. */
    private void open(String login, String password, String item) {
        // The second of waiting gives the page time to load its data and draw.
        openMenu(Device.SAMPLE, login, password, item);
        device.waitSeconds(1);
    }

    /**
     * Shortcut for the first sample user, whose data fills most pages.
     */
    private void open(String item) {
        open("ana@example.com", "secret1", item);
    }

    /**
     * Looks up a view in the top activity, typed as the caller expects. A missing id gives null.
     */
    private <T extends View> T view(int id) {
        return device.top().findViewById(id);
    }

    @Test
    public void aboutShowsJustifiedDescriptionAndBanner() {
        open("About");
        assertScreen("title: About");
        WebView text = view(R.id.web_view);
        // The shadow keeps the HTML passed to loadDataWithBaseURL, so the justify style and the
        // text can be checked without rendering.
        String html = shadowOf(text).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("text-align:justify"));
        assertTrue(html, html.contains("The congress gathers cardiologists, nurses and researchers."));
        ImageView banner = view(R.id.img_about);
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(banner).startsWith("http://127.0.0.1:8089/img/banner1.png"));
        // opened again, the page still saves and redraws once per change
        device.back();
        device.tap("About");
        device.waitSeconds(1);
        // Exactly one broadcast per change. A receiver left over from the first opening would make
        // the count 2.
        assertEquals(1, broadcastsOnChange("REFRESH_ABOUT", "contentDataAbout/1/1/updateDate", "2026-12-16"));
    }

    @Test
    public void addressShowsSitePhonesThatDialAndMapMarker() {
        open("Venue");
        assertScreen("txt_address_name: Convention Center", "Av. Central, 1000", "txt_address_url: http://127.0.0.1:8089/site/venue",
                "+55 21 5555-0199", "+55 21 5555-0100");
        MapView map = view(R.id.mapView);
        List<MarkerOptions> markers = new ArrayList<>();
        // The markers are collected in the map's callback, and step lets that callback run. Every
        // marker must sit at the venue coordinates within 1e-9 degrees.
        map.getMapAsync(m -> markers.addAll(m.getMarkers()));
        device.step();
        assertFalse(markers.isEmpty());
        for (MarkerOptions m : markers) {
            assertEquals(-22.9068, m.getPosition().latitude, 1e-9);
            assertEquals(-43.1729, m.getPosition().longitude, 1e-9);
        }
        device.tap("http://127.0.0.1:8089/site/venue");
        // The newest recorded intent is the site VIEW. The dial intent below is wrapped in a
        // chooser as EXTRA_INTENT.
        Intent site = device.intents().get(device.intents().size() - 1);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://127.0.0.1:8089/site/venue", site.getDataString());
        device.tap("+55 21 5555-0100");
        Intent call = device.intents().get(device.intents().size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The tel URI keeps the number exactly as shown, spaces included.
        assertEquals("tel:+55 21 5555-0100", call.getDataString());
        // opened again, the page still saves and redraws once per change
        device.back();
        device.tap("Venue");
        device.waitSeconds(1);
        assertEquals(1, broadcastsOnChange("REFRESH_ADDRESS", "contentDataAddress/1/1/updateDate", "2026-12-16"));
    }

    @Test
    public void transfersShowOwnFlightsOrEmptyState() {
        open("My transfers");
        assertScreen("XY 1234", "XY 4321", "CGH", "SDU", "Sao Paulo Congonhas");
        assertFalse(device.screen().contains("No content"));
    }

    /**
     * The second user has no transfers, so only the empty-state text shows.
     */
    @Test
    public void transfersShowEmptyStateForUserWithout() {
        open("bruno@example.com", "secret2", "My transfers");
        assertScreen("No content");
        assertFalse(device.screen().contains("XY 1234"));
    }

    /**
     * Folders drill down two levels and a file opens as a VIEW of its address. Two backs return to
     * the root list. A page item opens in place, and back returns to Documents.
     */
    @Test
    public void documentsDrillDownAndOpen() {
        open("Documents");
        assertScreen("txt_document_item_icon: \uf07b", "Congress material", "Welcome page");
        device.tap("Congress material");
        assertScreen("title: Congress material", "Programme (PDF)", "Slides");
        device.tap("Slides");
        assertScreen("title: Slides", "Opening lecture slides");
        device.tap("Opening lecture slides");
        Intent pdf = device.intents().get(device.intents().size() - 1);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("http://127.0.0.1:8089/docs/t1-slides.pdf", pdf.getDataString());
        device.back();
        device.back();
        assertScreen("title: Documents", "Congress material", "Welcome page");
        device.tap("Welcome page");
        device.waitSeconds(1);
        assertScreen("title: Welcome page", "Four days of talks, workshops and exhibits.");
        device.back();
        assertScreen("title: Documents");
    }

    @Test
    public void genericPageShowsBlocksInOrderWithImages() {
        open("Welcome");
        String screen = device.screen();
        // Order is checked by the position of each row in the dump. A missing row gives -1 and
        // fails the check that the header was found.
        int header = screen.indexOf("row 0 list_item_generic_layout_header: Welcome");
        int organizers = screen.indexOf("row 1 list_item_generic_layout_title: Organizers");
        int practical = screen.indexOf("row 2 list_item_generic_layout_title: Practical information");
        assertTrue(screen, header >= 0 && organizers > header && practical > organizers);
        // The RecyclerView is reached two parents up from the header view.
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView)
                ((View) device.top().findViewById(R.id.list_item_generic_layout_header).getParent()).getParent();
        // Row 0 shows its banner. Row 1 uses a round first picture, shows the second and hides the
        // third. Row 2 has no first picture.
        View banner = list.getChildAt(0).findViewById(R.id.list_item_generic_layout_picture_1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        View people = list.getChildAt(1);
        assertTrue(people.findViewById(R.id.list_item_generic_layout_picture_1) instanceof CircleImageView);
        assertEquals(View.VISIBLE, people.findViewById(R.id.list_item_generic_layout_picture_2).getVisibility());
        assertEquals(View.GONE, people.findViewById(R.id.list_item_generic_layout_picture_3).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.list_item_generic_layout_picture_1).getVisibility());
    }

    /**
     * Two dots: the current page has alpha 1 and the other 0.4. A left swipe moves to the sponsors
     * page and swaps the two alphas.
     */
    @Test
    public void carouselSwipesBetweenPagesWithDots() {
        open("Highlights");
        assertScreen("Four days of talks, workshops and exhibits.");
        assertFalse(device.screen().contains("Become a sponsor"));
        ViewGroup dots = view(R.id.fragment_carousel_indicators);
        assertEquals(2, dots.getChildCount());
        assertEquals(1f, dots.getChildAt(0).getAlpha(), 0);
        assertEquals(0.4f, dots.getChildAt(1).getAlpha(), 0);
        swipeLeft(view(R.id.fragment_carousel_viewpager));
        assertScreen("Sponsors", "Become a sponsor", "Write to sponsors@example.com");
        assertFalse(device.screen().contains("Four days of talks"));
        assertEquals(0.4f, dots.getChildAt(0).getAlpha(), 0);
        assertEquals(1f, dots.getChildAt(1).getAlpha(), 0);
    }

    /**
     * Sends a real touch sequence to the root: DOWN at 90% of the width, eight MOVEs 10 ms apart,
     * UP at 90 ms. For a 1000 px wide pager the finger goes from 900 to 100 in steps of 100 px.
     */
    private void swipeLeft(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = v.getRootView();
        float y = at[1] + v.getHeight() / 2f;
        float from = at[0] + v.getWidth() * 0.9f;
        float to = at[0] + v.getWidth() * 0.1f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 8; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 8, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, to, y, 0));
        device.waitSeconds(1);
    }

    /**
     * Online, the page loads its address with JavaScript on and the default cache mode. With no
     * active network, opening it again loads the same address from the cache first.
     */
    @Test
    public void webPageLoadsTheItemUrl() {
        open("Congress site");
        assertScreen("title: Congress site");
        WebView web = view(R.id.web_view);
        assertEquals("http://127.0.0.1:8089/site/index.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.LOAD_DEFAULT, web.getSettings().getCacheMode());
        assertFalse(device.screen().contains("Old site"));
        device.back();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        device.tap("Congress site");
        device.waitSeconds(1);
        web = view(R.id.web_view);
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, web.getSettings().getCacheMode());
        assertEquals("http://127.0.0.1:8089/site/index.html", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * List, then detail, then player. The loading dialog stays up until onPrepared, then it closes
     * and playback starts. A player error returns to the detail screen with a toast.
     */
    @Test
    public void streamsListDetailPlayerAndPlayerError() {
        open("Live streams");
        assertScreen("Opening session", "Organizing Committee", "Heart failure update", "Bruno Lima");
        device.tap("Opening session");
        device.waitFor(StreamingDetailActivity.class, 2);
        assertScreen("Opening session", "Organizing Committee", "Live from Hall A");
        device.tap("view_streaming_detail_video");
        device.waitFor(ViewStreaming.class, 2);
        device.waitSeconds(0.5);
        VideoView video = view(R.id.video_view);
        assertEquals("http://127.0.0.1:8089/streams/opening.mp4", shadowOf(video).getVideoURIString());
        assertTrue(device.dialog() != null);
        // The test calls onPrepared itself, with a player already prepared for the same stream.
        MediaPlayer player = player("http://127.0.0.1:8089/streams/opening.mp4");
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        device.step();
        assertNull(device.dialog());
        assertTrue(player.isPlaying());
        device.back();
        device.waitFor(StreamingDetailActivity.class, 1);
        device.tap("view_streaming_detail_video");
        device.waitFor(ViewStreaming.class, 2);
        device.waitSeconds(0.5);
        video = view(R.id.video_view);
        // The error is raised with a fresh, unprepared player, and the error code alone matters
        // here.
        shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        device.step();
        assertTrue(device.top() instanceof StreamingDetailActivity);
        assertScreen("toast: Something went wrong. Please try again.");
    }

    /** The media player the video view would get, prepared with the stream. */
    private static MediaPlayer player(String url) {
        // Registers a 60000 ms clip with no preparation delay for the address, so setDataSource
        // and prepare succeed under Robolectric. A checked IOException is rethrown unchecked.
        try {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(url);
            player.prepare();
            return player;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void termsOfUseShowTheStaticText() {
        open("Terms of use");
        // The static text begins with two spaces and a dash, exactly as the dump shows it.
        assertScreen("title: Terms of use", "  - Terms of use");
    }

    /** Types into the text field of the form question with the title, as Device.type does. */
    private void answer(String question, String text) {
        // Finds a question by its view tag, which is its title. Focus comes first, then text, and
        // step lets the change listeners run.
        View field = device.top().getWindow().getDecorView().findViewWithTag(question);
        TextView edit = field.findViewById(R.id.form_list_edittext);
        edit.requestFocus();
        edit.setText(text);
        device.step();
    }

    /**
     * The colour of a question's title, used to tell a required field marked red from a normal
     * one.
     */
    private int titleColor(String question) {
        View field = device.top().getWindow().getDecorView().findViewWithTag(question);
        return ((TextView) field.findViewById(R.id.form_list_title)).getCurrentTextColor();
    }

    /**
     * Choosing "From a colleague" reveals the follow-up question, and any other choice hides it.
     * Sending stores each answer with its question title under user u1 and returns home. Reopening
     * the form shows the saved answers.
     */
    @Test
    public void formOpensFollowUpQuestionsStoresAndShowsAnswers() {
        open("Survey");
        assertScreen("How did you hear about the congress?", "Comments");
        assertFalse(device.screen().contains("Colleague's name"));
        device.tap("form_list_spinner");
        device.tap("From a colleague");
        assertScreen("Colleague's name");
        device.tap("form_list_spinner");
        device.tap("By e-mail");
        assertFalse(device.screen().contains("Colleague's name"));
        device.tap("form_list_spinner");
        device.tap("From a colleague");
        answer("Colleague's name", "Bruno Lima");
        answer("Comments", "Great venue");
        device.tap("fragment_form_btn_send");
        assertScreen("toast: Form sent");
        device.waitFor(ViewHome.class, 2);
        Map<?, ?> kept = (Map<?, ?>) read(device, "contentDataFormResults/contentDataForm/1/1/survey/u1");
        assertEquals("From a colleague", ((Map<?, ?>) kept.get("q1")).get("answer"));
        assertEquals("How did you hear about the congress?", ((Map<?, ?>) kept.get("q1")).get("title"));
        assertEquals("Bruno Lima", ((Map<?, ?>) kept.get("q3")).get("answer"));
        assertEquals("Great venue", ((Map<?, ?>) kept.get("q2")).get("answer"));
        // Exactly three stored answers: q1, the follow-up q3 and q2.
        assertEquals(3, kept.size());
        device.tap("Survey");
        device.waitSeconds(1);
        assertScreen("From a colleague", "Colleague's name", "Bruno Lima", "Great venue");
    }

    @Test
    public void formSkipsAQuestionOfAnUnknownTypeAndShowsTheNext() throws Exception {
        // The sample data is edited to give q1 the type "MULTIPLE", which the form does not
        // handle. q1 is skipped and the next question still shows.
        openMenu(sampleWith(d -> d.getAsJsonObject("firebase").getAsJsonObject("contentDataForm").getAsJsonObject("1")
                .getAsJsonObject("1").getAsJsonObject("survey").getAsJsonObject("q1").addProperty("type", "MULTIPLE")),
                "ana@example.com", "secret1", "Survey");
        device.waitSeconds(1);
        assertScreen("Comments");
        assertFalse(device.screen().contains("How did you hear about the congress?"));
    }

    /**
     * The follow-up is left blank, so sending shows a toast and stays on the form. The blank title
     * turns #C62828, the filled one stays #424242, and nothing reaches the backend.
     */
    @Test
    public void formWithBlankFieldMarksItRedAndSendsNothing() {
        open("Survey");
        device.tap("form_list_spinner");
        device.tap("From a colleague");
        answer("Comments", "Great venue");
        device.tap("fragment_form_btn_send");
        assertScreen("toast: Please fill in the required fields", "title: Survey");
        assertEquals(Color.parseColor("#C62828"), titleColor("Colleague's name"));
        assertEquals(Color.parseColor("#424242"), titleColor("Comments"));
        assertNull(read(device, "contentDataFormResults/contentDataForm/1/1/survey/u1"));
    }
}
