/*
 * Lets PayPluginManager drive a pay channel: pay receives the game's params and the backend's
 * order, and the channel reports the end of the purchase itself.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;
import android.content.Context;

import io.fennemex.oversea.distribute.PayParams;
import io.fennemex.oversea.distribute.data.PurchaseTO;

import java.util.Map;

/**
 * A pay channel (plugin type 2). Each purchase ends through PayPluginManager's onPaySuccess,
 * onPayFailure or onPayCancel.
 */
public interface IPay {
    void init(Context context);

    void pay(Activity activity, PayParams params, PurchaseTO purchaseTO);

    /**
     * Extra params the channel adds to the order request, or null.
     */
    Map<String, String> getExtraRequestParams(PayParams params);

    boolean isSupportMethod(String method);

    /**
     * Matched against the backend's pay channel ids; GooglePayImpl answers 1.
     */
    int getPayChannelId();
}
