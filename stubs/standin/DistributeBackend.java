// Stand-in for the distribution SDK's backend (and, for sign-in, the login platforms' service):
// client config, sign-in by login type, bind/unbind, role submission, events, picture upload and
// the user-center page, on http://127.0.0.1:18080/. State is kept in memory, seeded from
// distribute_seed.json. Other parts add their routes with route(path, handler) from a register()
// method called in start().
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DistributeBackend {

    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";

    /** One route: the form (POST body and query) in, a JSON text, an HTML text or PNG bytes out. */
    public interface Route {
        Object answer(Map<String, String> form) throws Exception;
    }

    public static class Account {
        public final String userId;
        public String device;
        public final Map<Integer, String> bindings = new LinkedHashMap<>();

        Account(String userId) {
            this.userId = userId;
        }
    }

    public static final Gson GSON = new Gson();
    public static JsonObject seed;
    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, Account> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> ROLE_OWNERS = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> EVENTS = new ArrayList<>();
    private static final Map<String, byte[]> PICTURES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static volatile boolean down;
    private static HttpServer server;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        seed = JsonParser.parseReader(new InputStreamReader(
                DistributeBackend.class.getResourceAsStream("distribute_seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : seed.getAsJsonArray("accounts")) {
            JsonObject json = element.getAsJsonObject();
            Account account = new Account(json.get("userId").getAsString());
            for (Map.Entry<String, JsonElement> binding : json.getAsJsonObject("bindings").entrySet()) {
                account.bindings.put(Integer.parseInt(binding.getKey()), binding.getValue().getAsString());
            }
            ACCOUNTS.put(account.userId, account);
        }
        for (JsonElement element : seed.getAsJsonArray("roles")) {
            JsonObject role = element.getAsJsonObject();
            ROLE_OWNERS.put(role.get("serverId").getAsString() + "/" + role.get("roleId").getAsString(), role.get("userId").getAsString());
        }
        NEXT_ID.set(seed.get("firstUserId").getAsInt());
        route("sdk/config", DistributeBackend::clientConfig);
        route("user/login", DistributeBackend::login);
        route("user/bind", form -> bind(form, true));
        route("user/unbind", form -> bind(form, false));
        route("role/submit", DistributeBackend::submitRole);
        route("event/log", DistributeBackend::logEvent);
        route("picture/upload", DistributeBackend::uploadPicture);
        route("picture/", DistributeBackend::picture);
        route("usercenter", DistributeBackend::userCenter);
        PayRoutes.register();
        AdRoutes.register();
        server = StandIns.bindHttp(PORT);
        server.createContext("/", DistributeBackend::handle);
        server.start();
    }

    /** Adds a route; a path ending in "/" takes every path below it. */
    public static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    /** While down, every request gets 503, as from a backend that is out of service. */
    public static void setDown(boolean isDown) {
        down = isDown;
    }

    /** The events received so far, each with its name, params, token, device and language. */
    public static List<Map<String, String>> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    /** The account signed in with this token, or null. */
    public static Account account(String token) {
        return token == null ? null : TOKENS.get(token);
    }

    public static String ok(Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", 200);
        json.addProperty("msg", "");
        json.add("data", GSON.toJsonTree(data));
        return json.toString();
    }

    public static String fail(int code, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        return json.toString();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath().substring(1);
            Map<String, String> form = parseForm(uri.getRawQuery());
            form.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            form.put("_path", path);
            Route route = ROUTES.get(path);
            if (route == null && path.contains("/")) {
                route = ROUTES.get(path.substring(0, path.lastIndexOf('/') + 1));
            }
            if (down || route == null) {
                reply(exchange, down ? 503 : 404, "text/plain", new byte[0]);
                return;
            }
            Object answer = route.answer(form);
            if (answer instanceof byte[]) {
                reply(exchange, 200, "image/png", (byte[]) answer);
            } else {
                String text = String.valueOf(answer);
                reply(exchange, 200, text.startsWith("{") ? "application/json; charset=utf-8" : "text/html; charset=utf-8",
                        text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static JsonObject user(Account account, String token) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", account.userId);
        user.addProperty("token", token);
        JsonArray bindInfos = new JsonArray();
        for (Map.Entry<Integer, String> binding : account.bindings.entrySet()) {
            JsonObject info = new JsonObject();
            info.addProperty("platform", binding.getKey());
            info.addProperty("platformUserId", binding.getValue());
            bindInfos.add(info);
        }
        user.add("bindInfos", bindInfos);
        return user;
    }

    private static Object clientConfig(Map<String, String> form) {
        JsonObject config = new JsonObject();
        config.add("payChannels", seed.get("payChannels"));
        return ok(config);
    }

    /**
     * Guest (0): the account of the requesting device, made on its first sign-in. A platform of the
     * seed's "platforms": the device's account on that platform ("<platform>:<device>") signs in to
     * the account it is bound to, or to a new account bound to it. Other types are refused.
     */
    private static Object login(Map<String, String> form) {
        int type = Integer.parseInt(form.get("login_type"));
        String device = form.get("device_id");
        Account account = null;
        if (type == 0) {
            for (Account candidate : ACCOUNTS.values()) {
                if (device.equals(candidate.device)) {
                    account = candidate;
                }
            }
        } else {
            String platformUser = platformAccount(type, device);
            if (platformUser == null) {
                return fail(347, "login type " + type + " is not available");
            }
            account = boundAccount(type, platformUser);
        }
        if (account == null) {
            account = new Account(String.valueOf(NEXT_ID.getAndIncrement()));
            if (type == 0) {
                account.device = device;
            } else {
                account.bindings.put(type, platformAccount(type, device));
            }
            ACCOUNTS.put(account.userId, account);
        }
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, account);
        return ok(user(account, token));
    }

    private static String platformAccount(int platform, String device) {
        JsonElement name = seed.getAsJsonObject("platforms").get(String.valueOf(platform));
        return name == null ? null : name.getAsString() + ":" + device;
    }

    private static Account boundAccount(int platform, String platformUser) {
        for (Account account : ACCOUNTS.values()) {
            if (platformUser.equals(account.bindings.get(platform))) {
                return account;
            }
        }
        return null;
    }

    private static Object bind(Map<String, String> form, boolean bind) {
        Account account = account(form.get("token"));
        if (account == null) {
            return fail(302, "login invalid");
        }
        int platform = Integer.parseInt(form.get("platform"));
        String platformUser = platformAccount(platform, form.get("device_id"));
        if (platformUser == null) {
            return fail(347, "platform " + platform + " is not available");
        }
        synchronized (ACCOUNTS) {
            if (bind) {
                if (account.bindings.containsKey(platform)) {
                    return fail(343, "platform " + platform + " is already bound");
                }
                Account owner = boundAccount(platform, platformUser);
                if (owner != null) {
                    return fail(344, "platform account is bound to " + owner.userId);
                }
                account.bindings.put(platform, platformUser);
            } else {
                if (account.bindings.remove(platform) == null) {
                    return fail(342, "platform " + platform + " is not bound");
                }
            }
        }
        return ok(user(account, form.get("token")));
    }

    /** A role id on a server belongs to the first account that submits it. */
    private static Object submitRole(Map<String, String> form) {
        Account account = account(form.get("token"));
        if (account == null) {
            return fail(302, "login invalid");
        }
        String roleId = form.get("role_id");
        if (roleId == null || roleId.isEmpty()) {
            return fail(400, "role id missing");
        }
        String owner = ROLE_OWNERS.putIfAbsent(form.get("server_id") + "/" + roleId, account.userId);
        if (owner != null && !owner.equals(account.userId)) {
            return fail(349, "role " + roleId + " belongs to another account");
        }
        return ok(null);
    }

    private static Object logEvent(Map<String, String> form) {
        Map<String, String> event = new HashMap<>(form);
        Account account = account(form.get("token"));
        event.put("user_id", account == null ? "" : account.userId);
        synchronized (EVENTS) {
            EVENTS.add(event);
        }
        return ok(null);
    }

    /** Keeps a PNG whose sides are within the seed's limit for a known action type. */
    private static Object uploadPicture(Map<String, String> form) {
        Account account = account(form.get("token"));
        if (account == null) {
            return fail(302, "login invalid");
        }
        if (!seed.getAsJsonArray("pictureActions").contains(GSON.toJsonTree(Integer.parseInt(form.get("action_type"))))) {
            return fail(401, "unknown action type " + form.get("action_type"));
        }
        byte[] png = Base64.getDecoder().decode(form.get("picture"));
        if (png.length < 24 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G') {
            return fail(415, "not a PNG picture");
        }
        int max = seed.get("maxPictureSide").getAsInt();
        if (pngSide(png, 16) > max || pngSide(png, 20) > max) {
            return fail(413, "picture larger than " + max);
        }
        String picId = account.userId + "-" + (PICTURES.size() + 1);
        PICTURES.put(picId, png);
        Map<String, String> result = new HashMap<>();
        result.put("picUrl", BASE + "picture/" + picId + ".png");
        result.put("picId", picId);
        result.put("originName", form.get("origin_name"));
        return ok(result);
    }

    private static int pngSide(byte[] png, int offset) {
        return ((png[offset] & 0xff) << 24) | ((png[offset + 1] & 0xff) << 16) | ((png[offset + 2] & 0xff) << 8) | (png[offset + 3] & 0xff);
    }

    private static Object picture(Map<String, String> form) {
        String name = form.get("_path").substring("picture/".length());
        byte[] png = PICTURES.get(name.replace(".png", ""));
        return png == null ? fail(404, "no picture " + name) : png;
    }

    /** The page shows the signed-in account and the game's account, role and server. */
    private static Object userCenter(Map<String, String> form) {
        Account account = account(form.get("token"));
        if (account == null) {
            return "<html><body><p>Please log in</p></body></html>";
        }
        return "<html><body><h1>User center</h1><p>User " + account.userId + "</p><p>Account " + form.get("KEY_ACCOUNT_ID")
                + "</p><p>Role " + form.get("KEY_ROLE_NAME") + " (" + form.get("KEY_ROLE_ID") + ")</p><p>Server "
                + form.get("KEY_SERVER_ID") + "</p><p>Bound platforms " + account.bindings.keySet() + "</p></body></html>";
    }

}
