/*
 * Posts one named event with its string params to the backend, attaching the current user's token
 * or null. The call returns once the request is queued. The reply, success or error, is only
 * logged under the event's name, so callers such as AdEventTracker never learn whether the event
 * arrived.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.fennemex.oversea.customer.util.LogUtil;
import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.data.BaseTO;
import io.fennemex.oversea.distribute.request.ApiEntity;
import io.fennemex.oversea.distribute.request.GsonRequest;
import io.fennemex.oversea.distribute.request.RequestManager;
import io.fennemex.oversea.distribute.request.UriHelper;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Sends the game's and the SDK's events to the backend, with the user's token when signed in.
 */
public class EventLoggerPluginManager {
    private static final String TAG = "EventLoggerPluginManager";
    /**
     * A single eagerly created instance that holds no state.
     */
    private static final EventLoggerPluginManager INSTANCE = new EventLoggerPluginManager();

    public static EventLoggerPluginManager getInstance() {
        return INSTANCE;
    }

    public void logEvent(Activity activity, final String event, Map<String, String> params) {
        // The user is read for each event, so events after sign-in carry the token and events
        // after sign-out carry null.
        FennemexUser user = UserPluginManager.getInstance().getUser(activity);
        ApiEntity apiEntity = UriHelper.getLogEventApi(activity, user == null ? null : user.getToken(), event, params);
        RequestManager.startRequest(activity, new GsonRequest<BaseTO<Object>>(Request.Method.POST, apiEntity.url,
                new Response.Listener<BaseTO<Object>>() {
                    @Override
                    public void onResponse(BaseTO<Object> response) {
                        // Any code counts as logged here, and a non-success code is not retried.
                        LogUtil.d(TAG, event + " logged: " + response.getCode());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, event + " not logged: " + error);
                    }
                }, apiEntity.params, new TypeToken<BaseTO<Object>>() {
                }.getType()));
    }
}
