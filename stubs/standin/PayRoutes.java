// Stand-in for the distribution backend's pay service (and, for mode-2 channels, the web pay
// provider's page): orders for a product and channel, the game's product ids mapped to the
// platform's, verification and delivery of a paid purchase. State in memory, products and web
// channels seeded from pay_seed.json. Channel 1 is Google Play, whose purchases are checked
// against the order they name; the stand-in checks no signature (the billing stand-in signs none).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Orders live only in memory, keyed by ids FX100001, FX100002 and so on, and only createOrder adds
 * them. An order becomes delivered, as delivered() reports, either through verifyGoogle on a
 * channel-1 order or through the web confirm link that webPage shows. Either way one of them must
 * run before delivered() reports true. register() must run before any route, because every product
 * lookup reads the seed it loads.
 */
public class PayRoutes {

    private static class Order {
        String orderId;
        String userId;
        JsonObject product;
        int channel;
        boolean delivered;
    }

    private static JsonObject seed;
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final Set<String> USED_TOKENS = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger NEXT_ORDER = new AtomicInteger(1);

    static void register() {
        seed = JsonParser.parseReader(new InputStreamReader(
                PayRoutes.class.getResourceAsStream("pay_seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        DistributeBackend.route("pay/order", PayRoutes::createOrder);
        DistributeBackend.route("pay/productIds", PayRoutes::platformProductIds);
        DistributeBackend.route("pay/google/verify", PayRoutes::verifyGoogle);
        DistributeBackend.route("pay/web", PayRoutes::webPage);
        DistributeBackend.route("pay/web/", PayRoutes::webPay);
    }

    /** Whether the order was paid and delivered to the game. */
    public static boolean delivered(String orderId) {
        Order order = ORDERS.get(orderId);
        return order != null && order.delivered;
    }

    private static JsonObject product(String productId) {
        for (JsonElement element : seed.getAsJsonArray("products")) {
            if (element.getAsJsonObject().get("productId").getAsString().equals(productId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static Object createOrder(Map<String, String> form) {
        DistributeBackend.Account account = DistributeBackend.account(form.get("token"));
        if (account == null) {
            return DistributeBackend.fail(302, "login invalid");
        }
        JsonObject product = product(form.get("product_id"));
        if (product == null) {
            return DistributeBackend.fail(404, "unknown product " + form.get("product_id"));
        }
        if (product.has("forbidden")) {
            return DistributeBackend.fail(348, product.get("forbidden").getAsString());
        }
        Order order = new Order();
        order.orderId = "FX" + (100000 + NEXT_ORDER.getAndIncrement());
        order.userId = account.userId;
        order.product = product;
        order.channel = Integer.parseInt(form.get("channel"));
        ORDERS.put(order.orderId, order);
        Map<String, Object> data = new HashMap<>();
        data.put("orderId", order.orderId);
        data.put("usdPrice", product.get("usdPrice").getAsDouble());
        data.put("platformProductId", product.get("platformProductId").getAsString());
        if (seed.getAsJsonArray("webChannels").contains(new JsonPrimitive(order.channel))) {
            data.put("jumpUrl", DistributeBackend.BASE + "pay/web?order_id=" + order.orderId);
        }
        return DistributeBackend.ok(data);
    }

    /** The known ones of the ids (a JSON array), each with its platform product. */
    private static Object platformProductIds(Map<String, String> form) {
        if (DistributeBackend.account(form.get("token")) == null) {
            return DistributeBackend.fail(302, "login invalid");
        }
        List<Map<String, Object>> productList = new ArrayList<>();
        for (JsonElement id : JsonParser.parseString(form.get("product_ids")).getAsJsonArray()) {
            JsonObject product = product(id.getAsString());
            if (product != null) {
                Map<String, Object> item = new HashMap<>();
                item.put("productId", id.getAsString());
                item.put("platformId", 1);
                item.put("platformProductId", product.get("platformProductId").getAsString());
                item.put("productType", product.get("productType").getAsInt());
                productList.add(item);
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("productList", productList);
        return DistributeBackend.ok(data);
    }

    /** A Google purchase pays the order it names when it is of the order's product and new. */
    private static Object verifyGoogle(Map<String, String> form) {
        DistributeBackend.Account account = DistributeBackend.account(form.get("token"));
        if (account == null) {
            return DistributeBackend.fail(302, "login invalid");
        }
        Order order = ORDERS.get(form.get("order_id"));
        if (order == null || !order.userId.equals(account.userId) || order.channel != 1) {
            return DistributeBackend.fail(404, "no such Google order " + form.get("order_id"));
        }
        JsonObject purchase = JsonParser.parseString(form.get("purchase")).getAsJsonObject();
        if (!order.orderId.equals(purchase.get("obfuscatedAccountId").getAsString())
                || !order.product.get("platformProductId").getAsString().equals(purchase.get("productId").getAsString())
                || purchase.get("purchaseState").getAsInt() != 0) {
            return DistributeBackend.fail(402, "purchase does not pay order " + order.orderId);
        }
        if (!USED_TOKENS.add(purchase.get("purchaseToken").getAsString())) {
            return DistributeBackend.fail(409, "purchase already used");
        }
        order.delivered = true;
        return DistributeBackend.ok(null);
    }

    /** The web provider's page for a mode-2 order. */
    private static Object webPage(Map<String, String> form) {
        Order order = ORDERS.get(form.get("order_id"));
        if (order == null) {
            return "<html><body><p>No such order</p></body></html>";
        }
        return "<html><body><h1>Order " + order.orderId + "</h1><p>" + order.product.get("productId").getAsString()
                + ": " + order.product.get("usdPrice").getAsString() + " USD</p>"
                + "<p><a href=\"web/confirm?order_id=" + order.orderId + "\">Pay</a></p></body></html>";
    }

    /** web/confirm pays and delivers the order; web/done ends on the page the SDK watches for. */
    private static Object webPay(Map<String, String> form) {
        if (form.get("_path").endsWith("/confirm")) {
            Order order = ORDERS.get(form.get("order_id"));
            if (order == null) {
                return "<html><body><p>No such order</p></body></html>";
            }
            order.delivered = true;
            return "<html><body><p>Paid</p><p><a href=\"done?fx_pay_result=200\">Back to the game</a></p></body></html>";
        }
        return "<html><body><p>Done</p></body></html>";
    }
}
