package com.example.lingo.server;

import com.example.lingo.GettingStartedApp;
import com.example.lingo.R;
import com.example.lingo.user.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tapsdk.lc.LCUser;
import com.tapsdk.lc.core.LeanCloud;
import com.tapsdk.lc.core.PaasClient;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the LeanCloud backend server (not LeanCloud's code): a small REST server on
 * loopback, in this process, speaking the /1.1 paths the lc-storage-core SDK calls for this app.
 * It keeps what it is given in memory: users (sign-up, login, authData login, session tokens),
 * objects (create, fetch, update, queries with equality conditions, order, skip, limit,
 * count) and the app's cloud functions (getToken, getMeetingJoinUrl, createOrder).
 * Orders stay unpaid unless a test calls {@link #markOrderPaid(String)}.
 */
public final class BackendServer {
    private static final String SERVER_KEY = "lingo.backend.httpServer";
    private static final String OWNER_KEY = "lingo.backend.owner";
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (d, t, c) -> date(d.getTime())).create();

    private static BackendServer instance;

    private final Map<String, Map<String, JsonObject>> classes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final String host;
    private final String appId;
    private final String wxAppId;
    private final String partnerId = "1" + (100000000 + new SecureRandom().nextInt(900000000));
    private final String merchantKey = Long.toHexString(new SecureRandom().nextLong());

    private BackendServer(String host) {
        this.host = host;
        appId = GettingStartedApp.getAppContext().getString(R.string.lc_app_id);
        wxAppId = GettingStartedApp.getAppContext().getString(R.string.wx_app_id);
    }

    /**
     * Starts the server (once per JVM) on the port of R.string.lc_server_url, or on a free port
     * when another process holds that one (then the SDK is pointed there), empties its store and
     * logs the app out. Call from a test's setup, after the application is created. Returns the
     * server's base URL.
     */
    public static synchronized String start() {
        String settingsUrl = GettingStartedApp.getAppContext().getString(R.string.lc_server_url);
        URI uri = URI.create(settingsUrl);
        // Kept in the system properties so that every Robolectric sandbox of this JVM shares it.
        HttpServer server = (HttpServer) System.getProperties().get(SERVER_KEY);
        if (server == null) {
            server = bind(new InetSocketAddress(uri.getHost(), uri.getPort()));
            server.start();
            System.getProperties().put(SERVER_KEY, server);
        }
        String url = "http://" + uri.getHost() + ":" + server.getAddress().getPort();
        if (instance == null || System.getProperties().get(OWNER_KEY) != instance) {
            instance = new BackendServer(URI.create(url).getAuthority());
            try {
                server.removeContext("/");
            } catch (IllegalArgumentException none) {
                // first handler
            }
            server.createContext("/", instance::handle);
            System.getProperties().put(OWNER_KEY, instance);
        }
        synchronized (instance) {
            instance.classes.clear();
            instance.sessions.clear();
        }
        try {
            if (!url.equals(settingsUrl)) {
                // The SDK builds its client once, at the first initialize: drop it to rebuild.
                Method cleanup = PaasClient.class.getDeclaredMethod("cleanup");
                cleanup.setAccessible(true);
                cleanup.invoke(null);
                LeanCloud.initialize(LeanCloud.getApplicationId(), LeanCloud.getApplicationKey(), url);
            }
            if (LCUser.getCurrentUser() != null) LCUser.logOut();
            Field user = User.class.getDeclaredField("instance");
            user.setAccessible(true);
            user.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return url;
    }

    private static HttpServer bind(InetSocketAddress address) {
        try {
            try {
                return HttpServer.create(address, 0);
            } catch (BindException inUse) {
                return HttpServer.create(new InetSocketAddress(address.getAddress(), 0), 0);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Adds an object as the backend's own data (Date values become LeanCloud dates); returns its id. */
    public static String insert(String className, Map<String, Object> fields) {
        synchronized (instance) {
            return instance.create(className, GSON.toJsonTree(fields).getAsJsonObject()).get("objectId").getAsString();
        }
    }

    /** Copies of the stored objects of a class, oldest first. */
    public static List<JsonObject> objects(String className) {
        synchronized (instance) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : instance.table(className).values()) out.add(o.deepCopy());
            return out;
        }
    }

    /** What the payment provider's notification would do: the order is paid, the buyer's VIP extended. */
    public static void markOrderPaid(String orderId) {
        synchronized (instance) {
            JsonObject order = instance.table("Order").get(orderId);
            if (order == null) throw new IllegalArgumentException("no order " + orderId);
            if ("paid".equals(order.get("status").getAsString())) return;
            long now = System.currentTimeMillis();
            order.addProperty("status", "paid");
            order.add("paidAt", date(now));
            JsonObject user = instance.table("_User").get(order.getAsJsonObject("user").get("objectId").getAsString());
            long base = Math.max(now, user.has("vipEndDate") ? millis(user.get("vipEndDate")) : 0);
            user.add("vipEndDate", date(base + order.get("days").getAsLong() * 86_400_000L));
            user.addProperty("updatedAt", ISO.format(Instant.ofEpochMilli(now)));
        }
    }

    private static final class LcError extends RuntimeException {
        final int status;
        final int code;

        LcError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            if (!appId.equals(ex.getRequestHeaders().getFirst("X-LC-Id"))) throw new LcError(401, 401, "Unauthorized.");
            synchronized (this) {
                reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), params(ex.getRequestURI().getRawQuery()),
                        body, ex.getRequestHeaders().getFirst("X-LC-Session"));
            }
        } catch (LcError e) {
            reply = new Reply(e.status, error(e));
        } catch (RuntimeException e) {
            reply = new Reply(400, error(new LcError(400, 107, "Malformed request: " + e)));
        }
        byte[] out = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static JsonObject error(LcError e) {
        JsonObject o = new JsonObject();
        o.addProperty("code", e.code);
        o.addProperty("error", e.getMessage());
        return o;
    }

    private Reply route(String method, String path, Map<String, String> params, JsonElement body, String session) {
        String[] p = path.replaceFirst("^/1\\.1/", "").split("/");
        boolean fetchWhenSave = "true".equals(params.get("fetchWhenSave"));
        String cls = p[0].equals("users") ? "_User" : p.length > 1 ? p[1] : "";
        String id = p[0].equals("users") ? (p.length > 1 ? p[1] : null) : (p.length > 2 ? p[2] : null);
        switch (method + " " + p[0] + (id == null ? "" : "/id")) {
            case "POST users":
                return signUp(body.getAsJsonObject(), "true".equals(params.get("failOnNotExist")));
            case "POST login":
                return login(body.getAsJsonObject());
            case "GET users/id":
            case "GET classes/id":
                if ("me".equals(id)) return new Reply(200, withSession(currentUser(session, true), session));
                return new Reply(200, publicCopy(get(cls, id)));
            case "PUT users/id":
            case "PUT classes/id":
                return new Reply(200, update(cls, id, body.getAsJsonObject(), session, fetchWhenSave));
            case "POST classes":
                JsonObject created = create(cls, body.getAsJsonObject());
                return new Reply(201, fetchWhenSave ? publicCopy(created) : idAndDate(created, "createdAt"));
            case "GET classes":
                return new Reply(200, query(cls, params));
            case "POST functions":
            case "POST call":
                JsonObject result = new JsonObject();
                result.add("result", function(cls, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(), currentUser(session, false)));
                return new Reply(200, result);
            default:
                throw new LcError(404, 404, "No such path: " + method + " " + path);
        }
    }

    // ---- users ----

    private Reply signUp(JsonObject body, boolean failOnNotExist) {
        if (body.has("authData")) {
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("authData").entrySet()) {
                JsonObject data = e.getValue().getAsJsonObject();
                JsonElement uid = data.has("openid") ? data.get("openid") : data.get("uid");
                for (JsonObject user : table("_User").values()) {
                    JsonObject bound = user.has("authData") ? user.getAsJsonObject("authData").getAsJsonObject(e.getKey()) : null;
                    JsonElement boundId = bound == null ? null : bound.has("openid") ? bound.get("openid") : bound.get("uid");
                    if (uid != null && uid.equals(boundId)) {
                        user.getAsJsonObject("authData").add(e.getKey(), data);
                        return new Reply(200, withSession(user, newSession(user)));
                    }
                }
            }
            if (failOnNotExist) throw new LcError(400, 211, "Could not find user.");
            if (!body.has("username")) body.addProperty("username", randomId(25));
        } else {
            if (!body.has("username") || body.get("username").getAsString().isEmpty()) throw new LcError(400, 200, "Username is missing or empty.");
            if (!body.has("password") || body.get("password").getAsString().isEmpty()) throw new LcError(400, 201, "Password is missing or empty.");
        }
        if (findUser(body.get("username").getAsString()) != null) throw new LcError(400, 202, "Username has already been taken.");
        JsonObject user = create("_User", body);
        return new Reply(201, withSession(user, newSession(user)));
    }

    private Reply login(JsonObject body) {
        JsonObject user = findUser(body.has("username") ? body.get("username").getAsString() : "");
        if (user == null) throw new LcError(400, 211, "Could not find user.");
        if (!user.has("password") || !user.get("password").equals(body.get("password"))) {
            throw new LcError(400, 210, "The username and password mismatch.");
        }
        return new Reply(200, withSession(user, newSession(user)));
    }

    private JsonObject findUser(String username) {
        for (JsonObject user : table("_User").values()) {
            if (username.equals(user.get("username").getAsString())) return user;
        }
        return null;
    }

    private String newSession(JsonObject user) {
        String token = randomId(25);
        sessions.put(token, user.get("objectId").getAsString());
        return token;
    }

    private JsonObject currentUser(String session, boolean required) {
        String userId = session == null ? null : sessions.get(session);
        if (userId == null && required) throw new LcError(400, 211, "Could not find user.");
        return userId == null ? null : table("_User").get(userId);
    }

    private JsonObject withSession(JsonObject user, String session) {
        JsonObject out = publicCopy(user);
        out.addProperty("sessionToken", session);
        return out;
    }

    // ---- objects ----

    private Map<String, JsonObject> table(String cls) {
        return classes.computeIfAbsent(cls, k -> new LinkedHashMap<>());
    }

    private JsonObject get(String cls, String id) {
        JsonObject o = table(cls).get(id);
        if (o == null) throw new LcError(404, 101, "Object not found.");
        return o;
    }

    private JsonObject create(String cls, JsonObject body) {
        JsonObject o = new JsonObject();
        String now = ISO.format(Instant.now());
        o.addProperty("objectId", randomHex(24));
        o.addProperty("createdAt", now);
        o.addProperty("updatedAt", now);
        apply(o, body);
        table(cls).put(o.get("objectId").getAsString(), o);
        return o;
    }

    private JsonObject update(String cls, String id, JsonObject body, String session, boolean fetchWhenSave) {
        JsonObject o = get(cls, id);
        if (cls.equals("_User") && !id.equals(session == null ? null : sessions.get(session))) {
            throw new LcError(403, 206, "The user cannot be altered by a client without the session.");
        }
        apply(o, body);
        o.addProperty("updatedAt", ISO.format(Instant.now()));
        return fetchWhenSave ? publicCopy(o) : idAndDate(o, "updatedAt");
    }

    /** Values are kept as sent (pointers, dates and all); field operations are not supported here. */
    private static void apply(JsonObject o, JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            String key = e.getKey();
            if (key.equals("objectId") || key.equals("createdAt") || key.equals("updatedAt")) continue;
            JsonElement v = e.getValue();
            if (v.isJsonObject() && v.getAsJsonObject().has("__op")) throw new LcError(400, 107, "Unsupported operation on " + key);
            o.add(key, v);
        }
    }

    private JsonObject query(String cls, Map<String, String> params) {
        JsonObject where = params.containsKey("where") ? JsonParser.parseString(params.get("where")).getAsJsonObject() : new JsonObject();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : table(cls).values()) {
            boolean match = true;
            for (Map.Entry<String, JsonElement> c : where.entrySet()) {
                JsonElement v = c.getValue();
                if (v.isJsonObject() && v.getAsJsonObject().keySet().stream().anyMatch(k -> k.startsWith("$"))) {
                    throw new LcError(400, 102, "Only equality conditions are supported: " + c.getKey());
                }
                match &= v.equals(o.get(c.getKey()));
            }
            if (match) found.add(o);
        }
        if (params.containsKey("order")) {
            Comparator<JsonObject> order = null;
            for (String key : params.get("order").split(",")) {
                String k = key.startsWith("-") ? key.substring(1) : key;
                Comparator<JsonObject> c = Comparator.comparing(o -> o.get(k), BackendServer::compare);
                c = key.startsWith("-") ? c.reversed() : c;
                order = order == null ? c : order.thenComparing(c);
            }
            found.sort(order);
        }
        int skip = Integer.parseInt(params.getOrDefault("skip", "0"));
        int limit = Integer.parseInt(params.getOrDefault("limit", "100"));
        JsonArray results = new JsonArray();
        for (int i = skip; i < found.size() && results.size() < limit; i++) results.add(publicCopy(found.get(i)));
        JsonObject out = new JsonObject();
        out.add("results", results);
        if ("1".equals(params.get("count"))) out.addProperty("count", found.size());
        return out;
    }

    private static int compare(JsonElement a, JsonElement b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber() && b.isJsonPrimitive() && b.getAsJsonPrimitive().isNumber()) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        return sortKey(a).compareTo(sortKey(b));
    }

    private static String sortKey(JsonElement e) {
        if (e.isJsonObject() && e.getAsJsonObject().has("iso")) return e.getAsJsonObject().get("iso").getAsString();
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject publicCopy(JsonObject o) {
        JsonObject out = o.deepCopy();
        out.remove("password");
        return out;
    }

    private static JsonObject idAndDate(JsonObject o, String dateKey) {
        JsonObject out = new JsonObject();
        out.add("objectId", o.get("objectId"));
        out.add(dateKey, o.get(dateKey));
        return out;
    }

    // ---- cloud functions ----

    private JsonElement function(String name, JsonObject params, JsonObject user) {
        JsonObject out = new JsonObject();
        switch (name) {
            case "getToken":
                out.addProperty("token", randomHex(32));
                out.addProperty("expireTime", Instant.now().getEpochSecond() + 24 * 3600);
                return out;
            case "getMeetingJoinUrl":
                String from = param(params, "appKey");
                String to = param(params, "toAppKey");
                out.addProperty("url", "ws://" + host + "/meeting/" + from + "/" + to + "/" + randomHex(16));
                return out;
            case "createOrder":
                return createOrder(params, user);
            default:
                throw new LcError(404, 1, "Cloud function not found: " + name);
        }
    }

    private JsonObject createOrder(JsonObject params, JsonObject user) {
        if (user == null) throw new LcError(403, 206, "Log in first.");
        JsonObject product = get("Product", param(params, "productId"));
        if (!"wxpay".equals(param(params, "payMethod"))) throw new LcError(400, 1, "Unsupported payMethod.");
        JsonObject fields = new JsonObject();
        fields.add("user", pointer("_User", user));
        fields.add("product", pointer("Product", product));
        fields.add("days", product.get("days"));
        fields.add("price", product.get("price"));
        fields.addProperty("payMethod", "wxpay");
        fields.addProperty("status", "unpaid");
        fields.addProperty("prepayId", "wx" + randomHex(30));
        JsonObject order = create("Order", fields);

        Map<String, String> pay = new TreeMap<>();
        pay.put("appid", wxAppId);
        pay.put("partnerid", partnerId);
        pay.put("prepayid", order.get("prepayId").getAsString());
        pay.put("package", "Sign=WXPay");
        pay.put("noncestr", randomHex(16));
        pay.put("timestamp", String.valueOf(Instant.now().getEpochSecond()));
        StringBuilder signed = new StringBuilder();
        pay.forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
        pay.put("sign", md5(signed + "key=" + merchantKey));
        JsonObject out = GSON.toJsonTree(pay).getAsJsonObject();
        out.add("orderId", order.get("objectId"));
        return out;
    }

    private static String param(JsonObject params, String key) {
        if (!params.has(key) || params.get(key).isJsonNull()) throw new LcError(400, 1, "Missing parameter " + key);
        return params.get(key).getAsString();
    }

    // ---- values ----

    private static JsonObject pointer(String cls, JsonObject o) {
        JsonObject p = new JsonObject();
        p.addProperty("__type", "Pointer");
        p.addProperty("className", cls);
        p.add("objectId", o.get("objectId"));
        return p;
    }

    private static JsonObject date(long millis) {
        JsonObject d = new JsonObject();
        d.addProperty("__type", "Date");
        d.addProperty("iso", ISO.format(Instant.ofEpochMilli(millis)));
        return d;
    }

    private static long millis(JsonElement date) {
        return Instant.parse(date.getAsJsonObject().get("iso").getAsString()).toEpochMilli();
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> out = new HashMap<>();
        if (rawQuery == null) return out;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private String randomId(int length) {
        StringBuilder s = new StringBuilder();
        while (s.length() < length) s.append(Character.forDigit(random.nextInt(36), 36));
        return s.toString();
    }

    private String randomHex(int length) {
        StringBuilder s = new StringBuilder();
        while (s.length() < length) s.append(Character.forDigit(random.nextInt(16), 16));
        return s.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
