// Runs the device stand-in on standard input, one action a line (see stubs/start.sh); not a test.
package br.com.qx3.sunset.stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Device.Task.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceMain {

    private static final String END = "\u0000";

    @Test
    public void run() throws Exception {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                for (String l; (l = r.readLine()) != null; ) {
                    lines.add(l);
                }
            } catch (Exception ignored) {
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();
        Device d = Device.launch(System.getProperty("sunset.data", Device.SAMPLE));
        try {
            for (String line; !END.equals(line = lines.poll()); ) {
                if (line == null) {
                    d.step();
                } else if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    System.out.println("> " + line);
                    try {
                        act(d, line.trim());
                    } catch (Throwable t) {
                        Throwable c = t;
                        while (c.getCause() != null) {
                            c = c.getCause();
                        }
                        System.out.println("error: " + c);
                        for (int i = 0; i < c.getStackTrace().length && i < 12; i++) {
                            System.out.println("    at " + c.getStackTrace()[i]);
                        }
                    }
                    System.out.println(d.screen());
                }
            }
        } finally {
            d.close();
        }
    }

    private static void act(Device d, String line) {
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "screen":
                break;
            case "tap":
                d.tap(arg);
                break;
            case "type":
                String[] t = arg.split("\\s+", 2);
                d.type(t[0], t.length > 1 ? t[1] : "");
                break;
            case "menu":
                d.menu(arg);
                break;
            case "back":
                d.back();
                break;
            case "wait":
                d.waitSeconds(Double.parseDouble(arg));
                break;
            case "push":
                Map<String, String> data = new LinkedHashMap<>();
                for (String kv : arg.split("\\s+(?=[\\w.]+=)")) {
                    String[] p = kv.split("=", 2);
                    data.put(p[0], p.length > 1 ? p[1] : "");
                }
                d.push(data);
                break;
            case "notification":
                d.notification();
                break;
            case "camera":
                d.camera(new File(arg));
                break;
            case "gallery":
                d.gallery(new File(arg));
                break;
            case "shot":
                d.shot(new File(arg));
                System.out.println("saved " + arg);
                break;
            default:
                throw new IllegalArgumentException("unknown action " + w[0]
                        + " (screen, tap X, type ID TEXT, menu X, back, wait S, push k=v ..., notification,"
                        + " camera FILE, gallery FILE, shot FILE)");
        }
    }
}
