/*
 * Routes app-wide events to two hook objects that are created once for the whole process. Startup,
 * OkHttpClient building, the login fields and errors go to the AppCallbacks instance through
 * static methods. Activity lifecycle events reach the ActivityCallbacks instance only after init
 * has registered the forwarder with the Application.
 */
package com.tellenix.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.sytatia.everstar.NoOpActivityCallback;
import com.sytatia.everstar.NoOpAppCallback;
import com.tellenix.hook.ActivityCallbacks;
import com.tellenix.hook.AppCallbacks;

import okhttp3.OkHttpClient;

/**
 * 连接应用的启动钩子：{@link AppCallbacks} 的实现 (NoOpAppCallback)
 * 在应用启动、OkHttpClient 创建和登录输入框处被调用；{@link ActivityCallbacks} 的实现
 * (NoOpActivityCallback) 接收每个 Activity 的生命周期。
 */
public class AppInitializer {
    private static final AppCallbacks hook = new NoOpAppCallback();
    private static final ActivityCallbacks activityCallbacks = new NoOpActivityCallback();

    /**
     * Cannot be instantiated; everything goes through the static methods.
     */
    private AppInitializer() {
    }

    /**
     * 应用启动时调用
     */
    public static void init(Application application) {
        hook.init(application);
        // Each init call registers one more forwarder, so calling it twice would deliver every
        // activity event twice.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityCallbacks.onCreate(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCallbacks.onStart(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                activityCallbacks.onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                activityCallbacks.onPause(activity);
            }

            // Stopped and save-state events are dropped; ActivityCallbacks has no method for them.
            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityCallbacks.onDestroy(activity);
            }
        });
    }

    /**
     * 创建 OkHttpClient 时调用
     */
    public static void configure(OkHttpClient.Builder builder) {
        hook.configure(builder);
    }

    /**
     * 登录页的手机号与密码输入框
     */
    public static void bindInputs(EditText mobileView, EditText passwordView) {
        hook.bindInputs(mobileView, passwordView);
    }

    /**
     * Passes a reported exception to the hook together with the context it came from.
     */
    public static void onError(Context context, Exception e) {
        hook.onError(context, e);
    }
}
