/*
 * Implements Google Play purchases, subscriptions and price lookups on one BillingClient, which
 * init creates with this object as its purchase listener. Each call waits for the connection
 * through whenReady. pay and subscribe then query the single product and launch the flow, and the
 * result arrives in onPurchasesUpdated, which sends a successful purchase to verify and the
 * backend. The subscribing flag and payingActivity are shared state: both are set at launch and
 * read when the result arrives, so a second launch before the first result overwrites them.
 * Failures and cancels end in PayPluginManager, routed by that flag.
 */
package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import io.fennemex.oversea.customer.util.LogUtil;
import io.fennemex.oversea.distribute.PayParams;
import io.fennemex.oversea.distribute.ProductDetail;
import io.fennemex.oversea.distribute.ProductDetailsCallback;
import io.fennemex.oversea.distribute.PurchaseItem;
import io.fennemex.oversea.distribute.data.BaseTO;
import io.fennemex.oversea.distribute.data.PlatformProductTO;
import io.fennemex.oversea.distribute.data.PurchaseTO;
import io.fennemex.oversea.distribute.plugin.IPay;
import io.fennemex.oversea.distribute.plugin.IProductDetailProvider;
import io.fennemex.oversea.distribute.plugin.ISubscribe;
import io.fennemex.oversea.distribute.plugin.PayPluginManager;
import io.fennemex.oversea.distribute.plugin.UserPluginManager;
import io.fennemex.oversea.distribute.request.ApiEntity;
import io.fennemex.oversea.distribute.request.GsonRequest;
import io.fennemex.oversea.distribute.request.RequestManager;
import io.fennemex.oversea.distribute.request.UriHelper;
import io.fennemex.oversea.distribute.util.StringResUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pay channel 1: Google Play Billing. The order id goes with the purchase as its obfuscated
 * account id and the game's product id as its profile id; a paid purchase is verified and
 * delivered by the backend before the game hears of it.
 */
public class GooglePayImpl implements IPay, ISubscribe, IProductDetailProvider, PurchasesUpdatedListener {
    private static final String TAG = "GooglePayImpl";
    /**
     * The platform's type for the backend's product type: 1 in-app, 2 subscription.
     */
    private static final String[] SKU_TYPES = {null, BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS};

    /**
     * Created in init, and every other method relies on init having run.
     */
    private BillingClient billingClient;
    /**
     * Set at each launch; verify uses it for the request and for the user's token.
     */
    private Activity payingActivity;
    /**
     * true for subscribe and false for pay. It decides which PayPluginManager result every later
     * outcome goes to, including the backend's verify answer.
     */
    private boolean subscribing;

    @Override
    public void init(Context context) {
        // This object is the purchases listener, so every flow's outcome arrives in
        // onPurchasesUpdated rather than in the return of launchBillingFlow.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        // Connects early with no failure handler, so a failed first setup stays silent and the
        // next whenReady tries again.
        whenReady(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "billing ready");
            }
        }, null);
    }

    /**
     * Runs the task once billing is connected, reconnecting if needed; a failed setup runs onFail.
     */
    private void whenReady(final Runnable task, final Runnable onFail) {
        // When billing is ready, the task runs synchronously on the caller's thread.
        if (billingClient.isReady()) {
            task.run();
            return;
        }
        // Each call that finds billing not ready starts its own connection and listener. A
        // disconnect only logs and does not re-run the task.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only OK runs the task; any other setup code runs onFail, or nothing when onFail
                // is null.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    task.run();
                } else if (onFail != null) {
                    LogUtil.e(TAG, "billing setup failed " + billingResult.getDebugMessage());
                    onFail.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.d(TAG, "billing disconnected");
            }
        });
    }

    @Override
    public void pay(Activity activity, PayParams params, PurchaseTO purchaseTO) {
        // Set before the launch so that a cancel or failure is reported as a payment, not a
        // subscription.
        subscribing = false;
        launchBillingFlow(activity, params, purchaseTO, BillingClient.SkuType.INAPP);
    }

    @Override
    public void subscribe(Activity activity, PayParams payParams, PurchaseTO purchaseTO) {
        subscribing = true;
        launchBillingFlow(activity, payParams, purchaseTO, BillingClient.SkuType.SUBS);
    }

    private void launchBillingFlow(final Activity activity, final PayParams params, final PurchaseTO purchaseTO, final String skuType) {
        payingActivity = activity;
        // Used only when billing can't connect; it reports through endFailure with code 0, like
        // the other failures.
        final Runnable unavailable = new Runnable() {
            @Override
            public void run() {
                endFailure(0, "billing unavailable");
            }
        };
        whenReady(new Runnable() {
            @Override
            public void run() {
                // Queries only the order's platform product, in the type that pay or subscribe
                // chose.
                SkuDetailsParams skuParams = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(purchaseTO.getPlatformProductId()))
                        .setType(skuType).build();
                billingClient.querySkuDetailsAsync(skuParams, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // Only the list decides here: a null or empty list ends the flow with code
                        // 0 and a message naming the product.
                        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                            endFailure(0, "product not found " + purchaseTO.getPlatformProductId());
                            return;
                        }
                        // The first match is bought. The order id and the game product id travel
                        // in the purchase's account and profile ids so that verify and
                        // querySubscribe can read them back.
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetailsList.get(0))
                                .setObfuscatedAccountId(purchaseTO.getOrderId())
                                .setObfuscatedProfileId(params.getProductId())
                                .build();
                        BillingResult launched = billingClient.launchBillingFlow(activity, flowParams);
                        // Only a failed launch reports here; on OK the outcome comes later through
                        // onPurchasesUpdated.
                        if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            endFailure(0, launched.getDebugMessage());
                        }
                    }
                });
            }
        }, unavailable);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // There are three cases: USER_CANCELED goes to cancel, any other non-OK code or a missing
        // or empty list goes to endFailure, and OK with purchases goes to verify.
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (subscribing) {
                // A subscription reports a cancel as code 195 through onSubscribeResult, and a
                // payment reports it through onPayCancel.
                PayPluginManager.getInstance().onSubscribeResult(195, "cancel", null);
            } else {
                PayPluginManager.getInstance().onPayCancel();
            }
        } else if (code != BillingClient.BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
            endFailure(0, "billing " + code + " " + billingResult.getDebugMessage());
        } else {
            // Only the first purchase in the list is verified; any further ones are not handled
            // here.
            verify(purchases.get(0));
        }
    }

    /**
     * The backend checks the purchase against its order and delivers it.
     */
    private void verify(final Purchase purchase) {
        // Reads back the order id that was set as the account id at launch, so the backend can tie
        // the purchase to its order.
        final String orderId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
        // Sends the purchase's original JSON and signature together with the order id and the
        // user's token, so a user must be signed in at this point.
        ApiEntity apiEntity = UriHelper.getGooglePayVerifyApi(payingActivity,
                UserPluginManager.getInstance().getUser(payingActivity).getToken(),
                orderId, purchase.getOriginalJson(), purchase.getSignature());
        Type type = new TypeToken<BaseTO<Object>>() {
        }.getType();
        Response.Listener<BaseTO<Object>> listener = new Response.Listener<BaseTO<Object>>() {
            @Override
            public void onResponse(BaseTO<Object> response) {
                // A null reply and a backend failure end like billing failures. A success reports
                // 200 for a subscription, or the purchase JSON and order id for a payment.
                if (response == null) {
                    endFailure(0, StringResUtil.get("response_error"));
                } else if (!response.isSuccess()) {
                    endFailure(response.getCode(), response.getMsg());
                } else if (subscribing) {
                    PayPluginManager.getInstance().onSubscribeResult(200, "", null);
                } else {
                    PayPluginManager.getInstance().onPaySuccess(purchase.getOriginalJson(), orderId);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error here reports failure to the game with code 0, even though the
                // platform purchase already succeeded.
                endFailure(0, StringResUtil.get("network_error"));
            }
        };
        // The 1 is Volley's Request.Method.POST, and the request runs against the payingActivity
        // set at launch.
        RequestManager.startRequest(payingActivity, new GsonRequest<>(1, apiEntity.url, listener, errorListener, apiEntity.params, type));
    }

    /**
     * The single failure path for purchases: the subscribing flag of the last launch decides
     * whether onSubscribeResult or onPayFailure hears it.
     */
    private void endFailure(int code, String msg) {
        if (subscribing) {
            PayPluginManager.getInstance().onSubscribeResult(code, msg, null);
        } else {
            PayPluginManager.getInstance().onPayFailure(code, msg);
        }
    }

    @Override
    public void querySubscribe(Activity activity) {
        // Leaves subscribing and payingActivity untouched, and its results go only to
        // onQuerySubscribeResult.
        whenReady(new Runnable() {
            @Override
            public void run() {
                billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // A failed query reports code 0 with the debug message and no list.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            PayPluginManager.getInstance().onQuerySubscribeResult(0, billingResult.getDebugMessage(), null);
                            return;
                        }
                        List<PurchaseItem> items = new ArrayList<>();
                        // Rebuilds each owned subscription from the ids stored at launch: the
                        // profile id becomes the game's product id and the account id becomes the
                        // order id. All other fields stay unset.
                        for (Purchase purchase : purchases) {
                            AccountIdentifiers ids = purchase.getAccountIdentifiers();
                            PayParams params = new PayParams();
                            params.setProductId(ids.getObfuscatedProfileId());
                            PurchaseTO purchaseTO = new PurchaseTO();
                            purchaseTO.setOrderId(ids.getObfuscatedAccountId());
                            items.add(PurchaseItem.from(params, purchaseTO));
                        }
                        // An OK result with no subscriptions still reports 200, with an empty
                        // list.
                        PayPluginManager.getInstance().onQuerySubscribeResult(200, "", items);
                    }
                });
            }
        }, new Runnable() {
            @Override
            public void run() {
                PayPluginManager.getInstance().onQuerySubscribeResult(0, "billing unavailable", null);
            }
        });
    }

    @Override
    public void getProductDetails(Activity activity, final List<PlatformProductTO> products, final ProductDetailsCallback callback) {
        whenReady(new Runnable() {
            @Override
            public void run() {
                // Starts at index 1 with an empty map, which the query for each type fills in
                // turn.
                queryDetails(products, 1, new HashMap<String, ProductDetail>(), callback);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Reports code 198 when billing can't connect.
                callback.onGotProductDetails(198, "billing unavailable", null);
            }
        });
    }

    /**
     * Looks up the products of one type after the other (typeIndex 1, then 2), then answers with
     * all found.
     */
    private void queryDetails(final List<PlatformProductTO> products, final int typeIndex, final Map<String, ProductDetail> found, final ProductDetailsCallback callback) {
        // Means every type is done: with SKU_TYPES of length 3 this happens at typeIndex 3, after
        // types 1 and 2.
        if (typeIndex == SKU_TYPES.length) {
            callback.onGotProductDetails(200, "", found);
            return;
        }
        // Example: product A of type 1 and product B of type 2 give A's platform id on the first
        // pass and B's on the second; a product of type 3 is never queried.
        List<String> skus = new ArrayList<>();
        for (PlatformProductTO product : products) {
            if (product.getProductType() == typeIndex) {
                skus.add(product.getPlatformProductId());
            }
        }
        // When no products have this type, the platform call is skipped and the next type follows
        // at once.
        if (skus.isEmpty()) {
            queryDetails(products, typeIndex + 1, found, callback);
            return;
        }
        SkuDetailsParams skuParams = SkuDetailsParams.newBuilder().setSkusList(skus).setType(SKU_TYPES[typeIndex]).build();
        billingClient.querySkuDetailsAsync(skuParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // A failed type query ends the whole lookup with code 197 and drops the details
                // already found for earlier types.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    callback.onGotProductDetails(197, billingResult.getDebugMessage(), null);
                    return;
                }
                // Each returned sku is matched against every product by platform id alone. So
                // several game products that share one platform id each get a detail, keyed by
                // their game product id.
                for (SkuDetails sku : skuDetailsList) {
                    for (PlatformProductTO product : products) {
                        if (sku.getSku().equals(product.getPlatformProductId())) {
                            ProductDetail detail = new ProductDetail();
                            detail.setProductId(product.getProductId());
                            detail.setPlatformId(product.getPlatformId());
                            detail.setPlatformProductId(sku.getSku());
                            detail.setProductType(product.getProductType());
                            detail.setTitle(sku.getTitle());
                            detail.setDescription(sku.getDescription());
                            detail.setCurrencyCode(sku.getPriceCurrencyCode());
                            detail.setPrice(sku.getPrice());
                            // The price in micros as the platform gives it, so a price of 1.99 is
                            // 1990000.
                            detail.setPriceAmountMicro(sku.getPriceAmountMicros());
                            detail.setSubscriptionPeriod(sku.getSubscriptionPeriod());
                            detail.setFreeTrialPeriod(sku.getFreeTrialPeriod());
                            found.put(product.getProductId(), detail);
                        }
                    }
                }
                // Chains the next type from inside this callback, so the type queries run one
                // after the other.
                queryDetails(products, typeIndex + 1, found, callback);
            }
        });
    }

    @Override
    public Map<String, String> getExtraRequestParams(PayParams params) {
        // Adds no extra params to the order request.
        return null;
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Only these three method names answer true; querySubscribe and any other name answer
        // false.
        return "pay".equals(method) || "subscribe".equals(method) || "getProductDetails".equals(method);
    }

    @Override
    public int getPayChannelId() {
        // Channel 1, matched against the backend's pay channel ids.
        return 1;
    }
}
