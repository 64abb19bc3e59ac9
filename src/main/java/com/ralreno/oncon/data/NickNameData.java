/*
 * Caches nicknames per mobile number in a NickNameHelper store and refreshes them from the server
 * in the background. loadNickName either reads the store at once or, when forced, adds the
 * caller's callback to a per-mobile NickNameUpdateThread kept in mThreads and submits that task
 * once to a five-thread pool. The task fetches from the server, saves a successful result, removes
 * itself from mThreads, then notifies its callbacks and the "LISTENER_LoadNickname" listeners.
 * Reads and writes of mThreads go through the synchronized threadDataOper.
 */
package com.ralreno.oncon.data;

import android.text.TextUtils;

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
import unnamed.ApiResult;
import unnamed.NickNameCallback;
import unnamed.StringUtils2;
import unnamed.TeamsHubApiClient;

public class NickNameData {

	public static final Object obj = new Object();

	public static NickNameData instance;

	public ExecutorService threadPool;

	public static final int POOL_CAPICITY = 5;

	public NickNameHelper mHelper;

	public HashMap<String, NickNameUpdateThread> mThreads;

	public final int THREAD_DATA_OPER_GET = 0;
	public final int THREAD_DATA_OPER_PUT = 1;
	public final int THREAD_DATA_OPER_REMOVE = 2;
	public final int THREAD_DATA_OPER_START = 3;

	/**
	 * Creates the shared instance lazily, so the store is bound to the account username current at
	 * the first call.
	 */
	public static NickNameData getInstance() {
		if (instance == null) {
			synchronized (obj) {
				if (instance == null) {
					instance = new NickNameData();
				}
			}
		}
		return instance;
	}

	public NickNameData() {
		mThreads = new HashMap<String, NickNameData.NickNameUpdateThread>();
		mHelper = new NickNameHelper(AccountData.getInstance().getUsername());
		threadPool = Executors.newFixedThreadPool(POOL_CAPICITY);

		// 2.0 --> 3.0 升级时清空昵称缓存
		if (TextUtils.equals(MyApplication.getApplicationInstance().settingsStore.getNickNameDataVersion(), "2.0")) {
			mHelper.del();
			MyApplication.getApplicationInstance().settingsStore.setNickNameDataVersion("3.0");
		}
	}

	/**
	 * A null or empty mobile returns an empty bean without touching the store or the server. When
	 * forceUpdate is true, the returned bean has an empty name and the fetched value arrives only
	 * through the callback. Otherwise the callback runs at once on the caller's thread with the
	 * stored values.
	 */
	public synchronized NickNameBean loadNickName(String mobile, boolean forceUpdate,
			final NickNameCallback nncallback) {
		if (mobile == null || mobile.equals("")) {
			NickNameBean bean = new NickNameBean();
			bean.mobile = "";
			bean.name = "";
			return bean;
		}
		if (forceUpdate) {
			// Reuses a pending task for the same mobile, so concurrent requests share one server
			// fetch.
			NickNameUpdateThread thread = threadDataOper(mobile,
					THREAD_DATA_OPER_GET, null);
			if (thread == null) {
				thread = new NickNameUpdateThread(mobile);
				threadDataOper(mobile, THREAD_DATA_OPER_PUT, thread);
			}
			if (nncallback != null) {
				thread.addCallback(nncallback);
			}
			threadDataOper(mobile, THREAD_DATA_OPER_START, null);

			NickNameBean bean = new NickNameBean();
			bean.mobile = mobile;
			bean.name = "";
			return bean;
		} else {
			// Indexes 0 to 4 are the name, update time, enterprise code, enterprise name and
			// abbreviation.
			String[] names = loadNickNameFromDB(mobile);
			NickNameBean bean2 = new NickNameBean();
			bean2.mobile = mobile;
			bean2.name = names[0];
			bean2.updTime = names[1];
			bean2.enterCode= names[2];
			bean2.enterName= names[3];
			bean2.enterAbbreviation= names[4];
			if (nncallback != null) {
				nncallback.onLoaded(bean2);
			}
			return bean2;
		}
	}

	// 一天更新一次
	public NickNameBean loadNickNameEverDay(String mobile, final NickNameCallback nncallback) {
		String[] names = mHelper.find(mobile);
		if(StringUtils2.isEmpty(names[0])){
			// 直接刷新
			return loadNickName(mobile, true, nncallback);
		}
		// The stored time is parsed in the default time zone. For example, an entry written 25
		// hours ago gives left = 90,000,000 ms, which is above 86,400,000, so the nickname is
		// refreshed.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date updTime;
		try {
			updTime = df.parse(names[1]);
			long left = System.currentTimeMillis() - updTime.getTime();
			long oneDay = 24 * 60 * 60 * 1000;// 一天毫秒数
			if (left > oneDay) {
				// 更新
				return loadNickName(mobile, true, nncallback);
			} else {
				// A fresh entry is returned directly, and unlike loadNickName's stored path,
				// nncallback is not invoked.
				NickNameBean bean2 = new NickNameBean();
				bean2.mobile = mobile;
				bean2.name = names[0];
				bean2.updTime = names[1];
				bean2.enterCode= names[2];
				bean2.enterName= names[3];
				bean2.enterAbbreviation= names[4];
				return bean2;
			}
		} catch (ParseException e) {
			Log.e(e);
			// 直接刷新
			return loadNickName(mobile, true, nncallback);
		}
	}

	public String[] loadNickNameFromDB(String mobile) {
		return mHelper.find(mobile);
	}

	/**
	 * If AppConfig.serverEnabled is false, it returns a bean with an empty name and saves nothing.
	 * Otherwise it saves only a successful result that holds a NickNameBean, and it returns the
	 * data either way.
	 */
	public NickNameBean loadNickNameFromServer(String mobile) {
		if (AppConfig.serverEnabled) {
			ApiResult result = new TeamsHubApiClient(MyApplication.getApplicationInstance().getApplicationContext()).queryNickname(mobile);
			if(result.isSuccess()){
				if(result.getData() instanceof NickNameBean){
					saveNickName((NickNameBean)result.getData());
				}
			}
			return (NickNameBean)result.getData();
		} else {
			NickNameBean bean = new NickNameBean();
			bean.name = "";
			bean.mobile = mobile;
			return bean;
		}
	}

	public void saveNickName(NickNameBean bean) {
		mHelper.add(bean);
	}

	/**
	 * GET and REMOVE return the mapped task, PUT returns the previous mapping, and START always
	 * returns null.
	 */
	public synchronized NickNameUpdateThread threadDataOper(String mobile,
			int operType, NickNameUpdateThread nc) {
		switch (operType) {
		case THREAD_DATA_OPER_GET:
			return mThreads.get(mobile);
		case THREAD_DATA_OPER_PUT:
			return mThreads.put(mobile, nc);
		case THREAD_DATA_OPER_REMOVE:
			return mThreads.remove(mobile);
		case THREAD_DATA_OPER_START:
			if (mThreads.containsKey(mobile)) {
				NickNameUpdateThread thread = mThreads.get(mobile);
				// Runs the Thread object as a Runnable on the pool, not as its own thread. Each
				// task is executed at most once.
				if (!thread.started) {
					thread.started = true;
					threadPool.execute(thread);
				}
			}
			break;
		default:
			break;
		}
		return null;
	}

	/**
	 * Pool task for one mobile number; started prevents a second submission, and mCallbacks
	 * gathers every caller waiting on that number.
	 */
	public class NickNameUpdateThread extends Thread {

		public ArrayList<NickNameCallback> mCallbacks = null;

		public String mobile = null;

		boolean started = false;

		public NickNameUpdateThread(String mobile) {
			this.mobile = mobile;
			mCallbacks = new ArrayList<NickNameCallback>();
		}

		public void addCallback(NickNameCallback callback) {
			synchronized (mCallbacks) {
				mCallbacks.add(callback);
			}
		}

		@Override
		public void run() {
			NickNameBean bean = loadNickNameFromServer(mobile);
			ArrayList<NickNameCallback> callbacks;
			// Removed together with the copy, so a later request either joins this list or starts
			// a new task.
			synchronized (NickNameData.this) {
				threadDataOper(mobile, THREAD_DATA_OPER_REMOVE, null);
				callbacks = new ArrayList<NickNameCallback>(mCallbacks);
			}
			// The callbacks run on the pool thread, outside any lock.
			for (NickNameCallback nncb : callbacks) {
				nncb.onLoaded(bean);
			}
			// Listener failures, including a cast failure, are logged here so they do not escape
			// the pool task.
			try{
				for(Object nn : MyApplication.getApplicationInstance().getListeners("LISTENER_LoadNickname")){
					((NickNameCallback) nn).onLoaded(bean);
				}
			}catch(Throwable e){
				Log.e(e);
			}
		}
	}
}
