/*
 * Checks the loading layout through an anonymous subclass whose getData answers from a queue: an
 * empty list first, then a single item. The first load must show the error face with the default
 * no-data text, because getEmptyMessage returns null. A tap on that text loads again, which shows
 * the success view and calls onSuccess exactly once. Loads finish off the main thread, so the
 * checks poll visibility and drain the main looper as they go.
 */
package com.tellenix.ui;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.ui.activity.AboutActivity;
import com.tellenix.ui.view.AbstractLoadingLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The loading layout as the paper-over page builds it: an empty result shows the error face with
 * the no-data text, a tap on it loads again, and data shows the content after onSuccess.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingLayoutTest {

    @Test
    public void emptyThenRetryToSuccess() throws Exception {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        final List<List<String>> results = new ArrayList<>(Arrays.asList(
                Collections.<String>emptyList(), Collections.singletonList("paper")));
        final List<String> calls = new ArrayList<>();
        final View content = new View(activity);
        AbstractLoadingLayout layout = new AbstractLoadingLayout(activity) {
            @Override
            public CharSequence getEmptyMessage() {
                return null;
            }

            @Override
            public View createSuccessView() {
                return content;
            }

            @Override
            public Object getData() {
                // Each load takes the next queued result: the first call gets the empty list, the
                // retry gets the one-item list.
                return results.remove(0);
            }

            @Override
            public void onSuccess() {
                calls.add("success");
            }
        };

        TextView errorText = (TextView) layout.findViewById(R.id.tv_error);
        waitFor(layout, errorText);
        assertEquals("没有数据", errorText.getText().toString());
        assertEquals(View.INVISIBLE, content.getVisibility());
        assertFalse(layout.isSuccess());

        errorText.performClick();
        waitFor(layout, content);
        assertTrue(layout.isSuccess());
        assertEquals("[success]", calls.toString());
        assertFalse(isShown(layout, errorText));
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 seconds, running the main looper each round so
     * posted results get applied. It then asserts one last time.
     */
    private static void waitFor(View layout, View view) throws InterruptedException {
        for (int i = 0; i < 500 && !isShown(layout, view); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(isShown(layout, view));
    }

    /**
     * A view counts as shown only if it and every ancestor below the layout are VISIBLE. The view
     * must sit inside the layout, or the walk up the parents would run out.
     */
    private static boolean isShown(View layout, View view) {
        for (View v = view; v != layout; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }
}
