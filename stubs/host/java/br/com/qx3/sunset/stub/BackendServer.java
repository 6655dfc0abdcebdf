// Stand-in for the event backend (REST + Retrofit API) on 127.0.0.1:8089, served from the "backend" member of the data file.
package br.com.qx3.sunset.stub;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer implements HttpHandler {

    public static final int PORT = 8089;
    private static final String HOST = "http://127.0.0.1:" + PORT;
    private static final String FIREBASE_APP = "br.com.qx3.sunset";

    // name, method, value of the app's R.string.api_* (relative to api_path) or absolute path; "{id}" ends routes taking an id
    private static final String[][] ROUTES = {
            {"checkLogin", "GET", "Logins/CheckLogin?login="},
            {"login", "POST", "Logins/Login"},
            {"loginSocial", "POST", "Logins/LoginSocialNetwork"},
            {"socialRegister", "POST", "Registrations/SocialRegister"},
            {"register", "POST", "Registrations/Register"},
            {"authorization", "POST", "Registrations/Authorization"},
            {"requestCode", "GET", "Logins/RequestCode?email="},
            {"changeWithToken", "POST", "Logins/ChangePasswordWithToken"},
            {"registerDevice", "POST", "Devices/Register"},
            {"events", "GET", "Events/Get"},
            {"eventInfo", "GET", "Events/Info/{id}"},
            {"notifications", "GET", "Notifications/Get/{id}"},
            {"participants", "GET", "Participants/Get/{id}"},
            {"streaming", "GET", "Streaming/Get/{id}"},
            {"scheduling", "GET", "Schedules/Get/{id}"},
            {"feed", "GET", "Publications/Get/{id}"},
            {"reserve", "POST", "Schedules/Reserve"},
            {"queue", "POST", "Schedules/AddQueue"},
            {"cancelReservation", "DELETE", "Schedules/CancelReservation/{id}"},
            {"deletePublication", "DELETE", "Publications/Delete/{id}"},
            {"like", "POST", "Publications/Like"},
            {"comment", "POST", "Publications/Comment"},
            {"picture", "GET", "/api/profile/picture/%1$s/%2$s"},
            {"image", "GET", "/api/Publications/Image/{id}"},
            {"map", "GET", "/img/map/{id}"},
            {"img", "GET", "/img/{id}"},
            {"changePassword", "PUT", "/api/Logins/Put"},
            {"postPhoto", "POST", "/api/Publications/Post"},
            {"postText", "POST", "/api/Publications/SendPublication"},
            {"moderate", "POST", "/api/Publications/Moderate"},
            {"uploadProfile", "POST", "/api/Document/UploadProfile"},
            {"updateUser", "POST", "/api/Registrations/UpdateUser"},
            {"agendaAdd", "POST", "/api/Schedules/AddItemToMyAgenda"},
            {"agendaRemove", "DELETE", "/api/Schedules/RemoveItemFromMyAgenda"},
    };
    private static final List<String> OPEN = Arrays.asList("checkLogin", "login", "loginSocial", "socialRegister",
            "register", "authorization", "requestCode", "changeWithToken", "picture", "image", "map", "img", "changePassword");
    private static final List<String> BY_EVENT = Arrays.asList("eventInfo", "notifications", "participants", "streaming",
            "scheduling", "feed", "postPhoto", "postText", "agendaAdd", "agendaRemove");

    private final HttpServer server;
    private final Pattern[] patterns = new Pattern[ROUTES.length];
    private final String tenant;
    private final List<JsonObject> users = new ArrayList<>();
    private final JsonObject events;
    private final Map<String, JsonObject> schedules = new HashMap<>();
    private final Map<String, JsonObject> publications = new LinkedHashMap<>();
    private final List<JsonObject> agenda = new ArrayList<>();
    private final List<JsonObject> authorizations = new ArrayList<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Random random = new Random();
    /** The whole data file's text: a picture is served for each /img/ address it names. */
    private final String named;
    private long lastStamp;
    /** While true every request is dropped unanswered, as when the phone has no network. */
    public volatile boolean offline;

    public static BackendServer start(File dataFile) throws IOException {
        return start(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
    }

    public static BackendServer start() throws IOException {
        return start(new File(System.getProperty("sunset.data")));
    }

    public static BackendServer start(String json) throws IOException {
        BackendServer b = new BackendServer(JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("backend"), json);
        b.server.start();
        return b;
    }

    public void stop() {
        server.stop(0);
    }

    /** Registered devices by DeviceId (live map). */
    public Map<String, JsonObject> devices() {
        return devices;
    }

    public synchronized String resetCode(String login) {
        return codes.get(login.toLowerCase());
    }

    public synchronized List<JsonObject> authorizations() {
        return new ArrayList<>(authorizations);
    }

    /** The schedule (meeting slot) as the backend keeps it, as JSON text. */
    public synchronized String schedule(String scheduleId) {
        return String.valueOf(schedules.get(scheduleId));
    }

    private BackendServer(JsonObject data, String json) throws IOException {
        named = json;
        for (int i = 0; i < ROUTES.length; i++) {
            String v = ROUTES[i][2].split("\\?")[0];
            v = (v.startsWith("/") ? v : "/api/" + v).replace("{id}", "%1$s");
            patterns[i] = Pattern.compile(Pattern.quote(v).replace("%1$s", "\\E([^/]+)\\Q").replace("%2$s", "\\E([^/]+)\\Q"));
        }
        tenant = str(data, "tenantId");
        for (JsonElement u : data.getAsJsonArray("users")) {
            users.add(u.getAsJsonObject());
        }
        events = data.getAsJsonObject("events");
        for (String eventId : events.keySet()) {
            JsonObject ev = events.getAsJsonObject(eventId);
            indexSchedules(arr(ev, "scheduling"));
            for (JsonElement e : arr(ev, "feed")) {
                JsonObject p = e.getAsJsonObject();
                p.addProperty("EventId", eventId);
                if (!p.has("UpdateDate")) p.addProperty("UpdateDate", str(p, "Date"));
                if (!p.has("Deleted")) p.addProperty("Deleted", false);
                for (String k : new String[]{"Comments", "Likes"}) {
                    if (!p.has(k)) p.add(k, new JsonArray());
                    for (JsonElement c : p.getAsJsonArray(k)) {
                        c.getAsJsonObject().addProperty("PublicationId", str(p, "PublicationId"));
                    }
                }
                publications.put(str(p, "PublicationId"), p);
            }
            ev.remove("feed");
        }
        for (JsonElement a : arr(data, "agenda")) {
            agenda.add(a.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this);
    }

    private void indexSchedules(JsonArray options) {
        for (JsonElement o : options) {
            for (JsonElement e : arr(o.getAsJsonObject(), "Schedules")) {
                JsonObject s = e.getAsJsonObject();
                if (!s.has("Scheduleds")) s.add("Scheduleds", new JsonArray());
                for (JsonElement u : s.getAsJsonArray("Scheduleds")) {
                    JsonObject x = u.getAsJsonObject();
                    x.addProperty("ScheduleId", str(s, "ScheduleId"));
                    if (!x.has("ExhibitorId")) x.addProperty("ExhibitorId", "");
                    if (!x.has("ParticipantId")) x.addProperty("ParticipantId", "");
                }
                recount(s);
                schedules.put(str(s, "ScheduleId"), s);
            }
            indexSchedules(arr(o.getAsJsonObject(), "ChildOptions"));
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (offline) {
            ex.close();
            return;
        }
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
            Map<String, byte[]> files = new HashMap<>();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) {
                multipart(buf.toByteArray(), ct, q, files);
            } else {
                q.putAll(parse(new String(buf.toByteArray(), StandardCharsets.UTF_8)));
            }
            synchronized (this) {
                Object r = route(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), q, files,
                        ex.getRequestHeaders().getFirst("X-EventAccess-Token"));
                if (r instanceof Integer) {
                    code = (Integer) r;
                    out = new byte[0];
                } else if (r instanceof byte[]) {
                    out = (byte[]) r;
                    type = "image/png";
                } else {
                    out = r.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private Object route(String method, String path, Map<String, String> q, Map<String, byte[]> files, String token) {
        for (int i = 0; i < ROUTES.length; i++) {
            Matcher m = patterns[i].matcher(path);
            if (!ROUTES[i][1].equals(method) || !m.matches()) continue;
            String name = ROUTES[i][0];
            String id = m.groupCount() > 0 ? decode(m.group(m.groupCount())) : null;
            String t = q.get("TenantId");
            if (t != null && !t.equals(tenant)) return fail("Unknown tenant", false);
            JsonObject me = token == null ? null : userById(tokens.get(token));
            if (me == null && !OPEN.contains(name)) return 401;
            String[] query = ROUTES[i][2].split("\\?");
            String login = query.length > 1 ? q.get(query[1].replace("=", "")) : null;
            return call(name, id, login, q, files, me);
        }
        return 404;
    }

    private Object call(String name, String id, String login, Map<String, String> f, Map<String, byte[]> files, JsonObject me) {
        switch (name) {
            case "checkLogin":
                return ok(userByLogin(login) != null);
            case "login": {
                JsonObject u = userByLogin(f.get("Login"));
                if (u == null) return fail("User not found", null);
                if (str(u, "Password") == null || !str(u, "Password").equals(f.get("Password"))) {
                    return fail("Invalid password", null);
                }
                return ok(session(u));
            }
            case "loginSocial": {
                JsonObject u = userByLogin(f.get("SocialEmail"));
                if (u == null) return fail("User not found", null);
                u.addProperty("SocialId", f.get("SocialId"));
                u.addProperty("SocialType", f.get("Type"));
                return ok(session(u));
            }
            case "socialRegister":
                if (userByLogin(f.get("SocialEmail")) != null) return fail("E-mail already registered", false);
                JsonObject s = newUser(f.get("SocialEmail"), f.get("SocialName"));
                s.addProperty("SocialId", f.get("SocialId"));
                s.addProperty("SocialType", f.get("Type"));
                s.addProperty("ProfileUrl", f.get("ProfileUrl"));
                s.addProperty("PictureUrl", f.get("PictureUrl"));
                return ok(true);
            case "register": {
                if (userByLogin(f.get("Login")) != null) return fail("E-mail already registered", false);
                JsonObject u = newUser(f.get("Login"), f.get("Name"));
                for (String k : new String[]{"Email", "Code", "Password", "Company", "Profession", "Type", "About"}) {
                    u.addProperty(k, f.get(k));
                }
                return ok(true);
            }
            case "authorization": {
                if (userByLogin(f.get("Email")) != null) return fail("E-mail already registered", false);
                JsonObject a = new JsonObject();
                for (String k : new String[]{"Login", "Email", "Name"}) a.addProperty(k, f.get(k));
                authorizations.add(a);
                System.out.println("[backend] access requested: " + a);
                return ok(true);
            }
            case "requestCode": {
                JsonObject u = userByLogin(login);
                if (u == null) return fail("E-mail not found", null);
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(login.toLowerCase(), code);
                System.out.println("[backend] reset code for " + login + ": " + code);
                return ok("A code was sent to " + login);
            }
            case "changeWithToken": {
                JsonObject u = userByLogin(f.get("Login"));
                String code = f.get("Login") == null ? null : codes.get(f.get("Login").toLowerCase());
                if (u == null || code == null || !code.equals(f.get("TokenPassword"))) return fail("Invalid code", null);
                codes.remove(f.get("Login").toLowerCase());
                u.addProperty("Password", f.get("NewPassword"));
                u.addProperty("ChangePassword", false);
                return ok("Password changed");
            }
            case "changePassword": {
                JsonObject u = userByLogin(f.get("Login"));
                if (u == null || str(u, "Password") == null || !str(u, "Password").equals(f.get("OldPassword"))) {
                    return fail("Current password is wrong", false);
                }
                u.addProperty("Password", f.get("NewPassword"));
                u.addProperty("ChangePassword", false);
                return ok(true);
            }
            case "registerDevice": {
                JsonObject d = new JsonObject();
                d.addProperty("UserId", str(me, "UserId"));
                d.addProperty("NotificationToken", f.get("NotificationToken"));
                d.addProperty("Platform", f.get("Platform"));
                devices.put(f.get("DeviceId"), d);
                return ok(true);
            }
            case "events": {
                JsonArray a = new JsonArray();
                for (String e : events.keySet()) {
                    if (event(e, me) == null) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("EventId", e);
                    a.add(o);
                }
                return ok(a);
            }
            case "picture":
            case "image":
                Map<String, byte[]> m = name.equals("image") ? images : pictures;
                return m.containsKey(id) ? m.get(id) : 404;
            case "map":
            case "img": {
                if (name.equals("img") && !named.contains(HOST + "/img/" + id)) return 404;
                String[] size = name.equals("map") ? id.replace(".png", "").split("x") : new String[]{"320", "180"};
                int w = Integer.parseInt(size[0]), h = Integer.parseInt(size[1]);
                BufferedImage plain = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                int[] fill = new int[w * h];
                // a map stays light under the floor plan's marks; other pictures are dark enough for white text
                Arrays.fill(fill, name.equals("map") ? 0xEEEEEE : 0x546E7A);
                plain.setRGB(0, 0, w, h, fill, 0, w);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                try {
                    ImageIO.write(plain, "png", png);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                return png.toByteArray();
            }
        }
        if (BY_EVENT.contains(name)) {
            id = name.equals("postPhoto") ? f.get("eventid") : name.equals("postText") ? f.get("EventId")
                    : name.startsWith("agenda") ? f.get("eventId") : id;
            if (id == null || event(id, me) == null) return fail("Event not found", null);
        }
        String userId = str(me, "UserId");
        switch (name) {
            case "eventInfo": {
                JsonObject info = obj(events.getAsJsonObject(id), "info").deepCopy();
                info.addProperty("EventId", id);
                String modified = str(info, "ModifiedDate");
                String last = f.get("lastUpdate");
                if (last != null && modified != null && modified.compareTo(last) <= 0) {
                    info.add("FloorPlan", null);
                }
                for (JsonElement e : arr(info, "FloorPlan")) {
                    JsonElement g = e.getAsJsonObject().get("GenericData");
                    if (g != null && !g.isJsonPrimitive() && !g.isJsonNull()) e.getAsJsonObject().addProperty("GenericData", g.toString());
                }
                return ok(info);
            }
            case "notifications": {
                JsonArray a = new JsonArray();
                for (JsonElement e : arr(events.getAsJsonObject(id), "notifications")) {
                    JsonObject n = e.getAsJsonObject().deepCopy();
                    n.addProperty("EventId", id);
                    a.add(n);
                }
                return ok(a);
            }
            case "participants": {
                JsonArray a = new JsonArray();
                for (JsonObject u : users) {
                    if (event(id, u) == null) continue;
                    JsonObject p = new JsonObject();
                    for (String k : new String[]{"UserId", "Name", "Email", "Company", "Profession", "Color"}) {
                        if (u.has(k)) p.add(k, u.get(k));
                    }
                    a.add(p);
                }
                return ok(a);
            }
            case "streaming":
                return ok(arr(events.getAsJsonObject(id), "streams"));
            case "scheduling":
                return ok(arr(events.getAsJsonObject(id), "scheduling"));
            case "reserve":
            case "queue": {
                JsonObject s = schedules.get(f.get("ScheduleId"));
                if (s == null) return fail("Schedule not found", null);
                JsonObject mine = scheduled(s, userId);
                boolean full = s.get("UserCount").getAsInt() >= s.get("Limit").getAsInt();
                boolean queue = name.equals("queue");
                if (mine != null && (queue || mine.get("Type").getAsInt() == 1)) return fail("You are already on this time", s);
                if (queue && !s.get("hasQueue").getAsBoolean()) return fail("This time has no waiting list", s);
                if (!queue && full) return fail("This time is full", s);
                if (mine == null) {
                    mine = new JsonObject();
                    mine.addProperty("UserId", userId);
                    mine.addProperty("ExhibitorId", "");
                    mine.addProperty("ParticipantId", "");
                    mine.addProperty("ScheduleId", str(s, "ScheduleId"));
                    s.getAsJsonArray("Scheduleds").add(mine);
                }
                mine.addProperty("Type", full ? 2 : 1);
                for (String k : new String[]{"InvitedEmails", "Subject", "SubjectId"}) {
                    if (f.get(k) != null) mine.addProperty(k, f.get(k));
                }
                recount(s);
                return ok(s);
            }
            case "cancelReservation": {
                JsonObject s = schedules.get(id);
                JsonObject mine = s == null ? null : scheduled(s, userId);
                if (mine == null) return fail("No reservation found", false);
                s.getAsJsonArray("Scheduleds").remove(mine);
                JsonObject next = scheduled(s, null);
                if (mine.get("Type").getAsInt() == 1 && next != null) next.addProperty("Type", 1);
                recount(s);
                return ok(true);
            }
            case "feed": {
                List<JsonObject> list = new ArrayList<>();
                String last = f.get("lastUpdate");
                for (JsonObject p : publications.values()) {
                    if (id.equals(str(p, "EventId")) && (last == null || str(p, "UpdateDate").compareTo(last) > 0)
                            && (bool(p, "IsApproved") || userId.equals(str(p, "UserId")) || bool(me, "IsAdmin"))) {
                        list.add(p);
                    }
                }
                list.sort((a, b) -> str(a, "UpdateDate").compareTo(str(b, "UpdateDate")));
                JsonArray a = new JsonArray();
                for (JsonObject p : list) {
                    JsonObject o = p.deepCopy();
                    named(o);
                    for (String k : new String[]{"Comments", "Likes"}) {
                        for (JsonElement c : o.getAsJsonArray(k)) named(c.getAsJsonObject());
                    }
                    a.add(o);
                }
                return ok(a);
            }
            case "deletePublication": {
                JsonObject p = publications.get(id);
                if (p == null) return fail("Publication not found", false);
                if (!userId.equals(str(p, "UserId")) && !bool(me, "IsAdmin")) return fail("Not allowed", false);
                p.addProperty("Deleted", true);
                touch(p);
                return ok(true);
            }
            case "like": {
                JsonObject p = publications.get(f.get("PublicationId"));
                if (p == null) return fail("Publication not found", false);
                JsonObject l = byUser(p.getAsJsonArray("Likes"), userId);
                if (l == null) {
                    l = new JsonObject();
                    l.addProperty("PublicationId", str(p, "PublicationId"));
                    l.addProperty("UserId", userId);
                    p.getAsJsonArray("Likes").add(l);
                }
                l.addProperty("Date", f.get("Date"));
                l.addProperty("IsLiked", Boolean.parseBoolean(f.get("IsLiked")));
                touch(p);
                return ok(true);
            }
            case "comment": {
                JsonObject p = publications.get(f.get("PublicationId"));
                if (p == null) return fail("Publication not found", null);
                JsonObject c = null;
                for (JsonElement e : p.getAsJsonArray("Comments")) {
                    JsonObject x = e.getAsJsonObject();
                    if (Objects.equals(str(x, "PublicationCommentId"), f.get("PublicationCommentId")) && userId.equals(str(x, "UserId"))) c = x;
                }
                if (c == null) {
                    c = new JsonObject();
                    c.addProperty("PublicationCommentId", newId());
                    c.addProperty("PublicationId", str(p, "PublicationId"));
                    c.addProperty("UserId", userId);
                    c.addProperty("Date", f.get("Date"));
                    c.addProperty("IsApproved", bool(obj(events.getAsJsonObject(str(p, "EventId")), "info"), "AutoApproveComments"));
                    p.getAsJsonArray("Comments").add(c);
                }
                if (f.get("Text") != null) c.addProperty("Text", f.get("Text"));
                c.addProperty("Deleted", Boolean.parseBoolean(f.get("Deleted")));
                touch(p);
                return ok(str(c, "PublicationCommentId"));
            }
            case "postPhoto":
            case "postText": {
                JsonObject p = publications.get(f.get("PublicationId"));
                if (p == null || !userId.equals(str(p, "UserId"))) {
                    p = new JsonObject();
                    p.addProperty("PublicationId", newId());
                    p.addProperty("EventId", id);
                    p.addProperty("UserId", userId);
                    p.addProperty("Date", date());
                    p.addProperty("Deleted", false);
                    p.add("Comments", new JsonArray());
                    p.add("Likes", new JsonArray());
                    publications.put(str(p, "PublicationId"), p);
                }
                String pid = str(p, "PublicationId");
                p.addProperty("Type", name.equals("postPhoto") ? 0 : Integer.parseInt(f.get("Type")));
                for (String k : new String[]{"Text", "LinkTitle", "LinkDescription", "LinkUrl", "Url", "Thumb"}) {
                    if (f.containsKey(k)) p.addProperty(k, f.get(k));
                }
                if (files.containsKey("Data")) {
                    images.put(pid, files.get("Data"));
                    p.addProperty("Url", HOST + "/api/Publications/Image/" + pid);
                    p.addProperty("Thumb", HOST + "/api/Publications/Image/" + pid);
                }
                JsonObject info = obj(events.getAsJsonObject(id), "info");
                if (bool(info, p.get("Type").getAsInt() == 2 ? "AutoApprovePublicationText" : "AutoApprovePublicationPhoto")) {
                    p.addProperty("IsApproved", true);
                    p.addProperty("ApprovedDate", str(p, "Date"));
                }
                touch(p);
                return ok(pid);
            }
            case "moderate": {
                JsonObject p = publications.get(f.get("PublicationId"));
                if (p == null || !bool(me, "IsAdmin")) return fail("Not allowed", false);
                p.addProperty("IsApproved", Boolean.parseBoolean(f.get("IsApproved")));
                p.addProperty("ApprovedDate", date());
                touch(p);
                return ok(true);
            }
            case "uploadProfile":
                if (!files.containsKey("Data")) return fail("No file", false);
                pictures.put(userId, files.get("Data"));
                return ok(true);
            case "updateUser": {
                Map<String, Object> m = new HashMap<>();
                for (String k : new String[]{"Name", "Company", "Profession", "Type", "About", "Phone"}) {
                    if (f.get(k) == null) continue;
                    me.addProperty(k, f.get(k));
                    m.put(k.toLowerCase(), k.equals("Type") ? Arrays.asList(f.get(k).split(",")) : f.get(k));
                }
                firebase("profiles/" + tenant + "/" + userId).updateChildren(m);
                return ok(true);
            }
            case "agendaAdd":
            case "agendaRemove": {
                String item = f.get("itemId"), content = f.get("contentId");
                JsonObject a = null;
                for (JsonObject x : agenda) {
                    if (userId.equals(str(x, "UserId")) && id.equals(str(x, "EventId")) && item.equals(str(x, "ItemId"))) a = x;
                }
                Map<String, Object> cal = new HashMap<>();
                if (name.equals("agendaAdd")) {
                    if (a == null) {
                        a = new JsonObject();
                        a.addProperty("UserId", userId);
                        a.addProperty("EventId", id);
                        a.addProperty("ItemId", item);
                        agenda.add(a);
                    }
                    a.addProperty("ContentId", content);
                    cal.put("type", f.get("Type"));
                    cal.put("contentId", content);
                } else if (a != null) {
                    agenda.remove(a);
                }
                List<String> queue = new ArrayList<>();
                for (JsonObject x : agenda) {
                    if (item.equals(str(x, "ItemId")) && content.equals(str(x, "ContentId"))) queue.add(str(x, "UserId"));
                }
                firebase("contentDataCalendar/" + tenant + "/" + id + "/" + userId + "/" + item).setValue(cal);
                firebase(content + "/items/" + item + "/queue").setValue(queue);
                return ok(true);
            }
        }
        return 404;
    }

    private JsonObject session(JsonObject u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, str(u, "UserId"));
        JsonObject info = new JsonObject();
        for (String k : new String[]{"UserId", "Name", "Email", "Company", "Profession"}) info.addProperty(k, str(u, k));
        info.addProperty("IsAdmin", bool(u, "IsAdmin"));
        info.addProperty("ChangePassword", bool(u, "ChangePassword"));
        JsonObject r = new JsonObject();
        r.add("User", info);
        r.addProperty("Token", token);
        r.addProperty("FBToken", "fb-" + token);
        return r;
    }

    private JsonObject newUser(String login, String name) {
        JsonObject u = new JsonObject();
        u.addProperty("UserId", newId());
        u.addProperty("Login", login);
        u.addProperty("Email", login);
        u.addProperty("Name", name);
        users.add(u);
        return u;
    }

    private JsonObject userByLogin(String login) {
        for (JsonObject u : users) {
            if (login != null && (login.equalsIgnoreCase(str(u, "Login")) || login.equalsIgnoreCase(str(u, "Email")))) return u;
        }
        return null;
    }

    private JsonObject userById(String id) {
        for (JsonObject u : users) {
            if (str(u, "UserId").equals(id)) return u;
        }
        return null;
    }

    private JsonObject event(String id, JsonObject user) {
        JsonArray allowed = user.has("Events") ? user.getAsJsonArray("Events") : null;
        if (!events.has(id) || (allowed != null && !allowed.contains(new JsonPrimitive(id)))) return null;
        return events.getAsJsonObject(id);
    }

    private void named(JsonObject o) {
        JsonObject u = userById(str(o, "UserId"));
        if (u != null) o.addProperty("UserName", str(u, "Name"));
    }

    private static JsonObject scheduled(JsonObject s, String userId) {
        for (JsonElement e : s.getAsJsonArray("Scheduleds")) {
            JsonObject x = e.getAsJsonObject();
            if (userId == null ? x.get("Type").getAsInt() == 2 : userId.equals(str(x, "UserId"))) return x;
        }
        return null;
    }

    private static void recount(JsonObject s) {
        int n = 0;
        for (JsonElement e : s.getAsJsonArray("Scheduleds")) {
            if (e.getAsJsonObject().get("Type").getAsInt() == 1) n++;
        }
        s.addProperty("UserCount", n);
    }

    private static JsonObject byUser(JsonArray a, String userId) {
        for (JsonElement e : a) {
            if (userId.equals(str(e.getAsJsonObject(), "UserId"))) return e.getAsJsonObject();
        }
        return null;
    }

    private void touch(JsonObject p) {
        lastStamp = Math.max(new Date().getTime(), lastStamp + 1);
        p.addProperty("UpdateDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date(lastStamp)));
    }

    private static String date() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    private static String newId() {
        return UUID.randomUUID().toString();
    }

    private static com.google.firebase.database.DatabaseReference firebase(String path) {
        return FirebaseDatabase.getInstance(FirebaseApp.getInstance(FIREBASE_APP)).getReference().child(path);
    }

    private static JsonObject ok(Object result) {
        return envelope("", 0, result);
    }

    private static JsonObject fail(String message, Object result) {
        return envelope(message, 1, result);
    }

    private static JsonObject envelope(String message, int status, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("ErrorMessage", message);
        o.addProperty("Status", status);
        if (result instanceof JsonElement) o.add("Result", (JsonElement) result);
        else if (result instanceof Boolean) o.addProperty("Result", (Boolean) result);
        else o.addProperty("Result", (String) result);
        return o;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static JsonObject obj(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
    }

    private static JsonArray arr(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i));
            if (!m.containsKey(k)) m.put(k, i < 0 ? null : decode(pair.substring(i + 1)));
        }
        return m;
    }

    private static void multipart(byte[] body, String contentType, Map<String, String> form, Map<String, byte[]> files) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile(" name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            byte[] data = part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) files.put(m.group(1), data);
            else form.put(m.group(1), new String(data, StandardCharsets.UTF_8));
        }
    }
}
