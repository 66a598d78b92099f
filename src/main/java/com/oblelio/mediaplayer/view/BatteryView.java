/*
 * Draws a small battery outline whose fill grows with the charge level from ACTION_BATTERY_CHANGED
 * broadcasts. The receiver is registered on attach and unregistered on detach. The listening flag
 * keeps those calls in step with explicit startBatteryListening and stopBatteryListening calls.
 * setPower stores the percentage and invalidates, and onDraw turns it into the fill width.
 */
package com.oblelio.mediaplayer.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class BatteryView extends View {
	/**
	 * True while batteryReceiver is registered.
	 */
	private boolean listening;
	/**
	 * Charge in percent; it stays 0 until the first broadcast, which means no fill is drawn.
	 */
	private int power;

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BatteryView(Context context) {
		super(context);
	}

	public BatteryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				// For example, level 45 on a scale of 50 gives 45 * 100 / 50 = 90; a missing scale
				// counts as 100.
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				int tmp = level * 100 / scale; // 把其他范围转换到0-100，只取整数
				Log.d("Deom", "电池电量：:" + tmp);
				setPower(tmp);
			}
		}
	};

	public void startBatteryListening() {
		// The battery broadcast is sticky, so the current level is delivered right after
		// registering.
		getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		listening = true;
	}

	/**
	 * Call only while registered; Android throws IllegalArgumentException when unregistering a
	 * receiver that is not registered.
	 */
	public void stopBatteryListening() {
		getContext().unregisterReceiver(batteryReceiver);
		listening = false;
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!listening) {
			startBatteryListening();
		}
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregisters only while listening: the receiver may already be unregistered by the owner.
		if (listening) {
			stopBatteryListening();
		}
	}

	// 外框长25 高15
	// 框内缝隙为宽3高3
	// 接口处宽3高3
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Sizes are raw pixels, independent of the view's measured size or the screen density.
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		// 框
		Rect frame = new Rect(0, 0, 25, 15);
		canvas.drawRect(frame, paint);
		// 框内的格子
		float percent = power / 100f;
		Paint fill = new Paint(paint);
		fill.setStyle(Style.FILL);
		if (percent != 0) {
			// At power 50 the right edge is (int) (22 * 0.5) = 11, so the fill covers x 3 to 11.
			Rect power = new Rect(3, 3, (int) ((25 - 3) * percent), 15 - 3);
			canvas.drawRect(power, fill);
		}
		// 接口
		Rect joint = new Rect(frame.right, 6, frame.right + 3, 9);
		// The terminal sits to the right of the frame, on rows 6 to 9 around the middle of its
		// height of 15.
		canvas.drawRect(joint, fill);
	}

	public void setPower(int power) {
		// Redraws only on a change; negative values are stored as 0.
		if (this.power != power) {
			this.power = power;
			if (this.power < 0) {
				this.power = 0;
			}
			invalidate();
		}
	}
}
