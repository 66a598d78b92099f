/*
 * Shows the time as h:mm or k:mm, following the system 24-hour setting, through its own
 * once-a-second ticker. A ContentObserver on all system settings recomputes the format, and the
 * ticker reads it on each tick. Attaching builds a Handler and ticker and runs the ticker at once;
 * it re-posts itself at the next whole second until detaching sets the detached flag. Detaching
 * also unregisters the observer, and a later attach registers it again.
 */
package com.oblelio.mediaplayer.view;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.DigitalClock;

import java.util.Calendar;

public class TellenixClock extends DigitalClock {

	String timeFormat;
	/**
	 * Reused by each tick, so no Calendar is built every second.
	 */
	Calendar calendar;
	private static final String TWELVE_HOUR_FORMAT = "h:mm";
	private static final String TWENTY_FOUR_HOUR_FORMAT = "k:mm";
	private TimeFormatObserver observer;
	private boolean detached;
	private Handler handler;
	private Runnable ticker;

	public TellenixClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starts false because initClock already registers the observer; only a re-attach after a
		// detach registers it again.
		detached = false;
		initClock(context);
	}

	public TellenixClock(Context context) {
		super(context);
		detached = false;
		initClock(context);
	}

	private void updateTimeFormat() {
		if (get24HourMode()) {
			timeFormat = TWENTY_FOUR_HOUR_FORMAT;
		} else {
			timeFormat = TWELVE_HOUR_FORMAT;
		}
	}

	private void initClock(Context context) {
		context.getResources();
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		observer = new TimeFormatObserver();
		// The observer watches all system settings so a 12/24-hour switch updates the format; it
		// is registered here, unregistered on detach and registered again on a later attach.
		getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, observer);
		updateTimeFormat();
	}

	private boolean get24HourMode() {
		return DateFormat.is24HourFormat(getContext());
	}

	protected void onAttachedToWindow() {
		if (detached) {
			getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, observer);
		}
		detached = false;
		super.onAttachedToWindow();
		// A new Handler and ticker are made on each attach, bound to the thread running
		// onAttachedToWindow.
		handler = new Handler();
		ticker = new Runnable() {
			@Override
			public void run() {
				// Once detached, a tick already posted still runs but no longer re-posts, which
				// ends the chain.
				if (!detached) {
					calendar.setTimeInMillis(System.currentTimeMillis());
					setText(DateFormat.format(timeFormat, calendar));
					invalidate();
					long now = SystemClock.uptimeMillis();
					// With an uptime of 12345 ms the next tick is at 13000, so ticks stay on whole
					// seconds.
					long next = now + (1000 - now % 1000);
					handler.postAtTime(ticker, next);
				}
			}
		};
		ticker.run();

	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
		getContext().getContentResolver().unregisterContentObserver(observer);
	}

	private class TimeFormatObserver extends ContentObserver {
		public TimeFormatObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			// Runs for any system setting change; the new format shows on the next tick.
			updateTimeFormat();
		}

	}

}
