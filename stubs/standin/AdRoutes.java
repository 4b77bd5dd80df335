// Stand-in for the distribution backend's ad service: an ad unit's config for each load, made
// under a fresh uuid (the ad order, of the signed-in user if any); the statuses that the SDK
// reports for it (1 shown, 3 closed without the reward; sent at once, they may arrive in either
// order) and its events. Units are seeded from ads_seed.json, orders kept in memory.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdRoutes {

    public static class AdOrder {
        public final String fxAdUnitId;
        public final String userId;
        public final List<Integer> statuses = new CopyOnWriteArrayList<>();
        public final List<String> events = new CopyOnWriteArrayList<>();

        AdOrder(String fxAdUnitId, String userId) {
            this.fxAdUnitId = fxAdUnitId;
            this.userId = userId;
        }
    }

    private static JsonObject seed;
    private static final Map<String, AdOrder> ORDERS = new ConcurrentHashMap<>();

    static void register() {
        seed = JsonParser.parseReader(new InputStreamReader(
                AdRoutes.class.getResourceAsStream("ads_seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        DistributeBackend.route("ad/config", AdRoutes::config);
        DistributeBackend.route("ad/status", form -> updateOrder(form, "status"));
        DistributeBackend.route("ad/event", form -> updateOrder(form, "event"));
    }

    /** The ad order made for this uuid, or null. */
    public static AdOrder order(String uuid) {
        return ORDERS.get(uuid);
    }

    private static Object config(Map<String, String> form) {
        String fxAdUnitId = form.get("ad_unit_id");
        for (JsonElement element : seed.getAsJsonArray("adUnits")) {
            JsonObject unit = element.getAsJsonObject();
            if (!unit.get("fxAdUnitId").getAsString().equals(fxAdUnitId)) {
                continue;
            }
            DistributeBackend.Account account = DistributeBackend.account(form.get("token"));
            String uuid = UUID.randomUUID().toString();
            ORDERS.put(uuid, new AdOrder(fxAdUnitId, account == null ? "" : account.userId));
            JsonArray configs = new JsonArray();
            for (JsonElement platformConfig : unit.getAsJsonArray("configs")) {
                JsonObject config = platformConfig.getAsJsonObject().deepCopy();
                config.addProperty("fxAdUnitId", fxAdUnitId);
                config.add("adType", unit.get("adType"));
                config.addProperty("uuid", uuid);
                configs.add(config);
            }
            JsonObject data = new JsonObject();
            data.add("configs", configs);
            return DistributeBackend.ok(data);
        }
        return DistributeBackend.fail(404, "unknown ad unit " + fxAdUnitId);
    }

    /** A status or an event for the order of this uuid and unit. */
    private static Object updateOrder(Map<String, String> form, String what) {
        AdOrder order = ORDERS.get(form.get("uuid"));
        if (order == null || !order.fxAdUnitId.equals(form.get("ad_unit_id"))) {
            return DistributeBackend.fail(404, "unknown ad order " + form.get("uuid"));
        }
        if (what.equals("status")) {
            order.statuses.add(Integer.parseInt(form.get("status")));
        } else {
            order.events.add(form.get("event"));
        }
        return DistributeBackend.ok(null);
    }
}
