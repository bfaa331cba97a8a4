package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's backend (and the copywriting API it calls), on the JDK's HTTP server. It
 * answers from stubs/backend/data/backend.json and
 * from what it is sent; advice and users live in memory. Requests come through the JVM proxy
 * settings with absolute URIs, so only the path is matched. GET query and POST form params:
 * <pre>
 * /emoji/list     type, key (in title or key words), before (older), page (from 1), size: enabled
 *                 ones, newest first; with since (newer, "" for all): all, oldest first
 * /emoji/hotkeys, /chat/list   page, size
 * /version/check, /gift/list, /advice/list
 * /advice/add     content (required), mobile
 * /user/login     deviceId: the user bound to it, or null
 * /user/bind      type, openId (both required), avatar, nickname, extra, deviceId: the user
 * /user/logout    uid: unbinds its device;  /user/destroy  uid: removes the user
 * /txapi/pyqwenan/index   {"code":200,"msg":"success","newslist":[{"content":...}]}, next line each time
 * /img/NAME       the picture in data/img;  /page/NAME  an HTML page (data "pages", or a plain one)
 * </pre>
 * Answers are {"code":200,"msg":"success","data":...}, or another code and msg for a bad request.
 */
public class BackendServer {

    private final HttpServer server;
    private final File dataDir;
    private final JsonObject data;
    private final JsonArray advice = new JsonArray();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final AtomicInteger copyIndex = new AtomicInteger();

    private BackendServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(dataDir, "backend.json").toPath()), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on port (0: any free port) with the data in stubs/backend/data. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port, new File("stubs/backend/data"));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The loaded data file, which a test may change. */
    public JsonObject data() {
        return data;
    }

    /** Serves until the process is ended (the server's thread keeps it alive). */
    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend stand-in on port " + backend.port());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = params(exchange);
            if (path.startsWith("/img/")) {
                File file = new File(dataDir, "img/" + new File(path.substring(5)).getName());
                if (file.isFile()) {
                    String name = file.getName();
                    send(exchange, 200, name.endsWith(".gif") ? "image/gif" : name.endsWith(".png") ? "image/png" : "image/jpeg",
                            Files.readAllBytes(file.toPath()));
                } else {
                    sendJson(exchange, 404, result(404, "not found", JsonNull.INSTANCE));
                }
            } else if (path.startsWith("/page/")) {
                String name = path.substring(6);
                JsonObject page = data.getAsJsonObject("pages").getAsJsonObject(name);
                String title = page != null ? page.get("title").getAsString() : name;
                String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
                        + (page != null ? page.get("body").getAsString() : "") + "</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/txapi/pyqwenan/index")) {
                JsonArray lines = data.getAsJsonArray("copywriting");
                if (lines.size() == 0) {
                    // with nothing to give the API answers a code other than 200 and no newslist
                    sendJson(exchange, 200, result(250, "数据返回为空", null));
                    return;
                }
                JsonObject line = new JsonObject();
                line.add("content", lines.get(copyIndex.getAndIncrement() % lines.size()));
                JsonArray newslist = new JsonArray();
                newslist.add(line);
                JsonObject body = result(200, "success", null);
                body.add("newslist", newslist);
                sendJson(exchange, 200, body);
            } else {
                JsonObject body = answer(path, params);
                sendJson(exchange, body == null ? 404 : 200, body == null ? result(404, "not found", JsonNull.INSTANCE) : body);
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, result(500, String.valueOf(e), JsonNull.INSTANCE));
        } finally {
            exchange.close();
        }
    }

    /** The answer to an API path, or null for an unknown path. */
    private JsonObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "/emoji/list":
                return ok(page(emoji(p), p));
            case "/emoji/hotkeys":
                return ok(page(list(data.getAsJsonArray("hotKeys")), p));
            case "/chat/list":
                return ok(page(list(data.getAsJsonArray("chatMessages")), p));
            case "/version/check":
                return ok(data.get("version"));
            case "/gift/list":
                return ok(data.get("gifts"));
            case "/advice/list":
                return ok(advice);
            case "/advice/add": {
                if (empty(p.get("content"))) {
                    return result(400, "content is required", JsonNull.INSTANCE);
                }
                JsonObject item = new JsonObject();
                item.addProperty("content", p.get("content"));
                item.addProperty("mobile", p.getOrDefault("mobile", ""));
                advice.add(item);
                return ok(item);
            }
            case "/user/login":
                return ok(userOfDevice(p.get("deviceId")));
            case "/user/bind": {
                if (empty(p.get("type")) || empty(p.get("openId"))) {
                    return result(400, "type and openId are required", JsonNull.INSTANCE);
                }
                JsonObject user = null;
                for (JsonObject u : users.values()) {
                    if (u.get("type").getAsString().equals(p.get("type")) && u.get("openId").getAsString().equals(p.get("openId"))) {
                        user = u;
                    }
                }
                if (user == null) {
                    user = new JsonObject();
                    user.addProperty("uid", UUID.randomUUID().toString());
                    users.put(user.get("uid").getAsString(), user);
                }
                JsonElement bound = userOfDevice(p.get("deviceId"));
                if (bound.isJsonObject()) {
                    bound.getAsJsonObject().remove("deviceId");
                }
                for (String key : new String[]{"type", "openId", "avatar", "nickname", "extra", "deviceId"}) {
                    user.addProperty(key, p.getOrDefault(key, ""));
                }
                return ok(user);
            }
            case "/user/logout": {
                JsonObject user = users.get(p.getOrDefault("uid", ""));
                if (user != null) {
                    user.remove("deviceId");
                }
                return ok(JsonNull.INSTANCE);
            }
            case "/user/destroy":
                return users.remove(p.getOrDefault("uid", "")) != null ? ok(JsonNull.INSTANCE) : result(404, "user not found", JsonNull.INSTANCE);
            default:
                return null;
        }
    }

    private List<JsonObject> emoji(Map<String, String> p) {
        String type = p.get("type");
        String key = p.get("key") != null ? p.get("key").toLowerCase() : null;
        String since = p.get("since");
        String before = p.get("before");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : list(data.getAsJsonArray("emoji"))) {
            String date = string(o, "F_ModifyDate");
            if ((type == null || type.equals(string(o, "F_Type")))
                    && (key == null || string(o, "F_Title").toLowerCase().contains(key) || string(o, "F_KeyWord").toLowerCase().contains(key))
                    && (since == null || date.compareTo(since) > 0)
                    && (before == null || date.compareTo(before) < 0)
                    && (since != null || "1".equals(string(o, "F_EnabledMark")))) {
                found.add(o);
            }
        }
        Comparator<JsonObject> byDate = Comparator.comparing(o -> string(o, "F_ModifyDate"));
        found.sort(since != null ? byDate : byDate.reversed());
        return found;
    }

    private JsonElement userOfDevice(String deviceId) {
        for (JsonObject u : users.values()) {
            if (!empty(deviceId) && deviceId.equals(string(u, "deviceId"))) {
                return u;
            }
        }
        return JsonNull.INSTANCE;
    }

    private static JsonArray page(List<JsonObject> all, Map<String, String> p) {
        int page = Math.max(1, number(p.get("page"), 1));
        int size = Math.max(1, number(p.get("size"), 20));
        JsonArray array = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            array.add(all.get(i));
        }
        return array;
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject ok(JsonElement data) {
        return result(200, "success", data);
    }

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        if (data != null) {
            body.add("data", data);
        }
        return body;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int number(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query != null ? query : "") + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
