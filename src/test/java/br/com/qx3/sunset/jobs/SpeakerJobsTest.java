/*
 * A single Robolectric test walks through the speaker list on a 1400dp-tall screen. It checks the
 * alphabetical order, filters with an accented query, marks the one remaining speaker as a
 * favourite and reads back the follow record written to the database. It then opens that speaker's
 * detail and its Programming tab, which must list only her sessions.
 */
package br.com.qx3.sunset.jobs;

import br.com.qx3.sunset.stub.Device;
import br.com.qx3.sunset.view.fragment.profile.speaker.ViewProfileDetailSpeaker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The speaker list, its search and favourites, and the speaker detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class SpeakerJobsTest extends JobsBase {

    @Test
    public void speakersSearchIgnoringAccentsFollowAndOpenDetail() {
        device = login(Device.SAMPLE, "ana@example.com", "secret1");
        device.tap("More");
        device.tap("Speakers");
        device.waitSeconds(1);
        String screen = device.screen();
        // The speakers' positions in the screen text give their order. A missing name has index
        // -1, and the chained comparisons below reject that.
        int marta = screen.indexOf("Dr. Marta Alves");
        int paulo = screen.indexOf("Dr. Paulo Reis");
        int lucas = screen.indexOf("Prof. Lucas Neri");
        // The first check, marta >= 0, together with marta < paulo < lucas, proves that all three
        // names are present and listed in this order.
        assertTrue(screen, marta >= 0 && marta < paulo && paulo < lucas);

        // The query carries an accent the name lacks, so a match proves the search ignores
        // accents. Paulo must be filtered out.
        device.type("search_src_text", "Márta");
        device.waitSeconds(1);
        screen = device.screen();
        assertTrue(screen.contains("Dr. Marta Alves"));
        assertFalse(screen.contains("Dr. Paulo Reis"));

        // Only Marta's row is left after the search, so this favourite icon belongs to her.
        device.tap("img_speaker_item_favorite");
        device.waitSeconds(1);
        assertTrue(device.screen().contains("img_speaker_item_favorite: ★"));
        // The follow is stored under followers/1/1/u1/sp2 as a map whose parentType is SPEAKER.
        Map<?, ?> follow = (Map<?, ?>) read(device, "followers/1/1/u1/sp2");
        assertEquals("SPEAKER", follow.get("parentType"));

        device.tap("Dr. Marta Alves");
        device.waitFor(ViewProfileDetailSpeaker.class, 2);
        device.waitSeconds(1);
        screen = device.screen();
        assertTrue(screen.contains("profile_header_name: Dr. Marta Alves"));
        assertTrue(screen.contains("Arrhythmia researcher."));
        device.tap("Programming");
        device.waitSeconds(1);
        screen = device.screen();
        assertTrue(screen, screen.contains("Heart failure update") && screen.contains("Arrhythmia cases")
                && screen.contains("Round table: prevention"));
        // "Opening lecture" must not appear, so the tab lists only this speaker's sessions.
        assertFalse(screen.contains("Opening lecture"));
    }
}
