// Stand-in for Dropbox's API servers (API v2: api.dropboxapi.com and content.dropboxapi.com), for the real
// dropbox-core-sdk client: an HTTP server on 127.0.0.1 that keeps the files in a local folder and has one account.
// Only the endpoints the app calls: files/upload, files/download, files/move, files/get_metadata,
// users/get_current_account, auth/token/revoke. Any bearer token is taken until it is revoked.
// The app's client reaches it when the system property cuadraturnos.dropbox.server holds url() (read in
// BackupManager.createDropboxClient, through Requestor); unset, the client talks to the real service.
package standin;

import com.dropbox.core.http.StandardHttpRequestor;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each call passes through handle, which holds the object's lock so that requests are served one
 * at a time. It checks the bearer token, reads the argument from the Dropbox-API-Arg header or the
 * JSON body, and answers with JSON shaped like Dropbox's results and errors. Paths map straight
 * onto files under the folder, with no separate index.
 */
public class DropboxServer {

    /** The system property that points the app's Dropbox client at a stand-in server: its url(). */
    public static final String SETTING = "cuadraturnos.dropbox.server";

    private final HttpServer server;
    private final File folder;
    private final String displayName;
    private final Set<String> revokedTokens = ConcurrentHashMap.newKeySet();

    /** Serves the files of folder for the account displayName on 127.0.0.1:port (0: any free port). */
    public DropboxServer(File folder, String displayName, int port) throws IOException {
        this.folder = folder;
        this.displayName = displayName;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/2/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The files as stored, by Dropbox path (e.g. "/CuadraTurnos.cdt"). */
    public File file(String path) {
        // Dropbox treats paths without regard to case, but here a path is looked up in the local
        // file system as written, so "/A.cdt" and "/a.cdt" are one file or two depending on the
        // operating system.
        return new File(folder, path);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            if (token == null || token.isEmpty() || revokedTokens.contains(token)) {
                error(ex, 401, "invalid_access_token", tag("invalid_access_token"));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String route = ex.getRequestURI().getPath();
            switch (route) {
                case "/2/files/upload":
                    upload(ex, arg(ex.getRequestHeaders().getFirst("Dropbox-API-Arg")), body);
                    break;
                case "/2/files/download":
                    download(ex, arg(ex.getRequestHeaders().getFirst("Dropbox-API-Arg")));
                    break;
                case "/2/files/get_metadata":
                    getMetadata(ex, arg(new String(body, StandardCharsets.UTF_8)));
                    break;
                case "/2/files/move":
                    move(ex, arg(new String(body, StandardCharsets.UTF_8)));
                    break;
                case "/2/users/get_current_account":
                    json(ex, 200, account().toString());
                    break;
                case "/2/auth/token/revoke":
                    revokedTokens.add(token);
                    json(ex, 200, "null");
                    break;
                default:
                    send(ex, 404, "text/plain", ("Unknown API function: " + route).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", ("Error in call: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void upload(HttpExchange ex, JsonObject arg, byte[] content) throws IOException {
        JsonElement mode = arg.get("mode");
        String modeTag = mode == null ? "add" : mode.isJsonObject() ? mode.getAsJsonObject().get(".tag").getAsString() : mode.getAsString();
        File file = file(arg.get("path").getAsString());
        // Any mode but overwrite is refused on an existing file, including update, which Dropbox
        // accepts when the given rev matches the stored one; autorename is never read either,
        // where Dropbox would pick a new name instead of failing.
        if (file.exists() && !modeTag.equals("overwrite")) {
            JsonObject reason = tag("conflict");
            reason.add("conflict", tag("file"));
            JsonObject path = new JsonObject();
            path.add("reason", reason);
            path.addProperty("upload_session_id", "");
            JsonObject err = tag("path");
            err.add("path", path);
            error(ex, 409, "path/conflict/file/", err);
            return;
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        json(ex, 200, metadata(arg.get("path").getAsString(), file).toString());
    }

    private void download(HttpExchange ex, JsonObject arg) throws IOException {
        String path = arg.get("path").getAsString();
        File file = file(path);
        // A folder at this path gets not_found here, where Dropbox answers not_file.
        if (!file.isFile()) {
            notFound(ex, "path");
            return;
        }
        ex.getResponseHeaders().set("Dropbox-API-Result", ascii(metadata(path, file).toString()));
        send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private void getMetadata(HttpExchange ex, JsonObject arg) throws IOException {
        String path = arg.get("path").getAsString();
        File file = file(path);
        if (!file.exists()) {
            notFound(ex, "path");
            return;
        }
        json(ex, 200, metadata(path, file).toString());
    }

    private void move(HttpExchange ex, JsonObject arg) throws IOException {
        String to = arg.get("to_path").getAsString();
        File from = file(arg.get("from_path").getAsString());
        File target = file(to);
        if (!from.exists()) {
            notFound(ex, "from_lookup");
            return;
        }
        if (target.exists()) {
            JsonObject write = tag("conflict");
            write.add("conflict", tag("file"));
            JsonObject err = tag("to");
            err.add("to", write);
            error(ex, 409, "to/conflict/file/", err);
            return;
        }
        target.getParentFile().mkdirs();
        Files.move(from.toPath(), target.toPath());
        json(ex, 200, metadata(to, target).toString());
    }

    private JsonObject metadata(String path, File file) {
        JsonObject m = tag(file.isDirectory() ? "folder" : "file");
        m.addProperty("name", file.getName());
        // The id comes from the lowercased path, so a moved file gets a new id, unlike Dropbox,
        // whose file ids stay the same across moves.
        m.addProperty("id", "id:" + Integer.toHexString(path.toLowerCase(Locale.ROOT).hashCode()));
        m.addProperty("path_lower", path.toLowerCase(Locale.ROOT));
        m.addProperty("path_display", path);
        if (file.isFile()) {
            String modified = time(file.lastModified());
            m.addProperty("client_modified", modified);
            m.addProperty("server_modified", modified);
            m.addProperty("rev", String.format("%016x", file.lastModified() * 31 + file.length()));
            m.addProperty("size", file.length());
        }
        return m;
    }

    private JsonObject account() {
        JsonObject name = new JsonObject();
        name.addProperty("given_name", displayName);
        name.addProperty("surname", "");
        name.addProperty("familiar_name", displayName);
        name.addProperty("display_name", displayName);
        name.addProperty("abbreviated_name", displayName.substring(0, 1));
        JsonObject rootInfo = tag("user");
        rootInfo.addProperty("root_namespace_id", "1");
        rootInfo.addProperty("home_namespace_id", "1");
        JsonObject a = new JsonObject();
        a.addProperty("account_id", "dbid:" + String.format("%035d", Math.abs((long) displayName.hashCode())));
        a.add("name", name);
        a.addProperty("email", "usuario@localhost");
        a.addProperty("email_verified", true);
        a.addProperty("disabled", false);
        a.addProperty("locale", "es");
        a.addProperty("referral_link", url() + "/referrals");
        a.addProperty("is_paired", false);
        a.add("account_type", tag("basic"));
        a.add("root_info", rootInfo);
        return a;
    }

    private void notFound(HttpExchange ex, String where) throws IOException {
        JsonObject err = tag(where);
        err.add(where, tag("not_found"));
        error(ex, 409, where + "/not_found/", err);
    }

    private static JsonObject tag(String tag) {
        JsonObject o = new JsonObject();
        o.addProperty(".tag", tag);
        return o;
    }

    private static JsonObject arg(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static String time(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /** A header carries ASCII only: other characters are written as JSON escapes, as Dropbox does. */
    private static String ascii(String json) {
        StringBuilder sb = new StringBuilder();
        for (char c : json.toCharArray()) {
            sb.append(c < 0x7f ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    private static void error(HttpExchange ex, int status, String summary, JsonObject error) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("error_summary", summary);
        o.add("error", error);
        json(ex, status, o.toString());
    }

    private static void json(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The real client's HTTP requestor, with the Dropbox hosts of each URL replaced by a stand-in server's url(). */
    public static class Requestor extends StandardHttpRequestor {

        private final String server;

        public Requestor(String server) {
            super(StandardHttpRequestor.Config.DEFAULT_INSTANCE);
            this.server = server;
        }

        @Override
        protected HttpURLConnection prepRequest(String url, Iterable<Header> headers, boolean streaming) throws IOException {
            return super.prepRequest(url.replaceFirst("^https://[^/]+", server), headers, streaming);
        }
    }
}
