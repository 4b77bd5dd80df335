/*
 * Sets the customer-service base URL from the "customer" section of an asset JSON file. init first
 * hands the encryptHosts list to BaseGsonRequest. It then takes the first entry of urls at once,
 * so getUrl works before any check ends. Finally it asks HostCheckTool to probe each URL plus
 * checkPath against checkExpected, and switches to the URL at the index the check reports. getUrl
 * appends an API path to whatever base is current.
 */
package io.fennemex.oversea.customer.util;

import android.app.Application;
import android.content.Context;

import io.fennemex.oversea.customer.request.BaseGsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer-service base URL, from the "customer" section of the settings asset: the first
 * candidate at once, then the first one HostCheckTool finds answering.
 */
public class UriHelper {

    /**
     * Volatile because the check's listener may replace it while other threads call getUrl.
     */
    private static volatile String baseUrl;

    public static void init(Application application) {
        JSONObject config = getConfig(application);
        if (config == null) {
            return;
        }
        final JSONArray urls = config.optJSONArray("urls");
        JSONArray hosts = config.optJSONArray("encryptHosts");
        List<String> encryptHosts = new ArrayList<>();
        for (int i = 0; hosts != null && i < hosts.length(); i++) {
            encryptHosts.add(hosts.optString(i));
        }
        // Runs before the urls check, so the encrypt hosts are registered even when no URL is
        // configured.
        BaseGsonRequest.addEncryptHost(encryptHosts);
        if (urls == null || urls.length() == 0) {
            return;
        }
        baseUrl = urls.optString(0);
        List<HostCheckTool.CheckCandidate> candidates = new ArrayList<>();
        for (int i = 0; i < urls.length(); i++) {
            // Candidate i matches urls index i, which is why result.getIndex() can index into
            // urls.
            candidates.add(new HostCheckTool.CheckCandidate(urls.optString(i) + config.optString("checkPath"),
                    config.optString("checkExpected")));
        }
        new HostCheckTool(application, candidates, new HostCheckTool.CheckResultListener() {
            @Override
            public void onResult(HostCheckTool.CheckResult result) {
                // A null result leaves the first URL in place.
                if (result != null) {
                    baseUrl = urls.optString(result.getIndex());
                }
                LogUtil.d("UriHelper", "base url " + baseUrl);
            }
        }).start();
    }

    /**
     * The "customer" section of the settings asset, or null.
     */
    public static JSONObject getConfig(Context context) {
        try {
            String text = IoUtil.readTextStream(context.getAssets().open("fennemex_config.json"), "UTF-8");
            // Returns null when the file has no "customer" object.
            return new JSONObject(text).optJSONObject("customer");
        } catch (Exception e) {
            LogUtil.e("UriHelper", "settings not read: " + e.getMessage());
            return null;
        }
    }

    public static String getUrl(String api) {
        return baseUrl + api;
    }
}
