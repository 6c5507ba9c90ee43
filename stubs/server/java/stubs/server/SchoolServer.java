/*
 * Stand-in for the school's server (not reachable here): a small HTTP server that answers the
 * calls the app makes, from the seed data in stubs/server/seed/ and the state the calls change.
 * Paths are taken under /mapi_v2/ and /api/ alike. Each area registers its endpoints in its own
 * *Endpoints class. Run alone: mvn -q test-compile exec:java (port 8765, or the first argument).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class SchoolServer {

    public interface Handler {
        Object handle(Request request);
    }

    /**
     * An answer the app reads as ErrorResult: {"error": {"code", "message"}} with the HTTP status.
     */
    public static class ApiError extends RuntimeException {
        final int status;

        public ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * A raw answer: bytes of a content type (pages, images, files).
     */
    public static class Raw {
        final String contentType;
        final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    /**
     * The data: the seed files' top-level keys, changed by the calls. Lock it while touching it.
     */
    public final JsonObject db = new JsonObject();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> queries = new HashMap<>();
    private final HttpServer http;

    public SchoolServer(int port, File seedDir) throws IOException {
        File[] seeds = seedDir.listFiles((dir, name) -> name.endsWith(".json"));
        Arrays.sort(seeds);
        for (File seed : seeds) {
            JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : part.entrySet()) {
                if (db.has(entry.getKey()) && entry.getValue().isJsonArray()) {
                    db.getAsJsonArray(entry.getKey()).addAll(entry.getValue().getAsJsonArray());
                } else {
                    db.add(entry.getKey(), entry.getValue());
                }
            }
        }
        for (String bridge : new String[]{"GET plugins/esBridge/exam/single", "POST plugins/esBridge/exam", "GET plugins/EsBridge/Exams/single"}) {
            route(bridge, request -> {
                Handler handler = queries.get(request.param("queryFor"));
                if (handler == null) {
                    throw new ApiError(404, "unknown queryFor " + request.param("queryFor"));
                }
                return handler.handle(request);
            });
        }
        route("GET files/{name}", request -> image(request.path("name")));
        UserEndpoints.register(this);
        AccountEndpoints.register(this);
        H5Endpoints.register(this);
        MineEndpoints.register(this);
        ThreadEndpoints.register(this);
        CourseEndpoints.register(this);
        ExamEndpoints.register(this);
        // area endpoints
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static SchoolServer start(int port) throws IOException {
        return new SchoolServer(port, new File("stubs/server/seed"));
    }

    public static void main(String[] args) throws IOException {
        SchoolServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("school server on http://localhost:" + server.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Registers a handler for "METHOD path", where a path segment {name} matches any value and
     * is read back with request.path("name").
     */
    public void route(String key, Handler handler) {
        routes.put(key, handler);
    }

    /**
     * Registers a handler for a queryFor value of the esBridge exam paths.
     */
    public void queryFor(String queryFor, Handler handler) {
        queries.put(queryFor, handler);
    }

    /**
     * A small placeholder image: one solid square, its colour taken from the name.
     */
    static Raw image(String name) {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x404040 | (name.hashCode() & 0xBFBFBF)));
        graphics.fillRect(0, 0, 32, 32);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new ApiError(500, e.getMessage());
        }
        return new Raw("image/png", out.toByteArray());
    }

    // ---- data helpers

    public JsonArray list(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /**
     * The object of that id in the list; a missing one is answered 404 with the message.
     */
    public JsonObject require(String list, int id, String missing) {
        JsonObject found = find(list, id);
        if (found == null) {
            throw new ApiError(404, missing);
        }
        return found;
    }

    /**
     * The value wrapped as {"data": value}, the shape the app's result beans read.
     */
    public static JsonObject data(JsonElement value) {
        JsonObject object = new JsonObject();
        object.add("data", value);
        return object;
    }

    /**
     * Now, as the ISO-8601 time with its offset that the app converts.
     */
    public static String now() {
        return OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"));
    }

    public JsonObject find(String list, int id) {
        for (JsonElement element : list(list)) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    public List<JsonObject> where(String list, String field, Object value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : list(list)) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(field) && !object.get(field).isJsonNull() && object.get(field).getAsString().equals(String.valueOf(value))) {
                found.add(object);
            }
        }
        return found;
    }

    /**
     * Adds the object to the list under the next free id, and returns it.
     */
    public JsonObject insert(String list, JsonObject object) {
        int max = 0;
        for (JsonElement element : list(list)) {
            max = Math.max(max, element.getAsJsonObject().get("id").getAsInt());
        }
        object.addProperty("id", max + 1);
        list(list).add(object);
        return object;
    }

    // ---- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] body;
        try {
            Request request = new Request(this, exchange);
            Object answer;
            synchronized (db) {
                answer = dispatch(request);
            }
            if (answer instanceof Raw) {
                contentType = ((Raw) answer).contentType;
                body = ((Raw) answer).bytes;
            } else {
                body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            JsonObject error = new JsonObject();
            error.addProperty("code", e.status);
            error.addProperty("message", e.getMessage());
            JsonObject result = new JsonObject();
            result.add("error", error);
            body = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            body = gson.toJson(e.toString()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object dispatch(Request request) {
        String path = request.rawPath;
        for (String prefix : new String[]{"/mapi_v2/", "/api/"}) {
            if (path.startsWith(prefix)) {
                path = path.substring(prefix.length());
                break;
            }
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        String[] segments = path.split("/");
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String[] key = route.getKey().split(" ", 2);
            if (!key[0].equals(request.method)) {
                continue;
            }
            String[] pattern = key[1].split("/");
            if (pattern.length != segments.length) {
                continue;
            }
            Map<String, String> values = new HashMap<>();
            boolean match = true;
            for (int i = 0; i < pattern.length && match; i++) {
                if (pattern[i].startsWith("{")) {
                    values.put(pattern[i].substring(1, pattern[i].length() - 1), segments[i]);
                } else {
                    match = pattern[i].equals(segments[i]);
                }
            }
            if (match) {
                request.pathValues = values;
                return route.getValue().handle(request);
            }
        }
        throw new ApiError(404, "no such call: " + request.method + " " + request.rawPath);
    }

    public static class Request {
        final SchoolServer server;
        public final String method;
        final String rawPath;
        final Map<String, String> params = new HashMap<>();
        public final String body;
        final String token;
        final String host;
        Map<String, String> pathValues = new HashMap<>();

        Request(SchoolServer server, HttpExchange exchange) throws IOException {
            this.server = server;
            method = exchange.getRequestMethod();
            rawPath = exchange.getRequestURI().getRawPath();
            parse(exchange.getRequestURI().getRawQuery());
            body = read(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
            host = exchange.getRequestHeaders().getFirst("Host");
            String header = exchange.getRequestHeaders().getFirst("X-Auth-Token");
            token = header != null ? header : exchange.getRequestHeaders().getFirst("token");
        }

        private void parse(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        /**
         * A query or form parameter, or null.
         */
        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int otherwise) {
            String value = params.get(name);
            try {
                return value == null ? otherwise : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new ApiError(400, "bad " + name);
            }
        }

        /**
         * The absolute URL of a path on this server, as the app reached it.
         */
        public String url(String path) {
            return "http://" + host + path;
        }

        public String path(String name) {
            return pathValues.get(name);
        }

        public int intPath(String name) {
            try {
                return Integer.parseInt(pathValues.get(name));
            } catch (NumberFormatException e) {
                throw new ApiError(404, "no such " + name);
            }
        }

        /**
         * The user of the token the request carries, or null.
         */
        public JsonObject user() {
            JsonObject tokens = server.db.getAsJsonObject("tokens");
            if (token == null || tokens == null || !tokens.has(token)) {
                return null;
            }
            return server.find("users", tokens.get(token).getAsInt());
        }

        /**
         * The user of the token; a missing or unknown token is answered 401.
         */
        public JsonObject requireUser() {
            JsonObject user = user();
            if (user == null) {
                throw new ApiError(401, "请先登录");
            }
            return user;
        }
    }
}
