package server;

import com.google.gson.Gson;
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
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the app's own backend, which cannot be had: a local HTTP server on 127.0.0.1
 * (on the port of the system property reader.localRoot that the build sets, else a free one)
 * that answers the endpoints the app calls, in the JSON shapes its parsers read, computed from
 * the small data set in {@link DataSet}.
 *
 * <p>{@link #start()} also sets the system property reader.localRoot to the server's root URL;
 * the app's EnvironmentFlags reads it and BookAppConfig then points every host here (mode 4). It
 * also points the app's RsaKeys at this server's own public key, under which the app wraps the
 * keys of its encrypted requests ({@link #unwrap}).
 * Endpoints are matched by the end of the request path (the part after the host roots), so
 * "protocol/agree" answers .../heytap/x/protocol/agree too; the longest match wins. Each group
 * of endpoints lives in its own file and is registered by one line in {@link Endpoints}.
 */
public final class StubServer {

    public static final String ROOT_PROPERTY = "reader.localRoot";

    /**
     * Answers one request: the result is sent as JSON (a String is sent as it is).
     */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /**
     * One request as the handlers see it.
     */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String param(String name) {
            return query.get(name);
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (Exception e) {
                return fallback;
            }
        }

        public long longParam(String name, long fallback) {
            try {
                return Long.parseLong(query.get(name));
            } catch (Exception e) {
                return fallback;
            }
        }

        /**
         * The body parsed as JSON, or null when it is empty or not JSON.
         */
        public JsonElement json() {
            try {
                return body.isEmpty() ? null : JsonParser.parseString(body);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public String toString() {
            return method + " " + path + (query.isEmpty() ? "" : " " + query);
        }
    }

    private static volatile StubServer running;

    /** What the server remembers of the one client it serves: forgotten when a new one starts. */
    private final List<Runnable> clientState = new ArrayList<>();

    /** A newly installed app starts: the server forgets what it sent the one before. */
    public static void newClient() {
        StubServer server = running;
        if (server != null) {
            for (Runnable forget : server.clientState) {
                forget.run();
            }
        }
    }

    /** Registers a step of {@link #newClient()}. */
    void onNewClient(Runnable forget) {
        clientState.add(forget);
    }

    private final Gson gson = new Gson();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final DataSet data = new DataSet();
    /** This server's RSA key pair: the app wraps its request keys under the public one (ParamEncryptor). */
    private final java.security.KeyPair keys;
    private HttpServer http;

    private StubServer() throws java.security.GeneralSecurityException {
        java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
    }

    /**
     * Starts the server (once per process) with all endpoints and points the app at it.
     */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            StubServer server;
            try {
                server = new StubServer();
            } catch (java.security.GeneralSecurityException e) {
                throw new IOException(e);
            }
            Endpoints.registerAll(server);
            server.listen();
            running = server;
        }
        // a sandbox whose server started earlier takes the socket back from the one used since
        synchronized (running.http) {
            running.http.removeContext("/");
            running.http.createContext("/", running::serve);
        }
        System.setProperty(ROOT_PROPERTY, running.rootUrl());
        crypto.RsaKeys.publicKey = java.util.Base64.getEncoder().encodeToString(running.keys.getPublic().getEncoded());
        return running;
    }

    /**
     * The JSON a request wrapped as ParamEncryptor does: its encryptValue (hex) under AES/CBC with
     * the key and iv ("key_iv" in hex) that its encryptKey holds under this server's public key.
     */
    JsonObject unwrap(Request request) throws java.security.GeneralSecurityException {
        JsonObject body = request.json().getAsJsonObject();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        String[] keyAndIv = new String(rsa.doFinal(java.util.Base64.getMimeDecoder().decode(
                body.get("encryptKey").getAsString())), StandardCharsets.UTF_8).split("_");
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(HexFormat.of().parseHex(keyAndIv[0]), "AES"),
                new IvParameterSpec(HexFormat.of().parseHex(keyAndIv[1])));
        byte[] plain = aes.doFinal(HexFormat.of().parseHex(body.get("encryptValue").getAsString()));
        return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private void listen() throws IOException {
        // the port the build's setting gives (the app reads reader.localRoot once, when its flags load)
        String root = System.getProperty(ROOT_PROPERTY);
        int port = root == null ? 0 : java.net.URI.create(root).getPort();
        // Robolectric loads this class once per sandbox (test classes of other graphics modes);
        // the process's one server, kept in the system properties, then answers from this one
        Object shared = System.getProperties().get(HttpServer.class.getName());
        if (shared instanceof HttpServer) {
            http = (HttpServer) shared;
            http.removeContext("/");
            http.createContext("/", this::serve);
            return;
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Math.max(port, 0)), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        // Started from a daemon thread so the server's dispatcher thread is a daemon too and does
        // not keep the process alive once the app or the tests are done.
        Thread starter = new Thread(http::start, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        System.getProperties().put(HttpServer.class.getName(), http);
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The root every host of the app points at, ending in "/".
     */
    public String rootUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public DataSet data() {
        return data;
    }

    /**
     * Adds the handler for requests whose path ends in pathSuffix (no leading "/").
     */
    public void on(String pathSuffix, Handler handler) {
        handlers.put(pathSuffix, handler);
    }

    /**
     * Requests received so far, oldest first.
     */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void clearRequests() {
        requests.clear();
    }

    /**
     * The usual answer envelope: {"code": 0, "msg": "ok", "data": data}.
     */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 0);
        result.put("msg", "ok");
        if (data != null) {
            result.put("data", data);
        }
        return result;
    }

    public static Map<String, Object> error(int code, String msg) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        return result;
    }

    /**
     * A map from alternating keys and values.
     */
    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            result.put((String) keyValues[i], keyValues[i + 1]);
        }
        return result;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = read(exchange);
            requests.add(request);
            Handler handler = find(request.path);
            int status = 200;
            Object answer;
            if (handler == null) {
                status = 404;
                answer = error(-404, "no such endpoint: " + request.path);
            } else {
                try {
                    answer = handler.handle(request);
                } catch (Exception e) {
                    status = 500;
                    answer = error(-500, String.valueOf(e));
                }
            }
            // A byte[] answer is a file (audio, images): sent as it is; a page is sent as HTML.
            boolean file = answer instanceof byte[];
            String text = file ? null : answer instanceof String ? (String) answer : gson.toJson(answer);
            byte[] bytes = file ? (byte[]) answer : text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", file ? "application/octet-stream"
                    : text.startsWith("<!DOCTYPE html>") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private Handler find(String path) {
        String best = null;
        for (String suffix : handlers.keySet()) {
            if ((path.endsWith("/" + suffix) || path.equals(suffix))
                    && (best == null || suffix.length() > best.length())) {
                best = suffix;
            }
        }
        return best == null ? null : handlers.get(best);
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            parseForm(raw, query);
        }
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
            headers.put(entry.getKey().toLowerCase(), entry.getValue().isEmpty() ? "" : entry.getValue().get(0));
        }
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(headers.get("content-encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        String body = bytes.toString("UTF-8");
        String type = headers.get("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded") && !body.isEmpty()) {
            parseForm(body, query);
        }
        return new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), query, headers, body);
    }

    private static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                key = URLDecoder.decode(key, "UTF-8");
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // keep the raw text
            }
            into.putIfAbsent(key, value);
        }
    }
}
