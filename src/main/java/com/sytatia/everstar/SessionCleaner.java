/*
 * Keeps the application's top Activity in step with the lifecycle. attach registers these
 * callbacks and sets application, and callbacks only arrive after that registration, so the
 * handlers use the field without a check. Each resume makes the resumed Activity the top one, and
 * destroying that same Activity clears it. detach clears both the local copy and the application's
 * value.
 */
package com.sytatia.everstar;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tellenix.global.EverStarApplication;

/**
 * 跟踪当前前台的 Activity (EverStarApplication.setTopActivity)，
 * 并在它销毁时清掉引用，以免持有已销毁的 Activity。
 */
public class SessionCleaner implements Application.ActivityLifecycleCallbacks {
    private EverStarApplication application;
    private Activity topActivity;

    public void attach(EverStarApplication application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void detach(EverStarApplication application) {
        // Unregistering first means no later callback can reach application after it is set to
        // null below.
        application.unregisterActivityLifecycleCallbacks(this);
        application.setTopActivity(null);
        topActivity = null;
        this.application = null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
        application.setTopActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the Activity last resumed is cleared. Destroying an older Activity leaves the
        // current top in place.
        if (activity == topActivity) {
            topActivity = null;
            application.setTopActivity(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
