/*
 * Builds and sends every customer-service POST request. init must run first: it stores the
 * application context, app id, machine id and language in static fields that params() reads for
 * each request. login then replaces the role info and, when its answer carries data, stores the
 * token that params() adds from then on, until logout or the next login clears it. Each public
 * method lays its own arguments over those shared parameters, resolves the endpoint through
 * UriHelper and hands a GsonRequest or MultipartRequest to RequestManager, passing the TypeToken
 * or class it is given along with the listeners.
 */
package io.fennemex.oversea.customer.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import io.fennemex.oversea.customer.CsSdkHelper;
import io.fennemex.oversea.customer.SupportedLanguage;
import io.fennemex.oversea.customer.data.BaseTO;
import io.fennemex.oversea.customer.data.CheckNewMsgTO;
import io.fennemex.oversea.customer.data.ConnectServerResultTO;
import io.fennemex.oversea.customer.data.EnterUIResultTO;
import io.fennemex.oversea.customer.data.FaqTO;
import io.fennemex.oversea.customer.data.GameOrderTO;
import io.fennemex.oversea.customer.data.LoginResultTO;
import io.fennemex.oversea.customer.data.SearchResultTO;
import io.fennemex.oversea.customer.data.SendFileMsgResultTO;
import io.fennemex.oversea.customer.data.SimpleFaqTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.data.UploadFileResultTO;
import io.fennemex.oversea.customer.data.WorkOrderProgressTO;
import io.fennemex.oversea.customer.data.WorkOrderTypeTO;
import io.fennemex.oversea.customer.request.GsonRequest;
import io.fennemex.oversea.customer.request.MultipartRequest;
import io.fennemex.oversea.customer.request.RequestManager;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The customer-service HTTP requests. Each carries the app id, machine id, role info, language,
 * device id and, after login, the token.
 */
public class DataHelper {

    /**
     * Set once by init and used both to start requests and to read the device id, so every request
     * method needs init to have run first.
     */
    private static Context sContext;
    private static String sAppId;
    private static String sMachineId;
    private static SupportedLanguage sLanguage;
    /**
     * Role fields from the last login, copied into every request; it starts empty, so requests
     * sent before login carry no role fields and getChatOwner falls back to the machine id.
     */
    private static Map<String, String> sRoleInfo = new HashMap<>();
    /**
     * Null until a login answer with data arrives, and null again after logout or at the start of
     * the next login; params() sends it only while it is non-null.
     */
    private static String sToken;

    public static void init(Context context, String appId, String machineId, SupportedLanguage language) {
        // Only the application context is stored, so a static field never holds on to an Activity
        // that passed through init.
        sContext = context.getApplicationContext();
        sAppId = appId;
        sMachineId = machineId;
        sLanguage = language;
    }

    public static SupportedLanguage getLanguage() {
        return sLanguage;
    }

    /**
     * The app, server and role (the machine's without one) whose chat is kept apart, as text.
     */
    public static String[] getChatOwner() {
        // String.valueOf turns a missing value into the text "null" rather than failing: with no
        // login, app id a1 and machine id m1 give {"a1", "null", "m1"}.
        String roleId = sRoleInfo.get(CsSdkHelper.KEY_ROLE_ID);
        return new String[]{String.valueOf(sAppId), String.valueOf(sRoleInfo.get(CsSdkHelper.KEY_SERVER_ID)),
                String.valueOf(roleId != null ? roleId : sMachineId)};
    }

    private static Map<String, String> params() {
        // The role info is copied first, so the fixed keys put below replace any role entry of the
        // same name, and changes to the returned map never reach sRoleInfo.
        Map<String, String> params = new HashMap<>(sRoleInfo);
        params.put("appId", sAppId);
        params.put("machineId", sMachineId);
        // Falls back to "en" when init was given no language.
        params.put("language", sLanguage != null ? sLanguage.getName() : "en");
        params.put("deviceId", DeviceUUIDUtil.getDeviceUUID(sContext));
        if (sToken != null) {
            params.put("token", sToken);
        }
        return params;
    }

    /**
     * Reads keyValues as alternating pairs: a String key at each even position and its value right
     * after it, so the count must be even. Values become text through String.valueOf and a null
     * value becomes the empty string, so params("talkId", 5, "rating", null) adds talkId=5 and
     * rating= (empty). The pairs go in after the shared parameters and replace any shared key of
     * the same name, which is how logout sends its own token.
     */
    private static Map<String, String> params(Object... keyValues) {
        Map<String, String> params = params();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1] == null ? "" : String.valueOf(keyValues[i + 1]));
        }
        return params;
    }

    /**
     * Starts the request at once and also returns it, so a caller may keep it (login passes it
     * on); several callers pass null listeners when they need no answer.
     */
    private static <T> GsonRequest<T> post(String api, Map<String, String> params, Type type,
                                           Response.Listener<T> listener, Response.ErrorListener errorListener) {
        GsonRequest<T> request = new GsonRequest<>(Request.Method.POST, UriHelper.getUrl(api), params, type, listener, errorListener);
        RequestManager.startRequest(sContext, request);
        return request;
    }

    public static GsonRequest<BaseTO<LoginResultTO>> login(Map<String, String> roleInfo,
                                                           final Response.Listener<BaseTO<LoginResultTO>> listener,
                                                           Response.ErrorListener errorListener) {
        // The role info is replaced and the old token dropped before params() runs, so the login
        // request carries the new role and no stale token.
        sRoleInfo = new HashMap<>(roleInfo);
        sToken = null;
        // The anonymous TypeToken subclass keeps the full generic type BaseTO<LoginResultTO> at
        // runtime, which a class literal would lose; calls that need no data type pass
        // BaseTO.class instead.
        return post("login", params(), new TypeToken<BaseTO<LoginResultTO>>() {
        }.getType(), new Response.Listener<BaseTO<LoginResultTO>>() {
            @Override
            public void onResponse(BaseTO<LoginResultTO> response) {
                // The token is stored before the caller's listener runs, so any request that
                // listener sends already carries it; an answer without data leaves the token null.
                if (response != null && response.getData() != null) {
                    sToken = response.getData().getToken();
                }
                listener.onResponse(response);
            }
        }, errorListener);
    }

    public static void logout(String token) {
        // The token to end is passed explicitly and replaces whatever params() added; the local
        // token is cleared as soon as the request is queued, not when it is answered, and neither
        // success nor failure is reported.
        post("logout", params("token", token), BaseTO.class, null, null);
        sToken = null;
    }

    public static void getWorkOrderTypeMode(Response.Listener<BaseTO<WorkOrderTypeTO>> listener, Response.ErrorListener errorListener) {
        post("workOrderTypeMode", params(), new TypeToken<BaseTO<WorkOrderTypeTO>>() {
        }.getType(), listener, errorListener);
    }

    public static void getAllFaqTitle(Response.Listener<BaseTO<SimpleFaqTO.SimpleFaqListTO>> listener, Response.ErrorListener errorListener) {
        post("allFaqTitle", params(), new TypeToken<BaseTO<SimpleFaqTO.SimpleFaqListTO>>() {
        }.getType(), listener, errorListener);
    }

    public static void checkNewMsg(Response.Listener<BaseTO<CheckNewMsgTO>> listener, Response.ErrorListener errorListener) {
        post("checkNewMsg", params(), new TypeToken<BaseTO<CheckNewMsgTO>>() {
        }.getType(), listener, errorListener);
    }

    public static void getLeaveMsg(Response.Listener<BaseTO<TalkMsgTO.TalkMsgListTO>> listener, Response.ErrorListener errorListener) {
        post("leaveMsg", params(), new TypeToken<BaseTO<TalkMsgTO.TalkMsgListTO>>() {
        }.getType(), listener, errorListener);
    }

    public static void enterUI(Response.Listener<BaseTO<EnterUIResultTO>> listener, Response.ErrorListener errorListener) {
        post("enterUI", params(), new TypeToken<BaseTO<EnterUIResultTO>>() {
        }.getType(), listener, errorListener);
    }

    public static void connectServer(Response.Listener<BaseTO<ConnectServerResultTO>> listener, Response.ErrorListener errorListener) {
        post("connectServer", params(), new TypeToken<BaseTO<ConnectServerResultTO>>() {
        }.getType(), listener, errorListener);
    }

    public static void markRead(long msgId, Response.Listener<BaseTO> listener, Response.ErrorListener errorListener) {
        // msgId travels as text, e.g. 42 becomes "42".
        post("markRead", params("msgId", msgId), BaseTO.class, listener, errorListener);
    }

    /**
     * Like closeTalk and logout, this passes no listeners, so the caller learns nothing of the
     * outcome.
     */
    public static void cancelQueue() {
        post("cancelQueue", params(), BaseTO.class, null, null);
    }

    public static void closeTalk(int talkId) {
        post("closeTalk", params("talkId", talkId), BaseTO.class, null, null);
    }

    public static void faqEvaluate(int faqId, String uuid, int status, Response.Listener<BaseTO> listener, Response.ErrorListener errorListener) {
        post("faqEvaluate", params("faqId", faqId, "uuid", uuid, "status", status), BaseTO.class, listener, errorListener);
    }

    public static void evaluateServer(int talkId, Integer rating, Response.Listener<BaseTO> listener) {
        // A null rating is sent as an empty value; no error listener is given, so a failure goes
        // unreported.
        post("evaluateServer", params("talkId", talkId, "rating", rating), BaseTO.class, listener, null);
    }

    public static void search(int faqId, String text, Response.Listener<BaseTO<SearchResultTO>> listener, Response.ErrorListener errorListener) {
        post("search", params("faqId", faqId, "text", text), new TypeToken<BaseTO<SearchResultTO>>() {
        }.getType(), listener, errorListener);
    }

    public static void getFaqDetail(int faqId, Response.Listener<BaseTO<FaqTO.FaqResultTO>> listener, Response.ErrorListener errorListener) {
        post("faqDetail", params("faqId", faqId), new TypeToken<BaseTO<FaqTO.FaqResultTO>>() {
        }.getType(), listener, errorListener);
    }

    /**
     * Shared by the two file calls: the file goes in the multipart part named "file", and the
     * shared parameters plus type, msgKey, width and height go as text fields. Unlike post, it
     * does not return the request.
     */
    private static <T> void upload(String api, File file, int type, String msgKey, int width, int height,
                                   MultipartRequest.UploadProgressListener progressListener, Type resultType,
                                   Response.Listener<T> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = params("type", type, "msgKey", msgKey, "width", width, "height", height);
        RequestManager.startRequest(sContext, new MultipartRequest<T>(UriHelper.getUrl(api), params, "file", file,
                resultType, progressListener, listener, errorListener));
    }

    public static void uploadLocalFile(File file, int type, String msgKey, int width, int height,
                                       MultipartRequest.UploadProgressListener progressListener,
                                       Response.Listener<BaseTO<UploadFileResultTO>> listener, Response.ErrorListener errorListener) {
        upload("uploadFile", file, type, msgKey, width, height, progressListener, new TypeToken<BaseTO<UploadFileResultTO>>() {
        }.getType(), listener, errorListener);
    }

    public static void sendFileMsg(File file, int type, String msgKey, int width, int height,
                                   MultipartRequest.UploadProgressListener progressListener,
                                   Response.Listener<BaseTO<SendFileMsgResultTO>> listener, Response.ErrorListener errorListener) {
        upload("sendFileMsg", file, type, msgKey, width, height, progressListener, new TypeToken<BaseTO<SendFileMsgResultTO>>() {
        }.getType(), listener, errorListener);
    }

    /**
     * Messages saved before the talk had an id, as a JSON array, into that talk.
     */
    public static void uploadLocalMsg(int talkId, String talkMsgsJson, Response.Listener<BaseTO> listener, Response.ErrorListener errorListener) {
        // The JSON array is sent unchanged as one text field.
        post("uploadLocalMsg", params("talkId", talkId, "talkMsgs", talkMsgsJson), BaseTO.class, listener, errorListener);
    }

    public static void translate(String text, Response.Listener<BaseTO<String>> listener, Response.ErrorListener errorListener) {
        post("translate", params("text", text), new TypeToken<BaseTO<String>>() {
        }.getType(), listener, errorListener);
    }

    public static void getGameOrders(Response.Listener<BaseTO<List<GameOrderTO>>> listener, Response.ErrorListener errorListener) {
        post("gameOrders", params(), new TypeToken<BaseTO<List<GameOrderTO>>>() {
        }.getType(), listener, errorListener);
    }

    /**
     * A work order: its type, the talk it comes from (0 for none) and the form's fields by name;
     * the answer carries the new work order's id.
     */
    public static void submitWorkOrder(int talkId, Integer workOrderTypeId, Map<String, String> fields,
                                       Response.Listener<BaseTO<WorkOrderProgressTO>> listener, Response.ErrorListener errorListener) {
        // A null workOrderTypeId is sent as an empty value.
        Map<String, String> params = params("talkId", talkId, "workOrderTypeId", workOrderTypeId);
        // The whole form travels as one JSON text parameter, e.g. a map with server=3 becomes
        // {"server":"3"}.
        params.put("fields", GsonUtil.toJson(fields));
        post("submitWorkOrder", params, new TypeToken<BaseTO<WorkOrderProgressTO>>() {
        }.getType(), listener, errorListener);
    }

    public static void getWorkOrders(Response.Listener<BaseTO<List<WorkOrderProgressTO>>> listener, Response.ErrorListener errorListener) {
        post("workOrders", params(), new TypeToken<BaseTO<List<WorkOrderProgressTO>>>() {
        }.getType(), listener, errorListener);
    }
}
