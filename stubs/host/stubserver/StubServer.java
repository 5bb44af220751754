// Stand-in for the app's outside servers: its backend (https://backend.example/api/com-callavel-music/base/:
// log, search, playlistDetails, autocomplete, source, plus the art images the catalog points at and the song
// files) and the two geolocation services (https://ip-api.com/json, https://ipapi.co/json/).
// With -Dmusic.server=http://127.0.0.1:PORT the app requests https://HOST/PATH as http://127.0.0.1:PORT/HOST/PATH,
// so this server routes on "/HOST/PATH". Its data is the catalog file named by the system property
// music.catalog (default stubs/catalog.json, relative to the working directory).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    static final String API = "/backend.example/api/com-callavel-music/base/";
    static final String ART = "/backend.example/art/";
    static final String FILES = "/backend.example/files/";
    static final int PAGE_SIZE = 5;
    static final int MAX_SUGGESTIONS = 5;
    /** A 1x1 transparent PNG, served for every art image. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, JsonObject> songs = new LinkedHashMap<>();
    private final Map<String, JsonObject> playlists = new LinkedHashMap<>();
    private final JsonObject logContent;
    private final String countryCode;
    private final HttpServer server;
    private final ExecutorService pool;

    private StubServer(JsonObject catalog, int port) throws IOException {
        for (JsonElement song : catalog.getAsJsonArray("songs")) {
            songs.put(song.getAsJsonObject().get("id").getAsString(), song.getAsJsonObject());
        }
        for (JsonElement playlist : catalog.getAsJsonArray("playlists")) {
            JsonObject p = playlist.getAsJsonObject();
            for (JsonElement id : p.getAsJsonArray("songs")) {
                song(id.getAsString());
            }
            playlists.put(p.get("id").getAsString(), p);
        }
        countryCode = catalog.get("countryCode").getAsString();
        logContent = catalog.getAsJsonObject("log").deepCopy();
        logContent.add("home", expandFeed(catalog.getAsJsonArray("home")));
        logContent.add("discover", expandFeed(catalog.getAsJsonArray("discover")));

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the catalog of -Dmusic.catalog. */
    public static StubServer start(int port) throws IOException {
        Path path = Paths.get(System.getProperty("music.catalog", "stubs/catalog.json"));
        if (!Files.isRegularFile(path)) {
            throw new IOException("no catalog at " + path.toAbsolutePath() + " (set -Dmusic.catalog=PATH)");
        }
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return new StubServer(new JsonParser().parse(reader).getAsJsonObject(), port);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("StubServer listening on http://127.0.0.1:" + server.port());
    }

    // ---- catalog ----

    private JsonObject song(String id) {
        JsonObject song = songs.get(id);
        if (song == null) {
            throw new IllegalStateException("catalog names an unknown song: " + id);
        }
        return song;
    }

    private JsonObject playlistCard(String id) {
        JsonObject playlist = playlists.get(id);
        if (playlist == null) {
            throw new IllegalStateException("catalog names an unknown playlist: " + id);
        }
        JsonObject card = playlist.deepCopy();
        card.remove("songs");
        return card;
    }

    /** Cards of type 5, 6 and 7 name playlists and songs by id; the others are served as written. */
    private JsonArray expandFeed(JsonArray layout) {
        JsonArray cards = new JsonArray();
        for (JsonElement element : layout) {
            JsonObject entry = element.getAsJsonObject();
            int type = entry.get("type").getAsInt();
            JsonObject fields;
            if (type == 5) {
                fields = playlistCard(entry.get("playlist").getAsString());
            } else if (type == 6) {
                JsonArray content = new JsonArray();
                for (JsonElement id : entry.getAsJsonArray("playlists")) {
                    content.add(playlistCard(id.getAsString()));
                }
                fields = new JsonObject();
                fields.add("content", content);
            } else if (type == 7) {
                fields = song(entry.get("song").getAsString());
            } else {
                fields = entry;
            }
            JsonObject card = new JsonObject();
            card.addProperty("type", type);
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                if (!field.getKey().equals("type")) {
                    card.add(field.getKey(), field.getValue().deepCopy());
                }
            }
            cards.add(card);
        }
        return cards;
    }

    // ---- routes ----

    private Reply route(String method, URI uri) throws UnsupportedEncodingException {
        String path = uri.getRawPath();
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Map<String, String> query = params(uri.getRawQuery());
        switch (method + " " + path) {
            case "POST " + API + "log":
                return ok(logContent);
            case "GET " + API + "search":
                return search(query.get("q"), query.get("next"));
            case "GET " + API + "playlistDetails":
                return playlistDetails(query.get("id"));
            case "GET " + API + "autocomplete":
                return autocomplete(query.get("q"));
            case "GET " + API + "source":
                return source(query.get("id"));
            case "GET /ip-api.com/json": {
                JsonObject json = new JsonObject();
                json.addProperty("countryCode", countryCode);
                return Reply.json(200, json);
            }
            case "GET /ipapi.co/json": {
                JsonObject json = new JsonObject();
                json.addProperty("country_code", countryCode);
                return Reply.json(200, json);
            }
            default:
                if (method.equals("GET") && path.startsWith(ART) && path.endsWith(".png")) {
                    return new Reply(200, "image/png", PNG);
                }
                if (method.equals("GET") && path.startsWith(FILES)) {
                    return new Reply(200, path.endsWith(".mp4") ? "video/mp4" : "audio/mpeg", new byte[1024]);
                }
                return Reply.json(404, failure("not found: " + method + " " + path));
        }
    }

    private Reply search(String q, String next) {
        if (q == null || q.trim().isEmpty()) {
            return Reply.json(200, failure("query is missing"));
        }
        int offset;
        try {
            offset = next == null ? 0 : Integer.parseInt(next);
        } catch (NumberFormatException e) {
            offset = -1;
        }
        if (offset < 0) {
            return Reply.json(200, failure("bad page token: " + next));
        }
        String needle = q.trim().toLowerCase(Locale.ROOT);
        JsonArray page = new JsonArray();
        int matches = 0;
        for (JsonObject song : songs.values()) {
            String title = song.get("title").getAsString().toLowerCase(Locale.ROOT);
            String channel = song.get("channelTitle").getAsString().toLowerCase(Locale.ROOT);
            if (title.contains(needle) || channel.contains(needle)) {
                if (matches >= offset && matches < offset + PAGE_SIZE) {
                    page.add(song.deepCopy());
                }
                matches++;
            }
        }
        JsonObject content = new JsonObject();
        content.addProperty("query", q);
        if (offset + PAGE_SIZE < matches) {
            content.addProperty("next", String.valueOf(offset + PAGE_SIZE));
        }
        content.add("songs", page);
        return ok(content);
    }

    private Reply playlistDetails(String id) {
        JsonObject playlist = id == null ? null : playlists.get(id);
        if (playlist == null) {
            return Reply.json(200, failure("unknown playlist: " + id));
        }
        JsonArray list = new JsonArray();
        for (JsonElement songId : playlist.getAsJsonArray("songs")) {
            list.add(song(songId.getAsString()).deepCopy());
        }
        JsonObject content = new JsonObject();
        content.addProperty("query", id);
        content.add("songs", list);
        return ok(content);
    }

    private Reply autocomplete(String q) {
        if (q == null || q.trim().isEmpty()) {
            return Reply.json(200, failure("query is missing"));
        }
        String needle = q.trim().toLowerCase(Locale.ROOT);
        JsonArray suggestions = new JsonArray();
        for (JsonObject song : songs.values()) {
            String title = song.get("title").getAsString();
            if (suggestions.size() < MAX_SUGGESTIONS && title.toLowerCase(Locale.ROOT).contains(needle)) {
                suggestions.add(title);
            }
        }
        JsonObject content = new JsonObject();
        content.addProperty("query", q);
        content.add("suggestions", suggestions);
        return ok(content);
    }

    /** A catalog song's audio and video links, pointing at files this server serves. */
    private Reply source(String id) {
        if (id == null || !songs.containsKey(id)) {
            return Reply.json(200, failure("unknown song: " + id));
        }
        String base = "http://127.0.0.1:" + port() + FILES + id;
        JsonObject content = new JsonObject();
        content.add("audio", link("audio", base + ".mp3"));
        content.add("video", link("360p", base + ".mp4"));
        return ok(content);
    }

    private static JsonArray link(String title, String source) {
        JsonObject link = new JsonObject();
        link.addProperty("title", title);
        link.addProperty("source", source);
        JsonArray links = new JsonArray();
        links.add(link);
        return links;
    }

    private static Reply ok(JsonObject content) {
        JsonObject json = new JsonObject();
        json.addProperty("success", true);
        json.addProperty("message", "");
        json.add("content", content);
        return Reply.json(200, json);
    }

    private static JsonObject failure(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("success", false);
        json.addProperty("message", message);
        return json;
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange exchange) {
        try {
            Reply reply;
            try {
                drain(exchange.getRequestBody());
                reply = route(exchange.getRequestMethod(), exchange.getRequestURI());
            } catch (Exception e) {
                reply = Reply.json(500, failure("server error: " + e));
            }
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            exchange.close();
        }
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buffer = new byte[4096];
        while (in.read(buffer) != -1) {
            // the log form is accepted as sent; nothing else has a body
        }
    }

    /** Decodes "a=1&b=x%20y" (a query string or a form body); the first value of a name wins. */
    static Map<String, String> params(String raw) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.putIfAbsent(name, value);
        }
        return params;
    }

    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonObject json) {
            return new Reply(status, "application/json; charset=utf-8",
                    GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }
    }
}
