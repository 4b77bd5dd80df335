/*
 * Gives each ad step a fixed event name and sends it through the shared event logger, together
 * with the unit's SDK id, its platform number and its platform unit id. Each public method only
 * picks the name, and track builds the params and does the send. No result or failure ever comes
 * back to the caller.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad's steps on its platform (request, loaded, show, click, rewarded video completed or
 * aborted), logged as events through EventLoggerPluginManager.
 */
public class AdEventTracker {

    public static void onAdRequest(Activity activity, String fxAdUnitId, int platform, String platformAdUnitId) {
        track(activity, "dg_ad_request", fxAdUnitId, platform, platformAdUnitId);
    }

    public static void onAdLoaded(Activity activity, String fxAdUnitId, int platform, String platformAdUnitId) {
        track(activity, "dg_ad_loaded", fxAdUnitId, platform, platformAdUnitId);
    }

    public static void onAdShow(Activity activity, String fxAdUnitId, int platform, String platformAdUnitId) {
        track(activity, "dg_ad_show", fxAdUnitId, platform, platformAdUnitId);
    }

    public static void onAdClick(Activity activity, String fxAdUnitId, int platform, String platformAdUnitId) {
        track(activity, "dg_ad_click", fxAdUnitId, platform, platformAdUnitId);
    }

    public static void onRewardVideoCompleted(Activity activity, String fxAdUnitId, int platform, String platformAdUnitId) {
        track(activity, "dg_ad_reward_completed", fxAdUnitId, platform, platformAdUnitId);
    }

    public static void onRewardVideoAbort(Activity activity, String fxAdUnitId, int platform, String platformAdUnitId) {
        track(activity, "dg_ad_reward_abort", fxAdUnitId, platform, platformAdUnitId);
    }

    private static void track(Activity activity, String event, String fxAdUnitId, int platform, String platformAdUnitId) {
        // Builds a new map for each event. The platform int is sent as its decimal string, so 2
        // becomes "2", because every param value is a string.
        Map<String, String> params = new HashMap<>();
        params.put("ad_unit_id", fxAdUnitId);
        params.put("platform", String.valueOf(platform));
        params.put("platform_ad_unit_id", platformAdUnitId);
        // Fire and forget: the logger starts an async request and only logs how it ends.
        EventLoggerPluginManager.getInstance().logEvent(activity, event, params);
    }
}
