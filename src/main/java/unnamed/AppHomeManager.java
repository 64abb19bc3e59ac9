/*
 * Loads the app-center home data into public lists (ads, person apps, recently used apps,
 * recommendations, app classes, apps per class and user classes) and reports each load through one
 * AppListener callback. initData must run before any load, because every path except the
 * LocalAppData one uses the repository it creates. When LocalAppData is not initialized, each load
 * method either fetches from the server or parses a stored timestamp. If that timestamp is set, it
 * serves the repository copy and starts a new fetch when the data is over 24 hours old. Fetches
 * run on new threads, which rewrite both the list and the repository and then call the listener
 * from that worker thread. The constructor registers for the "ONCON_MYSERVICE_CHANGEED" local
 * broadcast, which reloads person apps, and release unregisters it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.AppsRecommendData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.receiver.OnNotiReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Also acts as the broadcast listener, so finishNoti is called for the action registered in the
 * constructor.
 */
public class AppHomeManager extends BaseDataManager implements OnNotiReceiver.NotiListener {

    /**
     * Each callback reports its own list. The flag is false only when the ads, my-apps or
     * user-classes fetch gets a status other than "0"; every other path passes true.
     */
    public interface AppListener {

        void onAdsLoaded(boolean result);

        void onPersonAppsLoaded(boolean result);

        void onMyAppsLoaded(boolean result);

        void onRecommendsLoaded(boolean result);

        void onAppClassesLoaded(boolean result);

        void onClassPersonAppsLoaded(boolean result);

        void onUserAppClassesLoaded(boolean result);
    }

    /**
     * Refilled in place by loadAds and fetchAds, so callers may keep this reference.
     */
    public ArrayList<AppAdData> ads = new ArrayList<AppAdData>();

    public ArrayList<PersonAppData> personApps = new ArrayList<PersonAppData>();
    public ArrayList<PersonAppData> classPersonApps = new ArrayList<PersonAppData>();
    public ArrayList<PersonAppData> myApps = new ArrayList<PersonAppData>();

    /**
     * fetchRecommends assigns a new list to this field instead of refilling it, so a reference
     * taken earlier keeps the old contents.
     */
    public ArrayList<AppsRecommendData> recommends = new ArrayList<AppsRecommendData>();

    public ArrayList<AppClassData> userAppClasses = new ArrayList<AppClassData>();
    public ArrayList<AppClassData> appClasses = new ArrayList<AppClassData>();

    /**
     * Each fetch sets its flag with compareAndSet, so only one fetch of that kind runs at a time;
     * a second call finds it set and ends without a callback.
     */
    public final AtomicBoolean adsLoading = new AtomicBoolean(false);
    public final AtomicBoolean personAppsLoading = new AtomicBoolean(false);
    public final AtomicBoolean userClassesLoading = new AtomicBoolean(false);
    /**
     * Plain flags, checked and set inside the worker threads of fetchMyApps and fetchAppClasses.
     */
    public boolean myAppsLoading = false;
    public boolean appClassesLoading = false;

    /**
     * Null until initData runs; every load and fetch path outside the LocalAppData branch reads or
     * writes through it.
     */
    public ServiceDao repository;

    public OnNotiReceiver receiver = new OnNotiReceiver();

    public AppListener listener;

    /**
     * The receiver stays registered with the local broadcast sender until release is called.
     */
    public AppHomeManager(Context context) {
        super(context);
        this.receiver.addListener("ONCON_MYSERVICE_CHANGEED", this);
        IntentFilter filter = new IntentFilter("ONCON_MYSERVICE_CHANGEED");
        BroadcastSender.registerLocalReceiver(context, receiver, filter);
    }

    @Override
    public void initData() {
        // Binds the repository to the username AccountData holds at the moment of this call.
        this.repository = new ServiceDao(AccountData.getInstance().getUsername());
    }

    @Override
    public void release() {
        BroadcastSender.unregisterLocalReceiver(this.context, receiver);
    }

    /**
     * 获取应用配置
     */
    public void loadPersonApps(boolean repeat) {
        // With local data initialized, person apps are emptied and reported as loaded; neither the
        // repository nor the server is touched.
        if (LocalAppData.initialized) {
            this.personApps.clear();
            if (this.listener != null) {
                this.listener.onPersonAppsLoaded(true);
            }
            return;
        }
        Date date = null;
        // A repeat call only refreshes AppCache; personApps is not reloaded here and no callback
        // is made.
        if (repeat) {
            clearCache();
        } else {
            // This timestamp is written by fetchUserAppClasses after each fetch it starts.
            String time = MyApplication.getApplicationInstance().settingsStore.getMyServiceUpdateTime();
            // With no stored time, only AppCache is refreshed; the list is not reloaded and the
            // listener is not called.
            if (StringUtils2.isEmpty(time)) {
                clearCache();
            } else if (!StringUtils2.isEmpty(time)) {
                SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    date = myFmt.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Age in milliseconds. For example, a time stored 25 hours ago gives 90,000,000,
                // which is above 86,400,000 (24 hours), so the cache is refreshed after the list
                // is reported.
                long two_time = System.currentTimeMillis() - date.getTime();

                // The cached list is loaded and reported before the age check, so the listener
                // always gets the repository data first.
                getPersonApps();
                if (listener != null) {
                    listener.onPersonAppsLoaded(true);
                }

                if (two_time > 24 * 60 * 60 * 1000) {
                    clearCache();
                }
            }
        }

    }

    /**
     * 获取配置应用
     */
    public ArrayList<PersonAppData> getPersonApps() {
        // Clears and refills the field itself and returns that same instance. A null repository
        // result leaves it empty.
        this.personApps.clear();
        // 获取我的应用列表
        List<PersonAppData> temp = null;
        // A null class code makes queryPersonApps return the user's own services rather than one
        // category.
        temp = queryPersonApps(null);
        if (temp != null) {
            personApps.addAll(temp);
        }
        return personApps;
    }

    private void fetchClassPersonApps() {
        // With class support off, no thread starts and onClassPersonAppsLoaded is never called.
        if (!AppConfig.APP_CLASS_ENABLED) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean started = personAppsLoading.compareAndSet(false, true);
                try {
                    // The flag is checked and set inside the worker thread, so a second call made
                    // while a fetch runs returns without fetching. The finally block clears the
                    // flag only for the call that set it, and always reports success, even when
                    // nothing was fetched.
                    if (started) {
                        ApiResult result = null;
                        // Both the list and the repository table are emptied before the loop. A
                        // failure partway through leaves only the classes fetched so far.
                        classPersonApps.clear();
                        repository.clearAllService();
                        // Iterates whatever appClasses holds now, so loadAppClasses must have
                        // filled it first. An empty list fetches nothing, yet the update time
                        // below is still written.
                        for (AppClassData data : appClasses) {
                            result = new AppCenterApi2(context)
                                    .getAllAppList(data.name);
                            // Only status "0" is treated as success; any other status skips that
                            // class without a report.
                            if ("0".equals(result.getStatus())) {
                                try {
                                    if (result.getObj() != null && ((ArrayList<?>) result.getObj()).size() > 0) {
                                        ArrayList<PersonAppData> list = (ArrayList<PersonAppData>) result
                                                .getObj();
                                        classPersonApps.addAll(list);

                                        for (PersonAppData sdata : list) {
                                            // Each app is stored under its class name, with the
                                            // two middle arguments left empty.
                                            repository.saveAllService(data.name, "", "", sdata);
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.printException(e);
                                }
                            }
                        }

                        // Written in the same pattern that loadClassPersonApps parses to judge the
                        // data's age.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        MyApplication.getApplicationInstance().settingsStore.setAllServiceUpdateTime(
                                format.format(Calendar.getInstance().getTime()));
                    }
                } catch (Exception e) {
                    Log.printException(e);
                } finally {
                    if (started) {
                        personAppsLoading.set(false);
                    }
                    try {
                        if (listener != null) {
                            listener.onClassPersonAppsLoaded(true);
                        }
                    } catch (Throwable e) {
                        Log.printException(e);
                    }
                }
            }
        }).start();
    }

    /**
     * Maps app_id to flag. An entry with "0" is sent only if the app is not in personApps, and any
     * other value only if it is. For example, {"a":"0","b":"1"} with both a and b in personApps
     * sends only b.
     */
    public void saveMyAppsChanges(HashMap<String, String> changed) {
        try {
            // A null map throws inside the try and is only logged.
            if (changed.size() == 0) {
                toastRes(R.string.service_my_edit_nochange);
                return;
            }
            List<String[]> sendapps = new ArrayList<String[]>();
            for (String key : changed.keySet()) {
                String value = changed.get(key);
                if ("0".equals(value)) {
                    if (containsAppId(this.personApps, key)) {
                        continue;
                    }
                    sendapps.add(new String[]{key, value});
                } else {
                    if (containsAppId(this.personApps, key)) {
                        sendapps.add(new String[]{key, value});
                    }
                }

            }
            // Every entry may be filtered out, and then the same no-change toast is shown.
            if (sendapps.size() <= 0) {
                toastRes(R.string.service_my_edit_nochange);
            } else {
                // The task finishes the hosting activity on success, so the save should come from
                // the screen that edits the list.
                new SaveAppsTask().execute(sendapps);
            }
        } catch (Throwable e) {
            Log.printException(e);
        }
    }

    /**
     * 本地存储：查询个性应用列表
     */
    public List<PersonAppData> queryPersonApps(String class_code) {
        // Null or empty picks the user's own services; any other code picks that category.
        if (StringUtils2.isEmpty(class_code)) {
            return repository.getMyServices();
        } else {
            return repository.getServicesByCategory(class_code);
        }
    }

    /**
     * Skips null maps and empty ids or flags; a later call for the same id overwrites the earlier
     * flag.
     */
    public static void putIfNotEmpty(HashMap<String, String> changed, String app_id,
                                     String flag) {
        if (changed == null || TextUtils.isEmpty(app_id) || TextUtils.isEmpty(flag)) {
            return;
        }
        changed.put(app_id, flag);
    }

    /**
     * 保存「我的应用」的改变
     */

    public class SaveAppsTask extends AsyncTask<List, Integer, ApiResult> {

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        /**
         * params[0] is the list of {app_id, flag} pairs built in saveMyAppsChanges. Any throwable
         * is logged and yields null.
         */
        @Override
        public ApiResult doInBackground(List... params) {
            ApiResult result = null;
            try {
                result = new AppCenterApi2(context).putAppsInstallOpt(params[0]);
            } catch (Throwable e) {
                Log.printException(e);
            }
            return result;
        }

        /**
         * Runs on the UI thread and casts context to BaseActivity, so the manager must have been
         * built with such an activity for a save to finish.
         */
        @Override
        public void onPostExecute(ApiResult result) {
            ((BaseActivity) context).hideProgressDialog();
            if (result == null) {
                ((BaseActivity) context).toastToMessage(R.string.fail);
            } else if (result.isSuccess()) {
                // On success the app cache is refreshed before the activity closes, so the next
                // screen rebuilds from new data.
                AppCache.refresh();
                ((BaseActivity) context).finish();
            } else {
                ((BaseActivity) context).toastToMessage(R.string.fail);
            }
        }

    }

    /**
     * 检测应用是否存在
     */
    public static boolean containsApp(List<PersonAppData> list, PersonAppData app) {
        // Matches by app_id alone, skipping list entries whose id is empty. A null list, null app
        // or empty id gives false, and any exception is logged and also gives false.
        try {
            if (list == null) {
                return false;
            }
            if (app == null || TextUtils.isEmpty(app.app_id)) {
                return false;
            }
            for (PersonAppData data : list) {
                if (TextUtils.isEmpty(data.app_id)) {
                    continue;
                }
                if (data.app_id.equals(app.app_id)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            Log.printException(e);
        }
        return false;
    }

    /**
     * 检测应用是否存在
     */
    public static boolean containsAppId(List<PersonAppData> list, String id) {
        // Same matching as containsApp, but against a raw id string.
        try {
            if (list == null) {
                return false;
            }
            if (TextUtils.isEmpty(id)) {
                return false;
            }
            for (PersonAppData data : list) {
                if (TextUtils.isEmpty(data.app_id)) {
                    continue;
                }
                if (data.app_id.equals(id)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            Log.printException(e);
        }
        return false;
    }

    /**
     * Does nothing when data is null or has no app_type. Otherwise it launches the app with an
     * empty MemberData and then records the use on a background thread.
     */
    public static void addPersonApp(final Context context, final PersonAppData data) {
        if (data == null || TextUtils.isEmpty(data.app_type)) {
            return;
        }

        new AppController(context).launchAppWithMember(data, new MemberData());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends the current time, built with "-" and ":" separators, plus the app id.
                    // A failure is only logged and does not undo the launch.
                    new AppCenterApi2(context).setAppUseRecord(DateUtils2.getNowTime("-", ":"), data.app_id);
                } catch (Throwable e) {
                    Log.printException(e);
                    Log.print(AppConfig.LOG_TAG, e.toString());
                }
            }
        }).start();

    }

    /**
     * Opens the recommendation's web page in WebViewActivity under the "url" extra; nothing
     * happens when the page URL is empty.
     */
    public static void openRecommend(Context context, AppsRecommendData data) {
        if (data == null || TextUtils.isEmpty(data.webpageurl)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", data.webpageurl);
        context.startActivity(intent);
    }

    /**
     * 获取轮播广告：|| 获取应用中心的轮播广告
     */
    public void loadAds(boolean repeat) {
        // Local ads replace the list, and the listener is called synchronously on the caller's
        // thread.
        if (LocalAppData.initialized) {
            this.ads.clear();
            this.ads.addAll(LocalAppData.loadServiceAds());
            if (listener != null) {
                listener.onAdsLoaded(true);
            }
            return;
        }
        Date date = null;
        if (repeat) {
            fetchAds();
        } else {
            // Unlike person apps, cached ads are shown only when fresh; stale or missing data goes
            // straight to a fetch without showing the cache first.
            String time = this.repository.getAdUpdateTime();
            if (StringUtils2.isEmpty(time)) {
                fetchAds();
            } else if (!StringUtils2.isEmpty(time)) {
                SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    date = myFmt.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // For example, 23 hours old gives 82,800,000 ms, under 86,400,000, so the
                // repository ads are used and no fetch starts.
                long two_time = System.currentTimeMillis() - date.getTime();
                if (two_time > 24 * 60 * 60 * 1000) {
                    fetchAds();
                } else {
                    this.ads.clear();
                    this.ads.addAll(repository.getServiceAds());
                    if (listener != null) {
                        listener.onAdsLoaded(true);
                    }
                }
            }
        }
    }

    /**
     * 从服务器加载轮播广告
     */
    private void fetchAds() {
        // With ads disabled, no thread starts and onAdsLoaded is never called.
        if (!AppConfig.APP_AD_ENABLED) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the call that wins compareAndSet fetches; a concurrent call ends without
                // any callback.
                final boolean started = adsLoading.compareAndSet(false, true);
                try {
                    if (started) {
                        // Ads are requested for the scope id stored in settings, with the fixed
                        // argument "100".
                        ApiResult result = new AppCenterApi2(context).getAdvertisementImages(
                                MyApplication.getApplicationInstance().settingsStore.getScopeId(), "100");
                        if ("0".equals(result.getStatus())) {
                            try {
                                // A null or empty result keeps both the current list and the
                                // repository, yet still reports true from the finally below.
                                if (result.getObj() != null && ((ArrayList<?>) result.getObj()).size() > 0) {
                                    ads.clear();
                                    ads.addAll((ArrayList<AppAdData>) result.getObj());
                                    // The repository is cleared only after a non-empty list has
                                    // arrived, then rewritten entry by entry.
                                    repository.clearServiceAd();
                                    for (AppAdData data : ads) {
                                        repository.saveServiceAd(data);
                                    }
                                }
                            } catch (Exception e) {
                                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                            } finally {
                                if (listener != null) {
                                    listener.onAdsLoaded(true);
                                }
                            }
                        } else if (listener != null) {
                            // A status other than "0" is the only case reported as false.
                            listener.onAdsLoaded(false);
                        }
                    }
                } catch (Exception e) {
                    Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                } finally {//this is last step
                    // Only the thread that set the flag clears it, so a losing call cannot release
                    // a fetch still running.
                    if (started) {
                        adsLoading.set(false);
                    }
                }
            }
        }).start();
    }

    /**
     * 获取应用中心的推荐应用
     */
    public void loadRecommends(boolean repeat) {
        // Local recommendations are appended after clearing, and the listener is told
        // synchronously.
        if (LocalAppData.initialized) {
            if (this.recommends != null) {
                this.recommends.clear();
            }
            this.recommends.addAll(LocalAppData.loadRecommendApps());
            if (listener != null) {
                listener.onRecommendsLoaded(true);
            }
            return;
        }

        Date date = null;
        if (repeat) {
            fetchRecommends();
        } else {
            // When a time is stored, the cached recommendations are shown first, then refreshed if
            // they are over 24 hours old.
            String time = this.repository.getRecommendUpdateTime();
            if (StringUtils2.isEmpty(time)) {
                fetchRecommends();
            } else if (!StringUtils2.isEmpty(time)) {
                SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    date = myFmt.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                long two_time = System.currentTimeMillis() - date.getTime();

                ArrayList<AppsRecommendData> list = repository.getServicesRecommend();
                if (this.recommends != null) {
                    this.recommends.clear();
                }
                this.recommends.addAll(list);
                if (listener != null) {
                    listener.onRecommendsLoaded(true);
                }

                if (two_time > 24 * 60 * 60 * 1000) {
                    fetchRecommends();
                }
            }
        }
    }

    /**
     * 从服务器获取推荐应用
     */
    private void fetchRecommends() {
        // Has no enable check and no in-flight guard, so each call starts its own request.
        new Thread(new Runnable() {

            @Override
            public void run() {
                ApiResult result = new AppCenterApi2(context).getRecommendApps();
                if ("0".equals(result.getStatus())) {
                    try {
                        // Swaps the field to the server list, or to a new empty list when the
                        // result object is null.
                        recommends = result.getObj() != null ? (ArrayList<AppsRecommendData>) result.getObj()
                                : new ArrayList<AppsRecommendData>();
                        // An empty server list empties the field but leaves the repository copy
                        // untouched.
                        if (recommends != null && recommends.size() > 0) {
                            repository.clearServicesRecommend();
                            for (AppsRecommendData data : recommends) {
                                repository.saveServicesRecommend(data);
                            }
                        }
                    } catch (Exception e) {
                        Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                    } finally {
                        if (listener != null) {
                            listener.onRecommendsLoaded(true);
                        }
                    }
                } else {
                    // Both the success and failure branches report true, so the listener cannot
                    // tell them apart.
                    if (listener != null) {
                        listener.onRecommendsLoaded(true);
                    }
                }
            }

        }).start();
    }

    /**
     * Local mode empties the per-class app list and reports it as loaded without fetching.
     */
    public void loadClassPersonApps(boolean repeat) {
        if (LocalAppData.initialized) {
            this.classPersonApps.clear();
            if (this.listener != null) {
                this.listener.onClassPersonAppsLoaded(true);
            }
            return;
        }

        Date date = null;
        if (repeat) {
            fetchClassPersonApps();
        } else {
            // This time is written by fetchClassPersonApps after each fetch it starts.
            String time = MyApplication.getApplicationInstance().settingsStore.getAllServiceUpdateTime();
            if (StringUtils2.isEmpty(time)) {
                fetchClassPersonApps();
            } else if (!StringUtils2.isEmpty(time)) {
                SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    date = myFmt.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long two_time = System.currentTimeMillis() - date.getTime();

                this.classPersonApps.clear();
                // The repository's full service table is shown first; a refresh starts afterward
                // only if it is over 24 hours old.
                this.classPersonApps.addAll(this.repository.getAllServices());
                if (listener != null) {
                    listener.onClassPersonAppsLoaded(true);
                }

                if (two_time > 24 * 60 * 60 * 1000) {
                    fetchClassPersonApps();
                }
            }
        }
    }

    /**
     * Age is judged from the repository's ad update time, and the cache comes from
     * getRecentServices.
     */
    public void loadMyApps(boolean repeat) {
        if (LocalAppData.initialized) {
            this.myApps.clear();
            if (this.listener != null) {
                this.listener.onMyAppsLoaded(true);
            }
            return;
        }

        Date date = null;
        if (repeat) {
            fetchMyApps();
        } else {
            String time = repository.getAdUpdateTime();
            if (StringUtils2.isEmpty(time)) {
                fetchMyApps();
            } else if (!StringUtils2.isEmpty(time)) {
                SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    date = myFmt.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long two_time = System.currentTimeMillis() - date.getTime();

                this.myApps.clear();
                // Cached recent services are reported first, then refetched when the time read
                // above is over a day old.
                this.myApps.addAll(repository.getRecentServices());
                if (listener != null) {
                    listener.onMyAppsLoaded(true);
                }

                if (two_time > 24 * 60 * 60 * 1000) {
                    fetchMyApps();
                }
            }
        }
    }

    /**
     * 从服务器获取到“我的应用”
     */
    private void fetchMyApps() {
        // The fetch is skipped, with no callback, whenever ads are disabled.
        if (!AppConfig.APP_AD_ENABLED) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A call that finds the flag already set does nothing inside the try and makes
                    // no callback.
                    if (!myAppsLoading) {
                        myAppsLoading = true;
                        ApiResult result = new AppCenterApi2(context)
                                .getUserAppUsedRecord();
                        if ("0".equals(result.getStatus())) {
                            try {
                                if (result.getObj() != null && ((ArrayList<?>) result.getObj()).size() > 0) {
                                    myApps.clear();
                                    myApps.addAll((ArrayList<PersonAppData>) result.getObj());
                                    // The whole new list is handed to the repository in one call,
                                    // only when the result is non-empty.
                                    repository.saveRecentServices(myApps);
                                }
                            } catch (Exception e) {
                                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                            } finally {
                                if (listener != null) {
                                    listener.onMyAppsLoaded(true);
                                }
                            }
                        } else if (listener != null) {
                            listener.onMyAppsLoaded(false);
                        }
                    }
                } catch (Exception e) {
                    Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                } finally {//this is last step,
                    // Cleared on every exit from run, including when this thread found the flag
                    // already set.
                    myAppsLoading = false;
                }
            }
        }).start();
    }

    /**
     * Synchronized on this manager, so refreshes from overlapping load calls run one at a time.
     */
    private synchronized void clearCache() {
        AppCache.refresh();
    }

    /**
     * Local classes replace the list, and the callback is made synchronously.
     */
    public void loadAppClasses(boolean repeat) {
        if (LocalAppData.initialized) {
            this.appClasses.clear();
            this.appClasses.addAll(LocalAppData.loadServiceClasses());
            if (listener != null) {
                this.listener.onAppClassesLoaded(true);
            }
            return;
        }

        Date date = null;
        if (repeat) {
            fetchAppClasses();
        } else {
            String time = this.repository.getServiceClassUpdateTime();
            if (StringUtils2.isEmpty(time)) {
                fetchAppClasses();
            } else if (!StringUtils2.isEmpty(time)) {
                SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    date = myFmt.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long two_time = System.currentTimeMillis() - date.getTime();

                this.appClasses.clear();
                // Only the first cached class has isShow set to true; the rest keep their stored
                // values.
                ArrayList<AppClassData> list = this.repository.getServiceClasses();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        AppClassData data = list.get(i);
                        if (i == 0) {
                            data.isShow = true;
                        }
                        this.appClasses.add(data);
                    }
                }
                if (this.listener != null) {
                    this.listener.onAppClassesLoaded(true);
                }

                if (two_time > 24 * 60 * 60 * 1000) {
                    fetchAppClasses();
                }
            }
        }
    }

    /**
     * 从服务器获取到自定义的应用分类
     */
    private void fetchAppClasses() {
        // With class support off, no thread starts and onAppClassesLoaded is never called.
        if (!AppConfig.APP_CLASS_ENABLED) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        // This return still runs the outer finally, so a skipped call also clears
                        // the flag and reports true.
                        if (appClassesLoading) {
                            return;
                        }
                        appClassesLoading = true;
                        ApiResult result = new AppCenterApi2(context).getClassCodes();
                        if ("0".equals(result.getStatus())) {
                            try {
                                if (result.getObj() != null && ((ArrayList<?>) result.getObj()).size() > 0) {

                                    appClasses.clear();
                                    ArrayList<AppClassData> list = (ArrayList<AppClassData>) result
                                            .getObj();
                                    if (list != null && list.size() > 0) {
                                        for (int i = 0; i < list.size(); i++) {
                                            AppClassData data = list.get(i);
                                            // The first class from the server is marked isShow
                                            // before it is stored, matching the cached path.
                                            if (i == 0) {
                                                data.isShow = true;
                                            }
                                            appClasses.add(data);
                                        }
                                    }

                                    // The repository is replaced only when the server returned at
                                    // least one class.
                                    repository.clearServiceClass();
                                    for (AppClassData data : appClasses) {
                                        repository.saveServiceClass(data);
                                    }
                                }
                            } catch (Exception e) {
                                Log.printException(e);
                            }
                        }
                    } catch (Exception e) {
                        Log.printException(e);
                    }
                } finally {
                    // Runs on every exit, so onAppClassesLoaded(true) follows success, failure and
                    // a skipped call alike.
                    appClassesLoading = false;
                    try {
                        if (listener != null) {
                            listener.onAppClassesLoaded(true);
                        }
                    } catch (Throwable e) {
                        Log.printException(e);
                    }
                }
            }
        }).start();
    }

    /**
     * 刷新用户分类
     */
    public void loadUserAppClasses(boolean repeat) {
        // Local recommendation classes are appended after clearing and reported at once.
        if (LocalAppData.initialized) {
            if (this.userAppClasses != null) {
                this.userAppClasses.clear();
            }
            this.userAppClasses.addAll(LocalAppData.loadRecommendClasses());
            if (listener != null) {
                listener.onUserAppClassesLoaded(true);
            }
            return;
        }


        Date date = null;
        if (repeat) {
            fetchUserAppClasses();
        } else {
            // Reads the main-class update time from settings to decide between the cache and a
            // fetch.
            String time = MyApplication.getApplicationInstance().settingsStore.getMainClassUpdateTime();
            if (StringUtils2.isEmpty(time)) {
                fetchUserAppClasses();
            } else if (!StringUtils2.isEmpty(time)) {
                SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    date = myFmt.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long two_time = System.currentTimeMillis() - date.getTime();

                this.userAppClasses.clear();
                // Cached classes are filtered by the scope id and scope type from settings.
                this.userAppClasses.addAll(repository.getClassesWithApps(
                        MyApplication.getApplicationInstance().settingsStore.getScopeId(),
                        MyApplication.getApplicationInstance().settingsStore.getScopeType()));
                if (listener != null) {
                    listener.onUserAppClassesLoaded(true);
                }

                if (two_time > 24 * 60 * 60 * 1000) {
                    fetchUserAppClasses();
                }
            }
        }
    }

    /**
     * 从服务器获得到用户的应用分类
     */
    private void fetchUserAppClasses() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same single-fetch guard as the ads loader; a losing call ends without any
                // callback.
                final boolean started = userClassesLoading.compareAndSet(false, true);
                try {
                    if (started) {
                        ApiResult result = new AppCenterApi2(context)
                                .getMainpageRecommendApps();
                        if ("0".equals(result.getStatus())) {
                            try {
                                if (result.getObj() != null && ((ArrayList<?>) result.getObj()).size() > 0) {
                                    userAppClasses.clear();
                                    userAppClasses.addAll((ArrayList<AppClassData>) result.getObj());
                                    // Saved under the current scope id and type, so
                                    // loadUserAppClasses reads back the same scope.
                                    repository.saveMainServiceClasses(
                                            MyApplication.getApplicationInstance().settingsStore.getScopeId(),
                                            MyApplication.getApplicationInstance().settingsStore.getScopeType(),
                                            userAppClasses);
                                }
                            } catch (Exception e) {
                                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                            } finally {
                                if (listener != null) {
                                    listener.onUserAppClassesLoaded(true);
                                }
                            }
                        } else if (listener != null) {
                            listener.onUserAppClassesLoaded(false);
                        }
                        // Written whenever this thread fetched, whatever the status. It goes to
                        // the my-service time that loadPersonApps reads.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        MyApplication.getApplicationInstance().settingsStore.setMyServiceUpdateTime(
                                format.format(Calendar.getInstance().getTime()));
                    }
                } catch (Exception e) {
                    Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                } finally {//this is last step
                    // Only the thread that set the flag clears it.
                    if (started) {
                        userClassesLoading.set(false);
                    }
                }
            }
        }).start();
    }

    /**
     * @Title finishNoti
     * @Description 实现 NotiListener 接口
     */
    @Override
    public void finishNoti(String action) {

        // On the my-service change broadcast, personApps is reloaded from the repository and the
        // listener is told, with no server fetch.
        if ("ONCON_MYSERVICE_CHANGEED".equals(action)) {
            // 更新「我的应用」
            getPersonApps();
            if (listener != null) {
                listener.onPersonAppsLoaded(true);
            }
        }

    }
}
