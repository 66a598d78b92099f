package com.tellenix.ui.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.sytatia.escode.R;
import com.tellenix.callback.Cancelable;
import com.tellenix.task.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens. It reads the start intent through handleIntent / parseIntent (and a
 * new one through handleNewIntent), and owns the subscriptions and cancelable loads of the screen:
 * all of them are ended in onDestroy.
 */
public class BaseActivity extends BaseThemeActivity {

    /**
     * activity, mActivity and context all point to this same instance, set in onCreate.
     */
    protected BaseActivity activity;
    protected BaseActivity mActivity;
    protected Context context;

    private CompositeSubscription compositeSubscription;

    private final List<Cancelable> cancelableList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mActivity = this;
        context = this;
        ActivityHelper.onCreate(this);
        // This runs from the base onCreate, before a subclass calls setContentView, so parseIntent
        // must not touch views.
        handleIntent(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityHelper.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityHelper.onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, a later getIntent() would still return the old start intent.
        setIntent(intent);
        handleNewIntent(intent);
    }

    /**
     * Called from onCreate with the start intent, before the subclass's own onCreate code.
     */
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            parseIntent(intent);
        }
    }

    /**
     * Called when the activity is brought back with a new intent (singleTop / singleTask).
     */
    protected void handleNewIntent(Intent intent) {
        if (intent != null) {
            parseIntent(intent);
        }
    }

    /**
     * Reads the extras of a non-null intent; both the start intent and a new intent come here.
     */
    protected void parseIntent(Intent intent) {
    }

    /**
     * Subscriptions added here are unsubscribed in onDestroy.
     */
    public CompositeSubscription getCompositeSubscription() {
        // Created on first use. onDestroy skips it if it was never created.
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        return compositeSubscription;
    }

    /**
     * Loads added here are cancelled in onDestroy.
     */
    public List<Cancelable> getCancelableList() {
        return cancelableList;
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Slide-in from the right, played right after starting another screen. */
    public void playEnterAnimation() {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_no);
    }

    /** Slide-out to the right, played right after finish(). */
    public void playExitAnimation() {
        overridePendingTransition(R.anim.push_no, R.anim.push_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (compositeSubscription != null) {
            // After unsubscribe a CompositeSubscription also unsubscribes anything added to it
            // later.
            compositeSubscription.unsubscribe();
        }
        for (Cancelable cancelable : cancelableList) {
            // Loads that are already cancelled are skipped. The list is then cleared, so no load
            // is cancelled twice.
            if (!cancelable.isCancelled()) {
                cancelable.cancel();
            }
        }
        cancelableList.clear();
    }
}
