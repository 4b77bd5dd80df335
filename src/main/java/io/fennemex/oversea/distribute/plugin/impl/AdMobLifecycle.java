/*
 * Registers an application-wide lifecycle listener that ignores every activity except the game
 * activity it was made for. That activity's resume, pause and destroy are forwarded to
 * AdMobImpl.INSTANCE when one exists. On destroy the listener unregisters itself, so one follower
 * lives per game activity.
 */
package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Hands the game activity's pause, resume and destroy to the latest AdMobImpl, for its rewarded ads.
 */
public class AdMobLifecycle implements Application.ActivityLifecycleCallbacks {
    private final Activity gameActivity;

    private AdMobLifecycle(Activity gameActivity) {
        this.gameActivity = gameActivity;
    }

    public static void follow(Activity gameActivity) {
        gameActivity.getApplication().registerActivityLifecycleCallbacks(new AdMobLifecycle(gameActivity));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Checks INSTANCE on every event, so an AdMobImpl created after follow still gets the
        // calls.
        if (activity == gameActivity && AdMobImpl.INSTANCE != null) {
            AdMobImpl.INSTANCE.onActivityResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == gameActivity && AdMobImpl.INSTANCE != null) {
            AdMobImpl.INSTANCE.onActivityPause(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == gameActivity && AdMobImpl.INSTANCE != null) {
            AdMobImpl.INSTANCE.onActivityDestroy(activity);
        }
        // Unregisters even when no AdMobImpl exists, so the listener is dropped together with its
        // activity.
        if (activity == gameActivity) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
