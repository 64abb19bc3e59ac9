/*
 * Fetches a contact's primary enterprise entry from the server on a fixed pool of five threads and
 * caches it through a database helper bound to the current username. Requests are
 * PersonInfoLoaderThread tasks kept in mThreads, reached only through the lock in threadDataOper.
 * Each task saves its result, notifies its first callback and every "LISTENER_PersonInfoLoad"
 * listener, then drops its entry. loadPersonPrimaryEnterInfoEveryDay refreshes only records older
 * than a day.
 */
package com.ralreno.oncon.data;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.db.PersonPrimaryEnterInfoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import unnamed.EnterpriseRequest;
import unnamed.ApiResult;

/**
 * 异步加载， 把联系人接口查询后的结果缓存
 *
 */
public class PersonInfoLoader {
    public static final int POOL_CAPICITY = 5;
    public static final String ThreadType_personPrimaryEnterInfo = "personPrimaryEnterInfo";

    public static PersonInfoLoader instance;
    public PersonPrimaryEnterInfoHelper personPrimaryEnterInfoHelper;

    public final int THREAD_DATA_OPER_GET = 0;
    public final int THREAD_DATA_OPER_PUT = 1;
    public final int THREAD_DATA_OPER_REMOVE = 2;
    public final int THREAD_DATA_OPER_START = 3;
    public HashMap<String, PersonInfoLoaderThread> mThreads = new HashMap<>();

    //线程池
    public ExecutorService threadPool;

    /**
     * Created on first use and kept until clear() discards it; the next call then builds a new
     * instance, helper and pool for the account signed in at that time.
     */
    public static PersonInfoLoader getInstance() {
        if (instance == null) {
            instance = new PersonInfoLoader();
        }
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    public PersonInfoLoader() {
        // The helper takes the username read here, so records go to the account active when this
        // instance was built.
        personPrimaryEnterInfoHelper = new PersonPrimaryEnterInfoHelper(AccountData.getInstance().getUsername());

        threadPool = Executors.newFixedThreadPool(POOL_CAPICITY);
    }

    /**
     * Returns the stored task for GET, the previous mapping for PUT and REMOVE, and null for
     * START.
     */
    public PersonInfoLoaderThread threadDataOper(String key, int oper, PersonInfoLoaderThread value) {
        synchronized (this) {//判断的同时如果另外一个值同时修改了它的值，所以在此加锁。
            switch (oper) {
                case THREAD_DATA_OPER_GET:
                    return mThreads.get(key);
                case THREAD_DATA_OPER_PUT:
                    return mThreads.put(key, value);
                case THREAD_DATA_OPER_REMOVE:
                    return mThreads.remove(key);
                // START hands the stored task to the pool as a Runnable, so its run() executes on
                // a pool thread and Thread.start() is never called; an unknown key is ignored.
                case THREAD_DATA_OPER_START:
                    if (mThreads.containsKey(key)) {
                        Thread t = mThreads.get(key);
                        threadPool.execute(t);
                    }
                    break;
                default:
                    break;
            }
            return null;
        }
    }

    //个人基本信息查询返回结果后，回调此监听
    public interface LoadPersonInfoCallback {
        void personInfoLoaded(String mobile, String type, Object obj);
    }

    //个人基本信息查询的线程
    public class PersonInfoLoaderThread extends Thread {
        public String mobile = null;
        public String type = null;
        /**
         * Filled by addCallback from loadPersonPrimaryEnterInfo before the task is submitted.
         */
        public ArrayList<LoadPersonInfoCallback> mCallbacks;

        public PersonInfoLoaderThread(String mobile, String type) {
            this.mobile = mobile;
            this.type = type;
            mCallbacks = new ArrayList<LoadPersonInfoCallback>();
        }

        public void addCallback(LoadPersonInfoCallback loadPersonInfoCallback) {
            mCallbacks.add(loadPersonInfoCallback);
        }

        @Override
        public void run() {
            Object obj = null;
            // Only the personPrimaryEnterInfo type has a loader, so any other type, or an
            // unsuccessful request, reports a null object.
            if (ThreadType_personPrimaryEnterInfo.equals(type)) {
                obj = loadPersonPrimaryEnterInfoFromServer(mobile);
            }

            // 只通知第一个注册的回调
            Iterator<LoadPersonInfoCallback> iterator = mCallbacks.iterator();
            if (iterator.hasNext()) {
                iterator.next().personInfoLoaded(mobile, type, obj);
            }
            //如果有listener更新好友个人基本信息，通知它们加载。
            try {
                // Listeners are cast to LoadPersonInfoCallback; a failing cast or a throwing
                // listener stops the remaining ones and is only logged.
                Iterator<?> listeners = MyApplication.getApplicationInstance().getListeners("LISTENER_PersonInfoLoad").iterator();
                while (listeners.hasNext()) {
                    ((LoadPersonInfoCallback) listeners.next()).personInfoLoaded(mobile, type, obj);
                }
            } catch (Throwable e) {
                Log.exception(e);
            }

            threadDataOper(getThreadKey(mobile, type), THREAD_DATA_OPER_REMOVE, null);
        }

    }

    public String getThreadKey(String mobile, String type) {
        // For mobile "m1" and the enterprise type this gives "m1,personPrimaryEnterInfo".
        return mobile + "," + type;
    }

    public String getThreadKeyPersonPrimaryEnterInfo(String mobile) {
        return getThreadKey(mobile, ThreadType_personPrimaryEnterInfo);
    }

    public PersonEnterInfoData loadPersonPrimaryEnterInfoFromServer(String mobile) {
        PersonEnterInfoData personEnterInfoData = null;

        // The request runs on the calling thread, which is a pool thread when called from
        // PersonInfoLoaderThread.
        EnterpriseRequest request = new EnterpriseRequest(MyApplication.getApplicationInstance().getApplicationContext());
        ApiResult apiResult = request.getPrimaryEnterInfo(mobile, "1");
        // Only a successful result carrying a JSONObject produces data; otherwise null is returned
        // and nothing is saved.
        if (apiResult.isSuccess() && apiResult.getResult() instanceof JSONObject) {
            personEnterInfoData = new PersonEnterInfoData();
            personEnterInfoData.parseFromJson((JSONObject) apiResult.getResult());
            // The fetch time and mobile are stamped here because parseFromJson reads neither;
            // upd_time drives the one-day check below.
            personEnterInfoData.upd_time = System.currentTimeMillis();
            personEnterInfoData.mobile = mobile;
            savePersonPrimaryEnterInfo(personEnterInfoData);
        }
        return personEnterInfoData;
    }

    public void savePersonPrimaryEnterInfo(PersonEnterInfoData personEnterInfoData) {
        personPrimaryEnterInfoHelper.del(personEnterInfoData);
        personPrimaryEnterInfoHelper.add(personEnterInfoData);
    }

    /**
     * 从数据库加载好友信息(只加载主入口)
     *
     * @param mobile2EnterPrimaryListMap
     * @param mobile2EmpListMap
     */
    public HashMap<String, PersonEnterInfoData> findAllExceptMyOrgsMembers(HashMap<String, ArrayList<Orgnization>> mobile2EnterPrimaryListMap,
                                                             HashMap<String, ArrayList<MemberData>> mobile2EmpListMap) {
        return  personPrimaryEnterInfoHelper.findAllExceptMyOrgsMembers(mobile2EnterPrimaryListMap, mobile2EmpListMap);
    }

    public void updAllExceptMyOrgsMembers(HashMap<String, PersonEnterInfoData> enters,
                                          HashMap<String, ArrayList<Orgnization>> mobile2EnterPrimaryListMap,
                                          HashMap<String, ArrayList<MemberData>> mobile2EmpListMap,
                                          PersonEnterInfoData person) {
        // The person is added, keyed by mobile and replacing any earlier entry for it, only when
        // enter_code and mobile are non-empty. enter_code must not be a key of
        // mobile2EnterPrimaryListMap, and mobile must not be a key of mobile2EmpListMap.
        if (!TextUtils.isEmpty(person.enter_code) && !TextUtils.isEmpty(person.mobile)
                && !mobile2EnterPrimaryListMap.containsKey(person.enter_code)
                && !mobile2EmpListMap.containsKey(person.mobile)) {
            enters.put(person.mobile, person);
        }
    }

    public PersonEnterInfoData loadPersonPrimaryEnterInfoFromDB(String mobile) {
        return personPrimaryEnterInfoHelper.getPersonPrimaryEnterInfo(mobile);
    }

    public void loadPersonPrimaryEnterInfo(String mobile, boolean loadFromServer, LoadPersonInfoCallback callback) {
        // An empty mobile returns at once without calling the callback.
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        if (loadFromServer) {
            // A pending task found here is reused, otherwise a new one is created and stored. The
            // callback is attached before the START step submits the task.
            PersonInfoLoaderThread task = threadDataOper(getThreadKeyPersonPrimaryEnterInfo(mobile), THREAD_DATA_OPER_GET, null);
            if (task == null) {
                task = new PersonInfoLoaderThread(mobile, ThreadType_personPrimaryEnterInfo);
                threadDataOper(mobile, THREAD_DATA_OPER_PUT, task);
            }
            if (callback != null) {
                task.addCallback(callback);
            }
            threadDataOper(mobile, THREAD_DATA_OPER_START, null);
        } else {
            // The database path is synchronous, so the callback runs on the caller's thread and
            // may receive null when nothing is stored.
            PersonEnterInfoData personInfo = loadPersonPrimaryEnterInfoFromDB(mobile);
            if (callback != null) {
                callback.personInfoLoaded(mobile, ThreadType_personPrimaryEnterInfo, personInfo);
            }
        }
    }

    //获取其它组织的个人信息，一天只能访问一次
    public PersonEnterInfoData loadPersonPrimaryEnterInfoEveryDay(String mobile, LoadPersonInfoCallback callback) {
        PersonEnterInfoData personInfo = loadPersonPrimaryEnterInfoFromDB(mobile);
        //如果时间大于一天或者为空,重新发http请求获取成员详情。
        if (personInfo == null || System.currentTimeMillis() - personInfo.upd_time >= 1000 * 60 * 60 * 24l) {
            loadPersonPrimaryEnterInfo(mobile, true, callback);
        }

        return personInfo;
    }
}
