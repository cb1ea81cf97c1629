package ir.renneno.chizz.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Stand-in for the app's backend, which can't be had (the api, backend, app, analytics, update and
 * ad hosts): one small HTTP server on the JDK's com.sun.net.httpserver, in memory, seeded from
 * seed.json beside it. Requests are routed by path only, since the app rewrites every URL to the
 * `chizz.server` base URL keeping path and query. Started in-process by tests and the start runner,
 * or on its own by {@link #main}.
 */
public class StubServer {

    /** One endpoint. */
    public interface Handler {
        void handle(Call call) throws Exception;
    }

    /**
     * Each area registers its endpoints in its own file, as `static void register(StubServer s)`,
     * and adds one line here. A socket.io part (chat) starts its own server in its register method,
     * announces it with {@link #setChatUrl} and stops it through {@link #onStop}.
     */
    static final List<Consumer<StubServer>> AREAS = Arrays.<Consumer<StubServer>>asList(
            AccountHandlers::register,
            ServiceHandlers::register,
            ChatHandlers::register,
            PublishHandlers::register,
            FeedHandlers::register);

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private final List<Runnable> stopHooks = new ArrayList<>();
    private final Store store = Store.seeded();
    private HttpServer http;
    private ExecutorService executor;
    private String chatUrl;

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::dispatch);
        for (Consumer<StubServer> area : AREAS) area.accept(server);
        server.http.start();
        return server;
    }

    /** Runs the server on the port given as argument (default 8765) until the process ends. */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Stub server at " + server.baseUrl()
                + (server.chatUrl() != null ? ", chat at " + server.chatUrl() : ""));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The chat (socket.io) server's URL, or null while no area set one. */
    public String chatUrl() {
        return chatUrl;
    }

    public void setChatUrl(String chatUrl) {
        this.chatUrl = chatUrl;
    }

    public void onStop(Runnable hook) {
        stopHooks.add(hook);
    }

    public void stop() {
        for (Runnable hook : stopHooks) hook.run();
        http.stop(0);
        executor.shutdownNow();
    }

    /** The in-memory state, for handlers and test assertions. */
    public Store store() {
        return store;
    }

    /** Routes a path (a trailing slash doesn't matter) to a handler. */
    public void route(String path, Handler handler) {
        routes.put(trim(path), handler);
    }

    /** Serves a path prefix with a plain handler, outside the routing and the store's lock. */
    void context(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(prefix, handler);
    }

    /** Routes every path under a prefix (e.g. "/files/") to a handler. */
    public void routePrefix(String prefix, Handler handler) {
        prefixRoutes.put(prefix, handler);
    }

    /** An absolute URL on this server for a path, e.g. a stored "/files/thumb1.png". */
    public String url(String path) {
        return path == null || !path.startsWith("/") ? path : baseUrl() + path;
    }

    private static String trim(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Call call = new Call(this, exchange);
        try {
            String path = trim(exchange.getRequestURI().getPath());
            Handler handler = routes.get(path);
            for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                if (handler == null && path.startsWith(e.getKey())) handler = e.getValue();
            }
            if (handler == null) {
                call.error(404, "not_found", "Not found: " + path);
            } else {
                synchronized (store) {
                    handler.handle(call);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            call.error(500, "server_error", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** One request and its answer. */
    public static class Call {
        public final StubServer server;
        public final HttpExchange exchange;
        private byte[] body;
        private JSONObject json;
        private Map<String, Part> parts;
        private Map<String, String> query;

        Call(StubServer server, HttpExchange exchange) {
            this.server = server;
            this.exchange = exchange;
        }

        public Store store() {
            return server.store;
        }

        public String path() {
            return trim(exchange.getRequestURI().getPath());
        }

        public byte[] body() throws IOException {
            if (body == null) {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                body = out.toByteArray();
            }
            return body;
        }

        /** The query parameters. */
        public Map<String, String> query() throws IOException {
            if (query == null) {
                query = new HashMap<>();
                String raw = exchange.getRequestURI().getRawQuery();
                if (raw != null) {
                    for (String pair : raw.split("&")) {
                        int eq = pair.indexOf('=');
                        String key = eq < 0 ? pair : pair.substring(0, eq);
                        String value = eq < 0 ? "" : pair.substring(eq + 1);
                        query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                    }
                }
            }
            return query;
        }

        /** The body as a JSON object (empty when the body is empty or not JSON). */
        public JSONObject json() throws IOException {
            if (json == null) {
                String text = new String(body(), StandardCharsets.UTF_8).trim();
                try {
                    json = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
                } catch (Exception e) {
                    json = new JSONObject();
                }
            }
            return json;
        }

        /** The parts of a multipart/form-data body, by name (empty for other bodies). */
        public Map<String, Part> parts() throws IOException {
            if (parts == null) {
                parts = new HashMap<>();
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                int b = type == null ? -1 : type.indexOf("boundary=");
                if (b >= 0) {
                    String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
                    // ISO-8859-1 maps each byte to one char, so the bytes come back unchanged.
                    String all = new String(body(), StandardCharsets.ISO_8859_1);
                    for (String chunk : all.split(java.util.regex.Pattern.quote(boundary))) {
                        int split = chunk.indexOf("\r\n\r\n");
                        if (split < 0) continue;
                        Part part = new Part();
                        for (String line : chunk.substring(0, split).split("\r\n")) {
                            String lower = line.toLowerCase();
                            if (lower.startsWith("content-disposition:")) {
                                part.name = attribute(line, "name");
                                part.filename = attribute(line, "filename");
                            }
                        }
                        String data = chunk.substring(split + 4);
                        if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                        part.data = data.getBytes(StandardCharsets.ISO_8859_1);
                        if (part.name != null) parts.put(part.name, part);
                    }
                }
            }
            return parts;
        }

        private static String attribute(String header, String name) {
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(header);
            return m.find() ? m.group(1) : null;
        }

        /** A request value, looked up in the JSON body, then the multipart text parts, then the query. */
        public String param(String name) throws IOException {
            JSONObject body = json();
            if (body.has(name) && !body.isNull(name)) return body.optString(name);
            Part part = parts().get(name);
            if (part != null) return part.text();
            return query().get(name);
        }

        /** The user the request's token belongs to, or null after answering 401. */
        public JSONObject requireUser() throws IOException {
            JSONObject user = store().userByToken(param("token"));
            if (user == null) error(401, "invalid_token", "ابتدا وارد شوید");
            return user;
        }

        /** Answers 200 with the given object plus "status": "ok". */
        public void ok(JSONObject answer) throws IOException {
            try {
                send(200, answer.put("status", "ok"));
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
        }

        public void ok() throws IOException {
            ok(new JSONObject());
        }

        /** Answers a failure: {"status": "error", "error": code, "message": text}. */
        public void error(int status, String code, String message) throws IOException {
            try {
                send(status, new JSONObject().put("status", "error").put("error", code).put("message", message));
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
        }

        public void send(int status, JSONObject answer) throws IOException {
            send(status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }

        public void send(int status, String contentType, byte[] data) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            if (data.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(data);
                out.close();
            }
        }

        public void redirect(String location) throws IOException {
            exchange.getResponseHeaders().set("Location", location);
            exchange.sendResponseHeaders(302, -1);
        }
    }

    /** One part of a multipart body. */
    public static class Part {
        public String name;
        public String filename;
        public byte[] data;

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }
}
