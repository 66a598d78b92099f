/*
 * Inflates a status strip that shows the network type and either the battery level or the charging
 * flag over the video. refreshStatus reads both states once at construction. While the layout is
 * attached, one receiver for connectivity changes and one for battery changes re-read them. The
 * attached flag keeps registering and unregistering paired across attach and detach cycles.
 */
package com.oblelio.mediaplayer.view;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.oblelio.ccvideo.R;

public class VideoTopLayout extends RelativeLayout {
	private NetworkReceiver networkReceiver;
	private BatteryReceiver batteryReceiver;
	private LayoutInflater inflater;
	/**
	 * True while both receivers are registered.
	 */
	private boolean attached;
	private ImageView wifiIcon;
	private ProgressBar batteryBar;
	private ImageView chargingIcon;
	private ValueAnimator animator;

	public VideoTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		initViews(context);
	}

	public VideoTopLayout(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		initViews(context);
	}

	public VideoTopLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflater = LayoutInflater.from(context);
		initViews(context);
	}

	private void initViews(Context ctx) {
		// With attachToRoot true, the returned view is this layout, so the lookups search its
		// inflated children.
		View layout = this.inflater.inflate(R.layout.video_top_view, this, true);
		wifiIcon = (ImageView) layout.findViewById(R.id.iv_status_wifi);
		batteryBar = (ProgressBar) layout.findViewById(R.id.progress_status_power);
		chargingIcon = (ImageView) layout.findViewById(R.id.iv_charing_flag);
		refreshStatus(ctx);
	}

	private void setNetStatusChange(Context ctx) {
		ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Mobile wins over Wi-Fi: with both connected the mobile icon shows, and with neither the
		// icon is GONE.
		if (mobile != null && mobile.isConnected()) {
			wifiIcon.setVisibility(View.VISIBLE);
			wifiIcon.setImageResource(R.drawable.ic_mobile_status);
		} else {
			if (wifi != null && wifi.isConnected()) {
				wifiIcon.setVisibility(View.VISIBLE);
				// wifi
				wifiIcon.setImageResource(R.drawable.ic_wifi_status);
			} else {
				wifiIcon.setVisibility(View.GONE);
			}
		}
	}

	private void setPowerChange(Context ctx) {
		// With a null receiver this only returns the sticky battery intent and registers nothing.
		// When it returns null, status and level stay 0, which reads as not charging at level 0.
		Intent batteryIntent = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int status = 0;
		int level = 0;
		if (batteryIntent != null) {
			// A missing extra reads as -1, which counts as not charging.
			status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		}
		// A full battery counts as charging, so the charging icon stays up while a full battery is
		// on the charger.
		boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
		if (isCharging) {
			// 充电状态下显示充电标记
			chargingIcon.setVisibility(View.VISIBLE);
			// While charging, the bar is emptied and only the icon shows the state.
			batteryBar.setProgress(0);
		} else {
			chargingIcon.setVisibility(View.GONE);
			// The raw level is used without EXTRA_SCALE, so it matches the bar only when the bar's
			// maximum equals the battery scale.
			batteryBar.setProgress(level);
		}
	}

	public void refreshStatus(Context ctx) {
		setNetStatusChange(ctx);
		setPowerChange(ctx);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!attached) {
			attached = true;

			// Each receiver is made once and reused on every later attach.
			if (networkReceiver == null)
				networkReceiver = new NetworkReceiver();
			IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			getContext().registerReceiver(networkReceiver, networkFilter);

			if (batteryReceiver == null)
				batteryReceiver = new BatteryReceiver();
			IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			// The battery broadcast is sticky, so this receiver fires right away with the current
			// state.
			getContext().registerReceiver(batteryReceiver, batteryFilter);

		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (attached) {
			// The attached check avoids a second unregister, which Android rejects with
			// IllegalArgumentException.
			getContext().unregisterReceiver(networkReceiver);
			getContext().unregisterReceiver(batteryReceiver);
			attached = false;
		}
	}

	private class NetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-reads the state from ConnectivityManager instead of from the broadcast.
			setNetStatusChange(context);
		}
	}

	// 电源变化广播
	private class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores the delivered intent and re-reads the sticky one in setPowerChange.
			setPowerChange(context);
		}
	}
}
