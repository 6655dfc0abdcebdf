package br.com.qx3.sunset.jobs;

import br.com.qx3.sunset.stub.Device;
import br.com.qx3.sunset.view.fragment.home.ViewHome;
import br.com.qx3.sunset.view.login.ViewLogin;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shared by the issue-12 tests: data files, login, reads of the database stand-in. */
final class PollJobsData {

    private PollJobsData() {
    }

    /** The sample with the nodes of a test resource ("path/in/sample": node) put in place. */
    static String sampleWith(String resource) throws Exception {
        JsonObject sample = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(Device.SAMPLE)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject nodes = JsonParser.parseReader(new InputStreamReader(
                PollJobsData.class.getResourceAsStream(resource), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : nodes.entrySet()) {
            String[] path = e.getKey().split("/");
            JsonObject o = sample;
            for (int i = 0; i < path.length - 1; i++) {
                o = o.getAsJsonObject(path[i]);
            }
            o.add(path[path.length - 1], e.getValue());
        }
        File f = File.createTempFile("sunset", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), sample.toString().getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    /** Launches on the data file and logs in through the login screen; returns at home with the menu shown. */
    static Device login(String data, String email, String password) {
        Device device = Device.launch(data);
        device.waitFor(ViewLogin.class, 5);
        relogin(device, email, password);
        return device;
    }

    /** Logs out through the right menu and waits for the login screen. */
    static void logout(Device device) {
        device.tap("icon_my_profile");
        device.tap("btn_logout");
        device.tap("Yes");
        device.waitFor(ViewLogin.class, 5);
    }

    /** Logs in again on the login screen the app shows; returns at home with the menu shown. */
    static void relogin(Device device, String email, String password) {
        waitText(device, "edtLogin", 2);
        device.type("edtLogin", email);
        device.type("edtPsw", password);
        device.tap("btnLogin");
        device.waitFor(ViewHome.class, 10);
        waitText(device, "More", 5);
    }

    /** Titles (txt_poll_title) of the list rows on the screen that show a view with the id name. */
    static Set<String> rowsWith(String screen, String id) {
        Map<String, String> titles = new HashMap<>();
        Set<String> rows = new HashSet<>();
        for (String line : screen.split("\n")) {
            Matcher m = Pattern.compile("^\\s*row (\\d+) (\\S+)(?::\\s*(.*)| \\[tap\\].*)$").matcher(line);
            if (m.matches() && m.group(2).equals("txt_poll_title")) {
                titles.put(m.group(1), m.group(3));
            } else if (m.matches() && m.group(2).equals(id)) {
                rows.add(m.group(1));
            }
        }
        Set<String> out = new HashSet<>();
        for (String row : rows) {
            out.add(titles.get(row));
        }
        return out;
    }

    /** Lets time run until the screen shows text (at most maxSeconds). */
    static String waitText(Device device, String text, double maxSeconds) {
        for (int i = 0; i < maxSeconds * 20 && !device.screen().contains(text); i++) {
            device.step();
        }
        String screen = device.screen();
        if (!screen.contains(text)) {
            throw new AssertionError("no " + text + " after " + maxSeconds + " s; screen:\n" + screen);
        }
        return screen;
    }

    /** The value the database stand-in keeps at path (null when absent). */
    static Object read(Device device, String path) {
        final Object[] value = {null, null};
        FirebaseDatabase.getInstance(FirebaseApp.getInstance("x")).getReference().child(path)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        value[0] = snapshot.getValue();
                        value[1] = true;
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        for (int i = 0; i < 20 && value[1] == null; i++) {
            device.step();
        }
        return value[0];
    }
}
