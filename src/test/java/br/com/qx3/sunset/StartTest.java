/*
 * Launches the app under Robolectric and checks which screen it lands on for each mix of stored
 * state and launch extras. A test either starts from empty storage or first calls
 * storeUserAndEvent, which writes a user and selects event "1". The @After hook closes whatever
 * device the test launched.
 */
package br.com.qx3.sunset;

import android.content.Context;
import android.content.Intent;

import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.model.user.User;
import br.com.qx3.sunset.model.user.UserInfo;
import br.com.qx3.sunset.stub.Device;
import br.com.qx3.sunset.view.ViewEvents;
import br.com.qx3.sunset.view.fragment.home.ViewHome;
import br.com.qx3.sunset.view.login.ViewLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Where the splash sends the user. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Device device;

    @After
    public void close() {
        // A test that fails before Device.launch leaves the field null, so closing is guarded.
        if (device != null) {
            device.close();
        }
    }

    /** Stores a logged-in user and the selected event "1" the way login and the event list do. */
    private static void storeUserAndEvent() {
        Context context = RuntimeEnvironment.getApplication();
        User user = new User();
        user.token = "token-u1";
        user.userInfo = new UserInfo();
        user.userInfo.userId = "u1";
        user.userInfo.email = "ana@example.com";
        user.userInfo.name = "Ana Souza";
        new ControllerUser(context).saveUser(user, false, false);
        Event event = new Event();
        event.eventId = "1";
        event.availability = true;
        event.save();
        new ControllerEvent(context).saveSelectedEvent("1");
    }

    @Test
    public void splashWithoutStoredUserOpensLogin() {
        device = Device.launch(Device.SAMPLE);
        // MainActivity is on top straight after launch, before it moves on to the login screen.
        assertTrue(device.top() instanceof MainActivity);
        device.waitFor(ViewLogin.class, 5);
    }

    @Test
    public void storedUserAndSelectedEventOpenHome() {
        storeUserAndEvent();
        device = Device.launch(Device.SAMPLE);
        device.waitFor(ViewHome.class, 5);
    }

    @Test
    public void closeAppExtraFinishesAtOnce() {
        device = Device.launch(Device.SAMPLE, new Intent().putExtra("closeApp", true));
        // With "closeApp" set, no activity is left on top at all.
        assertNull(device.top());
    }

    @Test
    public void notificationForUnknownEventOpensEventList() {
        storeUserAndEvent();
        // Only event "1" was stored, so event "99" is unknown. The app falls back to the event
        // list even though a user and a selected event exist.
        device = Device.launch(Device.SAMPLE, new Intent().putExtra("notification", true).putExtra("eventId", "99"));
        device.waitFor(ViewEvents.class, 5);
    }
}
