/*
 * AdPluginManager calls init once per plugin and picks a plugin by getPlatform. It then calls the
 * load and show pair that matches the unit's kind, with AdParams carrying the show.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;
import android.content.Context;

import io.fennemex.oversea.distribute.AdParams;
import io.fennemex.oversea.distribute.AdUiConfig;
import io.fennemex.oversea.distribute.data.AdUnitConfigTO;

/**
 * An ad platform (plugin type 3). Loads answer through AdPluginManager's onAdLoadResult,
 * onInterAdLoadResult and onBannerAdLoadResult; shows through onAdShowCompleted, onInterAdClosed
 * and onBannerAdShow/onBannerAdClosed.
 */
public interface IAd {
    void init(Context context);

    boolean isSupportMethod(String methodName);

    /**
     * Compared with the config's platform; if two plugins return the same value, only the first in
     * the list is ever used.
     */
    int getPlatform();

    void loadAd(Activity activity, AdUnitConfigTO.Config config);

    void showAd(Activity activity, AdParams params);

    void loadInterstitialAd(Activity activity, AdUnitConfigTO.Config config, AdUiConfig uiConfig);

    void showInterstitialAd(Activity activity, AdParams params);

    void loadBannerAd(Activity activity, AdUnitConfigTO.Config config, AdUiConfig adUiConfig);

    void showBannerAd(Activity activity, AdParams params);
}
