package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.fennemex.oversea.customer.chat.CsConstants;
import io.fennemex.oversea.security.FennemexCodecUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the customer-service backend's HTTP API (the paths DataHelper posts to under
 * http://127.0.0.1:18090/cs/). State in memory, seed data in customer_seed.json. Params arrive as a
 * form or multipart body, encrypted into one "data" field for the hosts the settings name.
 * Waiters and who talks with whom live here: connectServer opens the talk in the chat socket
 * stand-in (ChatServer.openTalk) or queues the player there (ChatServer.queueUp); closeTalk and
 * cancelQueue end them there. ChatServer may report talk messages and the player's connection
 * back through addTalkMsg and setOnline, so the new-message check and leaveMsg see them. Each
 * waiter's avatar, a solid-colour placeholder PNG beside the seed, is served under /cs/files/.
 */
public class CustomerBackend {

    public static final int PORT = 18090;

    /** A player: one app id, server id and role id, whatever token logged in last. */
    static class Player {
        public String key;
        public String token;
        public String serverId;
        public String language = "en";
        public int talkId;
        public int waiter = -1;
        public boolean online;
        public long lastReadMsgId;
        public final List<Map<String, Object>> msgs = new ArrayList<>();
        final List<Map<String, Object>> workOrders = new ArrayList<>();
    }

    private static final Gson GSON = new Gson();
    private static JsonObject seed;
    private static HttpServer server;
    private static final Map<String, Player> players = new HashMap<>();
    private static final Map<String, Player> tokens = new HashMap<>();
    private static final List<Player> queue = new ArrayList<>();
    private static final Map<Integer, Player> busyWaiters = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final Map<String, List<Map<String, Object>>> records = new HashMap<>();
    private static int waitersOnline;
    private static boolean waitersBusy;
    private static long nextId = 1000;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        seed = JsonParser.parseReader(new InputStreamReader(CustomerBackend.class.getResourceAsStream("customer_seed.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        waitersOnline = seed.get("waitersOnline").getAsInt();
        for (JsonElement waiter : seed.getAsJsonArray("waiters")) {
            String avatar = waiter.getAsJsonObject().get("avatar").getAsString();
            try (InputStream is = CustomerBackend.class.getResourceAsStream(avatar)) {
                files.put(avatar, readAll(is));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        server = StandIns.bindHttp(PORT);
        server.createContext("/cs/", CustomerBackend::handle);
        server.start();
    }

    // ---- hooks for the chat socket stand-in and tests ----

    private static Player byTalk(int talkId) {
        for (Player p : players.values()) {
            if (talkId != 0 && p.talkId == talkId) {
                return p;
            }
        }
        return null;
    }

    /** The chat socket saw the talk's player connect or leave: waiter messages meanwhile are left messages. */
    public static synchronized void setOnline(int talkId, boolean online) {
        Player p = byTalk(talkId);
        if (p != null) {
            p.online = online;
        }
    }

    /** The chat socket's waiter closed the talk. */
    public static synchronized void talkClosed(int talkId) {
        Player p = byTalk(talkId);
        if (p != null) {
            endTalk(p);
        }
    }

    /** The chat socket opened a queued player's talk: the player leaves the queue. */
    public static synchronized void queueDone(int talkId) {
        queue.remove(byTalk(talkId));
    }

    /** Ids of the chat socket's messages come from the same counter. */
    public static synchronized long nextId() {
        return ++nextId;
    }

    /** Stores a message of a talk (by the player, or by the waiter) so the new-message check and leaveMsg see it. */
    public static synchronized Map<String, Object> addTalkMsg(int talkId, long msgId, int type, String contentJson, String msgKey, boolean fromWaiter) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("msgId", msgId);
        msg.put("talkId", talkId);
        msg.put("type", type);
        msg.put("status", 1);
        msg.put("msgKey", msgKey);
        msg.put("content", contentJson);
        msg.put("createTime", System.currentTimeMillis());
        msg.put("senderType", fromWaiter ? 0 : 1);
        Player p = byTalk(talkId);
        if (p != null) {
            p.msgs.add(msg);
        }
        return msg;
    }

    private static List<Map<String, Object>> unreadWaiterMsgs(Player p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> msg : p.msgs) {
            if (((Number) msg.get("senderType")).intValue() == 0 && ((Number) msg.get("msgId")).longValue() > p.lastReadMsgId) {
                list.add(msg);
            }
        }
        return list;
    }

    /** How many waiters are on duty (0: connectServer answers 311), and whether all are busy (connectServer queues). */
    public static synchronized void setWaiters(int online, boolean allBusy) {
        waitersOnline = online;
        waitersBusy = allBusy;
    }

    public static synchronized void replyWorkOrder(int workOrderId, String reply) {
        for (Player p : players.values()) {
            for (Map<String, Object> order : p.workOrders) {
                if (((Number) order.get("workOrderId")).intValue() == workOrderId) {
                    order.put("reply", reply);
                    order.put("status", 1);
                    order.put("replySeen", false);
                }
            }
        }
    }

    /** What was sent: "faqEvaluate", "evaluateServer", "workOrder", "file", "uploadLocalMsg", "logout". */
    public static synchronized List<Map<String, Object>> records(String kind) {
        List<Map<String, Object>> list = records.get(kind);
        return list != null ? new ArrayList<>(list) : new ArrayList<Map<String, Object>>();
    }

    private static void record(String kind, Map<String, Object> value) {
        List<Map<String, Object>> list = records.get(kind);
        if (list == null) {
            list = new ArrayList<>();
            records.put(kind, list);
        }
        list.add(value);
    }

    private static int freeWaiter() {
        for (int i = 0; !waitersBusy && i < Math.min(waitersOnline, seed.getAsJsonArray("waiters").size()); i++) {
            if (!busyWaiters.containsKey(i)) {
                return i;
            }
        }
        return -1;
    }

    private static void endTalk(Player p) {
        busyWaiters.remove(p.waiter);
        queue.remove(p);
        p.talkId = 0;
        p.waiter = -1;
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) throws IOException {
        String api = ex.getRequestURI().getPath().substring("/cs/".length());
        byte[] body = readAll(ex.getRequestBody());
        try {
            if (api.equals("ping")) {
                send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (api.startsWith("files/")) {
                byte[] file;
                synchronized (CustomerBackend.class) {
                    file = files.get(api.substring("files/".length()));
                }
                send(ex, file != null ? 200 : 404, "application/octet-stream", file != null ? file : new byte[0]);
            } else if (api.equals("resource.zip")) {
                send(ex, 200, "application/zip", resourceZip());
            } else {
                Map<String, String> params = new HashMap<>();
                byte[][] upload = new byte[1][];
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/form-data")) {
                    parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, upload);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
                String data = params.get("data");
                if (data != null && FennemexCodecUtil.decrypt(3, data) != null) {
                    parseForm(FennemexCodecUtil.decrypt(3, data), params);
                }
                Object[] result;
                synchronized (CustomerBackend.class) {
                    result = answer(api, params, upload[0], "http://" + ex.getRequestHeaders().getFirst("Host") + "/cs/");
                }
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("code", result[0]);
                json.put("msg", result[1]);
                json.put("data", result[2]);
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Object[] ok(Object data) {
        return new Object[]{200, "ok", data};
    }

    private static Object[] answer(String api, Map<String, String> params, byte[] upload, String base) {
        if (api.equals("login")) {
            return login(params, base);
        }
        Player p = tokens.get(params.get("token"));
        if (p == null) {
            return new Object[]{CsConstants.CODE_NOT_LOGIN, "not logged in", null};
        }
        p.language = param(params, "language", "en");
        Map<String, Object> data = new LinkedHashMap<>();
        switch (api) {
            case "logout":
                tokens.remove(params.get("token"));
                record("logout", new HashMap<String, Object>(params));
                return ok(null);
            case "workOrderTypeMode":
                data.put("modes", seed.get("workOrderModes"));
                return ok(data);
            case "allFaqTitle": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (JsonObject faq : faqs(p.language)) {
                    list.add(map("faqId", faq.get("faqId").getAsInt(), "name", faq.get("title").getAsString()));
                }
                data.put("resultList", list);
                return ok(data);
            }
            case "checkNewMsg": {
                boolean waiterNew = !unreadWaiterMsgs(p).isEmpty();
                boolean orderNew = false;
                for (Map<String, Object> order : p.workOrders) {
                    orderNew |= Boolean.FALSE.equals(order.get("replySeen"));
                }
                data.put("waiterHaveNewMsg", waiterNew ? 1 : 0);
                data.put("orderHaveNewMsg", orderNew ? 1 : 0);
                data.put("haveLeaveMsg", waiterNew && !p.online ? 1 : 0);
                return ok(data);
            }
            case "leaveMsg":
                data.put("talkMsgs", unreadWaiterMsgs(p));
                return ok(data);
            case "enterUI":
                data.put("talkingId", queue.contains(p) ? 0 : p.talkId);
                return ok(data);
            case "connectServer":
                return connectServer(p, base);
            case "markRead":
                p.lastReadMsgId = Math.max(p.lastReadMsgId, Long.parseLong(param(params, "msgId", "0")));
                return ok(null);
            case "cancelQueue":
                if (queue.contains(p)) {
                    endTalk(p);
                    ChatServer.cancelQueue();
                }
                return ok(null);
            case "closeTalk":
                if (p.talkId != Integer.parseInt(param(params, "talkId", "0"))) {
                    return new Object[]{CsConstants.CODE_TALK_CLOSED, "talk closed", null};
                }
                ChatServer.closeTalk(p.talkId);
                endTalk(p);
                return ok(null);
            case "faqEvaluate":
            case "evaluateServer":
                record(api, new HashMap<String, Object>(params));
                return ok(null);
            case "search":
                return search(p, params);
            case "faqDetail": {
                JsonObject faq = faq(Integer.parseInt(param(params, "faqId", "0")));
                if (faq == null) {
                    return new Object[]{404, "no such faq", null};
                }
                data.put("faqDetail", faqTO(faq));
                return ok(data);
            }
            case "uploadFile":
            case "sendFileMsg":
                return storeFile(api, p, params, upload, base);
            case "uploadLocalMsg": {
                if (p.talkId == 0 || p.talkId != Integer.parseInt(param(params, "talkId", "0"))) {
                    return new Object[]{CsConstants.CODE_NO_TALKING, "no talk", null};
                }
                List<Map<String, Object>> msgs = GSON.fromJson(param(params, "talkMsgs", "[]"),
                        new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                record("uploadLocalMsg", map("talkId", p.talkId, "count", msgs.size()));
                for (Map<String, Object> msg : msgs) {
                    addTalkMsg(p.talkId, ++nextId, ((Number) msg.get("type")).intValue(), (String) msg.get("content"), (String) msg.get("msgKey"), false);
                }
                return ok(null);
            }
            case "translate":
                return ok(translate(param(params, "text", ""), p.language));
            case "gameOrders": {
                List<JsonElement> list = new ArrayList<>();
                for (JsonElement order : seed.getAsJsonArray("gameOrders")) {
                    if (order.getAsJsonObject().get("serverId").getAsString().equals(p.serverId)) {
                        list.add(order);
                    }
                }
                return ok(list);
            }
            case "submitWorkOrder":
                return submitWorkOrder(p, params);
            case "workOrders": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> order : p.workOrders) {
                    list.add(new LinkedHashMap<>(order));
                    if (order.containsKey("replySeen")) {
                        order.put("replySeen", true);
                    }
                }
                return ok(list);
            }
            default:
                return new Object[]{404, "unknown api " + api, null};
        }
    }

    private static Object[] login(Map<String, String> params, String base) {
        String appId = params.get("appId");
        if (appId == null || appId.isEmpty()) {
            return new Object[]{400, "appId missing", null};
        }
        String roleId = param(params, "KEY_ROLE_ID", params.get("machineId"));
        String key = appId + "/" + params.get("KEY_SERVER_ID") + "/" + roleId;
        Player p = players.get(key);
        if (p == null) {
            p = new Player();
            p.key = key;
            players.put(key, p);
        }
        p.serverId = params.get("KEY_SERVER_ID");
        p.language = param(params, "language", "en");
        p.token = UUID.randomUUID().toString();
        tokens.put(p.token, p);
        JsonObject resource = seed.getAsJsonObject("resource");
        List<Map<String, Object>> quickWords = new ArrayList<>();
        for (JsonElement word : seed.getAsJsonArray("quickWords")) {
            JsonObject w = word.getAsJsonObject();
            if (w.get("language").getAsString().equals(p.language)) {
                quickWords.add(map("name", w.get("name").getAsString(), "faqId", w.get("faqId").getAsInt()));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", p.token);
        data.put("gameResource", map("fileUrl", base + "resource.zip", "vcode", resource.get("vcode").getAsString(),
                "fileSize", resourceZip().length));
        data.put("wopmUpdateTime", seed.get("workOrderUpdateTime").getAsLong());
        data.put("cnFaqUpdateTime", seed.get("faqUpdateTime").getAsLong());
        data.put("needCheckNewMsg", "1");
        data.put("uploadFileLimit", seed.get("uploadFileLimit"));
        data.put("quickWords", quickWords);
        data.put("notice", seed.get("notice"));
        return ok(data);
    }

    /** Opens or queues a talk; the waiter's avatar is a URL of the picture served under base + "files/". */
    private static Object[] connectServer(Player p, String base) {
        if (queue.contains(p)) {
            return ok(map("queueUp", 1, "number", queue.indexOf(p) + 1));
        }
        if (p.talkId == 0 && waitersOnline == 0) {
            return new Object[]{CsConstants.CODE_NO_CUSTOMER_SERVER, "no customer service on duty", null};
        }
        int waiter = p.talkId != 0 ? p.waiter : freeWaiter();
        JsonObject w = seed.getAsJsonArray("waiters").get(Math.max(waiter, 0)).getAsJsonObject();
        String name = w.get("name").getAsString();
        String avatar = base + "files/" + w.get("avatar").getAsString();
        if (p.talkId == 0) {
            p.talkId = (int) ++nextId;
            if (waiter < 0) {
                queue.add(p);
                ChatServer.queueUp(queue.size(), p.talkId, name, avatar);
                return ok(map("queueUp", 1, "number", queue.size()));
            }
            p.waiter = waiter;
            busyWaiters.put(waiter, p);
            ChatServer.openTalk(p.talkId, name, avatar);
        }
        return ok(map("queueUp", 0, "talkId", p.talkId, "waiterNickName", name, "waiterAvatar", avatar));
    }

    private static Object[] search(Player p, Map<String, String> params) {
        String text = param(params, "text", "");
        if (!text.matches("(?s).*[\\p{L}\\p{N}].*")) {
            return new Object[]{CsConstants.CODE_SEARCH_INVALIDATE, "only emoji", null};
        }
        List<Map<String, Object>> result = new ArrayList<>();
        JsonObject byId = faq(Integer.parseInt(param(params, "faqId", "0")));
        if (byId != null) {
            result.add(faqTO(byId));
        } else {
            List<String> words = words(text);
            List<Object[]> scored = new ArrayList<>();
            for (JsonObject faq : faqs(p.language)) {
                String haystack = (faq.get("title").getAsString() + " " + faq.get("content").getAsString()).toLowerCase(Locale.ROOT);
                int score = 0;
                for (String word : words) {
                    score += haystack.contains(word) ? 1 : 0;
                }
                if (score > 0) {
                    scored.add(new Object[]{score, faq});
                }
            }
            scored.sort((a, b) -> (Integer) b[0] - (Integer) a[0]);
            for (int i = 0; i < Math.min(3, scored.size()); i++) {
                result.add(faqTO((JsonObject) scored.get(i)[1]));
            }
        }
        return ok(map("resultList", result));
    }

    /** Latin words of three letters or more, and each pair of neighbouring CJK characters. */
    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String chunk : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (chunk.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN)) {
                for (int i = 0; i + 2 <= chunk.length(); i++) {
                    words.add(chunk.substring(i, i + 2));
                }
            } else if (chunk.length() >= 3) {
                words.add(chunk);
            }
        }
        return words;
    }

    private static Object[] storeFile(String api, Player p, Map<String, String> params, byte[] upload, String base) {
        if (upload == null || upload.length == 0) {
            return new Object[]{400, "no file", null};
        }
        if (api.equals("sendFileMsg") && p.talkId == 0) {
            return new Object[]{CsConstants.CODE_NO_TALKING, "no talk", null};
        }
        String name = UUID.randomUUID().toString().replace("-", "");
        files.put(name, upload);
        record("file", map("name", name, "size", upload.length, "msgKey", params.get("msgKey"), "api", api));
        String downUrl = base + "files/" + name;
        if (api.equals("uploadFile")) {
            return ok(map("fileInfo", map("downUrl", downUrl)));
        }
        Map<String, Object> content = map("downUrl", downUrl, "width", Integer.parseInt(param(params, "width", "0")),
                "height", Integer.parseInt(param(params, "height", "0")));
        addTalkMsg(p.talkId, ++nextId, Integer.parseInt(param(params, "type", "2")), GSON.toJson(content), params.get("msgKey"), false);
        return ok(map("contentObj", content));
    }

    private static Object[] submitWorkOrder(Player p, Map<String, String> params) {
        Map<String, String> fields = GSON.fromJson(param(params, "fields", "{}"), new TypeToken<Map<String, String>>() {
        }.getType());
        for (JsonElement mode : seed.getAsJsonArray("workOrderModes")) {
            JsonObject m = mode.getAsJsonObject();
            String value = fields.get(m.get("name").getAsString());
            if (m.get("must").getAsInt() == 1 && (value == null || value.trim().isEmpty())) {
                return new Object[]{400, m.get("displayName").getAsString() + " is required", null};
            }
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("workOrderId", (int) ++nextId);
        order.put("workOrderTypeId", Integer.parseInt(param(params, "workOrderTypeId", "0")));
        order.put("talkId", Integer.parseInt(param(params, "talkId", "0")));
        order.put("status", 0);
        order.put("fields", fields);
        order.put("createTime", System.currentTimeMillis());
        p.workOrders.add(order);
        record("workOrder", order);
        return ok(map("workOrderId", order.get("workOrderId")));
    }

    private static String translate(String text, String language) {
        JsonObject dict = seed.getAsJsonObject("translations").getAsJsonObject(language);
        String result = text;
        if (dict != null) {
            for (Map.Entry<String, JsonElement> entry : dict.entrySet()) {
                result = result.replaceAll("(?i)" + Pattern.quote(entry.getKey()), Matcher.quoteReplacement(entry.getValue().getAsString()));
            }
        }
        return result;
    }

    private static List<JsonObject> faqs(String language) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement faq : seed.getAsJsonArray("faqs")) {
            if (faq.getAsJsonObject().get("language").getAsString().equals(language)) {
                list.add(faq.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject faq(int faqId) {
        for (JsonElement faq : seed.getAsJsonArray("faqs")) {
            if (faq.getAsJsonObject().get("faqId").getAsInt() == faqId) {
                return faq.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, Object> faqTO(JsonObject faq) {
        return map("faqId", faq.get("faqId").getAsInt(), "title", faq.get("title").getAsString(),
                "content", faq.get("content").getAsString());
    }

    /** The resource zip: strings/<language>.json and colors.json from the seed. */
    private static byte[] resourceZip() {
        try {
            JsonObject resource = seed.getAsJsonObject("resource");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ZipOutputStream zos = new ZipOutputStream(bos);
            for (Map.Entry<String, JsonElement> entry : resource.getAsJsonObject("strings").entrySet()) {
                zos.putNextEntry(new ZipEntry("strings/" + entry.getKey() + ".json"));
                zos.write(entry.getValue().toString().getBytes(StandardCharsets.UTF_8));
            }
            zos.putNextEntry(new ZipEntry("colors.json"));
            zos.write(resource.get("colors").toString().getBytes(StandardCharsets.UTF_8));
            zos.close();
            return bos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static String param(Map<String, String> params, String key, String def) {
        String value = params.get(key);
        return value == null || value.isEmpty() ? def : value;
    }

    private static void parseForm(String form, Map<String, String> params) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Form fields into params, the file part's bytes into upload[0]. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, byte[][] upload) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, part.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (headers.contains("filename=")) {
                upload[0] = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = is.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }
        return bos.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }
}
