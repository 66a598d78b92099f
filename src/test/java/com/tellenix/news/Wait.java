package com.tellenix.news;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper until a condition holds: the screens load on background threads (AsyncTask,
 * Retrofit, ThreadUtils) and post their results back to it.
 */
final class Wait {
    private Wait() {
    }

    /**
     * Polls for up to 15 seconds and idles the main looper before each check, so that posted
     * results are delivered first. An exception from the condition fails the test with its
     * description.
     */
    static void until(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // Gives the background threads time to run between polls.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out: " + what);
    }

    /**
     * Until the ImageView shows a loaded picture: Picasso hands a loaded picture over a batch
     * delay (200 ms) later, so the paused clock is moved on while waiting.
     */
    static void untilPicture(String what, final ImageView imageView) {
        until(what, new Callable<Boolean>() {
            public Boolean call() {
                // Each poll moves the paused clock on by 50 ms, so the 200 ms batch delay passes
                // within four polls.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return imageView.getDrawable() instanceof BitmapDrawable;
            }
        });
    }
}
