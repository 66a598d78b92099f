/*
 * Builds its child views in code: a texture view for the picture, a cover image, a tappable status
 * text, and a bottom bar with play, seek, time, speed, next and full-screen controls. It then
 * creates a PlaybackController with itself. Taps on the bar, touch gestures and the host's public
 * calls are forwarded to viewListener as ViewEventListener events. The package-private methods
 * update the views from playback state. startPending carries a request to start across the opening
 * of a video: showPrepared sends Play once when it is set. boundVideo and duration feed the seek
 * preview and the seek target of a drag.
 */
package com.oblelio.mediaplayer.play;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.mediaplayer.gesture.BaseGestureController;
import com.oblelio.mediaplayer.gesture.TouchGestureDetector;
import com.oblelio.mediaplayer.listener.ControllerListener;
import com.oblelio.mediaplayer.model.BaseVideoInfo;
import com.oblelio.mediaplayer.model.ControlAction;
import com.oblelio.mediaplayer.model.PlayStatus;
import com.oblelio.mediaplayer.player.FullScreenCallback;
import com.oblelio.mediaplayer.player.PlaybackCallback;
import com.oblelio.mediaplayer.player.VideoPathResolver;
import com.oblelio.mediaplayer.player.ViewEventListener;
import com.oblelio.mediaplayer.view.ChangeSizeTextureView;

import java.util.List;
import java.util.Locale;

/**
 * The video player view: picture, cover, status line and controls, driven by its own
 * {@link PlaybackController}.
 */
public class CCVideoView extends FrameLayout {
    /**
     * The speed cycle. speedIndex 0 is 1.0x, and a tap past 2.0x wraps back to it.
     */
    private static final float[] SPEEDS = {1.0f, 1.25f, 1.5f, 2.0f};

    private ChangeSizeTextureView textureView;
    private ImageView coverImageView;
    private TextView statusView;
    private LinearLayout controllerBar;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView timeView;
    private TextView speedView;
    private ImageView nextButton;
    private ImageView fullScreenButton;

    private PlaybackController controller;
    private ViewEventListener viewListener;
    private ControllerListener controllerListener;
    private FullScreenCallback fullScreenCallback;
    private TouchGestureDetector gestureDetector;

    /**
     * Set by bindVideo and setVideoInfo. Its saved position is the base of a drag seek.
     */
    private BaseVideoInfo boundVideo;
    /**
     * Milliseconds, the same unit as positions. Used to scale drag seeks and to show the total
     * time.
     */
    private long duration;
    private boolean startPending;
    /**
     * Starts true because the bar is added visible.
     */
    private boolean controllerShown = true;
    /**
     * While set, the play button asks for a replay instead of play or pause.
     */
    private boolean completed;
    private boolean playing;
    private int speedIndex;
    /**
     * Run once by a tap on the status text, then dropped.
     */
    private Runnable statusAction;

    public CCVideoView(Context context) {
        super(context);
        init(context);
    }

    public CCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CCVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        // Children are stacked in the order they are added, later ones on top: picture, then the
        // cover that hides it until Playing, then the status text, then the bar.
        textureView = new ChangeSizeTextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        coverImageView = new ImageView(context);
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        statusView = new TextView(context);
        statusView.setTextColor(Color.WHITE);
        statusView.setGravity(Gravity.CENTER);
        statusView.setVisibility(GONE);
        statusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable action = statusAction;
                if (action != null) {
                    // The action is cleared before it runs, so a second tap does not repeat it,
                    // while the action may still set a new one through showStatus.
                    statusAction = null;
                    action.run();
                }
            }
        });
        addView(statusView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        controllerBar = new LinearLayout(context);
        controllerBar.setOrientation(LinearLayout.HORIZONTAL);
        controllerBar.setGravity(Gravity.CENTER_VERTICAL);
        // ARGB with alpha 0x80, a half-transparent black.
        controllerBar.setBackgroundColor(0x80000000);
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // completed wins over playing, so a finished video gets a replay rather than play
                // or pause.
                if (completed) {
                    viewListener.onReplay(true);
                } else if (playing) {
                    viewListener.onControlAction(ControlAction.Pause);
                } else {
                    viewListener.onControlAction(ControlAction.Play);
                }
            }
        });
        controllerBar.addView(playButton);
        seekBar = new SeekBar(context);
        // Max 100 makes progress a percentage, matching updateProgress and updateBuffering.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                viewListener.onProgressChanged(bar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                viewListener.onStartTrackingTouch(bar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                viewListener.onStopTrackingTouch(bar.getProgress());
            }
        });
        controllerBar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        controllerBar.addView(timeView);
        speedView = new TextView(context);
        speedView.setTextColor(Color.WHITE);
        speedView.setText(speedText());
        speedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles the speed, for example index 2 (1.5x) → 3 (2.0x) → 0 (1.0x). The toggle
                // reports true for any speed other than 1.0.
                speedIndex = (speedIndex + 1) % SPEEDS.length;
                speedView.setText(speedText());
                viewListener.onSpeedControllerToggle(speedIndex != 0);
                viewListener.onSpeedChanged(SPEEDS[speedIndex]);
            }
        });
        controllerBar.addView(speedView);
        nextButton = new ImageView(context);
        nextButton.setImageResource(android.R.drawable.ic_media_next);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewListener.onPlayNext();
            }
        });
        controllerBar.addView(nextButton);
        fullScreenButton = new ImageView(context);
        fullScreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });
        controllerBar.addView(fullScreenButton);
        addView(controllerBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        controller = new PlaybackController(this);
        textureView.setSurfaceTextureListener(viewListener);
        Activity activity = findActivity(context);
        if (activity != null) {
            // Gestures need an Activity. Without one, gestureDetector stays null and onTouchEvent
            // leaves touches to FrameLayout.
            gestureDetector = new TouchGestureDetector(context, new GestureController(activity));
        }
    }

    private String speedText() {
        // %.2g keeps two significant digits, so 1.5 shows as 1.5X and 1.25 is shortened to two
        // digits.
        return String.format(Locale.US, "%.2gX", SPEEDS[speedIndex]);
    }

    private static Activity findActivity(Context context) {
        // Unwraps base contexts until it finds an Activity. The result is null when the chain ends
        // in a context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Without a fixed height the view takes 16:9 of its width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST and UNSPECIFIED heights are both replaced. For example, width 1080 gives 1080 ×
        // 9 / 16 = 607.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // When a detector exists the event is claimed anyway, so the rest of the gesture keeps
        // coming to this view.
        return super.onTouchEvent(event) || gestureDetector != null;
    }

    // ---- used by the screens ----

    public void setPlayList(List<? extends BaseVideoInfo> videoList, boolean forceRefresh) {
        controller.setPlayList(videoList, forceRefresh);
    }

    public List<BaseVideoInfo> getPlayList() {
        return controller.getPlayList();
    }

    /**
     * Opens a video; a NoPermit video is refused.
     */
    public boolean openVideo(BaseVideoInfo video, boolean autoPlay) {
        // Refusal leaves startPending and completed untouched.
        if (video == null || !video.isAssessPermission()) {
            return false;
        }
        // Kept until showPrepared turns it into a Play action.
        startPending = autoPlay;
        completed = false;
        return controller.openVideo(video, autoPlay);
    }

    /**
     * Opens the video at this index of the play list, if it may be played.
     */
    public boolean selectVideo(int index) {
        // Set before the listener answers, and the listener's result is returned as is.
        startPending = true;
        completed = false;
        return viewListener.onSelectVideo(index);
    }

    public BaseVideoInfo getCurrentVideo() {
        return controller.getCurrentVideo();
    }

    public void setPathResolver(VideoPathResolver pathResolver) {
        controller.setPathResolver(pathResolver);
    }

    public void addRecorderListener(PlaybackCallback callback) {
        controller.addRecorderListener(callback);
    }

    public void play() {
        viewListener.onControlAction(ControlAction.Play);
    }

    public void pause() {
        viewListener.onControlAction(ControlAction.Pause);
    }

    public void seekTo(long position) {
        viewListener.onSeekTo(position);
    }

    public void playNext() {
        // The next video starts once it is prepared.
        startPending = true;
        viewListener.onPlayNext();
    }

    public void onResume() {
        viewListener.onViewResume();
    }

    public void onPause() {
        viewListener.onViewPause();
    }

    public void onStop() {
        viewListener.onViewStop();
    }

    public void onDestroy() {
        // The listener hears about the destruction before the controller is released.
        viewListener.onViewDestroy();
        controller.release();
    }

    public void setControllerListener(ControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    public void setFullScreenCallback(FullScreenCallback fullScreenCallback) {
        this.fullScreenCallback = fullScreenCallback;
    }

    public ImageView getCoverImageView() {
        return coverImageView;
    }

    public void refresh() {
        refreshLayout();
    }

    public void refreshLayout() {
        textureView.updateVideoLayout();
        requestLayout();
    }

    // ---- called by the PlaybackController ----

    void setOnViewChangeListener(ViewEventListener listener) {
        this.viewListener = listener;
    }

    void bindVideo(BaseVideoInfo video) {
        boundVideo = video;
        completed = false;
        // The progress bars are reset and the cover is shown with a loading text. The cover stays
        // until onStatusChanged reports Playing.
        duration = video == null ? 0 : video.getDuration();
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        coverImageView.setVisibility(VISIBLE);
        showStatus("加载中...", null);
    }

    void setVideoInfo(BaseVideoInfo video) {
        boundVideo = video;
        if (video != null) {
            updateProgress(video.getCurrentPosition(), video.getDuration());
        }
    }

    void onStatusChanged(PlayStatus status) {
        // playing decides whether the play button pauses or plays.
        playing = status == PlayStatus.Playing;
        playButton.setImageResource(status == PlayStatus.Playing ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
    }

    void onStatusChanged(PlayStatus status, long position, long total) {
        onStatusChanged(status);
        if (status == PlayStatus.Playing) {
            coverImageView.setVisibility(GONE);
        }
    }

    void showPrepared() {
        hideStatus();
        // The flag is cleared before Play is sent, so a later prepare event does not start
        // playback again.
        if (startPending) {
            startPending = false;
            viewListener.onControlAction(ControlAction.Play);
        }
    }

    void showBufferStart() {
        showStatus("缓冲中...", null);
    }

    void showBufferEnd(long position, boolean playable) {
        // Hides whatever status text is showing, together with its tap action.
        hideStatus();
    }

    void updateBuffering(int percent, int playProgress) {
        // Secondary progress never shows less than the played part. For example, buffered 40 and
        // played 55 show 55.
        seekBar.setSecondaryProgress(Math.max(percent, playProgress));
    }

    void updateProgress(long position, long total) {
        duration = total;
        // For example, position 45000 with total 180000 gives 25 and "00:45/03:00". A total of 0
        // or less shows 0.
        seekBar.setProgress(total <= 0 ? 0 : (int) (position * 100 / total));
        timeView.setText(formatTime(position) + "/" + formatTime(total));
    }

    void showAuditionFinish(BaseVideoInfo video) {
        // Shows the play icon. A tap on the status text calls fullScreenCallback, if one is set.
        onStatusChanged(PlayStatus.Pause);
        showStatus("试听结束，购买后观看完整课程", new Runnable() {
            @Override
            public void run() {
                if (fullScreenCallback != null) {
                    fullScreenCallback.onFullScreen();
                }
            }
        });
    }

    void showCompletion(BaseVideoInfo video, BaseVideoInfo next) {
        // completed is set first, so the play button already means replay.
        completed = true;
        onStatusChanged(PlayStatus.Completed);
        if (controllerListener != null) {
            controllerListener.onControllerVisibilityChanged(true, true);
        }
        // With a next video, playNext sets startPending and sends onPlayNext. Otherwise, a tap on
        // the status text clears completed and replays.
        if (next != null) {
            showStatus("即将播放下一节", null);
            playNext();
        } else {
            showStatus("重新播放", new Runnable() {
                @Override
                public void run() {
                    completed = false;
                    viewListener.onReplay(true);
                }
            });
        }
    }

    void showError(int what, int extra) {
        onStatusChanged(PlayStatus.Error);
        // The what code appears in the text. A tap sets startPending, so the retried video starts
        // as soon as it is prepared.
        showStatus("播放出错(" + what + ")，点击重试", new Runnable() {
            @Override
            public void run() {
                startPending = true;
                viewListener.onRetry();
            }
        });
    }

    void showToast(String message, int duration) {
        // A duration above 3000 gives a long toast; 3000 or less gives a short one.
        Toast.makeText(getContext(), message, duration > 3000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * The text on the player, e.g. an error or the end of a trial; empty when none is shown.
     */
    public CharSequence getStatusText() {
        // A hidden status returns an empty string even if text is still set.
        return statusView.getVisibility() == VISIBLE ? statusView.getText() : "";
    }

    private void showStatus(String text, Runnable action) {
        // A new action replaces any earlier one that was not yet tapped.
        statusAction = action;
        statusView.setText(text);
        statusView.setVisibility(VISIBLE);
    }

    private void hideStatus() {
        statusAction = null;
        statusView.setVisibility(GONE);
    }

    private void toggleFullScreen() {
        // The callback gets the first chance. If it is missing or returns false, the requested
        // orientation is flipped.
        if (fullScreenCallback != null && fullScreenCallback.onFullScreen()) {
            return;
        }
        Activity activity = findActivity(getContext());
        if (activity != null) {
            // Only an exact LANDSCAPE request counts. Any other requested orientation, such as
            // unspecified, turns into landscape.
            boolean landscape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void toggleController() {
        // The listener gets the new visibility together with the completed flag.
        controllerShown = !controllerShown;
        controllerBar.setVisibility(controllerShown ? VISIBLE : GONE);
        if (controllerListener != null) {
            controllerListener.onControllerVisibilityChanged(controllerShown, completed);
        }
    }

    static String formatTime(long millis) {
        // Negative times show as 00:00, and minutes are not capped. For example, 3725000 ms is
        // 3725 s, shown as "62:05".
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Taps show or hide the controls, a double tap plays or pauses, a horizontal drag seeks.
     */
    private class GestureController extends BaseGestureController {
        GestureController(Activity activity) {
            super(activity);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            toggleController();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true marks the down event as handled, so the detector also gets the taps
            // and scrolls that follow.
            return true;
        }

        @Override
        public void onDoubleTapAction() {
            viewListener.onControlAction(ControlAction.DoubleTap);
        }

        @Override
        public void onTouchDown() {
        }

        @Override
        public void onVolumeChanged(int percentVolume) {
            showStatus("音量 " + percentVolume + "%", null);
        }

        @Override
        public void onVolumeEnd() {
            hideStatus();
        }

        @Override
        public void onBrightnessChanged(int percentBrightness) {
            showStatus("亮度 " + percentBrightness + "%", null);
        }

        @Override
        public void onBrightnessEnd() {
            hideStatus();
        }

        @Override
        public void onSeekStart() {
        }

        @Override
        public void onSeekScroll(float seekRatio) {
            // Shows the seek target during the drag; the seek itself happens only in onSeek.
            showStatus(formatTime(seekTarget(seekRatio)) + "/" + formatTime(duration), null);
        }

        @Override
        public void onSeek(float seekRatio) {
            hideStatus();
            viewListener.onSeekTo(seekTarget(seekRatio));
        }

        private long seekTarget(float seekRatio) {
            long position = boundVideo == null ? 0 : boundVideo.getCurrentPosition();
            // The ratio is taken as a share of the duration, added to the saved position and
            // clamped to [0, duration]. For example, position 60000, duration 180000 and ratio
            // 0.25 give 105000; ratio -0.5 gives -30000, clamped to 0.
            long target = position + (long) (seekRatio * duration);
            return Math.max(0, Math.min(duration, target));
        }
    }
}
