/*
 * Robolectric tests of the account flows on a 360x640dp xhdpi screen: password reset by code,
 * changing the password by choice or by force, logout, the about screen and the update check. The
 * tests drive the app with Device taps and typing. They check what the app shows through the
 * JobsBase helpers, and they check what the backend holds through loginAccepted. loginAccepted
 * asks the backend directly, so a password change is proven on the server, not only in the app's
 * stored state.
 */
package br.com.qx3.sunset.jobs;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import br.com.qx3.sunset.MainActivity;
import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.model.user.User;
import br.com.qx3.sunset.model.user.UserInfo;
import br.com.qx3.sunset.stub.Device;
import br.com.qx3.sunset.view.ViewAboutApp;
import br.com.qx3.sunset.view.change_password.ViewChangePassword;
import br.com.qx3.sunset.view.fragment.home.ViewHome;
import br.com.qx3.sunset.view.fragment.profile.participant.ViewMyProfile;
import br.com.qx3.sunset.view.login.ViewLogin;
import br.com.qx3.sunset.view.login.forgot.ViewForgotPassword;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static br.com.qx3.sunset.jobs.LoginJobsTest.home;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Reset and change the password, log out, about the app, update check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobsTest extends JobsBase {

    /** Stores ana (remembered) with a token the backend never issued and the selected event "1", as login does. */
    private void storeUserAndEvent() {
        User user = new User();
        // feedAnswered401LogsOut depends on the backend turning this token down on the first
        // authorized request.
        user.token = "not-issued";
        user.userInfo = new UserInfo();
        user.userInfo.userId = "u1";
        user.userInfo.email = "ana@example.com";
        user.userInfo.name = "Ana Souza";
        new ControllerUser(context).saveUser(user, true, false);
        Event event = new Event();
        event.eventId = "1";
        event.availability = true;
        event.save();
        // The event must be saved before it is selected, so the launch finds a stored event to
        // open at home.
        new ControllerEvent(context).saveSelectedEvent("1");
    }

    /** Logs ana in through the login screen and waits for home. */
    private void launchAtHome() {
        // Going through the real login screen gives a token the backend issued, unlike
        // storeUserAndEvent.
        openLogin(Device.SAMPLE);
        typeLogin("ana@example.com", "secret1");
        home(device);
    }

    /** Whether the backend accepts the login with this password. */
    private static boolean loginAccepted(String login, String password) throws Exception {
        // The body is form-encoded. A reply counts as accepted only when it contains "Status":0;
        // any other reply, such as one for a wrong password, gives false.
        return backend("POST", "/api/Logins/Login", null, "Login=" + login + "&Password=" + password + "&TenantId=1")
                .contains("\"Status\":0");
    }

    /**
     * Checks three things together: the enabled flag, the alpha of the parent frame (1 when
     * enabled, 0.3 when not, within 0.01), and a text colour that differs from the button's own
     * background colour.
     */
    private void confirmEnabled(boolean enabled) {
        View button = device.top().findViewById(R.id.change_password_confirm);
        assertEquals(enabled, button.isEnabled());
        assertEquals(enabled ? 1f : 0.3f, ((View) button.getParent()).getAlpha(), 0.01f);
        // the label sits on its own light ground inside the tinted frame, so its coloured word reads
        assertNotEquals(((TextView) button).getCurrentTextColor(), ((ColorDrawable) button.getBackground()).getColor());
    }

    /**
     * Full reset flow: request a code, read it back from the backend as if from the mail, set a
     * new password, then prove that the old password is refused and the new one reaches home.
     */
    @Test
    public void forgottenPasswordIsResetWithCode() {
        openLogin(Device.SAMPLE);
        device.tap("btn_forgot_password");
        device.waitFor(ViewForgotPassword.class, 2);
        device.type("edt_forgot_password_email", "ana@example.com");
        device.tap("btn_forgot_request_code");
        waitText(device, "toast: A code was sent to ana@example.com\n", 5);
        device.tap("btn_forgot_have_code");
        // The code is taken from the backend's own record for this address, so the test needs no
        // mailbox.
        device.type("edt_forgot_password_code", device.backend().resetCode("ana@example.com"));
        device.type("edt_forgot_password_new_psw", "fresh1");
        device.type("edt_forgot_password_new_psw_2", "fresh1");
        device.tap("btn_forgot_reset_psw");
        device.waitFor(ViewLogin.class, 5);
        waitText(device, "toast: Password changed\n", 5);

        // The stored login form is reused here. The refusal toast proves that the reset really
        // replaced the old password.
        typeLogin("ana@example.com", "secret1");
        waitText(device, "toast: Invalid password\n", 5);
        typeLogin("ana@example.com", "fresh1");
        home(device);
    }

    /**
     * The fields are checked in a fixed order, one toast per missing step: email format, code, new
     * password, repeated password, then whether the two match. Only when all of them pass does the
     * request reach the backend, which refuses the code.
     */
    @Test
    public void forgottenPasswordChecksFieldsAndWrongCode() throws Exception {
        openLogin(Device.SAMPLE);
        device.tap("btn_forgot_password");
        device.waitFor(ViewForgotPassword.class, 2);
        device.type("edt_forgot_password_email", "ana");
        device.tap("btn_forgot_request_code");
        seeToast(R.string.text_forgot_password_correctly_fill_email);
        device.type("edt_forgot_password_email", "ana@example.com");
        device.tap("btn_forgot_have_code");
        device.tap("btn_forgot_reset_psw");
        seeToast(R.string.text_forgot_password_correctly_fill_code);
        // This code passes the local check, because the next toast is about the password, but the
        // backend rejects it.
        device.type("edt_forgot_password_code", "000000x");
        device.tap("btn_forgot_reset_psw");
        seeToast(R.string.text_forgot_password_correctly_fill_password);
        device.type("edt_forgot_password_new_psw", "fresh1");
        device.tap("btn_forgot_reset_psw");
        seeToast(R.string.text_forgot_password_repeat_passord);
        device.type("edt_forgot_password_new_psw_2", "fresh2");
        device.tap("btn_forgot_reset_psw");
        seeToast(R.string.text_forgot_password_different_passwords);
        device.type("edt_forgot_password_new_psw_2", "fresh1");
        device.tap("btn_forgot_reset_psw");
        waitText(device, "toast: Invalid code\n", 5);
        assertTrue(device.top() instanceof ViewForgotPassword);
        // A rejected code leaves the old password working.
        assertTrue(loginAccepted("ana@example.com", "secret1"));
    }

    /**
     * The confirm button stays disabled until all three fields are filled. After success this
     * screen stays open, unlike the forced flow.
     */
    @Test
    public void changePasswordFromMyProfile() throws Exception {
        launchAtHome();
        device.tap("icon_my_profile");
        device.tap("fragment_profile_content");
        device.waitFor(ViewMyProfile.class, 2);
        device.tap("fragment_profile_change_password");
        device.waitFor(ViewChangePassword.class, 2);
        confirmEnabled(false);
        device.type("change_password_edt_current", "secret1");
        device.type("change_password_edt_new", "fresh1");
        // Two of the three fields are filled, and the button is still disabled.
        confirmEnabled(false);
        device.type("change_password_edt_confirm", "fresh1");
        confirmEnabled(true);
        device.tap("change_password_confirm");
        seeToast(R.string.message_change_password_success);
        assertTrue(device.top() instanceof ViewChangePassword);
        assertTrue(loginAccepted("ana@example.com", "fresh1"));
        assertFalse(loginAccepted("ana@example.com", "secret1"));
    }

    /**
     * Logging in as this user forces the change screen. A mismatch is caught locally. A wrong
     * current password is refused by the backend and the force flag stays set. The right one opens
     * home and clears the flag.
     */
    @Test
    public void forcedChangePasswordChecksThenOpensHome() throws Exception {
        openLogin(Device.SAMPLE);
        typeLogin("carla@example.com", "secret3");
        device.waitFor(ViewChangePassword.class, 10);
        device.type("change_password_edt_current", "wrong");
        device.type("change_password_edt_new", "fresh3");
        device.type("change_password_edt_confirm", "other");
        device.tap("change_password_confirm");
        seeToast(R.string.message_change_password_different);
        device.type("change_password_edt_confirm", "fresh3");
        device.tap("change_password_confirm");
        waitText(device, "toast: Current password is wrong\n", 5);
        // The failed attempt must not clear the force flag.
        assertTrue(new ControllerUser(context).forceChangePassword());
        device.type("change_password_edt_current", "secret3");
        device.tap("change_password_confirm");
        device.waitFor(ViewHome.class, 5);
        seeToast(R.string.message_change_password_success);
        assertFalse(new ControllerUser(context).forceChangePassword());
        assertTrue(loginAccepted("carla@example.com", "fresh3"));
    }

    /**
     * Ticking the remember box before login keeps the email after logout. That saved email is what
     * fills the login field's suggestions.
     */
    @Test
    public void logoutFromRightDrawerKeepsRememberedEmail() {
        openLogin(Device.SAMPLE);
        device.tap("checkbox_remeber_user");
        typeLogin("ana@example.com", "secret1");
        home(device);
        device.tap("icon_my_profile");
        device.tap("btn_logout");
        waitText(device, context.getString(R.string.message_logout_msg), 5);
        device.tap(context.getString(R.string.message_yes));
        // Logout passes through MainActivity before it ends at the login screen.
        device.waitFor(MainActivity.class, 2);
        ViewLogin login = device.waitFor(ViewLogin.class, 5);

        ControllerUser user = new ControllerUser(context);
        assertNull(user.getUser());
        assertEquals(Collections.singletonList("ana@example.com"), user.getRememberUsers());
        // The first suggestion of the login field is the remembered email.
        assertEquals("ana@example.com", ((AutoCompleteTextView) login.findViewById(R.id.edtLogin)).getAdapter().getItem(0));
    }

    /**
     * The stored token is refused, so home shows the unauthorized message. Confirming it logs out
     * to the login screen, and the user is cleared. The email stays remembered because it was
     * saved with the remember flag set.
     */
    @Test
    public void feedAnswered401LogsOut() {
        storeUserAndEvent();
        device = Device.launch(Device.SAMPLE);
        device.waitFor(ViewHome.class, 5);
        waitText(device, context.getString(R.string.message_login_unauthorized), 5);
        device.tap(context.getString(R.string.message_ok));
        device.waitFor(ViewLogin.class, 5);
        ControllerUser user = new ControllerUser(context);
        assertNull(user.getUser());
        assertEquals(Collections.singletonList("ana@example.com"), user.getRememberUsers());
    }

    /**
     * The about screen shows the version and client lines. "E-mail" and "Site" each record an
     * outgoing intent, in that order.
     */
    @Test
    public void aboutAppShowsVersionAndOpensLinks() {
        launchAtHome();
        device.tap("icon_my_profile");
        device.tap("btn_about_app");
        device.waitFor(ViewAboutApp.class, 2);
        String screen = device.screen();
        assertTrue(screen, screen.contains("txt_about_version: Event App - Version 2.2.0.9\n"));
        assertTrue(screen.contains("txt_about_client: Made for Event App\n"));

        device.tap("E-mail");
        // The first intent is a chooser. The SEND intent with the address is wrapped inside it as
        // EXTRA_INTENT.
        Intent email = device.intents().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{context.getString(R.string.lbl_about_email_link)},
                email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        device.tap("Site");
        // The site link is the second recorded intent. It is a plain VIEW of the link text, not
        // wrapped in a chooser.
        Intent site = device.intents().get(1);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(context.getString(R.string.lbl_about_site_link), site.getDataString());
    }

    /**
     * One second after reaching home, the update check must not have opened a dialog. The screen
     * dump is the failure message.
     */
    @Test
    public void updateCheckAtHomeOpensNoDialog() {
        launchAtHome();
        device.waitSeconds(1);
        assertNull(device.screen(), device.dialog());
    }
}
