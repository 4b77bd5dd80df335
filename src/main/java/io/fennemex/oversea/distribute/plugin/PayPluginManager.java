/*
 * Coordinates in-app payments and subscriptions: it checks the user, asks the server for an order,
 * and hands that order either to a pay plugin loaded in init or to a web page for web-mode
 * channels. Only one payment or subscription runs at a time. markPayStart sets isPaying and the
 * current params and order, and the ending paths onPayResult, onPayFailure, onPayCancel,
 * onPaySuccess and onSubscribeResult call markPayEnd to clear them. Results go to the SDK's pay or
 * subscribe callback, and purchase analytics are logged from the separate event_* fields. Product
 * detail lookups follow a similar server-then-plugin path but keep no state.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import io.fennemex.oversea.distribute.FennemexSdk;
import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.PayCallback;
import io.fennemex.oversea.distribute.PayParams;
import io.fennemex.oversea.distribute.ProductDetail;
import io.fennemex.oversea.distribute.ProductDetailsCallback;
import io.fennemex.oversea.distribute.PurchaseItem;
import io.fennemex.oversea.distribute.SubscribeCallback;
import io.fennemex.oversea.distribute.data.BaseTO;
import io.fennemex.oversea.distribute.data.FennemexConfig;
import io.fennemex.oversea.distribute.data.PChannel;
import io.fennemex.oversea.distribute.data.PlatformProductListTO;
import io.fennemex.oversea.distribute.data.PlatformProductTO;
import io.fennemex.oversea.distribute.data.PurchaseTO;
import io.fennemex.oversea.distribute.request.ApiEntity;
import io.fennemex.oversea.distribute.request.GsonRequest;
import io.fennemex.oversea.distribute.request.RequestManager;
import io.fennemex.oversea.distribute.request.UriHelper;
import io.fennemex.oversea.distribute.ui.AbstractTipsFragment;
import io.fennemex.oversea.distribute.ui.CommonTipsFragment;
import io.fennemex.oversea.distribute.ui.CommonWebFragment;
import io.fennemex.oversea.distribute.ui.PCFragment;
import io.fennemex.oversea.customer.util.LogUtil;
import io.fennemex.oversea.distribute.util.StringResUtil;
import io.fennemex.oversea.distribute.util.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manager responsible for starting pay request and manage the pay impl
 * 1. Manage payImpl
 * 2. Handle pay callback result
 */
public class PayPluginManager implements IPay, PayCallback, ISubscribe, SubscribeCallback {
    private static final String TAG = "PayPluginManager";
    /**
     * Guards against overlapping payments and subscriptions. It is volatile so that a value
     * cleared by markPayEnd on a callback thread is seen by the next pay or subscribe check.
     */
    private volatile boolean isPaying = false;
    /**
     * The params and order of the running request. The result methods build the reported
     * PurchaseItem from these, and markPayEnd sets them to null. The order stays null until the
     * server returns one.
     */
    private PayParams currentPayingPayParams;
    private PurchaseTO currentPayingPurchaseTO;

    /**
     * Kept only for analytics and not cleared by markPayEnd. pay resets the order to null, so an
     * early failure is logged without an order id.
     */
    private PayParams event_payparams;
    private PurchaseTO event_purchaseTO;

    /**
     * Type-2 plugins created in init, or an empty list when none load. Each plugin is matched to a
     * server channel by comparing getPayChannelId with the channel id.
     */
    private List<IPay> payImpl;
    /**
     * Channels offered by the server, set from elsewhere in the package. When this is null or
     * empty, a channel is built from the default plugin instead.
     */
    private List<PChannel> serverPayChannels;

    /**
     * Lazy holder: the JVM builds INSTANCE once, on the first getInstance call, under
     * class-initialisation locking.
     */
    private static class Holder {
        private static PayPluginManager INSTANCE = new PayPluginManager();
    }

    public static PayPluginManager getInstance() {
        return Holder.INSTANCE;
    }

    private PayPluginManager() {
    }

    void setServerPayChannels(List<PChannel> serverPayChannels) {
        this.serverPayChannels = serverPayChannels;
    }

    @Override
    public void pay(final Activity activity, final PayParams params, PurchaseTO purchaseTO) {
        if (Util.isFastDoubleClick()) {
            Log.e(TAG, "fastDoubleClick");
            FennemexSdk.getInstance().getPayCallback().onPayResult(0, "fastClick", PurchaseItem.from(params, purchaseTO));
            return;
        }
        if (isPaying) {
            Log.e(TAG, "previous payment is still in progress");
            FennemexSdk.getInstance().getPayCallback().onPayResult(0, "previous payment is still in progress", PurchaseItem.from(params, purchaseTO));
            return;
        }
        markPayStart(params, purchaseTO);
        event_payparams = params;
        // Drops the order left from any earlier payment, so analytics for this one carry no order
        // id until the server answers.
        event_purchaseTO = null;
        FennemexUser user = UserPluginManager.getInstance().getUser(activity);
        if (user == null) {
            // The message comes from string resources. onPayResult also logs a dg_purchase_intent
            // event here, because event_payparams was just set.
            onPayResult(0, StringResUtil.get("need_login"), PurchaseItem.from(params, purchaseTO));
            return;
        }
        // A user with no id passes this check; otherwise the params must name the logged-in user.
        if (user.getUserId() != null && !TextUtils.equals(user.getUserId(), params.getUserId())) {
            onPayResult(0, "illegal userId", PurchaseItem.from(params, purchaseTO));
            return;
        }
        showPayChannel(activity, params);
    }

    /**
     * Chooses the channel. With none it fails with "no pay impl"; with exactly one it skips the
     * picker and requests an order; with several it opens PCFragment, where a null selection is
     * treated as a cancel with code 195.
     */
    private void showPayChannel(final Activity activity, final PayParams params) {
        ArrayList<PChannel> pChannels = getAvailablePChannel();
        if (pChannels == null || pChannels.isEmpty()) {
            onPayFailure(0, "no pay impl");
            return;
        }
        if (pChannels.size() == 1) {
            doGetOrderRequest(activity, params, pChannels.get(0));
        } else {
            PCFragment.show(activity, pChannels, new PCFragment.OnPChannelListener() {
                @Override
                public void onPChannelSelected(PChannel pChannel) {
                    if (pChannel == null) {
                        PayPluginManager.this.onPayCancel();
                        return;
                    }
                    doGetOrderRequest(activity, params, pChannel);
                }
            });
        }
    }

    /**
     * Picks the plugin used when the server sends no channels. With several plugins, a type-2
     * config entry flagged isDefault == 1 names a class under the impl package; the loop keeps the
     * last flagged entry. If no loaded plugin has exactly that class name, the first plugin is
     * used. Example: configs A (flag 0) and B (flag 1) select the plugin whose class name ends in
     * .B.
     */
    private IPay getDefaultImpl() {
        if (notImpl()) {
            return null;
        }
        if (payImpl.size() == 1) {
            return payImpl.get(0);
        } else {
            List<FennemexConfig.PluginItemConfig> pluginItemConfigs = PluginFactory.getInstance().getPlugins(2);
            String defaultImpl = null;
            if (pluginItemConfigs != null && !pluginItemConfigs.isEmpty()) {
                for (FennemexConfig.PluginItemConfig itemConfig : pluginItemConfigs) {
                    if (itemConfig.getIsDefault() == 1) {
                        defaultImpl = "io.fennemex.oversea.distribute.plugin.impl." + itemConfig.getName();
                    }
                }
            }
            if (TextUtils.isEmpty(defaultImpl)) {
                return payImpl.get(0);
            } else {
                for (IPay iPay : payImpl) {
                    if (defaultImpl.equals(iPay.getClass().getName())) {
                        return iPay;
                    }
                }
                return payImpl.get(0);
            }
        }
    }


    /**
     * Builds the channel list shown to the user. Web channels (mode 2) are always kept. Any other
     * channel is added once for each plugin whose channel id equals its id, and a warning is
     * logged for each plugin that does not match. Example: server channels id 1 mode 1, id 5 mode
     * 2 and id 3 mode 1, with a single plugin of id 1, yield ids 1 and 5.
     */
    private ArrayList<PChannel> getAvailablePChannel() {
        ArrayList<PChannel> pChannels = new ArrayList<>();
        // Copies into a new list so the stored server list is not changed here.
        List<PChannel> allChannels = new ArrayList<>();
        if (serverPayChannels != null) {
            allChannels.addAll(serverPayChannels);
        }
        if (allChannels.isEmpty()) {
            // With no server channels, a single mode-1 channel is built from the default plugin
            // and named after its simple class name. With no plugin the result is empty, which
            // leads to a "no pay impl" failure in showPayChannel.
            IPay defaultImpl = getDefaultImpl();
            if (defaultImpl == null) return pChannels;
            PChannel pChannel = new PChannel();
            pChannel.setId(defaultImpl.getPayChannelId());
            pChannel.setMode(1);
            pChannel.setName(defaultImpl.getClass().getSimpleName());
            pChannels.add(pChannel);
            return pChannels;
        }
        for (PChannel pChannel : allChannels) {
            if (pChannel.getMode() == 2) {
                pChannels.add(pChannel);
            } else {
                for (IPay iPay : payImpl) {
                    if (iPay.getPayChannelId() == pChannel.getId()) {
                        pChannels.add(pChannel);
                    } else {
                        Log.w(TAG, "serverMethod " + pChannel.getName() + ", " + pChannel.getId() + " not supported");
                    }
                }
            }
        }
        return pChannels;
    }

    /**
     * The extra order-request fields come from the first plugin bound to the channel id. A web
     * channel with no matching plugin, or having no plugins at all, gives null.
     */
    private Map<String, String> getExtraRequestParams(PayParams params, PChannel pChannel) {
        if (notImpl()) {
            return null;
        }
        for (IPay iPay : payImpl) {
            if (iPay.getPayChannelId() == pChannel.getId()) {
                return iPay.getExtraRequestParams(params);
            }
        }
        return null;
    }

    /**
     * Posts the order request (Volley method 1 is POST) with the user's token; pay has already
     * checked that the user is non-null. Code 348 fails after an optional tips dialog. A success
     * with data stores the order and hands off to invokePayImpl. Every other outcome, including a
     * network error, ends the payment through onPayFailure.
     */
    private void doGetOrderRequest(final Activity activity, final PayParams params, final PChannel method) {
        ApiEntity apiEntity = UriHelper.getPurchaseApi(activity,
                UserPluginManager.getInstance().getUser(activity).getToken(),
                params, method.getId(), getExtraRequestParams(params, method));
        // The anonymous TypeToken subclass keeps the generic type BaseTO<PurchaseTO>, so
        // GsonRequest can parse the nested data.
        Type type = new TypeToken<BaseTO<PurchaseTO>>() {
        }.getType();
        Response.Listener<BaseTO<PurchaseTO>> responseListener = new Response.Listener<BaseTO<PurchaseTO>>() {
            @Override
            public void onResponse(final BaseTO<PurchaseTO> response) {
                if (response == null) {
                    onPayFailure(0, StringResUtil.get("response_error"));
                } else {
                    if (response.getCode() == 348) { // 348: server message is shown before failing
                        if (FennemexSdk.getInstance().isEnableTipsDialog()) {
                            CommonTipsFragment.show(activity, response.getMsg(), new AbstractTipsFragment.OnCompleteListener() {
                                @Override
                                public void onComplete(int type) {
                                    PayPluginManager.this.onPayFailure(0, response.getMsg());
                                }
                            });
                        } else {
                            PayPluginManager.this.onPayFailure(0, response.getMsg());
                        }
                    } else {
                        if (response.isSuccess()) {
                            if (response.getData() != null) {
                                PurchaseTO purchaseTO = response.getData();
                                // Stored before the plugin runs, so a later success, failure or
                                // cancel reports this server order.
                                currentPayingPurchaseTO = purchaseTO;
                                invokePayImpl(activity, params, purchaseTO, method);
                            } else {
                                onPayFailure(0, response.getMsg());
                            }
                        } else {
                            onPayFailure(0, response.getMsg());
                        }
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onPayFailure(0, StringResUtil.get("network_error"));
            }
        };
        GsonRequest<BaseTO<PurchaseTO>> request = new GsonRequest<>(1, apiEntity.url, responseListener, errorListener, apiEntity.params, type);
        RequestManager.startRequest(activity, request);
    }

    /**
     * Copies the order into the event fields, which enables both the start analytics and the
     * success analytics. Mode 2 opens a web page; other modes call pay on the first plugin with a
     * matching channel id. The start event is logged only after a page or a plugin was launched.
     */
    private void invokePayImpl(Activity activity, PayParams event_payparams, PurchaseTO event_purchaseTO, PChannel pChannel) {
        this.event_payparams = event_payparams;
        this.event_purchaseTO = event_purchaseTO;
        if (pChannel.getMode() == 2) {
            // The web page gets the order's jump URL, its order id and the product id; no plugin
            // is involved in this path.
            CommonWebFragment.show(activity, event_purchaseTO.getJumpUrl(), event_purchaseTO.getOrderId(), event_payparams.getProductId());
            logPurchaseStartEvent();
        } else {
            if (notImpl()) {
                onPayFailure(0, "no pay impl");
                return;
            }
            for (IPay iPay : payImpl) {
                if (iPay.getPayChannelId() == pChannel.getId()) {
                    iPay.pay(activity, event_payparams, event_purchaseTO);
                    logPurchaseStartEvent();
                    break;
                }
            }
        }
    }

    @Override
    public void init(final Context context) {
        payImpl = PluginFactory.getInstance().initPlugin(context, 2, IPay.class);
        if (notImpl()) {
            LogUtil.e(TAG, "no pay impl initialized");
            payImpl = new ArrayList<>();
        } else {
            for (IPay pay : this.payImpl) {
                pay.init(context);
            }
        }
    }

    /**
     * True before init has run, or when no plugin loaded.
     */
    private boolean notImpl() {
        return payImpl == null || payImpl.isEmpty();
    }

    /**
     * The manager is not itself a pay channel: its own IPay channel methods return null, false and
     * 0, and only the plugins are matched by channel id.
     */
    @Override
    public Map<String, String> getExtraRequestParams(PayParams params) {
        return null;
    }

    @Override
    public boolean isSupportMethod(String method) {
        return false;
    }

    @Override
    public int getPayChannelId() {
        return 0;
    }

    /**
     * Records the running request; the order may still be null until the server answers.
     */
    private void markPayStart(PayParams params, PurchaseTO purchaseTO) {
        isPaying = true;
        currentPayingPayParams = params;
        currentPayingPurchaseTO = purchaseTO;
    }

    /**
     * Mark pay end
     * isPaying false
     * currentPayingPayParams clean
     * currentPayingPurchaseTO clean
     */
    private void markPayEnd() {
        isPaying = false;
        currentPayingPayParams = null;
        currentPayingPurchaseTO = null;
    }

    /**
     * Success from a plugin. It reports code 200 with an empty message straight to the pay
     * callback on the calling thread, logs the complete event, and then clears state. The item is
     * built first because markPayEnd nulls its sources.
     */
    public void onPaySuccess(String order, String orderId) {
        PurchaseItem item = PurchaseItem.from(currentPayingPayParams, currentPayingPurchaseTO);
        FennemexSdk.getInstance().getPayCallback().onPayResult(200, "", item);
        logPurchaseCompleteEvent(true);
        markPayEnd();
    }

    /**
     * Failure path used by the manager. It passes the caller's code and message to the pay
     * callback on the calling thread, logs dg_purchase_intent, and then clears state.
     */
    public void onPayFailure(int code, String msg) {
        PurchaseItem item = PurchaseItem.from(currentPayingPayParams, currentPayingPurchaseTO);
        FennemexSdk.getInstance().getPayCallback().onPayResult(code, msg, item);
        logPurchaseCompleteEvent(false);
        markPayEnd();
    }

    /**
     * A cancel is reported as code 195 with the message "cancel" and is logged like a failure.
     */
    public void onPayCancel() {
        PurchaseItem item = PurchaseItem.from(currentPayingPayParams, currentPayingPurchaseTO);
        FennemexSdk.getInstance().getPayCallback().onPayResult(195, "cancel", item);
        logPurchaseCompleteEvent(false);
        markPayEnd();
    }

    /**
     * Forwards a pay result to the game's pay callback on the main thread.
     */
    @Override
    public void onPayResult(final int code, final String msg, final PurchaseItem purchaseItem) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FennemexSdk.getInstance().getPayCallback().onPayResult(code, msg, purchaseItem);
            }
        });
        // Logging and markPayEnd run at once on the calling thread, possibly before the posted
        // callback. The item was already built by the caller, so clearing state does not change
        // what the game receives.
        logPurchaseCompleteEvent(code == 200);
        markPayEnd();
    }

    /**
     * 下单统计
     */
    private void logPurchaseStartEvent() {
        // Logs only when both the params and the server order are known. The currency is fixed to
        // USD and the quantity to 1; the amount is the order's USD price turned into a string.
        if (event_payparams != null && event_purchaseTO != null) {
            Map<String, String> params = new HashMap<>();
            params.put("dg_content_type", "product");
            params.put("dg_content_id", event_payparams.getProductId());
            params.put("dg_order_id", event_purchaseTO.getOrderId());
            params.put("dg_content_num", "1");
            params.put("dg_currency", "USD");
            params.put("dg_currency_amount", "" + event_purchaseTO.getUsdPrice());

            EventLoggerPluginManager.getInstance().logEvent(FennemexSdk.getInstance().getGameActivity(),
                    "dg_purchase_start", params);
        }
    }

    /**
     * Does nothing until some payment has set event_payparams. A failure logs dg_purchase_intent,
     * adding the order id only when an order exists. A success needs the order and logs
     * dg_purchase_complete with the same fields as the start event.
     */
    private void logPurchaseCompleteEvent(boolean success) {
        if (event_payparams == null) return;
        if (!success) {
            // 支付失败统计
            Map<String, String> params = new HashMap<>();
            params.put("dg_content_type", "product");
            params.put("dg_content_id", event_payparams.getProductId());
            if (event_purchaseTO != null) {
                params.put("dg_order_id", event_purchaseTO.getOrderId());
            }
            EventLoggerPluginManager.getInstance().logEvent(FennemexSdk.getInstance().getGameActivity(),
                    "dg_purchase_intent", params);
        } else {
            // 支付成功统计
            if (event_purchaseTO == null) return;
            Map<String, String> params = new HashMap<>();
            params.put("dg_content_type", "product");
            params.put("dg_content_id", event_payparams.getProductId());
            params.put("dg_order_id", event_purchaseTO.getOrderId());
            params.put("dg_content_num", "1");
            params.put("dg_currency", "USD");
            params.put("dg_currency_amount", "" + event_purchaseTO.getUsdPrice());

            EventLoggerPluginManager.getInstance().logEvent(FennemexSdk.getInstance().getGameActivity(),
                    "dg_purchase_complete", params);
        }
    }

    @Override
    public void onSubscribeResult(final int code, final String msg, final PurchaseItem subItem) {
        // A subscription result always ends the running request. When the game has set no
        // subscribe callback, the result is dropped but markPayEnd still runs.
        final SubscribeCallback callback = FennemexSdk.getInstance().getSubscribeCallback();
        // A null subItem is built from the current fields before markPayEnd clears them.
        final PurchaseItem item = subItem != null ? subItem : PurchaseItem.from(currentPayingPayParams, currentPayingPurchaseTO);
        if (callback != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSubscribeResult(code, msg, item);
                }
            });
        }
        // Clears state on the calling thread without waiting for the posted callback to run.
        markPayEnd();
    }

    @Override
    public void onQuerySubscribeResult(final int code, final String msg, final List<PurchaseItem> subItems) {
        final SubscribeCallback callback = FennemexSdk.getInstance().getSubscribeCallback();
        if (callback != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onQuerySubscribeResult(code, msg, subItems);
                }
            });
        }
    }

    /**
     * Runs the task inline when already on the main thread, and otherwise posts it to a Handler on
     * the main looper. Calls made through this method therefore reach the game on the main thread.
     */
    private void runOnMainThread(Runnable run) {
        boolean currentIsMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (currentIsMainThread) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }

    @Override
    public void subscribe(Activity activity, final PayParams payParams, PurchaseTO purchaseTO) {
        // A refused subscribe reports to the game and leaves the running payment alone.
        SubscribeCallback callback = FennemexSdk.getInstance().getSubscribeCallback();
        if (Util.isFastDoubleClick()) {
            Log.e(TAG, "fastDoubleClick");
            // Answered on the calling thread, not through runOnMainThread.
            if (callback != null) callback.onSubscribeResult(0, "fast click", PurchaseItem.from(payParams, purchaseTO));
            return;
        }
        if (isPaying) {
            Log.e(TAG, "previous payment is still in progress");
            if (callback != null) callback.onSubscribeResult(0, "previous payment is still in progress", PurchaseItem.from(payParams, purchaseTO));
            return;
        }
        markPayStart(payParams, purchaseTO);
        FennemexUser user = UserPluginManager.getInstance().getUser(activity);
        if (user == null) {
            onSubscribeResult(0, StringResUtil.get("need_login"), null);
            return;
        }
        if (user.getUserId() != null && !TextUtils.equals(user.getUserId(), payParams.getUserId())) {
            onSubscribeResult(0, "illegal userId", null);
            return;
        }
        if (notImpl()) {
            onSubscribeResult(0, "not impl", null);
            return;
        }
        // Only the first plugin with channel id 1 is considered. If it does not implement
        // ISubscribe, the subscribe fails even if another plugin does.
        IPay googleImpl = null;
        for (IPay iPay : payImpl) {
            if (iPay.getPayChannelId() == 1) {
                googleImpl = iPay;
                break;
            }
        }
        if (!(googleImpl instanceof ISubscribe)) {
            onSubscribeResult(0, "google pay not impl", null);
            return;
        }
        PChannel pChannel = new PChannel();
        pChannel.setId(1);
        pChannel.setMode(1);
        pChannel.setName("google");
        doGetOrderRequestForSubscribe(activity, payParams, pChannel);
    }

    /**
     * Sends the same order request as for payments, but every outcome here ends through
     * onSubscribeResult, and the event_* analytics fields are left as they were.
     */
    private void doGetOrderRequestForSubscribe(final Activity activity, final PayParams params, final PChannel method) {
        ApiEntity apiEntity = UriHelper.getPurchaseApi(activity,
                UserPluginManager.getInstance().getUser(activity).getToken(),
                params, method.getId(), getExtraRequestParams(params, method));
        Type type = new TypeToken<BaseTO<PurchaseTO>>() {
        }.getType();
        Response.Listener<BaseTO<PurchaseTO>> responseListener = new Response.Listener<BaseTO<PurchaseTO>>() {
            @Override
            public void onResponse(final BaseTO<PurchaseTO> response) {
                if (response == null) {
                    onSubscribeResult(0, StringResUtil.get("response_error"), null);
                } else {
                    if (response.getCode() == 348) { // 348: server message is shown before failing
                        if (FennemexSdk.getInstance().isEnableTipsDialog()) {
                            CommonTipsFragment.show(activity, response.getMsg(), new AbstractTipsFragment.OnCompleteListener() {
                                @Override
                                public void onComplete(int type) {
                                    onSubscribeResult(0, response.getMsg(), null);
                                }
                            });
                        } else {
                            onSubscribeResult(0, response.getMsg(), null);
                        }
                    } else {
                        if (response.isSuccess()) {
                            if (response.getData() != null) {
                                PurchaseTO purchaseTO = response.getData();
                                // Stored so that a later result with a null item reports this
                                // order.
                                currentPayingPurchaseTO = response.getData();
                                invokeSubscribeImpl(activity, params, purchaseTO, method);
                            } else {
                                onSubscribeResult(0, response.getMsg(), null);
                            }
                        } else {
                            onSubscribeResult(0, response.getMsg(), null);
                        }
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onSubscribeResult(0, StringResUtil.get("network_error"), null);
            }
        };
        GsonRequest<BaseTO<PurchaseTO>> request = new GsonRequest<>(1, apiEntity.url, responseListener, errorListener, apiEntity.params, type);
        RequestManager.startRequest(activity, request);
    }

    /**
     * Repeats the id-1 plugin lookup done in subscribe before handing the server order to that
     * plugin's subscribe.
     */
    private void invokeSubscribeImpl(Activity activity, PayParams event_payparams, PurchaseTO event_purchaseTO, PChannel pChannel) {
        if (notImpl()) {
            onSubscribeResult(0, "not impl", null);
            return;
        }
        IPay googleImpl = null;
        for (IPay iPay : payImpl) {
            if (iPay.getPayChannelId() == 1) {
                googleImpl = iPay;
                break;
            }
        }
        if (!(googleImpl instanceof ISubscribe)) {
            onSubscribeResult(0, "google pay not impl", null);
            return;
        }
        ((ISubscribe) googleImpl).subscribe(activity, event_payparams, event_purchaseTO);
    }

    @Override
    public void querySubscribe(Activity activity) {
        if (notImpl()) {
            onQuerySubscribeResult(0, "not impl", null);
            return;
        }
        IPay googleImpl = null;
        for (IPay iPay : payImpl) {
            if (iPay.getPayChannelId() == 1) {
                googleImpl = iPay;
                break;
            }
        }
        if (!(googleImpl instanceof ISubscribe)) {
            onQuerySubscribeResult(0, "google pay not impl", null);
            return;
        }
        ((ISubscribe) googleImpl).querySubscribe(activity);
    }

    /**
     * Resolves details for the game's product ids in two steps: the server maps them to platform
     * products, then the first plugin that implements IProductDetailProvider fetches the details.
     * Codes: 195 for no ids, 199 for no user, 198 for no provider, 197 for a bad or empty server
     * reply, and 196 for a network error.
     */
    public void getProductDetails(final Activity activity, final List<String> productIds, final ProductDetailsCallback callback) {
        if (productIds == null || productIds.isEmpty()) {
            callback.onGotProductDetails(195, "productIds is empty", null);
            return;
        }
        FennemexUser user = UserPluginManager.getInstance().getUser(activity);
        if (user == null) {
            callback.onGotProductDetails(199, "not login", null);
            return;
        }
        if (notImpl()) {
            callback.onGotProductDetails(198, "not impl", null);
            return;
        }
        IProductDetailProvider productDetailProvider = null;
        for (IPay iPay : payImpl) {
            if (iPay instanceof IProductDetailProvider) {
                productDetailProvider = (IProductDetailProvider) iPay;
                break;
            }
        }
        if (productDetailProvider == null) {
            callback.onGotProductDetails(198, "not impl", null);
            return;
        }

        ApiEntity apiEntity = UriHelper.getPlatformProductIdsApi(activity, user.getToken(), productIds);
        Type type = new TypeToken<BaseTO<PlatformProductListTO>>() {
        }.getType();
        final IProductDetailProvider finalProductDetailProvider = productDetailProvider;
        Response.Listener<BaseTO<PlatformProductListTO>> responseListener = new Response.Listener<BaseTO<PlatformProductListTO>>() {
            @Override
            public void onResponse(BaseTO<PlatformProductListTO> response) {
                if (response == null) {
                    callback.onGotProductDetails(197, "empty response", null);
                    return;
                }
                // Only code 200 is accepted here, unlike the order requests, which use isSuccess.
                if (response.getCode() != 200) {
                    callback.onGotProductDetails(197, "error response:" + response.getCode(), null);
                    return;
                }
                PlatformProductListTO productListTO = response.getData();
                if (productListTO == null) {
                    // An empty map rather than null tells the game the request worked but matched
                    // nothing.
                    callback.onGotProductDetails(197, "no product id found", new HashMap<String, ProductDetail>());
                    return;
                }
                List<PlatformProductTO> platformProducts = productListTO.getProductList();
                if (platformProducts == null || platformProducts.isEmpty()) {
                    callback.onGotProductDetails(197, "no product id found", new HashMap<String, ProductDetail>());
                    return;
                }
                invokeGetProductDetailsImpl(activity, productIds, platformProducts, callback, finalProductDetailProvider);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onGotProductDetails(196, "network error", null);
            }
        };

        GsonRequest<BaseTO<PlatformProductListTO>> request = new GsonRequest<>(1, apiEntity.url, responseListener, errorListener, apiEntity.params, type);
        RequestManager.startRequest(activity, request);
    }

    /**
     * Maps the provider's results back onto the original ids. Every requested id gets an entry,
     * null when the provider had none, so lookups depend on the provider keying its map by those
     * ids. Example: ids a and b with a provider map holding only a give {a: detail, b: null} and
     * code 200. If neither is found, the result is code 197 with both keys null.
     */
    private void invokeGetProductDetailsImpl(final Activity activity, final List<String> orgQueryIds, List<PlatformProductTO> queryList, final ProductDetailsCallback callback, final IProductDetailProvider productDetailProvider) {
        productDetailProvider.getProductDetails(activity, queryList, new ProductDetailsCallback() {
            @Override
            public void onGotProductDetails(int code, String msg, Map<String, ProductDetail> productDetailMap) {
                // A provider error code is passed through unchanged, with no map.
                if (code != 200) {
                    callback.onGotProductDetails(code, msg, null);
                    return;
                }
                if (productDetailMap == null) {
                    callback.onGotProductDetails(197, msg, null);
                    return;
                }
                Map<String, ProductDetail> details = new HashMap<>();
                boolean hasValues = false;
                for (String productId : orgQueryIds) {
                    ProductDetail productDetail = productDetailMap.get(productId);
                    details.put(productId, productDetail);
                    if (!hasValues && productDetail != null) {
                        hasValues = true;
                    }
                }
                if (hasValues) {
                    callback.onGotProductDetails(code, msg, details);
                } else {
                    callback.onGotProductDetails(197, "get product detail failed", details);
                }
            }
        });
    }
}
