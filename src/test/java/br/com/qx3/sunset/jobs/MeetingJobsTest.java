/*
 * Exercises booking of meeting slots as the first sample participant: the option list reached from
 * the "More" tab, reserving and cancelling, joining and leaving a full slot's queue, inviting
 * guests by email, and options without slots. The tests run with Device.Task as a shadow.
 * carlaBooks lets a second user book through the backend's HTTP API, so the participant's open
 * list is out of date and the app only learns the slot is full when it is tapped. Results are
 * checked three ways: screen text, title colours read from the list rows, and the reservations the
 * backend keeps per slot id.
 */
package br.com.qx3.sunset.jobs;

import android.support.v4.content.ContextCompat;
import android.widget.ListView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.stub.Device;
import br.com.qx3.sunset.view.fragment.scheduling.ScheduleListActivity;
import br.com.qx3.sunset.view.fragment.scheduling.ScheduleListDatesActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Meeting slots. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Device.Task.class)
public class MeetingJobsTest extends JobsBase {

    /** Logs ana in and opens Meetings from the "More" tab. */
    private void openMeetings() {
        // Delegates to the data-file overload with the unmodified sample.
        openMeetings(Device.SAMPLE);
    }

    private void openMeetings(String dataFile) {
        // Logs the first sample user in and opens Meetings; the one-second wait lets the option
        // list load before the caller reads it.
        device = login(dataFile, "ana@example.com", "secret1");
        device.tap("More");
        device.tap("Meetings");
        device.waitSeconds(1);
    }

    @Test
    public void bookFreeSlotThenCancelItInMyReservations() {
        openMeetings();
        String screen = device.screen();
        // The sample holds exactly two top-level options, which the check proves by requiring rows
        // 0 and 1 and no row 2.
        assertTrue(screen, screen.contains("row 0 txt_scheduling_title: Exhibitor meetings")
                && screen.contains("row 1 txt_scheduling_title: Meeting rooms") && !screen.contains("row 2"));
        // Meeting rooms holds child options, and Room 1 opens its slot list grouped by day.
        device.tap("Meeting rooms");
        device.tap("Room 1");
        device.waitFor(ScheduleListDatesActivity.class, 2);
        screen = device.screen();
        assertTrue(screen, screen.contains("Thursday, 17/12/2026") && screen.contains("row 0 txt_schedule_date_title: Available"));

        // On a free slot the row action books straight away, with only a confirmation message.
        device.tap("schedule_date_item_action");
        assertTrue(device.screen(), device.screen().contains("message: Your reservation was made."));
        device.tap("OK");
        device.waitSeconds(1);
        assertTrue(device.screen(), device.screen().contains("row 0 txt_schedule_date_title: Reserved"));
        // The backend record has Type 1 and empty exhibitor and participant ids. The queue test
        // below expects Type 2 instead.
        assertTrue(device.backend().schedule("s1").contains("{\"UserId\":\"u1\",\"ExhibitorId\":\"\",\"ParticipantId\":\"\",\"ScheduleId\":\"s1\",\"Type\":1}"));

        // Two backs return to the option list, where My schedule lists this user's reservations.
        device.back();
        device.back();
        device.tap("My schedule");
        device.waitSeconds(1);
        screen = device.screen();
        assertTrue(screen, screen.contains("row 0 txt_schedule_date_title: Reserved") && screen.contains("row 0 txt_schedule_date_description: Room 1"));
        device.tap("schedule_date_item_action");
        // Cancelling asks first. After Yes, the list shows its empty state and the backend slot no
        // longer mentions u1.
        assertTrue(device.screen(), device.screen().contains("message: Do you want to cancel this reservation?"));
        device.tap("Yes");
        device.waitSeconds(1);
        screen = device.screen();
        assertTrue(screen, screen.contains("toast: Reservation cancelled") && screen.contains("lnt_content_empty: No content"));
        assertFalse(device.backend().schedule("s1").contains("u1"));
    }

    /** Colours of the slot titles, top to bottom. */
    private String colours() {
        StringBuilder sb = new StringBuilder();
        // The sticky-header list wraps a plain ListView, and only its attached children are
        // visited, so rows scrolled off screen are not counted.
        ListView list = ((StickyListHeadersListView) device.top().findViewById(R.id.list_view)).getWrappedList();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.txt_schedule_date_title);
            // Each row's title colour is compared against the four schedule colour resources. A
            // colour that matches none adds nothing, so the result can have fewer words than rows.
            String[] names = {"blue", "green", "gray", "yellow"};
            int[] ids = {R.color.color_text_color_schedule_blue, R.color.color_text_color_schedule_green,
                    R.color.color_text_color_schedule_gray, R.color.color_text_color_schedule_yellow};
            for (int c = 0; c < ids.length; c++) {
                if (t.getCurrentTextColor() == ContextCompat.getColor(t.getContext(), ids[c])) {
                    sb.append(names[c]).append(' ');
                }
            }
        }
        // Names are joined by spaces and the trailing one is trimmed, so two rows give for example
        // "green yellow".
        return sb.toString().trim();
    }

    /** Carla books the slot at the backend from her own phone, so the list on ana's phone is out of date. */
    private static void carlaBooks(String scheduleId) throws Exception {
        // Books with the second user's own token, so the slot is full at the backend while the
        // app's list still shows it open.
        String answer = backend("POST", "/api/Schedules/Reserve", token("carla@example.com", "secret3"),
                "ScheduleId=" + scheduleId + "&TenantId=1");
        // A non-zero Status fails the test here, instead of later as an unexpected screen.
        assertEquals(0, JsonParser.parseString(answer).getAsJsonObject().get("Status").getAsInt());
    }

    @Test
    public void fullSlotOffersItsQueueThenJoinAndLeaveTheQueue() throws Exception {
        openMeetings();
        device.tap("Meeting rooms");
        device.tap("Room 1");
        device.waitFor(ScheduleListDatesActivity.class, 2);
        String screen = device.screen();
        // Before the outside booking, slot one reads Available and slot two already shows a
        // headcount, giving "green yellow".
        assertTrue(screen, screen.contains("row 0 txt_schedule_date_title: Available") && screen.contains("row 1 txt_schedule_date_title: 1 person\n"));
        assertEquals("green yellow", colours());

        carlaBooks("s1");
        // The stale list still offers a booking. The tap meets a full slot, the app offers its
        // queue, and Yes joins it.
        device.tap("schedule_date_item_action");
        assertTrue(device.screen(), device.screen().contains("message: This time is fully booked. Do you want to join the queue?"));
        device.tap("Yes");
        assertTrue(device.screen(), device.screen().contains("message: Your reservation was made."));
        device.tap("OK");
        device.waitSeconds(0.5);
        screen = device.screen();
        // The refreshed row now counts 3 people and its action turns to ✗ for leaving; both rows
        // are yellow.
        assertTrue(screen, screen.contains("row 0 txt_schedule_date_title: 3 people") && screen.contains("row 0 schedule_date_item_action: ✗"));
        assertEquals("yellow yellow", colours());
        assertTrue(device.backend().schedule("s1").contains("\"UserId\":\"u1\",\"ExhibitorId\":\"\",\"ParticipantId\":\"\",\"ScheduleId\":\"s1\",\"Type\":2}"));

        // Leaving the queue asks for confirmation, drops the count to 2, restores the ✓ action and
        // removes u1 from the backend slot.
        device.tap("schedule_date_item_action");
        device.tap("Yes");
        device.waitSeconds(0.5);
        screen = device.screen();
        assertTrue(screen, screen.contains("toast: Reservation cancelled") && screen.contains("row 0 txt_schedule_date_title: 2 people")
                && screen.contains("row 0 schedule_date_item_action: ✓"));
        assertFalse(device.backend().schedule("s1").contains("u1"));

        // Tapping ✓ again rejoins without the full-slot question, because only the confirmation
        // appears; the backend again holds a Type 2 record.
        device.tap("schedule_date_item_action");
        assertTrue(device.screen(), device.screen().contains("message: Your reservation was made."));
        device.tap("OK");
        device.waitSeconds(0.5);
        assertTrue(device.screen(), device.screen().contains("row 0 schedule_date_item_action: ✗"));
        assertTrue(device.backend().schedule("s1").contains("\"ScheduleId\":\"s1\",\"Type\":2}"));
    }

    @Test
    public void slotWithGuestsAsksTheirEmailsAgainWhenOneIsInvalid() {
        openMeetings();
        device.tap("Exhibitor meetings");
        device.waitFor(ScheduleListDatesActivity.class, 2);
        // This slot asks for guest emails before it books.
        device.tap("schedule_date_item_action");
        assertTrue(device.screen(), device.screen().contains("alertTitle: Invite guests (emails)"));
        // One bad entry in the comma-separated list raises an error, and OK reopens the email
        // prompt instead of cancelling the booking.
        device.type("edt_schedule_email", "x@example.com, nobody");
        device.tap("Yes");
        assertTrue(device.screen(), device.screen().contains("alertTitle: Invalid email"));
        device.tap("OK");
        assertTrue(device.screen(), device.screen().contains("alertTitle: Invite guests (emails)"));
        device.type("edt_schedule_email", "x@example.com, y@example.com");
        device.tap("Yes");
        device.tap("OK");
        device.waitSeconds(0.5);
        assertTrue(device.screen(), device.screen().contains("row 0 txt_schedule_date_title: Reserved"));
        assertEquals("blue", colours());
        // The valid list is stored on s3 with semicolons and spaces in place of the commas, and
        // the reserved row is blue.
        assertTrue(device.backend().schedule("s3").contains("\"UserId\":\"u1\"") && device.backend().schedule("s3")
                .contains("\"InvitedEmails\":\"x@example.com; y@example.com\""));
    }

    /** The sample with a "Room 2" whose slots are all gone, and the exhibitor slot s3 for one person. */
    private static String closedData() throws Exception {
        return sampleWith(data -> {
            // The changes edit the backend's scheduling options for event "1" in place, before
            // sampleWith writes the copy to its temporary file.
            JsonArray options = data.getAsJsonObject("backend").getAsJsonObject("events").getAsJsonObject("1").getAsJsonArray("scheduling");
            JsonObject room2 = new JsonObject();
            room2.addProperty("ScheduleOptionId", "so1b");
            room2.addProperty("Title", "Room 2");
            room2.addProperty("Description", "Closed");
            room2.add("Schedules", new JsonArray());
            // Room 2 is added as a child of the first option (Meeting rooms) with an empty
            // Schedules array.
            options.get(0).getAsJsonObject().getAsJsonArray("ChildOptions").add(room2);
            // Limit 1 on the first slot of the second option means a single outside booking fills
            // it.
            options.get(1).getAsJsonObject().getAsJsonArray("Schedules").get(0).getAsJsonObject().addProperty("Limit", 1);
        });
    }

    @Test
    public void optionWithoutSlotsClosesAndFullSlotWithoutQueueGetsServerMessage() throws Exception {
        openMeetings(closedData());
        device.tap("Meeting rooms");
        device.tap("Room 2");
        String screen = device.screen();
        // An option with no slots is not opened: a toast shows and ScheduleListActivity stays on
        // top.
        assertTrue(screen, screen.contains("toast: No times available") && device.top() instanceof ScheduleListActivity);

        device.back();
        device.tap("Exhibitor meetings");
        device.waitFor(ScheduleListDatesActivity.class, 2);
        carlaBooks("s3");
        device.tap("schedule_date_item_action");
        // Here the tap answers No. The newline in the fully booked message shows it stands alone,
        // without the queue question.
        device.tap("No");
        assertTrue(device.screen(), device.screen().contains("message: This time is fully booked.\n"));
        device.tap("OK");
        device.waitSeconds(0.5);
        screen = device.screen();
        // After OK the server's no-waiting-list toast appears, the row turns Unavailable and gray,
        // and the backend keeps nothing for u1.
        assertTrue(screen, screen.contains("toast: This time has no waiting list") && screen.contains("row 0 txt_schedule_date_title: Unavailable"));
        assertEquals("gray", colours());
        assertFalse(device.backend().schedule("s3").contains("u1"));
    }
}
