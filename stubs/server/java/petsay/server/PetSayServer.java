/*
 * Stand-in for the app's API server and the place search API, written for local runs and tests.
 * HTTP plumbing: listening, request parsing (query string, url-encoded and multipart bodies),
 * JSON replies and the /files/ folder.
 */
package petsay.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PetSayServer {

    public static final int DEFAULT_PORT = 18765;
    /** JVM-wide mark of a running server, seen by copies of this class in other class loaders. */
    private static final String RUNNING = "petsay.server.running.";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final Object LOCK = new Object();
    private static HttpServer sTestServer;
    private static Store sStore;
    private static int sPort = DEFAULT_PORT;

    /** Starts on 127.0.0.1 and args[0] (default 18765) and keeps running. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : DEFAULT_PORT;
        start(port);
        System.out.println("PetSay server stand-in on " + baseUrl() + " (data " + dataDir().getAbsolutePath() + ")");
    }

    /**
     * Starts the server in-process on 18765 once per JVM (daemon threads); later calls do nothing,
     * also from another class loader's copy of this class (e.g. another Robolectric sandbox).
     */
    public static synchronized void ensureStarted() {
        if (sTestServer != null || System.getProperty(RUNNING + DEFAULT_PORT) != null) {
            return;
        }
        final Throwable[] error = new Throwable[1];
        // Threads inherit the daemon flag, so the server's dispatcher started here does not keep the JVM alive.
        Thread t = new Thread(() -> {
            try {
                sTestServer = start(DEFAULT_PORT);
            } catch (IOException | RuntimeException | Error e) {
                error[0] = e;
            }
        }, "petsay-server-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (error[0] != null) {
            throw new IllegalStateException("cannot start the server stand-in", error[0]);
        }
    }

    /**
     * Drops every stored user, pet, post etc.: back to what the data files give. Acts on the
     * server started through this copy of the class.
     */
    public static void reset() {
        Store fresh = new Store(dataDir(), baseUrl() + "/files/");
        synchronized (LOCK) {
            sStore = fresh;
        }
    }

    /** http://127.0.0.1:port of the running server. */
    public static String baseUrl() {
        return "http://127.0.0.1:" + sPort;
    }

    /** stubs/server/data under the working directory, or the system property petsay.server.data. */
    public static File dataDir() {
        return new File(System.getProperty("petsay.server.data", "stubs/server/data"));
    }

    static Store store() {
        synchronized (LOCK) {
            return sStore;
        }
    }

    private static HttpServer start(int port) throws IOException {
        synchronized (LOCK) {
            sPort = port;
            if (sStore == null) {
                sStore = new Store(dataDir(), baseUrl() + "/files/");
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "petsay-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/api", ex -> handle(ex, 0));
        server.createContext("/place/v2/search", ex -> handle(ex, 1));
        server.createContext("/files/", ex -> handle(ex, 2));
        server.start();
        System.setProperty(RUNNING + port, "true");
        return server;
    }

    private static void handle(HttpExchange ex, int kind) throws IOException {
        try {
            if (kind == 2) {
                serveFile(ex);
                return;
            }
            Req req = parse(ex);
            Store store = store();
            JsonObject reply;
            synchronized (store) {
                Api api = new Api(store);
                reply = kind == 0 ? api.call(req) : api.places(req);
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void serveFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        File f = store().file(name);
        if (f == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = "application/octet-stream";
        if (ext.equals("png") || ext.equals("gif")) {
            type = "image/" + ext;
        } else if (ext.equals("jpg") || ext.equals("jpeg")) {
            type = "image/jpeg";
        } else if (ext.equals("apk")) {
            type = "application/vnd.android.package-archive";
        }
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    // ---------------------------------------------------------------- requests

    /** One request's parameters (query string, then the body, which wins) and file parts. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        boolean has(String key) {
            return params.containsKey(key);
        }

        long num(String key) {
            try {
                return Long.parseLong(str(key).trim());
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(str(key).trim());
                } catch (NumberFormatException e2) {
                    return 0;
                }
            }
        }

        int i(String key) {
            return (int) num(key);
        }

        /** A non-empty file part, or null. */
        byte[] file(String key) {
            byte[] b = files.get(key);
            return b == null || b.length == 0 ? null : b;
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(\"([^\"]*)\"|[^;\\s]+)");
    private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("(?i)filename=\"");

    static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            Matcher m = BOUNDARY.matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(2) != null ? m.group(2) : m.group(1), req);
            }
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, crlf2, start);
            if (headEnd >= 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int dataStart = headEnd + 4;
                int dataEnd = next;
                if (dataEnd - 2 >= dataStart && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
                    dataEnd -= 2;
                }
                String disposition = "";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                        disposition = line.substring(line.indexOf(':') + 1);
                    }
                }
                Matcher nm = PART_NAME.matcher(disposition);
                if (nm.find()) {
                    byte[] data = new byte[dataEnd - dataStart];
                    System.arraycopy(body, dataStart, data, 0, data.length);
                    if (PART_FILE.matcher(disposition).find()) {
                        req.files.put(nm.group(1), data);
                    } else {
                        req.params.put(nm.group(1), new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
