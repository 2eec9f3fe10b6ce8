package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend servers, which can't be had here: the app API (envelope
 * {"result":{"errno","errmsg"},"data"}), the statistics endpoints and the passport account
 * service. One HTTP server on loopback over an in-memory {@link Store} seeded from seed.json;
 * {@link AppApi}, {@link StatsApi}, {@link WebPages} and {@link PassportApi} register its routes. Other services add theirs
 * with {@link #route} (envelope answers) or {@link #rawRoute} (answers in their own format).
 * The app is pointed at it with the system property {@value #PROPERTY} (its base URL).
 * Standalone: {@code java -cp target/test-classes:<gson jar> standin.server.StandInServer [port]}.
 */
public class StandInServer {

    /** System property the app reads for its server base URL (e.g. http://127.0.0.1:8080). */
    public static final String PROPERTY = "luedong.server";

    /** Answers with the data of the envelope; throws {@link ApiError} for a non-zero errno. */
    public interface Handler {
        Object handle(Request req) throws ApiError;
    }

    /** Answers in a format of its own. */
    public interface RawHandler {
        Raw handle(Request req) throws IOException;
    }

    public static class ApiError extends Exception {
        public final int errno;

        public ApiError(int errno, String errmsg) {
            super(errmsg);
            this.errno = errno;
        }
    }

    public static class Raw {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Raw json(int status, Object body) {
            return new Raw(status, "application/json; charset=utf-8",
                    GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A file part of a multipart body. */
    public static class Part {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<Part>> files = new LinkedHashMap<>();
        public final Map<String, String> cookie = new HashMap<>();
        public com.sun.net.httpserver.Headers headers;
        public byte[] body;

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        public JsonObject jsonBody() {
            try {
                JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store;
    /** The passport account service and WeChat's code exchange. */
    public final PassportApi passport;
    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, RawHandler> rawRoutes = new ConcurrentHashMap<>();

    /** Binds 127.0.0.1:port (0 picks a free port) and loads the seed; {@link #start} serves. */
    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::exchange);
        store = Store.seeded(url());
        new AppApi(this);
        new StatsApi(this);
        new WebPages(this);
        passport = new PassportApi(this);
    }

    /**
     * Registers a path, written without a leading slash and without the /2, /v1 or /v2 segments
     * the app's clients put in front of it (they are stripped from every request).
     */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A path ending in "/*" takes every path below it. */
    public void rawRoute(String path, RawHandler handler) {
        rawRoutes.put(path, handler);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** "/v1/submit/ldapp/x" and "/2/v1/user/y" become "submit/ldapp/x" and "user/y". */
    static String routeKey(String path) {
        String p = path;
        for (String prefix : new String[]{"/2", "/v1", "/v2", "/v3", "/v4"}) {
            if (p.startsWith(prefix + "/")) {
                p = p.substring(prefix.length());
            }
        }
        p = p.replaceAll("^/+|/+$", "");
        return p;
    }

    private void exchange(HttpExchange ex) throws IOException {
        Raw raw;
        try {
            Request req = parse(ex);
            String key = routeKey(req.path);
            RawHandler rawHandler = rawRoutes.get(key);
            for (String parent = key; rawHandler == null && parent.contains("/"); ) {
                parent = parent.substring(0, parent.lastIndexOf('/'));
                rawHandler = rawRoutes.get(parent + "/*");
            }
            Handler handler = routes.get(key);
            if (rawHandler != null) {
                raw = rawHandler.handle(req);
            } else if (handler != null) {
                raw = envelope(handler, req);
            } else {
                raw = Raw.json(404, envelopeOf(404, "no such path: " + req.path, null));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            raw = Raw.json(500, envelopeOf(500, String.valueOf(e), null));
        }
        ex.getResponseHeaders().set("Content-Type", raw.contentType);
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.body);
        }
    }

    Raw envelope(Handler handler, Request req) {
        try {
            Object data;
            synchronized (store) {
                data = handler.handle(req);
            }
            return Raw.json(200, envelopeOf(0, "", data));
        } catch (ApiError e) {
            return Raw.json(200, envelopeOf(e.errno, e.getMessage(), null));
        }
    }

    static JsonObject envelopeOf(int errno, String errmsg, Object data) {
        JsonObject result = new JsonObject();
        result.addProperty("errno", errno);
        result.addProperty("errmsg", errmsg);
        result.addProperty("cur_timestamp", System.currentTimeMillis() / 1000);
        JsonObject env = new JsonObject();
        env.add("result", result);
        env.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return env;
    }

    private static Request parse(HttpExchange ex) throws IOException {
        Request req = new Request();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getRawPath();
        req.headers = ex.getRequestHeaders();
        req.body = readAll(ex.getRequestBody());
        decodeForm(ex.getRequestURI().getRawQuery(), req.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(req.body, StandardCharsets.UTF_8), req.params);
        } else if (type != null && type.startsWith("multipart/")) {
            decodeMultipart(type, req);
        }
        List<String> cookies = ex.getRequestHeaders().get("cookie");
        if (cookies != null) {
            for (String c : cookies) {
                for (String pair : c.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        req.cookie.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }
        return req;
    }

    private static void decodeForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void decodeMultipart(String type, Request req) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        byte[] delim = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = req.body;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = headerAttr(head, "name");
            String fileName = headerAttr(head, "filename");
            String partType = null;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    partType = line.substring(13).trim();
                }
            }
            // A field named as a list ("opt_images[]") repeats, each part one entry, so each is kept
            // as a part: the app sends such pictures with neither a file name nor a type.
            if (name != null && (fileName != null || name.endsWith("[]") || (partType != null && !partType.startsWith("text/")))) {
                req.files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Part(fileName, partType, data));
            } else if (name != null) {
                req.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerAttr(String head, String attr) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("stand-in server at " + server.url() + "  (run the app with -D" + PROPERTY + "=" + server.url() + ")");
    }
}
