/*
 * Shows the current time as kk:mm in the Asia/Shanghai zone, refreshed every 15 seconds between
 * startClock and stopClock. A Timer thread posts message 1 to a Handler made in the constructor.
 * That Handler formats the time and sets the text on the thread that built the view.
 */
package com.oblelio.mediaplayer.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class ClockTextView extends TextView {

	public ClockTextView(Context context) {
		super(context);
		setupFormat();
	}

	public ClockTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupFormat();
	}

	public ClockTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupFormat();
	}

	private Timer timer;
	private Handler handler;

	private void setupFormat() {
		// kk counts hours from 1 to 24, so five past midnight shows as 24:05.
		final SimpleDateFormat format = new SimpleDateFormat("kk:mm");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					String data = format.format(new Date());
					setText(data);
				}
				super.handleMessage(msg);
			}
		};
	}

	public void startClock() {
		// A second start while the clock runs keeps the existing timer.
		if(timer==null){
			timer = new Timer();
			// The first tick runs at once and then every 15000 ms, so a new minute can show up to
			// 15 seconds late.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					Message message = handler.obtainMessage(1);
					handler.sendMessage(message);
				}

			}, 0, 1000 * 15);
		}
	}

	public void stopClock() {
		if (timer != null) {
			// A cancelled timer cannot be restarted, so it is dropped and the next startClock
			// builds a new one.
			timer.cancel();
			timer = null;
		}
	}
}
