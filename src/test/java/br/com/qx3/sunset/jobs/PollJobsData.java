package br.com.qx3.sunset.jobs;

import br.com.qx3.sunset.stub.Device;
import br.com.qx3.sunset.view.login.ViewLogin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shared by the poll, quiz and ranking tests: data files, logout, rows of the poll list. */
final class PollJobsData {

    private PollJobsData() {
    }

    /** The sample with the nodes of a test resource ("path/in/sample": node) put in place. */
    static String sampleWith(String resource) throws Exception {
        JsonObject nodes = JsonParser.parseReader(new InputStreamReader(
                PollJobsData.class.getResourceAsStream(resource), StandardCharsets.UTF_8)).getAsJsonObject();
        return JobsBase.sampleWith(sample -> {
            for (Map.Entry<String, JsonElement> e : nodes.entrySet()) {
                String[] path = e.getKey().split("/");
                JsonObject o = sample;
                for (int i = 0; i < path.length - 1; i++) {
                    o = o.getAsJsonObject(path[i]);
                }
                o.add(path[path.length - 1], e.getValue());
            }
        });
    }

    /** Logs out through the right menu and waits for the login screen. */
    static void logout(Device device) {
        device.tap("icon_my_profile");
        device.tap("btn_logout");
        device.tap("Yes");
        device.waitFor(ViewLogin.class, 5);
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

}
