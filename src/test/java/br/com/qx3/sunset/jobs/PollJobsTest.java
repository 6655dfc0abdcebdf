package br.com.qx3.sunset.jobs;

import br.com.qx3.sunset.stub.Device;
import br.com.qx3.sunset.view.fragment.poll.answer.poll.ViewPollAnswers;
import br.com.qx3.sunset.view.fragment.poll.result.ViewPollResults;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 12, jobs H1-H4: answer polls, poll results, poll settings, quizzes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PollJobsTest {

    private static final String POLLS = "pollResults/contentDataPoll/1/1/poll/";

    private Device device;

    @After
    public void close() {
        if (device != null) {
            device.close();
        }
    }

    private void open(String data, String email, String password, String menuTitle) {
        device = PollJobsData.login(data, email, password);
        device.tap("More");
        device.tap(menuTitle);
    }

    @Test
    public void answerPollWithFeedbackAndSuggestion() {
        open(Device.SAMPLE, "ana@example.com", "secret1", "Polls");
        String list = device.screen();
        assertTrue(list, list.contains("Session feedback") && list.contains("Best talk of day 1"));
        assertFalse(list, list.contains("Draft poll"));

        device.tap("Session feedback");
        device.waitFor(ViewPollAnswers.class, 2);
        assertTrue(device.screen().contains("Did day 1 meet your expectations?"));
        device.tap("Yes");
        assertTrue(device.screen().contains("Rate the venue"));
        device.tap("Good");
        String form = device.screen();
        assertTrue(form, form.contains("What did you like?") && form.contains("Any suggestion?"));
        device.type("poll_final_feedback_message", "The keynote");
        device.type("poll_final__suggestion_message", "Longer breaks");
        device.tap("btn_poll_finish");
        String done = device.screen();
        assertTrue(done, done.contains("Your answers were sent."));
        device.tap("btn_poll_finish");
        device.waitSeconds(0.5);
        assertTrue(device.screen().contains("Session feedback"));

        Map<?, ?> mine = (Map<?, ?>) PollJobsData.read(device, POLLS + "pl1/users/u1");
        assertEquals("yes", ((Map<?, ?>) mine.get("q1")).get("answer"));
        assertEquals("good", ((Map<?, ?>) mine.get("q2")).get("answer"));
        assertEquals("The keynote", mine.get("feedback"));
        assertEquals("Longer breaks", mine.get("suggestion"));
        assertEquals("ana@example.com", PollJobsData.read(device, POLLS + "pl1/results/q2/good/u1/email"));
    }
}
