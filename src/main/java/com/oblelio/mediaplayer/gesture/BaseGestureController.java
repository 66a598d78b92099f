/*
 * Turns one-finger drags into media gestures: a mostly horizontal first move seeks, a vertical
 * move on the right half changes the music stream volume, and a vertical move on the left half
 * changes window brightness. onScroll picks the gesture type once per drag, then on every move
 * derives a fraction from the distance since touch-down and hands it to the seek callbacks or to
 * adjustVolume and adjustBrightness. endGesture reports the finished gesture and resets the type,
 * the scrolled flag and the seek ratio, so it must run between drags.
 */
package com.oblelio.mediaplayer.gesture;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.oblelio.mediaplayer.util.DisplayUtils;

/**
 * 显示说明: 手势控制统一处理类
 */

public abstract class BaseGestureController extends GestureDetector.SimpleOnGestureListener implements GestureCallback {
    /**
     * 单前手势
     */
    private GestureType gestureType = GestureType.None;

    public enum GestureType {
        /**
         * 静默状态
         */
        None,
        /**
         * 调节音量
         */
        ChangeVolume,
        /**
         * 调节亮度
         */
        ChangeBrightness,
        /**
         * 快进
         */
        SeekProgress;

        public boolean isNone() {
            return equals(None);
        }

    }

    private Activity activity;
    /**
     * 是否不规划手势行为
     */
    private boolean pendingFlag;
    /**
     * 是否处理手势
     */
    private boolean enabled = true;

    /**
     * 规划手势行为的阈值
     */
    private final int touchSlop;
    /**
     * Rebuilt from the display metrics on every onScroll call, so a rotation during a drag is
     * picked up.
     */
    private int[] screenSize;

    /**
     * 开始滑动触发为false
     */
    private boolean scrolled;

    private AudioManager audioManager;
    /**
     * 系统的最大音量
     */
    private int maxVolume;
    /**
     * Stays -1 until the first move of a volume drag captures the current level.
     */
    private int startVolume = -1;
    /**
     * 屏幕开始亮度
     */
    private float startBrightness = -1f;

    public static final int DEFAULT_LIMIT = 40;
    /**
     * 快进的比例
     */
    private float seekRatio;

    public BaseGestureController(Activity activity) {
        this.activity = activity;
        audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * 调节音量
     */
    private void adjustVolume(float percent) {
        // The start level is read only on the first move, so each later percent applies to the
        // drag's starting volume instead of adding up. Example: maxVolume 15, start 5, percent 0.2
        // gives 3 + 5 = 8, reported as 53.
        if (!scrolled) {
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        float increaseVolume = maxVolume * percent;
        // Clamped to 0..maxVolume, so dragging far past either end just holds the limit.
        int volume = Math.max(0, Math.round(increaseVolume + startVolume));
        volume = Math.min(maxVolume, volume);
        int percentVolume = Math.round(100.0F * volume / maxVolume);
        onVolumeChanged(percentVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public abstract void onVolumeChanged(int percentVolume);

    /**
     * 调节屏幕亮度
     */
    private void adjustBrightness(float percent) {
        if (!scrolled) {
            startBrightness = activity.getWindow().getAttributes().screenBrightness;
            // A window brightness of zero or below (a negative value means it follows the system
            // setting) starts the drag from half brightness.
            if (startBrightness <= 0.00f)
                startBrightness = 0.50f;
            // Only values between 0 and 0.01 reach this raise.
            if (startBrightness < 0.01f)
                startBrightness = 0.01f;
        }
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();

        float increaseBrightness = percent;
        // The fraction is added directly, so a drag of 35% of the screen height moves brightness
        // across the whole range; start 0.5 plus 0.2 gives 0.7, reported as 70.
        float brightness = startBrightness + increaseBrightness;
        if (brightness > 1.0f) brightness = 1.0f;

        if (brightness < 0.01f) brightness = 0.01f;
        layoutParams.screenBrightness = brightness;
        onBrightnessChanged(Math.round(100.0f * brightness));
        activity.getWindow().setAttributes(layoutParams);
    }

    public abstract void onBrightnessChanged(int percentBrightness);


    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void endGesture() {
        // With no gesture chosen (None) nothing is reported, only the reset below.
        switch (gestureType) {
            case ChangeVolume:
                onVolumeEnd();
                break;
            case SeekProgress:
                // The seek is committed once, with the ratio from the last move.
                onSeek(seekRatio);
                break;
            case ChangeBrightness:
                onBrightnessEnd();
                break;
        }
        gestureType = GestureType.None;
        scrolled = false;
        seekRatio = 0;
    }


    public abstract void onVolumeEnd();


    public abstract void onBrightnessEnd();


    @Override
    public void cancelGesture() {
        // A cancel reports like a normal end, so a cancelled seek still calls onSeek.
        endGesture();
    }


    @Override
    public boolean onDoubleTap(MotionEvent e) {
        onDoubleTapAction();
        return true;
    }

    public abstract void onDoubleTapAction();

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!enabled) {
            return false;
        }
        DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(activity);
        screenSize = new int[]{metrics.widthPixels, metrics.heightPixels};
        float startX = e1.getRawX();
        float startY = e1.getRawY();
        float endX = e2.getRawX();
        float endY = e2.getRawY();
        int width = screenSize[0];
        int height = screenSize[1];
        // Moves inside the touch slop on both axes are ignored and leave scrolled false.
        boolean withinTouchSlop = Math.abs(endX - startX) < touchSlop && Math.abs(endY - startY) < touchSlop;
        if (withinTouchSlop) {
            return false;
        }
        // Decided once per drag from the latest move's own deltas, not the total distance.
        if (gestureType.isNone()) {
            //只判断一次，
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                gestureType = GestureType.SeekProgress;
                onSeekStart();
            } else if (startX > width * 0.5) {
                gestureType = GestureType.ChangeVolume;
            } else {
                gestureType = GestureType.ChangeBrightness;
            }
        }
        // Upward drags give positive values, and 35% of the screen height counts as 1.0; on a 2000
        // px screen, 350 px up gives 350 / 700 = 0.5.
        float percent = (startY - endY) / (height * 0.35f);
        switch (gestureType) {
            case ChangeVolume:
                adjustVolume(percent);
                break;
            case SeekProgress:
                // Signed fraction of the screen width from touch-down; 270 px right on 1080 px
                // gives 0.25.
                seekRatio = (endX - startX) / width;
                onSeekScroll(seekRatio);
                break;
            case ChangeBrightness:
                adjustBrightness(percent);
                break;
        }
        // Set after the first handled move so the adjust methods keep their captured start level.
        scrolled = true;
        return super.onScroll(e1, e2, distanceX, distanceY);
    }


    /**
     * 监听seek  开始
     */
    public abstract void onSeekStart();


    /**
     * 监听seek 滑动过程
     */
    public abstract void onSeekScroll(float seekRatio);

    /**
     * 监听seek 结束
     */
    public abstract void onSeek(float seekRatio);


}
