// Stand-in for AdMob's MobileAds of the pre-v20 API (not served), with the members AdMobImpl
// calls, and the ad network's side of every ad: a load answers loaded after a main-looper post, or
// fails with ERROR_CODE_NO_FILL for a unit id not in standin/admob_units.json; a shown ad opens
// and closes after a main-looper post. The user watches a shown ad to its end unless a test's own
// call userActsOnNextShowForTest(CLICK or SKIP) has them click it or skip it (that show only).
// As in the real SDK, getRewardedVideoAdInstance hands out one cached instance, kept in an
// internal singleton; AdMobImpl clears that cache by reflection to get a fresh one per load.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.InputStream;
import java.util.Scanner;

public class MobileAds {

    public static final int WATCH = 0;
    public static final int CLICK = 1;
    public static final int SKIP = 2;
    static final int ERROR_CODE_NO_FILL = 3;
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int nextUserAction = WATCH;

    public static void initialize(Context context) {
        // Nothing to set up: the stand-in serves its units without a connection.
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return Internal.getInstance().getRewardedVideoAdInstance(context);
    }

    /** The test's own call: what the user does while the next shown ad is up. */
    public static synchronized void userActsOnNextShowForTest(int action) {
        nextUserAction = action;
    }

    static synchronized int takeUserAction() {
        int action = nextUserAction;
        nextUserAction = WATCH;
        return action;
    }

    /** Answers a load after a main-looper post: loaded for a known unit id, else failed. */
    static void load(final String adUnitId, final Runnable loaded, final FailedListener failed) {
        final boolean known = adUnitId != null && readUnits().contains("\"" + adUnitId + "\"");
        MAIN.post(() -> {
            if (known) {
                loaded.run();
            } else {
                failed.onFailed(ERROR_CODE_NO_FILL);
            }
        });
    }

    interface FailedListener {
        void onFailed(int errorCode);
    }

    private static String readUnits() {
        InputStream in = MobileAds.class.getResourceAsStream("/standin/admob_units.json");
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /** The SDK's internal singleton that caches the rewarded video ad instance. */
    static class Internal {
        private static final Internal INSTANCE = new Internal();
        private RewardedVideoAd rewardedVideoAd;

        static Internal getInstance() {
            return INSTANCE;
        }

        synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
            context.getApplicationContext(); // a null context fails here, as in the SDK
            if (rewardedVideoAd == null) {
                rewardedVideoAd = new Rewarded();
            }
            return rewardedVideoAd;
        }
    }

    static class Rewarded implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean loaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        /**
         * Ignored here, whereas the SDK sends the user id with its server-side reward callbacks.
         */
        @Override
        public void setUserId(String userId) {
        }

        /**
         * Ignored likewise, whereas the SDK passes the custom data on to those callbacks.
         */
        @Override
        public void setCustomData(String customData) {
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            loaded = false;
            load(adUnitId, () -> {
                if (listener != null) { // not destroyed meanwhile
                    loaded = true;
                    listener.onRewardedVideoAdLoaded();
                }
            }, errorCode -> {
                if (listener != null) {
                    listener.onRewardedVideoAdFailedToLoad(errorCode);
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        /**
         * Plays its callbacks whether or not an ad is loaded, unlike the SDK, which shows nothing
         * until a load succeeds.
         */
        @Override
        public void show() {
            loaded = false;
            final int action = takeUserAction();
            final RewardedVideoAdListener shown = listener;
            MAIN.post(() -> {
                shown.onRewardedVideoAdOpened();
                shown.onRewardedVideoStarted();
                if (action == CLICK) {
                    shown.onRewardedVideoAdLeftApplication();
                }
                if (action != SKIP) {
                    shown.onRewardedVideoCompleted();
                    // This reward item is empty, whereas the SDK's gives the reward's type and
                    // amount.
                    shown.onRewarded(new RewardItem() {
                    });
                }
                shown.onRewardedVideoAdClosed();
            });
        }

        @Override
        public String getMediationAdapterClassName() {
            // Gives this stub's own class name, not the adapter class of the mediation network
            // that served the ad.
            return getClass().getName();
        }

        @Override
        public void pause(Context context) {
        }

        @Override
        public void resume(Context context) {
        }

        @Override
        public void destroy(Context context) {
            loaded = false;
            listener = null;
        }
    }
}
