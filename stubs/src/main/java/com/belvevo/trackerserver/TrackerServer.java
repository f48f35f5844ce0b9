// Stand-in for the tracker server the app talks to (TedTrackURL.SERVER_ADRESS + "api/v1/...") and for the host
// that serves the voice clips (TableUrl.RECORD_HOST + record_url) and answers address searches (TableUrl.GEOCODE_HOST
// + "/maps/api/geocode/json") from the data file's places. A small HTTP server on this machine (JDK
// com.sun.net.httpserver) loads users, devices and device history from a JSON data file, keeps them in memory and
// builds every answer from that state and from what the app sent before. The real server also talks to the GPS
// devices; here a device "answers" on later polls (upgrade progress, recording packets, a moving device's position).
package com.belvevo.trackerserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class TrackerServer {
    private static final int PAGE = 20;
    private static final int UPGRADE_POLLS = 4;
    private static final int PACKETS = 42, PACKET_STEP = 14, CLIP_SECONDS = 5;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Set<String> BOOL_PARAMS = Set.of("guard", "locked", "chargingInsertion", "moveSwitch", "accSwitch");
    private static final Set<String> INT_PARAMS = Set.of("workState", "alarm_shake", "alarm_low_batt", "alarm_sos",
            "alarm_remove", "report_type", "distance_report", "time_report", "shake_sensitivity_level", "revive_time");
    private static final Set<String> COMMANDS = Set.of("locate", "restart", "shutdown", "lock", "unlock", "upgrade", "voice_record");
    private static final String[] DEVICE_TEXT = {"device_name", "driver_name", "plate_number", "vehicle_model",
            "vehicleNumber", "companyName", "note", "phone1", "phone2"};

    private record Raw(int status, String type, byte[] data) { }

    private final HttpServer server;
    private final ExecutorService pool;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();        // login token -> user name
    private final Map<String, String[]> steps = new HashMap<>();       // step token -> {"register"|"reset", phone}
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final Map<String, List<JsonObject>> positions = new HashMap<>(), trips = new HashMap<>(), clips = new HashMap<>();
    private final List<JsonObject> alarms = new ArrayList<>(), commandLogs = new ArrayList<>(), fences = new ArrayList<>();
    private JsonObject alarmTypes, modes, simCards, places;
    private JsonArray firmware;
    private int nextId = 1;

    private TrackerServer(int port, String dataFile) throws IOException {
        String text;
        if (dataFile != null) {
            text = Files.readString(Path.of(dataFile));
        } else {
            try (InputStream in = TrackerServer.class.getResourceAsStream("/tracker-data.json")) {
                text = new String(in.readAllBytes(), UTF_8);
            }
        }
        load(JsonParser.parseString(text).getAsJsonObject(), now());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "tracker-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) with the given data file, or the bundled one when null. */
    public static TrackerServer start(int port, String dataFileOrNull) throws IOException {
        TrackerServer s = new TrackerServer(port, dataFileOrNull);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for TedTrackURL.SERVER_ADRESS, e.g. "http://127.0.0.1:8080/tracker/". */
    public String getServerAddress() {
        return "http://127.0.0.1:" + getPort() + "/tracker/";
    }

    /** The value for TableUrl.RECORD_HOST (record_url starts with "/") and TableUrl.GEOCODE_HOST, e.g. "http://127.0.0.1:8080". */
    public String getRecordHost() {
        return "http://127.0.0.1:" + getPort();
    }

    /** A copy of a user's record as kept here (profile, push_info, devices), or null; for checks no endpoint answers. */
    public synchronized JsonObject user(String name) {
        JsonObject u = users.get(name);
        return u == null ? null : u.deepCopy();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        TrackerServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
        System.out.println("Tracker server stand-in: " + s.getServerAddress() + "  (voice clips: " + s.getRecordHost() + ")");
    }

    // ---- loading ----

    private void load(JsonObject d, long now) {
        alarmTypes = d.getAsJsonObject("alarm_types");
        modes = d.getAsJsonObject("modes");
        simCards = d.getAsJsonObject("sim_cards");
        places = d.getAsJsonObject("places");
        firmware = d.getAsJsonArray("firmware");
        for (JsonElement e : d.getAsJsonArray("users")) {
            users.put(str(e.getAsJsonObject(), "name"), e.getAsJsonObject());
        }
        for (JsonElement e : d.getAsJsonArray("devices")) {
            JsonObject dv = e.getAsJsonObject();
            for (String k : List.of("last_seen", "last_locate", "store_silent_time")) shift(dv, k, now);
            if (!dv.has("params")) dv.add("params", new JsonObject());
            JsonObject p = dv.getAsJsonObject("params");
            shift(p, "revice_date", now);
            if (!p.has("sos_numbers")) p.add("sos_numbers", GSON.toJsonTree(List.of("", "", "")));
            dv.addProperty("_record_flag", 1);
            dv.addProperty("_record_packet", 0);
            devices.put(dv.get("device_code").getAsString(), dv);
        }
        for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("positions").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement p : e.getValue().getAsJsonArray()) {
                JsonArray a = p.getAsJsonArray();
                list.add(pos(at(a.get(0), now), a.get(1).getAsDouble(), a.get(2).getAsDouble(), a.get(3).getAsDouble(), a.get(4).getAsInt()));
            }
            list.sort(Comparator.comparingLong(o -> o.get("timestamp").getAsLong()));
            positions.put(e.getKey(), list);
            JsonObject dv = devices.get(e.getKey()), last = list.isEmpty() ? null : list.get(list.size() - 1);
            if (dv != null && last != null) {
                for (String k : List.of("latitude", "longitude", "locate_way")) dv.add(k, last.get(k));
                dv.add("last_locate", last.get("timestamp"));
            }
        }
        for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("trips").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement t : e.getValue().getAsJsonArray()) {
                JsonObject trip = t.getAsJsonObject();
                shift(trip, "start_time", now);
                shift(trip, "end_time", now);
                list.add(trip);
            }
            trips.put(e.getKey(), list);
        }
        for (JsonElement e : d.getAsJsonArray("alarms")) alarms.add(timed(e.getAsJsonObject(), now));
        for (JsonElement e : d.getAsJsonArray("command_logs")) commandLogs.add(timed(e.getAsJsonObject(), now));
        for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("voice_records").entrySet()) {
            for (JsonElement c : e.getValue().getAsJsonArray()) {
                JsonObject clip = c.getAsJsonObject();
                addClip(e.getKey(), clip.get("record_id").getAsInt(), at(clip.get("t"), now), clip.get("seconds").getAsInt());
            }
        }
        for (JsonElement e : d.getAsJsonArray("fences")) {
            fences.add(e.getAsJsonObject());
            nextId = Math.max(nextId, e.getAsJsonObject().get("id").getAsInt() + 1);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Data-file times: negative = seconds before load, 0 = never, otherwise an absolute Unix time. */
    private static long at(JsonElement e, long now) {
        long v = e.getAsLong();
        return v < 0 ? now + v : v;
    }

    private static void shift(JsonObject o, String key, long now) {
        if (o.has(key)) o.addProperty(key, at(o.get(key), now));
    }

    private static JsonObject timed(JsonObject o, long now) {
        o.addProperty("timestamp", at(o.remove("t"), now));
        return o;
    }

    private static JsonObject pos(long t, double lat, double lon, double speed, int way) {
        JsonObject p = new JsonObject();
        p.addProperty("latitude", lat);
        p.addProperty("longitude", lon);
        p.addProperty("locate_way", way);
        p.addProperty("timestamp", t);
        p.addProperty("speed", speed);
        p.addProperty("moving", speed > 0);
        p.addProperty("gps_signal", way == 1 ? 9 : 0);
        p.addProperty("signal", way == 2 ? -85 : -70);
        p.addProperty("isTunnel", 0);
        return p;
    }

    private void addClip(String imei, int id, long time, int seconds) {
        JsonObject c = new JsonObject();
        c.addProperty("record_id", id);
        c.addProperty("record_url", "/records/" + imei + "/" + id + ".wav");
        c.addProperty("timestamp", time);
        c.addProperty("_seconds", seconds);
        clips.computeIfAbsent(imei, k -> new ArrayList<>()).add(c);
        nextId = Math.max(nextId, id + 1);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            Object out;
            synchronized (this) {
                try {
                    out = path.startsWith("/tracker/")
                            ? api(ex.getRequestMethod(), path.substring(9), query(ex.getRequestURI().getRawQuery()), body, ex.getRequestHeaders())
                            : path.equals("/maps/api/geocode/json") && ex.getRequestMethod().equals("GET")
                            ? geocode(query(ex.getRequestURI().getRawQuery()).getOrDefault("address", ""))
                            : clip(ex.getRequestMethod(), path);
                } catch (RuntimeException e) {
                    out = err(400);
                }
            }
            Raw raw = out instanceof Raw ? (Raw) out : new Raw(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(UTF_8));
            ex.getResponseHeaders().set("Content-Type", raw.type());
            ex.sendResponseHeaders(raw.status(), raw.data().length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(raw.data());
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;      // the app sends "...&&end_time=..."
            int i = kv.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return q;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("error", 0);
        return o;
    }

    private static JsonObject err(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        return o;
    }

    private static JsonObject json(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean truthy(JsonElement v) {
        JsonPrimitive p = v.getAsJsonPrimitive();
        return p.isBoolean() ? p.getAsBoolean() : p.isNumber() ? p.getAsDouble() != 0 : p.getAsString().equals("true") || p.getAsString().equals("1");
    }

    /** The two halves of "Authorization: Basic base64(a:b)", or null. */
    private static String[] basic(Headers h) {
        String v = h.getFirst("Authorization");
        if (v == null || !v.trim().startsWith("Basic ")) return null;
        try {
            String s = new String(Base64.getMimeDecoder().decode(v.trim().substring(6).trim()), UTF_8);
            int i = s.indexOf(':');
            return i < 0 ? new String[]{s, ""} : new String[]{s.substring(0, i), s.substring(i + 1)};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private String newToken(String user) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, user);
        return t;
    }

    private static JsonObject withToken(String token) {
        JsonObject o = ok();
        o.addProperty("token", token);
        return o;
    }

    private static JsonObject page(List<JsonObject> all, Map<String, String> q, String key) {
        Collections.reverse(all);                         // newest first, later entries first on equal times
        all.sort(Comparator.comparingLong((JsonObject o) -> o.get("timestamp").getAsLong()).reversed());
        int p = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        JsonArray arr = new JsonArray();
        for (long i = (long) (p - 1) * PAGE; i < Math.min(all.size(), (long) p * PAGE); i++) arr.add(all.get((int) i));
        JsonObject r = ok();
        r.addProperty("count", all.size());
        r.add(key, arr);
        return r;
    }

    // ---- API (paths under /tracker/) ----

    private Object api(String m, String path, Map<String, String> q, byte[] body, Headers h) {
        if (!path.startsWith("api/v1/")) return err(404);
        String[] s = Arrays.stream(path.substring(7).split("/")).filter(x -> !x.isEmpty()).toArray(String[]::new);
        String a = s.length > 0 ? s[0] : "";
        JsonObject in = json(body);
        String[] cred = basic(h);
        if (a.equals("login") && m.equals("POST")) return login(cred);
        if (a.equals("token") && m.equals("GET")) return smsLogin(cred);
        if ((a.equals("register") || a.equals("reset")) && m.equals("POST")) {
            return s.length == 1 ? accountStart(a, in) : accountFinish(a, s[1], in);
        }
        String name = cred == null ? null : tokens.get(cred[0]);
        JsonObject u = name == null ? null : users.get(name);
        if (u == null) return err(401);
        switch (a) {
            case "logout":
                if (!m.equals("POST")) break;
                tokens.remove(cred[0]);
                return ok();
            case "user":
                return s.length > 1 ? userApi(m, s, in, u, body, h) : err(404);
            case "devices":
                return devicesApi(m, s, q, in, u);
            case "device_info":
                return m.equals("POST") && s.length == 2 ? deviceInfo(owned(u, s[1]), in) : err(404);
            case "iot_adapter":
                if (s.length != 2 || !simCards.has(s[1])) return err(10001);
                JsonObject r = ok();
                r.add("iot_adapter_info", simCards.get(s[1]).deepCopy());
                return r;
            case "command_logs":
                Set<String> mine = imeis(u);
                return page(commandLogs.stream().filter(l -> mine.contains(l.get("device_code").getAsString()))
                        .collect(Collectors.toList()), q, "command_logs");
            default:
        }
        return err(404);
    }

    // ---- account ----

    private JsonObject login(String[] cred) {
        if (cred == null) return err(401);
        JsonObject u = users.get(cred[0]);
        if (u == null) return err(404);
        if (!str(u, "password").equalsIgnoreCase(cred[1])) return err(401);
        return withToken(newToken(cred[0]));
    }

    /** SMS login: "+cc_phone:code"; the SMS service is a stand-in too, any 4 to 6 digit code passes. */
    private JsonObject smsLogin(String[] cred) {
        if (cred == null || !cred[1].matches("\\d{4,6}")) return err(400);
        if (!users.containsKey(cred[0])) return err(404);
        return withToken(newToken(cred[0]));
    }

    private JsonObject accountStart(String kind, JsonObject in) {
        String phone = str(in, "phone");
        if (!phone.matches("\\+\\d{1,4}_\\d{4,15}") || !str(in, "verify_code").matches("\\d{4,6}")) return err(400);
        if (kind.equals("register") && users.containsKey(phone)) return err(403);
        if (kind.equals("reset") && !users.containsKey(phone)) return err(404);
        String step = UUID.randomUUID().toString().replace("-", "");
        steps.put(step, new String[]{kind, phone});
        return withToken(step);
    }

    private JsonObject accountFinish(String kind, String step, JsonObject in) {
        String[] st = steps.get(step);
        if (st == null || !st[0].equals(kind)) return err(404);
        String md5 = str(in, kind.equals("register") ? "password" : "new_password").toLowerCase();
        if (!md5.matches("[0-9a-f]{32}")) return err(400);
        steps.remove(step);
        if (kind.equals("reset")) {
            users.get(st[1]).addProperty("password", md5);
            tokens.values().removeIf(st[1]::equals);
            return ok();
        }
        JsonObject u = new JsonObject();
        u.addProperty("name", st[1]);
        u.addProperty("password", md5);
        u.addProperty("username", st[1].substring(st[1].indexOf('_') + 1));
        u.addProperty("gender", str(in, "gender").equals("female") ? "female" : "male");
        u.addProperty("id_card", str(in, "id_card"));
        u.add("devices", new JsonArray());
        users.put(st[1], u);
        return withToken(newToken(st[1]));
    }

    private Object userApi(String m, String[] s, JsonObject in, JsonObject u, byte[] body, Headers h) {
        String name = str(u, "name");
        switch (s[1]) {
            case "profile":
                if (m.equals("GET")) {
                    JsonObject r = ok();
                    for (String k : List.of("gender", "id_card", "username")) r.addProperty(k, str(u, k));
                    r.addProperty("phone", name);
                    return r;
                }
                if (!m.equals("POST")) break;
                if (in.has("gender") && !str(in, "gender").matches("male|female")) return err(400);
                boolean any = false;
                for (String k : List.of("username", "gender", "id_card")) {
                    if (in.has(k)) {
                        u.addProperty(k, str(in, k));
                        any = true;
                    }
                }
                return any ? ok() : err(400);
            case "avatar":
                if (m.equals("GET")) {
                    byte[] img = avatars.get(name);
                    if (img == null) return new Raw(200, "image/png", defaultAvatar(name));
                    return new Raw(200, img.length > 1 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8 ? "image/jpeg" : "image/png", img);
                }
                if (!m.equals("POST")) break;
                byte[] file = filePart(body, h.getFirst("Content-Type"));
                if (file == null || file.length == 0) return err(400);
                avatars.put(name, file);
                return ok();
            case "push_info":
                if (!m.equals("POST") || str(in, "token").isEmpty()) return err(400);
                u.add("push_info", in);
                return ok();
            case "fences":
                return fencesApi(m, s, in, u);
            default:
        }
        return err(404);
    }

    private static byte[] filePart(byte[] body, String contentType) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = "--" + contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        String s = new String(body, ISO_8859_1);
        for (int i = s.indexOf(boundary), next; i >= 0; i = next) {
            next = s.indexOf(boundary, i + boundary.length());
            if (next < 0) break;
            String part = s.substring(i + boundary.length(), next);
            int head = part.indexOf("\r\n\r\n");
            if (head >= 0 && part.substring(0, head).contains("name=\"file\"")) {
                String data = part.substring(head + 4);
                return (data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data).getBytes(ISO_8859_1);
            }
        }
        return null;
    }

    private static byte[] defaultAvatar(String name) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(30, 14, 36, 36);
        g.fillOval(14, 56, 68, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- fences ----

    private Object fencesApi(String m, String[] s, JsonObject in, JsonObject u) {
        String owner = str(u, "name");
        if (s.length == 2 && m.equals("GET")) {
            return fenceList(fences.stream().filter(f -> str(f, "owner").equals(owner)).collect(Collectors.toList()));
        }
        if (s.length == 2 && m.equals("POST")) {
            Object f = fence(in, u, nextId);
            if (f instanceof JsonObject && ((JsonObject) f).has("id")) {
                nextId++;
                fences.add((JsonObject) f);
                return ok();
            }
            return f;
        }
        if (s.length != 3) return err(404);
        JsonObject old = fences.stream().filter(f -> str(f, "owner").equals(owner) && str(f, "id").equals(s[2])).findFirst().orElse(null);
        if (old == null) return err(404);
        if (m.equals("DELETE")) {
            fences.remove(old);
            return ok();
        }
        if (!m.equals("PUT")) return err(404);
        Object f = fence(in, u, old.get("id").getAsInt());
        if (f instanceof JsonObject && ((JsonObject) f).has("id")) {
            fences.set(fences.indexOf(old), (JsonObject) f);
            return ok();
        }
        return f;
    }

    /** Builds a stored fence from the app's body, or returns an error answer. */
    private Object fence(JsonObject in, JsonObject u, int id) {
        JsonObject data = in.has("data") ? in.getAsJsonObject("data") : null;
        JsonObject c = data != null && data.has("center") ? data.getAsJsonObject("center") : null;
        if (c == null || !c.has("latitude") || !c.has("longitude") || !data.has("diameter") || data.get("diameter").getAsDouble() <= 0) {
            return err(400);
        }
        JsonArray devs = new JsonArray();
        Set<String> mine = imeis(u), seen = new HashSet<>();
        for (JsonElement e : in.has("devices") ? in.getAsJsonArray("devices") : new JsonArray()) {
            if (!mine.contains(e.getAsString())) return err(10001);
            if (seen.add(e.getAsString())) devs.add(e.getAsString());
        }
        JsonObject f = new JsonObject(), d = new JsonObject(), center = new JsonObject();
        f.addProperty("id", id);
        f.addProperty("owner", str(u, "name"));
        f.addProperty("name", str(in, "name"));
        f.addProperty("shape", in.has("shape") ? in.get("shape").getAsInt() : 0);
        f.addProperty("active", !in.has("active") || truthy(in.get("active")));
        f.addProperty("alarm_in", in.has("alarm_in") && truthy(in.get("alarm_in")));
        f.addProperty("alarm_out", in.has("alarm_out") && truthy(in.get("alarm_out")));
        f.add("devices", devs);
        center.addProperty("latitude", c.get("latitude").getAsDouble());
        center.addProperty("longitude", c.get("longitude").getAsDouble());
        d.addProperty("diameter", data.get("diameter").getAsDouble());
        d.add("center", center);
        f.add("data", d);
        return f;
    }

    private static JsonObject fenceList(List<JsonObject> list) {
        JsonArray arr = new JsonArray();
        for (JsonObject f : list) {
            JsonObject v = f.deepCopy();
            v.remove("owner");
            arr.add(v);
        }
        JsonObject r = ok();
        r.addProperty("count", arr.size());
        r.add("fences", arr);
        return r;
    }

    // ---- devices ----

    private Set<String> imeis(JsonObject u) {
        Set<String> set = new HashSet<>();
        for (JsonElement e : u.getAsJsonArray("devices")) set.add(e.getAsString());
        return set;
    }

    private JsonObject owned(JsonObject u, String imei) {
        return imeis(u).contains(imei) ? devices.get(imei) : null;
    }

    private static JsonObject params(JsonObject d) {
        return d.getAsJsonObject("params");
    }

    private static int num(JsonObject d, String key) {
        return d.has(key) ? d.get(key).getAsInt() : 0;
    }

    private static boolean online(JsonObject d) {
        return d.get("online").getAsBoolean();
    }

    private static String imei(JsonObject d) {
        return d.get("device_code").getAsString();
    }

    /** The device as the app reads it: its fields, the work state kept with its params, no internal keys. */
    private static JsonObject view(JsonObject d, JsonObject into) {
        for (Map.Entry<String, JsonElement> e : d.entrySet()) {
            if (!e.getKey().equals("params") && !e.getKey().startsWith("_")) into.add(e.getKey(), e.getValue().deepCopy());
        }
        for (String k : List.of("workState", "revive_time", "revice_date")) {
            if (params(d).has(k)) into.add(k, params(d).get(k).deepCopy());
        }
        return into;
    }

    private Object devicesApi(String m, String[] s, Map<String, String> q, JsonObject in, JsonObject u) {
        if (s.length == 1) {
            if (!m.equals("GET")) return err(404);
            JsonArray arr = new JsonArray();
            for (JsonElement e : u.getAsJsonArray("devices")) {
                if (devices.containsKey(e.getAsString())) arr.add(view(devices.get(e.getAsString()), new JsonObject()));
            }
            JsonObject r = ok();
            r.add("devices", arr);
            return r;
        }
        String b = s[1];
        if (b.equals("alarm_logs") && s.length == 2) return alarmPage(imeis(u), q);
        if (b.equals("querySureUpdateVersion") && s.length == 3) return versionInfo(Integer.parseInt(s[2]));
        if ((b.equals("chargingInsertion") || b.equals("queryUpgradeStatus")) && s.length == 3) {
            JsonObject d = owned(u, s[2]);
            if (d == null) return err(10001);
            if (b.equals("queryUpgradeStatus")) return upgradeStatus(d);
            if (!in.has("switch")) return err(400);
            int res = log(d, "chargingInsertion", in);
            if (res != 0) return err(res);
            params(d).addProperty("chargingInsertion", truthy(in.get("switch")));
            return ok();
        }
        if (s.length == 3 && s[2].equals("1") && m.equals("POST")) return bind(u, b);
        JsonObject d = owned(u, b);
        if (d == null) return err(10001);
        if (s.length == 2) {
            if (!m.equals("GET")) return err(404);
            poll(d);
            return view(d, ok());
        }
        String c = s[2];
        if (s.length == 4 && s[3].equals("params") && m.equals("GET")) return selectMode(d, c);
        switch (c + " " + m + " " + s.length) {
            case "unbind POST 3":
                u.getAsJsonArray("devices").remove(new JsonPrimitive(b));
                for (JsonObject f : fences) {
                    if (str(f, "owner").equals(str(u, "name"))) f.getAsJsonArray("devices").remove(new JsonPrimitive(b));
                }
                return ok();
            case "track GET 3":
                return track(b, Long.parseLong(q.get("start_time")), Long.parseLong(q.get("end_time")));
            case "routes GET 3":
                return routes(b);
            case "fences GET 3":
                return fenceList(fences.stream().filter(f -> str(f, "owner").equals(str(u, "name"))
                        && f.getAsJsonArray("devices").contains(new JsonPrimitive(b))).collect(Collectors.toList()));
            case "param GET 3":
                JsonObject r = ok();
                r.add("params", params(d).deepCopy());
                return r;
            case "param POST 3":
                return setParams(d, in);
            case "control POST 3":
                return control(d, in);
            case "modes GET 3":
                JsonObject mr = ok();
                mr.add("model_type", modes.has(str(d, "product")) ? modes.get(str(d, "product")).deepCopy() : new JsonArray());
                return mr;
            case "alarm_logs GET 3":
                return alarmPage(Set.of(b), q);
            case "record_packet GET 3":
                return recordPacket(d);
            case "voice_records GET 3":
                return page(clips.getOrDefault(b, new ArrayList<>()).stream().map(x -> {
                    JsonObject v = x.deepCopy();
                    v.remove("_seconds");
                    return v;
                }).collect(Collectors.toList()), q, "voice_records");
            case "voice_records DELETE 4":
                Set<String> ids = new HashSet<>(Arrays.asList(s[3].split(",")));
                List<JsonObject> list = clips.getOrDefault(b, new ArrayList<>());
                int before = list.size();
                list.removeIf(x -> ids.contains(str(x, "record_id")));
                return list.size() < before ? ok() : err(10001);
            default:
        }
        return err(404);
    }

    private JsonObject bind(JsonObject u, String imei) {
        if (!devices.containsKey(imei)) return err(10001);
        for (JsonObject other : users.values()) {
            if (imeis(other).contains(imei)) return err(10007);
        }
        u.getAsJsonArray("devices").add(imei);
        return ok();
    }

    private JsonObject deviceInfo(JsonObject d, JsonObject in) {
        if (d == null) return err(10001);
        if (in.has("device_type") && (in.get("device_type").getAsInt() < 0 || in.get("device_type").getAsInt() > 8)) return err(400);
        for (String k : DEVICE_TEXT) {
            if (in.has(k)) d.addProperty(k, str(in, k));
        }
        if (in.has("device_type")) d.addProperty("deviceType", in.get("device_type").getAsInt());
        return ok();
    }

    /** A single-device read: a moving online device reports a new fix, a running upgrade advances. */
    private void poll(JsonObject d) {
        long now = now();
        if (online(d) && d.get("moving").getAsBoolean()) {
            double dir = Math.toRadians(d.get("direction").getAsDouble());
            double lat = d.get("latitude").getAsDouble() + Math.cos(dir) * 0.00025;
            double lon = d.get("longitude").getAsDouble() + Math.sin(dir) * 0.00025 / Math.cos(Math.toRadians(lat));
            lat = Math.round(lat * 1e6) / 1e6;
            lon = Math.round(lon * 1e6) / 1e6;
            d.addProperty("latitude", lat);
            d.addProperty("longitude", lon);
            d.addProperty("locate_way", 1);
            d.addProperty("direction", (d.get("direction").getAsInt() + 7) % 360);
            d.addProperty("last_locate", now);
            d.addProperty("last_seen", now);
            List<JsonObject> list = positions.computeIfAbsent(imei(d), k -> new ArrayList<>());
            if (!list.isEmpty() && list.get(list.size() - 1).get("timestamp").getAsLong() >= now) list.remove(list.size() - 1);
            list.add(pos(now, lat, lon, d.get("speed").getAsDouble(), 1));
        }
        if (num(d, "upgrade_status") == 1) {
            d.addProperty("_upgrade_step", num(d, "_upgrade_step") + 1);
            if (num(d, "_upgrade_step") >= UPGRADE_POLLS) {
                d.addProperty("upgrade_status", 2);
                d.addProperty("version", num(d, "_upgrade_to"));
            }
        }
    }

    private JsonObject track(String imei, long start, long end) {
        JsonArray arr = new JsonArray();
        List<JsonObject> list = positions.getOrDefault(imei, List.of());
        for (int i = 0; i < list.size(); i++) {
            long t = list.get(i).get("timestamp").getAsLong();
            if (t < start || t > end) continue;
            JsonObject p = list.get(i).deepCopy();
            // how long a still device stayed: seconds until its next fix (0 while moving and for the last)
            p.addProperty("time_delay", i + 1 < list.size() && !p.get("moving").getAsBoolean() ? list.get(i + 1).get("timestamp").getAsLong() - t : 0);
            arr.add(p);
        }
        JsonObject r = ok();
        r.addProperty("count", arr.size());
        r.add("positions", arr);
        return r;
    }

    private JsonObject routes(String imei) {
        List<JsonObject> list = new ArrayList<>(trips.getOrDefault(imei, List.of()));
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get("start_time").getAsLong()).reversed());
        JsonArray arr = new JsonArray();
        for (JsonObject t : list) {
            JsonObject v = t.deepCopy();
            double km = 0;
            JsonObject prev = null;
            for (JsonObject p : positions.getOrDefault(imei, List.of())) {
                long ts = p.get("timestamp").getAsLong();
                if (ts < t.get("start_time").getAsLong() || ts > t.get("end_time").getAsLong()) continue;
                if (prev != null) km += km(prev, p);
                prev = p;
            }
            v.addProperty("distance", Math.round(km * 10) / 10.0);
            arr.add(v);
        }
        JsonObject r = ok();
        r.addProperty("count", arr.size());
        r.add("routes", arr);
        return r;
    }

    private static double km(JsonObject a, JsonObject b) {
        double la1 = Math.toRadians(a.get("latitude").getAsDouble()), la2 = Math.toRadians(b.get("latitude").getAsDouble());
        double dla = la2 - la1, dlo = Math.toRadians(b.get("longitude").getAsDouble() - a.get("longitude").getAsDouble());
        double h = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private JsonObject alarmPage(Set<String> imeis, Map<String, String> q) {
        Set<Integer> types = null;
        if (q.containsKey("types") && !q.get("types").isEmpty()) {
            types = new HashSet<>();
            for (String t : q.get("types").split(",")) {
                if (alarmTypes.has(t)) types.add(alarmTypes.get(t).getAsInt());
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : alarms) {
            String code = str(a, "device_code");
            if (!imeis.contains(code) || (types != null && !types.contains(a.get("type").getAsInt()))) continue;
            JsonObject v = a.deepCopy();
            v.addProperty("device_name", str(devices.get(code), "device_name"));
            list.add(v);
        }
        return page(list, q, "alarms");
    }

    // ---- commands ----

    /** Logs a command; a device that never reported (last_seen 0) cannot take it: 10006. */
    private int log(JsonObject d, String type, JsonObject data) {
        int result = d.get("last_seen").getAsLong() == 0 ? 10006 : 0;
        JsonObject l = new JsonObject();
        l.add("device_code", d.get("device_code"));
        l.addProperty("command_type", type);
        l.addProperty("command_data", GSON.toJson(data));
        l.addProperty("command_source", "android");
        l.addProperty("command_result", result);
        l.addProperty("online", online(d) ? 1 : 0);
        l.addProperty("timestamp", now());
        commandLogs.add(l);
        return result;
    }

    private JsonObject setParams(JsonObject d, JsonObject in) {
        if (in.size() == 0) return err(400);
        JsonObject merged = new JsonObject();
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            String k = e.getKey();
            JsonElement v = e.getValue();
            if (k.equals("password")) continue;   // the device's own password travels with some params
            if (BOOL_PARAMS.contains(k)) {
                v = new JsonPrimitive(truthy(v));
            } else if (INT_PARAMS.contains(k)) {
                v = new JsonPrimitive(v.getAsJsonPrimitive().isBoolean() ? (v.getAsBoolean() ? 1 : 0) : v.getAsInt());
            } else if (k.equals("revice_date")) {
                v = new JsonPrimitive(v.getAsLong());
            } else if (k.equals("sos_numbers")) {
                JsonArray nums = new JsonArray();
                for (JsonElement n : v.getAsJsonArray()) if (nums.size() < 3) nums.add(n.isJsonNull() ? "" : n.getAsString());
                while (nums.size() < 3) nums.add("");
                v = nums;
            }
            merged.add(k, v);
        }
        JsonObject logged = in.deepCopy();
        logged.remove("password");
        int res = log(d, "param", logged);
        if (res != 0) return err(res);
        for (Map.Entry<String, JsonElement> e : merged.entrySet()) params(d).add(e.getKey(), e.getValue());
        return ok();
    }

    private JsonObject selectMode(JsonObject d, String mode) {
        JsonArray list = modes.has(str(d, "product")) ? modes.getAsJsonArray(str(d, "product")) : new JsonArray();
        if (!list.contains(new JsonPrimitive(mode))) return err(400);
        JsonObject data = new JsonObject();
        data.addProperty("selective_work_mode", mode);
        int res = log(d, "work_mode", data);
        if (res != 0) return err(res);
        params(d).addProperty("selective_work_mode", mode);
        d.addProperty("work_mode", mode);
        return ok();
    }

    private JsonObject control(JsonObject d, JsonObject in) {
        String cmd = str(in, "command");
        if (!COMMANDS.contains(cmd)) return err(400);
        int target = -1;
        if (cmd.equals("upgrade") && num(d, "upgrade_status") != 1) {
            target = upgradeTarget(num(d, "version"));
            if (target < 0) return err(30001);
        }
        int res = log(d, cmd, in);
        if (res != 0) return err(res);
        boolean on = online(d);
        long now = now();
        switch (cmd) {
            case "lock":
            case "unlock":
                params(d).addProperty("locked", cmd.equals("lock"));
                break;
            case "locate":
                if (on) d.addProperty("last_locate", now);
                if (on) d.addProperty("last_seen", now);
                break;
            case "restart":
                if (on) d.addProperty("last_seen", now);
                break;
            case "shutdown":
                if (on) {
                    d.addProperty("online", false);
                    d.addProperty("moving", false);
                    d.addProperty("speed", 0);
                    d.addProperty("last_seen", now);
                }
                break;
            case "upgrade":
                if (target < 0) break;                    // already running
                d.addProperty("upgrade_status", on ? 1 : 4);
                d.addProperty("_upgrade_step", 0);
                d.addProperty("_upgrade_to", target);
                break;
            default:                                      // voice_record
                if (d.get("_record_flag").getAsInt() == 0) break;
                d.addProperty("_record_flag", on ? 0 : 2);
                d.addProperty("_record_packet", 0);
        }
        return ok();
    }

    /** The version an upgrade from `version` goes to: the newest one that accepts it, or -1. */
    private int upgradeTarget(int version) {
        int best = -1;
        for (JsonElement e : firmware) {
            JsonObject f = e.getAsJsonObject();
            if (num(f, "version") > version && num(f, "min_version") <= version) best = Math.max(best, num(f, "version"));
        }
        return best;
    }

    private JsonObject versionInfo(int version) {
        JsonObject newest = null;
        List<String> history = new ArrayList<>();
        for (JsonElement e : firmware) {
            JsonObject f = e.getAsJsonObject();
            if (num(f, "version") <= version) continue;
            history.add(num(f, "version") + ": " + str(f, "updateContent"));
            if (newest == null || num(f, "version") > num(newest, "version")) newest = f;
        }
        if (newest == null) return err(30001);
        JsonObject can = new JsonObject(), nv = new JsonObject(), r = ok();
        can.addProperty("tip", num(newest, "min_version") > version ? "needs version " + num(newest, "min_version") + " first" : "");
        can.addProperty("updateContent", String.join("\n", history));
        nv.addProperty("versoin", num(newest, "version"));
        nv.addProperty("updateContent", str(newest, "updateContent"));
        r.add("canUpdateVersionInfo", can);
        r.add("newVersion", nv);
        return r;
    }

    /** The last upgrade: 1 running, 2 done, 0 failed; a device never upgraded has no upgradeInfo. */
    private JsonObject upgradeStatus(JsonObject d) {
        poll(d);
        int st = num(d, "upgrade_status");
        JsonObject info = new JsonObject(), r = ok();
        if (st == 0) return r;
        info.addProperty("status", st == 1 || st == 2 ? st : 0);
        info.addProperty("progress", st == 2 ? 1.0 : st == 1 ? (double) num(d, "_upgrade_step") / UPGRADE_POLLS : 0.0);
        r.add("upgradeInfo", info);
        return r;
    }

    /** Each poll of a running recording brings PACKET_STEP more packets; after PACKETS the clip is stored. */
    private JsonObject recordPacket(JsonObject d) {
        int flag = d.get("_record_flag").getAsInt(), packet = d.get("_record_packet").getAsInt();
        if (flag == 0) {
            packet += PACKET_STEP;
            if (packet > PACKETS) {
                addClip(imei(d), nextId, now(), CLIP_SECONDS);
                flag = 1;
                packet = 0;
            }
            d.addProperty("_record_flag", flag);
            d.addProperty("_record_packet", packet);
        } else if (flag == 2) {
            d.addProperty("_record_flag", 1);             // a failure is reported once
        }
        JsonObject r = ok();
        r.addProperty("record_flag", flag);
        r.addProperty("record_packet", packet);
        return r;
    }

    // ---- geocoding host ----

    /** The geocoding service (TableUrl.GEOCODE_HOST): the data file's place of that name, or no result. */
    private JsonObject geocode(String address) {
        // Unlike the public geocoding web service whose path and result shape this copies, this
        // answer does not match free-form addresses: it finds only an exact, case-sensitive key
        // among the data file's places. It ignores every query parameter except address, including
        // the API key that service requires. It also leaves out the top-level status field, such
        // as OK or ZERO_RESULTS, that the service always sends. Each result holds only
        // geometry.location, and no match gives an empty results array.
        JsonObject place = places.getAsJsonObject(address), r = new JsonObject();
        JsonArray results = new JsonArray();
        if (place != null) {
            results.add(GSON.toJsonTree(Map.of("geometry", Map.of("location", Map.of("lat", place.get("latitude"), "lng", place.get("longitude"))))));
        }
        r.add("results", results);
        return r;
    }

    // ---- voice-clip host ----

    private Object clip(String method, String path) {
        if (method.equals("GET")) {
            for (List<JsonObject> list : clips.values()) {
                for (JsonObject c : list) {
                    if (str(c, "record_url").equals(path)) return new Raw(200, "audio/wav", wav(num(c, "_seconds"), 300 + 40 * (num(c, "record_id") % 10)));
                }
            }
        }
        return new Raw(404, "application/json; charset=utf-8", GSON.toJson(err(404)).getBytes(UTF_8));
    }

    /** A tone as 8 kHz 8-bit mono PCM WAV. */
    private static byte[] wav(int seconds, int hz) {
        int rate = 8000, n = rate * Math.max(1, seconds);
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(ISO_8859_1)).putInt(36 + n).put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(ISO_8859_1)).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / rate)));
        return b.array();
    }
}
