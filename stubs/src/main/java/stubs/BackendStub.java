// Stand-in for the backend API (https://tvservice.example/) that the app calls; runs on 127.0.0.1 for tests and the README start command.
//
// Every answer is computed from the request and the data file (stubs/data.json, or the path in
// the system property ptv.stub.data). Logins, devices and device info live in memory only.
// YouTube's search (youtube/v3/) and the chat websocket (ws/chat/) are YouTubeStub and ChatStub.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class BackendStub extends Dispatcher {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    private static final DateTimeFormatter HHMM = DateTimeFormatter.ofPattern("HH:mm");
    private static final String MOVIES_PATH = "9d497c696043fa2-f1d460fefb1db55/api/v1/movies/";
    /** Known API paths and their HTTP method. */
    private static final Map<String, String> ROUTES = Map.ofEntries(
            Map.entry("api/v1/ptv/login/users/", "POST"), Map.entry("api/v1/register/", "POST"),
            Map.entry("api/v1/ptv/validate-session/users/", "POST"),
            Map.entry("api/v1/ptv/update-device-info/users/", "POST"),
            Map.entry("api/v1/user_profile/", "GET"), Map.entry("api/v1/tv_page/", "GET"),
            Map.entry("api/v1/best_channels/", "GET"), Map.entry("api/v1/channels/", "GET"),
            Map.entry("api/v1/epgprogram/", "GET"), Map.entry(MOVIES_PATH, "GET"),
            Map.entry("api/v1/search_movies/", "GET"), Map.entry("api/v1/home_movies/", "GET"),
            Map.entry("api/v1/action/", "GET"), Map.entry("api/v1/music/", "GET"));
    /** Endpoints closed to users without active payments. */
    private static final Set<String> PAID = Set.of("api/v1/tv_page/", "api/v1/best_channels/",
            "api/v1/channels/", "api/v1/epgprogram/", MOVIES_PATH, "api/v1/search_movies/");

    private final JsonObject data;
    private final Clock clock;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> media = new HashSet<>();                           // "streams/.." and "img/.." named in the data
    private final Map<String, String> tokens = new HashMap<>();                  // auth token -> username
    private final Map<String, LinkedHashSet<String>> active = new HashMap<>();   // username -> device ids, oldest first
    private final Map<String, Set<String>> dropped = new HashMap<>();            // username -> devices dropped by the limit
    private final Map<String, String> deviceInfo = new HashMap<>();              // username -> last update-device-info body
    private final YouTubeStub youtube;
    private final ChatStub chat;

    /** Reads the data file named by -Dptv.stub.data, else stubs/data.json in the working directory. */
    public BackendStub() throws IOException {
        this(Path.of(System.getProperty("ptv.stub.data", "stubs/data.json")), Clock.systemUTC());
    }

    /** Reads the given data file; the clock drives EPG times. */
    private BackendStub(Path dataFile, Clock clock) throws IOException {
        this.data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        this.clock = clock;
        this.youtube = new YouTubeStub(data.getAsJsonArray("youtube"));
        this.chat = new ChatStub(data.getAsJsonObject("chat"), clock);
        collectMedia(data);
    }

    /** The last body the user sent to update-device-info, or null. */
    public synchronized String deviceInfo(String username) {
        return deviceInfo.get(username);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        try {
            return route(request);
        } catch (RuntimeException e) {
            return json(500, obj("detail", "Stub error: " + e));
        }
    }

    private MockResponse route(RecordedRequest req) {
        HttpUrl url = req.getRequestUrl();
        String hostHeader = req.getHeader("Host");
        HttpUrl host = hostHeader == null ? null : HttpUrl.parse(url.scheme() + "://" + hostHeader + "/");
        if (host != null) url = url.newBuilder().host(host.host()).port(host.port()).build(); // as the client addressed us
        String path = url.encodedPath().substring(1);
        String base = url.resolve("/").toString();          // scheme://host:port/ of this request
        if (req.getMethod().equals("GET") && media.contains(path)) return media(path);
        // Stand-ins for ipinfo.io/org (the caller's network) and httpbin's stream-bytes/<n> (speed test).
        if (path.equals("org")) return new MockResponse().setBody(
                (req.getRequestUrl().host().startsWith("127.") || req.getRequestUrl().host().equals("localhost")
                        ? "AS0 Loopback" : "AS0 Local network") + "\n");
        // The whole requested count of random bytes is sent in one body, up to eight digits'
        // worth. httpbin's stream-bytes caps the count at 100 KB.
        if (path.startsWith("stream-bytes/") && path.substring(13).matches("\\d{1,8}")) {
            byte[] bytes = new byte[Integer.parseInt(path.substring(13))];
            random.nextBytes(bytes);
            return new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new Buffer().write(bytes));
        }
        // YouTube's search and the chat websocket, whose token must be one this stand-in issued.
        if (path.equals("youtube/v3/search") && req.getMethod().equals("GET")) return youtube.search(base, url);
        if (path.equals("ws/chat/")) {
            String chatUser = tokens.get(String.valueOf(url.queryParameter("token")));
            return chatUser == null ? json(403, obj("detail", "Invalid token.")) : chat.connect(chatUser);
        }
        String method = ROUTES.get(path);
        if (method == null) return json(404, obj("detail", "Not found."));
        if (!method.equals(req.getMethod()))
            return json(405, obj("detail", "Method \"" + req.getMethod() + "\" not allowed."));
        JsonObject body = null;
        String raw = req.getBody().readUtf8();
        if (method.equals("POST")) {
            try {
                body = JsonParser.parseString(raw).getAsJsonObject();
            } catch (RuntimeException e) {
                return json(400, obj("error", "Body must be a JSON object"));
            }
        }
        if (path.equals("api/v1/ptv/login/users/")) return login(body);
        if (path.equals("api/v1/register/")) return register(body);

        // Everything else needs "Authorization: Token <token>".
        String auth = req.getHeader("Authorization");
        String username = auth != null && auth.startsWith("Token ") ? tokens.get(auth.substring(6).trim()) : null;
        if (username == null) return json(401, obj("detail", "Authentication credentials were not provided."));
        JsonObject user = user(username);
        if (PAID.contains(path) && !user.get("has_active_payments").getAsBoolean())
            return json(403, obj("detail", "User has no active payments"));

        switch (path) {
            case "api/v1/ptv/validate-session/users/": return validateSession(username, body);
            case "api/v1/ptv/update-device-info/users/":
                deviceInfo.put(username, raw);
                return json(200, new JsonObject());
            case "api/v1/user_profile/": return json(200, obj("user_profile", profile(user)));
            case "api/v1/tv_page/": return json(200, obj("entries_dict", tvPage(base, url.queryParameter("query"))));
            case "api/v1/best_channels/": return json(200, obj("best", channels(base, true)));
            case "api/v1/channels/": return json(200, obj("best", channels(base, false)));
            case "api/v1/epgprogram/": return json(200, epg(url.queryParameter("channel")));
            case MOVIES_PATH: return moviePage(base, url);
            case "api/v1/search_movies/": return json(200, search(base, url.queryParameter("query")));
            case "api/v1/home_movies/": return json(200, obj("new", homeMovies(base)));
            case "api/v1/action/": return json(200, obj("actions", absolute(base, data.get("actions"))));
            default: return json(200, obj("music", music(base)));   // api/v1/music/
        }
    }

    // ---- account and devices ----

    private MockResponse login(JsonObject body) {
        for (String field : List.of("username", "password", "device_id"))
            if (str(body, field) == null) return json(400, obj("error", field + " is required"));
        String username = str(body, "username"), deviceId = str(body, "device_id");
        JsonObject user = user(username);
        if (user == null || !str(user, "password").equals(str(body, "password")))
            return json(400, obj("error", "Invalid username or password"));

        // Register the device; past max_devices the oldest other device loses its session.
        LinkedHashSet<String> devices = active.computeIfAbsent(username, k -> new LinkedHashSet<>());
        Set<String> gone = dropped.computeIfAbsent(username, k -> new HashSet<>());
        devices.remove(deviceId);
        while (!devices.isEmpty() && devices.size() >= user.get("max_devices").getAsInt()) {
            String oldest = devices.iterator().next();
            devices.remove(oldest);
            gone.add(oldest);
        }
        devices.add(deviceId);
        gone.remove(deviceId);

        String token = randomHex(20);
        tokens.put(token, username);
        JsonObject out = obj("auth_token", token);
        out.add("user_id", user.get("id"));
        out.addProperty("session_token", randomHex(16));
        out.add("subscription_expiry", user.get("subscription_expiry"));
        out.add("max_devices", user.get("max_devices"));
        out.addProperty("current_devices", devices.size());
        out.addProperty("username", username);
        return json(200, out);
    }

    /** Stand-in for the register endpoint (https://service.example/api/v1/register/): a new user, not yet paid. */
    private MockResponse register(JsonObject body) {
        for (String field : List.of("name", "last_name", "phone_number", "username", "password"))
            if (str(body, field) == null || str(body, field).isEmpty()) return json(400, obj("error", field + " is required"));
        if (user(str(body, "username")) != null)
            return json(400, obj("error", "A user with that username already exists."));
        for (JsonElement u : data.getAsJsonArray("users"))
            if (str(body, "phone_number").equals(str(u.getAsJsonObject(), "telephone")))
                return json(400, obj("error", "The user with this phone already exists."));
        JsonObject user = new JsonObject();
        user.addProperty("id", data.getAsJsonArray("users").size() + 1);
        for (String[] f : new String[][] {{"username", "username"}, {"password", "password"},
                {"first_name", "name"}, {"telephone", "phone_number"}, {"address", "address"}})
            user.addProperty(f[0], str(body, f[1]));
        user.addProperty("has_active_payments", false);
        user.addProperty("max_devices", 1);
        user.addProperty("tariff", str(body, "payment_option"));
        user.addProperty("visibility_chat", "GONE");
        data.getAsJsonArray("users").add(user);
        return json(201, obj("message", "Registration completed"));
    }

    private MockResponse validateSession(String username, JsonObject body) {
        String deviceId = str(body, "device_id");
        if (deviceId == null) return json(400, obj("detail", "device_id is required"));
        if (active.getOrDefault(username, new LinkedHashSet<>()).contains(deviceId))
            return json(200, obj("detail", "Session is valid"));
        if (dropped.getOrDefault(username, Set.of()).contains(deviceId))
            return json(409, obj("detail", "Session was taken over by another device"));
        return json(403, obj("detail", "Session is not valid"));
    }

    private JsonObject profile(JsonObject user) {
        JsonObject p = new JsonObject();
        p.add("user", obj("username", str(user, "username")));
        for (String f : List.of("first_name", "telephone", "address", "tariff", "has_active_payments",
                "visibility_chat", "support", "personal_website"))
            p.add(f, user.has(f) ? user.get(f) : JsonNull.INSTANCE);
        return p;
    }

    // ---- channels and EPG ----

    private JsonArray tvPage(String base, String query) {
        JsonArray out = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("tv_categories")) {
            JsonObject cat = c.getAsJsonObject();
            JsonArray chans = new JsonArray();
            for (JsonElement ch : cat.getAsJsonArray("channels"))
                if (query == null || contains(str(ch.getAsJsonObject(), "title"), query))
                    chans.add(channel(base, ch.getAsJsonObject()));
            if (query != null && chans.isEmpty()) continue;         // a search drops empty categories
            JsonObject o = new JsonObject();
            o.add("id", cat.get("id"));
            o.add("title", cat.get("title"));
            o.add("channels", chans);
            out.add(o);
        }
        return out;
    }

    private JsonArray channels(String base, boolean bestOnly) {
        JsonArray out = new JsonArray();
        for (JsonObject ch : allChannels())
            if (!bestOnly || (ch.has("best") && ch.get("best").getAsBoolean())) out.add(channel(base, ch));
        return out;
    }

    private JsonObject channel(String base, JsonObject ch) {
        JsonObject o = new JsonObject();
        for (String f : List.of("id", "title", "img", "url", "number", "locked")) o.add(f, ch.get(f));
        o = absolute(base, o).getAsJsonObject();
        Instant now = clock.instant();
        List<Slot> slots = schedule(ch, now, now.plusSeconds(1));
        if (slots.isEmpty()) {
            o.add("now_playing", JsonNull.INSTANCE);
            return o;
        }
        Slot cur = slots.get(0);
        Slot next = schedule(ch, cur.end, cur.end.plusSeconds(1)).get(0);
        long length = cur.end.getEpochSecond() - cur.start.getEpochSecond();
        JsonObject np = obj("title", str(cur.program, "title"));
        np.add("description", cur.program.get("description"));
        np.addProperty("start", HHMM.format(cur.start.atOffset(ZoneOffset.UTC)));
        np.addProperty("stop", HHMM.format(cur.end.atOffset(ZoneOffset.UTC)));
        np.addProperty("progress", (int) ((now.getEpochSecond() - cur.start.getEpochSecond()) * 100 / length));
        np.addProperty("next_program_title", str(next.program, "title"));
        o.add("now_playing", np);
        return o;
    }

    private JsonObject epg(String title) {
        JsonArray results = new JsonArray();
        Instant now = clock.instant();
        JsonObject ch = allChannels().stream()
                .filter(c -> str(c, "title").equalsIgnoreCase(String.valueOf(title))).findFirst().orElse(null);
        if (ch != null) {
            for (Slot s : schedule(ch, now.minusSeconds(3 * 3600), now.plusSeconds(6 * 3600))) {
                JsonObject p = new JsonObject();
                p.addProperty("id", Math.abs((str(ch, "title") + s.start).hashCode()));
                p.add("channel", ch.get("title"));
                p.add("title", s.program.get("title"));
                p.addProperty("start_time", ISO.format(s.start.atOffset(ZoneOffset.UTC)));
                p.addProperty("end_time", ISO.format(s.end.atOffset(ZoneOffset.UTC)));
                p.add("description", s.program.get("description"));
                p.add("duration", s.program.get("minutes"));
                p.add("catchup_url", JsonNull.INSTANCE);
                p.addProperty("is_live", !s.start.isAfter(now) && s.end.isAfter(now));
                p.addProperty("is_future", s.start.isAfter(now));
                p.addProperty("is_catchup_available", false);
                results.add(p);
            }
        }
        JsonObject out = obj("results", results);
        out.addProperty("server_time", ISO.format(now.atOffset(ZoneOffset.UTC)));
        return out;
    }

    /** One program placed in time. */
    private record Slot(JsonObject program, Instant start, Instant end) {}

    /**
     * The channel's programs laid end to end, over and over, from today's 00:00 UTC (and backwards
     * from it, so early-morning windows are filled); returns the slots overlapping [from, to).
     */
    private List<Slot> schedule(JsonObject ch, Instant from, Instant to) {
        List<Slot> out = new ArrayList<>();
        JsonArray progs = ch.has("epg") ? ch.getAsJsonArray("epg") : new JsonArray();
        long cycle = 0;
        for (JsonElement p : progs) cycle += p.getAsJsonObject().get("minutes").getAsLong() * 60;
        if (cycle <= 0) return out;
        long midnight = LocalDate.now(clock.withZone(ZoneOffset.UTC)).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        long t = midnight + Math.floorDiv(from.getEpochSecond() - midnight, cycle) * cycle;
        for (int i = 0; t < to.getEpochSecond(); i = (i + 1) % progs.size()) {
            JsonObject p = progs.get(i).getAsJsonObject();
            long end = t + p.get("minutes").getAsLong() * 60;
            if (end > from.getEpochSecond()) out.add(new Slot(p, Instant.ofEpochSecond(t), Instant.ofEpochSecond(end)));
            t = end;
        }
        return out;
    }

    // ---- movies ----

    private MockResponse moviePage(String base, HttpUrl url) {
        int categoryId, limit, offset;
        try {
            categoryId = Integer.parseInt(String.valueOf(url.queryParameter("category_id")));
            limit = url.queryParameter("limit") == null ? 10 : Math.max(1, Integer.parseInt(url.queryParameter("limit")));
            offset = url.queryParameter("offset") == null ? 0 : Math.max(0, Integer.parseInt(url.queryParameter("offset")));
        } catch (NumberFormatException e) {
            return json(400, obj("detail", "category_id, limit and offset must be integers"));
        }
        JsonArray all = new JsonArray();
        for (JsonObject cat : movieCategories())
            if (cat.get("id").getAsInt() == categoryId) all = cat.getAsJsonArray("movies");
        JsonArray results = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) results.add(absolute(base, all.get(i)));
        JsonObject out = new JsonObject();
        out.addProperty("count", all.size());
        out.addProperty("next", offset + limit >= all.size() ? null : pageUrl(url, limit, offset + limit));
        out.addProperty("previous", offset == 0 ? null : pageUrl(url, limit, Math.max(0, offset - limit)));
        out.add("results", results);
        return json(200, out);
    }

    private static String pageUrl(HttpUrl url, int limit, int offset) {
        return url.newBuilder().setQueryParameter("limit", String.valueOf(limit))
                .setQueryParameter("offset", String.valueOf(offset)).build().toString();
    }

    private JsonObject search(String base, String query) {
        JsonArray items = new JsonArray();
        for (JsonObject cat : movieCategories())
            for (JsonElement m : cat.getAsJsonArray("movies"))
                if (contains(str(m.getAsJsonObject(), "title"), query == null ? "" : query)) items.add(absolute(base, m));
        JsonObject out = obj("type", "movies");
        out.add("items", items);
        return out;
    }

    private JsonArray homeMovies(String base) {
        JsonArray out = new JsonArray();
        for (JsonObject cat : movieCategories()) {
            List<JsonElement> movies = new ArrayList<>(cat.getAsJsonArray("movies").asList());
            movies.sort(Comparator.comparingInt((JsonElement m) -> m.getAsJsonObject().get("year").getAsInt()).reversed());
            JsonArray newest = new JsonArray();
            movies.stream().limit(5).forEach(m -> newest.add(absolute(base, m)));
            JsonObject o = obj("title", str(cat, "title"));
            o.add("movies", newest);
            out.add(o);
        }
        return out;
    }

    // ---- music ----

    private JsonArray music(String base) {
        JsonArray out = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("music")) {
            JsonArray songs = new JsonArray();
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("music")) {
                JsonObject song = s.getAsJsonObject();
                int sec = song.get("seconds").getAsInt();
                JsonObject o = obj("id", song.get("id").getAsString());
                o.add("title", song.get("title"));
                o.add("artist", song.get("artist"));
                o.addProperty("duration", String.format(Locale.ROOT, "%d:%02d", sec / 60, sec % 60));
                o.add("url", absolute(base, song.get("url")));
                songs.add(o);
            }
            JsonObject cat = obj("title", str(c.getAsJsonObject(), "title"));
            cat.add("music", songs);
            out.add(cat);
        }
        return out;
    }

    // ---- streams and images ----

    private MockResponse media(String path) {
        if (path.startsWith("img/")) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG));
        }
        String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n"
                + "#EXTINF:10.0,\n" + path.substring(path.lastIndexOf('/') + 1).replace(".m3u8", "") + "-0.ts\n"
                + "#EXT-X-ENDLIST\n";
        return new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl").setBody(playlist);
    }

    /** A 1x1 opaque grey PNG: signature, IHDR, IDAT (zlib of one filter byte + one grey byte), IEND. */
    private static final byte[] PNG = png();

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(1).putInt(1).put((byte) 8).put((byte) 0).array());
        Deflater deflater = new Deflater();
        deflater.setInput(new byte[] {0, (byte) 0x80});
        deflater.finish();
        byte[] buf = new byte[64];
        int n = deflater.deflate(buf);
        chunk(out, "IDAT", Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt(body.length).array());
        out.writeBytes(typeBytes);
        out.writeBytes(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- helpers ----

    private JsonObject user(String username) {
        for (JsonElement u : data.getAsJsonArray("users"))
            if (str(u.getAsJsonObject(), "username").equals(username)) return u.getAsJsonObject();
        return null;
    }

    private List<JsonObject> allChannels() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("tv_categories"))
            for (JsonElement ch : c.getAsJsonObject().getAsJsonArray("channels")) out.add(ch.getAsJsonObject());
        return out;
    }

    private List<JsonObject> movieCategories() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("movie_categories")) out.add(c.getAsJsonObject());
        return out;
    }

    /** A deep copy where every "streams/..." or "img/..." string is made absolute against base. */
    private static JsonElement absolute(String base, JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && isMedia(e.getAsString()))
            return new JsonPrimitive(base + e.getAsString());
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(absolute(base, x)));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(en -> o.add(en.getKey(), absolute(base, en.getValue())));
            return o;
        }
        return e;
    }

    private void collectMedia(JsonElement e) {
        if (e.isJsonPrimitive() && isMedia(e.getAsString())) media.add(e.getAsString());
        else if (e.isJsonArray()) e.getAsJsonArray().forEach(this::collectMedia);
        else if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(en -> collectMedia(en.getValue()));
    }

    private static boolean isMedia(String s) {
        return s.startsWith("streams/") || s.startsWith("img/");
    }

    private static boolean contains(String text, String query) {
        return text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return o;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json").setBody(GSON.toJson(body));
    }
}
