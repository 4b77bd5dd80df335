// Stand-in for AdMob's banner view of the pre-v20 API (not served): a plain view whose load is
// answered as MobileAds describes.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Nothing checks that the size and unit id are set, unlike AdMob's loadAd, which throws
     * IllegalStateException.
     */
    public void loadAd(AdRequest request) {
        MobileAds.load(adUnitId, () -> adListener.onAdLoaded(), errorCode -> adListener.onAdFailedToLoad(errorCode));
    }

    public void destroy() {
        adListener = null;
    }
}
