/*
 * Checks the two timers used by the topic screen, running them on the paused main-looper clock so
 * that each second can be stepped exactly. The count-up timer starts from a recorded time, reports
 * each second, holds while paused and resumes from where it stopped. The countdown shows its
 * remaining time before it starts, reports each tick, holds while paused, and after ticking down
 * to zero reports the time-up once.
 */
package com.tellenix.ui;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.sytatia.escode.R;
import com.tellenix.ui.activity.AboutActivity;
import com.tellenix.ui.view.Anticlockwise;
import com.tellenix.ui.widget.TopicTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * The topic screen's timers: the count-up TopicTimer reports the time spent each second, and the
 * daily-training countdown reports each tick and the time-up once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimersTest {

    /**
     * Moves the paused main-looper clock on by n seconds, running every task that falls due.
     */
    private static void seconds(int n) {
        ShadowLooper.idleMainLooper(n, TimeUnit.SECONDS);
    }

    @Test
    public void topicTimerCountsUpFromRecordedTimeUntilPaused() {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TopicTimer timer = new TopicTimer(activity);
        final List<Long> times = new ArrayList<>();
        timer.setTimerRunningListener(new TopicTimer.OnTimerRunningListener() {
            @Override
            public void onTimeChanged(long nowTime) {
                times.add(nowTime);
            }
        });
        // Starting from 59000 ms, one tick gives 60000 ms, shown as 01:00.
        timer.setRecordingTime(59000);
        timer.start();
        seconds(1);
        assertEquals("01:00", timer.getText().toString());
        timer.pause();
        seconds(3);
        // Only one report was made: the three paused seconds added none.
        assertEquals("[60000]", times.toString());
        timer.start();
        seconds(1);
        // On restart the count resumes at 60000 rather than at the recorded start, so one more
        // second reads 01:01.
        assertEquals("01:01", timer.getText().toString());
        timer.reset();
        assertEquals("00:00", timer.getText().toString());
    }

    @Test
    public void countdownTicksToTimeUpOnce() {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Anticlockwise countdown = (Anticlockwise) View.inflate(activity, R.layout.antitimer_topic, null);
        final List<String> events = new ArrayList<>();
        countdown.setOnTimeAntiRunningListener(new Anticlockwise.OnTimeRunningListener() {
            @Override
            public void onTimeRunning(long millisecond) {
                events.add("" + millisecond);
            }

            @Override
            public void onTimeUp() {
                events.add("up");
            }
        });
        countdown.setRemainMillis(62000);
        // Setting the time shows it at once: 62000 ms is 1 min 2 s.
        assertEquals("01:02", countdown.getText().toString());
        countdown.start();
        seconds(1);
        countdown.pause();
        seconds(5);
        // One tick took 62000 to 61000, and the paused five seconds left it there.
        assertEquals("01:01", countdown.getText().toString());

        countdown.setRemainMillis(2000);
        countdown.start();
        // Five seconds run past zero, proving that the time-up event is not repeated: the events
        // are the 1000 and 0 ticks and one time-up.
        seconds(5);
        assertEquals("[61000, 1000, 0, up]", events.toString());
        assertEquals("00:00", countdown.getText().toString());
    }
}
