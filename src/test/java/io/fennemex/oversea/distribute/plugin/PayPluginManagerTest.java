/*
 * Exercises the pay plugin manager through the SDK. setUp inits, logs in a guest and submits a
 * role for it, and every pay, subscribe, query, logout and product-details answer is appended to
 * results as one line. next removes results in arrival order, so await checks each answer in the
 * exact order it came, and a test fails if an earlier unchecked answer is still queued. pay waits
 * out the SDK's double-click guard before each call. dialog polls the fragment manager for the
 * SDK's pay dialogs, which the tests then click or dismiss.
 */
package io.fennemex.oversea.distribute.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;

import io.fennemex.oversea.distribute.FennemexSdk;
import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.InitCallback;
import io.fennemex.oversea.distribute.LoginCallback;
import io.fennemex.oversea.distribute.LogoutCallback;
import io.fennemex.oversea.distribute.PayCallback;
import io.fennemex.oversea.distribute.PayParams;
import io.fennemex.oversea.distribute.ProductDetail;
import io.fennemex.oversea.distribute.ProductDetailsCallback;
import io.fennemex.oversea.distribute.PurchaseItem;
import io.fennemex.oversea.distribute.RoleInfo;
import io.fennemex.oversea.distribute.SubmitRoleCallback;
import io.fennemex.oversea.distribute.SubscribeCallback;
import io.fennemex.oversea.distribute.data.PChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lua.FennemexActivity;
import org.cocos2dx.lua.FennemexSDKHelperTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.DistributeBackend;

@RunWith(RobolectricTestRunner.class)
public class PayPluginManagerTest {

    private FennemexActivity activity;
    /**
     * A first-in, first-out queue of callback lines: the callbacks append to it on the main
     * looper, and next consumes it.
     */
    private final List<String> results = new ArrayList<>();
    private FennemexUser user;
    private String lastOrderId;

    @Before
    public void setUp() throws Exception {
        DistributeBackend.start();
        activity = FennemexSDKHelperTest.startApp().get();
        FennemexSdk sdk = FennemexSdk.getInstance();
        sdk.setInitCallback(new InitCallback() {
            @Override
            public void onInitSuccess() {
                results.add("init");
            }

            @Override
            public void onInitFailure(int code, String msg) {
                results.add("init " + code);
            }
        });
        sdk.setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginSuccess(FennemexUser fennemexUser) {
                user = fennemexUser;
                results.add("login");
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                results.add("login " + code);
            }

            @Override
            public void onLoginCancel() {
            }
        });
        sdk.setLogoutCallback(new LogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                results.add("logout");
            }

            @Override
            public void onLogoutFailure(int code, String msg) {
            }

            @Override
            public void onLogoutCancel() {
            }
        });
        sdk.setSubmitRoleCallback(new SubmitRoleCallback() {
            @Override
            public void onSubmitSuccess() {
                results.add("role");
            }

            @Override
            public void onSubmitFailure(int code, String msg) {
                results.add("role " + code);
            }
        });
        sdk.setPayCallback(new PayCallback() {
            @Override
            public void onPayResult(int code, String msg, PurchaseItem item) {
                lastOrderId = item.getOrderId();
                results.add("pay " + code + " " + msg + " " + item.getCpOrderId() + " " + item.getProductId());
            }
        });
        sdk.setSubscribeCallback(new SubscribeCallback() {
            @Override
            public void onSubscribeResult(int code, String msg, PurchaseItem item) {
                results.add("sub " + code + " " + msg + " " + item.getProductId());
            }

            @Override
            public void onQuerySubscribeResult(int code, String msg, List<PurchaseItem> items) {
                // A query line lists each owned product id, followed by " order" when its order id
                // starts with FX. One owned card_month with such an id gives "query 200 card_month
                // order"; no items give "query 200 " with a trailing space.
                StringBuilder owned = new StringBuilder();
                for (PurchaseItem item : items) {
                    owned.append(item.getProductId()).append(item.getOrderId().startsWith("FX") ? " order" : "");
                }
                results.add("query " + code + " " + owned);
            }
        });
        sdk.init(activity);
        await("init");
        sdk.login(activity, 0);
        await("login");
        RoleInfo role = new RoleInfo();
        role.setServerID("7");
        role.setServerName("server_7");
        // The role id is built from the user id, so each run submits a role owned by the current
        // guest.
        role.setRoleID("pay-role-" + user.getUserId());
        role.setRoleName("Payer");
        sdk.submitRoleInfo(activity, role, 0);
        await("role");
    }

    /** Waits (idling the main looper) until the next result, and returns it. */
    private String next() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // Polls for ten seconds, idling the main looper so that callbacks posted to it can add
        // their lines.
        while (results.isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        return results.remove(0);
    }

    private void await(String expected) throws InterruptedException {
        assertEquals(expected, next());
    }

    private void pay(String userId, String productId) throws InterruptedException {
        Thread.sleep(510); // past the SDK's double-click guard
        PayParams params = new PayParams();
        params.setUserId(userId);
        // cpOrderId is "cp-" plus the product id, so a pay of gem_1 is expected back as "cp-gem_1
        // gem_1".
        params.setCpOrderId("cp-" + productId);
        params.setProductId(productId);
        FennemexSdk.getInstance().pay(activity, params);
    }

    private DialogFragment dialog(String tag) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        // Allows up to 2000 rounds of 5 ms, about ten seconds, for a fragment with this tag to be
        // added; assertNotNull then fails with the tag as its message.
        for (int i = 0; i < 2000 && activity.getFragmentManager().findFragmentByTag(tag) == null; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return fragment;
    }

    @Test
    public void payFailsAtOnceForAnotherUserOrNoUser() throws Exception {
        pay("someone-else", "gem_1");
        // A user id other than the logged-in one fails at once, without any dialog.
        await("pay 0 illegal userId cp-gem_1 gem_1");

        FennemexSdk.getInstance().logout(activity);
        await("logout");
        // After logout, a null user id is refused with the login message instead.
        pay(null, "gem_1");
        await("pay 0 Please log in first cp-gem_1 gem_1");
    }

    @Test
    public void withoutAPayPluginPayAndDetailsAnswerNotImpl() throws Exception {
        // Removing the configured plugins of type 2 and running the manager's init again leaves it
        // with no pay implementation, which both pay and getProductDetails then report.
        FennemexSdk.getInstance().getConfig().getPlugins().removeIf(plugin -> plugin.getType() == 2);
        PayPluginManager.getInstance().init(activity);
        pay(user.getUserId(), "gem_1");
        await("pay 0 no pay impl cp-gem_1 gem_1");
        FennemexSdk.getInstance().getProductDetails(activity, Collections.singletonList("gem_1"), detailsCallback);
        // With no pay implementation, product details are answered with code 198.
        await("details 198");
    }

    @Test
    public void forbiddenProductShowsTheServerMessageThenFails() throws Exception {
        pay(user.getUserId(), "gem_limited");
        DialogFragment tips = dialog("CommonTipsFragment");
        // The tips dialog waits for the user, so no result has been posted yet.
        assertTrue(results.isEmpty());
        // while it runs, another pay, a double tap, a subscribe and a query are answered and leave it running
        pay(user.getUserId(), "gem_1");
        await("pay 0 previous payment is still in progress cp-gem_1 gem_1");
        // An empty PayParams sent straight after the last pay is stopped by the double-click
        // guard, so cpOrderId and product id come back as null.
        FennemexSdk.getInstance().pay(activity, new PayParams());
        await("pay 0 fastClick null null");
        PayParams card = new PayParams();
        card.setProductId("card_month");
        Thread.sleep(510);
        // Subscribing goes through the same in-progress check as paying.
        PayPluginManager.getInstance().subscribe(activity, card, null);
        await("sub 0 previous payment is still in progress card_month");
        PayPluginManager.getInstance().querySubscribe(activity);
        // The query is answered with 200 even while the pay runs; its product list is not checked
        // here.
        assertTrue(next().startsWith("query 200 "));
        // Only the tips OK button ends the forbidden pay, with the server's message as the failure
        // text.
        tips.getView().findViewById(com.fennemex.infinityarena.R.id.fx_tips_ok).performClick();
        await("pay 0 This pack is not on sale in your region cp-gem_limited gem_limited");
    }

    @Test
    public void severalChannelsOpenThePickerAndTheWebChannelItsPage() throws Exception {
        PChannel google = new PChannel();
        google.setId(1);
        google.setMode(1);
        google.setName("google");
        PChannel web = new PChannel();
        web.setId(2);
        web.setMode(2);
        web.setName("web");
        // Two server channels, the second with mode 2, make pay open the PCFragment channel picker
        // with one row per channel.
        PayPluginManager.getInstance().setServerPayChannels(Arrays.asList(google, web));

        pay(user.getUserId(), "gem_1");
        dialog("PCFragment").dismiss();
        // Dismissing the picker counts as a cancel, with code 195.
        await("pay 195 cancel cp-gem_1 gem_1");

        pay(user.getUserId(), "gem_1");
        ViewGroup list = dialog("PCFragment").getView().findViewById(com.fennemex.infinityarena.R.id.fx_pay_channel_list);
        assertEquals(2, list.getChildCount());
        // Row 1 is the web channel; choosing it opens CommonWebFragment on the backend's pay page
        // for an FX order id.
        list.getChildAt(1).performClick();
        DialogFragment page = dialog("CommonWebFragment");
        WebView webView = page.getView().findViewById(com.fennemex.infinityarena.R.id.fx_web_view);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(DistributeBackend.BASE + "pay/web?order_id=FX"));
        page.getView().findViewById(com.fennemex.infinityarena.R.id.fx_web_close).performClick();
        // Closing the web page also counts as a cancel.
        await("pay 195 cancel cp-gem_1 gem_1");

        pay(user.getUserId(), "gem_1");
        ((ViewGroup) dialog("PCFragment").getView().findViewById(com.fennemex.infinityarena.R.id.fx_pay_channel_list))
                .getChildAt(1).performClick();
        webView = dialog("CommonWebFragment").getView().findViewById(com.fennemex.infinityarena.R.id.fx_web_view);
        // The page's done URL with fx_pay_result=200, caught by the WebViewClient, ends the pay as
        // a success with an empty message.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, DistributeBackend.BASE + "pay/web/done?fx_pay_result=200");
        await("pay 200  cp-gem_1 gem_1");
    }

    private final ProductDetailsCallback detailsCallback = new ProductDetailsCallback() {
        @Override
        public void onGotProductDetails(int code, String msg, Map<String, ProductDetail> details) {
            StringBuilder text = new StringBuilder("details " + code);
            if (details != null) {
                // Keys are sorted through a TreeSet, so a line with several products compares the
                // same whatever the map's order. A null detail prints as "null", and a null map
                // leaves only the code.
                for (String id : new java.util.TreeSet<>(details.keySet())) {
                    ProductDetail d = details.get(id);
                    text.append(" ").append(id).append("=").append(d == null ? "null" : d.getPlatformId() + "," + d.getPlatformProductId()
                            + "," + d.getProductType() + "," + d.getTitle() + "," + d.getDescription() + "," + d.getCurrencyCode()
                            + "," + d.getPrice() + "," + d.getPriceAmountMicro() + "," + d.getSubscriptionPeriod() + "," + d.getFreeTrialPeriod());
                }
            }
            results.add(text.toString());
        }
    };

    @Test
    public void productDetailsOfAnEmptyListUnknownIdsOrLoggedOut() throws Exception {
        FennemexSdk sdk = FennemexSdk.getInstance();
        sdk.getProductDetails(activity, Collections.<String>emptyList(), detailsCallback);
        // An empty id list is answered with 195, an unknown id with 197, and any request after
        // logout with 199.
        await("details 195");
        sdk.getProductDetails(activity, Collections.singletonList("nope"), detailsCallback);
        await("details 197");
        sdk.logout(activity);
        await("logout");
        sdk.getProductDetails(activity, Collections.singletonList("gem_1"), detailsCallback);
        await("details 199");
    }

    @Test
    public void subscriptionResultsReachTheSubscribeCallback() throws Exception {
        PayParams params = new PayParams();
        params.setUserId(user.getUserId());
        params.setProductId("card_month");
        // Each subscribe waits out the same half-second guard that pay() sleeps past.
        Thread.sleep(510);
        PayPluginManager.getInstance().subscribe(activity, params, null);
        // With no purchase set up, the billing flow ends as a cancel, and the query that follows
        // finds no subscription.
        await("sub 195 cancel card_month");
        PayPluginManager.getInstance().querySubscribe(activity);
        await("query 200 ");

        // Makes the next billing purchase succeed, so the subscribe answers 200 and the query then
        // lists card_month with an FX order id.
        BillingClient.payNextPurchaseForTest();
        Thread.sleep(510);
        PayPluginManager.getInstance().subscribe(activity, params, null);
        await("sub 200  card_month");
        PayPluginManager.getInstance().querySubscribe(activity);
        await("query 200 card_month order");
    }
}
