/*
 * Runs app-launch background work on an IntentService worker thread, which handles queued intents
 * one at a time. Callers go through start, which tags the intent with a StartAction.
 * onHandleIntent reads that tag back and acts only on AppStart, and only when a network is
 * available. The startup work then runs in a fixed sequence: log and push registration, user data
 * and unsynced answer uploads, the ranking fetch, user topic sync, the launcher ad download, the
 * resource check and, last, a crash upload gated by data version.
 */
package com.tellenix.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.tellenix.business.topic.TopicDataHelper;
import com.tellenix.task.CrashUploadTask;
import com.tellenix.net.task.LauncherAdTask;
import com.tellenix.net.task.LogUploadTask;
import com.tellenix.net.task.ObtainTopicRankingTask;
import com.tellenix.net.task.PushRegisterTask;
import com.tellenix.net.task.ResourceManager;
import com.tellenix.util.AccountUtil;
import com.tellenix.util.LogUtils;
import com.tellenix.util.tools.UserDataSyncUtil;
import com.tellenix.video.util.NetworkUtils;

/**
 * 各种业务逻辑放在此处运行
 */
public class EverStarService extends IntentService {

  public static final String  LOG_TAG = "EverStarService";

  public enum StartAction {

    AppStart, ExecuteRunnable;

  }

  public EverStarService() {
    super("EverStarService");
  }

  /**
   * With no network at handling time, all startup tasks are skipped for this intent and are not
   * retried.
   */
  private void handleAppStart() { // 做一些网络同步相关的工作，比如实例化和同步一些信息
    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
      runStartupTasks();
    }
  }

  /**
   * The extra's key is the enum's simple name, which is the same key onHandleIntent reads.
   */
  public static void start(Context context, StartAction action) {
    context.startService(
        new Intent(context, EverStarService.class).putExtra(StartAction.class.getSimpleName(), action));
  }

    /**
     * 执行启动任务
     */
  private void runStartupTasks() {
      // 初始化组件
      initComponents();

      // 启动延迟任务
      initDeferredComponents();

      // 崩溃日志提交
      if (AccountUtil.getDataVersion() < 3400) {
          // The crash upload runs only when the stored data version is below 3400.
          new CrashUploadTask().execute();
      }

  }

    /**
     * 初始化组件
     */
  private void initComponents() {
      // 日志提交
      new LogUploadTask(this).uploadLog();
      // 提交注册信息
      PushRegisterTask pushRegisterTask=new PushRegisterTask();
      pushRegisterTask.registerPush();

      // 提交本地的用户相关的数据到服务器
      UserDataSyncUtil.uploadLocalUserData();

      //提交未提交的答案
      TopicDataHelper.submitUnsyncedAnswers(getApplicationContext());
  }

    /**
     * 初始化延迟组件
     */
  private void initDeferredComponents() {
      // 获取排行榜信息
      new ObtainTopicRankingTask().run();

      // 同步用户的错题、收藏、做题数据等信息
      UserDataSyncUtil.syncUserTopicData(this);

      // 下载启动广告图片
      new LauncherAdTask(this).downloadLauncherAd();

      // 检查资源更新
      ResourceManager.checkResourceUpdate(this);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent != null) {
      try {
        // A missing extra gives null and is ignored. A value of another type throws
        // ClassCastException, which the catch below logs.
        StartAction action = (StartAction) intent.getSerializableExtra(StartAction.class.getSimpleName());
        if (action != null) {
          switch (action) {
            case AppStart:
              handleAppStart();
              break;
            // ExecuteRunnable is accepted but does nothing here.
            case ExecuteRunnable:
              break;
          }
        }
      } catch (Exception e) {
        // The exception is logged and not rethrown. If one startup task throws, the tasks after it
        // in the sequence are skipped for this intent.
        LogUtils.e(LOG_TAG, e);
      }
    }
  }
}
