/*
 * Registers, against an activity, a statically held receiver for connectivity broadcasts and
 * republishes each change as a NetworkState value on the default EventBus. onReceive reads the
 * active network. Available Wi-Fi posts WifiAvailable, any other available network posts
 * MobiNetAvailable, and no usable network shows a toast and posts UnAvailable.
 */
package com.tellenix.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

import com.tellenix.util.LogUtils;
import com.tellenix.util.ToastUtils;
import com.tellenix.video.util.NetworkUtils;
import com.sytatia.escode.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 监听网络变化,通过EventBus发布当前网络状态
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static IntentFilter filter = null;
    private static NetworkChangeReceiver receiver = null;

    public enum NetworkState {
        MobiNetAvailable, WifiAvailable, UnAvailable
    }

    public static void register(Activity activity) {
        filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        receiver = new NetworkChangeReceiver();
        activity.registerReceiver(receiver, filter);
    }

    public static void unregister(Activity activity) {
        try {
            // Any exception from unregisterReceiver, such as for a receiver not registered with
            // this activity, is logged instead of thrown.
            if (filter != null && receiver != null) {
                activity.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            LogUtils.logClassException(NetworkChangeReceiver.class, e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network, as when none is connected, is treated the same as one that is not
        // available.
        if (info != null && info.isAvailable()) {
            // 连接网络
            // 连接WIFI
            if (NetworkUtils.isWifiConnected(context)) {
                EventBus.getDefault().post(NetworkState.WifiAvailable);
            }
            // 连接的是移动网络
            else {
                EventBus.getDefault().post(NetworkState.MobiNetAvailable);
            }
        } else {

            // 网络关闭
            ToastUtils.showIconToast(context, R.drawable.wifi_error, "网络不可用",
                    Gravity.CENTER, Toast.LENGTH_SHORT);
            EventBus.getDefault().post(NetworkState.UnAvailable);
        }
    }
}
