/*
 * Builds the backend's calls as ApiEntity objects. Each public method fills a fresh map with its
 * fields, usually starting from the token, and passes it to api. The api method adds the device id
 * and game language, turns null values into empty strings and prefixes the configured server URL.
 * The device id is a random UUID made once and stored through PrefUtil, so every call carries the
 * same id. getUserCenterUrl reuses the same params but sends them as a URL query instead of a
 * form.
 */
package io.fennemex.oversea.distribute.request;

import android.content.Context;
import android.net.Uri;

import io.fennemex.oversea.distribute.FennemexSdk;
import io.fennemex.oversea.distribute.PayParams;
import io.fennemex.oversea.distribute.RoleInfo;
import io.fennemex.oversea.distribute.UploadPictureParams;
import io.fennemex.oversea.distribute.util.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The backend's calls, built on the settings' server URL. Every call carries the device id and the
 * game language.
 */
public class UriHelper {
    /**
     * Preference key of the stored device id; with a different key, getDeviceId would find nothing
     * and make a new id.
     */
    private static final String KEY_DEVICE_ID = "dg_device_id";

    /**
     * Changes the caller's map and keeps it as the ApiEntity's params, so device_id and lang
     * overwrite any caller entries of the same name. The URL is plain concatenation: a server URL
     * ending in api/ gives api/user/login for the login call. An empty path gives the bare server
     * URL.
     */
    private static ApiEntity api(Context context, String path, Map<String, String> params) {
        params.put("device_id", getDeviceId(context));
        params.put("lang", FennemexSdk.getInstance().getGameLanguage());
        // Volley refuses null form values: an unset value is sent empty.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
        return new ApiEntity(FennemexSdk.getInstance().getConfig().getServerUrl() + path, params);
    }

    /**
     * A random id made on first use and kept in the preferences.
     */
    private static String getDeviceId(Context context) {
        // A new PrefUtil is made on each call; all of them read the same preferences file.
        PrefUtil prefUtil = PrefUtil.getInstance(context);
        String deviceId = (String) prefUtil.getObject(KEY_DEVICE_ID, String.class);
        // Only the first call on an install stores an id; later calls read the same one back.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefUtil.putObject(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * Starts the map of every call that needs the user's token; a later put or putAll with a token
     * key would replace it.
     */
    private static Map<String, String> tokenParams(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        return params;
    }

    public static ApiEntity getClientConfigApi(Context context) {
        return api(context, "sdk/config", new HashMap<String, String>());
    }

    public static ApiEntity getLoginApi(Context context, int loginType) {
        Map<String, String> params = new HashMap<>();
        params.put("login_type", String.valueOf(loginType));
        return api(context, "user/login", params);
    }

    public static ApiEntity getBindApi(Context context, String token, int platform) {
        Map<String, String> params = tokenParams(token);
        params.put("platform", String.valueOf(platform));
        return api(context, "user/bind", params);
    }

    public static ApiEntity getUnbindApi(Context context, String token, int platform) {
        Map<String, String> params = tokenParams(token);
        params.put("platform", String.valueOf(platform));
        return api(context, "user/unbind", params);
    }

    public static ApiEntity getSubmitRoleApi(Context context, String token, RoleInfo roleInfo) {
        Map<String, String> params = tokenParams(token);
        // The string fields of RoleInfo go as they are, with null becoming empty in api; the
        // numeric ones are converted with String.valueOf.
        params.put("server_id", roleInfo.getServerID());
        params.put("server_name", roleInfo.getServerName());
        params.put("role_id", roleInfo.getRoleID());
        params.put("role_name", roleInfo.getRoleName());
        params.put("role_level", roleInfo.getRoleLevel());
        params.put("vip", roleInfo.getVip());
        params.put("money_num", String.valueOf(roleInfo.getMoneyNum()));
        params.put("role_create_time", String.valueOf(roleInfo.getRoleCreateTime()));
        params.put("role_level_up_time", String.valueOf(roleInfo.getRoleLevelUpTime()));
        return api(context, "role/submit", params);
    }

    public static ApiEntity getLogEventApi(Context context, String token, String event, Map<String, String> eventParams) {
        Map<String, String> params = tokenParams(token);
        params.put("event", event);
        // The event's params travel as one JSON object string. A null map gives {}, and a map of
        // level to 5 gives {"level":"5"}.
        params.put("params", new JSONObject(eventParams == null ? new HashMap<String, String>() : eventParams).toString());
        return api(context, "event/log", params);
    }

    public static ApiEntity getUploadPictureApi(Context context, String token, UploadPictureParams uploadParams,
                                                String originName, String picture) {
        Map<String, String> params = tokenParams(token);
        params.put("server_id", uploadParams.getServerId());
        params.put("role_id", uploadParams.getRoleId());
        params.put("ext", uploadParams.getExt());
        params.put("action_type", String.valueOf(uploadParams.getActionType()));
        params.put("origin_name", originName);
        params.put("picture", picture);
        return api(context, "picture/upload", params);
    }

    /**
     * An order for the game's product on a pay channel, with the channel's extra params.
     */
    public static ApiEntity getPurchaseApi(Context context, String token, PayParams payParams, int channel,
                                           Map<String, String> extraParams) {
        Map<String, String> params = tokenParams(token);
        // The extra params are merged first, so the fixed fields below win on a clash: an extra
        // channel entry is replaced by the channel argument. Only the token, put before the merge,
        // can be replaced by an extra entry.
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        params.put("channel", String.valueOf(channel));
        params.put("user_id", payParams.getUserId());
        params.put("cp_order_id", payParams.getCpOrderId());
        params.put("product_id", payParams.getProductId());
        params.put("extension", payParams.getExtension());
        params.put("role_id", payParams.getRoleId());
        params.put("role_name", payParams.getRoleName());
        params.put("server_id", payParams.getServerId());
        params.put("server_name", payParams.getServerName());
        params.put("notify_url", payParams.getNotifyUrl());
        return api(context, "pay/order", params);
    }

    public static ApiEntity getPlatformProductIdsApi(Context context, String token, List<String> productIds) {
        Map<String, String> params = tokenParams(token);
        // The ids go as one JSON array string in list order, for example ["gem_1","gem_2"].
        params.put("product_ids", new JSONArray(productIds).toString());
        return api(context, "pay/productIds", params);
    }

    /**
     * A Google Play purchase (its JSON and signature) for the backend to check against the order.
     */
    public static ApiEntity getGooglePayVerifyApi(Context context, String token, String orderId, String purchase,
                                                  String signature) {
        Map<String, String> params = tokenParams(token);
        params.put("order_id", orderId);
        params.put("purchase", purchase);
        params.put("signature", signature);
        return api(context, "pay/google/verify", params);
    }

    /**
     * The config of an ad unit for one load; the backend makes a fresh uuid (the ad order) for it.
     */
    public static ApiEntity getAdUnitConfigApi(Context context, String token, String fxAdUnitId) {
        Map<String, String> params = tokenParams(token);
        params.put("ad_unit_id", fxAdUnitId);
        return api(context, "ad/config", params);
    }

    public static ApiEntity getUpdateAdStatusApi(Context context, String token, String uuid, int status, String fxAdUnitId) {
        Map<String, String> params = tokenParams(token);
        params.put("uuid", uuid);
        params.put("status", String.valueOf(status));
        params.put("ad_unit_id", fxAdUnitId);
        return api(context, "ad/status", params);
    }

    public static ApiEntity getLogAdEventApi(Context context, String token, int adType, String event, String fxAdUnitId, String uuid) {
        Map<String, String> params = tokenParams(token);
        params.put("ad_type", String.valueOf(adType));
        params.put("event", event);
        params.put("ad_unit_id", fxAdUnitId);
        params.put("uuid", uuid);
        return api(context, "ad/event", params);
    }

    /**
     * The user-center page with the token, the game's params (account, role, server) and the
     * common params as query.
     */
    public static String getUserCenterUrl(Context context, String token, Map<String, String> gameParams) {
        // The game params are merged after the token, so a token entry in them replaces it; api
        // then adds device_id and lang on top.
        Map<String, String> params = tokenParams(token);
        params.putAll(gameParams);
        // The configured user-center URL keeps its own path and any query it already has; the
        // params are appended after it.
        Uri.Builder builder = Uri.parse(FennemexSdk.getInstance().getConfig().getUserCenterUrl()).buildUpon();
        // api is called only for its common params and null handling; its URL, the server URL with
        // an empty path, is ignored. A HashMap keeps no fixed order, so the order of the query
        // parameters can differ between calls.
        for (Map.Entry<String, String> entry : api(context, "", params).params.entrySet()) {
            // appendQueryParameter percent-encodes each key and value, so an empty value appears
            // as the key followed by an equals sign.
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
