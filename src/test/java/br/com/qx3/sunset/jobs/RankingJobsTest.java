/*
 * Robolectric UI tests for the ranking screens, asserting on substrings of the screen's text dump,
 * where each list entry appears as lines of the form "row N view_id: value". They cover the quiz
 * ranking built from its own data file, the admin switch that hides the quiz ranking from users, a
 * grouped user's ranking with the matching profile header, and the group list shown to a user
 * without a group. Changing a view id, a label or the row order breaks these checks.
 */
package br.com.qx3.sunset.jobs;

import br.com.qx3.sunset.stub.Device;
import br.com.qx3.sunset.view.fragment.profile.participant.ViewParticipantProfile;
import br.com.qx3.sunset.view.fragment.ranking.ViewRankingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Quiz ranking and points ranking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RankingJobsTest extends JobsBase {

    /** Points of every question of every quiz add up per user; a tap opens the person's profile. */
    @Test
    public void quizRankingSumsEachUsersPoints() throws Exception {
        // This test loads its data from /jobs/ranking.json instead of Device.SAMPLE, so the quiz
        // answers it ranks come from that file alone.
        openMenu(PollJobsData.sampleWith("/jobs/ranking.json"), "ana@example.com", "secret1", "Quiz ranking");
        // The name in the second row is waited for, so both rows exist in the text before any
        // check runs.
        String ranking = waitText(device, "Carla Dias", 2);
        // Bruno Lima is row 0 with 30 points. The expected text includes the line break and
        // two-space indent of the dump, so the title, description and points must sit on
        // consecutive lines of the same row.
        assertTrue(ranking, ranking.contains("row 0 txt_ranking_item_title: Bruno Lima\n"
                + "  row 0 txt_ranking_item_description: Moderator - Organizing Committee\n"
                + "  row 0 txt_ranking_item_points: 30"));
        // Carla Dias comes second with 25. Since 30 > 25, the rows are ordered by each user's
        // summed points, highest first.
        assertTrue(ranking, ranking.contains("row 1 txt_ranking_item_position: #2\n  row 1 txt_ranking_item_title: Carla Dias"));
        assertTrue(ranking, ranking.contains("row 1 txt_ranking_item_points: 25"));
        // Ana Souza, who is logged in here, must not be listed. The admin-only ranking switch must
        // not show for her either.
        assertFalse(ranking, ranking.contains("Ana Souza") || ranking.contains("quiz_ranking_status_admin"));

        // Tapping a ranking row opens that person's profile screen.
        device.tap("Carla Dias");
        device.waitFor(ViewParticipantProfile.class, 2);
        assertTrue(device.screen().contains("Carla Dias"));
    }

    /** The admin's button stores hideQuizRanking; a user then gets the quiz without its ranking tab. */
    @Test
    public void adminHidesQuizRankingFromUsers() {
        // Bruno is the account that can press the admin ranking switch in this test.
        openMenu(Device.SAMPLE, "bruno@example.com", "secret2", "Quiz");
        device.tap("Ranking");
        device.tap("quiz_ranking_status_admin");
        // After the tap, the switch's label offers "Enable ranking", meaning the ranking is now
        // hidden.
        assertTrue(device.screen().contains("quiz_ranking_status_admin: Enable ranking"));
        // The flag must also be stored at this database path, not just shown on screen. The
        // relogin below depends on that stored value.
        assertEquals(true, read(device, "events/1/1/config/quiz/hideQuizRanking"));

        // The test goes home, logs out and logs in again as Ana, a plain user, so her quiz screen
        // is built from the stored flag.
        device.menu("home");
        PollJobsData.logout(device);
        relogin(device, "ana@example.com", "secret1");
        device.tap("More");
        device.tap("Quiz");
        String quiz = device.screen();
        assertTrue(quiz, quiz.contains("Cardiology quiz"));
        // The quiz itself is still listed, but no text containing "Ranking" may appear anywhere on
        // the screen.
        assertFalse(quiz, quiz.contains("Ranking"));
    }

    /** With a group in my profile: my group's ranking, and my position and points in profile headers. */
    @Test
    public void groupRankingAndProfileHeaders() {
        openMenu(Device.SAMPLE, "ana@example.com", "secret1", "Ranking");
        String ranking = waitText(device, "Bruno Lima", 2);
        // In Ana's group she is first with 120 points and Bruno second with 80. Carla is in
        // another group and is absent.
        assertTrue(ranking, ranking.contains("row 0 txt_ranking_item_position: #1\n  row 0 txt_ranking_item_title: Ana Souza"));
        assertTrue(ranking, ranking.contains("row 0 txt_ranking_item_points: 120"));
        assertTrue(ranking, ranking.contains("row 1 txt_ranking_item_points: 80"));
        assertFalse(ranking, ranking.contains("Carla Dias"));

        device.tap("Bruno Lima");
        device.waitFor(ViewParticipantProfile.class, 2);
        // The profile header is waited for separately because it fills in after the profile screen
        // opens.
        String header = waitText(device, "fragment_profile_ranking_points_value", 2);
        // The trailing "\n" makes the match exact, so a value such as "#20" or "800" would fail.
        // The header repeats Bruno's position and points from the group ranking.
        assertTrue(header, header.contains("fragment_profile_ranking_position_value: #2\n"));
        assertTrue(header, header.contains("fragment_profile_ranking_points_value: 80\n"));
    }

    /** Without a group: the list of groups, each opening its own ranking. */
    @Test
    public void groupListOpensEachGroupsRanking() {
        // Bruno has no group in his profile, so the Ranking menu lists the groups instead of one
        // ranking.
        openMenu(Device.SAMPLE, "bruno@example.com", "secret2", "Ranking");
        String groups = waitText(device, "Nursing", 2);
        assertTrue(groups, groups.contains("Cardiology"));
        device.tap("Nursing");
        device.waitFor(ViewRankingActivity.class, 2);
        String ranking = waitText(device, "Carla Dias", 2);
        // The Nursing ranking shows Carla with 95 points and leaves out Ana, who is not in that
        // group.
        assertTrue(ranking, ranking.contains("txt_ranking_item_points: 95"));
        assertFalse(ranking, ranking.contains("Ana Souza"));
    }
}
