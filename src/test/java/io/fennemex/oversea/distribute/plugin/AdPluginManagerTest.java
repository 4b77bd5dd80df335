package io.fennemex.oversea.distribute.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.MobileAds;

import io.fennemex.oversea.distribute.AdCallback;
import io.fennemex.oversea.distribute.AdParams;
import io.fennemex.oversea.distribute.FennemexSdk;
import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.InitCallback;
import io.fennemex.oversea.distribute.LoginCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lua.FennemexActivity;
import org.cocos2dx.lua.FennemexSDKHelperTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.AdRoutes;
import standin.DistributeBackend;

@RunWith(RobolectricTestRunner.class)
public class AdPluginManagerTest {

    private final FennemexSdk sdk = FennemexSdk.getInstance();
    private final List<String> lines = new ArrayList<>();
    private ActivityController<FennemexActivity> controller;
    private FennemexActivity activity;
    /**
     * Id of the guest logged in by setUp; awaitEvents uses it to pick out this test's backend
     * events.
     */
    private String userId;

    /** The game's side: init, a guest login, and every ad result as one line. */
    @Before
    public void setUp() throws Exception {
        DistributeBackend.start();
        controller = FennemexSDKHelperTest.startApp();
        activity = controller.get();
        sdk.setInitCallback(new InitCallback() {
            public void onInitSuccess() { lines.add("init"); }
            public void onInitFailure(int code, String msg) { lines.add("initFailure " + code); }
        });
        sdk.setLoginCallback(new LoginCallback() {
            public void onLoginSuccess(FennemexUser user) { userId = user.getUserId(); lines.add("login"); }
            public void onLoginFailure(int code, String msg) { lines.add("loginFailure " + code); }
            public void onLoginCancel() { }
        });
        sdk.setAdCallback(new AdCallback() {
            // A load line reads "load code msg unit fxOrderId", so an empty msg leaves two spaces
            // after the code, which is what load's prefix expects.
            public void onAdLoadResult(int code, String msg, String adUnitId, String fxOrderId) {
                lines.add("load " + code + " " + msg + " " + adUnitId + " " + fxOrderId);
            }

            public void onAdShowCompleted(int code, String msg, String adUnitId, String cpOrderId) {
                lines.add("show " + code + " " + msg + " " + adUnitId + " " + cpOrderId);
            }
        });
        sdk.init(activity);
        await(1);
        sdk.login(activity, 0);
        assertEquals("login", await(2));
    }

    /** Runs the main looper until the condition holds. */
    private void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls for ten seconds; the assertion message prints every line so far, which shows what
        // did arrive when a result is missing.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; got " + lines, System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    /** Waits until there are n lines; returns the last. */
    private String await(int n) throws InterruptedException {
        waitUntil(() -> lines.size() >= n);
        return lines.get(n - 1);
    }

    /** Loads the unit; returns the uuid (fxOrderId) of a successful load. */
    private String load(String unit) throws InterruptedException {
        int n = lines.size() + 1;
        sdk.loadAd(activity, unit);
        String line = await(n);
        assertTrue(line, line.startsWith("load 200  " + unit + " "));
        // Everything after the prefix is the fxOrderId: for "load 200  reward_gold u-1" this
        // returns "u-1".
        return line.substring(("load 200  " + unit + " ").length());
    }

    private String show(String unit, String fxOrderId, String cpOrderId) throws InterruptedException {
        AdParams params = new AdParams();
        params.setAdUnitId(unit);
        params.setFxOrderId(fxOrderId);
        params.setCpOrderId(cpOrderId);
        int n = lines.size() + 1;
        sdk.showAd(activity, params);
        return await(n);
    }

    /** Waits until the backend has each of these events of this user for the unit. */
    private void awaitEvents(String unit, String... names) throws InterruptedException {
        waitUntil(() -> {
            Set<String> got = new HashSet<>();
            for (Map<String, String> event : DistributeBackend.events()) {
                // Events are matched by a substring of their JSON params, so the unit must appear
                // exactly as "ad_unit_id":"unit" with no spaces.
                if (userId.equals(event.get("user_id")) && event.get("params").contains("\"ad_unit_id\":\"" + unit + "\"")) {
                    got.add(event.get("event"));
                }
            }
            // Only presence counts, so extra or repeated events are ignored.
            return got.containsAll(List.of(names));
        });
    }

    @Test
    public void rewardedShowWithAnUnknownFxOrderIdIsIllegal() throws Exception {
        load("reward_gold");
        // A rewarded unit answers an unknown fxOrderId with code 0, while an interstitial unit
        // answers it with 455 (see interstitialAdLoadsAndShows).
        assertEquals("show 0 illegal fxOrderId reward_gold cp-2", show("reward_gold", "no-such-order", "cp-2"));
    }

    @Test
    public void rewardedAdSkippedGivesNoReward() throws Exception {
        String uuid = load("reward_gold");
        // The next show ends with the user skipping, so no reward is granted and the backend order
        // of this uuid is expected to record status 3.
        MobileAds.userActsOnNextShowForTest(MobileAds.SKIP);
        assertEquals("show 0 close without rewarded reward_gold cp-3", show("reward_gold", uuid, "cp-3"));
        waitUntil(() -> AdRoutes.order(uuid).statuses.contains(3));
        awaitEvents("reward_gold", "dg_ad_reward_abort");
    }

    @Test
    public void interstitialAdLoadsAndShows() throws Exception {
        String uuid = load("inter_stage");
        assertEquals("show 200  inter_stage cp-4", show("inter_stage", uuid, "cp-4"));
        // The same unknown-order check on an interstitial unit answers 455, with the unit and the
        // cpOrderId echoed back.
        assertEquals("show 455 illegal fxOrderId inter_stage cp-5", show("inter_stage", "no-such-order", "cp-5"));
    }

    @Test
    public void bannerWithoutUiConfigIsNotLoaded() throws Exception {
        sdk.loadAd(activity, "banner_lobby");
        String line = await(3);
        assertTrue(line, line.startsWith("load 455 adUiConfig or container not set banner_lobby "));
    }

    @Test
    public void adEventsReachTheBackend() throws Exception {
        String uuid = load("inter_stage");
        MobileAds.userActsOnNextShowForTest(MobileAds.CLICK);
        show("inter_stage", uuid, "cp-6");
        // Because of the CLICK action on the show, the click event is expected along with request,
        // loaded and show, and the order record of the uuid must hold show and click as well.
        awaitEvents("inter_stage", "dg_ad_request", "dg_ad_loaded", "dg_ad_show", "dg_ad_click");
        waitUntil(() -> AdRoutes.order(uuid).events.containsAll(List.of("dg_ad_show", "dg_ad_click")));
        String rewarded = load("reward_gold");
        show("reward_gold", rewarded, "cp-7");
        awaitEvents("reward_gold", "dg_ad_request", "dg_ad_loaded", "dg_ad_show", "dg_ad_reward_completed");
    }

    @Test
    public void unknownUnitsAreNotLoaded() throws Exception {
        sdk.loadAd(activity, "no_such_unit");
        // An unknown unit echoes its id as adUnitId and leaves fxOrderId empty, hence the trailing
        // space.
        assertEquals("load 404 unknown ad unit no_such_unit no_such_unit ", await(3));
        sdk.loadAd(activity, "reward_retired");
        String line = await(4);
        // This unit is known but fails to load, and is answered with code 0 and message 3.
        assertTrue(line, line.startsWith("load 0 3 reward_retired "));
    }

    @Test
    public void rewardedAdsEndWithTheGameActivity() throws Exception {
        String uuid = load("reward_gold");
        // Ending the activity ends the loaded rewarded ad, so its uuid is no longer a legal
        // fxOrderId.
        controller.pause().stop().destroy();
        assertEquals("show 0 illegal fxOrderId reward_gold cp-8", show("reward_gold", uuid, "cp-8"));
    }
}
