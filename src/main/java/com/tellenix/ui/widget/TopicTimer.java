package com.tellenix.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Count-up timer text of the topic screen: shows the time spent (mm:ss, h:mm:ss past an hour),
 * once a second, and tells the listener the new time each tick. The paused flag is kept for the
 * screen (it pauses the timer on losing focus and resumes only a timer it paused).
 */
public class TopicTimer extends TextView {

    /**
     * One tick is one second of counted time, and each tick adds exactly this much.
     */
    private static final long TICK = 1000;

    /**
     * Bound to the main looper so the tick runs on the UI thread, where setText is allowed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private long recordingTime;

    private boolean paused;

    private OnTimerRunningListener listener;

    /**
     * The time is advanced by a fixed step, not read from a clock, so the total is the number of
     * ticks delivered. The runnable reposts itself and runs until removeCallbacks.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            recordingTime += TICK;
            showTime();
            if (listener != null) {
                listener.onTimeChanged(recordingTime);
            }
            handler.postDelayed(this, TICK);
        }
    };

    public TopicTimer(Context context) {
        super(context);
    }

    public TopicTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Updates the display at once. It neither starts nor stops ticking.
     */
    public void setRecordingTime(long recordingTime) {
        this.recordingTime = recordingTime;
        showTime();
    }

    public void setTimerRunningListener(OnTimerRunningListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Removes any pending tick first, so calling start twice cannot make the timer count
        // double. The first tick comes one second after start.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK);
    }

    public void pause() {
        handler.removeCallbacks(tick);
    }

    /**
     * Like pause, this only removes the tick and keeps the time. Neither method changes the paused
     * flag.
     */
    public void stop() {
        handler.removeCallbacks(tick);
    }

    /** Back to zero; a running timer keeps running from there. */
    public void reset() {
        setRecordingTime(0);
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    private void showTime() {
        long seconds = recordingTime / 1000;
        // Example: 3725000 ms is 3725 s, shown as "1:02:05". 125000 ms is shown as "02:05".
        // Locale.US keeps the digits ASCII.
        if (seconds >= 3600) {
            setText(String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        } else {
            setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        }
    }

    public interface OnTimerRunningListener {
        void onTimeChanged(long nowTime);
    }
}
