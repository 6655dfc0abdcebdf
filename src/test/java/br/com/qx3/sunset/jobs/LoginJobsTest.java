/*
 * Drives the app's sign-in flows on a simulated phone of fixed size: password login, social login,
 * registration, access requests and the terms link. Each test launches the app through the
 * inherited helpers, either on the sample data or on a copy changed by sampleWith. It then taps
 * and types by view name and checks four things: toasts, the activity on top, what ControllerUser
 * kept, and, where it matters, what the backend answers over HTTP. Successful logins end in the
 * shared home helper, which waits for the home screen and checks that event "1" was selected.
 */
package br.com.qx3.sunset.jobs;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.stub.Device;
import br.com.qx3.sunset.view.ViewOpenContent;
import br.com.qx3.sunset.view.fragment.home.ViewHome;
import br.com.qx3.sunset.view.fragment.profile.participant.ViewMyProfile;
import br.com.qx3.sunset.view.login.ViewLogin;
import br.com.qx3.sunset.view.login.authorization.ViewAuthorization;
import br.com.qx3.sunset.view.login.register.ViewRegister;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in, social login, register, request access, terms. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginJobsTest extends JobsBase {

    /**
     * Two social accounts placed under the data file's "device" key. The google one uses the same
     * email as the password login, so signing in with it matches the known user u1. The facebook
     * one has no backend account until the app registers it in
     * socialLoginRegistersUnknownAccountThenLogsIn.
     */
    private static final String SOCIAL = "{socialAccounts: {"
            + "facebook: {firstName: 'Dora', lastName: 'Reis', email: 'dora@example.com', userSocialId: 'fb-9'},"
            + "google: {firstName: 'Ana', lastName: 'Souza', email: 'ana@example.com', userSocialId: 'g-1'}}}";

    /** Waits for home, opened from the event list, and lets it lay out. */
    static void home(Device device) {
        // Home opens only after the event list, so the wait allows ten seconds; the extra half
        // second lets its views lay out before the caller reads the screen.
        device.waitFor(ViewHome.class, 10);
        device.waitSeconds(0.5);
        // A fresh ControllerEvent reads the selection the app stored, so this checks that reaching
        // home also left event "1" selected, not only that the screen changed.
        assertEquals("1", new ControllerEvent(RuntimeEnvironment.getApplication()).getSelectedEventId());
    }

    @Test
    public void loginWithPasswordOpensEventsThenHomeAndRemembersEmail() {
        openLogin(Device.SAMPLE);
        device.type("edtLogin", "ana@example.com");
        device.type("edtPsw", "secret1");
        // Ticking the remember box before the login tap is what makes getRememberUsers return this
        // email as a one-item list below.
        device.tap("checkbox_remeber_user");
        device.tap("btnLogin");
        home(device);

        ControllerUser user = new ControllerUser(context);
        // The stored user comes from the backend's login answer: the id and full name of the first
        // sample user, a non-empty token, and the social flag false because a password was used.
        assertEquals("u1", user.getUserId());
        assertEquals("Ana Souza", user.getUserName());
        assertFalse(user.getToken().isEmpty());
        assertFalse(user.userSocialNetwork());
        assertEquals(Collections.singletonList("ana@example.com"), user.getRememberUsers());
    }

    @Test
    public void loginWithAPlusInTheEmailReachesHome() throws Exception {
        // The first backend user's Login is given a plus sign. A raw plus in a url-encoded form
        // decodes as a space, so reaching home shows the login request kept it.
        device = login(sampleWith(d -> d.getAsJsonObject("backend").getAsJsonArray("users").get(0).getAsJsonObject()
                .addProperty("Login", "ana+congress@example.com")), "ana+congress@example.com", "secret1");
        assertScreen("More");
    }

    @Test
    public void loginChecksLoginPasswordAndServerError() {
        openLogin(Device.SAMPLE);
        // The checks run in the app's order: an empty login is reported first, then an empty
        // password once a login is typed.
        device.tap("btnLogin");
        seeToast(R.string.login_empty);
        device.type("edtLogin", "ana@example.com");
        device.tap("btnLogin");
        seeToast(R.string.psw_empty);
        typeLogin("ana@example.com", "wrong");
        // The wrong-password text comes from the server rather than a string resource, so it is
        // matched literally, with its trailing newline.
        waitText(device, "toast: Invalid password\n", 5);
        // A failed login must leave the login screen on top and no user stored.
        assertTrue(device.top() instanceof ViewLogin);
        assertNull(new ControllerUser(context).getUser());
    }

    @Test
    public void unknownUserWithoutRegisterGetsToast() throws Exception {
        // With hasRegister false on tenant 1, an unknown login only gets a toast. Without the flag
        // the app asks whether to request access (see unknownUserRequestsAccess), so here no
        // dialog may be open.
        openLogin(sampleWith(d -> d.getAsJsonObject("firebase").getAsJsonObject("tenants").getAsJsonObject("1")
                .addProperty("hasRegister", false)));
        typeLogin("nobody@example.com", "x");
        seeToast(R.string.message_login_user_not_exist);
        assertNull(device.dialog());
    }

    @Test
    public void socialLoginRegistersUnknownAccountThenLogsIn() throws Exception {
        openLogin(sampleWith(d -> d.add("device", JsonParser.parseString(SOCIAL))));
        // CheckLogin reports the facebook email unknown before the tap and known after it (line
        // below), which shows the app registered the account before logging in.
        assertTrue(backend("GET", "/api/Logins/CheckLogin?login=dora@example.com", null, null).contains("\"Result\":false"));
        device.tap("btn_sign_facebook");
        home(device);

        assertTrue(backend("GET", "/api/Logins/CheckLogin?login=dora@example.com", null, null).contains("\"Result\":true"));
        ControllerUser user = new ControllerUser(context);
        assertEquals("Dora Reis", user.getUserName());
        // A social account has no password of its own, so the profile shows the email but no
        // change-password entry.
        assertTrue(user.userSocialNetwork());
        device.tap("icon_my_profile");
        device.tap("fragment_profile_content");
        device.waitFor(ViewMyProfile.class, 2);
        assertTrue(device.screen().contains("fragment_profile_email: dora@example.com"));
        assertFalse(device.screen().contains("fragment_profile_change_password"));
    }

    @Test
    public void socialLoginWithKnownAccount() throws Exception {
        openLogin(sampleWith(d -> d.add("device", JsonParser.parseString(SOCIAL))));
        // The google email already belongs to u1, so this logs into that account rather than
        // creating a new one; the social flag is still set.
        device.tap("btn_sign_google");
        home(device);
        ControllerUser user = new ControllerUser(context);
        assertEquals("u1", user.getUserId());
        assertTrue(user.userSocialNetwork());
    }

    @Test
    public void registeredAccountCanLogIn() {
        openLogin(Device.SAMPLE);
        device.tap("btn_lnt_register");
        // The first btnRegister tap is on the login screen and opens ViewRegister; the later tap
        // is the register form's own submit.
        device.tap("btnRegister");
        device.waitFor(ViewRegister.class, 2);
        device.type("edtEmail", "eva@example.com");
        device.type("edtName", "Eva Melo");
        device.type("edtCompany", "Acme");
        device.type("edtPsw", "pw1");
        device.type("edtPswRepeated", "pw1");
        device.tap("btnRegister");
        device.waitFor(ViewLogin.class, 5);
        // A successful registration returns to the login screen with the same success string the
        // access request uses.
        seeToast(R.string.message_authorization_success);

        // btn_lnt_login brings back the login tab before the new credentials are typed.
        device.tap("btn_lnt_login");
        typeLogin("eva@example.com", "pw1");
        home(device);
        assertEquals("Eva Melo", new ControllerUser(context).getUserName());
    }

    @Test
    public void registerChecksFieldsInOrderAndServerMessage() {
        openLogin(Device.SAMPLE);
        device.tap("btn_lnt_register");
        device.tap("btnRegister");
        device.waitFor(ViewRegister.class, 2);
        // Each tap fixes only the field the previous toast named, so the sequence pins the app's
        // check order: empty email, email format, name, password, repeated password, mismatch,
        // company.
        device.tap("btnRegister");
        seeToast(R.string.message_empty_email);
        device.type("edtEmail", "eva");
        device.tap("btnRegister");
        seeToast(R.string.title_email_invalid);
        device.type("edtEmail", "eva@example.com");
        device.tap("btnRegister");
        seeToast(R.string.message_empty_name);
        device.type("edtName", "Eva Melo");
        device.tap("btnRegister");
        seeToast(R.string.message_empty_psw);
        device.type("edtPsw", "pw1");
        device.tap("btnRegister");
        seeToast(R.string.message_empty_psw_repeated);
        device.type("edtPswRepeated", "pw2");
        device.tap("btnRegister");
        seeToast(R.string.message_empty_psw_different);
        device.type("edtPswRepeated", "pw1");
        device.tap("btnRegister");
        seeToast(R.string.message_empty_company);
        device.type("edtCompany", "Acme");
        // An email that is already in use passes every local check, so the last error is the
        // server's own text, and the form stays open.
        device.type("edtEmail", "ana@example.com");
        device.tap("btnRegister");
        waitText(device, "toast: E-mail already registered\n", 5);
        assertTrue(device.top() instanceof ViewRegister);
    }

    @Test
    public void unknownUserRequestsAccess() {
        openLogin(Device.SAMPLE);
        typeLogin("nobody@example.com", "x");
        // With registration allowed, an unknown login leads to a yes/no question instead of a
        // plain toast.
        waitText(device, context.getString(R.string.message_login_user_not_exist_authorization), 5);
        device.tap(context.getString(R.string.message_yes));
        device.waitFor(ViewAuthorization.class, 2);
        // The access form opens with the typed email already carried into edtEmail.
        assertTrue(device.screen().contains("edtEmail [edit]: nobody@example.com"));
        device.type("edtName", "Nina Prado");
        device.type("edtCPD", "123");
        device.tap("btnSend");
        device.waitFor(ViewLogin.class, 5);
        seeToast(R.string.message_authorization_success);

        // The backend keeps exactly one request, with the CPD field sent as Login; comparing the
        // whole string also fixes the key order.
        List<JsonObject> stored = device.backend().authorizations();
        assertEquals(1, stored.size());
        assertEquals("{\"Login\":\"123\",\"Email\":\"nobody@example.com\",\"Name\":\"Nina Prado\"}",
                stored.get(0).toString());
    }

    @Test
    public void requestAccessChecksNameThenEmail() {
        openLogin(Device.SAMPLE);
        typeLogin("nobody@example.com", "x");
        waitText(device, context.getString(R.string.message_login_user_not_exist_authorization), 5);
        device.tap(context.getString(R.string.message_yes));
        device.waitFor(ViewAuthorization.class, 2);
        // The name is checked before the email: the empty form reports the name, and once the name
        // is filled a single space still counts as an empty email, with nothing sent.
        device.tap("btnSend");
        seeToast(R.string.message_empty_name);
        device.type("edtName", "Nina Prado");
        device.type("edtEmail", " ");
        device.tap("btnSend");
        seeToast(R.string.message_empty_email);
        assertTrue(device.top() instanceof ViewAuthorization);
        assertTrue(device.backend().authorizations().isEmpty());
    }

    @Test
    public void termsOpenFromLoginLink() {
        openLogin(Device.SAMPLE);
        device.tap("lbl_login_accept_term");
        device.waitFor(ViewOpenContent.class, 2);
        // The terms link opens the generic content screen, titled from screen_term and showing the
        // terms text.
        assertTrue(device.screen(), device.screen().contains("title: " + context.getString(R.string.screen_term)));
        assertTrue(device.screen().contains("Terms of use"));
    }
}
