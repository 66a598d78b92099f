package com.tellenix.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Countdown text: shows the remaining time (mm:ss), once a second, and tells the listener each
 * tick and when the time is up.
 */
public class Anticlockwise extends TextView {

    private static final long TICK = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private long remainMillis;

    private OnTimeRunningListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // down to the whole second before, which the text shows from now on
            remainMillis = Math.max(0, (remainMillis - 1) / TICK * TICK);
            showRemain();
            if (listener != null) {
                listener.onTimeRunning(remainMillis);
            }
            if (remainMillis == 0) {
                if (listener != null) {
                    listener.onTimeUp();
                }
            } else {
                handler.postDelayed(this, TICK);
            }
        }
    };

    public Anticlockwise(Context context) {
        super(context);
    }

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRemainMillis(long remainMillis) {
        this.remainMillis = remainMillis;
        showRemain();
    }

    public void setOnTimeAntiRunningListener(OnTimeRunningListener listener) {
        this.listener = listener;
    }

    /** Ticks when the second shown is over, then each second: every tick is a whole second. */
    public void start() {
        handler.removeCallbacks(tick);
        long rest = remainMillis % TICK;
        handler.postDelayed(tick, rest == 0 ? TICK : rest);
    }

    /** Stops counting; start() goes on from the remaining time. */
    public void pause() {
        handler.removeCallbacks(tick);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    private void showRemain() {
        long seconds = remainMillis / 1000;
        setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    public interface OnTimeRunningListener {
        void onTimeRunning(long millisecond);

        void onTimeUp();
    }
}
