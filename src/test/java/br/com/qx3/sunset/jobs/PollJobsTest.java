/*
 * Drives the poll and quiz menus on a small-screen configuration and checks both the screen and
 * the values stored in the backend. Tests use either the bundled sample or a variant from
 * PollJobsData.sampleWith, whose resource adds polls and quizzes in various states. They read
 * stored answers by path under POLLS or the quiz results node. One account answers as a regular
 * user, while the other sees the settings button and the Messages tab. PollJobsData.rowsWith turns
 * the screen dump into the set of poll titles whose rows carry a given view.
 */
package br.com.qx3.sunset.jobs;

import br.com.qx3.sunset.stub.Device;
import br.com.qx3.sunset.view.ViewOpenContent;
import br.com.qx3.sunset.view.fragment.poll.answer.poll.ViewPollAnswers;
import br.com.qx3.sunset.view.fragment.poll.answer.quiz.ViewQuizAnswers;
import br.com.qx3.sunset.view.fragment.poll.result.ViewPollResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Answer polls, poll results, poll settings, quizzes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PollJobsTest extends JobsBase {

    /**
     * Path prefix under which per-user answers and per-option results for the event's polls are
     * stored; pl1 and open are poll ids below it.
     */
    private static final String POLLS = "pollResults/contentDataPoll/1/1/poll/";

    @Test
    public void answerPollWithFeedbackAndSuggestion() {
        openMenu(Device.SAMPLE, "ana@example.com", "secret1", "Polls");
        String list = device.screen();
        assertTrue(list, list.contains("Session feedback") && list.contains("Best talk of day 1"));
        // A poll that is not available, such as the draft, is left out of the list.
        assertFalse(list, list.contains("Draft poll"));

        device.tap("Session feedback");
        device.waitFor(ViewPollAnswers.class, 2);
        assertTrue(device.screen().contains("Did day 1 meet your expectations?"));
        // Each answer moves on to the next question, and after the last one the feedback and
        // suggestion fields appear.
        device.tap("Yes");
        assertTrue(device.screen().contains("Rate the venue"));
        device.tap("Good");
        String form = device.screen();
        assertTrue(form, form.contains("What did you like?") && form.contains("Any suggestion?"));
        device.type("poll_final_feedback_message", "The keynote");
        // The suggestion field's id has a double underscore, and typing targets that id as it
        // stands.
        device.type("poll_final__suggestion_message", "Longer breaks");
        // The first finish tap sends the answers and shows a confirmation; the second tap leaves
        // for the content screen.
        device.tap("btn_poll_finish");
        String done = device.screen();
        assertTrue(done, done.contains("Your answers were sent."));
        device.tap("btn_poll_finish");
        device.waitFor(ViewOpenContent.class, 1);
        // back on the list, which asked again, each change is still saved and shown once
        assertEquals(1, broadcastsOnChange("REFRESH_POLLcontentDataPoll/1/1/poll", "contentDataPoll/1/1/poll/pl1/updateDate", "2026-12-16"));

        // Answers are stored per user under users/u1, each question as a map with an answer field
        // and the free texts as plain fields.
        Map<?, ?> mine = (Map<?, ?>) read(device, POLLS + "pl1/users/u1");
        assertEquals("yes", ((Map<?, ?>) mine.get("q1")).get("answer"));
        assertEquals("good", ((Map<?, ?>) mine.get("q2")).get("answer"));
        assertEquals("The keynote", mine.get("feedback"));
        assertEquals("Longer breaks", mine.get("suggestion"));
        // Results are also indexed by question, option and user, holding that user's email.
        assertEquals("ana@example.com", read(device, POLLS + "pl1/results/q2/good/u1/email"));
    }

    /** Row taps and the results button follow available, answered, seeResults, start and end. */
    @Test
    public void rowTapAndResultsButtonFollowPollState() throws Exception {
        // The resource adds polls in each state to the sample, and the disabled one must not be
        // listed.
        openMenu(PollJobsData.sampleWith("/jobs/poll-states.json"), "ana@example.com", "secret1", "Polls");
        String list = device.screen();
        assertFalse(list, list.contains("Disabled poll"));
        // Only the answered and the closed poll rows show the results button.
        assertEquals(Set.of("Answered poll", "Closed poll"), PollJobsData.rowsWith(list, "btn_poll_results"));

        device.tap("Answered poll");
        device.waitFor(ViewPollResults.class, 1);
        String results = device.screen();
        // A tap on the answered poll opens its results, which show a percentage, and a regular
        // user gets no Messages tab.
        assertTrue(results, results.contains("Morning or evening?") && results.contains("100%"));
        assertFalse(results, results.contains("Messages"));
        device.back();
        device.tap("Closed poll");
        device.waitFor(ViewPollResults.class, 1);
        device.back();
        // Running and future polls still open the answer screen when tapped.
        device.tap("Running poll");
        device.waitFor(ViewPollAnswers.class, 1);
        device.back();
        device.tap("Future poll");
        device.waitFor(ViewPollAnswers.class, 1);
        device.back();

        device.tap("Open poll");
        device.waitFor(ViewPollAnswers.class, 1);
        device.tap("Tea");
        String done = device.screen();
        // This poll asks for no feedback, so answering its single question ends it with a thanks
        // that greets the user by first name.
        assertTrue(done, done.contains("Thanks, Ana") && !done.contains("poll_final_feedback_message"));
        Map<?, ?> mine = (Map<?, ?>) read(device, POLLS + "open/users/u1");
        assertEquals("y", ((Map<?, ?>) mine.get("s1")).get("answer"));
        // No feedback key is stored when the form has no feedback field.
        assertNull(mine.get("feedback"));
    }

    @Test
    public void resultsCountVotesAndAdminReadsMessages() {
        openMenu(Device.SAMPLE, "bruno@example.com", "secret2", "Polls");
        device.tap("Best talk of day 1");
        device.waitFor(ViewPollResults.class, 1);
        String answers = device.screen();
        // Result rows reuse the poll list ids: the title holds the percentage and the description
        // holds the option text.
        assertTrue(answers, answers.contains("row 0 txt_poll_title: 66%\n  row 0 txt_poll_description: Opening lecture"));
        assertTrue(answers, answers.contains("row 1 txt_poll_title: 33%\n  row 1 txt_poll_description: Heart failure update"));
        assertTrue(answers, answers.contains("row 2 txt_poll_title: 0%\n  row 2 txt_poll_description: Imaging workshop"));

        device.tap("Messages");
        // Messages load later, so waitText polls for an expected author for up to two seconds
        // before the other texts are checked.
        String messages = waitText(device, "Carla Dias", 2);
        assertTrue(messages, messages.contains("Bruno Lima") && messages.contains("More round tables"));
        assertTrue(messages, messages.contains("Great speakers"));
    }

    /** The admin's dialog stores available and seeResults; the disabled poll leaves the user's list. */
    @Test
    public void settingsAreStoredAndChangeWhatUsersSee() {
        openMenu(Device.SAMPLE, "bruno@example.com", "secret2", "Polls");
        device.tap("btn_poll_settings");
        // Each tap flips a switch: Enable poll turns available off and Enable results turns
        // seeResults on for pl1, as the reads below show.
        device.tap("Enable poll");
        device.tap("Enable results");
        device.tap("OK");
        String list = device.screen();
        // The admin still sees all three polls, including the one now disabled. Splitting on the
        // id yields one more piece than there are occurrences, hence the minus one.
        assertEquals(list, 3, list.split("txt_poll_title").length - 1);
        assertEquals(false, read(device, "contentDataPoll/1/1/poll/pl1/available"));
        assertEquals(true, read(device, "contentDataPoll/1/1/poll/pl1/seeResults"));

        device.back();
        // Logging out and back in as the regular user shows the effect of the settings from that
        // side.
        PollJobsData.logout(device);
        relogin(device, "ana@example.com", "secret1");
        device.tap("More");
        device.tap("Polls");
        list = device.screen();
        assertTrue(list, list.contains("Best talk of day 1"));
        // Session feedback is pl1, which is now unavailable, so it leaves this user's list.
        assertFalse(list, list.contains("Session feedback"));
    }

    @Test
    public void takeQuizShowsMyPointsOfTotal() throws Exception {
        openMenu(PollJobsData.sampleWith("/jobs/poll-states.json"), "ana@example.com", "secret1", "Quiz");
        String list = device.screen();
        assertTrue(list, list.contains("Cardiology quiz"));
        // The hidden quiz comes from the resource and must not be listed.
        assertFalse(list, list.contains("Hidden quiz"));

        device.tap("Cardiology quiz");
        device.waitFor(ViewQuizAnswers.class, 1);
        device.tap("60-100");
        // Waits 2.5 seconds after each answer so that the next question, or the score, has
        // appeared.
        device.waitSeconds(2.5);
        assertTrue(device.screen().contains("Which chamber pumps blood to the body?"));
        device.tap("Right atrium");
        device.waitSeconds(2.5);
        String score = device.screen();
        // The first answer earns its ten points and the second earns none, giving 10 out of a 30
        // point total.
        assertTrue(score, score.contains("poll_score_my_points: 10\n") && score.contains("out of 30 points"));
        String quiz = "quizResults/contentDataPoll/1/1/quiz/qz1/";
        assertEquals(10L, read(device, quiz + "users/u1/q5/points"));
        assertEquals(0L, read(device, quiz + "users/u1/q6/points"));
        // As with polls, quiz results are indexed by question, option and user.
        assertEquals("ana@example.com", read(device, quiz + "results/q6/b/u1/email"));

        device.tap("btn_poll_finish");
        // Reopening the finished quiz shows the saved score instead of the questions.
        device.tap("Cardiology quiz");
        score = device.screen();
        assertTrue(score, score.contains("poll_score_my_points: 10\n"));
    }
}
