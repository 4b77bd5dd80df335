/*
 * Routes ad work between the game, the backend and the ad plugins. init creates the type 3 plugins
 * and follows the game activity's lifecycle. loadAd fetches the unit's configs; load keeps the
 * first config that has a plugin in unitConfigs and calls that plugin's load for the unit's kind.
 * showAd later reads the kept config to pick the same plugin and kind. Plugins report back through
 * the on* methods, which end in the game's AdCallback, while updateAdStatus and logAdEvent post to
 * the backend and only log the answer.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import io.fennemex.oversea.customer.util.LogUtil;
import io.fennemex.oversea.distribute.AdParams;
import io.fennemex.oversea.distribute.AdUiConfig;
import io.fennemex.oversea.distribute.FennemexSdk;
import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.data.AdTestDeviceConfig;
import io.fennemex.oversea.distribute.data.AdUnitConfigTO;
import io.fennemex.oversea.distribute.data.BaseTO;
import io.fennemex.oversea.distribute.data.StatusCode;
import io.fennemex.oversea.distribute.plugin.impl.AdMobLifecycle;
import io.fennemex.oversea.distribute.request.ApiEntity;
import io.fennemex.oversea.distribute.request.GsonRequest;
import io.fennemex.oversea.distribute.request.RequestManager;
import io.fennemex.oversea.distribute.request.UriHelper;
import io.fennemex.oversea.distribute.util.StringResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad plugins (type 3 in the settings). A load asks the backend for the unit's config, made
 * under a fresh uuid that the game later shows the ad with as its fxOrderId, and hands it to the
 * plugin of its platform by the unit's kind; the plugins' results go to the game's AdCallback.
 */
public class AdPluginManager {
    private static final String TAG = "AdPluginManager";
    // The unit kinds, as AdUnitConfigTO.Config.getAdType() and logAdEvent name them; 1 is rewarded.
    private static final int AD_TYPE_BANNER = 2;
    private static final int AD_TYPE_INTERSTITIAL = 3;
    /**
     * Created eagerly with the class, so every caller shares one manager and its map of unit
     * configs.
     */
    private static final AdPluginManager INSTANCE = new AdPluginManager();

    /**
     * Stays empty until init runs, so a load before init finds no plugin and ends in NOT_IMPL.
     * init replaces this list; it does not add to it.
     */
    private List<IAd> adImpl = new ArrayList<>();
    // The config of each unit's last load: its kind and platform tell how the unit is shown.
    private final Map<String, AdUnitConfigTO.Config> unitConfigs = new HashMap<>();
    // Where banners and interstitials are shown: the game sets none.
    private AdUiConfig adUiConfig;

    public static AdPluginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the plugins named for type 3 and initialises each one in settings order. It then
     * hands the game activity to AdMobLifecycle so AdMobImpl gets its pause, resume and destroy.
     */
    public void init(Activity activity) {
        adImpl = PluginFactory.getInstance().initPlugin(activity, 3, IAd.class);
        for (IAd ad : adImpl) {
            ad.init(activity);
        }
        AdMobLifecycle.follow(activity);
    }

    /**
     * Reads the test devices from the loaded settings, so FennemexSdk's config must already be
     * loaded.
     */
    public AdTestDeviceConfig getTestDevice(Activity activity) {
        return FennemexSdk.getInstance().getConfig().getAdTestDevice();
    }

    /**
     * Searches linearly in plugin order, so if two plugins share a platform the first one wins.
     * Returns null when no plugin serves the platform.
     */
    private IAd getImpl(int platform) {
        for (IAd ad : adImpl) {
            if (ad.getPlatform() == platform) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Returns null when nobody is signed in, and the request helpers get that null as the token.
     */
    private static String getToken(Activity activity) {
        FennemexUser user = UserPluginManager.getInstance().getUser(activity);
        return user == null ? null : user.getToken();
    }

    /**
     * Asks the backend for the unit's config by POST and returns at once; the answer comes later
     * on Volley's listener. A null reply, a non-success code and a network error each end in
     * onAdLoadResult with an empty uuid. Only a success goes on to load.
     */
    public void loadAd(final Activity activity, final String fxAdUnitId) {
        final ApiEntity apiEntity = UriHelper.getAdUnitConfigApi(activity, getToken(activity), fxAdUnitId);
        RequestManager.startRequest(activity, new GsonRequest<BaseTO<AdUnitConfigTO>>(Request.Method.POST, apiEntity.url,
                new Response.Listener<BaseTO<AdUnitConfigTO>>() {
                    @Override
                    public void onResponse(BaseTO<AdUnitConfigTO> response) {
                        if (response == null) {
                            onAdLoadResult(StatusCode.RESPONSE_ERROR, StringResUtil.get("response_error"), fxAdUnitId, "");
                        } else if (!response.isSuccess()) {
                            onAdLoadResult(response.getCode(), response.getMsg(), fxAdUnitId, "");
                        } else {
                            load(activity, fxAdUnitId, response.getData());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, apiEntity.url + " " + error);
                        onAdLoadResult(StatusCode.NETWORK_ERROR, StringResUtil.get("network_error"), fxAdUnitId, "");
                    }
                }, apiEntity.params, new TypeToken<BaseTO<AdUnitConfigTO>>() {
                }.getType()));
    }

    /**
     * Loads the first of the unit's configs whose platform has a plugin.
     */
    private void load(Activity activity, String fxAdUnitId, AdUnitConfigTO unitConfig) {
        // Example: configs for platforms 5 and 1 with only a platform 1 plugin. Platform 5 is
        // skipped, platform 1 is stored and loaded, and the method returns.
        for (AdUnitConfigTO.Config config : unitConfig.getConfigs()) {
            IAd ad = getImpl(config.getPlatform());
            if (ad == null) {
                continue;
            }
            // Stored before the plugin's load so that showAd can find it. A later load of the same
            // unit replaces it, even if the plugin then fails to load.
            unitConfigs.put(fxAdUnitId, config);
            // Any kind other than 2 or 3, including 1 for rewarded, takes the plain loadAd path.
            if (config.getAdType() == AD_TYPE_INTERSTITIAL) {
                ad.loadInterstitialAd(activity, config, adUiConfig);
            } else if (config.getAdType() == AD_TYPE_BANNER) {
                ad.loadBannerAd(activity, config, adUiConfig);
            } else {
                ad.loadAd(activity, config);
            }
            // Only one platform is tried per load, and the plugin, not this method, reports the
            // load result.
            return;
        }
        // Reached when no config has a plugin, which includes an empty config list.
        onAdLoadResult(StatusCode.NOT_IMPL, "no ad impl", fxAdUnitId, "");
    }

    /**
     * Looks up the kept config by the params' ad unit id and calls the same plugin and kind that
     * loaded it; the plugin then answers through the on* methods.
     */
    public void showAd(Activity activity, AdParams params) {
        AdUnitConfigTO.Config config = unitConfigs.get(params.getAdUnitId());
        IAd ad = config == null ? null : getImpl(config.getPlatform());
        // ad is null both when the unit has no kept config and when no plugin serves its platform;
        // either way the game gets code 0.
        if (ad == null) {
            // A unit never loaded has no ad under any fxOrderId.
            onAdShowCompleted(0, "illegal fxOrderId", params.getAdUnitId(), params.getCpOrderId());
        } else if (config.getAdType() == AD_TYPE_INTERSTITIAL) {
            ad.showInterstitialAd(activity, params);
        } else if (config.getAdType() == AD_TYPE_BANNER) {
            ad.showBannerAd(activity, params);
        } else {
            ad.showAd(activity, params);
        }
    }

    /**
     * Every load outcome, whether from this class or from a plugin, reaches the game here. The
     * uuid is empty when the failure happened before any platform load.
     */
    public void onAdLoadResult(int code, String msg, String fxAdUnitId, String uuid) {
        FennemexSdk.getInstance().getAdCallback().onAdLoadResult(code, msg, fxAdUnitId, uuid);
    }

    /**
     * Interstitial and banner loads report exactly like rewarded ones, so the game can tell them
     * apart only by unit id.
     */
    public void onInterAdLoadResult(int code, String msg, String fxAdUnitId, String uuid) {
        onAdLoadResult(code, msg, fxAdUnitId, uuid);
    }

    public void onBannerAdLoadResult(int code, String msg, String fxAdUnitId, String uuid) {
        onAdLoadResult(code, msg, fxAdUnitId, uuid);
    }

    /**
     * Passes the game's cpOrderId back unchanged, together with the code and message.
     */
    public void onAdShowCompleted(int code, String msg, String fxAdUnitId, String cpOrderId) {
        FennemexSdk.getInstance().getAdCallback().onAdShowCompleted(code, msg, fxAdUnitId, cpOrderId);
    }

    /**
     * An interstitial's show completes when it closes.
     */
    public void onInterAdShow(String fxAdUnitId, String cpOrderId) {
        // Only logs, so the game gets no callback when the interstitial appears.
        LogUtil.d(TAG, "interstitial shown " + fxAdUnitId + " " + cpOrderId);
    }

    /**
     * Any code, success or not, completes the interstitial's show.
     */
    public void onInterAdClosed(int code, String msg, String fxAdUnitId, String cpOrderId) {
        onAdShowCompleted(code, msg, fxAdUnitId, cpOrderId);
    }

    /**
     * A banner's show completes once it is up; its close after a click-through is not told again,
     * only a show that failed.
     */
    public void onBannerAdShow(String fxAdUnitId, String cpOrderId) {
        // Always reports success with an empty message.
        onAdShowCompleted(StatusCode.SUCCESS, "", fxAdUnitId, cpOrderId);
    }

    public void onBannerAdClosed(int code, String msg, String fxAdUnitId, String cpOrderId) {
        if (code != StatusCode.SUCCESS) {
            onAdShowCompleted(code, msg, fxAdUnitId, cpOrderId);
        }
    }

    /**
     * The ad order's status at the backend: 1 shown, 3 closed without the reward.
     */
    public void updateAdStatus(Activity activity, String uuid, int status, String fxAdUnitId) {
        // Fire and forget: send posts with the current token and only logs the answer.
        send(activity, UriHelper.getUpdateAdStatusApi(activity, getToken(activity), uuid, status, fxAdUnitId));
    }

    /**
     * An event of the ad order (dg_ad_show, dg_ad_click) for the backend; adType is the unit's kind.
     */
    public void logAdEvent(int adType, String event, String fxAdUnitId, String uuid) {
        // Takes no activity, so the request runs on the SDK's game activity.
        Activity activity = FennemexSdk.getInstance().getGameActivity();
        send(activity, UriHelper.getLogAdEventApi(activity, getToken(activity), adType, event, fxAdUnitId, uuid));
    }

    /**
     * Shared by the status and event posts. A reply logs its code and message and an error logs
     * the error; nothing reaches the game either way.
     */
    private void send(Activity activity, final ApiEntity apiEntity) {
        RequestManager.startRequest(activity, new GsonRequest<BaseTO<Object>>(Request.Method.POST, apiEntity.url,
                new Response.Listener<BaseTO<Object>>() {
                    @Override
                    public void onResponse(BaseTO<Object> response) {
                        LogUtil.d(TAG, apiEntity.url + " " + response.getCode() + " " + response.getMsg());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, apiEntity.url + " " + error);
                    }
                }, apiEntity.params, new TypeToken<BaseTO<Object>>() {
                }.getType()));
    }
}
