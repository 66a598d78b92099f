/*
 * Checks the debug screen's draggable picture. Single-pointer touch events are dispatched straight
 * to the view, and the test compares its x and rotation after each move.
 */
package com.tellenix.ui.view;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sytatia.escode.R;
import com.tellenix.testapp.DebugActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The debug screen's sliding picture follows a drag from where it went down.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugSlideImageTest {

    /**
     * Down and event time are the same, y is fixed at 10 and meta state 0; recycling hands the
     * event back to its pool.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void movesThatStayAtOnePointLeaveThePictureWhereTheFirstPutIt() {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        View picture = debug.findViewById(R.id.iv_tips);
        // A positive width shows setup() has laid the screen out, so x and the touch coordinates
        // mean something.
        assertTrue(picture.getWidth() > 0);
        float startX = picture.getX();
        touch(picture, MotionEvent.ACTION_DOWN, 20);
        // A move from 20 to 16 is a 4 px drag to the left, so the picture's x must fall.
        touch(picture, MotionEvent.ACTION_MOVE, 16);
        float x = picture.getX();
        float rotation = picture.getRotation();
        assertTrue(x < startX);
        // Two more moves at the same point must leave both rotation and x as they were after the
        // first move.
        touch(picture, MotionEvent.ACTION_MOVE, 16);
        touch(picture, MotionEvent.ACTION_MOVE, 16);
        assertEquals(rotation, picture.getRotation(), 0.01f);
        assertEquals(x, picture.getX(), 0.01f);
    }
}
