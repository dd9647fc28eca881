/*
 * Stand-in for the app's API server: a small in-memory backend on 127.0.0.1 for tests and local runs.
 * State (users, sms codes, trends with likers and comments, uploaded heads) starts from the JSON files
 * in the folder named by -Dapiserver.data (default stubs/server/data); "{base}" in them becomes baseUrl().
 * API calls are POSTs to /<endpoint>?...&sign=md5 and answer {"code":0,"msg":"","data":...}.
 */
package apiserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final String SESSION_KEY = "aiqingceshi_session_key";
    private static final int PAGE_SIZE = 10;
    private static final Set<String> ENDPOINTS = new HashSet<>(Arrays.asList("globalInfo", "checkPhoneIsExist",
            "sendCode", "register", "forget", "login", "otherLogin", "setUserInfo", "changeHead", "countryList",
            "testList", "doctorList", "topicList", "trendList", "like", "trendDetail", "comments", "publishTrend"));
    private static final Set<String> NEED_USER = new HashSet<>(Arrays.asList("setUserInfo", "changeHead", "like", "publishTrend"));

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    private final HttpServer http;
    private final String base;
    private final JsonObject global;
    private final JsonArray countries, tests, experts, topics;
    private final List<JsonObject> trends = new ArrayList<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> heads = new HashMap<>();
    private int nextUid = 10001, nextHead = 1;

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        Path dir = Paths.get(System.getProperty("apiserver.data", "stubs/server/data"));
        global = read(dir, "global.json");
        countries = read(dir, "countries.json").getAsJsonArray("countryList");
        tests = read(dir, "tests.json").getAsJsonArray("tests");
        experts = read(dir, "experts.json").getAsJsonArray("experts");
        topics = read(dir, "topics.json").getAsJsonArray("topics");
        for (JsonElement t : read(dir, "trends.json").getAsJsonArray("trends")) trends.add(t.getAsJsonObject());
        for (JsonElement u : read(dir, "users.json").getAsJsonArray("users")) {
            users.put(s(u.getAsJsonObject(), "uid"), u.getAsJsonObject());
            nextUid = Math.max(nextUid, i(u.getAsJsonObject(), "uid") + 1);
        }
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on the port (0 = any free port). */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The live global info ({"info":{...},"version":...}) that globalInfo answers; changes show in later answers. */
    public synchronized JsonObject globalInfo() {
        return global;
    }

    /** The pending sms code for (country code, phone, "register"|"forget"), or null. */
    public synchronized String code(String countryCode, String phone, String action) {
        return codes.get(countryCode + "|" + phone + "|" + action);
    }

    private JsonObject read(Path dir, String name) throws IOException {
        String text = new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8).replace("{base}", base);
        JsonObject o = JsonParser.parseString(text).getAsJsonObject();
        o.remove("_comment");
        return o;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] in = readAll(ex.getRequestBody());
            if (path.startsWith("h5/")) {
                String p = path.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p
                        + "</title></head><body><h1>" + p + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (heads.containsKey(path)) {
                send(ex, 200, "image/jpeg", heads.get(path));
            } else if (!ENDPOINTS.contains(path)) {
                send(ex, 404, "application/json; charset=utf-8", json(fail(404, "Not Found")));
            } else {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                JsonObject user = users.get(q.get("uid"));
                if (user != null && !s(user, "accessToken").equals(q.get("accessToken"))) user = null;
                JsonObject answer;
                if (!signed(q)) answer = fail(-1, "签名错误");
                else if (user == null && NEED_USER.contains(path)) answer = fail(-1, "请先登录");
                else if (path.equals("changeHead")) answer = changeHead(user, multipart(ex.getRequestHeaders().getFirst("Content-Type"), in));
                else {
                    JsonElement body = JsonParser.parseString(new String(in, StandardCharsets.UTF_8).trim());
                    answer = body.isJsonNull() ? call(path, user, new JsonObject())
                            : body.isJsonObject() ? call(path, user, body.getAsJsonObject()) : fail(1, "请求格式错误");
                }
                send(ex, 200, "application/json; charset=utf-8", json(answer));
            }
        } catch (JsonParseException e) {
            send(ex, 200, "application/json; charset=utf-8", json(fail(1, "请求格式错误")));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", json(fail(-500, String.valueOf(e))));
        }
    }

    private JsonObject call(String path, JsonObject user, JsonObject b) {
        String cc = s(b, "country_code"), phone = s(b, "userName").trim();
        switch (path) {
            case "globalInfo": return ok(global);
            case "checkPhoneIsExist": return ok(obj("isExist", byPhone(cc, phone) == null ? 0 : 1));
            case "sendCode": return sendCode(cc, phone, s(b, "smsAction"));
            case "register": return register(cc, phone, s(b, "passwd"), s(b, "vcode"));
            case "forget": return forget(cc, phone, s(b, "passwd"), s(b, "vcode"));
            case "login": {
                JsonObject u = byPhone(cc, phone);
                if (u == null || phone.isEmpty() || !s(u, "passwd").equals(s(b, "passwd"))) return fail(1, "手机号或密码错误");
                return ok(loginBean(u));
            }
            case "otherLogin": return otherLogin(b);
            case "setUserInfo": {
                if (!"nickName".equals(s(b, "type"))) return fail(1, "不支持的修改类型");
                if (s(b, "value").trim().isEmpty()) return fail(1, "昵称不能为空");
                user.addProperty("nick_name", s(b, "value").trim());
                return ok(new JsonObject());
            }
            case "countryList": return ok(obj("countryList", countries));
            case "testList": return ok(i(b, "page") > 1 ? new JsonArray() : tests);
            case "doctorList": return ok(page(experts, (Math.max(1, i(b, "page")) - 1) * PAGE_SIZE));
            case "topicList": {
                JsonArray list = new JsonArray();
                for (JsonElement e : topics) {
                    JsonObject t = e.getAsJsonObject().deepCopy();
                    int n = 0;
                    for (JsonObject tr : trends) if (s(tr, "topic_id").equals(s(t, "id"))) n++;
                    t.addProperty("posts_count", String.valueOf(n));
                    list.add(t);
                }
                JsonObject data = obj("list", list);
                data.add("my", new JsonArray());
                return ok(data);
            }
            case "trendList": return trendList(user, i(b, "tab"), i(b, "topic_id"), i(b, "id"));
            case "like": {
                JsonObject t = trend(i(b, "id"));
                if (t == null) return fail(1, "动态不存在");
                JsonArray likers = t.getAsJsonArray("likers");
                for (int k = 0; k < likers.size(); k++) {
                    if (s(likers.get(k).getAsJsonObject(), "uid").equals(s(user, "uid"))) {
                        likers.remove(k);
                        return ok(obj("status", 2));
                    }
                }
                JsonObject liker = obj("uid", i(user, "uid"));
                liker.addProperty("head", s(user, "head"));
                likers.add(liker);
                return ok(obj("status", 1));
            }
            case "trendDetail": return trendDetail(user, i(b, "id"));
            case "comments": {
                JsonObject t = trend(i(b, "id"));
                if (t == null) return fail(-300011, "动态不存在");
                JsonArray out = new JsonArray();
                for (JsonElement c : t.getAsJsonArray("comments")) {
                    if (i(c.getAsJsonObject(), "id") > i(b, "lastId") && out.size() < PAGE_SIZE) out.add(c);
                }
                return ok(out);
            }
            case "publishTrend": return publishTrend(user, b);
            default: throw new IllegalStateException(path);
        }
    }

    private JsonObject sendCode(String cc, String phone, String action) {
        if (phone.isEmpty()) return fail(1, "手机号不能为空");
        boolean exists = byPhone(cc, phone) != null;
        if ("register".equals(action)) {
            if (exists) return fail(1, "该手机号已注册");
        } else if ("forget".equals(action)) {
            if (!exists) return fail(1, "该手机号未注册");
        } else {
            return fail(1, "未知的短信类型");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(cc + "|" + phone + "|" + action, code);
        System.out.println("[ApiServer] sms code " + code + " for " + cc + " " + phone + " (" + action + ")");
        return ok(new JsonObject());
    }

    private JsonObject register(String cc, String phone, String passwd, String vcode) {
        String key = cc + "|" + phone + "|register";
        if (vcode.isEmpty() || !vcode.equals(codes.get(key))) return fail(1, "验证码错误");
        if (byPhone(cc, phone) != null) return fail(1, "该手机号已注册");
        if (passwd.isEmpty()) return fail(1, "密码不能为空");
        codes.remove(key);
        JsonObject u = newUser("", "", "1");
        u.addProperty("phone", phone);
        u.addProperty("user_name", phone);
        u.addProperty("country_code", cc);
        u.addProperty("passwd", passwd);
        return ok(new JsonObject());
    }

    private JsonObject forget(String cc, String phone, String passwd, String vcode) {
        String key = cc + "|" + phone + "|forget";
        JsonObject u = byPhone(cc, phone);
        if (u == null) return fail(1, "该手机号未注册");
        if (vcode.isEmpty() || !vcode.equals(codes.get(key))) return fail(1, "验证码错误");
        if (passwd.isEmpty()) return fail(1, "密码不能为空");
        codes.remove(key);
        u.addProperty("passwd", passwd);
        return ok(new JsonObject());
    }

    private JsonObject otherLogin(JsonObject b) {
        String type = s(b, "login_type"), openid = s(b, "openid");
        if (openid.isEmpty()) return fail(1, "授权信息不完整");
        for (JsonObject u : users.values()) {
            if (type.equals(s(u, "login_type")) && openid.equals(s(u, "openid"))) return ok(loginBean(u));
        }
        JsonObject u = newUser(s(b, "nickname"), s(b, "headimageurl"), "2".equals(s(b, "sex")) ? "2" : "1");
        u.addProperty("login_type", type);
        u.addProperty("openid", openid);
        return ok(loginBean(u));
    }

    private JsonObject changeHead(JsonObject user, Map<String, byte[]> parts) {
        byte[] file = parts.get("file");
        if (file == null || file.length == 0) return fail(1, "图片不能为空");
        String path = "heads/" + s(user, "uid") + "_" + nextHead++ + ".jpg";
        heads.put(path, file);
        user.addProperty("head", base + path);
        return ok(obj("url", base + path));
    }

    private JsonObject trendList(JsonObject user, int tab, int topicId, int lastId) {
        List<JsonObject> order = new ArrayList<>();
        for (JsonObject t : trends) if (topicId <= 0 || i(t, "topic_id") == topicId) order.add(t);
        Comparator<JsonObject> byId = Comparator.comparingInt(t -> i(t, "id"));
        Comparator<JsonObject> byZan = Comparator.comparingInt(t -> t.getAsJsonArray("likers").size());
        order.sort(tab == 2 ? byZan.thenComparing(byId).reversed() : byId.reversed());
        int from = lastId > 0 ? order.size() : 0;
        for (int k = 0; k < order.size() && lastId > 0; k++) if (i(order.get(k), "id") == lastId) from = k + 1;
        JsonArray data = new JsonArray();
        for (JsonObject t : order.subList(from, Math.min(order.size(), from + PAGE_SIZE))) {
            JsonObject o = copy(t, "name", "avatar", "gender", "time_str", "from", "title", "content", "multitext_type", "utype", "ext");
            o.addProperty("id", s(t, "id"));
            o.addProperty("uid", i(t, "uid"));
            o.addProperty("topic_id", s(t, "topic_id"));
            o.addProperty("topic_title", topicTitle(i(t, "topic_id")));
            o.addProperty("zan_count", String.valueOf(t.getAsJsonArray("likers").size()));
            o.addProperty("comments_count", String.valueOf(t.getAsJsonArray("comments").size()));
            o.addProperty("visit_count", s(t, "visit_count"));
            o.addProperty("is_zan", liked(t, user) ? 1 : 0);
            o.addProperty("is_hot", i(t, "is_hot"));
            o.addProperty("is_top", i(t, "is_top"));
            o.add("small_attach", t.getAsJsonArray("small_attach"));
            JsonArray big = new JsonArray(), comments = new JsonArray();
            for (JsonElement p : t.getAsJsonArray("big_attach")) big.add(s(p.getAsJsonObject(), "url"));
            o.add("big_attach", big);
            for (JsonElement c : t.getAsJsonArray("comments")) {
                if (comments.size() < 3) comments.add(copy(c.getAsJsonObject(), "name", "content", "to_name"));
            }
            o.add("comments", comments);
            data.add(o);
        }
        return ok(data);
    }

    private JsonObject trendDetail(JsonObject user, int id) {
        JsonObject t = trend(id);
        if (t == null) return fail(-300011, "动态不存在");
        t.addProperty("visit_count", i(t, "visit_count") + 1);
        JsonObject a = copy(t, "title", "name", "time_str", "from", "content", "multitext_type", "ext");
        for (String k : new String[]{"id", "gender", "uid", "topic_id", "is_top"}) a.addProperty(k, i(t, k));
        a.addProperty("header", s(t, "avatar"));
        a.addProperty("topic_title", topicTitle(i(t, "topic_id")));
        a.addProperty("reply_count", t.getAsJsonArray("comments").size());
        a.addProperty("visit_count", s(t, "visit_count"));
        a.addProperty("zan_count", t.getAsJsonArray("likers").size());
        a.addProperty("is_zan", liked(t, user) ? 1 : 0);
        a.addProperty("is_self", user != null && s(user, "uid").equals(s(t, "uid")) ? 1 : 0);
        a.add("big_attach", t.getAsJsonArray("big_attach"));
        a.addProperty("is_focused", "0");
        JsonArray members = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("likers")) {
            JsonObject m = e.getAsJsonObject().deepCopy(), u = users.get(s(m, "uid"));
            if (u != null) m.addProperty("head", s(u, "head"));
            members.add(m);
        }
        JsonObject data = obj("active", a);
        data.add("members", members);
        data.add("comments", new JsonArray());
        return ok(data);
    }

    private JsonObject publishTrend(JsonObject user, JsonObject b) {
        if (s(b, "content").trim().isEmpty()) return fail(1, "内容不能为空");
        boolean anonymous = i(b, "anonymous") == 1;
        int id = 0;
        for (JsonObject t : trends) id = Math.max(id, i(t, "id"));
        JsonObject t = obj("id", id + 1);
        t.addProperty("uid", i(user, "uid"));
        t.addProperty("name", anonymous ? "匿名用户" : s(user, "nick_name").isEmpty() ? "用户" + s(user, "uid") : s(user, "nick_name"));
        t.addProperty("avatar", anonymous ? "" : s(user, "head"));
        t.addProperty("gender", "2".equals(s(user, "gender")) ? "2" : "1");
        t.addProperty("time_str", "刚刚");
        t.addProperty("from", "手机客户端");
        t.addProperty("title", s(b, "title"));
        t.addProperty("content", s(b, "content"));
        t.addProperty("multitext_type", s(b, "ext_url").isEmpty() ? "1" : "4");
        if (!s(b, "ext_url").isEmpty()) {
            JsonObject ext = obj("cover", s(b, "ext_cover"));
            ext.addProperty("title", s(b, "ext_title"));
            ext.addProperty("url", s(b, "ext_url"));
            t.add("ext", ext);
        }
        t.addProperty("topic_id", i(b, "topic_id"));
        t.addProperty("visit_count", 0);
        t.addProperty("is_hot", 0);
        t.addProperty("is_top", 0);
        t.addProperty("utype", "1");
        for (String k : new String[]{"small_attach", "big_attach", "likers", "comments"}) t.add(k, new JsonArray());
        trends.add(t);
        return ok(obj("id", id + 1));
    }

    private JsonObject newUser(String nick, String head, String gender) {
        JsonObject u = obj("uid", String.valueOf(nextUid++));
        u.addProperty("accessToken", UUID.randomUUID().toString().replace("-", ""));
        u.addProperty("nick_name", nick);
        u.addProperty("head", head);
        u.addProperty("gender", gender);
        for (String k : new String[]{"phone", "user_name", "country_code"}) u.addProperty(k, "");
        users.put(s(u, "uid"), u);
        return u;
    }

    private JsonObject loginBean(JsonObject u) {
        JsonObject bean = copy(u, "accessToken", "uid");
        bean.add("userInfo", copy(u, "uid", "accessToken", "nick_name", "head", "phone", "user_name", "country_code"));
        return bean;
    }

    private JsonObject byPhone(String cc, String phone) {
        for (JsonObject u : users.values()) if (!phone.isEmpty() && phone.equals(s(u, "phone")) && cc.equals(s(u, "country_code"))) return u;
        return null;
    }

    private JsonObject trend(int id) {
        for (JsonObject t : trends) if (i(t, "id") == id) return t;
        return null;
    }

    private String topicTitle(int id) {
        for (JsonElement t : topics) if (i(t.getAsJsonObject(), "id") == id) return s(t.getAsJsonObject(), "title");
        return "";
    }

    private static boolean liked(JsonObject trend, JsonObject user) {
        if (user == null) return false;
        for (JsonElement e : trend.getAsJsonArray("likers")) if (s(e.getAsJsonObject(), "uid").equals(s(user, "uid"))) return true;
        return false;
    }

    private static JsonArray page(JsonArray all, int from) {
        JsonArray out = new JsonArray();
        for (int k = from; k < all.size() && k < from + PAGE_SIZE; k++) out.add(all.get(k));
        return out;
    }

    /** Checks sign = md5("k=v&..." over the other query keys in descending order + SESSION_KEY). */
    private static boolean signed(Map<String, String> q) {
        StringBuilder text = new StringBuilder();
        for (String k : ((TreeMap<String, String>) q).descendingKeySet()) {
            if (!k.equals("sign")) text.append(text.length() > 0 ? "&" : "").append(k).append('=').append(q.get(k));
        }
        return q.containsKey("sign") && md5(text + SESSION_KEY).equals(q.get("sign"));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new TreeMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (!kv.isEmpty()) q.put(decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Parts of a multipart/form-data body by their name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!bm.find()) return parts;
        String boundary = "--" + bm.group(1), all = new String(body, StandardCharsets.ISO_8859_1);
        int pos = all.indexOf(boundary);
        while (pos >= 0 && !all.startsWith("--", pos + boundary.length())) {
            int next = all.indexOf("\r\n" + boundary, pos + boundary.length());
            if (next < 0) break;
            String part = all.substring(pos + boundary.length() + 2, next);
            int sep = part.indexOf("\r\n\r\n");
            Matcher nm = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(sep < 0 ? "" : part.substring(0, sep));
            if (nm.find()) parts.put(nm.group(1), part.substring(sep + 4).getBytes(StandardCharsets.ISO_8859_1));
            pos = next + 2;
        }
        return parts;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (from.has(k) && !from.get(k).isJsonNull()) o.add(k, from.get(k).deepCopy());
            else if (!k.equals("ext")) o.addProperty(k, "");
        }
        return o;
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) o.add(key, (JsonElement) value);
        else if (value instanceof Number) o.addProperty(key, (Number) value);
        else o.addProperty(key, String.valueOf(value));
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = fail(0, "");
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject o = obj("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static int i(JsonObject o, String key) {
        try {
            return Integer.parseInt(s(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private byte[] json(JsonObject o) {
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
