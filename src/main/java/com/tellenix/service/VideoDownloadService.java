/*
 * Runs video downloads as a started service. The static send methods tag each intent with a type
 * and an action enum. onStartCommand posts every intent to one worker thread, and dispatchIntent
 * there routes it to the single VideoDownloadManager. The manager is set up by the first runnable
 * onCreate posts to that worker, so later commands find it ready. Progress and completion reach
 * the service through downloadListener and become notifications. App-exit and crash events, and
 * loss of Wi-Fi, also reach the manager through the worker queue.
 */
package com.tellenix.service;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.tellenix.global.EverStarApplication;
import com.tellenix.ui.activity.VideoDownloadActivity;
import com.tellenix.util.DeviceUtils;
import com.tellenix.util.LogUtils;
import com.tellenix.util.ToastUtils;
import com.tellenix.video.callback.DownloadCallback;
import com.tellenix.video.download.DownloadActions;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;
import com.sytatia.escode.R;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A started, unbound service. Every download command is posted to one HandlerThread, so
 * VideoDownloadManager calls never run in parallel. The main handler is used only for toasts.
 */
public class VideoDownloadService extends Service {
  public static final  String         LOG_TAG           = "VideoDownloadService";
  private              HandlerThread  workerThread;
  private              Handler        workerHandler;
  /**
   * Bound to the main looper so that toasts requested from the worker thread are shown on the UI
   * thread.
   */
  private              Handler        mainHandler       = new Handler(Looper.getMainLooper());
  /**
   * Assigned on the worker thread by the setup runnable in onCreate, and stays null until that
   * runnable runs.
   */
  private              VideoDownloadManager downloadManager;
  private              int            appVersionCode;
  private              NetworkReceiver networkReceiver;

  /**
   * The enum class names double as intent MIME types, and dispatchIntent compares against them to
   * tell batch commands from single-video commands.
   */
  public static final  String         BATCH_ACTION_TYPE = DownloadActions.BatchAction.class.getSimpleName();
  public static final  String         VIDEO_ACTION_TYPE = DownloadActions.DownloadAction.class.getSimpleName();

  private NotificationManager notificationManager;

  /**
   * If an activity is currently showing, the tap intent comes from
   * VideoDownloadActivity.createIntent with argument 3. Otherwise it is a plain intent for that
   * activity built from the service. Request code 0 with FLAG_UPDATE_CURRENT means every call
   * updates the same PendingIntent. The builder starts with a determinate 0 of 100 progress bar,
   * which callers may override.
   */
  private NotificationCompat.Builder buildNotification(String title, String content) {
    Activity context = EverStarApplication.getInstance().getCurrentActivity(null);
    PendingIntent intent = null;
    if (context != null) {
      // 跳转到下载视图界面
      intent = PendingIntent.getActivity(context, 0,
          VideoDownloadActivity.createIntent(context, 3),
          PendingIntent.FLAG_UPDATE_CURRENT);
    } else {
      intent = PendingIntent.getActivity(this, 0, new Intent(this, VideoDownloadActivity.class),
          PendingIntent.FLAG_UPDATE_CURRENT);
    }

    return new NotificationCompat.Builder(getBaseContext())
        .setTicker(content)
        .setContentTitle(title)
        .setWhen(System.currentTimeMillis())
        .setContentText(content)
        .setOngoing(false)
        .setContentIntent(intent)
        .setSmallIcon(R.drawable.ic_launcher)
        .setProgress(100, 0, false);
  }

  public static void stop(Context context) {
    context.stopService(new Intent(context, VideoDownloadService.class));
  }

  /**
   * startService creates the service if needed and then delivers this intent to onStartCommand.
   */
  public static void sendBatchAction(Context context, DownloadActions.BatchAction batchAction) {
    Intent intent = new Intent(context, VideoDownloadService.class);
    intent.setType(BATCH_ACTION_TYPE);
    intent.putExtra(DownloadActions.BatchAction.class.getSimpleName(), batchAction);
    context.startService(intent);
  }

  public static void sendVideoAction(Context context, OriginalVideoBean video, DownloadActions.DownloadAction videoAction) {
    Intent intent = new Intent(context, VideoDownloadService.class);
    intent.setType(VIDEO_ACTION_TYPE);
    intent.putExtra(DownloadActions.DownloadAction.class.getSimpleName(), videoAction);
    intent.putExtra(OriginalVideoBean.class.getSimpleName(), video);
    context.startService(intent);
  }

  /**
   * Any action not listed, including null-free values other than the four named ones, falls to the
   * default branch and starts a download of the video.
   */
  private void handleVideoAction(Intent intent) {
    OriginalVideoBean video = (OriginalVideoBean) intent.getSerializableExtra(OriginalVideoBean.class.getSimpleName());
    DownloadActions.DownloadAction action = (DownloadActions.DownloadAction) intent.getSerializableExtra(DownloadActions.DownloadAction.class.getSimpleName());
    if (action == null) {
      LogUtils.w(LOG_TAG, video + "action2DownloadVideo is " + "null");
      return;
    }
    switch (action) {
      case Pause:
        downloadManager.pauseDownload(video.getPolyvId());
        break;
      case Resume:
        downloadManager.resumeDownload(video);
        break;
      case Cancel:
        downloadManager.cancelDownload(video.getPolyvId());
        break;
      case ErrorRetry:
        downloadManager.retryDownload(video);
        break;
      default :
        downloadManager.startDownload(video);
        break;
    }
  }

  /**
   * Any batch action other than PauseAll and CancelAll starts all downloads.
   */
  private void handleBatchAction(Intent intent) {
    DownloadActions.BatchAction action = (DownloadActions.BatchAction) intent.getSerializableExtra(DownloadActions.BatchAction.class.getSimpleName());
    switch (action) {
      case PauseAll:
        downloadManager.pauseAll();
        break;
      case CancelAll:
        downloadManager.cancelAll();
        break;
      default :
        downloadManager.startAll();
        break;
    }
  }

  protected void cancelNotification() {
    if (notificationManager != null) {
      notificationManager.cancelAll();
    }
  }

  /**
   * Intents with an empty type or an unrecognized type are dropped without effect.
   */
  public void dispatchIntent(Intent intent) {
    String type = intent.getType();
    if (!TextUtils.isEmpty(type)) {
      if (type.equals(BATCH_ACTION_TYPE)) {
        handleBatchAction(intent);
      } else if (type.equals(VIDEO_ACTION_TYPE)) {
        handleVideoAction(intent);
      }
    }
  }

  /**
   * POSTING runs this on whichever thread posted the event. Because of that, the manager calls are
   * handed to the worker instead of being made here.
   */
  @Subscribe(threadMode = ThreadMode.POSTING)
  public void onAppEvent(EverStarApplication.AppEvent event) {
    LogUtils.d(VideoDownloadService.class, event.name());
    switch (event) {
      case AppExit:
        // Posting at the front of the queue lets exit handling run before any download commands
        // still waiting on the worker.
        workerHandler.postAtFrontOfQueue(new Runnable() {
          @Override
          public void run() {
            downloadManager.onAppExit();
          }
        });
        stopSelf();
        cancelNotification();
        break;
      case Crash:
        workerHandler.postAtFrontOfQueue(new Runnable() {
          @Override
          public void run() {
            downloadManager.onCrash();
          }
        });
        stopSelf();
        cancelNotification();
        break;
      default :
        break;
    }
  }

  /**
   * Safe to call from the worker thread, because the toast is posted to the main looper.
   */
  public void showToast(final String message) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
          ToastUtils.show(message, Toast.LENGTH_LONG);
      }
    });

  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Turns queue changes from the manager into one status notification. Every notify call here uses
   * tag LOG_TAG and id 0, so each new notice replaces the previous one.
   */
  DownloadCallback downloadListener = new DownloadCallback() {

    @Override
    public void onDownloadingChanged(int downloadingCount, List<VideoDownloadInfo> downloadingVideos) {
      // When no video is downloading, every notification from this service is removed.
      if (downloadingCount == 0) {
        cancelNotification();
      } else {
        // Titles are joined with a trailing comma: videos "A" and "B" give the text "A,B,", under
        // the title "正在缓存2个视频".
        StringBuilder builder = new StringBuilder();
        for (VideoDownloadInfo info : downloadingVideos) {
          builder.append(info.getTitle() + ",");
        }
        String content = "正在缓存" + downloadingCount + "个视频";

        NotificationCompat.Builder Notification = buildNotification(content, builder.toString());
        // The bar is set to indeterminate, so it animates without showing the count or size values
        // passed in.
        Notification.setProgress(downloadingCount, downloadingVideos.size(), true);
        notificationManager.notify(LOG_TAG, 0, Notification.build());
      }
    }

    @Override
    public void onCompletedChanged(List<VideoDownloadInfo> completedVideos) {

    }

    @Override
    public void onQueueFinished() {
      // The running notice is cleared first. A completion notice with no text then takes its place
      // and dismisses itself when tapped.
      notificationManager.cancelAll();
      NotificationCompat.Builder downloadDoneNotification = buildNotification("缓存完成", null);
      downloadDoneNotification.setAutoCancel(true);
      notificationManager.notify(LOG_TAG, 0, downloadDoneNotification.build());
    }
  };

  /**
   * The setup runnable is posted before onStartCommand can post any command. Because the looper
   * runs messages in order, downloadManager is assigned before the first dispatch.
   */
  @Override
  public void onCreate() {
    super.onCreate();
    EventBus.getDefault().register(this);

    workerThread = new HandlerThread(LOG_TAG);
    workerThread.start();
    workerHandler = new Handler(workerThread.getLooper());
    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    // 在工作线程中启动下载队列
    workerHandler.post(new Runnable() {
      @Override
      public void run() {
        downloadManager = VideoDownloadManager.getInstance();
        downloadManager.loadSavedDownloads();
        downloadManager.addQueueListener(downloadListener);
      }
    });
    appVersionCode = DeviceUtils.getAppVersionCode(getBaseContext());
    networkReceiver = new NetworkReceiver();
    // Once registered, the receiver's broadcasts are handed to the same worker queue as the setup
    // runnable, so they run after it.
    registerReceiver(networkReceiver, networkReceiver.intentFilter);
  }

  @Override
  public void onDestroy() {
    LogUtils.d(LOG_TAG, "onDestroy");
    cancelNotification();
    EventBus.getDefault().unregister(this);
    // Drops any toasts still waiting on the main thread after the service is gone.
    mainHandler.removeCallbacksAndMessages(null);
    workerThread.quit();
    // downloadManager is null if onDestroy runs before the worker has executed the setup runnable,
    // which the quit above then drops.
    if (downloadManager != null) {
      downloadManager.removeQueueListener(downloadListener);
    }
    unregisterReceiver(networkReceiver);
    super.onDestroy();
  }

  @Override
  public int onStartCommand(final Intent intent, int flags, int startId) {
    // The intent can be null when the system restarts the service, and those starts carry no
    // command.
    if (intent != null) {
      workerHandler.post(new Runnable() {
        @Override
        public void run() {
          dispatchIntent(intent);
        }
      });
    }
    // This keeps the default Service start mode.
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * 网络状态广播接收器(网络断开时，暂停下载队列)
   */
  public class NetworkReceiver extends BroadcastReceiver {

    /**
     * Listens only for connectivity-change broadcasts.
     */
    private IntentFilter intentFilter = new IntentFilter();
    private boolean      initialized  = true;

    public NetworkReceiver() {
      intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      // Only the Wi-Fi network state is checked. Mobile data does not count as connected here.
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      if (networkInfo != null) {
        final boolean connected = networkInfo.isConnected();
        // The check runs on the worker, so the manager is not called in parallel with queued
        // commands.
        workerHandler.post(new Runnable() {
          @Override
          public void run() {
            handleConnectivity(connected);
          }
        });
      }
    }

    /**
     * Acts only on disconnection while tasks are active. Reconnecting does nothing here, and
     * paused downloads stay paused until another command arrives.
     */
    private void handleConnectivity(boolean connected) {
      if (!connected && downloadManager.getActiveTaskCount() > 0) {
        String message = getString(R.string.net_not_connect_download_pause);
        LogUtils.d(VideoDownloadService.class, message);
        // 断开连接，停止所有的下载任务
        downloadManager.pauseAll();
        // Clears the progress notice and puts the pause message in its place, under the same tag
        // and id.
        notificationManager.cancelAll();
        NotificationCompat.Builder builder = buildNotification(message, null);
        notificationManager.notify(LOG_TAG, 0, builder.build());
        showToast(message);
      }
    }
  }
}
