/*
 * Starts a subscription purchase for a backend order, or asks the platform for the user's owned
 * subscriptions; neither method returns a value.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;

import io.fennemex.oversea.distribute.PayParams;
import io.fennemex.oversea.distribute.data.PurchaseTO;

/**
 * Results end through PayPluginManager's onSubscribeResult and onQuerySubscribeResult.
 */
public interface ISubscribe {
    void subscribe(Activity activity, PayParams payParams, PurchaseTO purchaseTO);

    void querySubscribe(Activity activity);
}
