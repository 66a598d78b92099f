/*
 * Application subclass that sets up process-wide state at startup and handles app exit. onCreate
 * first hands the application to the managers. It then publishes the current product, the config
 * singletons, the context, a main-thread handler and the community SDK in static fields that the
 * rest of the app reads, and starts loading UserInfo on a background thread. Activities register
 * in a shared stack, which exitApp finishes before killing the process.
 */
package com.tellenix.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;
import android.support.multidex.MultiDexApplication;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.sdkmanager.LocationSDKManager;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;
import com.umeng.community.location.DefaultLocationImpl;
import com.tellenix.AppHooks;
import com.tellenix.business.EverStarLoginImpl;
import com.tellenix.business.record.ReadRecordManager;
import com.tellenix.db.DatabaseManager;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.testapp.DebugConfig;
import com.tellenix.ui.widget.CommonDialog;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.LogUtils;
import com.tellenix.video.db.VideoDatabaseHelper;
import com.tellenix.video.download.VideoDownloadManager;
import com.sytatia.escode.R;
import com.sytatia.everstar.SessionCleaner;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

/**
 * application
 */
public class EverStarApplication extends MultiDexApplication {
    /**
     * app全局context
     **/
    public static Context appContext;
    /**
     * Both appProduct and productInfo refer to the same current product, set once in onCreate.
     */
    public static AppProduct appProduct;
    public static AppProduct productInfo;
    /**
     * 全局的handler
     */
    public static Handler mainHandler;
    /**
     * Stays null until the thread started by initUserInfoAsync finishes, so code that reads it
     * early must cope with null.
     */
    public static UserInfo userInfo;
    /**
     * 产品路径
     */
    public static String productAbspath;


    public static StartupManager appConfig;
    public static AppProductManager globalConfig;
    public static CommunitySDK communitySdk;
    /**
     * 管理所有activity的stack
     */
    public static Stack<Activity> activityStack = new Stack<Activity>();
    private SessionCleaner sessionCleaner;
    private String logTag = EverStarApplication.class.getSimpleName();

    /**
     * Casts appContext, which is assigned partway through onCreate; before that point this returns
     * null.
     */
    public static EverStarApplication getInstance() {
        return (EverStarApplication) appContext;
    }

    /**
     * Set through setTopActivity. When it is null, getCurrentActivity falls back to the activity
     * the caller passes in.
     */
    private Activity topActivity;//当前的top Activity

    /**
     * Passes the application to each manager before any of them is used. onCreate must call this
     * first because UserInfo.getInstance, started below, reads the context stored here.
     */
    private void initLibraries(Application mContext) {
        AppProductManager.setApplication(mContext);
        DatabaseManager.setApplication(mContext);
        VideoDatabaseHelper.setApplication(mContext);
        UserInfo.setApplication(mContext);
        ReadRecordManager.setApplication(mContext);
        ContentLoader.init(mContext);
        VideoDownloadManager.setApplication(mContext);
        // UserIcon shows the avatar through UniversalImageLoader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
    }

    public Activity getCurrentActivity(Activity callerBackUpActivity) {
        return topActivity != null ? topActivity : callerBackUpActivity;
    }

    /**
     * Builds the UserInfo singleton off the main thread, because that build reads
     * SharedPreferences. The static userInfo field is assigned only when the thread completes.
     */
    public void initUserInfoAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                userInfo = UserInfo.getInstance();
                LogUtils.debug(logTag, "ProductAbspath:" + productAbspath);
            }
        }).start();
    }

    public void setTopActivity(Activity topActivity) {
        this.topActivity = topActivity;
    }

    /**
     * Posts AppExit, then blocks the calling thread for 200 ms so EventBus subscribers can react
     * before their activities are finished. Finishing the activities, clearing the stack and
     * detaching the session cleaner all happen before the analytics shutdown call and the process
     * kill, which ends execution.
     */
    public void exitApp() {
        EventBus.getDefault().post(AppEvent.AppExit);
        SystemClock.sleep(200);//给eventbus的handler时间响应，再退出应用

        // Walks the shared stack and skips null entries.
        for (Activity activity : activityStack) {
            if (activity != null)
                activity.finish();
        }
        activityStack.clear();
        LogUtils.debug(EverStarApplication.class, "Myapp exit");
        if (sessionCleaner != null)
            sessionCleaner.detach(this);

        // Placed before the kill so that the analytics shutdown still runs while the process is
        // alive.
        MobclickAgent.onKillProcess(this);
        Process.killProcess(Process.myPid());

    }

    /**
     * 从Activity堆栈中移除指定的activity
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Any exception in this block is logged, and startup continues with the SDK and hook setup
        // below. Fields assigned later in the block stay unset.
        try {
            this.initLibraries(this);
            globalConfig = AppProductManager.getInstance();
            appProduct = AppProductManager.getInstance().getCurrentProduct();
            productInfo = appProduct;
            appConfig = StartupManager.getInstance();
            // Assigned only after the calls above, so any code those calls run that uses
            // getInstance sees null.
            appContext = this;

            //应用启动信息记录
            LogUtils.debug(getClass(), "onCreate,start" + System.currentTimeMillis());
            // Created on the main thread during onCreate, so it posts to the main looper.
            mainHandler = new Handler();
            AppInitializer.init(this);
            this.initUserInfoAsync();
            communitySdk = CommunityFactory.getCommSDK(appContext);
            sessionCleaner = new SessionCleaner();
            sessionCleaner.attach(this);
            CrashHandler.getInstance().init(this);

            LogUtils.debug(getClass(), "onCreate,finish" + System.currentTimeMillis());

        } catch (Exception ex) {
            LogUtils.logException(getClass(), ex);
        }

        MobclickAgent.setDebugMode(DebugConfig.debug);
        LocationSDKManager.getInstance().addAndUse(new DefaultLocationImpl());
        LoginSDKManager.getInstance().addAndUse(new EverStarLoginImpl());

        // The share dialog builds its link from appProduct's type at the moment of sharing, not at
        // registration.
        AppHooks.getInstance().setDialogShareAction(new AppHooks.ShareAction() {
            @Override
            public void share(Activity mContext) {
                String title = mContext.getString(R.string.share_language);
                CommonDialog.showShareDialog(mContext, ApiUrls.shareUrl(appProduct.getProductType()), title,
                        R.drawable.ic_launcher, 4, null);
            }
        });

        // Reads login state from the UserInfo singleton on every call rather than from the static
        // userInfo field, which may still be loading.
        AppHooks.getInstance().setALoginInterfaceListener(new AppHooks.LoginInterface() {
            @Override
            public boolean hasLogin() {
                return UserInfo.getInstance().hasLogin();
            }
        });

    }

    /**
     * Events posted on the default EventBus; exitApp posts AppExit.
     */
    public enum AppEvent {
        AppExit,
        Crash
    }
}
