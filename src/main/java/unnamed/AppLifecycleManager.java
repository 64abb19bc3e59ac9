/*
 * Static helpers that run the app's start-up, login, logout and exit flows around the AccountData
 * singleton and the MyApplication instance. Start-up goes through runPreparingTask, which hands a
 * StartupTask to a new thread; that task calls back into the IM, live, group and contact-sync
 * helpers here and then posts PostStartupTask to the UI thread. The exit and logout paths
 * (exitApp, logoutAndRelogin, logoutWithDialog) stop services, clear the IM session and account
 * state, and finish by hiding the progress dialog and either opening the login screen or sending a
 * local "com.exit.app" broadcast. Server endpoints are held in static fields that
 * applyServerConfig fills and clearServerConfig blanks. The lock object serialises MyService start
 * and stop, and the short methods at the end map the names callers use onto these steps.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.mapapi.SDKInitializer;
import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.ClearCacheDealer;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.AddFriendActivity;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.GestureLockSetActivity;
import com.ralreno.oncon.activity.LockPatternActivity;
import com.ralreno.oncon.activity.LoginActivity;
import com.ralreno.oncon.activity.MoreFragment;
import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.core.im.core.ThirdIMCore;
import com.ralreno.oncon.api.core.im.core.UserNetInfo;
import com.ralreno.oncon.api.core.im.listener.IMLoginListener;
import com.ralreno.oncon.api.core.im.listener.IMLoginoutListener;
import com.ralreno.oncon.api.core.im.network.NetInterface;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsHttp;
import com.ralreno.oncon.app.conf.VideoConfFGService;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.app.playvideo.VideoPlayActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.QueryLoginStateData;
import com.ralreno.oncon.data.db.AccountHelper;
import com.ralreno.oncon.data.db.AllPublicAccountHelper;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.data.db.PublicAccountIndicatorHelper;
import com.ralreno.oncon.receiver.ScreenOrHomeReceiver;
import com.ralreno.oncon.service.AppStatusService;
import com.ralreno.oncon.service.MyJobService;
import com.ralreno.oncon.service.MyService;
import com.ralreno.oncon.service.NewRecommendAttentionService;
import com.ralreno.oncon.weex.WeexSDK;
import com.ralreno.onloc.net.NetConnectMan;
import com.ralreno.onloc.receiver.LocFGService;
import com.ralreno.onloc.receiver.OnLocReceiver;
import com.ralreno.onloc.receiver.OnLocService;
import com.ralreno.onloc.receiver.ScheduledLocService;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 应用生命周期管理器
 */
public class AppLifecycleManager {

    /**
     * Monitor shared by startMyService and stopMyServiceIfIdle. Each re-checks MyService.isRunning
     * inside it, so the check and the start or stop call form one step across threads.
     */
    public static final Object lock = new Object();

    /**
     * compareAndSet in initX5Browser flips this from false to true once, so the X5 environment is
     * prepared at most once per process even with concurrent callers; nothing here sets it back.
     */
    public static AtomicBoolean preInitStarted = new AtomicBoolean(false);

    /**
     * 初始化SDK组件（如果尚未初始化）
     */
    public static void ensureInitialized() {
        // Checking first means a repeated call leaves an already initialised SDK helper alone.
        if (!SdkInitHelper.isInitialized()) {
            SdkInitHelper.initialize(MyApplication.getApplicationInstance());
        }
    }

    /**
     * 初始化即时通讯Core模块
     */
    public static void initImCore() {
        String phone = AccountData.getInstance().getBindphonenumber();
        Log.d(phone);
        // TextUtils.isEmpty treats both null and "" as no bound phone, and then the third-party IM
        // core is not started at all.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        ThirdIMCore.init(MyApplication.getApplicationInstance(), phone);
    }

    /**
     * 清理临时数据
     */
    public static void clearTempData() {
        // Temp data is cleared on every call; the call manager is only obtained when a phone is
        // bound.
        TempDataCleaner.clear();
        // Its callers (the start, the login, a call that finds no SIP core) bring the SIP core up here.
        if (hasBoundPhone()) {
            CallManager.getInstance();
        }
    }

    /**
     * 同步账户通讯录
     */
    public static void syncAccountData() {
        // Always runs without a progress display. syncAccount still returns early when contact
        // sync is off or no phone is bound.
        syncAccount(false);
    }

    /**
     * 停止所有后台服务
     */
    public static void stopAllServices() {
        // The call-record task stops first, and only when the call service feature is on. Each
        // service after it is then stopped through an explicit Intent on the application context.
        // stopService on a service that is not running just returns false, so these calls need no
        // running check.
        stopSyncTask();
        MyApplication.getApplicationInstance().stopService(
                new Intent(MyApplication.getApplicationInstance(),
                        NewRecommendAttentionService.class));
        MyApplication.getApplicationInstance().stopService(
                new Intent(MyApplication.getApplicationInstance(), OnLocService.class));
        MyApplication
                .getApplicationInstance()
                .stopService(
                        new Intent(MyApplication.getApplicationInstance(),
                                ScheduledLocService.class));
        MyApplication.getApplicationInstance().stopService(
                new Intent(MyApplication.getApplicationInstance(), LocFGService.class));
        MyApplication
                .getApplicationInstance()
                .stopService(
                        new Intent(MyApplication.getApplicationInstance(),
                                VideoConfFGService.class));
        // AppStatusService is the one service here checked with isRunning before it is stopped;
        // the others are stopped without a check.
        if (AppStatusService.isRunning()) {
            MyApplication.getApplicationInstance().stopService(
                    new Intent(MyApplication.getApplicationInstance(), AppStatusService.class));
        }
        // PresentService is resolved by class name at runtime. A missing class is swallowed inside
        // stopPresentService.
        stopPresentService(MyApplication.getApplicationInstance());
    }

    /**
     * 停止MyService服务
     */
    public static void stopMyService() {
        // This does something only when IM is enabled and the device is below API 21 (Lollipop).
        // On 21 and later this method never stops MyService.
        if (!AppConfig.imEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        MyApplication.getApplicationInstance().stopService(
                new Intent(MyApplication.getApplicationInstance(), MyService.class));
    }

    /**
     * 停止同步后台任务
     */
    public static void stopSyncTask() {
        if (!AppConfig.callServiceEnabled) {
            return;
        }
        // isCreated is checked first, so stopping never creates the holder just to stop it.
        if (CallRecordHolder.isCreated()) {
            CallRecordHolder.getInstance().stop();
        }
    }

    /**
     * 刷新当前群组列表
     */
    public static void syncGroups() {
        if (!AppConfig.imEnabled) {
            return;
        }
        // Does nothing when IM is off. Otherwise it goes through ImManager.getInstance(), which
        // StartupTask reaches here right after reconnectIm.
        ImManager.getInstance().getGroupHelper().synGroups();
    }

    /**
     * 语言切换处理
     */
    public static void onLanguageChanged() {
        // Both helpers are scoped to the current username. delAll removes that user's cached
        // public-account and indicator rows.
        AllPublicAccountHelper accountHelper = new AllPublicAccountHelper(AccountData
                .getInstance().getUsername());
        PublicAccountIndicatorHelper indicatorHelper = new PublicAccountIndicatorHelper(
                AccountData.getInstance().getUsername());
        accountHelper.delAll();
        indicatorHelper.delAll();

        AdRefresher.clear();
        // Last time is reset to "0" both in memory and in the account table. On the next start
        // StartupTask sees "0" and runs syncAccountData instead of syncAll.
        AccountData.getInstance().setLasttime("0");
        new AccountHelper().modifyLastTime("0", AccountData.getInstance().getUsername());

        Log.logTagged(AppConfig.logTag, "切换语言,更新通讯录");
        // Runs the contact sync with a progress display, unlike the start-up path.
        syncAccount(true);
        AppRefresher.refresh();
        SyncHelper.reset();
        AppCache.clear();
        String supportlang = MyApplication.getApplicationInstance().settingsStore.getSupportLang();
        // The badge update is skipped when the supported-language setting is empty or equals
        // "9999".
        if (!TextUtils.isEmpty(supportlang) && !supportlang.equals("9999")) {
            AppBadgeHelper.update();
        }

        CacheCleaner.reload(MyApplication.getApplicationInstance());
        // The action string is spelled "ONCON_LANGUAGE_CHANGEED" as the receivers expect it. It is
        // sent through LocalBroadcastManager, so only receivers registered with
        // registerLocalReceiver in this process get it.
        Intent intent = new Intent("ONCON_LANGUAGE_CHANGEED");
        broadcastIntent(intent);
    }

    /**
     * 重置应用数据
     */
    public static void resetAppData() {
        // Clear the cache, blank AppConfig.cachedData, then reload. exitApp and logoutAndRelogin
        // run the same three steps when a clear-on-exit option is set.
        CacheCleaner.clearAll();
        AppConfig.cachedData = "";
        CacheCleaner.reload(MyApplication.getApplicationInstance());
        FriendCircleStorage.remove(MoreFragment.cacheKey, MyApplication.getApplicationInstance());
        // The ad, UUID and friend refreshes are all called with true. The account sync in between
        // takes the same guards as syncAccount.
        AdRefresher.refresh(true);
        UuidGuard.refresh(true);
        syncAccountData();
        FriendSyncHelper.refresh(true);
        AppCache.clear();
    }

    /**
     * 自动登录
     */
    public static void autoLogin() {
        // Returns quietly when auto-login is off, the account object is null or no phone is bound.
        // The null check comes before getBindphonenumber, so the short-circuit keeps a null
        // account from being dereferenced.
        if (!AppConfig.autoLoginEnabled || AccountData.getInstance() == null
                || TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
            return;
        }
        // Throwable is caught, so any failure inside the bind-phone handler, errors included, is
        // only logged and never reaches the caller.
        try {
            BindPhoneHandler.getInstance().handle(
                    AccountData.getInstance().getBindphonenumber(), true, null);
        } catch (Throwable e) {
            Log.logError(e);
        }
    }

    /**
     * 传递导航数据
     */
    public static void forwardExtras(Activity activity, Intent intent,
                                     String selectedBar, String openUrl) {
        putNavigationExtras(activity, intent, selectedBar, openUrl);
    }

    /**
     * 获取登录页面Intent
     */
    public static Intent loginIntent(Context context) {
        // The login activity class is named by the login_class string resource and loaded by
        // reflection. If the class cannot be loaded the method returns null.
        try {
            return new Intent(context, Class.forName(context.getString(R.string.login_class)));
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        }
    }

    /**
     * 关闭数据库连接
     */
    public static void closeDatabase() {
        // getInstance may return null here, and then there is nothing to close.
        DatabaseMan db = DatabaseMan.getInstance();
        if (db != null) {
            db.close();
        }
    }

    /**
     * 获取应用包名
     */
    public static String getAppPackageName(Context context) {
        // Looks up this app's own PackageInfo and returns its packageName. If the lookup throws
        // NameNotFoundException it returns "".
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * 释放系统资源
     */
    public static void releaseResources(Context context) {
        // Only obtains the LocationService instance and runs the Baidu API key check; nothing is
        // closed or returned.
        LocationService.getInstance();
        FeatureChecker.hasBaiduApiKey(context);
    }

    /**
     * 初始化X5浏览器内核
     */
    public static void initX5Browser(final Context context) {
        // Only the first caller gets past compareAndSet(false, true). Later or concurrent calls
        // return at once, even if the first initialisation has not finished yet.
        if (preInitStarted.compareAndSet(false, true)) {
            QbSdk.PreInitCallback pcb = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean isX5Core) {
                    Log.logArgs(isX5Core);
                    // Once the X5 view init reports back, the web cache is reloaded with false,
                    // and only when the X5 cache option is on.
                    if (AppConfig.x5CacheEnabled) {
                        CacheCleaner.reloadWebCache(context, false);
                    }
                }

                @Override
                public void onCoreInitFinished() {
                    Log.d("no param");
                }
            };

            // The TBS loader settings go in through initTbsSettings before initX5Environment is
            // called, so the environment starts with them.
            HashMap<String, Object> settings = new HashMap<>();
            settings.put("use_speedy_classloader", false);
            settings.put("use_dexloader_service", true);
            settings.put("use_private_classloader", true);
            QbSdk.initTbsSettings(settings);

            // The application context is passed, so the long-running init does not hold on to a
            // caller's Activity.
            QbSdk.initX5Environment(context.getApplicationContext(), pcb);
        }
    }

    /**
     * 判断是否是主界面
     */
    public static boolean isMainActivity(Context context) {
        // Only the exact FragmentMainActivity type (or a subclass) counts; isHomeActivity and
        // isAppBarVisible both reduce to this test.
        return context instanceof FragmentMainActivity;
    }

    /**
     * 判断是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        // The main process name equals the package name, while extra processes declared with
        // android:process carry a suffix such as "pkg:remote". If the lookup fails,
        // getCurrentProcessName returns "" and this reports false.
        return (context.getPackageName().equals(getCurrentProcessName(context)));
    }

    /**
     * 获取登录类名
     */
    public static String getLoginClassName() {
        // Resolves the same login_class resource as loginIntent and returns the loaded class's
        // name, or null when loading fails.
        try {
            return Class.forName(
                    MyApplication
                            .getApplicationInstance().getString(R.string.login_class)).getName();
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        }
    }

    /**
     * 启动位置服务
     */
    public static void startLocationService(Context context) {
        // Needs the location feature and a bound phone. A non-null OnLocService.mDemoService is
        // taken to mean the service is already running, so no second start is made.
        if (!AppConfig.locationEnabled) {
            return;
        }
        if (TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber()))
            return;
        if (OnLocService.mDemoService == null) {
            Log.logTagged(AppConfig.logTag, "启动OnLocService.mDemoService服务");
            // Throwable is caught because startService can throw; for example, newer Android
            // versions throw IllegalStateException when a background app starts a service. The
            // failure is only logged as a warning.
            try {
                Intent intent = new Intent(context, OnLocService.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startService(intent);
            } catch (Throwable throwable) {
                Log.logWarning("starOnLocService:" + throwable.getMessage());
            }
        } else {
            Log.d("OnLocService.mDemoService服务已经启动，不需要重复启动");
        }
    }

    /**
     * 调度同步任务
     */
    public static void scheduleSyncJob(Context context) {
        // Works only on API 21 and later, and only when at least one of location, call service or
        // IM is enabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (!isAnyServiceEnabled()) {
            return;
        }

        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job id 1 is fixed. Scheduling again with the same id replaces the pending job rather
        // than adding a second one.
        JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(context.getPackageName(),
                MyJobService.class.getName()));
        // From N on, periodic jobs cannot repeat faster than fifteen minutes. So a one-shot job is
        // used whose minimum latency and deadline are both 5*60*1000 = 300000 ms, meaning it runs
        // at about five minutes, with a linear five-minute backoff. Below N, a true periodic job
        // every 300000 ms is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setMinimumLatency(5 * 60 * 1000);
            builder.setOverrideDeadline(5 * 60 * 1000);
            builder.setBackoffCriteria(5 * 60 * 1000, JobInfo.BACKOFF_POLICY_LINEAR);
        } else {
            builder.setPeriodic(5 * 60 * 1000);
        }
        // NETWORK_TYPE_NONE puts no network condition on the job; it runs with or without
        // connectivity.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
        scheduler.schedule(builder.build());
    }

    /**
     * 重置IM会话
     */
    public static void resetSession() {
        // The old IM manager is released, and the data manager is destroyed only if it exists.
        // loginIm then builds fresh instances through getInstance.
        ImManager.release();
        if (ImDataManager.isInstanceCreated()) {
            ImDataManager.getInstance().destroy();
        }
        loginIm();
    }

    /**
     * 停止MyService（如果空闲）
     */
    public static void stopMyServiceIfIdle(Context context) {
        if (!AppConfig.imEnabled) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // Uses the same double check as startMyService: a quick isRunning test outside the lock,
        // then again inside it. So this method and startMyService cannot interleave between the
        // check and the service call.
        if (!MyService.isRunning()) {
            synchronized (lock) {
                if (!MyService.isRunning()) {
                    MyApplication.getApplicationInstance().stopService(
                            new Intent(MyApplication.getApplicationInstance(), MyService.class));
                }
            }
        }
    }

    /**
     * 停止位置服务
     */
    public static void stopLocationServices(Context context) {
        // The same feature and phone guards as startLocationService apply, so these stops only
        // happen when the start could have happened.
        if (!AppConfig.locationEnabled) {
            return;
        }
        if (TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber()))
            return;
        context.stopService(new Intent(context, OnLocService.class));
        context.stopService(new Intent(context, LocFGService.class));
    }

    /**
     * 初始化分析统计
     */
    public static void initAnalytics() {
        if (!AnalyticsConfig.enabled) {
            return;
        }
        // The default interval is 5*60*1000 = 300000 ms, or five minutes. The channel is the
        // supported-language setting. initialize runs before setUserInfo, so the user details go
        // to an initialised agent.
        AnalyticsAgent.defaultInterval = 5 * 60 * 1000;
        AnalyticsAgent.setChannel(MyApplication.getApplicationInstance().settingsStore.getSupportLang());
        AnalyticsAgent.initialize(MyApplication.getApplicationInstance());
        AnalyticsAgent.setUserInfo(AccountData.getInstance().getUsername(),
                AccountData.getInstance().getBindphonenumber(),
                DeviceHelper.getDeviceInfo(MyApplication.getApplicationInstance()));
    }

    /**
     * 打开反馈消息会话
     */
    public static void openFeedbackMessages(Context context) {
        AnalyticsAgent.logEventWithParams(context.getApplicationContext(), AppConstants.feedbackEvent, null, null);
        // The skin config cached under ServiceKeys.SKIN_PARSER decides the entry point. When the
        // config is missing, or either the feedback URL or the icon is empty, the chat opens with
        // AppConfig.feedbackAccount. Only when both are set does it open with the URL and a
        // "feedback" entrance label.
        SkinParser configurePlatform = (SkinParser) FriendCircleStorage.read(
                ServiceKeys.SKIN_PARSER, MyApplication.getApplicationInstance());
        if (configurePlatform != null && configurePlatform.config != null) {

            String url = "";
            String ico = "";
            // Each key is null-checked before .value is read. Both values start as "", so one
            // missing key is enough to send the user to the account fallback.
            if (configurePlatform.config.views.get(ProfileKeys.feedbackUrl) != null) {
                url = configurePlatform.config.views.get(ProfileKeys.feedbackUrl).value;
            }
            if (configurePlatform.config.views.get(ProfileKeys.feedbackIcon) != null) {
                ico = configurePlatform.config.views.get(ProfileKeys.feedbackIcon).value;
            }
            if (TextUtils.isEmpty(ico) || TextUtils.isEmpty(url)) {
                Intent intent = new Intent(context, IMMessageListActivity.class);
                intent.putExtra("data", AppConfig.feedbackAccount);
                context.startActivity(intent);
            } else {

                Intent intent = new Intent(context, IMMessageListActivity.class);
                intent.putExtra("entrance", StringResolver.getInstance().getString(R.string.feedback));
                intent.putExtra("data", url);
                context.startActivity(intent);
            }

        } else {
            Intent intent = new Intent(context, IMMessageListActivity.class);
            intent.putExtra("data", AppConfig.feedbackAccount);
            context.startActivity(intent);
        }

    }

    /**
     * 跳转到系统Launcher
     */
    public static void goToLauncher(Context context) {
        // Three steps are tried in turn: the launcher2.Launcher component, then launcher.Launcher,
        // both in package com.android.launcher. The last fallback is an ACTION_MAIN/CATEGORY_HOME
        // intent that the system resolves to the default home app. If the package is not
        // installed, the code goes straight to that generic home intent.
        String packageName = "com.android.launcher";
        if (isPackageInstalled(packageName)) {
            try {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cm = new ComponentName("com.android.launcher",
                        "com.android.launcher2.Launcher");
                intent.setComponent(cm);
                context.startActivity(intent);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName cm = new ComponentName("com.android.launcher",
                            "com.android.launcher.Launcher");
                    intent.setComponent(cm);
                    context.startActivity(intent);
                } catch (Exception e1) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    context.startActivity(intent);
                }
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(intent);
        }
    }

    /**
     * 结束应用进程
     */
    public static void killApp() {
        // Any exception from stopping location is ignored, so the process kill below always runs.
        try {
            LocationService.getInstance().stop();
        } catch (Exception e) {

        }
        Process.killProcess(Process.myPid());
        MobclickAgent.onKillProcess(MyApplication.getApplicationInstance());
    }

    /**
     * 重新连接即时通讯
     */
    public static void reconnectIm() {
        // With IM disabled, only the third-party IM core is started, and that only when a phone is
        // bound.
        if (!AppConfig.imEnabled) {
            initImCore();
            return;
        }
        try {
            // If a manager exists, its account is compared with the current IM username. A
            // different user gets a full resetSession; the same user gets a relogin on the
            // existing manager. With no manager yet, a fresh loginIm is done. Any exception, such
            // as a null username, is only logged.
            if (ImManager.isCreated()) {
                if (!AccountData.getInstance().getIMUsername()
                        .equals(ImManager.getInstance().getAccount().getUsername())) {
                    resetSession();
                } else {
                    ImManager.getInstance().relogin();
                }
            } else {
                loginIm();
            }
        } catch (Exception e) {
            Log.logError(e);
        }
    }

    /**
     * 处理登出结果
     */
    public static void onLogoutResult() {
        // Makes a blocking server logout on the caller's thread; exitApp and logoutAndRelogin call
        // it from their worker thread. Session data is cleared only when the status is "0"; any
        // other status is just logged as a failure.
        QrcodeLoginService qrcodeLoginService = new QrcodeLoginService(MyApplication.getApplicationInstance());
        if ("0".equals(qrcodeLoginService.logout().getStatus())) {
            Log.logTagged("", "登出成功");
            SessionClearer.clear();
        } else {
            Log.logTagged("", "登出失败");
        }
    }

    /**
     * 判断是否有服务开启
     */
    public static boolean isAnyServiceEnabled() {
        // scheduleSyncJob skips the job when this is false, that is, when location, call service
        // and IM are all off.
        return AppConfig.locationEnabled
                || AppConfig.callServiceEnabled
                || AppConfig.imEnabled;
    }

    /**
     * 停止Web服务
     */
    public static void stopWebService() {
        // Apart from the feature check, the only action is LiveManager.reloadGroups; nothing is
        // stopped here.
        if (!AppConfig.liveEnabled) {
            return;
        }
        LiveManager.getInstance().reloadGroups();
    }

    /**
     * 清除服务器配置
     */
    public static void clearServerConfig() {
        // Sets the endpoints that applyServerConfig fills back to "". SIXmppAccout.host,
        // MeetingService.commonHttpsUrl, AppConfig.editSchoolInfoUrl and AnalyticsConfig.uploadUrl
        // are not touched here and keep their values.
        TeamsHubApiClient.defaultSipHost = "";
        TeamsHubApiClient.imHost = "";
        TeamsHubApiClient.conferenceHost = "";
        TeamsHubApiClient.appCredentialUrl = "";
        NetInterface.common_https = "";
        FastdfsHttp.UPLOAD_URL = "";
        FastdfsHttp.DOWNLOAD_URL = "";
        NetConnectMan.HTTP_ADDRESS = "";
        NetConnectMan.UPLOAD_URL = "";
        AppConfig.nowCreateTeamUrl = "";
        AppConfig.nowManagerTeamUrl = "";
        AppConfig.closeTeamUrl = "";
        AppConfig.personInfoUrl = "";
        AppConfig.publishActivityUrl = "";
        AppConfig.publishTopicUrl = "";
        AppConfig.addressTest = "";
        AppConfig.clubUrl = "";
        AppConfig.fileServiceUrl = "";
        AppConfig.reportRequestUrl = "";
        AppConfig.syncPersonalContactPutUrl = "";
        AppConfig.syncPersonalContactGetUrl = "";
        AppConfig.connectionsCardAddress = "";
        AppConfig.signOtherAddress = "";
        AppConfig.signInternalAddress = "";
        AppConfig.masPushUrl = "";
        AppConfig.qrcodePrefix = "";
    }

    /**
     * 停止位置追踪
     */
    public static void stopTracking() {
        // When a phone is bound, this calls activate on the tracker; getInstance creates the
        // tracker if needed. StartupTask calls this during start-up.
        if (TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
            return;
        }
        LocationTracker.getInstance().activate();
    }

    /**
     * 调度位置闹钟
     */
    public static void scheduleLocAlarm() {
        // No alarm is set without a location rule.
        if (MyApplication.getApplicationInstance().settingsStore.getLocationRule() == null) {
            Log.d("无定位规则");
            return;
        }
        Log.d("开启一个 Loc Alarm !");
        AlarmManager mAlarmManager = (AlarmManager) MyApplication.getApplicationInstance()
                .getSystemService(
                        Context.ALARM_SERVICE);
        // The explicit package, the action "LOC_ACTION_ALARM", request code 4444 and
        // FLAG_UPDATE_CURRENT make every call produce the same PendingIntent. AlarmManager then
        // replaces the earlier alarm instead of adding another.
        Intent pi = new Intent(MyApplication.getApplicationInstance(), OnLocReceiver.class);
        pi.setAction("LOC_ACTION_ALARM");
        pi.setPackage(MyApplication.getApplicationInstance().getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                MyApplication.getApplicationInstance(), 4444, pi,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The alarm fires 2*60*1000 = 120000 ms, two minutes, from now. From M,
        // setExactAndAllowWhileIdle lets it fire in Doze. From KitKat, setExact is needed because
        // set became inexact there. Older devices use set, which is still exact on them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + 2 * 60 * 1000, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAlarmManager
                    .setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2 * 60
                            * 1000, pendingIntent);
        } else {
            mAlarmManager.set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + 2 * 60 * 1000, pendingIntent);
        }
    }

    /**
     * 启动MyService
     */
    public static void startMyService() {
        // With IM disabled, this falls back to the third-party IM core. With IM enabled on API 21
        // and later it does nothing.
        if (!AppConfig.imEnabled) {
            initImCore();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (!MyService.isRunning()) {
            // Only the main process may start MyService. The isRunning check is repeated under the
            // lock so two callers cannot both start it.
            if (!isMainProcess(MyApplication.getApplicationInstance())) return;
            synchronized (lock) {
                if (!MyService.isRunning()) {
                    MyApplication.getApplicationInstance().startService(
                            new Intent(MyApplication.getApplicationInstance(), MyService.class));
                }
            }
        }
    }

    /**
     * 清理IM会话
     */
    public static void clearImSession(boolean isClearIMAccount,
                                      boolean isRemoveCookie) {
        // With IM enabled and a manager present, the manager does the clearing. With IM enabled
        // but no manager, the third-party core is cleared only when isClearIMAccount is true: its
        // userName is set from the account and UserNetInfo is initialised if its context is null.
        // With IM disabled, the third-party core is cleared whatever isClearIMAccount says.
        if (AppConfig.imEnabled) {
            if (ImManager.isCreated()) {
                ImManager.getInstance()
                        .clear(isClearIMAccount,
                                isRemoveCookie);
            } else {
                if (isClearIMAccount) {
                    ThirdIMCore
                            .userName = AccountData
                            .getInstance()
                            .getUsername();
                    if (UserNetInfo.context == null)
                        UserNetInfo.getInstance().init(
                                MyApplication.getApplicationInstance());
                    ThirdIMCore.clear(
                            MyApplication.getApplicationInstance(),
                            isRemoveCookie);
                }
            }
        } else {
            ThirdIMCore.clear(MyApplication.getApplicationInstance(),
                    isRemoveCookie);
        }
    }

    /**
     * 通知进入后台
     */
    public static void notifyEnterBackground() {
        // Listeners registered under "LISTENER_AppMode" are copied into a new list before the
        // loop, so changes to the registered collection during a callback do not affect it. Null
        // entries are skipped, and an exception from one listener is swallowed so the rest still
        // get the call.
        List<AppModeListener> listenerList = new ArrayList<AppModeListener>();
        listenerList.addAll((Collection<? extends AppModeListener>) MyApplication
                .getApplicationInstance().getListeners("LISTENER_AppMode"));

        for (int i = 0; i < listenerList.size(); i++) {
            try {
                if (listenerList.get(i) != null)
                    listenerList.get(i).enterBackground();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * 检查包是否已安装
     */
    public static boolean isPackageInstalled(String packagename) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed. That
        // maps to null and then to false.
        PackageInfo packageInfo;
        try {
            packageInfo = MyApplication
                    .getApplicationInstance().getPackageManager()
                    .getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取主Activity Intent
     */
    public static Intent getMainIntent(Context context) {
        // The target class comes from getMainClass, which is loaded by reflection from the
        // main_class_name resource.
        return new Intent(context, getMainClass());
    }

    /**
     * 开始位置追踪
     */
    public static void startLocationTracking() {
        if (TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
            return;
        }
        // Shuts the tracker down only if it was created, so this never builds one just to stop it.
        // exitApp and both logout paths call it.
        if (LocationTracker.isCreated()) {
            LocationTracker.getInstance().shutdown();
        }
    }

    /**
     * 预初始化友盟统计
     */
    public static void preInitUmeng(Context context) {
        // The app key and channel are read from the manifest meta-data keys UMENG_APPKEY and
        // UMENG_CHANNEL. A manifest with no meta-data bundle skips the pre-init. Any Throwable is
        // printed and not rethrown.
        if (AppConfig.umengEnabled) {
            try {
                UMConfigure.setLogEnabled(false);
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                Bundle bundle = appInfo.metaData;
                if (bundle == null) {
                    return;
                }
                UMConfigure.preInit(context, bundle.getString("UMENG_APPKEY"), bundle.getString
                        ("UMENG_CHANNEL"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 同步所有数据
     */
    public static void syncAll(final boolean needShowProgress,
                               final boolean isLogout) {
        // Needs contact sync on and a bound phone. isLogout is passed through as the second
        // argument of ContactSyncer.sync.
        if (!AppConfig.contactSyncEnabled) {
            return;
        }
        if (TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
            return;
        }
        ContactSyncer.sync(needShowProgress, isLogout);
    }

    /**
     * 通知进入前台
     */
    public static void notifyEnterForeground() {
        // Works the same way as notifyEnterBackground, but calls enterForeground on each listener.
        List<AppModeListener> listenerList = new ArrayList<AppModeListener>();
        listenerList.addAll((Collection<? extends AppModeListener>) MyApplication
                .getApplicationInstance().getListeners("LISTENER_AppMode"));

        for (int i = 0; i < listenerList.size(); i++) {
            try {
                if (listenerList.get(i) != null)
                    listenerList.get(i).enterForeground();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * 通知应用状态变化
     */
    public static void notifyAppStateChanged() {
        // Works the same way again, but calls onStateChanged; reloadPortal is just this.
        List<AppModeListener> listenerList = new ArrayList<AppModeListener>();
        listenerList.addAll((Collection<? extends AppModeListener>) MyApplication
                .getApplicationInstance().getListeners("LISTENER_AppMode"));

        for (int i = 0; i < listenerList.size(); i++) {
            try {
                if (listenerList.get(i) != null)
                    listenerList.get(i).onStateChanged();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * 节流同步所有数据
     */
    public static void syncAllThrottled(final boolean needShowProgress,
                                        final boolean isFirstLogin) {
        if (!AppConfig.contactSyncEnabled) {
            return;
        }
        if (TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
            return;
        }
        // Skips the sync when less than AppConfig.syncSettingInterval ms has passed since the
        // stored last sync time. For example, with a 600000 ms interval and a last sync 300000 ms
        // ago, the difference 300000 is under the interval and nothing runs. A stored time of 0
        // always lets the sync through.
        final long synSettingTime = MyApplication.getApplicationInstance().settingsStore.getLastSyncSettingTime();
        if (System.currentTimeMillis() - synSettingTime < AppConfig.syncSettingInterval) {
            return;
        }
        ContactSyncer.sync(needShowProgress, isFirstLogin);
    }

    /**
     * 启动演示服务
     */
    public static void startPresentService(Context context) {
        // The service class is looked up by name at runtime. If it is absent, the
        // ClassNotFoundException is caught as a Throwable and logged.
        try {
            context.startService((new Intent(context, Class.forName("com.ralreno.service.PresentService"))));
        } catch (Throwable e) {
            Log.logError(e);
        }
    }

    /**
     * 初始化所有SDK
     */
    public static void initSdks() {
        // The order is SDK helper, Baidu map SDK, Umeng when enabled, then Weex and X5 in the main
        // process only, then analytics. Other processes get the helper, the map SDK, Umeng and
        // analytics, but no web engines.
        ensureInitialized();

        SDKInitializer.initialize(MyApplication.getApplicationInstance());

        if (AppConfig.umengEnabled) {
            UMConfigure.init(MyApplication.getApplicationInstance(), 1, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        }

        if (isMainProcess(MyApplication.getApplicationInstance())) {
            if (AppConfig.weexEnabled) {
                WeexSDK weexSDK = WeexSDK.getInstance();
                // getInstance is null-checked before init.
                if (weexSDK != null) {
                    weexSDK.init(MyApplication.getApplicationInstance());
                }
            }
            initX5Browser(MyApplication.getApplicationInstance());
        }

        initAnalytics();
    }

    /**
     * 发送本地广播
     */
    public static void sendLocalBroadcast(Context context, Intent intent) {
        // The broadcast stays inside this process and reaches only receivers registered through
        // LocalBroadcastManager, for example via registerLocalReceiver.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 停止演示服务
     */
    public static void stopPresentService(Context context) {
        try {
            context.stopService(new Intent(context, Class.forName("com.ralreno.service.PresentService")));
        } catch (ClassNotFoundException e1) {
        } catch (Throwable e) {
            Log.logError(e);
        }
    }

    /**
     * 执行启动准备任务
     */
    public static void openLoginScreen(final Activity activity, boolean clearState) {
        // Passes "" for both the selected bar and the URL. So PostStartupTask opens the main
        // screen only when AppConfig.alwaysOpenMain is set, and otherwise just refreshes web
        // views.
        runPreparingTask(activity, clearState, "", "");
    }

    /**
     * 取消所有通知
     */
    public static void cancelNotifications() {
        ((NotificationManager) MyApplication.getApplicationInstance().getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(1000);
        // Sits between the cancellation of notification ids 1000 and 3023. It sets
        // MyApplication.flagOne to true, and leaves it as is when it is already true.
        if (!MyApplication.flagOne) {
            MyApplication.flagOne = true;
        }
        ((NotificationManager) MyApplication.getApplicationInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(3023);
    }

    /**
     * 清理缓存
     */
    public static void clearCache() {
        // The dealer is resolved from a class-name string, and its context must be set before
        // dealCache runs.
        ClearCacheDealer dealer = ClearCacheDealer.getInstance("com.ralreno.core.util.js.cmcc.SXClearCache");
        dealer.setContext(MyApplication.getApplicationInstance());
        dealer.dealCache();
    }

    /**
     * 登录即时通讯
     */
    public static void loginIm() {
        ImManager manager = ImManager.getInstance();
        ImDataManager imDataManager = ImDataManager.getInstance();
        // Both outcomes end in startMyService, so a failed login also leads to the service start
        // attempt. With IM enabled on API 21 and later, that attempt does nothing.
        ImManager.getInstance().login(new IMLoginListener() {
            @Override
            public void onSuccess() {
                startMyService();
            }

            @Override
            public void onError(IMLoginoutListener.ERRORCODE errorcode, String s) {
                startMyService();
            }
        });
    }

    /**
     * 在UI线程显示Toast消息
     */
    public static void showToastOnUi(String message) {
        // Uses the top activity of the app's activity stack, and shows nothing when there is none.
        // runOnUiThread runs the toast at once if the caller is already on the UI thread, and
        // otherwise posts it.
        Activity activity = MyApplication
                .getApplicationInstance().activityStack.getTopActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> toastMessage(activity, message));
        }
    }

    /**
     * 恢复Web服务
     */
    public static void resumeWebService() {
        // Apart from the feature check, the only action is LiveManager.release. exitApp,
        // logoutWithDialog and logoutAndRelogin run this while logging out.
        if (!AppConfig.liveEnabled) {
            return;
        }
        LiveManager.release();
    }

    /**
     * 获取主Activity类
     */
    public static Class getMainClass() {
        // Loads the class named by the main_class_name resource, and returns null when it cannot
        // be loaded.
        try {
            return Class.forName(
                    MyApplication
                            .getApplicationInstance().getString(R.string.main_class_name));
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        }
    }

    /**
     * 添加导航Extra数据
     */
    public static void putNavigationExtras(Activity activity, Intent intent,
                                           String selectedBar, String openUrl) {
        // menu_tag and encryptInfo are copied from the source activity's own intent when present.
        // selectedBar and openUrl are added only when non-empty. For example, forwardIntent passes
        // "" for both, so only the copied extras reach the target.
        if (activity.getIntent().hasExtra("menu_tag")) {
            intent.putExtra("menu_tag", activity.getIntent().getStringExtra("menu_tag"));
        }
        if (activity.getIntent().hasExtra("encryptInfo")) {
            intent.putExtra("encryptInfo", activity.getIntent().getStringExtra("encryptInfo"));
        }
        if (!TextUtils.isEmpty(selectedBar)) {
            intent.putExtra("selectedBar", selectedBar);
        }
        if (!TextUtils.isEmpty(openUrl)) {
            intent.putExtra("openUrl", openUrl);
        }
    }

    /**
     * 处理二维码扫描结果
     */
    public static void handleQrCode(String content) {

        // The content is decrypted with AppConfig.qrcodeKey and must split into exactly two
        // comma-separated parts, mobile and name. "a,b" passes. "a,b,c" has three parts and is
        // ignored. "a," splits to one part, because String.split drops trailing empty strings, and
        // is ignored as well.
        String input = CryptoUtil
                .decrypt(content, AppConfig.qrcodeKey);
        if (input.contains(",")) {
            String[] data = input.split(",");
            if (2 == data.length) {
                String mobile = data[0];
                // A known contact opens the friend profile for the formatted mobile. Anyone else
                // goes to AddFriendActivity with the formatted mobile, the name and an isQRCode
                // flag. NEW_TASK is required there because the activity is started from the
                // application context.
                if (ContactNameResolver.isContact(mobile, false)) {
                    PersonInfoData model = new PersonInfoData();
                    model.mobile = StringUtils2.formatMobile(mobile);
                    model.name = data[1];
                    model.isQRCode = true;
                    FriendDataManager.openProfile(MyApplication.getApplicationInstance(), model.mobile);
                } else {
                    Intent intent = new Intent(MyApplication.getApplicationInstance(), AddFriendActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("qrcode_mobile", StringUtils2.formatMobile(mobile));
                    intent.putExtra("qrcode_name", data[1]);
                    intent.putExtra("isQRCode", true);
                    MyApplication.getApplicationInstance().startActivity(intent);
                }
            }
        }
    }

    /**
     * 检查是否已绑定手机号
     */
    public static boolean hasBoundPhone() {
        if (TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
            return false;
        }
        return true;
    }

    /**
     * 判断当前是否为主线程
     */
    public static boolean isMainThread() {
        // Compares thread ids, so the result is true only on the thread of the main Looper.
        return (Looper.getMainLooper().getThread().getId() == Thread
                .currentThread().getId());
    }

    /**
     * 显示进度对话框（无取消按钮）
     */
    public static void showProgressDialog3(final Activity activity, final int messageRes) {

        // A null activity does nothing. Only BaseActivity and FragmentBaseActivity get a dialog;
        // any other activity type is silently left without one.
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).showProgressDialog(messageRes, false);
                    } else if (activity instanceof FragmentBaseActivity) {
                        ((FragmentBaseActivity) activity).showProgressDialog(messageRes, false);
                    }
                }
            });
        }
    }

    /**
     * 初始化Live模块
     */
    public static void initLive() {
        if (!AppConfig.liveEnabled) {
            return;
        }
        // Calling getInstance creates the live manager when the feature is on; the instance itself
        // is not kept here.
        LiveManager.getInstance();
    }

    /**
     * 移除微博授权
     */
    public static void removeWeiboAuthors2(Activity mContext) {
        // The Weibo authorisation is removed only for the two base activity types, and only when
        // the SINA platform is configured in PlatformConfig.
        if (mContext instanceof BaseActivity) {
            if (PlatformConfig.getPlatform(SHARE_MEDIA.SINA)
                    .isConfigured()) {
                ((BaseActivity) mContext).removeWeiboAuthors();
            }
        } else if (mContext instanceof FragmentBaseActivity) {
            if (PlatformConfig.getPlatform(SHARE_MEDIA.SINA)
                    .isConfigured()) {
                ((FragmentBaseActivity) mContext).removeWeiboAuthors();
            }
        }
    }

    /**
     * 同步账户数据
     */
    public static void syncAccount(boolean needShowProgress) {
        // Works the same as syncAll except that the second sync argument is always false.
        if (!AppConfig.contactSyncEnabled) {
            return;
        }
        if (TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
            return;
        }
        ContactSyncer.sync(needShowProgress, false);
    }

    /**
     * 退出应用
     */
    public static void exitApp(final Activity activity, final boolean clearAccount, final boolean clearCookie) {

        try {
            // The dialog, cache clear and click-guard reset run on the caller's thread. All
            // remaining steps run on the new thread below, so the caller returns at once.
            showProgressDialog3(activity, R.string.exiting);
            CacheCleaner.clearAll();
            ClickGuard.reset();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        stopAllServices();
                        // The IM account flag is the inverse of clearAccount. For example,
                        // exitApp(a, true, false) calls clearImSession(false, false); with IM
                        // enabled and no manager created, that clears nothing.
                        clearImSession(!clearAccount, clearCookie);
                        resumeWebService();
                        cancelNotifications();
                        startLocationTracking();
                        if (AppConfig.clearCacheOnExit || AppConfig.clearDataOnExit) {
                            CacheCleaner.clearAll();
                            AppConfig.cachedData = "";
                            CacheCleaner.reload(MyApplication
                                    .getApplicationInstance());
                        }
                        // The server logout runs unless local-only logout is configured.
                        // serverLogoutAlways forces it either way.
                        if (AppConfig.serverLogoutAlways || !AppConfig.localLogoutOnly) {
                            onLogoutResult();
                        }
                        // Outside multi-account mode, the database is closed and the current
                        // account cleared, but the last account is kept. In multi-account mode the
                        // keep-login setting decides: if kept, the same steps run plus a blank
                        // cachedData.
                        if (!AppConfig.multiAccountMode) {
                            closeDatabase();
                            if (!clearAccount) {
                                stopMyServiceIfIdle(MyApplication.getApplicationInstance());
                            }
                            AccountData.getInstance().clearCurrAcc();
                        } else {
                            if (MyApplication.getApplicationInstance().settingsStore.shouldKeepLogin()) {
                                closeDatabase();
                                AppConfig.cachedData = "";
                                if (!clearAccount) {
                                    stopMyServiceIfIdle(MyApplication.getApplicationInstance());
                                }
                                AccountData.getInstance().clearCurrAcc();
                            } else {
                                // When login is not kept, auto-login is turned off, both the
                                // current and last accounts are cleared, the IM objects are torn
                                // down, the Weibo authorisation is removed and the login status is
                                // set to false.
                                MyApplication.getApplicationInstance().settingsStore.setAutoLoginState("0");
                                stopMyServiceIfIdle(MyApplication.getApplicationInstance());
                                AccountData.getInstance().clearCurrAcc();
                                AccountData.getInstance().clearLastAcc();
                                // 退出登录清除IM会话
                                ImManager.release();
                                if (ImDataManager.isInstanceCreated()) {
                                    ImDataManager.getInstance().destroy();
                                }
                                removeWeiboAuthors2(activity);
                                MyApplication.getApplicationInstance().settingsStore.setLoginStatus(Boolean.valueOf(false));
                            }
                        }


                    } catch (Throwable e) {
                        Log.logError(e);
                    } finally {
                        // These steps sit in finally, so the dialog is hidden and "com.exit.app"
                        // is broadcast even when one of the steps above threw.
                        hideProgress(activity);
                        Intent intent = new Intent();
                        intent.setAction("com.exit.app");
                        sendLocalBroadcast(activity, intent);
                    }
                }
            }).start();
            // This runs on the caller's thread right after the worker starts, so it usually
            // happens before the worker's steps finish.
            MyApplication.getApplicationInstance().settingsStore.setLastActiveTime(0L);
        } catch (Throwable e) {
            Log.logError(e);
        }

    }

    /** Told when logoutWithDialog has done its steps. */
    public interface FinishCallback {
        /**
         * Called once from logoutWithDialog's finally block, after any dialog is dismissed.
         * Exceptions from it are caught and printed.
         */
        void finish();
    }

    /**
     * 带对话框退出登录
     */
    public static void logoutWithDialog(final boolean isLoginOtherDevice,
                                        final ProgressDialog pd, FinishCallback callback) {
        // Unlike exitApp this runs synchronously on the caller's thread. It always clears both
        // accounts and turns auto-login off. Cookie removal in clearImSession follows
        // isLoginOtherDevice. An exception stops the remaining steps but is only logged.
        try {
            stopAllServices();
            MyApplication.getApplicationInstance().settingsStore.setAutoLoginState("0");
            clearImSession(true, isLoginOtherDevice);
            resumeWebService();
            cancelNotifications();
            startLocationTracking();
            AccountData.getInstance().clearCurrAcc();
            AccountData.getInstance().clearLastAcc();
        } catch (Exception e) {
            Log.logTaggedError(AppConfig.logTag, e.getMessage(), e);
        } finally {
            // The callback is called in both branches, so it runs whether or not a dialog was
            // given. loginWithAccount passes a null dialog.
            if (pd != null) {
                pd.dismiss();
                getLoginClassName();
                if (callback != null) {
                    try {
                        callback.finish();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (callback != null) {
                    try {
                        callback.finish();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 使用消息登出并重新登录
     */
    public static void logoutWithMessage(int message, boolean isLoginOtherDevice) {
        // The top activity can be null here. logoutAndRelogin then falls back to the application
        // context and adds NEW_TASK when it opens the login screen.
        logoutAndRelogin(MyApplication.getApplicationInstance().activityStack.getTopActivity(),
                null, message, isLoginOtherDevice);
    }

    /**
     * 带提示登出并重新登录
     */
    public static void logoutWithPrompt(Activity mContext,
                                        boolean isLoginOtherDevice) {
        // With null login-state data, the login screen opens without the "isShow", time, IP and
        // device-type extras.
        logoutWithLoginState(mContext, (QueryLoginStateData) null,
                isLoginOtherDevice);
    }

    /**
     * 带登录状态登出并重新登录
     */
    public static void logoutWithLoginState(final Activity mContext,
                                            final QueryLoginStateData data, boolean isLoginOtherDevice) {
        logoutAndRelogin(mContext, data, R.string.exiting, isLoginOtherDevice);
    }

    /**
     * 登出并重新登录
     */
    public static void logoutAndRelogin(final Activity mContext,
                                        final QueryLoginStateData data, int message,
                                        final boolean isLoginOtherDevice) {
        // Compared with exitApp, this also clears the JS-API ticket first, runs the server logout
        // before the live and notification steps, always clears both accounts, and releases the
        // contact-name resolver and route controller when they exist.
        try {
            showProgressDialog3(mContext, message);
            CacheCleaner.clearAll();
            ClickGuard.reset();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        JsapiTicketHelper.clear();
                        stopAllServices();
                        MyApplication.getApplicationInstance().settingsStore.setAutoLoginState("0");
                        clearImSession(true, isLoginOtherDevice);
                        if (AppConfig.serverLogoutAlways || !AppConfig.localLogoutOnly) {
                            onLogoutResult();
                        }
                        resumeWebService();
                        cancelNotifications();
                        startLocationTracking();
                        if (AppConfig.clearCacheOnExit || AppConfig.clearDataOnExit) {
                            CacheCleaner.clearAll();
                            AppConfig.cachedData = "";
                            CacheCleaner.reload(MyApplication
                                    .getApplicationInstance());
                        }
                        stopMyServiceIfIdle(MyApplication.getApplicationInstance());
                        AccountData.getInstance().clearCurrAcc();
                        AccountData.getInstance().clearLastAcc();
                        MyApplication.getApplicationInstance().settingsStore.setLoginFlag(false);
                        ImManager.release();
                        AppConfig.cachedData = "";
                        if (ImDataManager.isInstanceCreated()) {
                            ImDataManager.getInstance().destroy();
                        }
                        removeWeiboAuthors2(mContext);
                        MyApplication.getApplicationInstance().settingsStore.setLoginStatus(Boolean.valueOf(false));
                        if (ContactNameResolver.isCreated()) {
                            ContactNameResolver
                                    .getInstance(MyApplication
                                            .getApplicationInstance()).release();
                        }
                        if (RouteController.hasInstance()) {
                            RouteController.getInstance().release();
                        }
                    } catch (Throwable e) {
                        Log.logError(e);
                    } finally {
                        hideProgress(mContext);
                        // With a null activity, the application context is used both to build the
                        // login intent and to start it.
                        Context ctx = mContext != null ? mContext : MyApplication.getApplicationInstance();
                        // When the app requires login, the login screen opens. Login-state data,
                        // when present, adds "isShow"="1" with loginTime, ip and dtype. Without
                        // login required, a local "com.exit.app" broadcast goes out instead.
                        if (MyApplication.getApplicationInstance().isLoginRequired()) {
                            Intent intent = loginIntent(ctx);
                            if (data != null) {
                                intent.putExtra("isShow", "1");
                                intent.putExtra("loginTime", data.loginTime);
                                intent.putExtra("ip", data.ip);
                                intent.putExtra("dtype", data.dtype);
                            }
                            // Starting an activity from a non-Activity context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            if (mContext == null) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            ctx.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("com.exit.app");
                            sendLocalBroadcast(mContext, intent);
                        }
                    }
                }
            }).start();
            // Zeroing these makes the next checkGestureLock take its fresh-start path. In modes 0
            // and 1, a timestamp of 0 fails the skip test, so LockPatternActivity opens. In other
            // modes, a last active time of 0 takes the first-run branch.
            MyApplication.getApplicationInstance().timestamp = 0;
            MyApplication.getApplicationInstance().settingsStore.setLastActiveTime(0L);
        } catch (Throwable e) {
            Log.logError(e);
        }

    }

    /**
     * 发送应用广播
     */
    public static void sendAppBroadcast(Context context, Intent intent) {
        // setPackage limits delivery to this app's own receivers. A null intent is ignored.
        if (null != intent) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * 广播Intent
     */
    public static void broadcastIntent(Intent intent) {
        sendLocalBroadcast(MyApplication.getApplicationInstance(),
                intent);
    }

    /**
     * 注册本地广播接收器
     */
    public static void registerLocalReceiver(Context context,
                                             BroadcastReceiver receiver, IntentFilter filter) {
        try {
            LocalBroadcastManager.getInstance(context)
                    .registerReceiver(receiver, filter);
        } catch (Throwable e1) {
            Log.logError(e1);
        }
    }

    /**
     * 取消注册本地广播接收器
     */
    public static void unregisterLocalReceiver(Context context,
                                               BroadcastReceiver receiver) {
        try {
            LocalBroadcastManager.getInstance(context)
                    .unregisterReceiver(receiver);
        } catch (Throwable e1) {
            Log.logError(e1);
        }
    }

    /**
     * 应用服务器配置
     */
    public static void applyServerConfig(HashMap<String, String> hm) {
        // HashMap.get returns null for a missing key, so most fields become null, not "". There
        // are three exceptions. IM_HOST falls back to IM_DOMAIN's value. EDIT_SCHOOL_INFO falls
        // back to "". ANALYTICS_UPLOAD replaces the old upload URL only when present and
        // non-empty.
        TeamsHubApiClient.defaultSipHost = hm.get("SIP_DOMAIN");
        TeamsHubApiClient.imHost = hm.get("IM_DOMAIN");
        SIXmppAccout.host = hm.containsKey("IM_HOST") ? hm.get("IM_HOST") : TeamsHubApiClient.imHost;
        TeamsHubApiClient.conferenceHost = hm.get("CONFERENCE_DOMAIN");
        TeamsHubApiClient.appCredentialUrl = hm.get("common_https");
        // The one "common_https" value feeds three fields: the app credential URL, NetInterface
        // and MeetingService.
        NetInterface.common_https = hm.get("common_https");
        MeetingService.commonHttpsUrl = hm.get("common_https");

        FastdfsHttp.UPLOAD_URL = hm.get("UPLOAD_URL");
        FastdfsHttp.DOWNLOAD_URL = hm.get("DOWNLOAD_URL");
        NetConnectMan.HTTP_ADDRESS = hm.get("HTTP_ADDRESS");
        NetConnectMan.UPLOAD_URL = hm.get("UPLOAD_URL_ONLOC");
        AppConfig.nowCreateTeamUrl = hm.get("NOW_CREATE_TEAM");
        AppConfig.nowManagerTeamUrl = hm.get("NOW_MANAGER_TEAM");
        AppConfig.closeTeamUrl = hm.get("CLOSE_TEAM");
        AppConfig.personInfoUrl = hm.get("PERSION_INFO");
        AppConfig.publishActivityUrl = hm.get("PUBLISH_ACTIVITY");
        AppConfig.publishTopicUrl = hm.get("PUBLISH_TOPIC");
        AppConfig.addressTest = hm.get("address_test");
        AppConfig.clubUrl = hm.get("URL_CLUB");
        AppConfig.fileServiceUrl = hm.get("URL_FILE_SERVICE");
        AppConfig.editSchoolInfoUrl = hm.containsKey("EDIT_SCHOOL_INFO") ? hm.get("EDIT_SCHOOL_INFO") : "";
        AppConfig.reportRequestUrl = hm.get("url_report_request");
        AppConfig.syncPersonalContactPutUrl = hm
                .get("address_syncpersonalcontact_put");
        AppConfig.syncPersonalContactGetUrl = hm
                .get("address_syncpersonalcontact_get");
        AppConfig.connectionsCardAddress = hm.get("CONNECTINOS_CARD_ADDRESS");
        AppConfig.signOtherAddress = hm.get("sign_other_address");
        AppConfig.signInternalAddress = hm.get("sign_ralreno_address");
        AppConfig.masPushUrl = hm.get("mas_push");
        AppConfig.qrcodePrefix = hm.get("QRCODE_PREFIX");
        if (hm.containsKey("ANALYTICS_UPLOAD") && !TextUtils.isEmpty(hm.get("ANALYTICS_UPLOAD"))) {
            AnalyticsConfig.uploadUrl = hm.get("ANALYTICS_UPLOAD");
        }
    }

    /**
     * 设置应用语言
     */
    public static void setLocale(Context mContext, String language, boolean change) {
        // Either "Default" or a forced change applies the app's recorded system language and
        // stores "Default". Any other value is parsed and stored as given. parseLocale must return
        // at least two entries, used as language and country.
        if ("Default".equals(language) || change) {
            String languageStr[] = LocaleUtil.parseLocale(
                    MyApplication.getApplicationInstance().systemLanguage);
            Locale myLocale = new Locale(languageStr[0], languageStr[1]);
            // Locale.setDefault changes the default locale for the whole process, not only for
            // this context's resources.
            Locale.setDefault(myLocale);
            Configuration config = mContext.getResources()
                    .getConfiguration();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(myLocale);
            } else {
                config.locale = myLocale;
            }
            mContext.getResources().updateConfiguration(config, dm);
            MyApplication.getApplicationInstance().settingsStore.setLanguage("Default");
        } else {
            String languageStr[] = LocaleUtil.parseLocale(language);
            Locale myLocale = new Locale(languageStr[0], languageStr[1]);
            Locale.setDefault(myLocale);
            Configuration config = mContext.getResources()
                    .getConfiguration();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(myLocale);
            } else {
                config.locale = myLocale;
            }
            mContext.getResources().updateConfiguration(config, dm);
            MyApplication.getApplicationInstance().settingsStore.setLanguage(language);
        }
    }

    /**
     * 关闭游标
     */
    public static void closeCursor(Cursor cursor) {
        // A null cursor is skipped, and a close failure is logged rather than thrown.
        if (cursor != null)
            try {
                cursor.close();
            } catch (Exception e1) {
                Log.logError(e1);
            }
    }

    /**
     * 检查手势锁定状态
     */
    public static void checkGestureLock(Context mContext, boolean isNotTourist) {
        // Runs only for non-tourists with a username, and only when mContext is the app's top
        // activity. Modes 0 and 1 use the gesture branch; other modes use the auto-lock branch.
        if (isNotTourist && !TextUtils.isEmpty(AccountData.getInstance().getUsername())
                && MyApplication
                .getApplicationInstance().activityStack.getTopActivity() == mContext) {
            int gesture = GestureLockSetActivity.getLockMode();
            LockPatternStore store = new LockPatternStore(mContext);
            if (gesture == 0 || gesture == 1) {
                // The lock is skipped only when the screen state has not changed, a timestamp
                // exists, and either home was not pressed or no more than gestureLockInterval ms
                // have passed; a pattern must also be set. The timestamp is then refreshed. For
                // example, with a 30000 ms interval, a return after home 20000 ms later passes,
                // while 40000 ms later opens LockPatternActivity.
                if (ScreenOrHomeReceiver.prevScreenOn == ScreenOrHomeReceiver.screenOn) {
                    if (MyApplication
                            .getApplicationInstance().timestamp != 0
                            && (!ScreenOrHomeReceiver.homeKeyPressed || System.currentTimeMillis()
                            - MyApplication
                            .getApplicationInstance().timestamp <= AppConfig.gestureLockInterval)) {
                        if (!TextUtils.isEmpty(store.getPattern())) {
                            MyApplication
                                    .getApplicationInstance().timestamp = System.currentTimeMillis();
                            return;
                        }
                    }
                }
                Intent intent = new Intent(mContext,
                        LockPatternActivity.class);
                mContext.startActivity(intent);
            } else {
                if (!AppConfig.autoLockEnabled) {
                    return;
                }
                int autoLoginWay = MyApplication
                        .getApplicationInstance().settingsStore.getAutoLoginWay();
                // In this branch the timestamp is reloaded from the stored last active time.
                // Logout stores 0 there.
                MyApplication
                        .getApplicationInstance().timestamp = MyApplication
                        .getApplicationInstance().settingsStore.getLastActiveTime();
                // A timestamp of 0 means there is no earlier activity. With no pattern set and
                // auto-login way 2, LockPatternActivity opens; otherwise the current time is
                // recorded.
                if (MyApplication
                        .getApplicationInstance().timestamp == 0) {
                    if (TextUtils.isEmpty(store.getPattern())
                            && autoLoginWay == 2) {
                        Intent intent = new Intent(mContext,
                                LockPatternActivity.class);
                        mContext.startActivity(intent);
                        return;
                    }
                    MyApplication
                            .getApplicationInstance().settingsStore.setLastActiveTime(System.currentTimeMillis());
                } else {
                    // A lock is needed when the screen state changed and lockOnScreenChange is on,
                    // or when home was pressed and the idle time exceeds the timeout minutes × 60
                    // × 1000. For example, 5 minutes gives 300000 ms. A set pattern with
                    // auto-login way 2 opens the pattern screen; every other case opens
                    // LoginActivity. If no lock is needed, the last active time is refreshed.
                    if ((AppConfig.lockOnScreenChange && ScreenOrHomeReceiver.prevScreenOn != ScreenOrHomeReceiver.screenOn)
                            || (ScreenOrHomeReceiver.homeKeyPressed && System
                            .currentTimeMillis()
                            - MyApplication
                            .getApplicationInstance().timestamp > MyApplication
                            .getApplicationInstance().settingsStore.getLockTimeoutMinutes()
                            * 60L
                            * 1000L)) {
                        if (!TextUtils.isEmpty(store
                                .getPattern()) && autoLoginWay == 2) {
                            Intent intent = new Intent(
                                    mContext, LockPatternActivity.class);
                            mContext.startActivity(intent);
                            return;
                        }
                        Intent intent = new Intent(mContext,
                                LoginActivity.class);
                        intent.putExtra("EXTRA_DESTORY", false);
                        mContext.startActivity(intent);
                        return;
                    }
                    MyApplication
                            .getApplicationInstance().settingsStore.setLastActiveTime(System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * 使用账号登录
     */
    public static void loginWithAccount(final Activity activity,
                                        final String account, final String password, final String code,
                                        final boolean isMobile, final AccountController.LoginListener l) {
        // When logoutBeforeLogin is set, a wait dialog is shown and logoutWithDialog runs first on
        // this thread. Its callback hides the dialog and then does the same checks and login as
        // the else branch.
        AnalyticsAgent.logCode(activity.getApplicationContext(), AppConstants.loginEvent, null);
        if (AppConfig.logoutBeforeLogin) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showProgressDialog(
                        R.string.wait, false);
            }
            logoutWithDialog(true, null,
                    new FinishCallback() {

                        @Override
                        public void finish() {
                            if (activity instanceof BaseActivity) {
                                ((BaseActivity) activity).hideProgressDialog();
                            }
                            // A null, empty or whitespace-only account stops here with a toast.
                            // The label in the toast is "username or mobile" or "work number",
                            // depending on isMobile.
                            if (TextUtils.isEmpty(account)
                                    || account.trim().length() == 0) {
                                if (isMobile) {
                                    toastMessage(
                                            activity,
                                            activity.getString(R.string.please_enter)
                                                    + activity.getString(R.string.username_or_mobile));
                                } else {
                                    toastMessage(
                                            activity,
                                            activity.getString(R.string.please_enter)
                                                    + activity.getString(R.string.work_number));
                                }
                                return;
                            }
                            if (TextUtils.isEmpty(password)
                                    || password.trim().length() == 0) {
                                toastMessage(
                                        activity,
                                        activity.getString(R.string.please_enter)
                                                + activity.getString(R.string.password));
                                return;
                            }

                            AccountData data = AccountData.getInstance();
                            data.clearCurrAcc();
                            // Login type "0" stores the account as a username, type "1" as a work
                            // name. The current account is cleared first, so nothing from the
                            // previous login is carried over.
                            if (isMobile) {
                                data.setLoginType("0");
                                data.setUsername(account);
                            } else {
                                data.setLoginType("1");
                                data.setWorkName(account);
                            }
                            try {
                                data.setPassword(password);
                                // For a mobile login, an empty code gives a null national number.
                                // A code starting with "+" has every "+" replaced, so "+852"
                                // becomes "00852". Any other code, and every work-number login,
                                // gets "0086".
                                if (isMobile) {
                                    if (null == code || code.length() == 0) {
                                        data.setNationalNumber(null);
                                    } else if (code.startsWith("+")) {
                                        data.setNationalNumber(code
                                                .replace("+", "00"));
                                    } else {
                                        data.setNationalNumber("0086");
                                    }
                                } else {
                                    data.setNationalNumber("0086");
                                }
                            } catch (Exception e) {
                                Log.logTaggedError(AppConfig.logTag, e.getMessage(), e);
                            }
                            AccountController accountController = new AccountController(
                                    activity);
                            // The listener is set before login is called, so the controller has it
                            // when it reports the result.
                            accountController.setLoginListener(l);
                            data.setPassword(password);
                            accountController.login(data, true, 30000, "");
                        }
                    });

        } else {
            if (TextUtils.isEmpty(account) || account.trim().length() == 0) {
                if (isMobile) {
                    toastMessage(
                            activity,
                            activity.getString(R.string.please_enter)
                                    + activity.getString(R.string.username_or_mobile));
                } else {
                    toastMessage(
                            activity,
                            activity.getString(R.string.please_enter)
                                    + activity.getString(R.string.work_number));
                }
                return;
            }
            if (TextUtils.isEmpty(password) || password.trim().length() == 0) {
                toastMessage(activity, activity.getString(R.string.please_enter)
                        + activity.getString(R.string.password));
                return;
            }
            AccountData data = AccountData.getInstance();
            data.clearCurrAcc();
            if (isMobile) {
                data.setLoginType("0");
                data.setUsername(account);
            } else {
                data.setLoginType("1");
                data.setWorkName(account);
            }
            try {
                data.setPassword(password);
                if (isMobile) {
                    if (null == code || code.length() == 0) {
                        data.setNationalNumber(null);
                    } else if (code.startsWith("+")) {
                        data.setNationalNumber(code
                                .replace("+", "00"));
                    } else {
                        data.setNationalNumber("0086");
                    }
                } else {
                    data.setNationalNumber("0086");
                }
            } catch (Exception e) {
                Log.logTaggedError(AppConfig.logTag, e.getMessage(), e);
            }
            AccountController accountController = new AccountController(
                    activity);
            accountController.setLoginListener(l);
            data.setPassword(password);
            accountController.login(data, true, 30000, "");
        }
    }


    /**
     * 运行启动准备任务
     */
    public static void runPreparingTask(final Activity activity,
                                        boolean clearAccount, final String param, final String url) {
        // Analytics starts on the caller's thread before the StartupTask thread begins. param
        // becomes the selected bar and url becomes the open URL.
        initAnalytics();
        new Thread(new StartupTask(activity, param, url)).start();
    }

    /**
     * 转发Intent
     */
    public static void forwardIntent(Activity from, Intent to) {
        putNavigationExtras(from, to, "", "");
    }

    /**
     * 显示Toast消息（通过资源ID）
     */
    public static void toastMessageRes(Context context, int messageId) {
        // Only the two base activity types can show the toast; any other context shows nothing.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).toastToMessage(messageId);
        } else if (context instanceof FragmentBaseActivity) {
            ((FragmentBaseActivity) context).toastToMessage(messageId);
        }

    }

    /**
     * 显示Toast消息
     */
    public static void toastMessage(Context context, String result) {
        // Same type dispatch as toastMessageRes, but with a ready-made string.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).toastToMessage(result);
        } else if (context instanceof FragmentBaseActivity) {
            ((FragmentBaseActivity) context).toastToMessage(result);
        }
    }

    /**
     * 在UI线程显示Toast消息（通过资源ID）
     */
    public static void showToastResOnUi(final int messageId) {
        Activity activity = MyApplication
                .getApplicationInstance().activityStack.getTopActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> toastMessageRes(activity, messageId));
        }
    }

    /**
     * 隐藏进度条
     */
    public static void hideProgress(Activity activity) {
        // Has the same null and type rules as showProgressDialog3, so it hides exactly the dialogs
        // that method can show.
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).hideProgressDialog();
                    } else if (activity instanceof FragmentBaseActivity) {
                        ((FragmentBaseActivity) activity).hideProgressDialog();
                    }
                }
            });
        }
    }

    /**
     * 获取当前进程名称
     */
    public static String getCurrentProcessName(Context context) {
        // Scans the running processes for this pid and returns the name of the match. Pids are
        // unique, so at most one entry matches. If nothing matches, or the scan throws (for
        // example on a null process list), it returns "".
        String processName = "";
        try {
            int pid = Process.myPid();
            ActivityManager mActivityManager =
                    (ActivityManager) context.getApplicationContext()
                            .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                }
            }
        } catch (Throwable e1) {
            Log.logError(e1);
        }
        return processName;
    }

    /**
     * onPreStop, onPostStart and onPreStart have empty bodies, so calling them has no effect.
     */
    public static void onPreStop() {
    }

    public static void onPostStart() {
    }

    public static void onPreStart() {
    }

    /**
     * 播放视频
     */
    public static void playVideo(Context context, String localPath, String httpPath) {
        // local_path and remote_url are passed to VideoPlayActivity as given, nulls included.
        Intent intent = new Intent(context,
                VideoPlayActivity.class);
        intent.putExtra("local_path", localPath);
        intent.putExtra("remote_url", httpPath);
        context.startActivity(intent);
    }

    // ---- Names the callers use for the steps above ----

    /** Start-up work allowed before the user agreed to the terms (analytics pre-init). */
    public static void init(Context context) {
        preInitUmeng(context);
    }

    /** Once the start-up flag is set, every SDK is started. */
    public static void handleStartupFlag() {
        initSdks();
    }

    public static void login(Activity activity, String account, String password, String code,
                             boolean isMobile, AccountController.LoginListener l) {
        loginWithAccount(activity, account, password, code, isMobile, l);
    }

    public static void enterAfterLogin(Activity activity, boolean clearAccount, String param, String url) {
        runPreparingTask(activity, clearAccount, param, url);
    }

    /** After login: live groups are loaded again (see stopWebService). */
    public static void restartServices() {
        // Calls LiveManager.reloadGroups, guarded by the live feature flag.
        stopWebService();
    }

    public static void initMainServices() {
        // Runs the same single step as restartServices.
        stopWebService();
    }

    // The logout steps, in the order exitApp runs them.
    public static void clearLoginState() {
        // Stops the services as stopAllServices does.
        stopAllServices();
    }

    public static void clearSessionData() {
        // Releases the live manager through resumeWebService.
        resumeWebService();
    }

    public static void clearUserCache() {
        // Cancels notification ids 1000 and 3023.
        cancelNotifications();
    }

    public static void stopBackgroundServices() {
        // Shuts down the location tracker if it exists and a phone is bound.
        startLocationTracking();
    }

    public static void clearExitData() {
        // Makes the blocking server logout on the caller's thread.
        onLogoutResult();
    }

    public static void resetAppState() {
        // Closes the database if one exists.
        closeDatabase();
    }

    public static void logout(Activity activity, boolean isLoginOtherDevice) {
        // Runs logoutAndRelogin without login-state data and with the R.string.exiting message.
        logoutWithPrompt(activity, isLoginOtherDevice);
    }

    public static boolean isLoggedIn(Activity activity) {
        // True only when a bound phone number is stored.
        return hasBoundPhone();
    }

    public static void reloadTeam(boolean needShowProgress, boolean isLogout) {
        // Runs syncAll with the same guards as it has.
        syncAll(needShowProgress, isLogout);
    }

    public static void reloadPortal() {
        notifyAppStateChanged();
    }

    public static boolean isHomeActivity(Context context) {
        return isMainActivity(context);
    }

    /** The tab bar shows on the main screen. */
    public static boolean isAppBarVisible(Context context) {
        return isMainActivity(context);
    }

    /** Encrypted contact info from a link (see handleQrCode). */
    public static void processEncryptInfo(String encryptInfo) {
        handleQrCode(encryptInfo);
    }

    public static void sendBroadcast(Context context, Intent intent) {
        sendLocalBroadcast(context, intent);
    }

    public static void registerNotiReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        registerLocalReceiver(context, receiver, filter);
    }

    public static void unregisterNotiReceiver(Context context, BroadcastReceiver receiver) {
        unregisterLocalReceiver(context, receiver);
    }

    /** Back on the app's home screen leaves to the launcher. */
    public static void handleBack(Context context) {
        // Uses the three-step launcher fallback in goToLauncher.
        goToLauncher(context);
    }

    public static void showLoginState(Activity activity, QueryLoginStateData data, boolean isLoginOtherDevice) {
        // Passes the login-state data on, so the login screen gets the "isShow", time, IP and
        // device-type extras.
        logoutWithLoginState(activity, data, isLoginOtherDevice);
    }
}
