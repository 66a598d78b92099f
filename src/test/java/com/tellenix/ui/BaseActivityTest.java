/*
 * Checks, through the about screen, what the screen base does with registered work. Tapping the
 * toolbar's back arrow only finishes the activity. The later pause, stop and destroy unsubscribe
 * the composite subscription and cancel each registered Cancelable.
 */
package com.tellenix.ui;

import android.app.Application;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sytatia.escode.R;
import com.tellenix.callback.Cancelable;
import com.tellenix.ui.activity.AboutActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import rx.Subscription;
import rx.subscriptions.Subscriptions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The screen base through the about screen: its back arrow finishes it through the base's
 * activity field, and leaving the screen ends the subscriptions and loads it registered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    @Test
    public void backArrowFinishesAndDestroyEndsRegisteredWork() {
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity activity = controller.get();

        // An empty subscription is enough, since only its unsubscribed state is checked.
        Subscription subscription = Subscriptions.empty();
        activity.getCompositeSubscription().add(subscription);
        // A one-element array lets the anonymous Cancelable record its cancel call in a local the
        // test can read.
        final boolean[] cancelled = {false};
        activity.getCancelableList().add(new Cancelable() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }

            @Override
            public boolean isCancelled() {
                return cancelled[0];
            }
        });

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ArrayList<View> back = new ArrayList<>();
        // The back arrow carries no text, so it is found by its content description.
        toolbar.findViewsWithText(back, "返回", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        back.get(0).performClick();
        assertTrue(activity.isFinishing());
        // Finishing alone must not end the work; only destroy does.
        assertFalse(subscription.isUnsubscribed());

        controller.pause().stop().destroy();
        assertTrue(subscription.isUnsubscribed());
        assertTrue(cancelled[0]);
    }
}
