package io.fennemex.oversea.distribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import io.fennemex.oversea.adj.PromoteAdjService;
import io.fennemex.oversea.distribute.plugin.UserPluginManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lua.FennemexActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.DistributeBackend;

@RunWith(RobolectricTestRunner.class)
public class FennemexSdkTest {

    private final FennemexSdk sdk = FennemexSdk.getInstance();
    private final Recorder recorder = new Recorder();
    private FennemexActivity activity;

    /** The game's side: every callback it gets, one line each. */
    static class Recorder implements InitCallback, LoginCallback, LogoutCallback, BindCallback, UnbindCallback,
            SubmitRoleCallback, ExitCallback, UploadPictureCallback, AdvertiseIdCallback {
        final List<String> lines = new ArrayList<>();
        FennemexUser user;
        UploadPictureResult picture;

        private void add(String line) {
            lines.add(line);
        }

        public void onInitSuccess() { add("init"); }
        public void onInitFailure(int code, String msg) { add("initFailure " + code + " " + msg); }
        public void onLoginSuccess(FennemexUser u) { user = u; add("login " + u.getUserId()); }
        public void onLoginFailure(int code, String msg) { add("loginFailure " + code + " " + msg); }
        public void onLoginCancel() { add("loginCancel"); }
        public void onLogoutSuccess() { add("logout"); }
        public void onLogoutFailure(int code, String msg) { add("logoutFailure " + code); }
        public void onLogoutCancel() { add("logoutCancel"); }
        public void onBindSuccess(int platform, FennemexUser u) { user = u; add("bind " + platform); }
        public void onBindFailure(int platform, int code, String msg) { add("bindFailure " + platform + " " + code); }
        public void onBindCancel(int platform) { add("bindCancel"); }
        public void onUnbindSuccess(int platform, FennemexUser u) { user = u; add("unbind " + platform); }
        public void onUnbindFailure(int platform, int code, String msg) { add("unbindFailure " + platform + " " + code); }
        public void onUnbindCancel(int platform) { add("unbindCancel"); }
        public void onSubmitSuccess() { add("submit"); }
        public void onSubmitFailure(int code, String msg) { add("submitFailure " + code + " " + msg); }
        public void onExitSuccess() { add("exit"); }
        public void onExitFailure(int code, String msg) { add("exitFailure"); }
        public void onExitCancel() { add("exitCancel"); }
        public void onUploadResult(int code, String msg, UploadPictureResult result) { picture = result; add("upload " + code + " " + msg); }
        public void onGotAdvertiseId(String id) { add("adId " + id); }
    }

    @Before
    public void setUp() throws Exception {
        DistributeBackend.start();
        activity = Robolectric.buildActivity(FennemexActivity.class).setup().get();
        sdk.setInitCallback(recorder);
        sdk.setLoginCallback(recorder);
        sdk.setLogoutCallback(recorder);
        sdk.setBindCallback(recorder);
        sdk.setUnbindCallback(recorder);
        sdk.setSubmitRoleCallback(recorder);
        sdk.setExitCallback(recorder);
    }

    @After
    public void tearDown() {
        DistributeBackend.setDown(false);
    }

    /** Runs the main looper until the game has received n callback lines; returns the last. */
    private String await(int n) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (recorder.lines.size() < n) {
            assertTrue("timed out; got " + recorder.lines, System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        return recorder.lines.get(n - 1);
    }

    /** Init, then a guest login; returns the guest's user id. */
    private String initAndLogin() throws InterruptedException {
        sdk.init(activity);
        assertEquals("init", await(1));
        sdk.login(activity, 0);
        return await(2).substring("login ".length());
    }

    @Test
    public void initSucceedsAgainstTheBackend() throws Exception {
        sdk.init(activity);
        assertEquals("init", await(1));
    }

    @Test
    public void initFailsWhenTheBackendIsDown() throws Exception {
        DistributeBackend.setDown(true);
        sdk.init(activity);
        assertEquals("initFailure 196 Network error, please try again", await(1));
    }

    @Test
    public void loginSwitchAndLogout() throws Exception {
        String guest = initAndLogin();
        assertEquals(guest, UserPluginManager.getInstance().getUser(activity).getUserId());
        assertFalse(recorder.user.getToken().isEmpty());

        sdk.login(activity, 1);
        String other = await(3).substring("login ".length());
        assertNotEquals(guest, other);
        assertEquals(other, UserPluginManager.getInstance().getUser(activity).getUserId());

        sdk.logout(activity);
        assertEquals("logout", await(4));
        assertNull(UserPluginManager.getInstance().getUser(activity));
    }

    @Test
    public void refusedSignInGivesTheBackendsCode() throws Exception {
        sdk.init(activity);
        await(1);
        sdk.login(activity, 9);
        assertEquals("loginFailure 347 login type 9 is not available", await(2));
        assertNull(UserPluginManager.getInstance().getUser(activity));
    }

    @Test
    public void bindThenUnbindAPlatform() throws Exception {
        initAndLogin();
        sdk.bind(activity, 1);
        assertEquals("bind 1", await(3));
        assertEquals(1, recorder.user.getBindInfos().get(0).getPlatform());
        assertEquals(1, UserPluginManager.getInstance().getUser(activity).getBindInfos().size());

        sdk.bind(activity, 1);
        assertEquals("bindFailure 1 343", await(4));

        sdk.unbind(activity, 1);
        assertEquals("unbind 1", await(5));
        assertTrue(UserPluginManager.getInstance().getUser(activity).getBindInfos().isEmpty());
    }

    @Test
    public void bindWhenLoggedOutFails() throws Exception {
        sdk.init(activity);
        await(1);
        sdk.bind(activity, 2);
        assertEquals("bindFailure 2 199", await(2));
    }

    private RoleInfo role(String serverId, String roleId) {
        RoleInfo role = new RoleInfo();
        role.setServerID(serverId);
        role.setServerName("server_" + serverId);
        role.setRoleID(roleId);
        role.setRoleName("hero");
        role.setRoleLevel("3");
        role.setVip("0");
        role.setMoneyNum(20);
        role.setRoleCreateTime(1700000000L);
        role.setRoleLevelUpTime(1700000100L);
        return role;
    }

    @Test
    public void submitRole() throws Exception {
        String user = initAndLogin();
        sdk.submitRoleInfo(activity, role("7", "r-" + user), 5);
        assertEquals("submit", await(3));
    }

    @Test
    public void roleOfAnotherAccountIsRefused() throws Exception {
        initAndLogin();
        sdk.submitRoleInfo(activity, role("1", "r-900"), 5);
        assertEquals("submitFailure 349 role r-900 belongs to another account", await(3));
    }

    @Test
    public void eventsReachTheBackend() throws Exception {
        String user = initAndLogin();
        String[] names = {"dg_tutorial_complete", "dg_share", "dg_invite", "dg_bonus_received", "boss_killed"};
        for (String name : names) {
            Map<String, String> params = new HashMap<>();
            params.put("dg_content", name + "-content");
            sdk.logEvent(activity, name, params);
        }
        long deadline = System.currentTimeMillis() + 10000;
        List<String> received = new ArrayList<>();
        while (received.size() < names.length && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            received.clear();
            for (Map<String, String> event : DistributeBackend.events()) {
                if (user.equals(event.get("user_id"))) {
                    received.add(event.get("event") + " " + event.get("params"));
                }
            }
        }
        for (String name : names) {
            assertTrue(received.toString(), received.contains(name + " {\"dg_content\":\"" + name + "-content\"}"));
        }
    }

    @Test
    public void userCenterOpensWithAccountRoleAndServer() throws Exception {
        sdk.init(activity);
        await(1);
        assertFalse(sdk.isUseCenterAvailable(activity));
        sdk.login(activity, 0);
        await(2);
        assertTrue(sdk.isUseCenterAvailable(activity));

        Map<String, String> params = new HashMap<>();
        params.put("KEY_ACCOUNT_ID", "g-1");
        params.put("KEY_ROLE_ID", "r-1");
        params.put("KEY_ROLE_NAME", "hero");
        params.put("KEY_SERVER_ID", "7");
        sdk.showUserCenter(activity, params);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView webView = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Uri page = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("/usercenter", page.getPath());
        assertEquals(recorder.user.getToken(), page.getQueryParameter("token"));
        assertEquals("g-1", page.getQueryParameter("KEY_ACCOUNT_ID"));
        assertEquals("r-1", page.getQueryParameter("KEY_ROLE_ID"));
        assertEquals("hero", page.getQueryParameter("KEY_ROLE_NAME"));
        assertEquals("7", page.getQueryParameter("KEY_SERVER_ID"));
    }

    @Test
    public void exitAsksFirst() throws Exception {
        sdk.init(activity);
        await(1);
        assertTrue(sdk.hasExitDialog(activity));
        sdk.exit(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("exitCancel", await(2));
        sdk.exit(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("exit", await(3));
    }

    private UploadPictureParams pictureParams(int actionType) {
        UploadPictureParams params = new UploadPictureParams();
        params.setCropWidth(64);
        params.setCropHeight(48);
        params.setCropRadius(12);
        params.setServerId("7");
        params.setRoleId("r-1");
        params.setExt("avatar");
        params.setActionType(actionType);
        return params;
    }

    /** Starts the upload and answers the picker with a 200 x 100 red PNG named avatar.png. */
    private void pickPicture(UploadPictureParams params) throws Exception {
        File file = new File(activity.getCacheDir(), "avatar.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        sdk.uploadPicture(activity, params, recorder);
        ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals(PromoteAdjService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(activity.getApplication()).getNextStoppedService());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(PromoteAdjService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void uploadPictureCropsAndUploads() throws Exception {
        initAndLogin();
        pickPicture(pictureParams(1));
        assertEquals("upload 200 ", await(3));
        assertEquals("avatar.png", recorder.picture.getOriginName());
        assertTrue(recorder.picture.getPicUrl().endsWith("/" + recorder.picture.getPicId() + ".png"));
        Bitmap uploaded;
        try (InputStream in = new URL(recorder.picture.getPicUrl()).openStream()) {
            uploaded = BitmapFactory.decodeStream(in);
        }
        assertEquals(64, uploaded.getWidth());
        assertEquals(48, uploaded.getHeight());
        assertEquals(Color.RED, uploaded.getPixel(32, 24));
        assertEquals(0, Color.alpha(uploaded.getPixel(0, 0)));
    }

    @Test
    public void refusedUploadGivesTheBackendsCode() throws Exception {
        initAndLogin();
        pickPicture(pictureParams(9));
        assertEquals("upload 401 unknown action type 9", await(3));
    }

    @Test
    public void advertisingIdArrives() throws Exception {
        sdk.getGoogleAdvertiseId(activity, recorder);
        assertEquals("adId " + AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), await(1));
    }

    @Test
    public void gameLanguageGoesWithLaterRequests() throws Exception {
        String user = initAndLogin();
        sdk.setGameLanguage(activity, "th");
        sdk.logEvent(activity, "dg_share", new HashMap<String, String>());
        long deadline = System.currentTimeMillis() + 10000;
        String language = null;
        while (language == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            for (Map<String, String> event : DistributeBackend.events()) {
                if (user.equals(event.get("user_id"))) {
                    language = event.get("lang");
                }
            }
        }
        assertEquals("th", language);
    }
}
