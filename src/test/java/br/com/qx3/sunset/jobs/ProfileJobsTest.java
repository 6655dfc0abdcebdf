/*
 * Checks the participants list, another participant's profile and the user's own profile against
 * both the screen and the data stored in the backend stub. Helpers open the list from the More
 * menu, or the own profile from the profile icon, and wait for it to load. Some tests first change
 * the sample JSON through sampleWith before logging in. Intents recorded by the device show the
 * mail, call and add contact actions, and httpStatus asks the local picture endpoint whether an
 * upload exists.
 */
package br.com.qx3.sunset.jobs;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.stub.Device;
import br.com.qx3.sunset.view.change_password.ViewChangePassword;
import br.com.qx3.sunset.view.fragment.home.ViewHome;
import br.com.qx3.sunset.view.fragment.profile.participant.ViewMyProfile;
import br.com.qx3.sunset.view.fragment.profile.participant.ViewParticipantProfile;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Participants, another participant's profile and my profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileJobsTest extends JobsBase {

    private void openParticipants() {
        device.tap("More");
        device.tap("Participants");
        device.waitSeconds(1);
    }

    /**
     * Opens the own profile from the profile icon and its content item, then waits up to three
     * seconds for that screen.
     */
    private void openMyProfile() {
        device.tap("icon_my_profile");
        device.tap("fragment_profile_content");
        device.waitFor(ViewMyProfile.class, 3);
    }

    /**
     * Opens a plain HTTP connection and returns its status code, 404 before an upload and 200
     * after, closing the connection once the code is read.
     */
    private static int httpStatus(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        int code = c.getResponseCode();
        c.disconnect();
        return code;
    }

    @Test
    public void participantWithAnUnreadableColourDoesNotEmptyTheList() throws Exception {
        // The first user gets the short colour #FFF, and the list must still show all three
        // participants.
        device = login(sampleWith(d -> d.getAsJsonObject("backend").getAsJsonArray("users").get(0).getAsJsonObject()
                .addProperty("Color", "#FFF")), "bruno@example.com", "secret2");
        openParticipants();
        assertScreen("Ana Souza", "Bruno Lima", "Carla Dias");
    }

    @Test
    public void participantsSearchOpensProfileWithMailPhoneAndContact() {
        device = login(Device.SAMPLE, "bruno@example.com", "secret2");
        openParticipants();
        assertScreen("Ana Souza", "Bruno Lima", "Carla Dias");

        // The search matches names and also companies: the second text matches only the first
        // participant's company.
        device.type("search_src_text", "Car");
        String screen = device.screen();
        assertTrue(screen, screen.contains("Carla Dias") && !screen.contains("Ana Souza"));
        device.type("search_src_text", "Clinica");
        screen = device.screen();
        assertTrue(screen, screen.contains("Ana Souza") && !screen.contains("Carla Dias"));

        device.tap("Ana Souza");
        device.waitFor(ViewParticipantProfile.class, 2);
        device.waitSeconds(1);
        assertScreen("fragment_profile_name: Ana Souza", "fragment_profile_office: Cardiologist - Clinica Aurora",
                "fragment_profile_email: ana@example.com", "fragment_profile_phone: +55 21 5555-0101",
                "fragment_profile_follow: Follow", "Feed", "Notes", "About");

        device.tap("fragment_profile_email");
        device.tap("fragment_profile_phone");
        device.tap("fragment_profile_add_contact");
        List<Intent> sent = device.intents();
        // The three taps leave three intents, counted back from the end: first the mail one
        // wrapped under EXTRA_INTENT, then call, then insert.
        Intent mail = sent.get(sent.size() - 3).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:ana@example.com", mail.getData().toString());
        assertEquals(Intent.ACTION_CALL, sent.get(sent.size() - 2).getAction());
        assertEquals("tel:+55 21 5555-0101", sent.get(sent.size() - 2).getData().toString());
        assertEquals(Intent.ACTION_INSERT, sent.get(sent.size() - 1).getAction());
        assertEquals("Ana Souza", sent.get(sent.size() - 1).getStringExtra("name"));
    }

    @Test
    public void eventHidesContactInformationAndAddContact() throws Exception {
        // Both hide flags are set in the event's participant config before login.
        String data = sampleWith(all -> {
            JsonObject participant = all.getAsJsonObject("firebase").getAsJsonObject("events").getAsJsonObject("1")
                    .getAsJsonObject("1").getAsJsonObject("config").getAsJsonObject("participant");
            participant.addProperty("hideAddContact", true);
            participant.addProperty("hideProfileInformation", true);
        });

        device = login(data, "bruno@example.com", "secret2");
        openParticipants();
        device.tap("Ana Souza");
        device.waitFor(ViewParticipantProfile.class, 2);
        String screen = device.screen();
        assertTrue(screen, screen.contains("fragment_profile_name: Ana Souza"));
        // Email, phone and the add contact button are all gone, while the name is still shown.
        assertFalse(screen, screen.contains("ana@example.com") || screen.contains("5555-0101")
                || screen.contains("Add contact"));
    }

    @Test
    public void myProfileEditIsKeptByBackendAndAfterReload() {
        device = login(Device.SAMPLE, "ana@example.com", "secret1");
        openMyProfile();
        TextView edit = device.top().findViewById(R.id.fragment_profile_edit);
        // The edit button's text colour differs from its background colour, so the label does not
        // blend into the button.
        assertNotEquals(edit.getCurrentTextColor(), ((ColorDrawable) edit.getBackground()).getColor());
        device.tap("fragment_profile_edit");
        device.type("fragment_profile_edt_name", "Ana Maria Souza");
        device.type("fragment_profile_edt_phone", "+55 21 9999-0000");
        device.type("fragment_profile_edt_office", "Surgeon");
        device.type("fragment_profile_edt_company", "Clinica Sol");
        device.tap("fragment_profile_confirm");
        device.waitSeconds(1);
        assertScreen("fragment_profile_name: Ana Maria Souza", "fragment_profile_office: Surgeon - Clinica Sol",
                "fragment_profile_phone: +55 21 9999-0000", "fragment_profile_edit: Edit");
        // The edits reach the backend under profiles/1/u1, and the office field is stored as
        // profession.
        assertEquals("Ana Maria Souza", read(device, "profiles/1/u1/name"));
        assertEquals("Surgeon", read(device, "profiles/1/u1/profession"));
        assertEquals("Clinica Sol", read(device, "profiles/1/u1/company"));
        assertEquals("+55 21 9999-0000", read(device, "profiles/1/u1/phone"));

        device.tap("About");
        device.type("fragment_my_about_text", "Echo and imaging.");
        device.tap("fragment_my_about_save");
        // The about text is saved separately, with a toast, under the about key.
        assertScreen("toast: About saved");
        device.waitSeconds(1);
        assertEquals("Echo and imaging.", read(device, "profiles/1/u1/about"));

        // Leaving and reopening the profile reloads it, so the checks below show that the edits
        // were kept.
        device.back();
        device.waitFor(ViewHome.class, 2);
        device.tap("fragment_profile_content");
        device.waitFor(ViewMyProfile.class, 3);
        device.waitSeconds(1);
        assertScreen("fragment_profile_name: Ana Maria Souza", "fragment_profile_phone: +55 21 9999-0000");
        device.tap("About");
        assertScreen("Echo and imaging.");

        device.tap("fragment_profile_change_password");
        // The change password entry opens its own screen.
        device.waitFor(ViewChangePassword.class, 2);
    }

    @Test
    public void myProfileRejectsShortNameAndCompany() {
        device = login(Device.SAMPLE, "ana@example.com", "secret1");
        openMyProfile();
        device.tap("fragment_profile_edit");
        // A two-letter name is rejected with a toast, and the form stays in edit mode with Confirm
        // still shown.
        device.type("fragment_profile_edt_name", "Al");
        device.tap("fragment_profile_confirm");
        assertScreen("toast: Please enter your name", "fragment_profile_confirm: Confirm");

        device.type("fragment_profile_edt_name", "Ana");
        // The company check also fails for one letter padded with spaces.
        device.type("fragment_profile_edt_company", " C ");
        device.tap("fragment_profile_confirm");
        assertScreen("toast: Please enter your company", "fragment_profile_confirm: Confirm");
        device.waitSeconds(1);
        // Nothing rejected is stored: the backend keeps the old name and company.
        assertEquals("Ana Souza", read(device, "profiles/1/u1/name"));
        assertEquals("Clinica Aurora", read(device, "profiles/1/u1/company"));
    }

    @Test
    public void newPictureFromCameraAndGalleryIsUploadedAndShown() throws Exception {
        // An app drawable serves as the picture file for both the camera and the gallery.
        File picture = new File("src/main/res/drawable/bg_user.png");
        String url = "http://127.0.0.1:8089/api/profile/picture/1/u1";
        device = login(Device.SAMPLE, "ana@example.com", "secret1");
        // Before any upload the endpoint answers 404 for this user, and the picture view has no
        // drawable.
        assertEquals(404, httpStatus(url));
        openMyProfile();
        ImageView image = (ImageView) device.top().findViewById(R.id.fragment_profile_picture);
        assertNull(image.getDrawable());

        device.tap("fragment_profile_edit");
        device.tap("fragment_profile_picture_upload");
        device.tap("Camera");
        device.camera(picture);
        device.waitSeconds(1);
        assertScreen("toast: Profile picture updated");
        assertEquals(200, httpStatus(url));
        // The same view instance now holds a drawable, so the picture was set in place.
        assertNotNull(image.getDrawable());

        device.tap("fragment_profile_picture_upload");
        device.tap("Gallery");
        device.gallery(picture);
        device.waitSeconds(1);
        assertScreen("toast: Profile picture updated");
    }
}
