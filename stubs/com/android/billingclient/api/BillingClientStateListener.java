// Stand-in for Google Play Billing (not served): the connection listener GooglePayImpl implements.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
