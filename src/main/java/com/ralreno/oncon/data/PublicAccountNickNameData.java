/*
 * Resolves a public account's display name for an id, either from the per-user NickNameHelper
 * store or by fetching account details from the server on a fixed pool of five workers.
 * loadNickName is the entry point. Without update it reads the store and answers on the caller's
 * thread. With update it finds or creates one NickNameUpdateThread per id in mThreads, attaches
 * the callback and submits that object once through threadDataOper. The worker fetches and stores
 * the name, removes itself from the map, then notifies every collected callback;
 * loadNickNameEverDay picks between the two paths from the stored save time.
 */
package com.ralreno.oncon.data;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.db.NickNameHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppConfig;
import unnamed.PublicAccountApi;
import unnamed.StringUtils2;
import unnamed.ApiResult;

/** 公众号昵称加载的底层处理类 */
public class PublicAccountNickNameData {

    /**
     * Shared instance, created on the first getInstance call.
     */
    public static PublicAccountNickNameData instance = null;

    public static PublicAccountNickNameData getInstance() {
        if (instance == null) {
            instance = new PublicAccountNickNameData();
        }
        return instance;
    }

    public PublicAccountNickNameData() {
        // The store is opened for the username current when this object is built.
        mHelper = new NickNameHelper(AccountData.getInstance().getUsername());
        threadPool = Executors.newFixedThreadPool(POOL_CAPICITY);
    }
    /**
     * At most five server fetches run at once; further submitted threads wait in the pool's queue.
     */
    public static final int POOL_CAPICITY = 5;
    public NickNameHelper mHelper;

    /** 昵称加载完成的回调 */
    public interface LoadNickNameCallback {
        void nickNameLoaded(String onconId, String nickName);
    }

    /**
     * One pending fetch per id, present from the first update request until that fetch's run
     * removes it; read and written only through threadDataOper.
     */
    public HashMap<String, NickNameUpdateThread> mThreads = new HashMap<String, NickNameUpdateThread>();
    /**
     * Last account detail fetched by any worker.
     */
    public PublicAccountData publicAccountData;

    /**
     * Operation codes for threadDataOper.
     */
    public final int THREAD_DATA_OPER_GET = 0;
    public final int THREAD_DATA_OPER_PUT = 1;
    public final int THREAD_DATA_OPER_REMOVE = 2;
    public final int THREAD_DATA_OPER_START = 3;

    public ExecutorService threadPool;

    /**
     * Executed by the pool as a Runnable rather than started as its own thread; collects every
     * callback registered for its id while the fetch is pending.
     */
    public class NickNameUpdateThread extends Thread {
        public ArrayList<LoadNickNameCallback> mCallbacks;
        public String onconId = null;

        public NickNameUpdateThread(String onconId) {
            this.onconId = onconId;
            mCallbacks = new ArrayList<LoadNickNameCallback>();
        }

        /**
         * Set under the instance lock in threadDataOper so the same object is handed to the pool
         * once.
         */
        private boolean submitted = false;

        public void addCallback(LoadNickNameCallback mCallback) {
            synchronized (mCallbacks) {
                mCallbacks.add(mCallback);
            }
        }

        @Override
        public void run() {
            // The network call holds no lock, so other ids and new callbacks for this id can be
            // registered meanwhile.
            String nickName = loadNickNameFromServer(onconId);
            ArrayList<LoadNickNameCallback> callbacks;
            // Removed together with the copy, so a later request for this id either joins this
            // list or builds a fresh NickNameUpdateThread.
            synchronized (PublicAccountNickNameData.this) {
                threadDataOper(onconId, THREAD_DATA_OPER_REMOVE, null);
                callbacks = new ArrayList<LoadNickNameCallback>(mCallbacks);
            }
            // Callbacks run on the pool thread, outside the lock, and receive "" when the fetch
            // failed.
            for (LoadNickNameCallback mCallback : callbacks) {
                mCallback.nickNameLoaded(onconId, nickName);
            }
        }
    };

    /**
     * 加载本地昵称,1、如果不更新，直接返回，2、如果更新就只提交线程到线程池，并返回空串
     */
    public synchronized String loadNickName(String onconId, boolean update,
                               LoadNickNameCallback mCallback) {
        String s = "";
        if (onconId == null || onconId.equals("")) {
            return "";
        }
        // Returns "" at once; the name arrives only through the callback. Two calls for the same
        // id before its fetch ends share one thread, and each callback is called once.
        if (update) {// 从服务器更新
            NickNameUpdateThread thread = threadDataOper(onconId,
                                                         THREAD_DATA_OPER_GET,
                                                         null);
            if (thread == null) {
                thread = new NickNameUpdateThread(onconId);
                threadDataOper(onconId, THREAD_DATA_OPER_PUT, thread);
            }
            if (mCallback != null) {
                thread.addCallback(mCallback);
            }
            threadDataOper(onconId, THREAD_DATA_OPER_START, null);
        } else {
            // items[0] is the stored name; the callback fires synchronously here.
            String[] items = loadNickNameFromDB(onconId);
            s = items[0];
            if (mCallback != null) {
                mCallback.nickNameLoaded(onconId, s);
            }
        }
        return s;
    }

    /**
     * 本地昵称超过一天或无法判断时从服务器更新，否则返回本地昵称
     */
    public String loadNickNameEverDay(String onconId,
                               LoadNickNameCallback mCallback) {
        // item[0] is the stored name, item[1] its save time in the pattern parsed below.
        String[] item = mHelper.find(onconId);
        if (StringUtils2.isEmpty(item[0])){
            return loadNickName(onconId, true, mCallback);
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date lastDateOfDB ;
        try {
            lastDateOfDB = dateFormat.parse(item[1]);
            // 24*60*60*1000 is 86,400,000 ms. Saved 25 hours ago gives a refresh and a "" return;
            // saved 2 hours ago returns the stored name and the callback is not called.
            if (System.currentTimeMillis() - lastDateOfDB.getTime() > 24*60*60 * 1000) {
                return loadNickName(onconId, true, mCallback);     
            } else {
                return item[0];
            }
        } catch (ParseException e) {
            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
            return loadNickName(onconId, true, mCallback);
        }
    }
    
    public String[] loadNickNameFromDB(String onconId) {
        return mHelper.find(onconId);
    }

    /**
     * Builds a new API client per call; on an unsuccessful result returns "" and leaves the store
     * unchanged.
     */
    public String loadNickNameFromServer(String onconId) {
        String s = "";
        PublicAccountApi mPublicAccountApi = new PublicAccountApi(MyApplication
                .getInstance().getApplicationContext());
        ApiResult result = mPublicAccountApi.getAccountDetail(onconId);
        if (result.isSuccess()) {
            publicAccountData = (PublicAccountData) result
                    .getData();
            s = publicAccountData.name;
            saveNickName(onconId, publicAccountData.name);
        } 
        return s;
    }

    /** 缓存，更新时间 */
    public void saveNickName(String onconId, String nickName) {
        mHelper.add(onconId, nickName);
    }

    /**
     * Synchronized on the same instance as loadNickName and the block in run, so a get-then-put
     * there and the remove-and-copy in run never interleave. GET, PUT and REMOVE return the map's
     * result; START returns null.
     */
    public synchronized NickNameUpdateThread threadDataOper(String onconId,
                                                     int oper,
                                                     NickNameUpdateThread thread) {
        switch (oper) {
            case THREAD_DATA_OPER_GET:
                return mThreads.get(onconId);
            case THREAD_DATA_OPER_PUT:
                return mThreads.put(onconId, thread);
            case THREAD_DATA_OPER_REMOVE:
                return mThreads.remove(onconId);
            // A thread object still in the map is submitted only once; later requests just add
            // their callbacks to it.
            case THREAD_DATA_OPER_START:
                // START for an id no longer in the map does nothing.
                if (mThreads.containsKey(onconId)) {
                    NickNameUpdateThread thread2 = mThreads.get(onconId);
                    if (!thread2.submitted) {
                        thread2.submitted = true;
                        threadPool.execute(thread2);
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }
}
