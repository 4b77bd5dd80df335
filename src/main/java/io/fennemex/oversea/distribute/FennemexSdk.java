package io.fennemex.oversea.distribute;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.reflect.TypeToken;

import io.fennemex.oversea.adj.PromoteAdjService;
import io.fennemex.oversea.customer.util.LogUtil;
import io.fennemex.oversea.distribute.data.BaseTO;
import io.fennemex.oversea.distribute.data.ClientConfigTO;
import io.fennemex.oversea.distribute.data.FennemexConfig;
import io.fennemex.oversea.distribute.data.StatusCode;
import io.fennemex.oversea.distribute.plugin.AdPluginManager;
import io.fennemex.oversea.distribute.plugin.EventLoggerPluginManager;
import io.fennemex.oversea.distribute.plugin.PayPluginManager;
import io.fennemex.oversea.distribute.plugin.PluginFactory;
import io.fennemex.oversea.distribute.plugin.UserPluginManager;
import io.fennemex.oversea.distribute.request.ApiEntity;
import io.fennemex.oversea.distribute.request.GsonRequest;
import io.fennemex.oversea.distribute.request.RequestManager;
import io.fennemex.oversea.distribute.request.UriHelper;
import io.fennemex.oversea.distribute.ui.PicturePickFragment;
import io.fennemex.oversea.distribute.util.StringResUtil;
import io.fennemex.oversea.distribute.util.ThreadPoolUtil;
import io.fennemex.oversea.distribute.util.Util;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * The distribution SDK's entry: the game sets its callbacks, calls init with its activity, then
 * signs in, binds, submits its role, logs events, pays and shows ads through this one instance.
 */
public class FennemexSdk {
    private static final String TAG = "FennemexSdk";
    private static final FennemexSdk INSTANCE = new FennemexSdk();

    private Activity gameActivity;
    private FennemexConfig config;
    private String gameLanguage;

    private InitCallback initCallback;
    private LoginCallback loginCallback;
    private LogoutCallback logoutCallback;
    private PayCallback payCallback;
    private SubscribeCallback subscribeCallback;
    private BindCallback bindCallback;
    private UnbindCallback unbindCallback;
    private ExitCallback exitCallback;
    private SubmitRoleCallback submitRoleCallback;
    private AdCallback adCallback;

    /**
     * The answer of one backend call: the data on success, else the backend's code and message
     * (196 and the network message when the call does not get through).
     */
    private interface ResultListener<T> {
        void onSuccess(T data);

        void onFailure(int code, String msg);
    }

    public static FennemexSdk getInstance() {
        return INSTANCE;
    }

    private FennemexSdk() {
    }

    /**
     * Reads the settings, restores the saved user, fetches the backend's client config and starts
     * the plugins with it; then the init callback is told.
     */
    public void init(final Activity activity) {
        gameActivity = activity;
        try {
            config = FennemexConfig.load(activity);
        } catch (Exception e) {
            initCallback.onInitFailure(StatusCode.NOT_IMPL, e.toString());
            return;
        }
        UserPluginManager.getInstance().restoreUser(activity);
        post(activity, UriHelper.getClientConfigApi(activity), ClientConfigTO.class, new ResultListener<ClientConfigTO>() {
            @Override
            public void onSuccess(ClientConfigTO data) {
                PluginFactory.getInstance().initPlugins(activity, data);
                initCallback.onInitSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                initCallback.onInitFailure(code, msg);
            }
        });
    }

    private <T> void post(Activity activity, ApiEntity apiEntity, Class<T> dataClass, final ResultListener<T> listener) {
        RequestManager.startRequest(activity, new GsonRequest<BaseTO<T>>(Request.Method.POST, apiEntity.url,
                new Response.Listener<BaseTO<T>>() {
                    @Override
                    public void onResponse(BaseTO<T> response) {
                        if (response == null) {
                            listener.onFailure(StatusCode.RESPONSE_ERROR, StringResUtil.get("response_error"));
                        } else if (response.isSuccess()) {
                            listener.onSuccess(response.getData());
                        } else {
                            listener.onFailure(response.getCode(), response.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, apiEntity.url + " " + error);
                        listener.onFailure(StatusCode.NETWORK_ERROR, StringResUtil.get("network_error"));
                    }
                }, apiEntity.params, TypeToken.getParameterized(BaseTO.class, dataClass).getType()));
    }

    public void setInitCallback(InitCallback callback) {
        initCallback = CallbackProxy.wrap(callback);
    }

    public void setLoginCallback(LoginCallback callback) {
        loginCallback = CallbackProxy.wrap(callback);
    }

    public void setLogoutCallback(LogoutCallback callback) {
        logoutCallback = CallbackProxy.wrap(callback);
    }

    public void setPayCallback(PayCallback callback) {
        payCallback = CallbackProxy.wrap(callback);
    }

    public void setSubscribeCallback(SubscribeCallback callback) {
        subscribeCallback = CallbackProxy.wrap(callback);
    }

    public void setBindCallback(BindCallback callback) {
        bindCallback = CallbackProxy.wrap(callback);
    }

    public void setUnbindCallback(UnbindCallback callback) {
        unbindCallback = CallbackProxy.wrap(callback);
    }

    public void setExitCallback(ExitCallback callback) {
        exitCallback = CallbackProxy.wrap(callback);
    }

    public void setSubmitRoleCallback(SubmitRoleCallback callback) {
        submitRoleCallback = CallbackProxy.wrap(callback);
    }

    public void setAdCallback(AdCallback callback) {
        adCallback = CallbackProxy.wrap(callback);
    }

    public PayCallback getPayCallback() {
        return payCallback;
    }

    public SubscribeCallback getSubscribeCallback() {
        return subscribeCallback;
    }

    public AdCallback getAdCallback() {
        return adCallback;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public FennemexConfig getConfig() {
        return config;
    }

    public String getGameLanguage() {
        return gameLanguage;
    }

    public boolean isEnableTipsDialog() {
        return config.isTipsDialog();
    }

    /**
     * The id is read off the main thread and handed to the callback on it.
     */
    public void getGoogleAdvertiseId(final Activity activity, final AdvertiseIdCallback callback) {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String id = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onGotAdvertiseId(id);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(TAG, "advertising id: " + e);
                }
            }
        });
    }

    /**
     * Signs in with the login type (0 guest, else a platform); the backend issues the user.
     */
    public void login(Activity activity, int loginType) {
        post(activity, UriHelper.getLoginApi(activity, loginType), FennemexUser.class, new ResultListener<FennemexUser>() {
            @Override
            public void onSuccess(FennemexUser user) {
                loginCallback.onLoginSuccess(user);
            }

            @Override
            public void onFailure(int code, String msg) {
                loginCallback.onLoginFailure(code, msg);
            }
        });
    }

    public void logout(Activity activity) {
        logoutCallback.onLogoutSuccess();
    }

    public void bind(Activity activity, final int platform) {
        FennemexUser user = UserPluginManager.getInstance().getUser(activity);
        if (user == null) {
            bindCallback.onBindFailure(platform, StatusCode.NOT_LOGIN, StringResUtil.get("need_login"));
            return;
        }
        post(activity, UriHelper.getBindApi(activity, user.getToken(), platform), FennemexUser.class, new ResultListener<FennemexUser>() {
            @Override
            public void onSuccess(FennemexUser user) {
                bindCallback.onBindSuccess(platform, user);
            }

            @Override
            public void onFailure(int code, String msg) {
                bindCallback.onBindFailure(platform, code, msg);
            }
        });
    }

    public void unbind(Activity activity, final int platform) {
        FennemexUser user = UserPluginManager.getInstance().getUser(activity);
        if (user == null) {
            unbindCallback.onUnbindFailure(platform, StatusCode.NOT_LOGIN, StringResUtil.get("need_login"));
            return;
        }
        post(activity, UriHelper.getUnbindApi(activity, user.getToken(), platform), FennemexUser.class, new ResultListener<FennemexUser>() {
            @Override
            public void onSuccess(FennemexUser user) {
                unbindCallback.onUnbindSuccess(platform, user);
            }

            @Override
            public void onFailure(int code, String msg) {
                unbindCallback.onUnbindFailure(platform, code, msg);
            }
        });
    }

    public boolean hasExitDialog(Activity activity) {
        return config.isExitDialog();
    }

    /**
     * With the exit dialog configured the player is asked first; without it the exit goes through.
     */
    public void exit(Activity activity) {
        if (!hasExitDialog(activity)) {
            exitCallback.onExitSuccess();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(StringResUtil.get("exit_message"))
                .setPositiveButton(StringResUtil.get("exit_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitCallback.onExitSuccess();
                    }
                })
                .setNegativeButton(StringResUtil.get("exit_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitCallback.onExitCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        exitCallback.onExitCancel();
                    }
                })
                .show();
    }

    public void pay(Activity activity, PayParams params) {
        PayPluginManager.getInstance().pay(activity, params, null);
    }

    public void getProductDetails(Activity activity, List<String> productIds, ProductDetailsCallback callback) {
        PayPluginManager.getInstance().getProductDetails(activity, productIds, callback);
    }

    public void loadAd(Activity activity, String fxAdUnitId) {
        AdPluginManager.getInstance().loadAd(activity, fxAdUnitId);
    }

    public void showAd(Activity activity, AdParams params) {
        AdPluginManager.getInstance().showAd(activity, params);
    }

    /**
     * The handle is the game's Lua function, which the SDK does not call; the result goes to the
     * submit-role callback.
     */
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int handle) {
        FennemexUser user = UserPluginManager.getInstance().getUser(activity);
        if (user == null) {
            submitRoleCallback.onSubmitFailure(StatusCode.NOT_LOGIN, StringResUtil.get("need_login"));
            return;
        }
        post(activity, UriHelper.getSubmitRoleApi(activity, user.getToken(), roleInfo), Object.class, new ResultListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                submitRoleCallback.onSubmitSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                submitRoleCallback.onSubmitFailure(code, msg);
            }
        });
    }

    public void logEvent(Activity activity, String event, Map<String, String> params) {
        EventLoggerPluginManager.getInstance().logEvent(activity, event, params);
    }

    public boolean isUseCenterAvailable(Activity activity) {
        return UserPluginManager.getInstance().getUser(activity) != null && !TextUtils.isEmpty(config.getUserCenterUrl());
    }

    /**
     * Opens the settings' user-center page for the signed-in user with the game's account, role
     * and server params.
     */
    public void showUserCenter(Activity activity, Map<String, String> params) {
        FennemexUser user = UserPluginManager.getInstance().getUser(activity);
        WebView webView = new WebView(activity);
        webView.loadUrl(UriHelper.getUserCenterUrl(activity, user.getToken(), params));
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.show();
    }

    public void setGameLanguage(Activity activity, String language) {
        gameLanguage = language;
    }

    /**
     * Opens the picture picker (PromoteAdjService keeps the game's process in the foreground while
     * it is open), crops the picked picture to the params' size and corner radius and uploads it.
     */
    public void uploadPicture(final Activity activity, final UploadPictureParams params, final UploadPictureCallback callback) {
        final FennemexUser user = UserPluginManager.getInstance().getUser(activity);
        if (user == null) {
            callback.onUploadResult(StatusCode.NOT_LOGIN, StringResUtil.get("need_login"), null);
            return;
        }
        final Intent service = new Intent(activity, PromoteAdjService.class);
        activity.startService(service);
        PicturePickFragment.show(activity, new PicturePickFragment.OnPickListener() {
            @Override
            public void onPicked(Uri uri) {
                activity.stopService(service);
                if (uri == null) {
                    callback.onUploadResult(StatusCode.CANCEL, "cancel", null);
                    return;
                }
                String picture;
                try {
                    InputStream in = activity.getContentResolver().openInputStream(uri);
                    Bitmap source = BitmapFactory.decodeStream(in);
                    in.close();
                    picture = Base64.encodeToString(Util.cropToPng(source, params.getCropWidth(),
                            params.getCropHeight(), params.getCropRadius()), Base64.NO_WRAP);
                } catch (Exception e) {
                    callback.onUploadResult(StatusCode.RESPONSE_ERROR, e.toString(), null);
                    return;
                }
                post(activity, UriHelper.getUploadPictureApi(activity, user.getToken(), params, uri.getLastPathSegment(), picture),
                        UploadPictureResult.class, new ResultListener<UploadPictureResult>() {
                            @Override
                            public void onSuccess(UploadPictureResult data) {
                                callback.onUploadResult(StatusCode.SUCCESS, "", data);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                callback.onUploadResult(code, msg, null);
                            }
                        });
            }
        });
    }
}
