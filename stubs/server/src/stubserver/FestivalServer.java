// Stand-in for the festival backend and the Twitter API, used for runs and tests (not app code).
// A JDK-only HTTP server on localhost:8099: /client/... is the festival server, /twitter/... the
// Twitter REST and OAuth calls the app makes. Data comes from stubs/server/data (or -Dstub.data).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

public final class FestivalServer {
    static final int PORT = 8099;
    /** Data files and stored URLs use this origin; answers rewrite it to the request's own origin. */
    static final String ORIGIN = "http://localhost:8099";
    static final String BASE = ORIGIN + "/client/";
    /** JVM-wide hook (a JDK type, so every class loader's copy of this class can call it). */
    private static final String CONTROL_KEY = "stubserver.control";

    private static HttpServer server;
    private static ExecutorService executor;
    private static int port = PORT;
    private static Data data;
    private static BiFunction<String, String, String> control;
    static final Object LOCK = new Object();

    private FestivalServer() {}

    public static void main(String[] a) throws IOException {
        int p = a.length > 0 ? Integer.parseInt(a[0]) : PORT;
        synchronized (FestivalServer.class) {
            if (!launch(p)) throw new BindException("port " + p + " is already in use");
        }
        System.out.println("Festival stand-in server on http://localhost:" + p + "/ (data: " + dataDir() + ")");
    }

    /** Starts the server on 8099 in this JVM; does nothing if it is already running here or elsewhere. */
    public static synchronized void start() {
        if (server != null || foreignControl() != null) return;
        try {
            launch(PORT);
        } catch (IOException e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    /** Stops the server (wherever in this JVM it was started); start() works again afterwards. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
            System.getProperties().remove(CONTROL_KEY, control);
            return;
        }
        command("stop", null);
    }

    /** Reloads every data file from disk, dropping what clients posted and what setData changed. */
    public static synchronized void reset() {
        if (server == null && command("reset", null)) return;
        synchronized (LOCK) { data = new Data(dataDir()); }
    }

    /** Replaces one data file's content in memory, e.g. setData("update.json", "{...}"). */
    public static synchronized void setData(String name, String json) {
        if (server == null && command("data:" + name, json)) return;
        synchronized (LOCK) { data().set(name, json); }
    }

    private static boolean launch(int p) throws IOException {
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress(p), 50);
        } catch (BindException e) {
            return false; // another copy (another class loader or process) serves this port
        }
        port = p;
        synchronized (LOCK) { data(); }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(executor);
        s.createContext("/", FestivalServer::handle);
        s.start();
        server = s;
        control = (cmd, arg) -> {
            if (cmd.equals("stop")) stop();
            else if (cmd.equals("reset")) reset();
            else if (cmd.startsWith("data:")) setData(cmd.substring(5), arg);
            return "ok";
        };
        System.getProperties().put(CONTROL_KEY, control);
        return true;
    }

    @SuppressWarnings("unchecked")
    private static BiFunction<String, String, String> foreignControl() {
        Object c = System.getProperties().get(CONTROL_KEY);
        return c instanceof BiFunction && c != control ? (BiFunction<String, String, String>) c : null;
    }

    /** Passes a command to the copy that runs the server: in this JVM directly, else over HTTP. */
    private static boolean command(String cmd, String arg) {
        BiFunction<String, String, String> c = foreignControl();
        if (c != null) {
            c.apply(cmd, arg);
            return true;
        }
        try {
            URL u = new URL(ORIGIN + "/_stub/" + cmd.replace("data:", "data/"));
            HttpURLConnection con = (HttpURLConnection) u.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setConnectTimeout(1000);
            try (OutputStream o = con.getOutputStream()) {
                o.write((arg == null ? "" : arg).getBytes(StandardCharsets.UTF_8));
            }
            if (con.getResponseCode() != 200) throw new IllegalArgumentException("stub server refused " + cmd);
            return true;
        } catch (IOException e) {
            return false; // nothing is listening
        }
    }

    static Data data() {
        if (data == null) data = new Data(dataDir());
        return data;
    }

    static File dataDir() {
        String d = System.getProperty("stub.data");
        return new File(d != null && !d.isEmpty() ? d : "stubs/server/data");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** One request, read fully. */
    static final class Req {
        final String method, path, origin, contentType, authorization;
        final Map<String, String> query;
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            path = ex.getRequestURI().getRawPath();
            query = parseForm(ex.getRequestURI().getRawQuery());
            contentType = ex.getRequestHeaders().getFirst("Content-Type");
            authorization = ex.getRequestHeaders().getFirst("Authorization");
            String host = ex.getRequestHeaders().getFirst("Host");
            origin = host != null && host.matches("[A-Za-z0-9.\\-:\\[\\]]+") ? "http://" + host : "http://localhost:" + port;
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
        }

        String text() { return decodeText(body); }

        /** Query parameters plus, for form posts, the url-encoded body. */
        Map<String, String> form() {
            Map<String, String> m = new LinkedHashMap<>(query);
            if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded"))
                m.putAll(parseForm(new String(body, StandardCharsets.ISO_8859_1)));
            return m;
        }
    }

    /** One answer. Text answers have ORIGIN rewritten to the request's origin when sent. */
    static final class Resp {
        final int status;
        final String type;
        final byte[] body;
        final boolean text;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status, String type, byte[] body, boolean text) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.text = text;
        }

        static Resp json(int status, Object v) { return text(status, "application/json; charset=utf-8", Json.write(v)); }
        static Resp json(Object v) { return json(200, v); }
        static Resp text(int status, String type, String s) { return new Resp(status, type, s.getBytes(StandardCharsets.UTF_8), true); }
        static Resp html(String s) { return text(200, "text/html; charset=utf-8", s); }
        static Resp bytes(String type, byte[] b) { return new Resp(200, type, b, false); }
        static Resp empty(int status) { return new Resp(status, null, null, false); }
        static Resp error(int status, String msg) { return json(status, Json.obj("error", msg)); }
        static Resp notFound() { return error(404, "not found"); }
        static Resp redirect(String location) {
            Resp r = text(302, "text/html; charset=utf-8", "<html><body><a href=\"" + location + "\">continue</a></body></html>");
            r.headers.put("Location", location);
            return r;
        }
    }

    private static void handle(HttpExchange ex) {
        Resp r;
        Req req = null;
        try {
            req = new Req(ex);
            r = route(req);
        } catch (IllegalArgumentException | ClassCastException | IndexOutOfBoundsException | NullPointerException
                 | StackOverflowError e) {
            r = Resp.error(400, "bad request: " + e.getMessage());
        } catch (Exception e) {
            r = Resp.error(500, String.valueOf(e));
        }
        try {
            byte[] body = r.body;
            if (r.text && body != null && req != null && !req.origin.equals(ORIGIN))
                body = new String(body, StandardCharsets.UTF_8).replace(ORIGIN, req.origin).getBytes(StandardCharsets.UTF_8);
            if (r.type != null) ex.getResponseHeaders().set("Content-Type", r.type);
            r.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            boolean noBody = body == null || body.length == 0 || "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(r.status, noBody ? -1 : body.length);
            if (!noBody) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static Resp route(Req req) throws IOException {
        String p = req.path;
        if (p.startsWith("/_stub/") && req.method.equals("POST")) return controlRequest(req, p.substring(7));
        synchronized (LOCK) {
            Data d = data();
            if (p.equals("/client") || p.startsWith("/client/")) return ClientApi.handle(req, d, segments(p.substring(7)));
            if (p.startsWith("/twitter/")) return d.twitter.handle(req, segments(p.substring(9)));
        }
        return Resp.notFound();
    }

    /** The HTTP form of start/stop/reset/setData, for copies of this class that do not own the port. */
    private static Resp controlRequest(Req req, String cmd) {
        if (cmd.equals("reset")) reset();
        else if (cmd.startsWith("data/")) setData(cmd.substring(5), req.text());
        else if (cmd.equals("stop")) new Thread(FestivalServer::stop).start();
        else return Resp.notFound();
        return Resp.json(Json.obj("status", "ok"));
    }

    /** "/a/b/" -> [a, b] (percent-decoded). */
    static List<String> segments(String path) {
        List<String> l = new java.util.ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) l.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
        return l;
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    /** UTF-8, or ISO-8859-1 when the bytes are not valid UTF-8 (Apache's StringEntity default). */
    static String decodeText(byte[] b) {
        try {
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(b)).toString();
        } catch (CharacterCodingException e) {
            return new String(b, StandardCharsets.ISO_8859_1);
        }
    }
}
