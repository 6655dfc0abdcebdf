package br.com.qx3.sunset.jobs;

import br.com.qx3.sunset.stub.Device;
import br.com.qx3.sunset.view.fragment.home.ViewHome;
import br.com.qx3.sunset.view.fragment.scheduling.ScheduleListDatesActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 13: meeting slots. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Device.Task.class)
public class MeetingJobsTest {

    private Device device;

    @After
    public void close() {
        if (device != null) {
            device.close();
        }
    }

    /** Logs ana in and opens Meetings from the "More" tab. */
    private void openMeetings() {
        device = Device.launch(Device.SAMPLE);
        device.waitSeconds(3);
        device.type("edtLogin", "ana@example.com");
        device.type("edtPsw", "secret1");
        device.tap("btnLogin");
        device.waitFor(ViewHome.class, 5);
        device.waitSeconds(1);
        device.tap("More");
        device.tap("Meetings");
        device.waitSeconds(1);
    }

    @Test
    public void bookFreeSlotThenCancelItInMyReservations() {
        openMeetings();
        String screen = device.screen();
        assertTrue(screen, screen.contains("row 0 txt_scheduling_title: Exhibitor meetings")
                && screen.contains("row 1 txt_scheduling_title: Meeting rooms") && !screen.contains("row 2"));
        device.tap("Meeting rooms");
        device.tap("Room 1");
        device.waitFor(ScheduleListDatesActivity.class, 2);
        screen = device.screen();
        assertTrue(screen, screen.contains("Thursday, 17/12/2026") && screen.contains("row 0 txt_schedule_date_title: Available"));

        device.tap("schedule_date_item_action");
        assertTrue(device.screen(), device.screen().contains("message: Your reservation was made."));
        device.tap("OK");
        device.waitSeconds(1);
        assertTrue(device.screen(), device.screen().contains("row 0 txt_schedule_date_title: Reserved"));
        assertTrue(device.backend().schedule("s1").contains("{\"UserId\":\"u1\",\"ExhibitorId\":\"\",\"ParticipantId\":\"\",\"ScheduleId\":\"s1\",\"Type\":1}"));

        device.back();
        device.back();
        device.tap("My schedule");
        device.waitSeconds(1);
        screen = device.screen();
        assertTrue(screen, screen.contains("row 0 txt_schedule_date_title: Reserved") && screen.contains("row 0 txt_schedule_date_description: Room 1"));
        device.tap("schedule_date_item_action");
        assertTrue(device.screen(), device.screen().contains("message: Do you want to cancel this reservation?"));
        device.tap("Yes");
        device.waitSeconds(1);
        screen = device.screen();
        assertTrue(screen, screen.contains("toast: Reservation cancelled") && screen.contains("lnt_content_empty: No content"));
        assertFalse(device.backend().schedule("s1").contains("u1"));
    }
}
