// Stand-in for AdMob's InterstitialAd of the pre-v20 API (not served): loads as MobileAds
// describes; a show opens the ad, lets the user click it if a test asked so, and closes it. An
// interstitial shows once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Without a unit id this stub answers no fill after a post, while the SDK throws
     * IllegalStateException when loadAd comes before setAdUnitId.
     */
    public void loadAd(AdRequest request) {
        MobileAds.load(adUnitId, () -> {
            loaded = true;
            adListener.onAdLoaded();
        }, errorCode -> adListener.onAdFailedToLoad(errorCode));
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        final int action = MobileAds.takeUserAction();
        MobileAds.MAIN.post(() -> {
            adListener.onAdOpened();
            adListener.onAdImpression();
            if (action == MobileAds.CLICK) {
                adListener.onAdClicked();
            }
            adListener.onAdClosed();
        });
    }
}
