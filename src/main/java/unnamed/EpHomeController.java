/*
 * Keeps the home screen's ad and topic lists filled, either from a network request on a background
 * thread or from a per-user local database cache, and tells a RefreshCallback when each list is
 * ready. A refresh runs on demand or when one of two local broadcasts arrives, and a broadcast
 * always forces a network load. After a successful network load, the cache contents are replaced
 * and a "yyyy-MM-dd HH:mm:ss" timestamp is stored. Later cache-first refreshes compare that
 * timestamp against one day. initLocalCache must run before any path that reads or writes the
 * cache, and static helpers open an ad or topic URL as a page.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.app.home.model.EpAdM;
import com.ralreno.oncon.app.home.model.EpTestData;
import com.ralreno.oncon.app.home.model.EpTopicM;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.weex.WeexSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EpHomeController extends BaseController implements OnNotiReceiver.NotiListener{
    /**
     * Number of topics asked for per network load, passed as the page size to requestTopics.
     */
    public static int PAGE_SIZE = 3;

    /**
     * Notified by both refresh paths; may be null, and every call site checks. After a network
     * load it is called from the worker thread.
     */
    public RefreshCallback callback;
    /**
     * Read by callers once the callback fires; network loads rewrite it from a worker thread.
     */
    public ArrayList<EpAdM> ads = new ArrayList<>();
    public ArrayList<EpTopicM> topics = new ArrayList<>();
    public String mTag;
    // 广告请求是否正在进行
    public boolean loading= false;

    /**
     * Stays null until initLocalCache runs.
     */
    public EpDbHelper localCache;

    /**
     * Delivers both registered actions to finishNoti; registered in the constructor and removed by
     * unregisterReceiver.
     */
    public OnNotiReceiver notiReceiver = new OnNotiReceiver();

    /**
     * The listener and the IntentFilter carry the same two action strings, so only those
     * broadcasts reach finishNoti.
     */
    public EpHomeController(Context context) {
        super(context);

        notiReceiver.addListener("ONCON_MYENTER_CHANGEED", this);
        notiReceiver.addListener("ONCON_LANGUAGE_CHANGEED", this);

        IntentFilter inf = new IntentFilter();
        inf.addAction("ONCON_MYENTER_CHANGEED");
        inf.addAction("ONCON_LANGUAGE_CHANGEED");

        AppLifecycleManager.registerLocalReceiver(context, notiReceiver, inf);
    }

    /**
     * Counterpart of the constructor's registration; after this call, broadcasts no longer reach
     * this instance.
     */
    public void unregisterReceiver() {
        AppLifecycleManager.unregisterLocalReceiver(context, notiReceiver);
    }

    @Override
    public void finishNoti(String action) {
        // Both actions force network-first reloads and skip the one-day freshness check.
        if ("ONCON_MYENTER_CHANGEED".equals(action) || "ONCON_LANGUAGE_CHANGEED".equals(action)) {
            refreshAds(true);
            refreshTopics(true);
        }
    }

    /**
     * Keyed by the current account's username, so each user reads and writes a separate cache.
     */
    public void initLocalCache() {
        localCache = new EpDbHelper(AccountData.getInstance().getUsername());
    }

    /**
     * With networkFirst true it goes straight to the network. Otherwise it serves cached ads when
     * the last successful load is under a day old, and loads from the network when the load is
     * older or never recorded. Example: a stored time 20 hours ago gives 72,000,000 ms, which is
     * below 86,400,000, so the cache is used.
     */
    public void refreshAds(boolean networkFirst) {

        // Debug mode reports an empty list as a success without touching network or cache.
        if(EpTestData.DEBUG) {
            ads.clear();
            if(callback != null ){
                callback.onAdsLoaded(true);
            }
            return;
        }

        if(networkFirst){
            loadAdsAsync();
        }else {
            // Timestamp written by loadAdsAsync after a status "0" response.
            String last=MyApplication.getApplicationInstance().settingsStore.getAdsUpdateTime();
            Date date2=null;
            if(StringUtils2.isEmpty(last)){
                //第一次使用
                loadAdsAsync();
            }else if(!StringUtils2.isEmpty(last)){
                SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    date2=sdf.parse(last);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Elapsed milliseconds since the last successful load; the limit below is
                // 1*24*60*60*1000 = 86,400,000 ms.
                long lsMilis=System.currentTimeMillis()-date2.getTime();
                //间隔大于一天
                if(lsMilis > 1*24*60*60*1000){
                    loadAdsAsync();
                }else{
                    // The cached ads replace the in-memory list, and the callback fires
                    // synchronously on the caller's thread.
                    ads.clear();
                    ads.addAll(localCache.getAds());
                    if(callback != null){
                        callback.onAdsLoaded(true);
                    }
                }
            }
        }
    }

    /**
     * When AppConfig.adsEnabled is false, nothing runs and no callback fires. The loading check
     * happens inside the new thread and skips the request while the flag is set.
     */
    private void loadAdsAsync() {
        if(AppConfig.adsEnabled)
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if(isLoading()){
                        return;
                    }
                    setLoading(true);
                    EpDataRequest dataRequest = new EpDataRequest(getContext());
                    ApiResult result = dataRequest.requestAds();
                    // Status "0" means success. Any other status reports onAdsLoaded(false) and
                    // leaves the list, the cache and the timestamp unchanged.
                    if("0".equals(result.getStatus())){
                        try {
                            // A null or empty payload still clears the list and the cache, so an
                            // empty server answer replaces old cached ads.
                            if(result.getData() != null && ((ArrayList<EpAdM> ) result.getData()).size()>0){
                                ads.clear();
                                ads.addAll((ArrayList<EpAdM> ) result.getData());
                                getLocalCache().replaceAds(ads);
                            } else {
                                ads.clear();
                                getLocalCache().replaceAds(ads);
                            }
                            // The update time is stored only after status "0", so after a failed
                            // request the old timestamp stays in place for the next cache-first
                            // check.
                            SimpleDateFormat    sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            MyApplication.getApplicationInstance().settingsStore.setAdsUpdateTime(sDateFormat.format(Calendar.
                                    getInstance().getTime()));
                        } catch (Exception e) {
                            Log.e(AppConfig.EMPTY, e.getMessage(), e);
                        }finally{
                            // Placed in finally, so onAdsLoaded(true) fires even if saving the
                            // cache or storing the time throws.
                            if(callback != null){
                                callback.onAdsLoaded(true);
                            }
                        }
                    }else{
                        if(callback != null){
                            callback.onAdsLoaded(false);
                        }
                    }
                } catch (Exception e) {
                    Log.e(AppConfig.EMPTY, e.getMessage(), e);
                } finally {
                    // Cleared in finally, so an exception from the request cannot leave the flag
                    // set.
                    setLoading(false);
                }
            }
        }).start();
    }

    private boolean setLoading(boolean b) {
        loading = b;
        return b;
    }

    public boolean isLoading() {
        return loading;
    }

    public Context getContext() {
        return context;
    }

    public EpDbHelper getLocalCache() {
        return localCache;
    }

    /**
     * Unlike refreshAds, the cache-first path always shows cached topics and fires
     * onTopicsLoaded(true) first. When the stored time is over a day old, it then also starts a
     * network load, so the callback fires a second time.
     */
    public void refreshTopics(boolean networkFirst) {

        if(EpTestData.DEBUG) {
            if(topics != null ){
                topics.clear();
            }

            if(callback != null){
                callback.onTopicsLoaded(true);
            }
            return;
        }

        if(networkFirst){
            loadTopicsAsync();
        }else{
            String last=MyApplication.getApplicationInstance().settingsStore.getTopicsUpdateTime();
            Date date2=null;
            if(StringUtils2.isEmpty(last)){
                //第一次使用
                loadTopicsAsync();
            }else if(!StringUtils2.isEmpty(last)){
                SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    date2=sdf.parse(last);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long lsMilis=System.currentTimeMillis();
                long releaseDate=date2.getTime();
                // Milliseconds since the last stored topic load, compared below against
                // 86,400,000.
                long Interval=lsMilis - releaseDate;
                //本地数据库有
                ArrayList<EpTopicM> _topics = localCache.getTopics();
                if(topics != null){
                    topics.clear();
                }
                topics.addAll(_topics);
                if(callback != null){
                    callback.onTopicsLoaded(true);
                }
                //间隔大于一天
                if(Interval > 1*24*60*60*1000){
                    loadTopicsAsync();
                }
            }
        }
    }


    /**
     * Unlike loadAdsAsync, it has no adsEnabled or loading check.
     */
    private void loadTopicsAsync() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                EpDataRequest dataRequest = new EpDataRequest(getAppContext());
                // Requests the first page: an empty first argument, "0" as the second, and
                // PAGE_SIZE items.
                ApiResult result = dataRequest.requestTopics("", "0", PAGE_SIZE);
                if("0".equals(result.getStatus())){
                    try {
                        // Replaces the topics field with the response list instead of copying into
                        // the existing one. A null response becomes a new empty list and clears
                        // the cache.
                        topics = (ArrayList<EpTopicM>) result.getData();
                        if(topics != null && topics.size() > 0){
                            getLocalCache().replaceTopics(topics);
                        }else{
                            topics = new ArrayList<>();
                            getLocalCache().replaceTopics(topics);
                        }
                        SimpleDateFormat    sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        MyApplication.getApplicationInstance().settingsStore.setTopicsUpdateTime(sDateFormat.format(Calendar.
                                getInstance().getTime()));
                    } catch (Exception e) {
                        Log.e(AppConfig.EMPTY, e.getMessage(), e);
                    } finally {
                        if(callback != null){
                            callback.onTopicsLoaded(true);
                        }
                    }
                }else{
                    // A non-"0" status also reports true, and leaves the cache and the timestamp
                    // unchanged.
                    if(callback != null){
                        callback.onTopicsLoaded(true);
                    }
                }
            }
        }).start();
    }

    private Context getAppContext() {
        return context;
    }

    /**
     * Called on the caller's thread for cache and debug results, and on a background thread after
     * network loads.
     */
    public interface RefreshCallback {

        void onAdsLoaded(boolean success);
        void onTopicsLoaded(boolean success);
    }

    /**
     * adType 1 opens adUrl in WebViewActivity through the "url" extra. adType 2 initializes
     * WeexSDK with the application and then opens the URL as a Weex page. Other types, a null ad
     * or an empty URL do nothing.
     */
    public static void openAd(Context context, EpAdM adM) {
        if(adM == null || TextUtils.isEmpty(adM.adUrl)) return;
        switch (adM.adType) {
            case 1:
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", adM.adUrl);
                context.startActivity(intent);
                break;
            case 2:
                WeexSDK.getInstance().init(MyApplication.getApplicationInstance());
                WeexSDK.getInstance().openWeexActivity(adM.adUrl);
                break;
            default:
                break;
        }
    }

    /**
     * Topics always open in WebViewActivity; a null topic or an empty topicUrl is ignored.
     */
    public static void openTopic(Context context, EpTopicM topic) {
        if(topic == null || TextUtils.isEmpty(topic.topicUrl)) return;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", topic.topicUrl);
        context.startActivity(intent);
    }
}
