// Stand-in for the app's backend, for tests and the start command: a small server on 127.0.0.1 that answers the app's POST form requests as JSON from stubs/data/backend.json and what it has stored.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Each request's query string and form body are merged into one map, body values winning on
 * repeated keys, and logged in calls and params under the calls lock, so requests(path) can replay
 * them in order. Paths under /img/ are served as classpath files; every other path gets JSON with
 * errcode 0 or 1, always with status 200, and answer runs under the data lock, one request at a
 * time. Login stores a fresh random session id per uid, which getUserInfo and getNewMessage need
 * back, while getNotification only checks that the uid has logged in.
 */
public class StubServer {
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> params = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> adRecords = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> noticeAuthority = new ConcurrentHashMap<>();
    public final List<Map<String, String>> gioBindings = Collections.synchronizedList(new ArrayList<>());
    public final JsonObject data;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final HttpServer server;

    public StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/backend.json")) {
            if (in == null) throw new IOException("classpath resource /backend.json not found");
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
        server.createContext("/", this::handle);
        // The dispatcher thread inherits daemon status from the thread that starts it, so start from a daemon thread.
        Thread starter = new Thread(server::start, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }
    public void stop() { server.stop(0); }

    /** The params of the requests made to the given path, in order. */
    public List<Map<String, String>> requests(String path) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (calls) {
            for (int i = 0; i < calls.size(); i++) if (calls.get(i).equals(path)) out.add(params.get(i));
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            synchronized (calls) { calls.add(path); params.add(p); }
            if (path.startsWith("/img/")) { serveImage(ex, path.substring("/img".length())); return; }
            JsonObject answer;
            try {
                synchronized (data) { answer = answer(path, p); }
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = refuse("server error: " + e);
            }
            send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String path, Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        switch (path) {
            case "/exam/getExamList": {
                JsonArray list = new JsonArray();
                for (JsonObject e : objects("exams")) {
                    list.add(pick(e, "id", "name"));
                }
                return ok("list", list);
            }
            case "/exam/getCourseList": {
                JsonObject e = exam(p.get("categoryId"));
                if (e == null) return refuse("考试不存在");
                return ok("exam", pick(e, "categoryId", "templateId", "isShowUnit", "courseList", "appTabbarList"));
            }
            case "/exam/findClassTabbar": {
                if (!p.getOrDefault("type", "").isEmpty()) {
                    JsonObject u = user(uid);
                    int read = u != null && u.has("readMessageId") ? u.get("readMessageId").getAsInt() : 0;
                    boolean unread = u != null && !messages("messages", uid, read).isEmpty();
                    return ok("redDot", unread ? "1" : "0");
                }
                JsonObject e = exam(p.get("categoryId"));
                boolean show = e != null && e.has("hasClass") && e.get("hasClass").getAsBoolean();
                return ok("isShow", show ? "1" : "0");
            }
            case "/userInfo/getAdList": {
                JsonArray list = new JsonArray();
                for (JsonObject ad : objects("ads")) {
                    if (!str(ad, "pageType").equals(p.getOrDefault("pageType", ""))) continue;
                    JsonObject o = ad.deepCopy();
                    if (str(o, "imgUrl").startsWith("/")) o.addProperty("imgUrl", url() + str(o, "imgUrl"));
                    list.add(o);
                }
                return ok("list", list);
            }
            case "/userInfo/addAdRecord": {
                String id = p.getOrDefault("id", "");
                if (id.isEmpty()) return refuse("缺少广告id");
                synchronized (adRecords) {
                    adRecords.add(p);
                    long count = adRecords.stream().filter(r -> id.equals(r.get("id"))).count();
                    return ok("count", (int) count);
                }
            }
            case "/index/addGIOMsg":
                gioBindings.add(p);
                return ok(null, null);
            case "/user/login": {
                for (JsonObject u : objects("users")) {
                    if (str(u, "username").equals(p.get("username")) && str(u, "password").equals(p.get("password"))) {
                        sessions.put(str(u, "uid"), UUID.randomUUID().toString());
                        return ok("user", userJson(u));
                    }
                }
                return refuse("用户名或密码错误");
            }
            case "/userInfo/getUserInfo": {
                JsonObject u = user(uid);
                if (u == null || !signedIn(uid, p.get("sessionid"))) return refuse("请重新登录");
                return ok("user", userJson(u));
            }
            case "/userInfo/getNewMessage":
                return ok("list", signedIn(uid, p.get("sessionid")) ? messages("messages", uid, lastId(p)) : new JsonArray());
            case "/userInfo/getNotification":
                return ok("list", sessions.containsKey(uid) ? messages("notifications", null, lastId(p)) : new JsonArray());
            case "/userInfo/updateNoticeAuthority":
                noticeAuthority.put(uid, p.getOrDefault("isOpen", ""));
                return ok(null, null);
            default:
                return refuse("unknown path");
        }
    }

    private boolean signedIn(String uid, String sessionid) {
        String s = sessions.get(uid);
        return s != null && s.equals(sessionid);
    }

    private static int lastId(Map<String, String> p) {
        String v = p.getOrDefault("lastId", "").trim();
        return v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    /** Items of data[key] (messages or notifications) for uid (null = any) with id above lastId, as id/title/content. */
    private JsonArray messages(String key, String uid, int lastId) {
        JsonArray list = new JsonArray();
        for (JsonObject m : objects(key)) {
            if (uid != null && !str(m, "uid").equals(uid)) continue;
            if (!m.has("id") || m.get("id").getAsInt() <= lastId) continue;
            list.add(pick(m, "id", "title", "content"));
        }
        return list;
    }

    private JsonObject userJson(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", str(u, "uid"));
        o.addProperty("sessionid", sessions.getOrDefault(str(u, "uid"), ""));
        o.addProperty("nickname", str(u, "nickname"));
        o.addProperty("username", str(u, "username"));
        return o;
    }

    /** A copy of the given fields of o (those it has). */
    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) if (o.has(k)) out.add(k, o.get(k).deepCopy());
        return out;
    }

    private JsonObject exam(String id) { return find("exams", "id", id); }
    private JsonObject user(String uid) { return find("users", "uid", uid); }

    private JsonObject find(String key, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject o : objects(key)) if (str(o, field).equals(value)) return o;
        return null;
    }

    private List<JsonObject> objects(String key) {
        List<JsonObject> out = new ArrayList<>();
        if (data.has(key) && data.get(key).isJsonArray())
            for (JsonElement e : data.getAsJsonArray(key)) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject ok(String key, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", 0);
        if (value instanceof JsonElement) o.add(key, (JsonElement) value);
        else if (value instanceof Number) o.addProperty(key, (Number) value);
        else if (value != null) o.addProperty(key, value.toString());
        return o;
    }

    private static JsonObject refuse(String msg) {
        JsonObject o = new JsonObject(); o.addProperty("errcode", 1); o.addProperty("errmsg", msg); return o;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void serveImage(HttpExchange ex, String resource) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(resource)) {
            if (in == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "image/png", in.readAllBytes());
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
