/*
 * Connects a video view to a player wrapper. View events arrive through viewListener and player
 * callbacks arrive through playerListener, and both read and write one shared PlayQueue holding
 * the current video, status, progress and autoplay flags. Opening a video runs on a new background
 * thread that holds a class-wide lock, while view updates go to a main-looper handler as posted
 * Runnables or as the MSG_PREPARE and MSG_SET_VIDEO_INFO messages. A PlayRecorder is told about
 * progress, completion, errors, retries and video switches along the way.
 */
package com.oblelio.mediaplayer.play;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import com.oblelio.ccvideo.R;
import com.oblelio.mediaplayer.ErrorType;
import com.oblelio.mediaplayer.PlayQueue;
import com.oblelio.mediaplayer.model.BaseVideoInfo;
import com.oblelio.mediaplayer.model.ControlAction;
import com.oblelio.mediaplayer.model.PlayStatus;
import com.oblelio.mediaplayer.model.PlayPermission;
import com.oblelio.mediaplayer.player.PlaybackCallback;
import com.oblelio.mediaplayer.player.PlayerListener;
import com.oblelio.mediaplayer.player.ViewEventListener;
import com.oblelio.mediaplayer.player.VideoPathResolver;
import com.oblelio.mediaplayer.record.PlayRecorder;
import com.oblelio.mediaplayer.util.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PlaybackController {

    /**
     * Runs on the main looper, so OpenVideoTask can send these messages from its background
     * thread. Any exception thrown while updating the view is logged and reported as onError(0,
     * 0), which moves the queue into the Error state.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Sent before player.open, so the view binds the current video and shows Preparing
                // before the slow open work begins.
                case MSG_PREPARE:
                    try {
                        videoView.bindVideo(playQueue.getCurrentVideo());
                        videoView.onStatusChanged(PlayStatus.Preparing);
                    } catch (final Exception e) {
                        DebugLog.logException(null, e);
                        playerListener.onError(0, 0);
                    }
                    break;
                case MSG_SET_VIDEO_INFO:
                    try {
                        // onViewDestroy marks the queue released, so an open that finishes after
                        // the view was torn down does not push video info into it.
                        if (!playQueue.isReleased()) {
                            videoView.setVideoInfo(playQueue.getCurrentVideo());
                        }
                    } catch (final Exception e) {
                        DebugLog.logException(null, e);
                        playerListener.onError(0, 0);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private CCVideoView videoView;
    private Context context;
    private final PlayRecorder playRecorder;
    private PlayQueue playQueue;

    /**
     * True while an OpenVideoTask holds OPEN_LOCK; openVideo refuses new opens while it is set.
     */
    private final AtomicBoolean opening = new AtomicBoolean();
    private PlayerController player;
    /**
     * Time in milliseconds of the last accepted openVideo call; a new open within 800 ms of it is
     * refused.
     */
    private long lastOpenTime;

    /**
     * Both listeners are bound last, because they use the player, queue and view that must already
     * be assigned. The queue starts out not released.
     */
    PlaybackController(CCVideoView videoView) {

        context = videoView.getContext().getApplicationContext();
        this.videoView = videoView;
        playQueue = new PlayQueue();
        playQueue.setReleased(false);
        playRecorder = new PlayRecorder();
        player = new PlayerController(context);
        bindViewListener();
        bindPlayerListener();

    }

    private void postToMain(Runnable runnable) {
        handler.post(runnable);
    }


    /**
     * Needs VISIBLE, shown in the hierarchy, and a non-zero area in both global and local visible
     * rectangles; the same Rect is reused for both checks. A view scrolled fully off screen fails
     * here, so nothing starts.
     */
    private boolean isViewVisible() {
        if (videoView.getVisibility() != View.VISIBLE || !videoView.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        return videoView.getGlobalVisibleRect(rect) && rect.width() * rect.height() > 0
                && videoView.getLocalVisibleRect(rect) && rect.width() * rect.height() > 0;

    }

    /**
     * Does nothing unless the view is visible. A video that had finished or hit its audition limit
     * is reset and always started with playWhenReady true; otherwise the queue's playWhenReady
     * flag decides. The waitingStart flag that openVideo set is cleared here.
     */
    private void startPlaybackIfVisible() {
        if (isViewVisible()) {
            BaseVideoInfo currrentItem = playQueue.getCurrentVideo();
            if (currrentItem != null && player != null && videoView != null) {
                boolean playWhenReady = true;
                if (currrentItem.isHasFinish()) {
                    currrentItem.resetVideoInfo();
                } else if (currrentItem.isHasAuditionFinish()) {
                    currrentItem.resetVideoInfo();
                } else if (!playQueue.isPlayWhenReady()) {
                    playWhenReady = false;
                }
                playQueue.setWaitingStart(false);
                player.start(playWhenReady);
            }
        }
    }

    public static final int MSG_PREPARE = 10001;

    public static final int MSG_SET_VIDEO_INFO = 10002;

    /**
     * Player callbacks update the queue directly on the thread that calls them and post every view
     * change to the main handler.
     */
    PlayerListener playerListener = new PlayerListener() {

        @Override
        public void onCompletion() {
            DebugLog.debug(null, "onCompletion");
            final BaseVideoInfo finishVideo = playQueue.getCurrentVideo();
            if (finishVideo != null) {
                // A completion counts as a real end only when the position is within 15000 ms of
                // the duration. For example, duration 600000 and position 500000 gives 500000 <
                // 585000, so it is reported as a local file or network error depending on
                // isLocalPlay. A zero duration skips the check and counts as finished.
                if (finishVideo.getDuration() != 0 && finishVideo.getCurrentPosition() < finishVideo.getDuration() -
                        1000 * 15) {
                    if (playQueue.getCurrentVideo().isLocalPlay()) {
                        onError(ErrorType.LOCAL_File_ERROR.getCode(), 0);
                    } else {
                        onError(ErrorType.NETWORK_ERROR.getCode(), 0);
                    }
                } else {
                    // Set before posting, so a later startPlaybackIfVisible sees hasFinish and
                    // resets the video before replaying.
                    finishVideo.setHasFinish(true);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            playQueue.setStatus(PlayStatus.Completed);
                            playRecorder.onComplete(finishVideo);
                            videoView.showCompletion(finishVideo, playQueue.getNextVideo());
                            playQueue.setAutoPlay(false);

                        }
                    });

                }
            }

        }

        @Override
        public void onPercentUpdate(int percent) {
            playQueue.setPercent(percent);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            // Stored in PlayQueue's static array, which is shared by every controller.
            // refreshLayout is called on the callback thread and is not posted.
            PlayQueue.videoSize[0] = width;
            PlayQueue.videoSize[1] = height;
            videoView.refreshLayout();
            DebugLog.debug("onVideoSizeChange", "width " + width + "height " + height);

        }

        @Override
        public void onProgress(final long currentPosition, final long totalDuration) {
            // Each tick marks the queue Playing and prepared and records progress, so progress
            // itself also confirms preparation.
            playQueue.setProgress(currentPosition, totalDuration);
            playQueue.setStatus(PlayStatus.Playing);
            playQueue.setPrepared(true);
            playRecorder.record(playQueue.getCurrentVideo());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    videoView.updateProgress(currentPosition, totalDuration);
                    videoView.onStatusChanged(PlayStatus.Playing, currentPosition, totalDuration);
                }
            });
            final BaseVideoInfo video = playQueue.getCurrentVideo();
            // The audition notice is shown once: setHasNoticeAudition is set right away, before
            // the toast is posted.
            if (video.isTime2NoticeAudition(totalDuration, currentPosition)) {
                video.setHasNoticeAudition(true);
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        videoView.showToast(context.getString(R.string.couldAudition, video.getAudition()), 5000);
                    }
                });
            }
            // The audition limit is read as minutes against millisecond positions. For example, an
            // audition of 3 gives 3 * 1000 * 60 = 180000, so any tick past 180000 pauses playback,
            // sets AuditionFinish and flags the video so the next start resets it.
            if (video.getVideoPlayRole() == PlayPermission.Audition && currentPosition > video.getAudition() * 1000L *
                    60L) {
                player.pause(playQueue.getStatus());
                playQueue.setAutoPlay(false);
                playQueue.setStatus(PlayStatus.AuditionFinish);
                video.setHasAuditionFinish(true);
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        videoView.showAuditionFinish(playQueue.getCurrentVideo());
                    }
                });
            }
        }

        @Override
        public void onPrepared(PlayerController player) {
            // Previous status is set to Prepared as well, so it starts from a known value for each
            // new video.
            playQueue.setStatus(PlayStatus.Prepared).setPreviousStatus(PlayStatus.Prepared);
            playQueue.setPrepared(true);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    videoView.onStatusChanged(PlayStatus.Prepared);
                    videoView.showPrepared();
                }
            });
        }

        @Override
        public void onBufferEnd(PlayerController player, final long bufferingPosition) {
            playQueue.setStatus(PlayStatus.BufferEnd);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Playability is read when the Runnable runs on the main thread, not when the
                    // buffer ended, so a pause in between is seen.
                    boolean isPlayable = playQueue.isPlayable();
                    videoView.showBufferEnd(bufferingPosition, isPlayable);
                    if (isPlayable) {
                        startPlaybackIfVisible();
                        videoView.refreshLayout();
                    }
                }
            });

        }

        @Override
        public void onBufferStart() {
            playQueue.setStatus(PlayStatus.BufferStart);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    videoView.showBufferStart();
                }
            });
        }

        @Override
        public void onBufferingUpdate(final int percent) {
            playQueue.setStatus(PlayStatus.Buffering);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DebugLog.debug(null, "onBufferingUpdate:" + percent);
                    videoView.updateBuffering(percent, playQueue.getPlayProgress());
                }

            });

        }

        @Override
        public boolean onError(final int what, final int extra) {
            DebugLog.error("onError", "what " + what + " extra " + extra);
            // Autoplay and prepared are cleared, so seeks and control actions, which need
            // prepared, are ignored until a reopen.
            playQueue.setStatus(PlayStatus.Error);
            playQueue.setAutoPlay(false);
            playQueue.setPrepared(false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The recorder reads the current video at post time, which may differ if
                    // another video was opened in between.
                    playRecorder.recordError(playQueue.getCurrentVideo(), what, extra);
                    videoView.showError(what, extra);
                }
            });
            return false;
        }

    };

    ViewEventListener viewListener = new ViewEventListener() {
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            player.releaseSurface(surfaceTexture);
            return false;
        }

        @Override
        public void onViewResume() {
            // Runs 800 ms later. The layout is refreshed even when playback is not restarted.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (playQueue.isPlayable()) {
                        startPlaybackIfVisible();
                    }
                    videoView.refreshLayout();
                }
            }, 800);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            DebugLog.debug("onSurfaceTextureAvailable", " width: " + width + " height: " + height);
            player.setSurface(surfaceTexture, width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }

        @Override
        public void onViewDestroy() {
            // Released is set before the handler is cleared, so a MSG_SET_VIDEO_INFO that arrives
            // late is still skipped. removeCallbacksAndMessages(null) drops every pending post and
            // message on this handler.
            playQueue.setAutoPlay(false);
            playQueue.setReleased(true);
            player.stop(playQueue.isPrepared(), audioFocusListener);
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onRetry() {
            // The same video is reopened with autoplay on. setAutoPlay(true) runs even when
            // openVideo refuses because of its 800 ms throttle.
            BaseVideoInfo finishVideo = playQueue.getCurrentVideo();
            if (finishVideo != null) {
                finishVideo.resetVideoInfo();
                playRecorder.record(finishVideo);
                openVideo(finishVideo, true);
                playQueue.setAutoPlay(true);
            }
        }

        @Override
        public void onStopTrackingTouch(int progress) {
            // Seeks are ignored until the queue is prepared. Status goes Seeked, then Seeking once
            // seekTo is issued.
            if (playQueue.isPrepared()) {
                DebugLog.debug("onStopTrackingTouch", "seekbar");
                playQueue.setStatus(PlayStatus.Seeked);
                DebugLog.debug("onStopTrackingTouch", "seekprogress:" + progress);
                BaseVideoInfo currentItem = playQueue.getCurrentVideo();
                if (currentItem != null) {
                    long total = currentItem.getDuration();
                    // an unknown duration seeks against Long.MAX_VALUE
                    int position = Math.round((total == 0 ? Long.MAX_VALUE : total) * (progress * 1.0f / 100));
                    player.seekTo(position, true);
                    playQueue.setStatus(PlayStatus.Seeking);
                    playQueue.setAutoPlay(true);
                    playQueue.setProgress(position, total);
                }

            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seek) {
            // Marks the seek in previous status and pauses while the user drags.
            if (playQueue.isPrepared()) {
                DebugLog.debug("onStartTrackingTouch", "seekbar");
                playQueue.setPreviousStatus(PlayStatus.Seeking);
                player.pause(playQueue.getStatus());
            }
        }

        @Override
        public void onSpeedChanged(float value) {
            player.setSpeed(value);
        }

        @Override
        public void onSpeedControllerToggle(boolean showSpeedcontroller) {
            playQueue.setSpeedControllerShown(showSpeedcontroller);
            playRecorder.recordSpeedController(showSpeedcontroller);
        }

        @Override
        public void onSeekTo(long progress) {
            if (playQueue.isPrepared()) {
                // Pauses only if the player reports playing, then turns autoplay on so playback
                // can resume after the seek.
                if (player.isPlaying(playQueue)) {
                    player.pause(playQueue.getStatus());
                }
                playQueue.setAutoPlay(true);
                playQueue.setPreviousStatus(PlayStatus.Seeking);
                player.seekTo(progress, true);
                // kept as the saved position, which the restart after the seek goes back to
                playQueue.setProgress(progress, playQueue.getCurrentVideo().getDuration());
            }

        }

        @Override
        public void onViewPause() {
            PlayStatus status = playQueue.getStatus();
            // Only active states pause. Unlike the user Pause action, which clears autoplay, this
            // sets autoplay to true.
            if (status == PlayStatus.BufferStart || status == PlayStatus.Buffering || status == PlayStatus.Playing) {
                playQueue.setAutoPlay(true);
                player.pause(playQueue.getStatus());
            }

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onControlAction(ControlAction action) {
            // Status is read before any branch changes it; every action is ignored until the queue
            // is prepared.
            PlayStatus status = playQueue.getStatus();
            if (playQueue.isPrepared()) {
                switch (action) {
                    case Play:
                        // Status becomes Playing even when the view is not visible and
                        // startPlaybackIfVisible started nothing.
                        startPlaybackIfVisible();
                        playQueue.setStatus(PlayStatus.Playing);
                        playQueue.setAutoPlay(true);
                        break;
                    case Pause:
                        playQueue.setAutoPlay(false);
                        player.pause(playQueue.getStatus());
                        playQueue.setStatus(PlayStatus.Pause);
                        videoView.onStatusChanged(PlayStatus.Pause);
                        break;
                    case DoubleTap:
                        // Toggles between Playing and Pause; any other status, such as buffering,
                        // leaves the double tap with no effect.
                        if (status == PlayStatus.Playing) {
                            playQueue.setAutoPlay(false);
                            player.pause(playQueue.getStatus());
                            playQueue.setStatus(PlayStatus.Pause);
                            videoView.onStatusChanged(PlayStatus.Pause);
                        } else if (status == PlayStatus.Pause && playQueue.isPrepared()) {
                            startPlaybackIfVisible();
                            playQueue.setStatus(PlayStatus.Playing);
                            playQueue.setAutoPlay(true);
                            videoView.onStatusChanged(PlayStatus.Playing);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        /*
         * 点击重播
         */
        @Override
        public void onReplay(final boolean show) {
            // show decides both autoplay and whether the view is put into the Pause state after
            // reopening.
            BaseVideoInfo currentItem = playQueue.getCurrentVideo();
            if (currentItem != null) {
                currentItem.resetVideoInfo();
                playRecorder.record(currentItem);
                openVideo(currentItem, show);
                playQueue.setAutoPlay(show);
                if (!show) {
                    postToMain(new Runnable() {

                        @Override
                        public void run() {
                            videoView.onStatusChanged(PlayStatus.Pause);

                        }
                    });
                }

            }

        }

        @Override
        public boolean onSelectVideo(int index) {
            // index must be a valid playlist position, or get throws. The method returns true
            // whenever the item has permission, even if openVideo was throttled.
            ArrayList<BaseVideoInfo> playlist = playQueue.getPlayList();
            BaseVideoInfo playItem = playlist.get(index);
            if (playItem.isAssessPermission()) {
                openVideo(playItem, true);
                playRecorder.onSwitchVideo(playItem);
                return true;
            }
            return false;
        }

        @Override
        public void onPlayNext() {
            // The next video is taken from index + 1 of the current one, once getNextVideo
            // confirms there is one.
            int index = playQueue.indexOf(playQueue.getCurrentVideo());
            if (playQueue.getNextVideo() != null) {
                ArrayList<BaseVideoInfo> playlist = playQueue.getPlayList();
                BaseVideoInfo playItem = playlist.get(index + 1);
                openVideo(playItem, true);
                playQueue.setAutoPlay(true);
                playRecorder.onSwitchVideo(playItem);
            } else {
                videoView.showToast(context.getString(R.string.thisIsTheLastClass), 8000);
            }
        }

        // Stops the player without marking the queue released, unlike onViewDestroy, so pending
        // handler work still runs.
        @Override
        public void onViewStop() {
            playQueue.setAutoPlay(false);
            player.stop(playQueue.isPrepared(), audioFocusListener);
        }

    };


    /**
     * The most recently started open task.
     */
    private OpenVideoTask openTask;

    /**
     * 视频开启锁
     */
    public static final Lock OPEN_LOCK = new ReentrantLock();

    /**
     * Must be called before any open, because OpenVideoTask asks the resolver for a local path.
     */
    public PlaybackController setPathResolver(VideoPathResolver pathResolver) {
        this.pathResolver = pathResolver;
        return this;
    }

    private VideoPathResolver pathResolver;

    /**
     * Only permanent focus loss is handled: it clears autoplay and, if the video is Playing,
     * routes through the Pause control action so the view state matches.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        private boolean focusLost = false;

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {

                case AudioManager.AUDIOFOCUS_LOSS:
                    // Lost focus for an unbounded amount of time: pause playback
                    if (playQueue.isPrepared()) {
                        playQueue.setAutoPlay(false);
                        if (playQueue.getStatus() == PlayStatus.Playing)
                            viewListener.onControlAction(ControlAction.Pause);
                    }
                    break;

                default:
                    break;
            }

        }

    };

    /**
     * Runs on its own thread created by openVideo. Under OPEN_LOCK it marks preparing, sets
     * opening, decides local play, opens the player and then asks for video info; the finally
     * block always clears opening and unlocks. Any exception, including one from the resolver or
     * the player, is reported as onError(0, 0).
     */
    public class OpenVideoTask implements Runnable {
        private BaseVideoInfo video;

        public OpenVideoTask(BaseVideoInfo video) {
            this.video = video;
        }

        @Override
        public void run() {
            try {
                OPEN_LOCK.lock();
                try {

                    handler.sendEmptyMessage(MSG_PREPARE);
                    opening.set(true);
                    // Local play is true when the resolver returns a non-empty path for the video.
                    video.setLocalPlay(!TextUtils.isEmpty(pathResolver.getLocalPath(video)));
                    player.open(playQueue.isPrepared(), video, audioFocusListener);
                    handler.sendEmptyMessage(MSG_SET_VIDEO_INFO);
                } finally {
                    opening.set(false);
                    OPEN_LOCK.unlock();
                }
            } catch (Exception e) {
                DebugLog.logException(null, e);
                playerListener.onError(0, 0);
            }
        }
    }


    /**
     * 开始播放视频
     *
     * @param video    视频信息
     * @param autoPlay 是否自动播放
     */
    public boolean openVideo(final BaseVideoInfo video, boolean autoPlay) {
        // Returns true only when a task was started. Calls within 800 ms of the last accepted one,
        // or while an open is in progress, only show a toast; for example, lastOpenTime 1000 and
        // now 1500 gives 500 < 800, so it is refused. A null video returns false.
        boolean ok = false;
        if (video != null) {
            long now = System.currentTimeMillis();
            if (now - lastOpenTime < 800 || opening.get()) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        videoView.showToast("正在处理...", 3000);
                    }
                });
            } else {
                lastOpenTime = now;
                DebugLog.debug("openVideo ", video + ",buffterdAutoPlay" + autoPlay);
                // Queue state is updated before the thread starts, so the task and later callbacks
                // see the new current video with prepared cleared.
                playQueue.setAutoPlay(autoPlay);
                playQueue.setCurrentVideo(video);
                playQueue.setPrepared(false);
                playQueue.setWaitingStart(true);
                openTask = new OpenVideoTask(video);
                new Thread(openTask).start();
                ok = true;
            }
        }
        return ok;

    }

    public ArrayList<BaseVideoInfo> getPlayList() {
        return playQueue.getPlayList();
    }

    public BaseVideoInfo getCurrentVideo() {
        return playQueue.getCurrentVideo();
    }

    /**
     * 获取路径处理器
     */
    public VideoPathResolver getPathResolver() {
        return pathResolver;
    }

    /**
     * 绑定播放器监听器
     */
    private void bindPlayerListener() {
        player.setCallback(playerListener);
    }

    /**
     * 绑定视频视图监听器
     */
    private void bindViewListener() {
        videoView.setOnViewChangeListener(viewListener);
    }

    /**
     * Runs on the caller's thread; any exception is logged and reported as a player error.
     */
    public void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            DebugLog.logException(null, e);
            playerListener.onError(0, 0);
        }
    }

    public void addRecorderListener(PlaybackCallback playbackCallback) {
        playRecorder.addCallback(playbackCallback);

    }

    /**
     * Releases only the recorder; stopping the player is left to onViewStop and onViewDestroy.
     */
    public void release() {
        playRecorder.release();
    }

    public void setPlayList(final List<? extends BaseVideoInfo> videoList, boolean forceRefesh) {
        // A forced refresh always replaces the list. Otherwise the list is replaced only when none
        // is set or it differs by List.equals, which compares elements in order.
        if(forceRefesh){
            playQueue.setPlayList(true,videoList);
        }else {
            ArrayList<BaseVideoInfo> currentList = playQueue.getPlayList();
            if (currentList == null || !currentList.equals(videoList)) {
                playQueue.setPlayList(true,videoList);
            }
        }
    }


}
