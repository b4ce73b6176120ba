// Stand-in for Google Drive's API v3 server (www.googleapis.com/drive/v3 and /upload/drive/v3), for the real
// google-api-services-drive client: an HTTP server on 127.0.0.1 with folders and files, their content kept in a
// local folder. Only what the app calls: files.list (q on parents, name, trashed and mimeType; spaces; orderBy;
// pageSize), files.create (metadata only, or with content by the client's resumable upload), files.update (name),
// files.get with alt=media. Requests need a bearer token.
// The app's client reaches it when the system property cuadraturnos.drive.server holds url() (read in
// http.TransportFactory); unset, the client talks to the real service.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Keeps its entries in memory only, while file content goes to the folder; nothing can be trashed
 * or deleted, unlike on the real service.
 */
public class DriveServer {

    /** The system property that points the app's Drive client at a stand-in server: its url(). */
    public static final String SETTING = "cuadraturnos.drive.server";

    public static final String FOLDER_MIME = "application/vnd.google-apps.folder";

    /** A file or folder as the server keeps it; the content of a file is the file named id in the folder. */
    public static class Entry {
        public String id;
        public String name;
        public String mimeType;
        public List<String> parents = new ArrayList<>();
        public long modified;
    }

    private final HttpServer server;
    private final File folder;
    private final Map<String, Entry> entries = new LinkedHashMap<>();
    private final Map<String, Entry> pendingUploads = new HashMap<>();
    private long lastModified;
    private int lastId;

    /** Serves on 127.0.0.1:port (0: any free port) and keeps the content in folder. */
    public DriveServer(File folder, int port) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The entries with this name, oldest first. */
    public synchronized List<Entry> find(String name) {
        List<Entry> found = new ArrayList<>();
        for (Entry e : entries.values()) {
            if (e.name.equals(name)) found.add(e);
        }
        return found;
    }

    /** The content of a file. */
    public File content(Entry e) {
        return new File(folder, e.id);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // Any non-empty bearer token passes; the real service checks the token and its scopes.
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() == 7) {
                error(ex, 401, "Request is missing required authentication credential.");
                return;
            }
            String method = ex.getRequestHeaders().containsKey("X-HTTP-Method-Override")
                    ? ex.getRequestHeaders().getFirst("X-HTTP-Method-Override") : ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] body = ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))
                    ? new GZIPInputStream(ex.getRequestBody()) : ex.getRequestBody()).readAllBytes();
            if (path.equals("/drive/v3/files") && method.equals("GET")) {
                list(ex, query);
            } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
                JsonObject meta = json(body);
                json(ex, 200, resource(create(string(meta, "name"), string(meta, "mimeType"), parents(meta))));
            } else if (path.equals("/upload/drive/v3/files") && "resumable".equals(query.get("uploadType"))) {
                upload(ex, method, query, body);
            } else if (path.startsWith("/drive/v3/files/") && method.equals("PATCH")) {
                // Only the name changes here; addParents, removeParents and the other metadata
                // that Drive's files.update accepts are ignored.
                Entry e = entries.get(path.substring("/drive/v3/files/".length()));
                if (e == null) {
                    error(ex, 404, "File not found: " + path.substring("/drive/v3/files/".length()) + ".");
                    return;
                }
                JsonObject meta = json(body);
                if (meta.has("name")) e.name = meta.get("name").getAsString();
                e.modified = nextModified();
                json(ex, 200, resource(e));
            } else if (path.startsWith("/drive/v3/files/") && method.equals("GET") && "media".equals(query.get("alt"))) {
                Entry e = entries.get(path.substring("/drive/v3/files/".length()));
                if (e == null || e.mimeType.equals(FOLDER_MIME)) {
                    error(ex, 404, "File not found: " + path.substring("/drive/v3/files/".length()) + ".");
                    return;
                }
                download(ex, Files.readAllBytes(content(e).toPath()));
            } else {
                error(ex, 400, "Not served by this stand-in: " + method + " " + ex.getRequestURI());
            }
        } catch (RuntimeException e) {
            error(ex, 400, "Invalid request: " + e);
        }
    }

    private void list(HttpExchange ex, Map<String, String> query) throws IOException {
        Predicate<Entry> q = query.containsKey("q") ? parseQuery(query.get("q")) : e -> true;
        List<String> spaces = Arrays.asList(query.getOrDefault("spaces", "drive").split(","));
        List<Entry> found = new ArrayList<>();
        for (Entry e : entries.values()) {
            String space = e.parents.contains("appDataFolder") ? "appDataFolder" : "drive";
            if (spaces.contains(space) && q.test(e)) found.add(e);
        }
        String orderBy = query.get("orderBy");
        if (orderBy != null) {
            // Only the first sort key is used, and only modifiedTime or name; Drive accepts a
            // comma-separated list of several keys.
            String[] order = orderBy.trim().split("\\s+");
            Comparator<Entry> c;
            if (order[0].equals("modifiedTime")) c = Comparator.comparingLong(e -> e.modified);
            else if (order[0].equals("name")) c = Comparator.comparing(e -> e.name);
            else throw new IllegalArgumentException("orderBy " + orderBy);
            found.sort(order.length > 1 && order[1].equals("desc") ? c.reversed() : c);
        }
        // pageSize only truncates: no nextPageToken is returned and pageToken is ignored, so the
        // later pages Drive would hand out never arrive.
        if (query.containsKey("pageSize")) {
            found = found.subList(0, Math.min(found.size(), Integer.parseInt(query.get("pageSize"))));
        }
        JsonArray files = new JsonArray();
        for (Entry e : found) files.add(resource(e));
        JsonObject list = new JsonObject();
        list.addProperty("kind", "drive#fileList");
        list.add("files", files);
        json(ex, 200, list);
    }

    /**
     * The client's resumable upload: POST with the metadata opens a session (its URL in Location), then PUT sends the
     * content with Content-Range, in one or more pieces; the file exists once the last byte has come.
     */
    private void upload(HttpExchange ex, String method, Map<String, String> query, byte[] body) throws IOException {
        if (method.equals("POST")) {
            JsonObject meta = json(body);
            Entry e = new Entry();
            e.name = string(meta, "name");
            e.mimeType = string(meta, "mimeType");
            e.parents = parents(meta);
            String uploadId = "u" + (++lastId);
            pendingUploads.put(uploadId, e);
            Files.write(new File(folder, uploadId).toPath(), new byte[0]);
            ex.getResponseHeaders().set("Location", url() + "/upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
            send(ex, 200, "application/json", new byte[0]);
            return;
        }
        String uploadId = query.get("upload_id");
        Entry pending = pendingUploads.get(uploadId);
        if (pending == null || !method.equals("PUT")) {
            error(ex, 404, "No upload session " + uploadId);
            return;
        }
        File part = new File(folder, uploadId);
        Files.write(part.toPath(), body, java.nio.file.StandardOpenOption.APPEND);
        Matcher range = Pattern.compile("bytes (?:(\\d+)-(\\d+)|\\*)/(\\d+|\\*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Range")));
        long total = range.matches() && !range.group(3).equals("*") ? Long.parseLong(range.group(3)) : -1;
        if (total >= 0 && part.length() >= total) {
            pendingUploads.remove(uploadId);
            Entry e = create(pending.name, pending.mimeType, pending.parents);
            Files.move(part.toPath(), content(e).toPath());
            json(ex, 200, resource(e));
        } else {
            if (part.length() > 0) ex.getResponseHeaders().set("Range", "bytes=0-" + (part.length() - 1));
            send(ex, 308, "text/plain", new byte[0]);
        }
    }

    private void download(HttpExchange ex, byte[] content) throws IOException {
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (!range.matches() || content.length == 0) {
            send(ex, 200, "application/octet-stream", content);
            return;
        }
        int from = Integer.parseInt(range.group(1));
        int to = range.group(2).isEmpty() ? content.length - 1 : Math.min(content.length - 1, Integer.parseInt(range.group(2)));
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + content.length);
        send(ex, 206, "application/octet-stream", Arrays.copyOfRange(content, from, to + 1));
    }

    private Entry create(String name, String mimeType, List<String> parents) {
        Entry e = new Entry();
        e.id = "id" + (++lastId) + Long.toHexString(System.nanoTime());
        e.name = name == null ? "Untitled" : name;
        e.mimeType = mimeType == null ? "application/octet-stream" : mimeType;
        e.parents = parents.isEmpty() ? new ArrayList<>(Arrays.asList("root")) : parents;
        e.modified = nextModified();
        entries.put(e.id, e);
        return e;
    }

    private long nextModified() {
        lastModified = Math.max(System.currentTimeMillis(), lastModified + 1);
        return lastModified;
    }

    /**
     * Drive's query language, as far as the app writes it: terms joined by "and", each one of
     * 'ID' in parents, name = 'X', trashed = true|false, mimeType = 'X', mimeType != 'X'.
     */
    static Predicate<Entry> parseQuery(String q) {
        // Drive's q also accepts or, not, contains, parentheses and more fields; anything else
        // fails here and comes back as a 400 Invalid Value.
        Pattern term = Pattern.compile("\\s*(?:'((?:[^'\\\\]|\\\\.)*)'\\s+in\\s+parents|(\\w+)\\s*(!=|=)\\s*(?:'((?:[^'\\\\]|\\\\.)*)'|(true|false)))\\s*(and\\b|$)");
        Matcher m = term.matcher(q);
        Predicate<Entry> all = e -> true;
        int at = 0;
        while (at < q.length()) {
            if (!m.find(at) || m.start() != at) throw new IllegalArgumentException("Invalid Value: q " + q);
            Predicate<Entry> p;
            if (m.group(1) != null) {
                String parent = unescape(m.group(1));
                p = e -> e.parents.contains(parent);
            } else {
                String field = m.group(2);
                String value = m.group(4) != null ? unescape(m.group(4)) : m.group(5);
                if (field.equals("name")) p = e -> e.name.equals(value);
                else if (field.equals("mimeType")) p = e -> e.mimeType.equals(value);
                else if (field.equals("trashed")) p = e -> !Boolean.parseBoolean(value);
                else throw new IllegalArgumentException("Invalid Value: q field " + field);
                if (m.group(3).equals("!=")) p = p.negate();
            }
            all = all.and(p);
            at = m.end();
        }
        return all;
    }

    private static String unescape(String quoted) {
        return quoted.replaceAll("\\\\(.)", "$1");
    }

    /**
     * Every resource carries parents and modifiedTime, and the fields parameter is ignored,
     * whereas Drive v3 returns only kind, id, name and mimeType unless fields asks for more.
     */
    private static JsonObject resource(Entry e) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject o = new JsonObject();
        o.addProperty("kind", "drive#file");
        o.addProperty("id", e.id);
        o.addProperty("name", e.name);
        o.addProperty("mimeType", e.mimeType);
        JsonArray parents = new JsonArray();
        for (String p : e.parents) parents.add(p);
        o.add("parents", parents);
        o.addProperty("modifiedTime", f.format(new Date(e.modified)));
        return o;
    }

    private static List<String> parents(JsonObject meta) {
        List<String> parents = new ArrayList<>();
        if (meta.has("parents")) {
            for (JsonElement p : meta.getAsJsonArray("parents")) parents.add(p.getAsString());
        }
        return parents;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }

    private static JsonObject json(byte[] body) {
        return body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("error", err);
        json(ex, code, o);
    }

    private static void json(HttpExchange ex, int status, JsonObject json) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
