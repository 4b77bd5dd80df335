/*
 * Runs each job the game's Lua asks of FennemexSDKHelper in an app started by startApp, which
 * resets the helper's statics and waits for init to answer. A test makes its call on the GL thread
 * through lua. waitUntil then keeps the main looper and the GL thread moving while it gathers the
 * helper's Lua calls as lines such as "lua 21 {json}" or "lua FennemexSDKCallBackListener {json}",
 * and await takes the first line with a given prefix. Backend effects are checked by polling
 * DistributeBackend.events and AdRoutes, and tearDown lets pending answers land before ending
 * customer service.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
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
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import io.fennemex.oversea.customer.CsSdk;
import io.fennemex.oversea.customer.CsSdkHelper;
import io.fennemex.oversea.customer.SupportedLanguage;
import io.fennemex.oversea.customer.util.Util;
import io.fennemex.oversea.customer.widget.CsMainView;
import io.fennemex.oversea.distribute.FennemexSdk;
import io.fennemex.oversea.distribute.data.FennemexConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.AdRoutes;
import standin.DistributeBackend;
import standin.StandIns;

/**
 * Every job from the game's Lua call into FennemexSDKHelper, with the app started as on a device
 * (FennemexActivity creates the bridge, which inits the SDK), against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class FennemexSDKHelperTest {

    /**
     * Prefix of every line the helper sends to the Lua listener function; what follows it is the
     * listener's JSON.
     */
    private static final String LISTENER = "lua FennemexSDKCallBackListener ";
    private FennemexActivity activity;
    /**
     * Lua calls collected so far; await removes each line it returns and leaves the rest for later
     * awaits.
     */
    private final List<String> lines = new ArrayList<>();

    /**
     * The app's start as a new process has it: the bridge's static state as first loaded, then
     * FennemexActivity, until the SDK init it starts has answered (the bridge logs it).
     */
    public static ActivityController<FennemexActivity> startApp() throws Exception {
        StandIns.startAll();
        // Sets every static of the helper except Tag back to the default a fresh class load gives
        // it: 0 for int, false for boolean and null otherwise. A static of any other primitive
        // type would therefore make Field.set throw.
        for (Field field : FennemexSDKHelper.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !field.getName().equals("Tag")) {
                field.setAccessible(true);
                Class<?> type = field.getType();
                field.set(null, type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null);
            }
        }
        // Cleared so that the first log under the helper's tag is this start's init answer, which
        // the loop below and the init tests rely on.
        ShadowLog.clear();
        // setup drives the activity to its resumed state.
        ActivityController<FennemexActivity> controller = Robolectric.buildActivity(FennemexActivity.class).setup();
        long end = System.currentTimeMillis() + 10000;
        // The helper logs the init outcome, success or failure, under its tag, so polling that log
        // for up to ten seconds tells the start that init has answered.
        while (ShadowLog.getLogsForTag("FennemexSDKHelper").isEmpty()) {
            assertTrue("no init answer", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        // Lets the GL thread finish what the start queued, then takes its Lua calls, so that tests
        // collect only calls made after the start.
        Cocos2dxHelper.waitForGLThread();
        Cocos2dxLuaJavaBridge.takeCalls();
        return controller;
    }

    @Before
    public void setUp() throws Exception {
        activity = startApp().get();
    }

    @After
    public void tearDown() throws Exception {
        // Brings the backend back up for the next test, in case this test set it down.
        DistributeBackend.setDown(false);
        for (int i = 0; i < 30; i++) { // the answers still on their way come before the end
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Ends the customer-service SDK's session so that the next test starts its own.
        CsSdk.destroy();
    }

    /** Makes the game's call on the GL thread, as the Lua bridge does, running the main looper meanwhile. */
    private void lua(Runnable call) throws Exception {
        // Wrapping the call in a FutureTask lets the test wait for it; get then rethrows anything
        // the call threw, wrapped in an ExecutionException.
        FutureTask<Void> task = new FutureTask<>(call, null);
        Cocos2dxHelper.runOnGLThread(task);
        // The main looper keeps running while the GL thread works, so anything the call posts to
        // the main thread can run while the test waits.
        while (!task.isDone()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        task.get();
    }

    /** Runs the main looper and the GL thread until the condition holds. */
    private void waitUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; Lua got " + lines, System.currentTimeMillis() < end);
            // idleFor advances the main looper's clock by 20 ms and runs what falls due, so
            // delayed posts fire as well, not only those already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Cocos2dxHelper.waitForGLThread();
            // Each round moves the Lua calls recorded since the last round into lines.
            lines.addAll(Cocos2dxLuaJavaBridge.takeCalls());
            Thread.sleep(5);
        }
    }

    /** Waits for Lua's next line that starts with the prefix; returns the rest of it. */
    private String await(String prefix) throws Exception {
        waitUntil(() -> lines.stream().anyMatch(line -> line.startsWith(prefix)));
        // Takes the first match, so if one handle has two lines the earlier is returned. Lines
        // with other prefixes stay, which lets a test await the handle answer and the listener
        // answer in either order.
        String line = lines.stream().filter(l -> l.startsWith(prefix)).findFirst().get();
        lines.remove(line);
        return line.substring(prefix.length());
    }

    /** login(type); returns the listener's JSON. */
    private JSONObject login(int type) throws Exception {
        lua(() -> FennemexSDKHelper.login(type));
        // Reads the listener's JSON, such as loginCallback or switchCallback with its code, userId
        // and token.
        return new JSONObject(await(LISTENER));
    }

    private String submitRole(String roleId, int serverId) throws Exception {
        // roleId becomes pid, and the fixed gid g-1 goes along with it; the user-center test later
        // finds g-1 as the account id. The answer is taken from the listener line, not from handle
        // 5.
        String json = "{\"diamond\":20,\"name\":\"hero\",\"pid\":\"" + roleId + "\",\"gid\":\"g-1\",\"level\":\"3\","
                + "\"vipLevel\":\"0\",\"roleCreateTime\":\"1700000000\",\"levelUpTime\":\"1700000100\",\"serverId\":" + serverId + "}";
        lua(() -> FennemexSDKHelper.submitRoleInfo(json, 5));
        return await(LISTENER);
    }

    /** A guest login and its role; returns the user id. */
    private String loginWithRole() throws Exception {
        String userId = login(0).getString("userId");
        // The role id is "r-" plus the user id, so it belongs to the guest that just logged in.
        assertEquals("{\"code\":0,\"listener\":\"submitRoleCallback\"}", submitRole("r-" + userId, 7));
        return userId;
    }

    private Set<String> eventsOf(String userId, String field) {
        Set<String> got = new HashSet<>();
        for (Map<String, String> event : DistributeBackend.events()) {
            if (userId.equals(event.get("user_id"))) {
                got.add(event.get(field));
            }
        }
        return got;
    }

    @Test
    public void initIsLoggedAndTheAdvertisingIdReplacesMinusOne() throws Exception {
        // Index 0 is this start's first helper log, because startApp clears the log.
        assertEquals("onInitSuccess", ShadowLog.getLogsForTag("FennemexSDKHelper").get(0).msg);
        String id = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        // The helper reports -1 until the advertising id lookup has answered, and then the id that
        // AdvertisingIdClient gives.
        waitUntil(() -> !FennemexSDKHelper.getGoogleAdvertiseId().equals("-1"));
        assertEquals(id, FennemexSDKHelper.getGoogleAdvertiseId());
    }

    @Test
    public void initFailureIsLogged() throws Exception {
        DistributeBackend.setDown(true);
        // A second start with the backend down; startApp cleared the log, so its first entry is
        // this init's error.
        startApp();
        assertEquals("errorCode = 196 , msg = Network error, please try again",
                ShadowLog.getLogsForTag("FennemexSDKHelper").get(0).msg);
    }

    @Test
    public void loginSwitchAndLogout() throws Exception {
        JSONObject guest = login(0);
        assertEquals("loginCallback", guest.getString("listener"));
        assertEquals(0, guest.getInt("code"));
        assertEquals(guest.getString("userId"), FennemexSDKHelper.getUid());
        assertEquals(guest.getString("token"), FennemexSDKHelper.getToken());

        // A second login while already logged in is answered as a switch, with a different user
        // id.
        JSONObject other = login(1);
        assertEquals("switchCallback", other.getString("listener"));
        assertNotEquals(guest.getString("userId"), other.getString("userId"));

        lua(FennemexSDKHelper::logout);
        assertEquals("{\"listener\":\"logoutCallback\",\"code\":0}", await(LISTENER));
        // Logout empties the helper's uid and token strings.
        assertEquals("", FennemexSDKHelper.getUid());
        assertEquals("", FennemexSDKHelper.getToken());
    }

    @Test
    public void refusedSignInGivesMinusTwo() throws Exception {
        // A refused login type maps to code -2. Here errorCode is a JSON string, while the bind
        // answers carry it as a number.
        assertEquals("{\"listener\":\"loginCallback\",\"code\":-2,\"msg\":\"login type 9 is not available\",\"errorCode\":\"347\"}",
                login(9).toString());
        assertEquals("", FennemexSDKHelper.getUid());
    }

    @Test
    public void bindAndUnbindAPlatform() throws Exception {
        lua(() -> FennemexSDKHelper.bindAccount(1, 11));
        // Before login the bind fails on handle 11, and again on the listener as bindCallback.
        assertEquals("{\"code\":-2,\"errorCode\":199,\"platform\":1,\"msg\":\"Please log in first\"}", await("lua 11 "));
        assertTrue(await(LISTENER).startsWith("{\"listener\":\"bindCallback\",\"code\":-2,"));
        login(0);
        lua(() -> FennemexSDKHelper.bindAccount(1, 12));
        assertEquals("{\"code\":0,\"platform\":1}", await("lua 12 "));
        assertEquals("{\"listener\":\"bindCallback\",\"code\":0,\"platform\":1}", await(LISTENER));
        // After the bind, getBindInfos holds platform 1; after the unbind it is an empty object.
        assertEquals("{\"platform\":1}", FennemexSDKHelper.getBindInfos());

        lua(() -> FennemexSDKHelper.bindAccount(1, 13));
        // Binding the same platform again fails with errorCode 343; only the handle line is
        // checked.
        assertTrue(await("lua 13 ").startsWith("{\"code\":-2,\"errorCode\":343,\"platform\":1,"));

        lua(() -> FennemexSDKHelper.unBindAccount(1, 14));
        assertEquals("{\"code\":0,\"platform\":1}", await("lua 14 "));
        assertEquals("{}", FennemexSDKHelper.getBindInfos());
    }

    @Test
    public void submitRoleAndARoleOfAnotherAccount() throws Exception {
        // After a normal role, the expected message says r-900 belongs to another account, and it
        // comes back with code -2 and errorCode 349.
        loginWithRole();
        assertEquals("{\"code\":-2,\"errorCode\":349,\"listener\":\"submitRoleCallback\",\"msg\":\"role r-900 belongs to another account\"}",
                submitRole("r-900", 1));
    }

    @Test
    public void payIsUnpaidUntilBillingPays() throws Exception {
        String userId = loginWithRole();
        String order = "{\"orderid\":\"cp-1\",\"productId\":\"gem_2\",\"notifyUrl\":\"\",\"extension\":\"x\"}";
        lua(() -> FennemexSDKHelper.pay(order, 21));
        // While billing has not paid, the gem_2 pay is answered on handle 21 with code 1.
        assertEquals("{\"listener\":\"payCallback\",\"code\":1}", await("lua 21 "));
        // a later result for the same pay (a restored purchase) reaches the listener, not the released handle
        lua(() -> FennemexSdk.getInstance().getPayCallback().onPayResult(200, "", null));
        // An SDK result of 200 reaches Lua as code 0; the listener line is matched on its start
        // only.
        await(LISTENER + "{\"listener\":\"payCallback\",\"code\":0");
        // There is no second line for handle 21: the handle answered once and was released.
        assertTrue(lines.toString(), lines.stream().noneMatch(line -> line.startsWith("lua 21 ")));

        Thread.sleep(510); // past the SDK's double-click guard
        // Makes the next billing purchase succeed, so handle 22 is answered with code 0 and the
        // backend receives the purchase start and complete events.
        BillingClient.payNextPurchaseForTest();
        lua(() -> FennemexSDKHelper.pay(order, 22));
        assertEquals("{\"listener\":\"payCallback\",\"code\":0,\"msg\":\"\"}", await("lua 22 "));
        waitUntil(() -> eventsOf(userId, "event").containsAll(Set.of("dg_purchase_start", "dg_purchase_complete")));
        lua(() -> FennemexSDKHelper.pay("{\"orderid\":\"cp-2\"}", 23));
        // An order with no productId is answered on handle 23 with code 3.
        assertEquals("{\"code\":3}", await("lua 23 "));
    }

    @Test
    public void productDetailsOrAnError() throws Exception {
        login(0);
        lua(() -> FennemexSDKHelper.getProductDetails("[\"gem_1\"]", 31));
        // Product details keep the SDK's 200 as their code, unlike pay, and list every field of
        // each product.
        assertEquals("{\"details\":[{\"productId\":\"gem_1\",\"platformId\":1,\"platformProductId\":\"fx.gem.1\",\"productType\":1,"
                + "\"title\":\"60 Gems\",\"description\":\"A pouch of 60 gems\",\"currencyCode\":\"USD\",\"price\":\"$0.99\","
                + "\"priceAmountMicro\":990000,\"subscriptionPeriod\":\"\",\"freeTrialPeriod\":\"\"}],\"code\":200,\"msg\":\"\"}",
                await("lua 31 "));
        lua(() -> FennemexSDKHelper.getProductDetails("[\"nope\"]", 32));
        // An unknown product id is answered with code -1.
        assertTrue(await("lua 32 ").startsWith("{\"code\":-1,"));
    }

    @Test
    public void rewardedAdLoadsAndShows() throws Exception {
        login(0);
        lua(() -> FennemexSDKHelper.loadAd("reward_gold", 41));
        JSONObject load = new JSONObject(await("lua 41 "));
        assertEquals("adLoadCallback", load.getString("listener"));
        assertEquals(200, load.getInt("code"));
        String uuid = load.getString("fxOrderId");
        // The load result goes both to handle 41 and to the listener; both are parsed again before
        // they are compared.
        assertEquals(load.toString(), new JSONObject(await(LISTENER)).toString());

        // The show JSON carries the fxOrderId from the load, which ties the show to that loaded
        // ad.
        String show = "{\"adUnitId\":\"reward_gold\",\"fxOrderId\":\"" + uuid + "\",\"notifyUrl\":\"\",\"cpOrderId\":\"cp-1\",\"ext\":\"\"}";
        lua(() -> FennemexSDKHelper.showAd(show, 42));
        assertEquals("{\"listener\":\"adShowCallback\",\"code\":200,\"msg\":\"\",\"adUnitId\":\"reward_gold\",\"cpOrderId\":\"cp-1\"}",
                await("lua 42 "));
        // The backend's order for this uuid must record status 1 after the show.
        waitUntil(() -> AdRoutes.order(uuid).statuses.contains(1));
    }

    @Test
    public void eventsReachTheBackend() throws Exception {
        String userId = login(0).getString("userId");
        lua(() -> {
            FennemexSDKHelper.logTutorialCompleteEvent("t");
            FennemexSDKHelper.logShareEvent("s");
            FennemexSDKHelper.logInviteEvent("i");
            FennemexSDKHelper.logBonusReceivedEvent("b");
            // A custom event takes its params as a JSON object string.
            FennemexSDKHelper.logCustomEvent("boss_killed", "{\"boss\":\"dragon\",\"turns\":7}");
        });
        // Each log call sends its argument as dg_content, and the custom event's number 7 arrives
        // in params as the string "7".
        Set<String> expected = Set.of("dg_tutorial_complete {\"dg_content\":\"t\"}", "dg_share {\"dg_content\":\"s\"}",
                "dg_invite {\"dg_content\":\"i\"}", "dg_bonus_received {\"dg_content\":\"b\"}", "boss_killed {\"boss\":\"dragon\",\"turns\":\"7\"}");
        waitUntil(() -> {
            Set<String> got = new HashSet<>();
            for (Map<String, String> event : DistributeBackend.events()) {
                if (userId.equals(event.get("user_id"))) {
                    got.add(event.get("event") + " " + event.get("params"));
                }
            }
            return got.containsAll(expected);
        });
    }

    @Test
    public void userCenterOpensOnlyAfterTheRole() throws Exception {
        login(0);
        lua(FennemexSDKHelper::showUserCenter);
        ShadowLooper.idleMainLooper();
        // With a login but no role, showUserCenter shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        String userId = loginWithRole();
        lua(FennemexSDKHelper::showUserCenter);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's content view holds the WebView as its first child.
        WebView webView = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Uri page = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        // The page's query carries gid g-1 as the account id, the role id from loginWithRole and
        // server 7 from submitRole.
        assertEquals("g-1", page.getQueryParameter("KEY_ACCOUNT_ID"));
        assertEquals("r-" + userId, page.getQueryParameter("KEY_ROLE_ID"));
        assertEquals("7", page.getQueryParameter("KEY_SERVER_ID"));
    }

    @Test
    public void backWithAnExitDialogAsksAndCancelToasts() throws Exception {
        lua(FennemexSDKHelper::gamePressBack);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling shows a toast and makes no Lua call: none is collected in lines and none is
        // still pending in the bridge.
        assertEquals("取消退出", ShadowToast.getTextOfLatestToast());
        assertTrue(lines.isEmpty() && Cocos2dxLuaJavaBridge.takeCalls().isEmpty());
    }

    @Test
    public void backWithoutAnExitDialogCallsTheGame() throws Exception {
        // the settings' "distribute" section without an exit dialog
        Field exitDialog = FennemexConfig.class.getDeclaredField("exitDialog");
        exitDialog.setAccessible(true);
        // Changes the config object the SDK already holds, so gamePressBack calls
        // G_ExitGameCallBack with "0" at once.
        exitDialog.setBoolean(FennemexSdk.getInstance().getConfig(), false);
        lua(FennemexSDKHelper::gamePressBack);
        assertEquals("0", await("lua G_ExitGameCallBack "));
    }

    /** uploadPicture with the action type; the picker is answered with a 200 x 100 red PNG. */
    private JSONObject uploadPicture(String actionType, int handle) throws Exception {
        // The image is written to the app cache and handed back as a file Uri, the way a gallery
        // picker would answer.
        File file = new File(activity.getCacheDir(), "avatar.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Requests a 64 x 48 result with crop radius 12 for server 7 and role r-1.
        lua(() -> FennemexSDKHelper.uploadPicture("{\"serverId\":\"7\",\"roleId\":\"r-1\",\"actionType\":\"" + actionType
                + "\",\"width\":\"64\",\"height\":\"48\",\"cropRadius\":\"12\",\"ext\":\"avatar\"}", handle));
        ShadowLooper.idleMainLooper();
        // uploadPicture starts a picker for a result; the test takes that intent and answers it
        // with RESULT_OK and the file.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return new JSONObject(await("lua " + handle + " "));
    }

    @Test
    public void uploadPictureGivesItsUrlOrAnError() throws Exception {
        login(0);
        JSONObject result = uploadPicture("1", 51);
        assertEquals(200, result.getInt("code"));
        assertEquals("avatar.png", result.getString("originName"));
        // The returned name is the picked file's name, and the URL names the uploaded picture by
        // its picId.
        assertTrue(result.getString("picUrl").endsWith("/" + result.getString("picId") + ".png"));
        Bitmap uploaded;
        // Downloads the uploaded picture from picUrl to check what the helper sent.
        try (InputStream in = new URL(result.getString("picUrl")).openStream()) {
            uploaded = BitmapFactory.decodeStream(in);
        }
        // The 200 x 100 source comes back at the requested 64 x 48, red at its centre (32, 24) and
        // fully transparent at the corner (0, 0).
        assertEquals(64, uploaded.getWidth());
        assertEquals(48, uploaded.getHeight());
        assertEquals(Color.RED, uploaded.getPixel(32, 24));
        assertEquals(0, Color.alpha(uploaded.getPixel(0, 0)));

        // Action type 9 still opens the picker and is then refused with code -1.
        assertEquals("{\"code\":-1,\"msg\":\"unknown action type 9\"}", uploadPicture("9", 52).toString());
        // A JSON without the size and action fields is answered with code -1, and no picker is
        // answered here.
        lua(() -> FennemexSDKHelper.uploadPicture("{\"serverId\":\"7\"}", 53));
        assertTrue(await("lua 53 ").startsWith("{\"code\":-1,"));
    }

    @Test
    public void gameLanguageReachesBothSdks() throws Exception {
        String userId = login(0).getString("userId");
        initCustomerService("{\"serverId\":\"1\",\"serverName\":\"Server 1\",\"machineId\":\"machine-1\",\"language\":\"en\"}");
        lua(() -> FennemexSDKHelper.setGameLanguage("th"));
        ShadowLooper.idleMainLooper();
        // setGameLanguage also sets the customer-service SDK's language, and later backend events
        // carry it as lang.
        assertEquals(SupportedLanguage.getByName("th"), CsSdkHelper.getGameLanguage());
        lua(() -> FennemexSDKHelper.logShareEvent("s"));
        waitUntil(() -> eventsOf(userId, "lang").contains("th"));
    }

    private void initCustomerService(String json) throws Exception {
        // init ignores a second call within half a second of the (per-test) clock
        Field lastClick = Util.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Zeroing lastClickTime lets this init through even right after a previous one.
        lastClick.setLong(null, 0);
        Field ready = FennemexSDKHelper.class.getDeclaredField("cssdkinit");
        ready.setAccessible(true);
        lua(() -> FennemexSDKHelper.initCustomerService(json));
        ShadowLooper.idleMainLooper(); // the init it posted (which ends the last session) has run
        waitUntil(() -> {
            try {
                // Ready when the helper's cssdkinit flag is set and the customer-service resources
                // have loaded.
                return ready.getBoolean(null) && CsSdk.isResourceInit();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void customerServiceOpensIsReplacedAndClosesByBack() throws Exception {
        initCustomerService("{\"serverId\":\"1\",\"serverName\":\"Server 1\",\"machineId\":\"machine-1\",\"language\":\"en\"}");
        lua(FennemexSDKHelper::showCustomerService);
        waitUntil(() -> CsMainView.instance != null && !CsMainView.isClosed());

        initCustomerService("{\"serverId\":\"2\",\"serverName\":\"Server 2\",\"machineId\":\"machine-1\",\"accountId\":\"acc-2\","
                + "\"roleId\":\"role-2\",\"roleName\":\"hero\",\"roleLevel\":\"3\",\"vipLevel\":\"1\"}");
        // The new init closes the open customer-service view, leaving no instance, and takes the
        // new account id.
        assertNull(CsMainView.instance);
        assertEquals("acc-2", CsSdkHelper.get().getRoleInfo().get(CsSdk.KEY_ACCOUNT_ID));
        lua(FennemexSDKHelper::showCustomerService);
        waitUntil(() -> CsMainView.instance != null && !CsMainView.isClosed());

        // A full back press, down then up, is what closes the view.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitUntil(CsMainView::isClosed);
    }
}
