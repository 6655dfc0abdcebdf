package br.com.qx3.sunset.jobs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.stub.Device;
import br.com.qx3.sunset.utils.FirebaseUtils;
import br.com.qx3.sunset.view.ViewOpenContent;
import br.com.qx3.sunset.view.fragment.home.ViewHome;
import br.com.qx3.sunset.view.login.ViewLogin;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;

/** Shared by the job tests: the device a test runs, data files, login, waits and reads of the database stand-in. */
abstract class JobsBase {

    protected final Context context = RuntimeEnvironment.getApplication();
    protected Device device;

    @After
    public void close() {
        if (device != null) {
            device.close();
        }
    }

    /** The sample data with a change, written to a temporary file. */
    static String sampleWith(Consumer<JsonObject> change) throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(Device.SAMPLE)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(data);
        File file = File.createTempFile("sunset", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /** Launches on the data file and logs in through the login screen; returns at home with the menu laid out. */
    static Device login(String data, String email, String password) {
        Device device = Device.launch(data);
        relogin(device, email, password);
        device.waitSeconds(2);
        return device;
    }

    /** Logs in on the login screen the app shows; returns at home with the menu shown. */
    static void relogin(Device device, String email, String password) {
        device.waitFor(ViewLogin.class, 5);
        waitText(device, "edtLogin", 3);
        device.type("edtLogin", email);
        device.type("edtPsw", password);
        device.tap("btnLogin");
        device.waitFor(ViewHome.class, 15);
        waitText(device, "More", 5);
    }

    /** Lets time run until the screen shows text (at most maxSeconds) and returns the screen. */
    static String waitText(Device device, String text, double maxSeconds) {
        for (int i = 0; i < maxSeconds * 20 && !device.screen().contains(text); i++) {
            device.step();
        }
        String screen = device.screen();
        if (!screen.contains(text)) {
            throw new AssertionError("no \"" + text + "\" after " + maxSeconds + " s; screen:\n" + screen);
        }
        return screen;
    }

    /** Body of the backend stand-in's answer (path from the host; a form is sent url-encoded). */
    static String backend(String method, String path, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("X-EventAccess-Token", token);
        }
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** The token the backend issues to this login. */
    static String token(String login, String password) throws Exception {
        String answer = backend("POST", "/api/Logins/Login", null, "Login=" + URLEncoder.encode(login, "UTF-8")
                + "&Password=" + password + "&TenantId=1");
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("Result").get("Token").getAsString();
    }

    /** What the backend keeps for the event's feed, read as the admin sees it. */
    static JsonArray backendFeed(String eventId) throws Exception {
        String feed = backend("GET", "/api/Publications/Get/" + eventId + "?TenantId=1", token("bruno@example.com", "secret2"), null);
        return JsonParser.parseString(feed).getAsJsonObject().getAsJsonArray("Result");
    }

    /** The event's post with this text, as the backend keeps it (null when absent). */
    static JsonObject backendPost(String eventId, String text) throws Exception {
        for (JsonElement e : backendFeed(eventId)) {
            if (text.equals(e.getAsJsonObject().get("Text").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Value at the path of the Realtime Database stand-in (null when absent). */
    static Object read(Device device, String path) {
        final Object[] value = {null};
        final boolean[] done = {false};
        FirebaseUtils.getFirebase(RuntimeEnvironment.getApplication()).child(path)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        value[0] = snapshot.getValue();
                        done[0] = true;
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        done[0] = true;
                    }
                });
        for (int i = 0; !done[0] && i < 40; i++) {
            device.step();
        }
        return value[0];
    }

    /** How many broadcasts of the action the app sends in the second after the value at the path is set. */
    int broadcastsOnChange(String action, String path, Object value) {
        final int[] count = {0};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                count[0]++;
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
        FirebaseUtils.getFirebase(context).child(path).setValue(value);
        device.waitSeconds(1);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        return count[0];
    }

    void assertScreen(String... texts) {
        String screen = device.screen();
        for (String t : texts) {
            assertTrue("no \"" + t + "\" on screen:\n" + screen, screen.contains(t));
        }
    }

    /** Logs in on the data file and opens the item of the "More" tab. */
    void openMenu(String data, String email, String password, String title) {
        device = login(data, email, password);
        device.tap("More");
        device.tap(title);
        device.waitFor(ViewOpenContent.class, 2);
    }

    void openLogin(String data) {
        device = Device.launch(data);
        device.waitFor(ViewLogin.class, 5);
        waitText(device, "edtLogin", 3);
        device.waitSeconds(0.3);
    }

    void typeLogin(String login, String password) {
        device.type("edtLogin", login);
        device.type("edtPsw", password);
        device.tap("btnLogin");
    }

    void seeToast(int id) {
        waitText(device, "toast: " + context.getString(id) + "\n", 5);
    }
}
