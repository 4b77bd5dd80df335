// Stand-in for AdMob's RewardedVideoAd of the pre-v20 API (not served): the members AdMobImpl
// calls; MobileAds.getRewardedVideoAdInstance hands out the instance.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void setUserId(String userId);

    void setCustomData(String customData);

    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void show();

    String getMediationAdapterClassName();

    void pause(Context context);

    void resume(Context context);

    void destroy(Context context);
}
