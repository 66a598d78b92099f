/*
 * Stand-in for Vitamio's io.vov.vitamio.MediaPlayer (a native video decoder and renderer, not
 * served by any registry). It decodes and renders nothing: it checks the source on prepare, keeps
 * a play position that moves with wall-clock time while playing, and calls its listeners when a
 * player would, on the thread of the Looper it was created on (the main Looper otherwise).
 * Every source lasts DURATION_MS.
 */
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayer {

	public static final int MEDIA_ERROR_UNKNOWN = 1;
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 710;

	/**
	 * Nothing is decoded, so every source plays for two minutes: longer than the trials of the
	 * course data (up to one minute), so that a trial ends before its video does.
	 */
	public static final long DURATION_MS = 2 * 60 * 1000;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(MediaPlayer mp, int width, int height);
	}

	private final Handler handler;
	private OnPreparedListener preparedListener;
	private OnCompletionListener completionListener;
	private OnSeekCompleteListener seekCompleteListener;
	private OnBufferingUpdateListener bufferingUpdateListener;
	private OnInfoListener infoListener;
	private OnErrorListener errorListener;
	private OnVideoSizeChangedListener videoSizeChangedListener;

	private String source;
	private boolean prepared;
	private boolean playing;
	private float speed = 1f;
	/** Position at the moment playback last started or the position was set. */
	private long basePosition;
	/** Wall-clock time at which playback last started. */
	private long startedAt;
	private Timer completionTimer;

	public MediaPlayer(Context context) {
		Looper looper = Looper.myLooper();
		handler = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	public void setDataSource(String path) throws IOException {
		source = path;
		prepared = false;
	}

	/**
	 * Prepares synchronously; onPrepared follows through the listener. A local file must exist and
	 * be readable, an http(s) URL is taken as it is.
	 */
	public void prepare() throws IOException {
		if (source == null) {
			throw new IllegalStateException("no data source");
		}
		if (!isNetworkSource()) {
			File file = new File(source.startsWith("file://") ? source.substring("file://".length()) : source);
			if (!file.isFile() || !file.canRead()) {
				throw new IOException("cannot read " + source);
			}
		}
		synchronized (this) {
			prepared = true;
			playing = false;
			basePosition = 0;
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (preparedListener != null) {
					preparedListener.onPrepared(MediaPlayer.this);
				}
			}
		});
	}

	public void start() {
		synchronized (this) {
			if (!prepared) {
				postError();
				return;
			}
			if (playing) {
				return;
			}
			if (basePosition >= DURATION_MS) {
				basePosition = 0;
			}
			playing = true;
			startedAt = System.currentTimeMillis();
			scheduleCompletion();
		}
		if (isNetworkSource()) {
			post(new Runnable() {
				@Override
				public void run() {
					info(MEDIA_INFO_BUFFERING_START);
					if (bufferingUpdateListener != null) {
						bufferingUpdateListener.onBufferingUpdate(MediaPlayer.this, 100);
					}
					info(MEDIA_INFO_BUFFERING_END);
				}
			});
		}
	}

	public synchronized void pause() {
		if (playing) {
			basePosition = getCurrentPosition();
			playing = false;
			cancelCompletion();
		}
	}

	public void seekTo(long msec) {
		synchronized (this) {
			if (!prepared) {
				postError();
				return;
			}
			basePosition = Math.max(0, Math.min(msec, DURATION_MS));
			startedAt = System.currentTimeMillis();
			if (playing) {
				scheduleCompletion();
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (seekCompleteListener != null) {
					seekCompleteListener.onSeekComplete(MediaPlayer.this);
				}
			}
		});
	}

	public synchronized void stop() {
		pause();
		prepared = false;
	}

	public synchronized void reset() {
		stop();
		source = null;
		basePosition = 0;
	}

	public synchronized void release() {
		reset();
		handler.removeCallbacksAndMessages(null);
		preparedListener = null;
		completionListener = null;
		seekCompleteListener = null;
		bufferingUpdateListener = null;
		infoListener = null;
		errorListener = null;
		videoSizeChangedListener = null;
	}

	public synchronized boolean isPlaying() {
		return playing;
	}

	public synchronized long getCurrentPosition() {
		if (!playing) {
			return basePosition;
		}
		long moved = (long) ((System.currentTimeMillis() - startedAt) * speed);
		return Math.min(DURATION_MS, basePosition + moved);
	}

	public long getDuration() {
		return prepared ? DURATION_MS : 0;
	}

	public synchronized void setPlaybackSpeed(float speed) {
		if (playing) {
			basePosition = getCurrentPosition();
			startedAt = System.currentTimeMillis();
		}
		this.speed = speed;
		if (playing) {
			scheduleCompletion();
		}
	}

	/**
	 * Empty in this stub, so nothing is drawn on the surface; Vitamio renders the video onto it.
	 */
	public void setSurface(Surface surface) {
	}

	public void releaseDisplay() {
	}

	/**
	 * Ignored here; in Vitamio it keeps the screen on while playing.
	 */
	public void setScreenOnWhilePlaying(boolean screenOn) {
	}

	public void setAudioAmplify(float ratio) {
	}

	/**
	 * Ignored here; Vitamio sets the left and right volume.
	 */
	public void setVolume(float leftVolume, float rightVolume) {
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		seekCompleteListener = listener;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		bufferingUpdateListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		infoListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		errorListener = listener;
	}

	/**
	 * This stub never calls the listener, while a player reports the video size once it is known.
	 */
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		videoSizeChangedListener = listener;
	}

	private boolean isNetworkSource() {
		return source != null && (source.startsWith("http://") || source.startsWith("https://"));
	}

	private void info(int what) {
		if (infoListener != null) {
			infoListener.onInfo(this, what, 0);
		}
	}

	/** A call in the wrong state is reported through the error listener, as a player does. */
	private void postError() {
		post(new Runnable() {
			@Override
			public void run() {
				if (errorListener != null) {
					errorListener.onError(MediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
				}
			}
		});
	}

	private void post(Runnable r) {
		handler.post(r);
	}

	/** Completion is due when the position reaches the end at the current speed. */
	private void scheduleCompletion() {
		cancelCompletion();
		if (speed <= 0) {
			return;
		}
		long delay = (long) Math.ceil((DURATION_MS - basePosition) / speed);
		completionTimer = new Timer(true);
		completionTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (MediaPlayer.this) {
					if (!playing) {
						return;
					}
					if (getCurrentPosition() < DURATION_MS) {
						basePosition = getCurrentPosition();
						startedAt = System.currentTimeMillis();
						scheduleCompletion();
						return;
					}
					basePosition = DURATION_MS;
					playing = false;
				}
				post(new Runnable() {
					@Override
					public void run() {
						if (completionListener != null) {
							completionListener.onCompletion(MediaPlayer.this);
						}
					}
				});
			}
		}, Math.max(0, delay));
	}

	private void cancelCompletion() {
		if (completionTimer != null) {
			completionTimer.cancel();
			completionTimer = null;
		}
	}
}
