/*
 * Stand-in for the app's own server (login, message postage, session reports, remote config) and
 * for the web sites of its feeds (feeds, images, pages, media). JDK only, loopback only.
 *
 *   java stubs/server/StubServer.java PORT DIR
 *
 * Everything comes from DIR:
 *   GET  /any/path[?query]      the file DIR/any/path (query ignored), 404 when missing or a directory
 *   GET  /analytics/log_application_new_user?..., /analytics/log_application_session?...
 *                               appends the request's raw path?query as one line to DIR/reports.log, 200
 *   POST /login                 form username/password checked against DIR/users.txt (user:password
 *                               lines), 200 {"authenticated": true|false}
 *   POST /message               multipart/form-data stored in DIR/messages/<n>/ (message.properties
 *                               with the text parts, plus the photo part under its file name), 200
 *   POST anything else          500 (an error answer for tests; a missing file gives 404)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;

public final class StubServer {

    static final List<String> REPORT_PATHS = List.of("/analytics/log_application_new_user", "/analytics/log_application_session");

    static final Map<String, String> TYPES = Map.ofEntries(
            Map.entry("xml", "text/xml; charset=utf-8"), Map.entry("json", "application/json; charset=utf-8"),
            Map.entry("html", "text/html; charset=utf-8"), Map.entry("css", "text/css; charset=utf-8"),
            Map.entry("js", "application/javascript; charset=utf-8"), Map.entry("txt", "text/plain; charset=utf-8"),
            Map.entry("png", "image/png"), Map.entry("jpg", "image/jpeg"), Map.entry("jpeg", "image/jpeg"),
            Map.entry("gif", "image/gif"), Map.entry("mp3", "audio/mpeg"), Map.entry("mp4", "video/mp4"));

    private final File dir;
    private final HttpServer server;
    private final ExecutorService executor;

    private StubServer(int port, File dir) throws IOException {
        this.dir = dir.getCanonicalFile();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:port serving dir; port 0 picks a free one (see getPort). */
    public static StubServer start(int port, File dir) throws IOException {
        StubServer s = new StubServer(port, dir);
        s.server.start();
        return s;
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java StubServer.java PORT DIR");
            System.exit(2);
        }
        StubServer s = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("StubServer on http://127.0.0.1:" + s.getPort() + "/ serving " + s.dir);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            log(method + " " + ex.getRequestURI());
            if (method.equals("POST") && path.equals("/login")) {
                login(ex, body);
            } else if (method.equals("POST") && path.equals("/message")) {
                message(ex, body);
            } else if (method.equals("POST")) {
                send(ex, 500, "text/plain", "no handler for POST " + path + "\n");
            } else if (method.equals("GET") && REPORT_PATHS.contains(path)) {
                report(ex);
            } else {
                file(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", e + "\n");
        } finally {
            ex.close();
        }
    }

    private void file(HttpExchange ex, String path) throws IOException {
        File f = new File(dir, path).getCanonicalFile();
        if (!f.toPath().startsWith(dir.toPath()) || !f.isFile()) {
            send(ex, 404, "text/plain", "not found: " + path + "\n");
            return;
        }
        byte[] data = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type", contentType(f.getName()));
        ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
    }

    private void login(HttpExchange ex, byte[] body) throws IOException {
        Charset cs = charset(ex.getRequestHeaders().getFirst("Content-Type"), StandardCharsets.ISO_8859_1);
        String user = null, password = null;
        for (String pair : new String(body, cs).split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String k = URLDecoder.decode(pair.substring(0, eq), cs), v = URLDecoder.decode(pair.substring(eq + 1), cs);
            if (k.equals("username")) user = v;
            if (k.equals("password")) password = v;
        }
        boolean ok = false;
        File users = new File(dir, "users.txt");
        if (user != null && password != null && users.isFile()) {
            for (String line : Files.readAllLines(users.toPath(), StandardCharsets.UTF_8)) {
                int c = line.indexOf(':');
                if (c > 0 && line.substring(0, c).equals(user) && line.substring(c + 1).equals(password)) ok = true;
            }
        }
        log("login user=" + user + " authenticated=" + ok);
        send(ex, 200, "application/json", "{\"authenticated\": " + ok + "}");
    }

    private void message(HttpExchange ex, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = param(type, "boundary");
        if (type == null || !type.toLowerCase().startsWith("multipart/form-data") || boundary == null) {
            send(ex, 400, "text/plain", "expected multipart/form-data with a boundary\n");
            return;
        }
        Properties text = new Properties();
        String photoName = null;
        byte[] photo = null;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String name = null, fileName = null, partType = null;
            for (String h : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = h.toLowerCase();
                if (lower.startsWith("content-disposition:")) { name = param(h, "name"); fileName = param(h, "filename"); }
                if (lower.startsWith("content-type:")) partType = h.substring(13).trim();
            }
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
            if (fileName != null) {
                photoName = new File(fileName).getName();
                photo = content;
            } else if (name != null) {
                text.setProperty(name, new String(content, charset(partType, StandardCharsets.UTF_8)));
            }
            pos = next + 2;
        }
        File out = nextMessageDir();
        if (photo != null) {
            if (photoName.isEmpty() || photoName.equals("message.properties")) photoName = "photo";
            Files.write(new File(out, photoName).toPath(), photo);
            text.setProperty("photo", photoName);
        }
        try (OutputStream os = new FileOutputStream(new File(out, "message.properties"))) {
            text.store(os, null);
        }
        log("message stored in " + out);
        send(ex, 200, "text/plain", "stored " + out.getName() + "\n");
    }

    private synchronized File nextMessageDir() throws IOException {
        File messages = new File(dir, "messages");
        int n = 1;
        String[] names = messages.list();
        if (names != null) for (String s : names) if (s.matches("\\d+")) n = Math.max(n, Integer.parseInt(s) + 1);
        File out = new File(messages, Integer.toString(n));
        if (!out.mkdirs()) throw new IOException("cannot create " + out);
        return out;
    }

    private void report(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String line = ex.getRequestURI().getRawPath() + (query == null ? "" : "?" + query);
        synchronized (this) {
            try (Writer w = Files.newBufferedWriter(new File(dir, "reports.log").toPath(), StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
                w.write(line + "\n");
            }
        }
        send(ex, 200, "text/plain", "ok\n");
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, data.length);
        ex.getResponseBody().write(data);
    }

    /** The value of a header parameter like boundary=..., name="..." (quotes removed), or null. */
    private static String param(String header, String key) {
        if (header == null) return null;
        for (String p : header.split(";")) {
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = p.substring(eq + 1).trim();
                return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static Charset charset(String contentType, Charset def) {
        String cs = param(contentType, "charset");
        return cs == null ? def : Charset.forName(cs);
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return TYPES.getOrDefault(ext, "application/octet-stream");
    }

    private static void log(String s) {
        System.out.println("[stub-server] " + s);
    }
}
