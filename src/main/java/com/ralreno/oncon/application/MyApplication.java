/*
 * Sets up process-wide state when the app starts and keeps the UI language in step with the
 * system. attachBaseContext picks a locale-adjusted context before anything else runs. onCreate
 * then stores the singleton, builds the settings store and its aliases, registers activity, screen
 * and network receivers, and applies the language. It also starts a background thread for DNS,
 * device and contact setup. onConfigurationChanged compares the new system locale with the saved
 * one and either reapplies the language or ends the process. A keyed registry lets other code add,
 * remove and read listener lists by string key.
 */
package com.ralreno.oncon.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.lwkandroid.rtpermission.utils.RTUtils;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.core.im.core.IMConfig;
import com.ralreno.oncon.data.SettingInfoData;
import com.ralreno.oncon.data.db.LocalContactContentObserver;
import com.ralreno.oncon.receiver.PhoneStateReceiver;
import com.ralreno.oncon.receiver.ScreenOrHomeReceiver;
import com.ralreno.oncon.receiver.ScreenReceiver;

import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import me.weishu.reflection.Reflection;

import org.linphone.utils.ActivityMonitor;

import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.AnalyticsAgent;
import unnamed.CrashHandler;
import unnamed.DeviceHelper;
import unnamed.FeatureModule;
import unnamed.GlobalStrings;
import unnamed.ImManager;
import unnamed.LanguageConfig;
import unnamed.LocaleManager;
import unnamed.LocaleUtil;
import unnamed.LocationHelper;
import unnamed.NetConfig;
import unnamed.NetworkUtils2;
import unnamed.NotificationBuilders;
import unnamed.PathUtils;
import unnamed.SkinManager;

public class MyApplication extends Application{

    public static final String PLACEHOLDER = "___________";

    public static boolean statusFlag;

    public static boolean modeFlag;

    /** Set once the notifications were first cancelled. */
    public static boolean flagOne;

    /** Set by the update download: a cancel asked for, a download running. */
    public static boolean cancelDownload, isDownloading;

    public String systemLanguage;
    public LocaleManager localeManager;
    /** The open-activity stack, read under these names too; the same object as localeManager. */
    public LocaleManager activityStack, activityManager;

    public String pendingLanguage;

    public void setPendingLanguage(String c) {
        this.pendingLanguage = c;
    }

    public String getPendingLanguage() {
        return pendingLanguage;
    }

    /**
     * Leaves the field empty rather than null; it is null only before the first set.
     */
    public void clearPendingLanguage() {
        pendingLanguage = "";
    }

    public LocalContactContentObserver contactObserver;

    public static MyApplication instance;
    public LocationHelper settingsStore;
    /** The settings store, read under these names too; the same object as settingsStore. */
    public LocationHelper userConfig, appConfig, walletConfig, preferencesProvider, mSettingsSp, accountInfo, myself;
    public ActivityMonitor activityMonitor;

    /**
     * Maps a string key to a raw list of listeners. Each accessor creates an empty list for a
     * missing key, so lookups never return null.
     */
    public HashMap<String,ArrayList> observers = new HashMap<>();

    /**
     * 电话服务
     */
    public TelephonyManager telephonyManager;

    /**
     * 监听来电
     */
    public PhoneStateListener phoneStateListener;

    public PhoneStateReceiver phoneStateReceiver;

    /**
     * 屏幕状态监听器
     */
    public ScreenReceiver screenReceiver;

    /**
     * Both getters return the same static instance, which is null until onCreate runs.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    public static MyApplication getApplicationInstance() {
        return instance;
    }

    public long timestamp = 0L;

    @Override
    public void attachBaseContext(Context base) {
        // On Android N and later the context is wrapped with the chosen locale before it is
        // attached. Older versions attach it unchanged and then install MultiDex.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context newBase = base;
            if (LanguageConfig.languageMode == LanguageConfig.LanguageMode.LANGUAGE_MODIFIABLE) {
                // When following the system, the current default locale is saved first, then read
                // back and split into language and country parts for the new context.
                if (LocaleUtil.isFollowSystem(base)) {
                    LocaleUtil.saveLanguage(base, Locale.getDefault().getLanguage(),
                            Locale.getDefault().getCountry());
                    String savedLanguage = LocaleUtil.getSavedLanguage(base);
                    String[] tmpArr = LocaleUtil.splitLanguageTag(savedLanguage);
                    newBase = LocaleUtil.createLocaleContext(base, tmpArr[0], tmpArr[1]);
                    super.attachBaseContext(newBase);
                } else {
                    newBase = LocaleUtil.updateResources(base);
                    super.attachBaseContext(newBase);
                }
            } else if (LanguageConfig.languageMode == LanguageConfig.LanguageMode.ENGLISH_ONLY) {
                // English-only builds always get an en_US context.
                String[] tmpArr = LocaleUtil.splitLanguageTag("en_US");
                newBase = LocaleUtil.createLocaleContext(base, tmpArr[0], tmpArr[1]);
                super.attachBaseContext(newBase);
            } else {
                super.attachBaseContext(base);
            }
            // Gets the wrapped context.
            Reflection.unseal(newBase);
        } else {
            super.attachBaseContext(base);
            MultiDex.install(base);
        }

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Below N the saved tag comes from the settings store; from N on it comes from LocaleUtil.
        // This matches where each path stores it.
        String savedLanguage;
        // 系统语言与保存的语言不同时：N以下重新应用语言，N及以上退出进程
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            savedLanguage = settingsStore.getSavedLanguage();
        } else {
            savedLanguage = LocaleUtil.getSavedLanguage(getApplicationInstance());
        }
        // The tag is built from the new configuration's language and country. An empty saved tag
        // skips the check; a tag that differs triggers the branch below.
        String sysCurrentTag = LocaleUtil.toLanguageTag(newConfig.locale.getLanguage(),
                newConfig.locale.getCountry());
        if (!TextUtils.isEmpty(savedLanguage)) {
            if (!savedLanguage.equals(sysCurrentTag)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    // Below N the change is applied on a new thread through dispatchLocaleChange.
                    new Thread() {
                        @Override
                        public void run() {
                            dispatchLocaleChange(MyApplication.this, newConfig);
                        }
                    }.start();
                } else {
                    // From N on the process ends at once, so the next start attaches a context
                    // built for the new locale in attachBaseContext.
                    System.exit(0);
                }
            }
        }
    }

    public void removeListener(String key,Object l){
        ArrayList listeners = observers.get(key);
        // Removing from an absent key only records an empty list for it.
        if(listeners == null){
            listeners = new ArrayList();
            observers.put(key,listeners);
            return;
        }
        listeners.remove(l);
    }

    public void addListener(String key,Object l){
        ArrayList listeners = observers.get(key);
        if(listeners == null){
            listeners = new ArrayList();
            observers.put(key,listeners);
        }
        listeners.add(l);
    }

    public ArrayList getListeners(String key){
        // Returns the stored list itself, not a copy, so callers see later additions and their own
        // changes reach the registry.
        ArrayList listeners = observers.get(key);
        if(listeners == null){
            listeners = new ArrayList();
            observers.put(key,listeners);
            return listeners;
        }

        return listeners;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first, because later steps here and code elsewhere reach the application through
        // getInstance or getApplicationInstance.
        instance = this;

        AppConfig.packageName = this.getPackageName();

        AppConfig.mainPackageName = this.getPackageName();


        PathUtils.init(this);

        // Logged errors and exceptions are forwarded to the analytics agent, which finds the
        // application through the instance set above.
        Log.init(this, new Log.ErrorListener() {
            @Override
            public void onException(Throwable e) {
                AnalyticsAgent.reportException(MyApplication.getApplicationInstance(), e);
            }

            @Override
            public void onError(Throwable e) {
                AnalyticsAgent.logError(MyApplication.getApplicationInstance(), e);
            }
        });


        // Produces a string of the form oncon(Android,<release>,<package>,<clientVersion>).
        AppConfig.userAgent = "oncon(Android," + Build.VERSION.RELEASE + "," + getPackageName() + "," +
                AppConfig.clientVersion + ")";
        GlobalStrings.entries.add(".");

        NotificationBuilders.init(this);

        ImManager.initialize();

        // The store must be initialised before the aliases are assigned and before the startup
        // flag and interval below read it.
        settingsStore = new LocationHelper(this);
        settingsStore.init();
        userConfig = appConfig = walletConfig = preferencesProvider = mSettingsSp = accountInfo = myself = settingsStore;

        localeManager = LocaleManager.getInstance();
        activityStack = activityManager = localeManager;

        // With the first-load check on, the flag is set unless this is the first load or it is
        // already set. Otherwise it is set unless skipStartupFlag is on or it is already set.
        if (AppConfig.firstLoadCheck) {
            if (SettingInfoData.getInstance().isFirstLoad()
                    || settingsStore.getStartupFlag()) {

            } else {
                settingsStore.setStartupFlag(true);
            }
        } else if (AppConfig.skipStartupFlag
                || settingsStore.getStartupFlag()) {

        } else {
            settingsStore.setStartupFlag(true);
        }


        registerActivityMonitor();

        AppLifecycleManager.init(this);
        // Runs only when the flag ended up set, either by the step above or on an earlier launch.
        if (settingsStore.getStartupFlag()) {
            AppLifecycleManager.handleStartupFlag();
        }

        // The interval is stored in seconds and kept here in milliseconds: 30 becomes 30000.
        AppConfig.intervalMillis = Long.valueOf(getApplicationInstance().settingsStore.getIntervalSeconds()) * 1000L;

        CrashHandler.getInstance().install(this.getApplicationContext());

        NetworkUtils2.registerNetworkReceiver(this);

        registerScreenReceiver();

        if (AppConfig.netConfigEnabled) {
            NetConfig.getInstance().init(this);
        }

        SkinManager.getInstance().init(this);

        if (LocaleUtil.isLanguageChanged(instance)) {
            AppLifecycleManager.onLanguageChanged();
        }
        // Below N the language is reapplied from settings on every start. From N on, only the
        // "Default" setting reapplies the saved locale, since attachBaseContext has already
        // wrapped the context.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            applySystemLanguage();
        }else{
            if(getApplicationInstance().settingsStore.getAppLanguage().equals("Default")) {
                applySavedLocale();
            }
        }
        // Slower setup runs off the main thread. A failure is logged, and the later steps of this
        // thread are skipped.
        new Thread() {
            @Override
            public void run() {
                try {
                    // 关闭DNS缓存
                    setDnsCacheTtlZero();
                    DeviceHelper.loadDeviceInfo(getInstance());
                    // 注册联系人监控
                    registerContactObserver();
                } catch (Throwable e) {
                    Log.logThrowable(e);
                }
            }
        }.start();
        IMConfig.getInstance().loadConfig(this);



        // With checkServiceEnabled on, the service starts only if the stored setting allows it;
        // otherwise it always starts.
        if(AppConfig.checkServiceEnabled){
            if(getApplicationInstance().settingsStore.isServiceEnabled()){
                AppLifecycleManager.startMyService();
                AppLifecycleManager.clearTempData();
                AppLifecycleManager.stopTracking();
            }

        }else{
            AppLifecycleManager.startMyService();
            AppLifecycleManager.clearTempData();
            AppLifecycleManager.stopTracking();
        }

        AppLifecycleManager.scheduleSyncJob(this);

        if(AppConfig.featureModuleEnabled){
            FeatureModule.init(this);
        }

    }

    private void setDnsCacheTtlZero() {
        try {
            // Zero TTLs stop the JVM caching both successful and failed host lookups, so each
            // lookup resolves the name again.
            Security.setProperty("networkaddress.cache.ttl", String.valueOf(0));
            Security.setProperty("networkaddress.cache.negative.ttl", String.valueOf(0));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void registerContactObserver() {
        SkinManager.getInstance().reload();
        // The observer is always created, but it is registered only when READ_CONTACTS is granted.
        // It then watches the phone data table and its descendant URIs.
        contactObserver = new LocalContactContentObserver(null);
        if (RTUtils.hasPermission(getApplicationInstance(), "android.permission.READ_CONTACTS")) {
            getContentResolver().registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, contactObserver);
        }
    }

    /**
     * 注册屏幕状态监听器
     */
    private void registerScreenReceiver() {
        screenReceiver = new ScreenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        this.registerReceiver(screenReceiver, intentFilter);
        // The second filter copies the screen on and off actions and adds the close-system-dialogs
        // broadcast, so ScreenOrHomeReceiver gets all three.
        IntentFilter homeFilter = new IntentFilter(intentFilter);
        homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.registerReceiver(new ScreenOrHomeReceiver(), homeFilter);
    }

    /** The app has a sign-in screen (R.string.login_class names one) that a logout returns to. */
    public boolean isLoginRequired() {
        return !TextUtils.isEmpty(getString(R.string.login_class));
    }

    public boolean isAppInForeground() {
        // Returns false until registerActivityMonitor has run in onCreate.
        return activityMonitor != null && activityMonitor.isActive();
    }

    private void registerActivityMonitor() {
        // Makes repeated calls register the lifecycle callbacks only once.
        if(activityMonitor!=null){
            return;
        }

        activityMonitor = new ActivityMonitor();

        this.registerActivityLifecycleCallbacks(activityMonitor);
    }

    public Application.ActivityLifecycleCallbacks getActivityCallbacks() {
        return activityMonitor;
    }

    private void applySystemLanguage() {
        if (LanguageConfig.languageMode == LanguageConfig.LanguageMode.LANGUAGE_MODIFIABLE) {
            String savedLanguage = settingsStore.getSavedLanguage();
            systemLanguage = DeviceHelper.getLocaleTag(this);
            Log.d("systemLanguage : " + systemLanguage);
            String appLanguage = settingsStore.getAppLanguage();
            // "Default" means follow the system. The system tag is applied, a change from the
            // saved tag is announced, and the system tag becomes the new saved one.
            if ("Default".equals(appLanguage)) {
                AppLifecycleManager.setLocale(this, systemLanguage, true);
                if (!TextUtils.isEmpty(savedLanguage)) {
                    if (!savedLanguage.equals(systemLanguage)) {
                        AppLifecycleManager.onLanguageChanged();
                    }
                }
                settingsStore.setSavedLanguage(systemLanguage);
            } else {
                // Any other value is an explicit choice and is applied as is.
                AppLifecycleManager.setLocale(this, appLanguage, false);
            }
        } else if (LanguageConfig.languageMode == LanguageConfig.LanguageMode.ENGLISH_ONLY) {
            String language = "en_US";
            AppLifecycleManager.setLocale(this, language, false);
        }
    }

    private void applySavedLocale() {
        // Marks the app as following the system and seeds the saved tag with the default locale
        // when none is stored yet.
        LocaleUtil.setFollowSystem(getApplicationInstance(), true);
        if (TextUtils.isEmpty(LocaleUtil.getSavedLanguage(
                getApplicationInstance()))) {
            LocaleUtil.saveLanguage(getApplicationInstance(), Locale
                    .getDefault().getLanguage(), Locale.getDefault()
                    .getCountry());
        }
        String savedLanguage = LocaleUtil.getSavedLanguage(
                getApplicationInstance());
        if (!savedLanguage.equals("")) {
            String[] tmpArr = LocaleUtil
                    .splitLanguageTag(savedLanguage);
            // Only a split that yields both language and country is applied.
            if (tmpArr != null) {
                if (tmpArr.length >= 2) {
                    LocaleUtil.applyLanguage(getApplicationInstance(),
                            tmpArr[0], tmpArr[1]);
                }
            }
        }
    }

    /**
     * Static bridge called by the thread started in onConfigurationChanged.
     */
    private static void dispatchLocaleChange(MyApplication application,Configuration newConfig) {
        application.applyLocaleChange(newConfig);
    }
    private void applyLocaleChange(Configuration newConfig) {
        if (LanguageConfig.languageMode == LanguageConfig.LanguageMode.LANGUAGE_MODIFIABLE) {
            String appLanguage = settingsStore.getAppLanguage();
            if ("Default".equals(appLanguage)) {
                String savedLanguage = settingsStore.getSavedLanguage();
                String currentLanguage = LocaleUtil.toLanguageTag(newConfig.locale.getLanguage(),newConfig.locale.getCountry());
                // Only a real difference triggers the change handler and updates the saved tag.
                // Here the tag comes from the new configuration, not from DeviceHelper.
                if (!savedLanguage.equals(currentLanguage)) {
                    AppLifecycleManager.onLanguageChanged();

                    settingsStore.setSavedLanguage(currentLanguage);
                }
            }else{
                AppLifecycleManager.setLocale(this, appLanguage, false);
            }
        } else if (LanguageConfig.languageMode == LanguageConfig.LanguageMode.ENGLISH_ONLY) {
            String language = "en_US";
            AppLifecycleManager.setLocale(this, language, false);
        }
    }

}
