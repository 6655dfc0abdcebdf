/*
 * Checks the programme list, the forum list, scheduling, talk detail and talk questions on a tall
 * screen, so that long lists fit into one screen dump. Most checks use assertOrder, which requires
 * texts to appear in the dump in the given order, and read, which fetches stored values by path.
 * Some tests first change the sample, for example moving a talk to span the current time. One test
 * switches the backend stub offline, then starts SyncService by hand to send the pending schedule.
 * The admin account is used for disabling questions and for moderating them.
 */
package br.com.qx3.sunset.jobs;

import android.content.Intent;

import br.com.qx3.sunset.service.sync.SyncService;
import br.com.qx3.sunset.stub.Device;
import br.com.qx3.sunset.view.fragment.home.ViewHome;
import br.com.qx3.sunset.view.fragment.programming.detail.ViewProgrammingDetailActivity;
import br.com.qx3.sunset.view.fragment.programming.detail.ViewProgrammingSendQuestionActivity;
import br.com.qx3.sunset.view.fragment.programming.questions.ViewProgrammingQuestionsActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The programme, the agenda, talk detail and talk questions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class ProgrammeJobsTest extends JobsBase {

    /**
     * Each text must be found after the place where the previous one was found. A missing text
     * gives -1, which is never above at, so the check fails. Example: in the screen text "A B A"
     * with texts A and A, the second search starts at index 1 and finds 4.
     */
    private static void assertOrder(String screen, String... texts) {
        int at = -1;
        for (String t : texts) {
            int i = screen.indexOf(t, at + 1);
            assertTrue(t + " after the previous one in:\n" + screen, i > at);
            at = i;
        }
    }

    @Test
    public void programmeListsTalksByTimeAndNarrowsByDayAndTrack() {
        device = login(Device.SAMPLE, "ana@example.com", "secret1");
        String screen = device.screen();
        // The day chips come first, then the talks of both days in order of start time.
        assertOrder(screen, "day_filter_item_day_of_month: 16", "day_filter_item_day_of_month: 17", "Opening lecture",
                "Heart failure update", "Imaging workshop", "Arrhythmia cases", "Coffee break", "Closing session");
        // A talk without an end time shows to be confirmed after its start time.
        assertTrue(screen.contains("17:00 - to be confirmed"));

        // Tapping a day chip leaves only that day's talks.
        device.tap("17");
        screen = device.screen();
        assertFalse(screen.contains("Opening lecture"));
        assertOrder(screen, "Arrhythmia cases", "Coffee break", "Closing session");

        device.tap("programming_filter_plenary");
        // The plenary filter lists the rooms; picking one and confirming with button1 keeps only
        // that room's talks on the chosen day.
        assertOrder(device.screen(), "Main hall", "Room B", "Workshop room");
        device.tap("Room B");
        device.tap("button1");
        screen = device.screen();
        assertOrder(screen, "Arrhythmia cases", "Closing session");
        assertFalse(screen.contains("Coffee break"));
    }

    @Test
    public void currentTalkIsMarkedAndTicketPlenaryIsHiddenWithoutTicket() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String data = sampleWith(all -> {
            JsonObject t2 = all.getAsJsonObject("firebase").getAsJsonObject("contentDataProgramming").getAsJsonObject("1")
                    .getAsJsonObject("1").getAsJsonObject("main").getAsJsonObject("items").getAsJsonObject("t2");
            // Talk t2 is moved to run from one hour before now to one hour after (3600000 ms each
            // way), so it is the current talk and gets the Now marker.
            t2.addProperty("startDate", format.format(new Date(System.currentTimeMillis() - 3600000)));
            t2.addProperty("endDate", format.format(new Date(System.currentTimeMillis() + 3600000)));
            all.getAsJsonObject("backend").getAsJsonArray("users").get(2).getAsJsonObject().addProperty("ChangePassword", false);
        });

        device = login(data, "carla@example.com", "secret3");
        String screen = device.screen();
        // Captures the row prefix of the current talk, so that the Now marker is checked on that
        // same row.
        Matcher row = Pattern.compile("(row \\d+ )txt_programing_item_title_dark: Heart failure update").matcher(screen);
        assertTrue(row.find());
        assertTrue(screen, screen.contains(row.group(1) + "txt_programing_item_observation: Now"));
        assertTrue(screen.contains("Opening lecture") && screen.contains("Arrhythmia cases"));
        // This user lacks what the workshop requires, so the workshop and, below, its room are
        // hidden.
        assertFalse(screen.contains("Imaging workshop"));

        device.tap("programming_filter_plenary");
        screen = device.screen();
        assertOrder(screen, "Main hall", "Room B");
        assertFalse(screen.contains("Workshop room"));
    }

    @Test
    public void questionsProgrammeShowsDayHeadersAndSendQuestion() {
        device = login(Device.SAMPLE, "ana@example.com", "secret1");
        device.tap("More");
        device.tap("Forum (ask the speakers)");
        device.waitSeconds(1);
        String screen = device.screen();
        // The forum list puts each day header after that day's talks, each with Send question; a
        // regular user gets no See questions, and talks outside the forum are absent.
        assertOrder(screen, "Round table: prevention", "Send question", "Wednesday, 16/12/2026",
                "Q&A with the committee", "Send question", "Thursday, 17/12/2026");
        assertFalse(screen.contains("See questions"));
        assertFalse(screen.contains("Opening lecture"));
    }

    @Test
    public void scheduleFromRowAndDetailReachesBackendAndMySchedule() {
        device = login(Device.SAMPLE, "ana@example.com", "secret1");
        device.tap("img_programing_item_schedule_1");
        device.waitSeconds(1);
        // The schedule icon shows ✗ once a talk is scheduled and ✓ when it is not, as the tap in
        // the detail screen shows.
        assertTrue(device.screen().contains("img_programing_item_schedule_1: ✗"));
        Map<?, ?> entry = (Map<?, ?>) read(device, "contentDataCalendar/1/1/u1/t1");
        // The calendar entry points back to the programme node, and the user id is added to the
        // talk's queue.
        assertEquals("contentDataProgramming/1/1/main", entry.get("contentId"));
        assertEquals("[u1]", String.valueOf(read(device, "contentDataProgramming/1/1/main/items/t1/queue")));

        device.tap("My schedule");
        String screen = device.screen();
        // My schedule lists only the scheduled talk, with its day header after it.
        assertOrder(screen, "Opening lecture", "img_programing_item_schedule_1: ✗", "Wednesday, 16/12/2026");
        assertFalse(screen.contains("Heart failure update"));

        device.tap("Opening lecture");
        device.waitFor(ViewProgrammingDetailActivity.class, 2);
        assertTrue(device.screen().contains("img_programing_detail_schedule_cover: ✗"));
        device.tap("img_programing_detail_schedule_cover");
        device.waitSeconds(1);
        assertTrue(device.screen().contains("img_programing_detail_schedule_cover: ✓"));
        // Unscheduling from the detail deletes the calendar entry, and back on home the My
        // schedule list is empty.
        assertNull(read(device, "contentDataCalendar/1/1/u1/t1"));
        device.back();
        device.waitFor(ViewHome.class, 2);
        device.waitSeconds(1);
        assertTrue(device.screen().contains("lnt_content_empty: No content"));
    }

    @Test
    public void scheduleMadeOfflineIsSentBySyncLater() {
        device = login(Device.SAMPLE, "ana@example.com", "secret1");
        // With the backend offline the icon still flips, but nothing is stored.
        device.backend().offline = true;
        device.tap("img_programing_item_schedule_1");
        device.waitSeconds(2);
        assertTrue(device.screen().contains("img_programing_item_schedule_1: ✗"));
        assertNull(read(device, "contentDataCalendar/1/1/u1/t1"));

        device.backend().offline = false;
        // the two-minute timer of ViewHome starts the sync
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), SyncService.class));
        device.waitSeconds(2);
        // Once the sync has run, the entry made offline reaches the backend and the icon keeps its
        // scheduled state.
        assertTrue(read(device, "contentDataCalendar/1/1/u1/t1") instanceof Map);
        assertTrue(device.screen().contains("img_programing_item_schedule_1: ✗"));
    }

    @Test
    public void myAgendaMenuListsScheduledTalksAndShowsEmptyState() {
        device = login(Device.SAMPLE, "ana@example.com", "secret1");
        device.tap("img_programing_item_schedule_1");
        device.waitSeconds(1);
        device.tap("More");
        device.tap("My agenda");
        device.waitSeconds(1);
        String screen = device.screen();
        // My agenda shows the programming tab before meetings, then the scheduled talk.
        assertOrder(screen, "Programming", "Meetings", "Opening lecture", "img_programing_item_schedule_1: ✗");
        assertFalse(screen.contains("No content"));

        device.tap("img_programing_item_schedule_1");
        device.waitSeconds(1);
        // Unscheduling the only talk here empties the agenda at once and deletes the entry.
        assertTrue(device.screen().contains("lnt_content_empty: No content"));
        assertNull(read(device, "contentDataCalendar/1/1/u1/t1"));
    }

    @Test
    public void talkDetailShowsTalkAndSpeakersAndAdminTurnsQuestionsOff() {
        // the Speakers list was never opened: the detail fetches the event's speakers itself
        device = login(Device.SAMPLE, "bruno@example.com", "secret2");
        device.tap("Opening lecture");
        device.waitFor(ViewProgrammingDetailActivity.class, 2);
        device.waitSeconds(1);
        String screen = device.screen();
        // The admin sees See questions and Disable questions, and only this talk's speaker is
        // listed, followed by the rating and the notes field.
        assertOrder(screen, "txt_programing_detail_hour_cover: 09:00 - 10:00", "txt_programing_detail_local_cover: Main hall",
                "txt_programing_detail_title: Opening lecture", "See questions", "Disable questions",
                "txt_programing_detail_description: Welcome and state of the art.", "Dr. Paulo Reis", "icon_rating_star", "fragment_annotation_text");
        assertFalse(screen.contains("Dr. Marta Alves"));

        device.tap("Disable questions");
        device.waitSeconds(1);
        screen = device.screen();
        assertTrue(screen.contains("Enable questions"));
        assertFalse(screen.contains("See questions"));
        // Disabling swaps the button label, hides See questions and stores hasQuestion false on
        // the talk.
        assertEquals(false, read(device, "contentDataProgramming/1/1/main/items/t1/hasQuestion"));
    }

    @Test
    public void sendQuestionIgnoresEmptyTextAndListsMyQuestion() {
        device = login(Device.SAMPLE, "ana@example.com", "secret1");
        device.tap("Opening lecture");
        device.waitFor(ViewProgrammingDetailActivity.class, 2);
        device.tap("txt_programing_detail_send_question");
        device.waitFor(ViewProgrammingSendQuestionActivity.class, 2);
        // Sending with empty text keeps the screen open and stores nothing.
        device.menu("action_send_question");
        device.waitSeconds(1);
        assertTrue(device.top() instanceof ViewProgrammingSendQuestionActivity);
        assertNull(read(device, "contentDataProgrammingQuestions/contentDataProgramming/1/1/main/t1"));

        device.type("Question", "Which trials matter most?");
        device.menu("action_send_question");
        device.waitSeconds(1);
        assertTrue(device.screen().contains("toast: Question sent"));
        device.waitFor(ViewProgrammingDetailActivity.class, 2);
        Map<?, ?> questions = (Map<?, ?>) read(device, "contentDataProgrammingQuestions/contentDataProgramming/1/1/main/t1");
        // Exactly one question is stored, under a generated key, so it is read as the first map
        // value with status PENDING and the sender's id.
        assertEquals(1, questions.size());
        Map<?, ?> question = (Map<?, ?>) questions.values().iterator().next();
        assertEquals("Which trials matter most?", question.get("message"));
        assertEquals("PENDING", question.get("status"));
        assertEquals("u1", question.get("userId"));

        device.tap("txt_programing_detail_send_question");
        device.waitFor(ViewProgrammingSendQuestionActivity.class, 2);
        device.waitSeconds(1);
        // Reopening the send screen lists the user's own question with its pending status.
        assertOrder(device.screen(), "Which trials matter most?", "Pending");
    }

    @Test
    public void adminApprovesRejectsAndShowsOneQuestionOnScreen() {
        device = login(Device.SAMPLE, "bruno@example.com", "secret2");
        device.tap("More");
        device.tap("Forum (ask the speakers)");
        device.waitSeconds(1);
        device.tap("See questions");
        device.waitFor(ViewProgrammingQuestionsActivity.class, 2);
        device.waitSeconds(1);
        String path = "contentDataProgrammingQuestions/contentDataProgramming/1/1/forum/t7/";
        assertTrue(device.screen().contains("Is there a role for wearables?"));
        // Approving takes the question off the pending list and stores APPROVED.
        device.tap("txt_question_item_approve");
        device.waitSeconds(1);
        assertFalse(device.screen().contains("Is there a role for wearables?"));
        assertEquals("APPROVED", read(device, path + "qa2/status"));

        device.tap("Approved");
        device.waitSeconds(1);
        String screen = device.screen();
        assertOrder(screen, "Is there a role for wearables?", "Show", "How often should adults be screened?", "Hide");
        // The other approved question appears only once in the list.
        assertEquals(screen.indexOf("How often"), screen.lastIndexOf("How often"));
        device.tap("Show");
        device.waitSeconds(1);
        // Only one question can be on screen at a time: showing qa2 turns qa1 off, and the Show
        // and Hide labels swap.
        assertEquals(true, read(device, path + "qa2/showScreen"));
        assertEquals(false, read(device, path + "qa1/showScreen"));
        assertOrder(device.screen(), "Is there a role for wearables?", "Hide", "How often should adults be screened?", "Show");

        device.tap("txt_question_item_reject");
        device.waitSeconds(1);
        assertEquals("REJECTED", read(device, path + "qa2/status"));
        device.tap("Rejected");
        device.waitSeconds(1);
        // The rejected list shows the question rejected earlier before the one rejected just now.
        assertOrder(device.screen(), "Off-topic question", "Is there a role for wearables?");
    }
}
