/*
 * Wraps the Mobile Ads SDK behind IAd for three formats: rewarded video, interstitial and banner.
 * Each load method builds an AdRequest with test devices, attaches a listener and caches the ad
 * object under the config's uuid. The matching show method must be called with that uuid as
 * fxOrderId; it stores the caller's cpOrderId in showingAd and displays the ad. Listener callbacks
 * report load, show, click and close results to AdPluginManager and AdEventTracker, reading the
 * cpOrderId back from showingAd. Rewarded ad objects are recycled after they close. When none is
 * free, the SDK's cached rewarded instance is cleared by reflection so that a new one can be
 * obtained.
 */
package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.reflect.TypeToken;

import io.fennemex.oversea.distribute.AdParams;
import io.fennemex.oversea.distribute.AdUiConfig;
import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.data.AdTestDeviceConfig;
import io.fennemex.oversea.distribute.data.AdUnitConfigTO;
import io.fennemex.oversea.distribute.data.StatusCode;
import io.fennemex.oversea.distribute.plugin.AdEventTracker;
import io.fennemex.oversea.distribute.plugin.AdPluginManager;
import io.fennemex.oversea.distribute.plugin.IAd;
import io.fennemex.oversea.distribute.plugin.UserPluginManager;
import io.fennemex.oversea.customer.util.LogUtil;
import io.fennemex.oversea.distribute.util.PrefUtil;
import io.fennemex.oversea.distribute.util.ThreadPoolUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdMobImpl implements IAd {

    private static final String TAG = "AdMobImpl";

    /**
     * Set by the constructor, so it holds the most recently constructed object. It gives package
     * code a way to reach the instance for the activity lifecycle methods below.
     */
    static AdMobImpl INSTANCE;

    /**
     * Rewarded ads keyed by uuid. The entry is added before the load finishes, so an entry here
     * may not be loaded yet. showAd checks isLoaded for that reason.
     */
    private Map<String, RewardedVideoAd> loadedAd = new HashMap<>();
    private Map<String, String> showingAd = new HashMap<>(); // fxOrderId/cpOrderId

    /**
     * Banner views keyed by uuid. Entries are added only after a successful load and are removed
     * when the view is detached from its window.
     */
    private Map<String, AdView> loadedBannerAd = new HashMap<>();
    private Map<String, AdUiConfig> uiConfigs = new HashMap<>(); // fxOrderId/config

    /**
     * Interstitials keyed by uuid. Entries are added only after a successful load and are never
     * removed here.
     */
    private Map<String, InterstitialAd> loadedInterAd = new HashMap<>();

    /**
     * Three states: null means the stack trace has not been parsed yet, an empty string means
     * parsing found nothing, and any other value is the class name that was found. The empty
     * string stops the parse from being repeated on later calls.
     */
    private String internalMobileAdsClass = null;
    /**
     * Rewarded instances whose ad has closed. getRewardedVideoAd takes from this set before it
     * asks the SDK for a new instance.
     */
    private Set<RewardedVideoAd> reusableAdInstance = new HashSet<>();

    public AdMobImpl() {
        INSTANCE = this;
    }

    /**
     * Calls pause on the instance of every cached rewarded ad, including ones that are still
     * loading.
     */
    void onActivityPause(Activity activity) {
        for (Map.Entry<String, RewardedVideoAd> entry : loadedAd.entrySet()) {
            entry.getValue().pause(activity);
        }
    }

    /**
     * Calls resume on the instance of every cached rewarded ad, mirroring onActivityPause.
     */
    void onActivityResume(Activity activity) {
        for (Map.Entry<String, RewardedVideoAd> entry : loadedAd.entrySet()) {
            entry.getValue().resume(activity);
        }
    }

    /**
     * After this, showAd for any earlier uuid reports "illegal fxOrderId", and the destroyed
     * instances are no longer reused.
     */
    void onActivityDestroy(Activity activity) {
        for (Map.Entry<String, RewardedVideoAd> entry : loadedAd.entrySet()) {
            entry.getValue().destroy(activity);
        }
        loadedAd.clear();
        reusableAdInstance.clear();
    }

    /**
     * The work runs on a pool thread, so this returns before the SDK is initialized. The mediation
     * options are written before initialize is called.
     */
    @Override
    public void init(final Context context) {

        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                setAdcolonyOptions();

                MobileAds.initialize(context);
            }


            // Uses reflection so that the code needs no compile-time dependency on the mediation
            // adapter. Any failure, including a missing class, is printed and ignored, and
            // initialize still runs afterwards. getAppOptions is invoked with a null target, so it
            // is called as a static method. The options object it returns is then changed in place
            // by the three setters.
            private void setAdcolonyOptions() {
                try {
                    Class<?> adMediationAdapterClass = Class.forName("com.google.ads.mediation.adcolony.AdColonyMediationAdapter");
                    Class<?> adColonyAppOptionsClass = Class.forName("com.adcolony.sdk.AdColonyAppOptions");
                    Object options = adMediationAdapterClass
                            .getDeclaredMethod("getAppOptions")
                            .invoke(null);
                    adColonyAppOptionsClass
                            .getDeclaredMethod("setGDPRConsentString", String.class)
                            .invoke(options, "1");
                    adColonyAppOptionsClass
                            .getDeclaredMethod("setGDPRRequired", boolean.class)
                            .invoke(options, true);
                    adColonyAppOptionsClass
                            .getDeclaredMethod("setKeepScreenOn", boolean.class)
                            .invoke(options, true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The interstitial is only cached once the SDK reports it loaded. A failed load leaves no
     * entry, so a later showInterstitialAd with that uuid reports "illegal fxOrderId".
     */
    @Override
    public void loadInterstitialAd(Activity activity, AdUnitConfigTO.Config config, AdUiConfig uiConfig) {

        final String fxAdUnitId = config.getFxAdUnitId();
        final String adUnitId = config.getPlatformAdUnitId();
        final String uuid = config.getUuid();
        final InterstitialAd interAd = new InterstitialAd(activity);
        interAd.setAdUnitId(adUnitId);

        AdRequest.Builder builder = new AdRequest.Builder();
        AdTestDeviceConfig testConfig = AdPluginManager.getInstance().getTestDevice(activity);
        // Test devices come from two sources. The plugin manager's config adds one fixed id, the
        // Mobile Ads ids, and the Facebook ids, which go to a separate SDK. The list saved in
        // preferences is added even when there is no config.
        if (testConfig != null) {

            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");

            List<String> ids = testConfig.getAdmob();
            if (ids != null && !ids.isEmpty()) {
                for (String id : ids) {
                    builder.addTestDevice(id);
                }
            }

            List<String> fbs = testConfig.getFacebook();
            if (fbs != null && !fbs.isEmpty()) {
                addFacebookTestDevices(fbs);
            }
        }

        Type type = new TypeToken<List<String>>() {
        }.getType();
        // The preference key "dg_test_device" holds a JSON list of strings. The TypeToken tells
        // the deserializer the element type. A null result means nothing is stored.
        List<String> storedDevices = (List<String>) PrefUtil.getInstance(activity).getObject("dg_test_device", type);
        if (storedDevices != null) {
            for (String deviceId : storedDevices) {
                builder.addTestDevice(deviceId);
            }
        }

        final AdRequest adRequest = builder.build();
        interAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                // The ad is cached under uuid here, so showInterstitialAd finds it only after this
                // callback has run. uiConfig is stored alongside it.
                loadedInterAd.put(uuid, interAd);
                uiConfigs.put(uuid, uiConfig);
                AdPluginManager.getInstance().onInterAdLoadResult(StatusCode.SUCCESS, "", fxAdUnitId, uuid);
                AdEventTracker.onAdLoaded(activity, fxAdUnitId, getPlatform(), adUnitId);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtil.d(TAG, "loadInterAd error " + errorCode);
                AdPluginManager.getInstance().onInterAdLoadResult(StatusCode.AD_NOT_LOADED, "errorCode=" + errorCode, fxAdUnitId, uuid);
            }

            @Override
            public void onAdOpened() {
                LogUtil.d(TAG, "interAd onAdOpened");
                // This reads the cpOrderId that showInterstitialAd put into showingAd just before
                // calling show(). The value is null if the ad opened without going through that
                // method.
                String cpOrderId = showingAd.get(uuid);
                AdPluginManager.getInstance().onInterAdShow(fxAdUnitId, cpOrderId);
                AdPluginManager.getInstance().logAdEvent(3, "dg_ad_show", fxAdUnitId, uuid);
                AdEventTracker.onAdShow(activity, fxAdUnitId, getPlatform(), adUnitId);
            }

            @Override
            public void onAdClosed() {

                // The showingAd entry is read, not removed, so it stays until the same uuid is
                // shown again.
                String cpOrderId = showingAd.get(uuid);
                AdPluginManager.getInstance().onInterAdClosed(StatusCode.SUCCESS, "", fxAdUnitId, cpOrderId);
            }

            @Override
            public void onAdClicked() {
                LogUtil.d(TAG, "interAd onAdClicked");
                AdPluginManager.getInstance().logAdEvent(3, "dg_ad_click", fxAdUnitId, uuid);
                AdEventTracker.onAdClick(activity, fxAdUnitId, getPlatform(), adUnitId);
            }

            @Override
            public void onAdImpression() {
                LogUtil.d(TAG, "interAd onAdImpression");
            }
        });
        interAd.loadAd(adRequest);
        AdEventTracker.onAdRequest(activity, fxAdUnitId, getPlatform(), adUnitId);
    }

    /**
     * Uses reflection so that the Facebook ad library is optional. If it is absent, the
     * ClassNotFoundException is caught as a Throwable and printed. The call is static, which is
     * why the target passed to invoke is null.
     */
    private void addFacebookTestDevices(List<String> fbs) {

        try {
            Class<?> adSettingsClass = Class.forName("com.facebook.ads.AdSettings");
            Method method = adSettingsClass.getDeclaredMethod("addTestDevices", Collection.class);
            method.invoke(null, fbs);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Failures are reported through onInterAdClosed, with "illegal fxOrderId" when nothing is
     * cached under that uuid and "ad not load" when the cached ad is not ready. No show happens in
     * either case.
     */
    @Override
    public void showInterstitialAd(Activity activity, AdParams params) {

        String fxOrderId = params.getFxOrderId();
        String fxAdUnitId = params.getAdUnitId();
        String cpOrderId = params.getCpOrderId();

        InterstitialAd ad = loadedInterAd.get(fxOrderId);
        if (ad == null) {
            AdPluginManager.getInstance().onInterAdClosed(StatusCode.AD_NOT_LOADED, "illegal fxOrderId", fxAdUnitId, cpOrderId);
            return;
        }

        if (!ad.isLoaded()) {
            AdPluginManager.getInstance().onInterAdClosed(StatusCode.AD_NOT_LOADED, "ad not load", fxAdUnitId, cpOrderId);
            return;
        }
        // The cpOrderId must be recorded before show(), because onAdOpened and onAdClosed look it
        // up by uuid.
        showingAd.put(fxOrderId, cpOrderId);
        ad.show();
    }

    /**
     * Fails at once unless both the UI config and its container are present. The AdSize is built
     * from the config's width and height. For example, 320 by 50 gives a 320x50 banner size.
     */
    @Override
    public void loadBannerAd(Activity activity, AdUnitConfigTO.Config config, AdUiConfig adUiConfig) {
        final String fxAdUnitId = config.getFxAdUnitId();
        final String adUnitId = config.getPlatformAdUnitId();
        final String uuid = config.getUuid();
        if (adUiConfig == null || adUiConfig.getContainer() == null) {
            AdPluginManager.getInstance().onBannerAdLoadResult(StatusCode.AD_NOT_LOADED, "adUiConfig or container not set", fxAdUnitId, uuid);
            return;
        }

        final AdView adView = new AdView(activity);
        AdSize adSize = new AdSize(adUiConfig.getWidth(), adUiConfig.getHeight());
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);

        AdRequest.Builder builder = new AdRequest.Builder();
        AdTestDeviceConfig testConfig = AdPluginManager.getInstance().getTestDevice(activity);
        if (testConfig != null) {
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            List<String> ids = testConfig.getAdmob();
            if (ids != null && !ids.isEmpty()) {
                for (String id : ids) {
                    builder.addTestDevice(id);
                }
            }

            List<String> fbs = testConfig.getFacebook();
            if (fbs != null && !fbs.isEmpty()) {
                addFacebookTestDevices(fbs);
            }
        }
        Type type = new TypeToken<List<String>>() {
        }.getType();
        List<String> storedDevices = (List<String>) PrefUtil.getInstance(activity).getObject("dg_test_device", type);
        if (storedDevices != null) {
            for (String deviceId : storedDevices) {
                builder.addTestDevice(deviceId);
            }
        }

        final AdRequest adRequest = builder.build();

        // The listener stays attached to the view, so it also runs for later refreshes of the same
        // AdView.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                // A refresh loads the same view again; its attach listener is added only once.
                boolean refreshed = loadedBannerAd.put(uuid, adView) != null;
                uiConfigs.put(uuid, adUiConfig);

                // Showing is detected by the view being attached to a window, which happens when
                // showBannerAd adds it to the container.
                if (!refreshed) adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        String cpOrderId = showingAd.get(uuid);
                        AdPluginManager.getInstance().onBannerAdShow(fxAdUnitId, cpOrderId);
                        AdPluginManager.getInstance().logAdEvent(2, "dg_ad_show", fxAdUnitId, uuid);
                        AdEventTracker.onAdShow(activity, fxAdUnitId, getPlatform(), adUnitId);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // Detaching ends this banner's life: it is dropped from the cache and
                        // destroyed. Showing the same uuid again therefore reports "illegal
                        // fxOrderId" and needs a new load.
                        loadedBannerAd.remove(uuid);
                        try {
                            adView.destroy();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });

                AdPluginManager.getInstance().onBannerAdLoadResult(StatusCode.SUCCESS, "", fxAdUnitId, uuid);
                AdEventTracker.onAdLoaded(activity, fxAdUnitId, getPlatform(), adUnitId);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtil.d(TAG, "loadBannerAd error " + errorCode);
                AdPluginManager.getInstance().onBannerAdLoadResult(StatusCode.AD_NOT_LOADED, "errorCode=" + errorCode, fxAdUnitId, uuid);
            }

            @Override
            public void onAdOpened() {
                LogUtil.d(TAG, "bannerAd onAdOpened");
                // For banners, an opened ad is logged as a click, and this is the only place the
                // banner click is sent to AdEventTracker. onAdClicked only logs the event.
                AdPluginManager.getInstance().logAdEvent(2, "dg_ad_click", fxAdUnitId, uuid);
                AdEventTracker.onAdClick(activity, fxAdUnitId, getPlatform(), adUnitId);
            }

            @Override
            public void onAdClosed() {

                String cpOrderId = showingAd.get(uuid);
                AdPluginManager.getInstance().onBannerAdClosed(StatusCode.SUCCESS, "", fxAdUnitId, cpOrderId);
            }

            @Override
            public void onAdClicked() {
                LogUtil.d(TAG, "bannerAd onAdClicked");
                AdPluginManager.getInstance().logAdEvent(2, "dg_ad_click", fxAdUnitId, uuid);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                LogUtil.d(TAG, "bannerAd onAdImpression");
            }
        });
        adView.loadAd(adRequest);
        AdEventTracker.onAdRequest(activity, fxAdUnitId, getPlatform(), adUnitId);
    }

    /**
     * Fails with "illegal fxOrderId" if the banner is not cached, and with AD_SHOW_FAILED if its
     * UI config or container is missing. The container check uses the config stored at load time.
     */
    @Override
    public void showBannerAd(Activity activity, AdParams params) {

        String fxOrderId = params.getFxOrderId();
        String fxAdUnitId = params.getAdUnitId();
        String cpOrderId = params.getCpOrderId();

        AdView adView = loadedBannerAd.get(fxOrderId);
        if (adView == null) {
            AdPluginManager.getInstance().onBannerAdClosed(StatusCode.AD_NOT_LOADED, "illegal fxOrderId", fxAdUnitId, cpOrderId);
            return;
        }

        AdUiConfig config = uiConfigs.get(fxOrderId);
        if (config == null) {
            AdPluginManager.getInstance().onBannerAdClosed(StatusCode.AD_SHOW_FAILED, "adUiConfig not found", fxAdUnitId, cpOrderId);
            return;
        }

        // This is recorded before the container check, and before the view is attached, so the
        // attach listener can read the cpOrderId.
        showingAd.put(fxOrderId, cpOrderId);

        ViewGroup container = config.getContainer();
        if (container == null) {
            AdPluginManager.getInstance().onBannerAdClosed(StatusCode.AD_SHOW_FAILED, "container or position not set", fxAdUnitId, cpOrderId);
            return;
        }

        // The container is emptied so that the banner is its only child. Adding the view attaches
        // it and fires the show callback.
        container.removeAllViews();
        container.addView(adView);
    }

    /**
     * Returns false for every method name.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    /**
     * This constant is passed as the platform to every AdEventTracker call in this class.
     */
    @Override
    public int getPlatform() {
        return 1;
    }

    /**
     * The rewarded instance may be a recycled one. Setting a new listener replaces the listener
     * from its previous load, and the new listener closes over this load's uuid and unit ids.
     */
    @Override
    public void loadAd(Activity activity, final AdUnitConfigTO.Config config) {

        final RewardedVideoAd rewardedVideoAd;
        FennemexUser user = UserPluginManager.getInstance().getUser(activity);
        String userId = user != null ? user.getUserId() : "";
        final String fxAdUnitId = config.getFxAdUnitId();
        final String adUnitId = config.getPlatformAdUnitId();
        final String uuid = config.getUuid();

        LogUtil.d(TAG, "loadAd " + fxAdUnitId + "---->" + adUnitId);
        rewardedVideoAd = getRewardedVideoAd(activity);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

            // Starts false for each load because every load creates a new listener. Either
            // onRewarded or onRewardedVideoCompleted sets it, and onRewardedVideoAdClosed reads it
            // to decide between success and abort.
            boolean rewardedOrCompleted = false;

            @Override
            public void onRewardedVideoAdLoaded() {
                // Ad successfully loaded.
                LogUtil.d(TAG, "onAdLoaded " + rewardedVideoAd.getMediationAdapterClassName() + ", " + uuid);
                AdPluginManager.getInstance().onAdLoadResult(StatusCode.SUCCESS, "", fxAdUnitId, uuid);
                AdEventTracker.onAdLoaded(activity, fxAdUnitId, getPlatform(), adUnitId);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                LogUtil.d(TAG, "onRewardedVideoAdOpened " + uuid);
                AdPluginManager.getInstance().updateAdStatus(activity, uuid, 1, fxAdUnitId);
                AdPluginManager.getInstance().logAdEvent(1, "dg_ad_show", fxAdUnitId, uuid);
                AdEventTracker.onAdShow(activity, fxAdUnitId, getPlatform(), adUnitId);
            }

            @Override
            public void onRewardedVideoStarted() {
                LogUtil.d(TAG, "onRewardedVideoStarted " + uuid);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                LogUtil.d(TAG, "onAdShowCompleted " + rewardedOrCompleted + ", " + uuid);
                // The entry is removed here, unlike the interstitial and banner paths, so each
                // show's cpOrderId is consumed exactly once by its close.
                String cpOrderId = showingAd.remove(uuid);
                if (!rewardedOrCompleted) {
                    AdPluginManager.getInstance().updateAdStatus(activity, uuid, 3, fxAdUnitId);
                }

                if (rewardedOrCompleted) {
                    AdPluginManager.getInstance().onAdShowCompleted(StatusCode.SUCCESS, "", fxAdUnitId, cpOrderId);
                    AdEventTracker.onRewardVideoCompleted(activity, fxAdUnitId, getPlatform(), adUnitId);
                } else {
                    // A close without a reward or completion is reported with status 0 and the
                    // reason "close without rewarded". It is also tracked as an abort.
                    AdPluginManager.getInstance().onAdShowCompleted(0, "close without rewarded", fxAdUnitId, cpOrderId);
                    AdEventTracker.onRewardVideoAbort(activity, fxAdUnitId, getPlatform(), adUnitId);
                }

                // After closing, the instance is offered for reuse. The next loadAd takes it and
                // removes its stale uuid mapping from loadedAd.
                reusableAdInstance.add(rewardedVideoAd);
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                LogUtil.d(TAG, "onRewarded " + rewardedVideoAd.getMediationAdapterClassName() + ", " + uuid);

                rewardedOrCompleted = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                LogUtil.d(TAG, "onRewardedVideoAdLeftApplication " + uuid);
                AdPluginManager.getInstance().logAdEvent(1, "dg_ad_click", fxAdUnitId, uuid);
                AdEventTracker.onAdClick(activity, fxAdUnitId, getPlatform(), adUnitId);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                LogUtil.d(TAG, "onAdFailedToLoad " + errorCode + ", " + uuid);
                AdPluginManager.getInstance().onAdLoadResult(0, String.valueOf(errorCode), fxAdUnitId, uuid);
            }

            @Override
            public void onRewardedVideoCompleted() {
                LogUtil.d(TAG, "onRewardedVideoCompleted " + uuid);
                rewardedOrCompleted = true;
            }
        });

        AdRequest.Builder builder = new AdRequest.Builder();
        AdTestDeviceConfig testConfig = AdPluginManager.getInstance().getTestDevice(activity);
        if (testConfig != null) {
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            List<String> ids = testConfig.getAdmob();
            if (ids != null && !ids.isEmpty()) {
                for (String id : ids) {
                    builder.addTestDevice(id);
                }
            }

            List<String> fbs = testConfig.getFacebook();
            if (fbs != null && !fbs.isEmpty()) {
                addFacebookTestDevices(fbs);
            }
        }
        Type type = new TypeToken<List<String>>() {
        }.getType();
        List<String> storedDevices = (List<String>) PrefUtil.getInstance(activity).getObject("dg_test_device", type);
        if (storedDevices != null) {
            for (String deviceId : storedDevices) {
                builder.addTestDevice(deviceId);
            }
        }

        AdRequest request = builder.build();

        // The uuid is passed as custom data and the user id from the user plugin is attached. The
        // user id is an empty string when no user is found.
        rewardedVideoAd.setUserId(userId);
        rewardedVideoAd.setCustomData(uuid);
        // The ad is cached under uuid before loading starts, so showAd can find it early. The
        // isLoaded check there covers a load that is still pending.
        loadedAd.put(uuid, rewardedVideoAd);
        LogUtil.d(TAG, "loadAd " + uuid + " --> " + rewardedVideoAd);
        rewardedVideoAd.loadAd(adUnitId, request);
        AdEventTracker.onAdRequest(activity, fxAdUnitId, getPlatform(), adUnitId);
    }

    /**
     * Failures are reported through onAdShowCompleted with status 0, using the reason "illegal
     * fxOrderId" or "ad not load". The fxOrderId must be the uuid used in loadAd.
     */
    @Override
    public void showAd(Activity activity, AdParams params) {

        String fxOrderId = params.getFxOrderId();
        String fxAdUnitId = params.getAdUnitId();
        String cpOrderId = params.getCpOrderId();

        RewardedVideoAd ad = loadedAd.get(fxOrderId);
        if (ad == null) {
            AdPluginManager.getInstance().onAdShowCompleted(0, "illegal fxOrderId", fxAdUnitId, cpOrderId);
            return;
        }

        if (!ad.isLoaded()) {
            AdPluginManager.getInstance().onAdShowCompleted(0, "ad not load", fxAdUnitId, cpOrderId);
            return;
        }

        // The cpOrderId is stored before show() so that onRewardedVideoAdClosed can remove it and
        // report it.
        showingAd.put(fxOrderId, cpOrderId);
        ad.show();
    }

    // Clears the cached RewardedVideoAd singleton via reflection so MobileAds hands out a fresh instance
    private void clearRewardedVideoAdInstance() {
        // Three strategies are tried in turn, and the first that succeeds ends the search: two
        // fixed class, method and field name sets, then a search of the SDK's fields guided by a
        // stack trace. If all three fail, the SDK keeps its cached instance.
        if (clearRewardedVideoAdInstanceImpl("com.google.android.gms.internal.ads.zzabe", "zzqf", "zzcjq")) return;

        if (clearRewardedVideoAdInstanceImpl("com.google.android.gms.internal.ads.zzwv", "zzpd", "zzceo")) {
            return;
        }

        if (clearInstanceByStackTrace()) {
            return;
        }

    }

    /**
     * Finds the class once by parsing a stack trace and stores the result in
     * internalMobileAdsClass. It then looks for two fields by their declared types: one of the
     * class's own type and one of type RewardedVideoAd. If several fields match, the last one
     * wins.
     */
    private boolean clearInstanceByStackTrace() {
        if (internalMobileAdsClass == null) {
            parseInternalMobileAdsClass();
        }

        if (TextUtils.isEmpty(internalMobileAdsClass)) {
            Log.e(TAG, "cannot get internalMobileAdsClass");
            return false;
        }

        try {
            Class<?> internalMobileAdClass = Class.forName(internalMobileAdsClass);
            Field[] fields = internalMobileAdClass.getDeclaredFields();
            Field mobileAdsField = null;
            Field rewardedVideoField = null;
            for (Field field : fields) {
                String name = field.getType().getName();
                if (internalMobileAdsClass.equals(name)) {
                    mobileAdsField = field;
                } else if ("com.google.android.gms.ads.reward.RewardedVideoAd".equals(name)) {
                    rewardedVideoField = field;
                }
            }

            if (mobileAdsField == null || rewardedVideoField == null) {
                Log.e(TAG, "clearInstanceByStackTrace cannot found field");
                return false;
            }

            // The self-typed field is read as a static field. The rewarded-ad field on that object
            // is then set to null.
            mobileAdsField.setAccessible(true);
            Object instance = mobileAdsField.get(null);
            rewardedVideoField.setAccessible(true);
            rewardedVideoField.set(instance, null);
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Calls the named static getter with no arguments, then sets the named field on the object it
     * returns to null. Any reflection failure is printed and yields false, so the caller can move
     * on to the next name set.
     */
    private boolean clearRewardedVideoAdInstanceImpl(String internalMobileAdsClassName, String getInstanceMethodName, String rewardedVideoAdFieldName) {
        try {
            Class<?> mobileAdsClass = Class.forName(internalMobileAdsClassName);
            Method getInstanceMethod = mobileAdsClass.getDeclaredMethod(getInstanceMethodName);
            getInstanceMethod.setAccessible(true);
            Object mobileAds = getInstanceMethod.invoke(null);
            Field rewardedVideoAdField = mobileAdsClass.getDeclaredField(rewardedVideoAdFieldName);
            rewardedVideoAdField.setAccessible(true);
            rewardedVideoAdField.set(mobileAds, null);
            return true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Finds the internal class that MobileAds.getRewardedVideoAdInstance delegates to, from the stack trace of a failing call
    private void parseInternalMobileAdsClass() {
        try {
            // A null argument is passed so that the call throws from inside the SDK, which yields
            // a stack trace through the delegate.
            MobileAds.getRewardedVideoAdInstance(null);
        } catch (Exception e) {
            e.printStackTrace();
            String calleeClass = "";
            // Frames run from the innermost outward, and calleeClass holds the class of the
            // previous frame. For example, with frames A.x, B.y and
            // MobileAds.getRewardedVideoAdInstance, the MobileAds frame is reached while
            // calleeClass is B, so B is recorded.
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                if ("com.google.android.gms.ads.MobileAds".equals(stackTraceElement.getClassName())) {

                    if ("getRewardedVideoAdInstance".equals(stackTraceElement.getMethodName())) {
                        internalMobileAdsClass = calleeClass;
                        Log.d(TAG, "parseMobileAds found: " + calleeClass);
                        break;
                    }
                }

                calleeClass = stackTraceElement.getClassName();
            }
        }

        // Covers the case where no exception is thrown or no matching frame is found. The empty
        // string marks the parse as done, and clearInstanceByStackTrace then returns false.
        if (internalMobileAdsClass == null) {
            internalMobileAdsClass = "";
        }
    }

    /**
     * Takes any recycled instance, since HashSet iteration order is arbitrary. If none is
     * available, it clears the SDK's cached instance and asks MobileAds for one.
     */
    private RewardedVideoAd getRewardedVideoAd(Activity activity) {
        if (reusableAdInstance.isEmpty()) {
            clearRewardedVideoAdInstance();
            return MobileAds.getRewardedVideoAdInstance(activity);
        }

        RewardedVideoAd adInst = reusableAdInstance.iterator().next();
        reusableAdInstance.remove(adInst);
        // The closed ad's uuid no longer reaches the instance that the new load takes.
        loadedAd.values().remove(adInst);
        LogUtil.d(TAG, "reuse adInst " + adInst);
        return adInst;
    }
}
