/*
 * Replaces the thread default uncaught-exception handler and turns a crash into a saved report and
 * a delayed restart. init must run first: it stores the application used by the report helpers,
 * keeps the previous default handler and installs the single instance. On a crash,
 * uncaughtException posts a Crash event. handleException then appends device details, app version,
 * reflected Build fields and the stack trace to logBuffer, and saveCrashLog writes that buffer to
 * a timestamped file under the product's CRASH folder. Finally the process sleeps two seconds,
 * schedules SplashActivity unless the previous crash was under twenty seconds ago, records the
 * crash time and exits.
 */
package com.tellenix.global;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.tellenix.ui.activity.SplashActivity;
import com.tellenix.util.LogUtils;
import com.tellenix.util.PrefsUtil;
import com.tellenix.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * UncaughtException 处理类,设置为默认的未捕获异常处理器，
 * 处理导致程序崩溃的未捕获异常
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final static String TAG = "CrashHanlder";


	private static EverStarApplication application;

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler defaultHandler;
	// CrashHandler实例
	private static CrashHandler instance;
	// 获取实例
	public static CrashHandler getInstance() {
		if (instance == null) {
			synchronized (CrashHandler.class) {
				if (instance == null) {
					instance = new CrashHandler();
				}
			}
		}

		return instance;
	}

	/** 保存错误信息 */
	private Map<String, String> infos = new HashMap<>();

	/** 用于格式化日期,作为日志文件名的一部分 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	/**
	 * 禁止默认对象创建
	 */
	private CrashHandler() {

	}

	/**
	 * 捕获异常后的处理
	 * @param ex
	 * @return
	 *   true: 如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		// A null throwable is the only case that returns false; every other one is reported and
		// counted as handled.
		if (ex == null)
			return false;

		appVersionInfo();
		String typeInfo = collectBuildInfo();
		String stackTraceString = stackTraceToString(ex);
		String deviceDetails = deviceInfo();
		logBuffer.append(deviceDetails);
		logBuffer.append("\n");
		logBuffer.append("手机型号" + typeInfo);
		logBuffer.append("\n");
		logBuffer.append(stackTraceString);
		saveCrashLog() ;
		return true;
	}

	StringBuffer logBuffer = new StringBuffer();

	private String saveCrashLog() {
		String fileName = null;
		try {

			long timestamp = System.currentTimeMillis();
			String time = dateFormat.format(new Date());
			// Combining the formatted time with epoch milliseconds keeps names distinct even for
			// two crashes within the same second.
			fileName = "crash-" + time + "-" + timestamp + ".log";
			String appDir = null;

			// Recreates the product folder if it is missing, since the crash folder is built
			// inside it.
			if (!new File(EverStarApplication.appProduct.getFolderInSd()).exists()) {
				StorageUtil
						.createProductFolder(application, EverStarApplication.appProduct.getProductType());
			}
			// CRASH is appended directly to the folder path with no separator added.
			appDir = EverStarApplication.appProduct.getFolderInSd() + "CRASH";

			File appDirFile = new File(appDir);
			if (!appDirFile.getParentFile().exists()) {
				appDirFile.getParentFile().mkdirs();
			}
			if (!appDirFile.exists()) {
				appDirFile.mkdirs();
			}

			FileOutputStream fos = new FileOutputStream(appDir + "/" + fileName);
			fos.write(logBuffer.toString().getBytes());

			fos.close();
			LogUtils.logMessage(TAG, "error : " + logBuffer.toString());
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while writing yields a null file name instead of an exception escaping
			// the handler.
			fileName = null;
		}
		return fileName;
	}

	private String stackTraceToString(Throwable ex) {
		StringWriter result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);
		ex.printStackTrace(printWriter);

		printWriter.close();
		return result.toString();
	}

	private String collectBuildInfo() {
		StringBuffer sb = new StringBuffer();
		try {
			// Reads every static field of Build by reflection. Because the try wraps the whole
			// loop, the first field that fails stops the collection and only the fields before it
			// are kept.
			Field[] fields = Build.class.getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				sb.append(field.getName() + "=" + field.get(null).toString());
				sb.append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	private String deviceInfo() {
		return "手机型号:" + Build.MODEL + "," + "SDK版本:" + Build.VERSION.SDK_INT + "," + "系统版本:"
				+ Build.VERSION.RELEASE + "," + appVersionInfo();
	}

	private String appVersionInfo() {
		String info = null;
		try {

			StringBuffer stringBuffer = new StringBuffer();
			PackageInfo packageInfo = application.getPackageManager().getPackageInfo(
					application.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				String versionName = packageInfo.versionName == null ? "null"
						: packageInfo.versionName;
				// versionCode is an int turned into text by concatenation; a null versionName is
				// written as the literal text null.
				String versionCode = packageInfo.versionCode + "";
				stringBuffer.append("软件包名: " + application.getPackageName()).append("\n");
				stringBuffer.append("userName: " + EverStarApplication.userInfo.username).append("\n");
				stringBuffer.append("versionName: " + versionName).append("\n");
				stringBuffer.append("versionCode: " + versionCode).append("\n");
				info = stringBuffer.toString();
			} else {
				info = "版本号未知";
			}

		} catch (Exception e) {
			e.printStackTrace();
			info = "版本号未知";
		}
		return info;
	}

	/**
	 * Unlike collectBuildInfo, each Build field has its own try, so one failing field is logged
	 * and the rest are still put into infos.
	 */
	public void collectCrashInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				infos.put("versionName", versionName);
				infos.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 使用反射获取崩溃的详细信息
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				infos.put(field.getName(), field.get(null).toString());
				Log.d(TAG, field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e(TAG, "an error occured when collect crash info", e);
			}
		}
	}

	/**
	 * 初始化该类，设置相关参数
	 * @param app
	 *
 	 */
	public void init(EverStarApplication app) {
		application = app;
		// 获取系统默认的UncaughtException处理器
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(getInstance());
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		EventBus.getDefault().post(EverStarApplication.AppEvent.Crash);
		boolean result = handleException(ex);
		// Because handleException returns true for any non-null throwable, the default handler is
		// reached only when ex is null.
		if (!result && defaultHandler != null) {// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);

		} else {// 延时 启动App，防止连续crash并启动的情况
			SystemClock.sleep(2000);// 让系统停留两秒
			// 当前时间
			long now = System.currentTimeMillis();
			// 获取上次crash的时间，如果默认没有则与当前时间一致
			String lastTime = PrefsUtil.getString(EverStarApplication.appContext,"last_carsh_time",
					"" + now);
			// 如果两次执行时间相差小于20秒，就等下次启动
			if (now - Long.parseLong(lastTime) > 20 * 1000
					|| now == Long.parseLong(lastTime)) {
				// Reached when the stored last crash time is more than 20000 ms before now, or
				// when none is stored so the default equals now. For example, a crash 15 s after
				// the previous one schedules no restart, though the time is still recorded and the
				// app still exits.
				Intent intent = new Intent();
				// 清除已有的任务栈
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// 设置后续启动Activity归属的任务组为新任务组
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 必要时重置任务栈
				intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.setClass(EverStarApplication.appContext, SplashActivity.class);
				// The alarm uses RTC, so the splash activity is launched about one second later by
				// wall-clock time, after this process has exited.
				PendingIntent restartIntent = PendingIntent.getActivity(EverStarApplication.appContext, 0, intent, 1);
				AlarmManager manager = (AlarmManager) EverStarApplication.appContext.getSystemService(Context.ALARM_SERVICE);
				//设置延时重启，并使重启动作延迟1秒
				manager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
			}

			// Recorded whether or not a restart was scheduled, so the next crash is compared
			// against this one.
			PrefsUtil.putString(EverStarApplication.getInstance(),"last_carsh_time","" + System.currentTimeMillis());
			EverStarApplication.getInstance().exitApp();
		}
	}
}
