/*
 * Syncs the current account's ordered-app (service) list into a local store on a background thread
 * and then announces the change with a local broadcast. startBackgroundSync starts a thread that
 * runs performSync, which calls syncServiceData, and then sends the broadcast. The static
 * syncThread and syncLock hold that thread and guard its creation. refresh and clear both call
 * startSyncForAccount, so both sync the username held by AccountData.
 */
package unnamed;

import android.content.Intent;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AppCache {

	public static Thread syncThread;
	public final static Object syncLock = new Object();

	/**
	 * 执行同步缓存的本地操作
	 * @param userId
	 */
	public static void performSync(String userId) {
		// 同步公众服务数据接口
		syncServiceData(userId);
	}
	
	/**
	 * 在后台线程执行同步缓存的本地操作
	 * @param userId
	 */
	public static void startBackgroundSync(final String userId) {
		// When service sync is turned off in AppConfig, nothing runs and no broadcast is sent.
		if (!AppConfig.serviceSyncEnabled) {
			return;
		}
		try {
			// The unlocked check avoids taking the lock in the common case, and it is repeated
			// under syncLock so two callers cannot both create a thread; a call made while the
			// previous sync thread is still alive returns without syncing again.
			if (syncThread == null
					|| syncThread.getState() == Thread.State.TERMINATED) {
				synchronized (syncLock) {
					if (syncThread == null
							|| syncThread.getState() == Thread.State.TERMINATED) {
						syncThread = new Thread() {
							@Override
							public void run() {
								// 以下为同步缓存数据的具体实现
								performSync(userId);
								// Sent only after performSync returns; syncServiceData catches its
								// own exceptions, so the broadcast goes out even when the fetch
								// failed.
								Intent intent = new Intent(
										"ONCON_MYSERVICE_CHANGEED");
								AppLifecycleManager.sendLocalBroadcast(
										MyApplication.getApplicationInstance(),
										intent);
							}

						};
						syncThread.start();
					}
				}
			}
		} catch (Exception e) {
			Log.error(AppConfig.EMPTY,
					e.getMessage(), e);
		}
	}

	public static void syncServiceData(String userId){

			try {
				AppCenterApi2 serviceApi = new AppCenterApi2(MyApplication.getApplicationInstance());
				ApiResult result = serviceApi.getUserOrderedApps();

				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date today = Calendar.getInstance().getTime();
				String syncTime =sf.format(today);

				// The sync time is stored before the success check, so it records the time of the
				// attempt even when the request failed.
				MyApplication.getApplicationInstance().settingsStore.setServiceSyncTime(syncTime);
				ServiceDao svrDao = new ServiceDao(userId);
				if (result.isSuccess()) {
					int idx = 0;
					ArrayList ordered = (ArrayList)result.getData();

					// Saved before the empty check, so an empty server list is still handed to the
					// store; the picture folder and no-media files are set up only when at least
					// one app came back.
					svrDao.saveAllServices(ordered,idx);

					if (ordered.size() == 0) {
						// 没有数据不做后续处理
						return;
					}

					String path = PathUtils.getExternalPicDir() + "service" + File.separator;
					File file = new File(path);
					if(!file.exists()){
						file.mkdirs();
					}
					DeviceHelper.createNoMediaFiles(MyApplication.getApplicationInstance());
				}
			} catch (Exception e) {
				Log.printStackTrace(e);
			}
	}

	public static void startSyncForAccount() {
		String username = AccountData.getInstance().getUsername();
		startBackgroundSync(username);
	}

	/** Syncs the service data of the current account again. */
	public static void refresh() {
		startSyncForAccount();
	}

	/** Drops what was synced for the previous state by syncing the current account again. */
	public static void clear() {
		startSyncForAccount();
	}
}
