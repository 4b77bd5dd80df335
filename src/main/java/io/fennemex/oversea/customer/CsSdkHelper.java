/*
 * Sets up and holds one process-wide customer-service SDK instance. init checks the game's
 * parameters, then the private constructor stores them in static and instance fields, prepares the
 * helper modules and sends a login request. The login response starts the follow-up work: it
 * downloads a resource package when its vcode differs from the stored one, and it loads the
 * work-order modules and FAQ titles from the local database or the network depending on stored
 * update times. It can also start polling for new messages, whose unread state lives in
 * checkNewMsgTO and is pushed to CsMainView and the game's NewMsgCallback. destroy cancels
 * requests, logs out, and clears the callbacks, the activity and the singleton.
 */
package io.fennemex.oversea.customer;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.KeyEvent;

import io.fennemex.oversea.customer.chat.CsClientOperator;
import io.fennemex.oversea.customer.chat.CsConstants;
import io.fennemex.oversea.customer.data.BaseTO;
import io.fennemex.oversea.customer.data.CheckNewMsgTO;
import io.fennemex.oversea.customer.data.ClientResourceTO;
import io.fennemex.oversea.customer.data.LoginResultTO;
import io.fennemex.oversea.customer.data.SimpleFaqTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.data.WorkOrderTO;
import io.fennemex.oversea.customer.data.WorkOrderTypeTO;
import io.fennemex.oversea.customer.db.CsDbHelper;
import io.fennemex.oversea.customer.download.DownloadFile;
import io.fennemex.oversea.customer.download.FileDownloader;
import io.fennemex.oversea.customer.download.IDownloadListener;
import io.fennemex.oversea.customer.fragment.skin.BaseSkinAttr;
import io.fennemex.oversea.customer.fragment.skin.CsSdkSkinAttrFactory;
import io.fennemex.oversea.customer.request.GsonRequest;
import io.fennemex.oversea.customer.request.RequestManager;
import io.fennemex.oversea.customer.util.CrashHandler;
import io.fennemex.oversea.customer.util.DataHelper;
import io.fennemex.oversea.customer.util.LanguageUtil;
import io.fennemex.oversea.customer.util.LogUtil;
import io.fennemex.oversea.customer.util.PermissionTextProvider;
import io.fennemex.oversea.customer.util.PrefUtil;
import io.fennemex.oversea.customer.util.PullUtil;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.ResourceFileUtil;
import io.fennemex.oversea.customer.util.UriHelper;
import io.fennemex.oversea.customer.util.Util;
import io.fennemex.oversea.customer.util.permission.PermissionUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import io.fennemex.oversea.customer.widget.CsMainView;
import io.fennemex.oversea.customer.widget.IDispatchKeyEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class CsSdkHelper {

    /**
     * The resource file names in checkUpdateResource carry the same number as a literal rather
     * than reading this constant.
     */
    public static final long VERSION_CODE = 210;

    /**
     * Keys of the roleInfo map. KEY_ROLE_ID, when present, becomes roleId. validRoleInfo requires
     * non-empty KEY_SERVER_ID and KEY_SERVER_NAME values. The whole map is sent with
     * DataHelper.login.
     */
    public static final String KEY_ROLE_ID = "KEY_ROLE_ID";
    public static final String KEY_ROLE_NAME = "KEY_ROLE_NAME";
    public static final String KEY_SERVER_ID = "KEY_SERVER_ID";
    public static final String KEY_SERVER_NAME = "KEY_SERVER_NAME";
    public static final String KEY_ROLE_LEVEL = "KEY_ROLE_LEVEL";
    public static final String KEY_VIP_LEVEL = "KEY_VIP_LEVEL";
    public static final String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";

    private boolean isShowOrientation = true;

    /**
     * These statics are written by the constructor, so every successful init overwrites them.
     * destroy resets only gameActivity and sInstance.
     */
    private static CsSdkHelper sInstance;
    private static Activity gameActivity;
    private static String appId;
    private static String machineId;
    private static String roleId;
    private static SupportedLanguage gameLanguage;
    private Application application;
    private Map<String, String> roleInfo;
    private String token;
    private IDispatchKeyEvent dispatchKeyEvent;
    private InitListener initListener;
    /**
     * Holds the login that is still in flight. Both login callbacks clear it, so cancelLogin only
     * cancels a request that has not answered yet.
     */
    private GsonRequest<BaseTO<LoginResultTO>> loginRequest;
    private LoginResultTO loginResult;
    private int bangsHeight;
    /**
     * Kept in step with CsDbHelper by setTalkId. It starts at 0 and clearTalkId sets it back to 0.
     */
    private int talkId;

    public static String getRoleId() {
        return roleId;
    }

    /**
     * Fields are assigned before doInit because its first step reads gameActivity and
     * gameLanguage. With KEY_ROLE_ID mapped to "r1", roleId is "r1". Without that key, roleId
     * falls back to machineId. A key that is present but mapped to null still wins and leaves
     * roleId null.
     */
    private CsSdkHelper(Activity activity, String appId, String machineId, SupportedLanguage language, Map<String, String> roleInfo, InitListener listener) {
        CsSdkHelper.appId = appId;
        CsSdkHelper.machineId = machineId;
        gameLanguage = language;
        gameActivity = activity;
        if (roleInfo.containsKey(KEY_ROLE_ID)) {
            roleId = roleInfo.get(KEY_ROLE_ID);
        } else {
            roleId = machineId;
        }
        this.application = activity.getApplication();
        this.roleInfo = roleInfo;
        this.initListener = listener;
        this.bangsHeight = 0;
        doInit();
    }

    private void doInit() {
        // When Util.isFastDoubleClick reports true, none of the setup below runs, including the
        // login, so initListener receives neither callback.
        if (Util.isFastDoubleClick()) {
            return;
        }
        // Locale resources are switched first. DataHelper.init receives the app id, machine id and
        // language before doInitRequest calls DataHelper.login.
        updateLanguageResource();
        DataHelper.init(application, appId, machineId, gameLanguage);
        CrashHandler.init(application);
        RequestManager.registerGlideHttps(application);
        Resource.init(application);
        CsDbHelper.init(application);
        PermissionUtil.setExtraResourceProvider(new PermissionTextProvider());
        BaseSkinAttr.Factory.addSdkFactory(new CsSdkSkinAttrFactory());
        UriHelper.init(application);
        doInitRequest();
    }

    private void getWorkOrderTypeModel() {
        getWorkOrderTypeModel(null);
    }

    /**
     * On a response, it records the work-order update time from loginResult, so that
     * checkWorkOrderData treats the cache as current next time. It then stores the modes in
     * modules and in the database under the current language, and passes the response on. On
     * error, modules and the stored time stay unchanged, and the listener gets an empty BaseTO
     * rather than no call.
     */
    public void getWorkOrderTypeModel(final Response.Listener<BaseTO<WorkOrderTypeTO>> listener) {
        DataHelper.getWorkOrderTypeMode(new Response.Listener<BaseTO<WorkOrderTypeTO>>() {
            @Override
            public void onResponse(BaseTO<WorkOrderTypeTO> response) {
                if (loginResult != null) {
                    // The stored time comes from the login result, not from this response. If
                    // loginResult is still null nothing is saved, and the next check fetches
                    // again.
                    PrefUtil.getInstance().saveLong(CsConstants.KEY_WORK_ORDER_UPDATE_TIME, loginResult.getWopmUpdateTime());
                }
                WorkOrderTypeTO typeTO = response.getData();
                if (typeTO != null) {
                    modules = typeTO.getModes();
                    CsDbHelper.saveWorkOrderModules(gameLanguage, modules);
                }
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onResponse(new BaseTO<WorkOrderTypeTO>());
                }
            }
        });
    }

    /**
     * A null response or missing data ends in onFailure with no follow-up work. Otherwise token
     * and loginResult are kept and the four follow-ups start even when isSuccess is false; only
     * then is the listener told success or failure.
     */
    private void doInitRequest() {
        loginRequest = DataHelper.login(roleInfo, new Response.Listener<BaseTO<LoginResultTO>>() {
            @Override
            public void onResponse(BaseTO<LoginResultTO> response) {
                loginRequest = null;
                if (response == null || response.getData() == null) {
                    if (initListener != null) {
                        initListener.onFailure("初始化失败");
                    }
                    return;
                }
                LoginResultTO result = response.getData();
                token = result.getToken();
                loginResult = result;
                checkUpdateResource(result.getGameResource());
                checkWorkOrderData(result.getWopmUpdateTime());
                getAllFaq(result.getCnFaqUpdateTime());
                checkNewMsg(result.getNeedCheckNewMsg());
                if (response.isSuccess() && initListener != null) {
                    initListener.onSuccess();
                } else if (initListener != null) {
                    // The "" prefix turns a null message into the text "null" instead of passing
                    // null; the error branch below does the same.
                    initListener.onFailure("" + response.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loginRequest = null;
                if (initListener != null) {
                    initListener.onFailure("" + error.getMessage());
                }
            }
        });
    }

    /**
     * The stored time defaults to 0, so on a first run with a server time of 1700 the values
     * differ and the modules are fetched. When the times match, the database copy is used. If that
     * copy is empty, a fetch is posted to the game activity's UI thread; when gameActivity is null
     * no fetch happens and modules stays empty.
     */
    private void checkWorkOrderData(long wopmUpdateTime) {
        if (PrefUtil.getInstance().getLong(CsConstants.KEY_WORK_ORDER_UPDATE_TIME, 0) != wopmUpdateTime) {
            getWorkOrderTypeModel();
        } else {
            CsDbHelper.getWorkOrderModules(gameLanguage, new CsDbHelper.WorkOrderCallback() {
                @Override
                public void callback(List<WorkOrderTO> modes) {
                    modules = modes;
                    if ((modules == null || modules.size() == 0) && gameActivity != null) {
                        gameActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getWorkOrderTypeModel();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * FAQ titles are only loaded for zh and tw; for every other language allFaqTitle stays null.
     * The preference key ends with the language name, so zh and tw each track their own update
     * time.
     */
    private void getAllFaq(final long faqUpdateTime) {
        String language = getGameLanguage().getName();
        boolean isCN = SupportedLanguage.zh.getName().equals(language) || SupportedLanguage.tw.getName().equals(language);
        if (!isCN) {
            return;
        }
        String key = CsConstants.KEY_FAQ_TITLE_UPDATE_TIME + getGameLanguage().getName();
        if (PrefUtil.getInstance().getLong(key, 0) == faqUpdateTime) {
            getAllFaqFromDb(faqUpdateTime, false, null);
        } else {
            getAllFaqFromNet(faqUpdateTime);
        }
    }

    /**
     * Serves two callers. On a cache read (fromNet false), an empty database result triggers a
     * network fetch. After a network fetch, the fresh list is put in front of what the database
     * held and then saved. The database is read before the save, so the new items are not counted
     * twice. An empty database with fromNet true still takes the merge branch.
     */
    private void getAllFaqFromDb(final long faqUpdateTime, final boolean fromNet, final List<SimpleFaqTO> fromNetList) {
        CsDbHelper.getAllFaq(new CsDbHelper.AllFaqCallback() {
            @Override
            public void callback(List<SimpleFaqTO> dataList) {
                allFaqTitle = dataList;
                if ((allFaqTitle == null || allFaqTitle.size() == 0) && !fromNet) {
                    if (gameActivity != null) {
                        gameActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getAllFaqFromNet(faqUpdateTime);
                            }
                        });
                    }
                } else {
                    if (fromNet && fromNetList != null) {
                        if (allFaqTitle == null) {
                            allFaqTitle = new ArrayList<>();
                        }
                        allFaqTitle.addAll(0, fromNetList);
                        CsDbHelper.saveAllFaq(getGameLanguage(), fromNetList);
                    }
                }
            }
        });
    }

    /**
     * The update time is saved before the merge, so later starts read from the database. Errors
     * and unsuccessful responses keep the old time, so the next getAllFaq tries the network again.
     */
    private void getAllFaqFromNet(final long faqUpdateTime) {
        DataHelper.getAllFaqTitle(new Response.Listener<BaseTO<SimpleFaqTO.SimpleFaqListTO>>() {
                    @Override
                    public void onResponse(BaseTO<SimpleFaqTO.SimpleFaqListTO> response) {
                        if (response.isSuccess() && response.getData() != null) {
                            String key = CsConstants.KEY_FAQ_TITLE_UPDATE_TIME + getGameLanguage().getName();
                            PrefUtil.getInstance().saveLong(key, faqUpdateTime);
                            getAllFaqFromDb(faqUpdateTime, true, response.getData().getResultList());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

    /**
     * Nothing happens without a file URL or when the server vcode is null. The stored vcode
     * defaults to "", so a first run with server vcode "5" downloads the package. Any leftover
     * temp file is deleted so the download starts from an empty file. Download errors store
     * nothing, so the next login tries again.
     */
    private void checkUpdateResource(ClientResourceTO resourceTO) {
        if (resourceTO == null || TextUtils.isEmpty(resourceTO.getFileUrl())) {
            return;
        }
        String key = "key_game_cs_res_vcode";
        String localVcode = PrefUtil.getInstance().getString(key, "");
        final String gameResVcode = resourceTO.getVcode();
        if (gameResVcode != null && !gameResVcode.equals(localVcode)) {
            // need update
            DownloadFile downloadFile = new DownloadFile();
            downloadFile.downloadUrl = resourceTO.getFileUrl();
            downloadFile.fileSize = resourceTO.getFileSize();
            File tempFile = new File(application.getFilesDir(), "dgcs_server_res_210" + ".zip.temp");
            tempFile.delete();
            downloadFile.savePath = tempFile.getAbsolutePath();
            FileDownloader.getInstance().startDownload(downloadFile, new IDownloadListener() {
                @Override
                public void onProgressUpdate(long recvLen, long totalLen) {
                    // do nothing
                }

                @Override
                public void onDownloadError(int code) {
                    // do nothing
                }

                // The temp file is renamed to the final zip, and only then is the new vcode
                // recorded and ResourceFileUtil told to update.
                @Override
                public void onDownloadSuccess(String filePath) {
                    File downloadFile = new File(filePath);
                    File saveFile = new File(application.getFilesDir(), "dgcs_server_res_210" + ".zip");
                    boolean res = downloadFile.renameTo(saveFile);
                    LogUtil.e("GameResUpdate", "download success " + gameResVcode + ", rename " + res);
                    PrefUtil.getInstance().saveString(key, gameResVcode);
                    ResourceFileUtil.getInstance().update(true);
                }
            });
        }
    }

    /**
     * Only the exact string "1" starts polling; null or any other value leaves it off.
     */
    private void checkNewMsg(String needCheckNewMsg) {
        if ("1".equals(needCheckNewMsg)) {
            checkNewMsgForever();
        }
    }

    /**
     * Requires a non-empty app id and machine id and a language. A role id is not required,
     * because the constructor falls back to machineId.
     */
    private static boolean checkParamsValidate(String appId, String machineId, SupportedLanguage language, Map<String, String> roleInfo) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        if (TextUtils.isEmpty(machineId)) {
            return false;
        }
        if (language == null) {
            return false;
        }
        return validRoleInfo(roleInfo);
    }

    /**
     * The loop checks both keys without stopping early. For example, a map holding only
     * KEY_SERVER_ID "1" returns false because KEY_SERVER_NAME is empty.
     */
    private static boolean validRoleInfo(Map<String, String> roleInfo) {
        if (roleInfo == null || roleInfo.isEmpty()) {
            return false;
        }
        String[] keys = new String[]{KEY_SERVER_ID, KEY_SERVER_NAME};
        boolean valid = true;
        for (String key : keys) {
            if (TextUtils.isEmpty(roleInfo.get(key))) {
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Both the activity and the application contexts are switched, so views built from either one
     * use the game's locale.
     */
    private void updateLanguageResource() {
        LanguageUtil.updateResource(gameActivity, gameLanguage.getLocale());
        LanguageUtil.updateResource(application, gameLanguage.getLocale());
    }

    /**
     * A failed check calls listener.onFailure directly, so the listener must be non-null. A second
     * successful call builds a new instance over sInstance without destroying the earlier one.
     */
    public static void init(Activity activity, String appId, String machineId, SupportedLanguage language, Map<String, String> roleInfo, InitListener listener) {
        if (!checkParamsValidate(appId, machineId, language, roleInfo)) {
            listener.onFailure("参数错误");
            return;
        }
        sInstance = new CsSdkHelper(activity, appId, machineId, language, roleInfo, listener);
    }

    public static CsSdkHelper get() {
        return sInstance;
    }

    public Application getApplication() {
        return application;
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getMachineId() {
        return machineId;
    }

    public static SupportedLanguage getGameLanguage() {
        return gameLanguage;
    }

    public Map<String, String> getRoleInfo() {
        return roleInfo;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns 0 when no instance exists. setTalkId writes the database before the field and does
     * nothing without an instance.
     */
    public static int getTalkId() {
        return get() != null ? get().talkId : 0;
    }

    public static void clearTalkId() {
        setTalkId(0);
    }

    public static void setTalkId(int talkId) {
        if (get() != null) {
            CsDbHelper.setTalkId(talkId);
            get().talkId = talkId;
        }
    }

    public LoginResultTO getLoginResult() {
        return loginResult;
    }

    public List<WorkOrderTO> getModules() {
        return modules;
    }

    public List<SimpleFaqTO> getAllFaqTitle() {
        return allFaqTitle;
    }

    private List<WorkOrderTO> modules;
    private List<SimpleFaqTO> allFaqTitle;

    public void setShowOrientation(boolean showOrientation) {
        isShowOrientation = showOrientation;
    }

    public boolean isShowOrientation() {
        return isShowOrientation;
    }

    /**
     * DataHelper is re-initialised even when the language is the same. Only a real change destroys
     * the main view, reloads the locale resources and resource files, and, unless noRequest is
     * set, logs in again so the language-dependent data is refreshed.
     */
    public void setGameLanguage(SupportedLanguage language, boolean noRequest) {
        boolean languageChanged = language != gameLanguage;
        gameLanguage = language;
        DataHelper.init(application, appId, machineId, language);
        if (languageChanged) {
            CsMainView.destroy();
            updateLanguageResource();
            ResourceFileUtil.updateLanguage();
            if (!noRequest) {
                doInitRequest();
            }
        }
    }

    public void setDispatchKeyEvent(IDispatchKeyEvent dispatchKeyEvent) {
        this.dispatchKeyEvent = dispatchKeyEvent;
    }

    /**
     * With no IDispatchKeyEvent registered, every key is left to the game. An open bottom sheet
     * swallows both back-key down and up but closes only on up. Next the registered handler gets
     * the event. A back key it did not consume goes to close, which receives canClosed false on
     * down and true on up.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (dispatchKeyEvent == null) {
            return false;
        }
        boolean backKeyDown = event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK;
        boolean backKeyUp = event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK;
        if ((backKeyDown || backKeyUp) && CsMainView.isShownBottomSheet()) {
            if (backKeyUp) {
                CsMainView.closeBottomSheet();
            }
            return true;
        }
        if (dispatchKeyEvent.dispatchKeyEvent(event)) {
            return true;
        }
        if ((backKeyDown || backKeyUp) && get() != null) {
            return get().close(true, backKeyUp);
        }
        return false;
    }

    public void setNewMsgCallback(NewMsgCallback callback) {
        this.newMsgCallback = callback;
    }

    private NewMsgCallback newMsgCallback;
    private CheckNewMsgTO checkNewMsgTO;

    /**
     * Stored for later reads and pushed to CsMainView at once.
     */
    public void setBangsHeight(int bangsHeight) {
        this.bangsHeight = bangsHeight;
        CsMainView.changeBangsHeight(bangsHeight);
    }

    public int getBangsHeight() {
        return bangsHeight;
    }

    public boolean isResourceInit() {
        return ResourceFileUtil.getInstance() != null && ResourceFileUtil.getInstance().isUpdateComplete();
    }

    public void open() {
        CsMainView.open();
    }

    /**
     * Hands PullUtil a task that runs realCheckNewMsg, together with CsConstants.TIME_10_MIN.
     * PullUtil.quit in destroy is the only shown way to stop it.
     */
    public void checkNewMsgForever() {
        PullUtil.getInstance().start("", new TimerTask() {
            @Override
            public void run() {
                realCheckNewMsg();
            }
        }, CsConstants.TIME_10_MIN, true);
    }

    private void realCheckNewMsg() {
        DataHelper.checkNewMsg(new Response.Listener<BaseTO<CheckNewMsgTO>>() {
            @Override
            public void onResponse(BaseTO<CheckNewMsgTO> response) {
                // On failure the earlier checkNewMsgTO is kept, so CsMainView still receives the
                // last known state while the game callback is told false.
                if (!response.isSuccess() || response.getData() == null) {
                    newMsgCallback(false);
                    return;
                }
                checkNewMsgTO = response.getData();
                newMsgCallback(checkNewMsgTO.hasNewMsg());
                if (checkNewMsgTO.hasLeaveMsg()) {
                    getOfflineMsgs();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                newMsgCallback(false);
            }
        });
    }

    /**
     * Offline messages are fetched only while the main view exists; otherwise they wait for a
     * later poll that reports them again.
     */
    private void getOfflineMsgs() {
        if (CsMainView.instance == null) {
            return;
        }
        DataHelper.getLeaveMsg(new Response.Listener<BaseTO<TalkMsgTO.TalkMsgListTO>>() {
                    @Override
                    public void onResponse(BaseTO<TalkMsgTO.TalkMsgListTO> response) {
                        // The view may have closed while the request was on its way.
                        if (response.isSuccess() && response.getData() != null && CsMainView.instance != null) {
                            CsMainView.instance.addOfflineMsgs(response.getData());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

    /**
     * CsMainView always gets the whole checkNewMsgTO, which is null before the first successful
     * check. The game callback gets only the boolean.
     */
    private void newMsgCallback(boolean hasNew) {
        CsMainView.hasNewMsg(checkNewMsgTO);
        if (newMsgCallback != null) {
            newMsgCallback.newMsg(hasNew);
        }
    }

    /**
     * Clears one unread flag locally, with no request, and re-announces the combined state. Before
     * the first successful check it does nothing.
     */
    public void readMsg(int type) {
        if (checkNewMsgTO == null) {
            return;
        }
        if (type == CsConstants.READ_MSG_TYPE_WAITER) {
            checkNewMsgTO.setWaiterHaveNewMsg(0);
        }
        if (type == CsConstants.READ_MSG_TYPE_ORDER) {
            checkNewMsgTO.setOrderHaveNewMsg(0);
        }
        newMsgCallback(checkNewMsgTO.hasNewMsg());
    }

    public CheckNewMsgTO getCheckNewMsgTO() {
        return checkNewMsgTO;
    }

    public void setCloseCallback(CloseCallback callback) {
        this.closeCallback = callback;
    }

    private CloseCallback closeCallback;

    public boolean close(boolean isKeyBack, boolean canClosed) {
        return CsMainView.close(isKeyBack, canClosed);
    }

    public void closeCallback() {
        if (closeCallback != null) {
            closeCallback.onClosed();
        }
    }

    /**
     * The pending login is cancelled first so its response cannot set a token afterwards. Without
     * a token no server logout is sent.
     */
    public void logout() {
        cancelLogin();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        DataHelper.logout(token);
    }

    private void cancelLogin() {
        if (loginRequest != null) {
            loginRequest.cancel();
            loginRequest = null;
        }
    }

    /**
     * RequestManager.cancelAll runs before logout, so the logout request sent afterwards is not
     * cancelled by it. appId, machineId, roleId and gameLanguage are not reset and their getters
     * keep returning the old values.
     */
    public void destroy() {
        RequestManager.cancelAll();
        logout();
        CsMainView.destroy();
        CsClientOperator.clearInstance();
        PullUtil.getInstance().quit();
        dispatchKeyEvent = null;
        initListener = null;
        newMsgCallback = null;
        closeCallback = null;
        CsDbHelper.closeDB();
        gameActivity = null;
        sInstance = null;
    }
}
