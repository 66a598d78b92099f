/*
 * Drives a Vitamio-based ExtendedMediaPlayer for the PlayerCallback interface and forwards its
 * events to one PlayerListener. open requests audio focus and releases any previous player. It
 * then builds a new player, sets its data source and listeners, and prepares it. start then plays
 * either at once or after seeking to the saved position. While playing, a Timer runs ProgressTask
 * every 300 ms to report position and duration, and pause, completion, stop and prepareDataSource
 * cancel it. setCallback must come before open, because the listeners and error paths call the
 * callback without a null check.
 */
package com.oblelio.mediaplayer.play;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.view.Surface;

import com.oblelio.mediaplayer.model.PlayStatus;
import com.oblelio.mediaplayer.model.BaseVideoInfo;
import com.oblelio.mediaplayer.player.PlayerCallback;
import com.oblelio.mediaplayer.player.PlayerListener;
import com.oblelio.mediaplayer.PlayQueue;
import com.oblelio.mediaplayer.util.DebugLog;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.utils.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放控制器：
 * 提供对MediaPlayer的初始化、状态控制、进度改变等各种管理功能的抽象
 */
public class PlayerController implements PlayerCallback {
	/**
	 * Null until open and again after stop; open always replaces it with a new instance.
	 */
	private ExtendedMediaPlayer mediaPlayer;
	/**
	 * Receives every player event and error report; onProgress reaches it on the Timer's
	 * background thread, not the UI thread.
	 */
	private PlayerListener callback;

	/**
	 * Surface wrapping the texture last passed to setSurface; releaseSurface clears it.
	 */
	private Surface surface;
	/**
	 * Set by each open; seekToSavedPosition takes its resume offset from it.
	 */
	private BaseVideoInfo videoInfo;

	private boolean seeking;

	/**
	 * startTimer creates it lazily, and stopTimer cancels and nulls it. Both lock on this because
	 * ProgressTask can call stopTimer from the Timer thread.
	 */
	private Timer timer;
	// 标记progress Timer是否活跃的
	private volatile boolean timerActive;

	/**
	 * Application context, so the controller does not hold on to an Activity passed in.
	 */
	private Context context;

	public PlayerController(Context context) {
		this.context = context.getApplicationContext();
	}

	MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
		// Time of the last forwarded update; it starts at 0, so the first update always passes.
		private long lastUpdate;

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Forwards at most one update per 200 ms: updates at 1000, 1150 and 1250 ms forward
			// only the first and the last.
			if (System.currentTimeMillis() - lastUpdate >= 200) {
				lastUpdate = System.currentTimeMillis();
				callback.onBufferingUpdate(percent);
			}
		}
	};

	MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {

			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				callback.onBufferStart();

				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				// Buffering end carries the current duration along with this controller.
				callback.onBufferEnd(PlayerController.this, mediaPlayer.getDuration());
				break;
			case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
				callback.onPercentUpdate(extra);
				break;

			default:
				break;
			}
			// Every info code is logged, including those not mapped above.
			DebugLog.log(null, "onInfo:what" + what + "extra" + extra);
			return false;
		}
	};

	/**
	 * Seeks to the saved position and only starts playback and reports onPrepared once the seek
	 * completes, so playback never begins at the old offset. The listener stays for later seeks:
	 * one completed while paused starts playback again, one while playing leaves it and its
	 * progress task running.
	 */
	private void seekToSavedPosition() {
		mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				if (!mp.isPlaying()) {
					startPlayback();
				}
				// Runs after every completed seek, so a later seekTo also reports onPrepared. The
				// listener can then get onPrepared both from the prepared listener set in open and
				// from here.
				callback.onPrepared(PlayerController.this);
			}
		});

		// The resume offset comes from the video info of the last open.
		mediaPlayer.seekTo(videoInfo.getResonableCurrentPosition());
	}

	/**
	 * Starts the player and then the progress timer. If start throws, the error is reported and
	 * the timer cancelled so no task polls a failed player.
	 */
	private void startPlayback() {
		if (null != mediaPlayer) {
			try {
				mediaPlayer.start();
				startTimer();
			} catch (Exception e) {
				DebugLog.log(null, e);
				callback.onError(0, 0);
				stopTimer();
			}
		}
	}

	/**
	 * Every call schedules one more ProgressTask on the same Timer, first after 300 ms and then
	 * every 300 ms. A second call without stopTimer in between doubles the progress reports.
	 */
	private void startTimer() {
		synchronized (this) {
			if (null == timer) {
				timer = new Timer();
			}
			timerActive = true;
			timer.schedule(new ProgressTask(), 300, 300);
		}
	}

	private void stopTimer() {
		synchronized (this) {
			if (null != timer) {
				// A cancelled Timer cannot schedule new tasks, so it is dropped and the next
				// startTimer creates a fresh one.
				timer.cancel();
				timer = null;
				// Makes a task run that begins after this point skip its report.
				timerActive = false;
			}
		}
	}

	@Override
	public void setVolume(float vol) {
		// Same level for the left and right channels.
		if (null != mediaPlayer) {				mediaPlayer.setVolume(vol, vol);
		}
	}

	@Override
	public void seekTo(long progress, boolean force) {
		if (null != mediaPlayer) {
			this.seeking = force;
			try {
				// If start(true) ran earlier, its seek-complete listener also handles this seek.
				mediaPlayer.seekTo(progress);
			} catch (Exception e) {
				DebugLog.log(null, e);
				callback.onError(0, 0);
			}
		}
	}

	@Override
	public void setSurface(SurfaceTexture st, int width, int height) {
		if (null != mediaPlayer) {
			try {
				surface = new Surface(st);
				mediaPlayer.setSurface(surface);
			} catch (Exception e) {
				callback.onError(0, 0);
				DebugLog.log("PlayerController", e);
			}
		}
	}

	@Override
	public void pause(PlayStatus status) {
		if (null != mediaPlayer) {
			try {
				mediaPlayer.pause();
				// The timer stops only after pause succeeds; if pause throws, the timer keeps
				// running.
				stopTimer();
			} catch (Exception e) {
				DebugLog.log(null, e);
				callback.onError(0, 0);
			}
		}
	}

	/**
	 * Replaces the listener for all later events, including those from listeners already set on
	 * the player.
	 */
	public void setCallback(PlayerListener cb) {
		this.callback = cb;
	}

	public void setSpeed(float speed) {
		if (null != mediaPlayer) {
			mediaPlayer.setPlaybackSpeed(speed);
		}
	}

	/**
	 * The null check guards isPlayingNow, which reads the player directly. The result is true only
	 * while the queue is active and the player is playing.
	 */
	public boolean isPlaying(PlayQueue queue) {
		return null != mediaPlayer && isPlayingNow(queue);
	}

	/**
	 * Starts playback; with playWhenReady it first seeks to the saved position.
	 */
	@Override
	public void start(boolean playWhenReady) {
		if (null != mediaPlayer) {
			try {
				if (playWhenReady) {
					seekToSavedPosition();
				} else {
					startPlayback();
				}
			} catch (Exception e) {
				DebugLog.log(null, e);
				callback.onError(0, 0);
			}
		}
	}

	/**
	 * Tears down the current player: stops it, and in the finally block always resets, releases
	 * and nulls it even if stop throws, then abandons the focus of a non-null listener. The
	 * prepared flag is not read.
	 */
	@Override
	public void stop(boolean prepared, AudioManager.OnAudioFocusChangeListener focusChangeListener) {
		try {
			// The timer is stopped first so no ProgressTask reads the player while it is being
			// released.
			stopTimer();

			if (null != mediaPlayer) {
				try {
					mediaPlayer.stop();
				} finally {
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}

			if (focusChangeListener != null) {
				AudioManager amr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				amr.abandonAudioFocus(focusChangeListener);
			}
		} catch (Exception e) {
			// Failures here, including those from stop, reset or release, are reported as
			// onError(0, 0).
			callback.onError(0, 0);
			DebugLog.log(null, e);
		}

	}

	public void open(final boolean prepared, BaseVideoInfo vi, final AudioManager.OnAudioFocusChangeListener focusChangeListener) {
		// Stored before the try so the error log below can name the video.
		videoInfo = vi;
		try {
			// 通知系统音乐播放器暂停
			Intent intent = new Intent("com.android.music.musicservicecommand");
			intent.putExtra("command", "pause");
			context.sendBroadcast(intent);

			final AudioManager amr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			amr.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

			// This releases and nulls mediaPlayer, so the null check below always builds a new
			// ExtendedMediaPlayer; without a listener it keeps the focus just requested.
			stop(prepared, null);
			if (null == mediaPlayer) {
				mediaPlayer = new ExtendedMediaPlayer(context);
			}
			mediaPlayer.setScreenOnWhilePlaying(true);			mediaPlayer.setAudioAmplify(3);

			// Local videos are opened by absolute file path; others go through setVideoInfo on the
			// extended player.
			if (videoInfo.isLocalPlay()) {
				mediaPlayer.setDataSource(videoInfo.getFileAbsPath());
			} else {
				mediaPlayer.setVideoInfo(vi);
			}

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					callback.onCompletion();
					// Progress reports end once playback completes.
					stopTimer();
				}
			});

			mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
					callback.onVideoSizeChanged(width, height);
				}
			});
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					callback.onPrepared(PlayerController.this);
				}
			});
			mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					return callback.onError(what, extra);
				}
			});
			mediaPlayer.setOnInfoListener(infoListener);

			// Uses the blocking prepare rather than an asynchronous one, so this call returns only
			// after preparation finishes or throws.
			mediaPlayer.prepare();
		} catch (Exception ex) {
			// Any failure in the setup above, such as a bad data source, ends up here as
			// MEDIA_ERROR_UNKNOWN.
			Log.e("Unable to open content: " + (videoInfo == null ? "no VideoINfo" : videoInfo.getVideoId()));
			callback.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	@Override
	public boolean releaseSurface(SurfaceTexture st) {
		if (null != mediaPlayer) {
			try {
				mediaPlayer.releaseDisplay();
				surface = null;
			} catch (Exception e) {
				DebugLog.log(null, e);
				callback.onError(0, 0);
			}
		}
		// Returns false in every case, whether or not a player exists.
		return false;
	}

	/**
	 * Needs an open player; isPlaying performs that null check first.
	 */
	public boolean isPlayingNow(PlayQueue queue) {
		if (queue.isActive() && mediaPlayer.isPlaying()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs on the Timer thread, so onProgress reaches the listener off the UI thread.
	 */
	protected class ProgressTask extends TimerTask {

		@Override
		public void run() {
			// Skips reporting when stopTimer has cleared the flag before this run began.
			if (timerActive) {
				try {
					long curr = mediaPlayer.getCurrentPosition();
					long max = mediaPlayer.getDuration();
					callback.onProgress(curr, max);
				} catch (Exception ex) {
					// Stops the timer so a failing read is reported once rather than every 300 ms.
					stopTimer();
					callback.onError(0, 0);
					DebugLog.log(null, ex);
				}
			}
		}
	}

	@Override
	public void prepareDataSource(PlayStatus vi) {
		if (null == mediaPlayer) {
			return;
		}
		try {
			stopTimer();
			mediaPlayer.stop();
		} catch (Exception e) {
			DebugLog.log(null, e);
			callback.onError(0, 0);
		}
	}
}
