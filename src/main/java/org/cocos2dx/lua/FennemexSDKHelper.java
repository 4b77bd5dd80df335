/*
 * Connects Lua game scripts to a distribution SDK (login, binding, payment, ads, events, user
 * center) and to a customer-service SDK. Lua calls the static methods. Results come back from SDK
 * callbacks registered in initSdk, and are sent to Lua as JSON strings. Most results go to the
 * global Lua function FennemexSDKCallBackListener, and many also go to a one-shot Lua function
 * handle passed with the request. The static fields hold state shared across calls: the current
 * user, the last submitted role and server, and the pending Lua handles.
 */
package org.cocos2dx.lua;

import android.util.Log;
import android.widget.Toast;

import io.fennemex.oversea.customer.CsSdk;
import io.fennemex.oversea.customer.InitListener;
import io.fennemex.oversea.customer.SupportedLanguage;
import io.fennemex.oversea.distribute.AdCallback;
import io.fennemex.oversea.distribute.AdParams;
import io.fennemex.oversea.distribute.AdvertiseIdCallback;
import io.fennemex.oversea.distribute.BindCallback;
import io.fennemex.oversea.distribute.FennemexSdk;
import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.ExitCallback;
import io.fennemex.oversea.distribute.InitCallback;
import io.fennemex.oversea.distribute.LoginCallback;
import io.fennemex.oversea.distribute.LogoutCallback;
import io.fennemex.oversea.distribute.PayCallback;
import io.fennemex.oversea.distribute.PayParams;
import io.fennemex.oversea.distribute.ProductDetail;
import io.fennemex.oversea.distribute.ProductDetailsCallback;
import io.fennemex.oversea.distribute.PurchaseItem;
import io.fennemex.oversea.distribute.RoleInfo;
import io.fennemex.oversea.distribute.SubmitRoleCallback;
import io.fennemex.oversea.distribute.UnbindCallback;
import io.fennemex.oversea.distribute.UploadPictureCallback;
import io.fennemex.oversea.distribute.UploadPictureParams;
import io.fennemex.oversea.distribute.UploadPictureResult;
import io.fennemex.oversea.distribute.data.StatusCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between Lua and the Fennemex and customer-service SDKs. All state is static. The activity
 * constructs one instance, which sets mActivity. Every static method needs mActivity set before it
 * is called.
 */
public class FennemexSDKHelper {
    /**
     * The logged-in user. Login, bind and unbind successes replace it, and logout success sets it
     * to null; getUid, getToken, getBindInfos and pay read it.
     */
    private static FennemexUser muser = null;
    /**
     * Set by submitRoleInfo and reused by pay, showAd and showUserCenter. Before the first submit
     * it stays 0, so the server id sent is "0" and the server name is "server_0".
     */
    private static int mServeId = 0;
    /**
     * Non-null only after submitRoleInfo has parsed every field, so showUserCenter opens nothing
     * until then.
     */
    private static String mGid = null;
    private static String mRoleId = null;
    private static String mRoleName = null;
    private static  String Tag = "FennemexSDKHelper";
    private static String mGoogleAdId = null;

    /**
     * Lua function handle for the pending pay, bind or unbind request. A value of 0 means no
     * handle: callLuaLocalFun skips it, and each callback resets the field to 0 after use.
     */
    private static int mLuaPayCallback = 0;
    private static int mLuaBindCallback = 0;
    private static int mLuaUnbindCallback = 0;

    /**
     * Pending Lua handles keyed by ad unit id. At most one load and one show can be pending per
     * unit; the maps are created lazily by loadAd and showAd.
     */
    private static Map<String,Integer> adIDForLoadCallback = null;
    private static Map<String,Integer> adIDForShowCallback = null;

    public static FennemexActivity mActivity = null;
    public static FennemexSDKHelper sInstance;

    /**
     * The activity is stored before initSdk runs because every registered handler and the SDK init
     * call use it. The advertising id arrives later and asynchronously, so getGoogleAdvertiseId
     * returns "-1" until this callback has fired.
     */
    public FennemexSDKHelper(FennemexActivity activity) {
        mActivity = activity;
        sInstance = this;
        initSdk();
        FennemexSdk.getInstance().getGoogleAdvertiseId(mActivity, new AdvertiseIdCallback() {
            @Override
            public void onGotAdvertiseId(String advertiseId) {
                mGoogleAdId = advertiseId;
            }
        });
    }

    /**
     * Posts the call to the GL thread, where the Lua engine runs, so SDK callbacks on other
     * threads can reach Lua. The Lua global named funName gets jsonParams as its only string
     * argument.
     */
    public static void callLuaFun(final String funName, final String jsonParams){
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(funName, jsonParams);
            }
        });
    }

    /**
     * Calls a Lua function by handle and then releases it, so each handle can be used for one call
     * only. A handle of 0 means the caller passed no function, and nothing is posted.
     */
    public static void callLuaLocalFun(final int funID, final String jsonParams){
        if (funID == 0) {
            return;
        }

        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(funID, jsonParams);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(funID);
            }
        });
    }

    /**
     * Registers one handler for each SDK event type and only then calls init at the end, so every
     * handler is already set when the SDK starts.
     */
    private void initSdk(){
        FennemexSdk.getInstance().setInitCallback(new InitCallback() {
            @Override
            public void onInitSuccess() {
                Log.e(Tag, "onInitSuccess");
            }

            @Override
            public void onInitFailure(int code, String msg) {
                String info = String.format("errorCode = %d , msg = %s",code,msg);
                Log.e(Tag, info);
            }
        });

        FennemexSdk.getInstance().setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginSuccess(FennemexUser fennemexUser) {
                // The listener name tells Lua whether the account changed. For example, if user A
                // is stored and the SDK reports user B, Lua gets "switchCallback". On the first
                // login, or a login as A again, Lua gets "loginCallback"; the second case is also
                // logged.
                String listener = "loginCallback";
                if(muser != null) {
                    if(!fennemexUser.getUserId().equals(muser.getUserId())) {
                        listener = "switchCallback";
                    }
                    else {
                        Log.e(Tag, "切换相同账号");
                    }
                }
                // The user is replaced in every case, so the token returned by getToken is the one
                // from the latest login.
                muser = fennemexUser;
                String info = String.format("{\"listener\":\"%s\",\"code\":0,\"userId\":\"%s\",\"token\":\"%s\"}"
                        ,listener,fennemexUser.getUserId(),fennemexUser.getToken());
                callLuaFun("FennemexSDKCallBackListener",info);
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                // Login results use code 0 for success, -1 for cancel and -2 for failure. On
                // failure the SDK code is sent as the quoted string errorCode.
                String info = String.format("{\"listener\":\"%s\",\"code\":-2,\"msg\":\"%s\",\"errorCode\":\"%d\"}"
                        ,"loginCallback",msg, code);
                callLuaFun("FennemexSDKCallBackListener",info);
            }

            @Override
            public void onLoginCancel() {
                String info = String.format("{\"listener\":\"%s\",\"code\":-1}"
                        ,"loginCallback");
                callLuaFun("FennemexSDKCallBackListener",info);
            }
        });

        FennemexSdk.getInstance().setPayCallback(new PayCallback() {
            @Override
            public void onPayResult(int code, String msg, PurchaseItem purchaseItem) {
                // Pay results reach Lua with code 0 for success, 1 for cancel and 2 for any other
                // status code. Code 3 is used only by pay itself when a request cannot be built.
                if(code == StatusCode.SUCCESS) {
                    String info = String.format("{\"listener\":\"payCallback\",\"code\":0,\"msg\":\"%s\"}",msg);
                    callLuaFun("FennemexSDKCallBackListener",info );

                    callLuaLocalFun(mLuaPayCallback, info);
                }
                else if(code == StatusCode.CANCEL) {
                    String info = String.format("{\"listener\":\"payCallback\",\"code\":1}");
                    callLuaFun("FennemexSDKCallBackListener",info);

                    callLuaLocalFun(mLuaPayCallback, info);
                }
                else {
                    String info = String.format("{\"listener\":\"payCallback\",\"code\":2,\"errorCode\":%d,\"msg\":\"%s\"}",code,msg);
                    callLuaFun("FennemexSDKCallBackListener",info);

                    // The local handle receives the same fields as the global listener except the
                    // listener name.
                    String luaInfo = String.format("{\"code\":2,\"errorCode\":%d,\"msg\":\"%s\"}", code,msg);
                    callLuaLocalFun(mLuaPayCallback, luaInfo);
                }
                // The local handle is released once called, so later results reach the global
                // listener only.
                mLuaPayCallback = 0;
            }
        });

        FennemexSdk.getInstance().setLogoutCallback(new LogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                // Clearing the user makes getUid and getToken return empty strings and makes
                // getBindInfos return "{}".
                muser = null;
                String info = "{\"listener\":\"logoutCallback\",\"code\":0}";
                callLuaFun("FennemexSDKCallBackListener", info);
            }

            @Override
            public void onLogoutFailure(int code, String msg) {
                String info = String.format("{\"listener\":\"logoutCallback\",\"code\":-2,\"errorCode\":%d,\"msg\":\"%s\"}",code,msg);
                callLuaFun("FennemexSDKCallBackListener", info);
            }

            @Override
            public void onLogoutCancel() {
                String info = "{\"listener\":\"logoutCallback\",\"code\":-1}";
                callLuaFun("FennemexSDKCallBackListener", info);
            }
        });

        FennemexSdk.getInstance().setBindCallback(new BindCallback() {
            @Override
            public void onBindSuccess(int platform, FennemexUser fennemexUser) {
                // Binding returns an updated user, which replaces the stored one so that
                // getBindInfos sees the new binding.
                muser = fennemexUser;

                String info = String.format("{\"listener\":\"bindCallback\",\"code\":0,\"platform\":%d}",platform);
                callLuaFun("FennemexSDKCallBackListener",info);

                String luaInfo = String.format("{\"code\":0,\"platform\":%d}",platform);
                callLuaLocalFun(mLuaBindCallback, luaInfo);
                // Resetting after the call keeps a later bind result from calling an already
                // released handle.
                mLuaBindCallback = 0;
            }

            @Override
            public void onBindFailure(int platform, int code, String msg) {
                // The SDK passes the platform first and the error code second, so the format takes
                // them in the order code, platform. For example, onBindFailure(3, 1001, "x") reports
                // errorCode 1001 and platform 3.
                String info = String.format("{\"listener\":\"bindCallback\",\"code\":-2,\"errorCode\":%d,\"platform\":%d,\"msg\":\"%s\"}",code,platform,msg);
                callLuaFun("FennemexSDKCallBackListener",info);

                String luaInfo = String.format("{\"code\":-2,\"errorCode\":%d,\"platform\":%d,\"msg\":\"%s\"}", code, platform, msg);
                callLuaLocalFun(mLuaBindCallback, luaInfo);
                mLuaBindCallback = 0;
            }

            @Override
            public void onBindCancel(int platform) {
                String info = String.format("{\"listener\":\"bindCallback\",\"code\":-1,\"platform\":%d}",platform);
                callLuaFun("FennemexSDKCallBackListener",info);

                String luaInfo = String.format("{\"code\":-1,\"platform\":%d}", platform);
                callLuaLocalFun(mLuaBindCallback, luaInfo);
                mLuaBindCallback = 0;
            }
        });

        FennemexSdk.getInstance().setUnbindCallback(new UnbindCallback() {
            @Override
            public void onUnbindSuccess(int platform, FennemexUser fennemexUser) {
                // As with binding, the returned user replaces the stored one so that bind
                // information reflects the removal.
                muser = fennemexUser;
                String info = String.format("{\"listener\":\"unbindCallback\",\"code\":0,\"platform\":%d}",platform);
                callLuaFun("FennemexSDKCallBackListener",info);

                String luaInfo = String.format("{\"code\":0,\"platform\":%d}",platform);
                callLuaLocalFun(mLuaUnbindCallback, luaInfo);
                mLuaUnbindCallback = 0;
            }

            @Override
            public void onUnbindFailure(int platform, int code, String msg) {
                String info = String.format("{\"listener\":\"unbindCallback\",\"code\":-2,\"errorCode\":%d,\"platform\":%d,\"msg\":\"%s\"}"
                        ,code,platform,msg);
                callLuaFun("FennemexSDKCallBackListener",info);

                String luaInfo = String.format("{\"code\":-2,\"errorCode\":%d,\"platform\":%d,\"msg\":\"%s\"}", code, platform, msg);
                callLuaLocalFun(mLuaUnbindCallback, luaInfo);
                mLuaUnbindCallback = 0;
            }

            @Override
            public void onUnbindCancel(int platform) {
                String info = String.format("{\"listener\":\"unbindCallback\",\"code\":-1,\"platform\":%d}",platform);
                callLuaFun("FennemexSDKCallBackListener", info);

                String luaInfo = String.format("{\"code\":-1,\"platform\":%d}", platform);
                callLuaLocalFun(mLuaUnbindCallback, luaInfo);
                mLuaUnbindCallback = 0;
            }
        });

        FennemexSdk.getInstance().setExitCallback(new ExitCallback() {
            @Override
            public void onExitSuccess() {
                // The toast is shown, and then the activity is finished and the process ends with
                // status 0. Nothing is reported to Lua.
                toast("sdk退出成功");
                mActivity.finish();
                System.exit(0);
            }

            @Override
            public void onExitFailure(int code, String msg) {

            }

            @Override
            public void onExitCancel() {
                toast("取消退出");
            }
        });

        FennemexSdk.getInstance().setSubmitRoleCallback(new SubmitRoleCallback() {
            @Override
            public void onSubmitSuccess() {
                String info = "{\"code\":0,\"listener\":\"submitRoleCallback\"}";
                callLuaFun("FennemexSDKCallBackListener",info);
            }

            @Override
            public void onSubmitFailure(int errorCode, String errorMsg) {
                // Role submission results go only to the global listener: code 0 on success, or -2
                // with the SDK error code and message.
                String info = String.format("{\"code\":-2,\"errorCode\":%d,\"listener\":\"submitRoleCallback\",\"msg\":\"%s\"}",errorCode,errorMsg);
                callLuaFun("FennemexSDKCallBackListener",info);
            }
        });

        FennemexSdk.getInstance().setAdCallback(new AdCallback() {
            @Override
            public void onAdLoadResult(int code, String msg, String adUnitId, String fxOrderId) {
                // Ad results are matched by ad unit id. The entry is removed after delivery, so
                // loadAd for the same unit is accepted again. A result with no entry is only
                // logged.
                if(adIDForLoadCallback.containsKey(adUnitId)) {
                    // The local handle is called before the global listener, and the entry is
                    // removed last.
                    int funcID = adIDForLoadCallback.get(adUnitId);
                    String jsonString = String.format(
                            "{\"listener\":\"adLoadCallback\",\"code\":%d,\"msg\":\"%s\",\"adUnitId\":\"%s\",\"fxOrderId\":\"%s\"}"
                            , code, msg, adUnitId, fxOrderId);
                    callLuaLocalFun(funcID, jsonString);
                    callLuaFun("FennemexSDKCallBackListener", jsonString);
                    adIDForLoadCallback.remove(adUnitId);
                }
                else {
                    Log.e(Tag, "onAdLoadResult 广告回调后，找不到lua回调函数");
                }
            }

            @Override
            public void onAdShowCompleted(int code, String msg, String adUnitId, String cpOrderId) {
                if(adIDForShowCallback.containsKey(adUnitId)) {
                    int funcID = adIDForShowCallback.get(adUnitId);
                    // Show results report the game's order id under the key cpOrderId, where load
                    // results report the SDK's fxOrderId.
                    String jsonString = String.format(
                            "{\"listener\":\"adShowCallback\",\"code\":%d,\"msg\":\"%s\",\"adUnitId\":\"%s\",\"cpOrderId\":\"%s\"}"
                            , code, msg, adUnitId, cpOrderId);
                    callLuaLocalFun(funcID, jsonString);
                    callLuaFun("FennemexSDKCallBackListener", jsonString);
                    adIDForShowCallback.remove(adUnitId);
                }
                else {
                    Log.e(Tag, "onAdShowCompleted 广告回调后，找不到lua回调函数");
                }
            }
        });

        // Started only after all handlers above are registered.
        FennemexSdk.getInstance().init(mActivity);
    }
    /**
     * Reports only the platform of the first bind entry, for example {"platform":2}. It returns
     * "{}" when there is no user, when the list is empty, or when any exception occurs.
     */
    public static String getBindInfos() {
        String info = "{}";
        try {
            if(muser != null) {
                List<FennemexUser.PlatformBindInfo> bindInfos = muser.getBindInfos();
                if (bindInfos.size() > 0) {
                    info = String.format("{\"platform\":%d}",bindInfos.get(0).getPlatform());
                }
            }
        }
        catch (Exception e) {}
        return info;
    }

    /**
     * If the SDK has its own exit dialog, the exit result comes through the exit handler
     * registered in initSdk. Otherwise Lua's G_ExitGameCallBack gets "0" and decides what to do.
     */
    public static void gamePressBack() {
        if(FennemexSdk.getInstance().hasExitDialog(mActivity)) {
            FennemexSdk.getInstance().exit(mActivity);
        }
        else {
            callLuaFun("G_ExitGameCallBack", "0");
        }
    }

    /**
     * Returns an empty string rather than null when no user is stored, for example after a logout.
     */
    public static String getUid() {
        if(muser != null) {
            return muser.getUserId();
        }
        return "";
    }

    public static String getToken() {
        if(muser != null) {
            return muser.getToken();
        }
        return "";
    }


    /**
     * The login type is passed to the SDK unchanged. The result arrives later through the login
     * handler, not as a return value.
     */
    public static void login(int loginType) {
        FennemexSdk.getInstance().login(mActivity, loginType);
    }

    /**
     * Only one bind can be pending at a time: a second call before the result arrives overwrites
     * the stored handle.
     */
    public static void bindAccount(int platform, int callback) {
        mLuaBindCallback = callback;
        FennemexSdk.getInstance().bind(mActivity, platform);
    }

    public static void unBindAccount(int platform, int callback) {
        mLuaUnbindCallback = callback;
        FennemexSdk.getInstance().unbind(mActivity, platform);
    }

    public static void logout() {
        FennemexSdk.getInstance().logout(mActivity);
    }

    /**
     * Lua must send orderid, productId, notifyUrl and extension as strings. A missing or
     * non-string key, or no logged-in user, throws; the exception is caught and only the local
     * handle gets {"code":3}. Role and server fields come from the last submitRoleInfo. For
     * example, mServeId 12 gives server id "12" and name "server_12".
     */
    public static void pay(final String jsonParams, int callback) {
        mLuaPayCallback = callback;
        try {
            JSONObject json = new JSONObject(jsonParams);
            String orderId = (String)json.get("orderid");
            String productId = (String)json.get("productId");
            String notifyUrl = (String)json.get("notifyUrl");
            String extension = (String)json.get("extension");
            PayParams pm = new PayParams();
            pm.setUserId(muser.getUserId());
            pm.setCpOrderId(orderId);
            pm.setProductId(productId);
            pm.setExtension(extension);
            pm.setRoleId(mRoleId);
            pm.setRoleName(mRoleName);
            pm.setServerId(""+mServeId);
            pm.setServerName("server_"+mServeId);
            // An empty notifyUrl leaves the SDK's own setting in place instead of overriding it
            // with an empty string.
            if(notifyUrl.length() > 0) {
                pm.setNotifyUrl(notifyUrl);
            }
            System.out.println("_pay params="+pm);
            FennemexSdk.getInstance().pay(mActivity, pm);
        }catch (Exception e) {
            e.printStackTrace();

            String luaInfo = "{\"code\":3}";
            callLuaLocalFun(mLuaPayCallback, luaInfo);
        }
    }


    /**
     * The key types are strict: diamond and serverId must be JSON integers; name, pid, gid, level,
     * vipLevel, roleCreateTime and levelUpTime must be strings. Any mismatch throws and is only
     * logged, with nothing sent to Lua.
     */
    public static void submitRoleInfo(final String jsonParams, int callBack) {
        try{
            JSONObject json = new JSONObject(jsonParams);
            Integer diamond = (Integer)json.get("diamond");
            String roleName = (String)json.get("name");
            String roleID = (String)json.get("pid");
            String gid = (String)json.get("gid");
            String roleLevel = (String)json.get("level");
            String vipLevel = (String) json.get("vipLevel");
            String roleCreateTime = (String)json.get("roleCreateTime");
            String levelUpTime = (String)json.get("levelUpTime");
            Integer serveId = (Integer)json.get("serverId");

            // The role fields are stored before the timestamps are parsed. If roleCreateTime is
            // not a number, later calls to pay, showAd and showUserCenter still use the new role,
            // even though nothing was submitted.
            mGid = gid;
            mRoleId = roleID;
            mRoleName = roleName;
            mServeId = serveId;

            RoleInfo ri = new RoleInfo();
            // The times arrive as decimal strings, for example "1700000000" parsed to the long
            // 1700000000.
            ri.setRoleCreateTime(Long.parseLong(roleCreateTime));
            ri.setRoleLevelUpTime(Long.parseLong(levelUpTime));
            ri.setServerID(serveId.toString());
            ri.setServerName("server_"+serveId);
            ri.setRoleID(roleID);
            ri.setRoleName(roleName);
            ri.setRoleLevel(roleLevel);
            ri.setVip(vipLevel);
            ri.setMoneyNum(diamond);

            FennemexSdk.getInstance().submitRoleInfo(mActivity, ri, callBack);
        }
        catch (Exception e) {
            e.printStackTrace();

            Log.e(Tag, e.toString());
        }
    }

    /**
     * A second request for a unit that is still pending returns at once: no load is started, and
     * its funcID is neither stored nor called. The entry is cleared when the load result arrives.
     */
    public static void loadAd(String adCodeID, int funcID) {
        if(adIDForLoadCallback == null) {
            adIDForLoadCallback = new ConcurrentHashMap();
        }
        if(adIDForLoadCallback.containsKey(adCodeID)) {
            return;
        }
        adIDForLoadCallback.put(adCodeID, funcID);

        // The SDK load call is made on the UI thread, while the map update above runs on the
        // caller's thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FennemexSdk.getInstance().loadAd(mActivity, adCodeID);
            }
        });
    }

    /**
     * The adUnitId is checked against pending shows before the other fields are read. The entry is
     * added only after fxOrderId, notifyUrl, cpOrderId and ext have all been read, so a missing
     * key throws before anything is stored and the unit stays free for a retry.
     */
    public static void showAd(String jsonParam, int funcID) {
        try {
            JSONObject json = new JSONObject(jsonParam);
            String adUnitId = (String)json.get("adUnitId");
            if(adIDForShowCallback == null) {
                adIDForShowCallback = new ConcurrentHashMap();
            }
            if(adIDForShowCallback.containsKey(adUnitId)) {
                return;
            }
            String fxOrderId = (String)json.get("fxOrderId");
            String notifyUrl = (String)json.get("notifyUrl");
            String cpOrderId = (String)json.get("cpOrderId");
            String ext = (String)json.get("ext");

            adIDForShowCallback.put(adUnitId, funcID);

            AdParams ap = new AdParams();
            ap.setAdUnitId(adUnitId);
            ap.setFxOrderId(fxOrderId);
            ap.setCpOrderId(cpOrderId);
            ap.setExt(ext);
            if(notifyUrl.length() > 0) {
                ap.setNotifyUrl(notifyUrl);
            }
            // Role and server data come from the last submitRoleInfo, as in pay.
            ap.setRoleId(mRoleId);
            ap.setRoleName(mRoleName);
            ap.setServerId(""+mServeId);
            ap.setServerName("server_"+mServeId);

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FennemexSdk.getInstance().showAd(mActivity, ap);
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();

            Log.e(Tag, e.toString());
        }
    }

    /**
     * The four fixed events below each send one parameter, dg_content, holding the string passed
     * in.
     */
    public static void logTutorialCompleteEvent(String content) {
        Map<String, String> mp = new HashMap<String, String>();
        mp.put("dg_content", content);
        FennemexSdk.getInstance().logEvent(mActivity, "dg_tutorial_complete", mp);
    }

    public static void logShareEvent(String content) {
        Map<String, String> mp = new HashMap<String, String>();
        mp.put("dg_content", content);
        FennemexSdk.getInstance().logEvent(mActivity, "dg_share", mp);
    }

    public static void logInviteEvent(String content) {
        Map<String, String> mp = new HashMap<String, String>();
        mp.put("dg_content", content);
        FennemexSdk.getInstance().logEvent(mActivity, "dg_invite", mp);
    }

    public static void logBonusReceivedEvent(String content) {
        Map<String, String> mp = new HashMap<String, String>();
        mp.put("dg_content", content);
        FennemexSdk.getInstance().logEvent(mActivity, "dg_bonus_received", mp);
    }

    /**
     * Every JSON value is converted to a string, so {"level":5,"ok":true} becomes level "5" and ok
     * "true". If the JSON cannot be parsed, the event is still logged, with an empty map.
     */
    public static void logCustomEvent(final String event, final String paramsInJson) {
        Map<String, String> mp = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(paramsInJson);
            Iterator<String> keys  = json.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                mp.put(key, json.get(key).toString());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        FennemexSdk.getInstance().logEvent(mActivity, event, mp);
    }

    public static void showUserCenter() {
        try {
            // Nothing opens unless the SDK reports the center as available and a role has been
            // stored. Exceptions are only printed.
            if (FennemexSdk.getInstance().isUseCenterAvailable(mActivity)  && mGid != null) {
                Map<String, String> mps = new HashMap<>();
                mps.put("KEY_ACCOUNT_ID", mGid);
                mps.put("KEY_ROLE_ID", mRoleId);
                mps.put("KEY_ROLE_NAME", mRoleName);
                mps.put("KEY_SERVER_ID", ""+mServeId);
                FennemexSdk.getInstance().showUserCenter(mActivity, mps);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only after the customer-service SDK reports a successful init. It is cleared at the
     * start of every initCustomerService call.
     */
    private static boolean cssdkinit = false;
    public static void initCustomerService(final String json) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any earlier instance is destroyed and the flag is cleared first, so
                    // showCustomerService refuses to open until this new init succeeds.
                    CsSdk.destroy();
                    cssdkinit = false;

                    JSONObject data = new JSONObject(json);

                    // serverId, serverName and machineId are required strings. language and
                    // accountId are optional and default to an empty string.
                    String serverId  = (String)data.get("serverId");
                    String serverName = (String)data.get("serverName");
                    String machineId = (String)data.get("machineId");
                    String gameLanguage = "";
                    if(data.has("language")) {
                        gameLanguage = (String)data.get("language");
                    }

                    String accountId = "";
                    if(data.has("accountId")) {
                        accountId = (String)data.get("accountId");
                    }

                    Map<String, String> param = new HashMap<String, String>();
                    param.put("KEY_SERVER_ID", serverId);
                    param.put("KEY_SERVER_NAME", serverName);

                    // Role details are only sent once an account is known
                    if (accountId.length() > 0) {
                        String roleId = (String)data.get("roleId");
                        String roleName = (String)data.get("roleName");
                        String roleLevel = (String)data.get("roleLevel");
                        String vipLevel = (String)data.get("vipLevel");

                        param.put("KEY_ACCOUNT_ID", accountId);
                        param.put("KEY_ROLE_ID", roleId);
                        param.put("KEY_ROLE_NAME", roleName);
                        param.put("KEY_ROLE_LEVEL", roleLevel);
                        param.put("KEY_VIP_LEVEL", vipLevel);

                    }

                    // The flag is set only in onSuccess. A failure or a thrown exception leaves it
                    // false, and nothing is reported to Lua.
                    CsSdk.init(mActivity, "5", machineId, SupportedLanguage.getByName(gameLanguage), param, new InitListener() {
                        @Override
                        public void onSuccess() {
                            cssdkinit = true;
                            CsSdk.setShowOrientation(false);
                        }

                        @Override
                        public void onFailure(String msg) {

                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Both checks must pass: a successful init and loaded resources. Otherwise the call does
     * nothing, and Lua gets no signal.
     */
    public static void showCustomerService() {
        if(!cssdkinit) {
            return;
        }
        if(CsSdk.isResourceInit()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CsSdk.open();
                }
            });
        }
    }

    /**
     * The customer-service language is set later on the UI thread. The distribution SDK language
     * is set at once on the calling thread, and only that call's exceptions are caught.
     */
    public static void setGameLanguage(String gameLanguage) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CsSdk.setGameLanguage(SupportedLanguage.getByName(gameLanguage), true);
            }
        });
        try {
            FennemexSdk.getInstance().setGameLanguage(mActivity, gameLanguage);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Width, height, cropRadius and actionType arrive as strings and are parsed to ints, for
     * example "256" to 256. Any missing key or bad number reaches the catch below, which sends
     * code -1 with the exception text.
     */
    public static void uploadPicture(String json, int callback) {
        try {
            JSONObject data = new JSONObject(json);

            String serverId = (String)data.get("serverId");
            String roleId = (String)data.get("roleId");
            String actionType = (String)data.get("actionType");
            String width = (String)data.get("width");
            String height = (String)data.get("height");
            String radius = (String)data.get("cropRadius");
            String ext = (String)data.get("ext");

            final UploadPictureParams params = new UploadPictureParams();
            params.setCropWidth(Integer.parseInt(width));
            params.setCropHeight(Integer.parseInt(height));
            params.setCropRadius(Integer.parseInt(radius));
            params.setServerId(serverId);
            params.setRoleId(roleId);
            params.setExt(ext);
            params.setActionType(Integer.parseInt(actionType));

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FennemexSdk.getInstance().uploadPicture(mActivity, params, new UploadPictureCallback() {
                        @Override
                        public void onUploadResult(int resCode, String msg, UploadPictureResult data) {
                            if (resCode == StatusCode.SUCCESS) {
                                String picUrl = data.getPicUrl();
                                String picId = data.getPicId();
                                String originName = data.getOriginName();

                                // On success the SDK status code itself is sent as code. Failure
                                // paths always send -1.
                                String info = String.format("{\"code\":%d,\"msg\":\"%s\",\"picUrl\":\"%s\",\"picId\":\"%s\",\"originName\":\"%s\"}"
                                        , resCode, msg, picUrl, picId, originName);
                                callLuaLocalFun(callback, info);
                            }
                            else {
                                String info = String.format("{\"code\":-1,\"msg\":\"%s\"}", msg.toString());
                                callLuaLocalFun(callback, info);
                            }
                        }
                    });
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();

            callLuaLocalFun(callback, String.format("{\"code\":-1,\"msg\":\"%s\"}", e.toString()));
        }
    }

    /**
     * Returns null if any put throws, rather than a partly filled object.
     */
    private static JSONObject getDetailsByProductDetail(ProductDetail pr) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", pr.getProductId());
            json.put("platformId", pr.getPlatformId());
            json.put("platformProductId", pr.getPlatformProductId());
            json.put("productType", pr.getProductType());
            json.put("title", pr.getTitle());
            json.put("description", pr.getDescription());
            json.put("currencyCode", pr.getCurrencyCode());
            json.put("price", pr.getPrice());
            json.put("priceAmountMicro", pr.getPriceAmountMicro());
            json.put("subscriptionPeriod", pr.getSubscriptionPeriod());
            json.put("freeTrialPeriod", pr.getFreeTrialPeriod());

            return json;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * The input is a JSON array of product id strings, for example ["p1","p2"]; a non-array input
     * fails in the catch below. The handle is called exactly once, through one of the success,
     * failure or exception paths.
     */
    public static void getProductDetails(String json, int callback) {
        try {
            JSONArray ids = new JSONArray(json);

            List<String> idList = new ArrayList<String>();
            for (int i=0; i < ids.length(); i++) {
                idList.add(ids.getString(i));
            }

            FennemexSdk.getInstance().getProductDetails(mActivity, idList, new ProductDetailsCallback() {
                @Override
                public void onGotProductDetails(int resCode, String msg, Map<String, ProductDetail> data) {
                    if (resCode == StatusCode.SUCCESS) {
                        JSONObject params = new JSONObject();

                        try {
                            JSONArray detailsList = new JSONArray();
                            Iterator iter = data.entrySet().iterator();
                            while (iter.hasNext()) {
                                Map.Entry entry = (Map.Entry) iter.next();

                                String key = (String) entry.getKey();
                                ProductDetail pr = (ProductDetail) entry.getValue();
                                // Products that map to null are skipped, so the list can be
                                // shorter than the ids requested. The map key is not used, since
                                // each product object includes its own productId.
                                if (pr == null) { continue; }

                                JSONObject details = getDetailsByProductDetail(pr);
                                detailsList.put(details);
                            }
                            params.put("details", detailsList);
                            // Success here is reported as code 200, unlike the 0 used by the other
                            // callbacks in this class.
                            params.put("code", 200);
                            params.put("msg", msg);

                            callLuaLocalFun(callback, params.toString());
                        }
                        catch (JSONException e) {
                            e.printStackTrace();

                            String info = String.format("{\"code\":-1,\"msg\":\"%s\"}", e.toString());
                            callLuaLocalFun(callback, info);
                        }
                    }
                    else {
                        String info = String.format("{\"code\":-1,\"msg\":\"%s\"}", msg.toString());
                        callLuaLocalFun(callback, info);
                    }
                }
            });

        }
        catch (Exception e) {
            e.printStackTrace();

            callLuaLocalFun(callback, String.format("{\"code\":-1,\"msg\":\"%s\"}", e.toString()));
        }
    }

    /**
     * Used by the exit handlers; it shows a short message on mActivity.
     */
    private void toast(final String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns "-1" until the asynchronous lookup started in the constructor has delivered an id.
     */
    public static String getGoogleAdvertiseId() {
        if(mGoogleAdId != null) {
            return mGoogleAdId;
        }
        return "-1";
    }
}
