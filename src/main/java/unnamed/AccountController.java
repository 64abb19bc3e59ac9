/*
 * Manages the signed-in account on Android: login and the work started after it, registration, SMS
 * code and password flows, tag edits, head-image upload and download, the loading background, and
 * contact sync from the phone book and from the server. Network callbacks report back by posting
 * MSG_* codes to messageHandler, which shows toasts and dialogs or opens pages on the Looper that
 * built the controller. Server contact sync is two static steps called in order:
 * syncContactsFromServer merges each server's reply and stores syncNowTime and serverLastTime,
 * then syncContactsEntry downloads and parses the listed files, writes them to the member database
 * and only then saves syncNowTime as the account's last time. A successful login runs doLogin,
 * onLoginSuccess and saveLoginInfo, which persist the account before the background syncs start.
 * Static helpers open web pages and activities whose class names come from string resources.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseRegisterActivity2;
import com.ralreno.oncon.activity.ConsummationInfoActivity;
import com.ralreno.oncon.activity.SelfInfoActivity;
import com.ralreno.oncon.activity.ShowTagActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AccountDataStruct;
import com.ralreno.oncon.data.DepartmentData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.LoadingBGInfo;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.db.AccountHelper;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.data.db.DepRoomRelationHelper;
import com.ralreno.oncon.data.db.DepartmentHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.NetUrlHelper;
import com.ralreno.oncon.data.db.NickNameHelper;
import com.ralreno.oncon.data.db.OrgHelper;
import com.ralreno.oncon.service.NewRecommendAttentionService;
import com.ralreno.pda.service.MyMqttService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnCancelListener so it can be the cancel listener of the progress dialog built in
 * loginWithCallback; onCancel does nothing.
 */
public class AccountController extends BaseController implements DialogInterface.OnCancelListener {

	/**
	 * Receives doLogin's outcome. doLogin calls it only when a listener is set; with no listener,
	 * doLogin's callback returns before any success handling.
	 */
	public interface LoginListener  
	{  
	    void onLogined(String code, String message, AccountData data);
	}

	/**
	 * Called once by syncContactsFromServer after every server has been queried. The second
	 * argument actually passed is the summed sendnum, not a time.
	 */
	public interface SyncCallback {
		void onSyncResult(String status, String nowTime, String fileSize, String fileDir, String secretKey);
	}

	/**
	 * Static, so all controllers share it. It guards only the lazy creation of accountHelper and
	 * netUrlHelper.
	 */
	public static final Object dbLock = new Object();
	public AccountHelper accountHelper;
	public NetUrlHelper netUrlHelper;

	public LoginListener loginListener;

	/**
	 * Only loginWithCallback assigns this. The loading cases in messageHandler and
	 * BindLoginRunnable call it directly, so loginWithCallback must run first.
	 */
	public LoadingDialog progressDialog;

	/**
	 * Codes handled by messageHandler. A code with no case there, such as 0, falls through to
	 * default and is ignored.
	 */
	public static final int MSG_REGISTER_SUCCESS = 1;
	public static final int MSG_REGISTER_FAILED = 2;
	public static final int MSG_FIND_PWD = 7;
	public static final int MSG_FIND_PWD_RESULT = 8;
	public static final int MSG_UPDATE_PWD_SUCCESS = 9;
	public static final int MSG_UPDATE_PWD_FAILED = 10;
	public static final int MSG_ADD_TAG_SUCCESS = 11;
	public static final int MSG_ADD_TAG_FAILED = 12;
	public static final int MSG_BIND_HEAD_SUCCESS = 13;
	public static final int MSG_BIND_HEAD_FAILED = 14;
	public static final int MSG_DELETE_TAG_SUCCESS = 15;
	public static final int MSG_DELETE_TAG_FAILED = 16;
	public static final int MSG_REGISTER_LOADING = 20;
	public static final int MSG_SEND_SMS_LOADING = 21;
	public static final int MSG_LOGIN_LOADING = 22;  
	public static final int MSG_BIND_LOADING = 23;
	public static final int MSG_NO_SMS_RIGHT = 24;
	public static final int MSG_SHOW_HEAD_MOBILE = 25;
	
	
	/**
	 * Last bitmap given to uploadHeadImage. It is kept so the success path can cache it and the
	 * retry button of the failure dialog can send it again.
	 */
	public Bitmap headBitmap;

	/**
	 * Set to true only by bindWeiboAccount after the server accepts the bind.
	 */
	public boolean registerPending = false;

	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Joined "server~nowtime|server~nowtime" string built by syncContactsFromServer.
	 * syncContactsEntry saves it as the account's last time, so it holds a value only after a
	 * successful syncContactsFromServer.
	 */
	public static String syncNowTime;
	/**
	 * Last time recorded for the last server visited in the loop of syncContactsFromServer. It
	 * goes to parseContactFile and MemberHelper.synDatas, where "0" means a full download.
	 */
	public static String serverLastTime;

	/**
	 * Set by compareAndSet in refreshSessionAsync and reset in that thread's finally, so at most
	 * one session refresh thread runs at a time.
	 */
	public static AtomicBoolean syncRunning = new AtomicBoolean(false);

	/**
	 * Scratch list filled by matchFriendsWith, saved to storage and then cleared. Calls on the
	 * same controller share it.
	 */
	public ArrayList<FriendData> matchedFriends = new ArrayList<FriendData>();

	/**
	 * Poll bound for BindLoginRunnable, which sets it to 0 before binding and to 15 for the retry
	 * loop.
	 */
	public int retryCount = 3;

	public AccountController(Context context) {
		super(context);
	}

	/**
	 * These static accessors let BindLoginRunnable, a separate class, reach this controller's
	 * fields and private methods such as requestLogin and requestByMode.
	 */
	public static int getRetryCount(AccountController controller) {
		return controller.retryCount;
	}

	public static int setRetryCount(AccountController controller, int retryCount) {
		controller.retryCount = retryCount;
		return retryCount;
	}

	public static Handler getHandler(AccountController controller) {
		return controller.messageHandler;
	}

	public static ApiResult requestLoginResult(AccountController controller) {
		return controller.requestLogin();
	}

	public static ApiResult requestByModeOf(AccountController controller, String mode) {
		return controller.requestByMode(mode);
	}

	public static AccountHelper accountHelperOf(AccountController controller) {
		return controller.getAccountHelper();
	}

	public static Bitmap headBitmapOf(AccountController controller) {
		return controller.headBitmap;
	}

	public static void matchFriendsByServerOf(AccountController controller, ArrayList mobileList,
			ArrayList friendList) {
		controller.matchFriendsByServer(mobileList, friendList);
	}

	public static AtomicBoolean getSyncRunning() {
		return syncRunning;
	}

	/**
	 * Double-checked creation under dbLock. The second null check stops two threads that both saw
	 * null from each building a helper.
	 */
	private AccountHelper getAccountHelper() {
		if (accountHelper == null) {
			synchronized (dbLock) {
				if (accountHelper == null) {
					accountHelper = new AccountHelper();
				}
			}
		}
		return accountHelper;
	}

	private NetUrlHelper getNetUrlHelper() {
		if (netUrlHelper == null) {
			synchronized (dbLock) {
				if (netUrlHelper == null) {
					netUrlHelper = new NetUrlHelper();
				}
			}
		}
		return netUrlHelper;
	}

	public List<AccountDataStruct> findAccounts() {
		return getAccountHelper().findAll();
	}

	public List<AccountDataStruct> findRecentLogins() {
		return getAccountHelper().findRecentLogin();
	}

	/**
	 * Wipes the org, department and member tables of the current username and resets the stored
	 * and in-memory last time to "0", so the next server sync asks for everything. saveLoginInfo
	 * calls it when the login reply has no phone, and syncContactsEntry calls it before writing a
	 * full data set.
	 */
	public static void clearLocalData() {
		new OrgHelper(AccountData.getInstance().getUsername()).delAll();
		new DepartmentHelper(AccountData.getInstance().getUsername()).delAll();
		new MemberHelper(AccountData.getInstance().getUsername()).delAll();
		new AccountHelper().modifyLastTime("0", AccountData.getInstance().getUsername());
		AccountData.getInstance().setLasttime("0");
	}

	/**
	 * The saved record reads "millis,username". An upload starts when there is no record, when the
	 * record does not split into two parts, or when the username differs. For the same user it
	 * starts only after more than 86,400,000 ms and with the network up. Example: record "1000,u"
	 * and now 86,401,001 gives a difference of 86,400,001, so the upload runs.
	 */
	public void syncContactsIfNeeded() {
		if (!AppConfig.ENABLE_CONTACT_SYNC) {
			return;
		}
		NetworkUtils2 networkUtils = new NetworkUtils2(context);
		String last = MyApplication.getApplicationInstance().settingsStore.getLastSyncRecord();
				
		
		// The network check below covers only the same-user branch; the two else branches start
		// the upload without it.
		if (!TextUtils.isEmpty(last)){
			String [] arr = last.split(",");
			if (2 == arr.length
					&& AccountData.getInstance().getLastUsername().equals(arr[1])) {
				// 24小时后再走同步
				if (System.currentTimeMillis()
						- Long.parseLong(arr[0]) > 24 * 60 * 60 * 1000) {
					if (networkUtils.isNetworkAvailable()) {
						new Thread(new ContactUploadTask()).start();
					}
					
				}
			} else{
				new Thread(new ContactUploadTask()).start();
			}
		} else{
			new Thread(new ContactUploadTask()).start();
		}
	}

	
	/**
	 * Returns at once if less than BG_REFRESH_INTERVAL has passed since the last refresh. The
	 * refresh time moves forward only when the image is already cached or a download finishes, so
	 * a failed attempt is retried on the next call.
	 */
	public void syncLoadingBg() {
		long refreshTime = MyApplication.getApplicationInstance().settingsStore.getRefreshTime();
		long now = System.currentTimeMillis();
		if (now - refreshTime < AppConfig.BG_REFRESH_INTERVAL) {
			return;
		}

		String cachebg = MyApplication.getApplicationInstance().settingsStore.getBgName();

		File dir = getPicDir();
		File[] arr = dir.listFiles();
		// Trims the picture folder only when a cached name is known and there are two or more
		// files. Every file except the cached one is deleted; with a single file nothing is
		// removed.
		if (!StringUtils2.isEmpty(cachebg) && null != arr && arr.length >= 2) {
			for (File file : arr) {
				if (!cachebg.equalsIgnoreCase(file.getName())) {
					file.delete();
				}
			}
		}
		if(AppConfig.USE_LOADING_BG_API) {

			// Only the first returned entry is used.
			ArrayList<LoadingBGInfo> bgInfoList=new TeamsHubApiClient(context).getLoadingBackgrounds(StringUtils2.nullToEmpty(AccountData.getInstance().getBindphonenumber()));

			if(bgInfoList!=null && bgInfoList.size() > 0){
				final LoadingBGInfo info=bgInfoList.get(0);

				// The literal text "null" is treated like a missing URL.
				if(info!=null && !StringUtils2.isEmpty(info.url) && !"null".equals(info.url)) {
					Log.d("beijingtu1", info.url);
					// The local name is the URL's last path segment, so two URLs that end in the
					// same segment share one file.
					File file = getPicFileForUrl(info.url);
					// If the file already exists under the cached name, only the refresh time is
					// updated and nothing is downloaded.
					if (file.exists() && file.getName().equals(cachebg)) {
						MyApplication.getApplicationInstance().settingsStore.setRefreshTime(System.currentTimeMillis());
						return;
					}

					DownloadTask downloadTask = new DownloadTask();
					downloadTask.url = info.url;
					downloadTask.localPath = file.getAbsolutePath();
					downloadTask.listener = new DownloadTask.Listener() {

						@Override
						public void onProgress(long total, long loaded) {
						}

						// Jump URL and take time are stored only when present and not "null". The
						// background name is switched only after the file is complete, so a failed
						// download leaves the old background in use.
						@Override
						public void onFinished() {
							if(!StringUtils2.isEmpty(info.jumpUrl) && !"null".equals(info.jumpUrl)) {
								MyApplication.getApplicationInstance().settingsStore.setBgJumpUrl(info.jumpUrl);
							}
							if(!StringUtils2.isEmpty(info.takeTime) && !"null".equals(info.takeTime)) {
								MyApplication.getApplicationInstance().settingsStore.setBgTakeTime(info.takeTime);
							}
							MyApplication.getApplicationInstance().settingsStore.setBgName(file.getName());
							MyApplication.getApplicationInstance().settingsStore.setRefreshTime(System.currentTimeMillis());
						}

						// Removes the partial file so a later check for an existing file does not
						// find a broken image.
						@Override
						public void onFailed() {
							if (file.exists()) {
								file.delete();
							}
						}
					};
					downloadTask.start();
				}
			}
		}else {
			// Single-URL endpoint. It stores no jump URL or take time.
			String bgUrl = new TeamsHubApiClient(context)
					.getContactBackground(StringUtils2.nullToEmpty(AccountData
							.getInstance().getBindphonenumber()));

			if (!StringUtils2.isEmpty(bgUrl) && !"null".equals(bgUrl)) {
				Log.d("beijingtu", bgUrl);
				File file = getPicFileForUrl(bgUrl);
				if (file.exists() && file.getName().equals(cachebg)) {
					MyApplication.getApplicationInstance().settingsStore.setRefreshTime(System.currentTimeMillis());
					return;
				}

				DownloadTask downloadTask = new DownloadTask();
				downloadTask.url = bgUrl;
				downloadTask.localPath = file.getAbsolutePath();
				downloadTask.listener = new DownloadTask.Listener() {

					@Override
					public void onProgress(long total, long loaded) {
					}

					@Override
					public void onFinished() {
						MyApplication.getApplicationInstance().settingsStore.setBgName(file.getName());
						MyApplication.getApplicationInstance().settingsStore.setRefreshTime(System.currentTimeMillis());
					}

					@Override
					public void onFailed() {
						if (file.exists()) {
							file.delete();
						}
					}
				};
				downloadTask.start();
			}
		}

	}

	/**
	 * Creates filesDir/pic/ if it is missing. syncLoadingBg calls this before getPicFileForUrl,
	 * which does not create the folder.
	 */
	public File getPicDir() {
		File dir = new File(context.getFilesDir().getAbsolutePath()+File.separator+"pic"+File.separator);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Example: "h/x/bg1.png" becomes filesDir/pic/bg1.png. If there is no slash, lastIndexOf gives
	 * -1 and the whole URL is used as the name.
	 */
	private File getPicFileForUrl(String url) {
		return new File(context.getFilesDir().getAbsolutePath()+File.separator+"pic"+File.separator+url.substring(url.lastIndexOf("/")+1));
	}

	public class RefreshBackgroundTask implements Runnable {

		@Override
		public void run() {
			syncLoadingBg();
		}
	}

	/**
	 * Runs downloadHeadImage, not an upload, on its own thread. saveLoginInfo starts it with type
	 * "0" when the login reply has isUploadImg "1".
	 */
	public class UploadHeadTask implements Runnable {
		public AccountData account;
		public String type;

		public UploadHeadTask(AccountData account, String type) {
			this.account = account;
			this.type = type;
		}

		@Override
		public void run() {
			downloadHeadImage(account, type);
		}
	}

	/**
	 * Asks the server for the account's photo list, picks the last entry whose sizetype is "1" and
	 * downloads it to head/<bind phone>.png. It then saves the reply's timestamp and notifies
	 * photo listeners. Any Throwable is printed, so the worker thread does not die.
	 */
	public void downloadHeadImage(AccountData account, String type) {
		if (!AppConfig.SUPPORT_HEAD_DOWNLOAD) {
			return;
		}
		try {
			JSONObject jobj = new TeamsHubApiClient(context)
					.queryContactPhoto(account.getUsername(), type,
							AccountData.getInstance().getSessionId());
			// Any status other than "0" does nothing, and a reply with no or an empty imglist
			// returns early.
			if ("0".equalsIgnoreCase(jobj.getString("status"))) {
				if (!jobj.has("imglist") ||
						jobj.getJSONArray("imglist").length() <= 0) {
					return;
				}
				JSONArray array = jobj.getJSONArray("imglist");
				String img = "";
				for (int j = 0; j < array.length(); j++) {
					JSONObject pobj = array.getJSONObject(j);
					// If no entry has sizetype "1", img stays "" and the download below is started
					// with an empty URL.
					if ("1".equals(pobj.getString("sizetype"))) {
						img = pobj.getString("photo_content");
					}
				}
				// The type "png" is not "1", "2" or "3", so getHeadFile keeps the ".png" suffix.
				// For example, phone "123" gives filesDir/head/123.png.
				File file = AccountController.getHeadFile(account.getBindphonenumber(), "png");

				// The old image is deleted before the new download starts.
				if (file.exists()) {
					file.delete();
				}
				DownloadTask headDownloadTask = new DownloadTask();
				headDownloadTask.localPath = file.getPath();
				headDownloadTask.url = img;
				// The boolean that start() returns is not checked here, so the timestamp below is
				// saved whatever the download's outcome.
				headDownloadTask.start();

				getAccountHelper().modifyTimeStamp(jobj.getString("timestamp"), account.getUsername());
				AccountData.getInstance().setTimestamp(jobj.getString("timestamp"));
				// Listeners are copied into a local list before the loop. Each call has its own
				// catch, so one failing listener does not stop the others.
				try {
					ArrayList listeners = new ArrayList<>();
					listeners.addAll(MyApplication.getApplicationInstance().getListeners(
							"LISTENER_CONTACT_PHOTO_UPLOAD"));
					for (int i = 0; i < listeners.size(); i++) {
						try {
							if (listeners.get(i) != null) {
								((ContactPhotoListener) listeners.get(i)).onPhotoUploaded();
							}
						} catch (Exception ee) {
						}
					}
				} catch (Exception ee) {
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the analytics user only for a non-null account; the login event is logged in both
	 * cases.
	 */
	private void logLogin(AccountData account) {
		if (account != null) {
			AnalyticsAgent.setUserInfo(account.getUsername(), account.getBindphonenumber(),
					DeviceHelper.getDeviceIdOrFallback(MyApplication.getApplicationInstance()));
		}
		AnalyticsAgent.logCodeMessage(context, AppConstants.EVENT_LOGIN, "", null);
	}

	/**
	 * Empty text posts MSG_NO_SMS_RIGHT without sending anything. The loading message posted first
	 * needs progressDialog to exist.
	 */
	private void sendSms(String number, String text) {
		if (TextUtils.isEmpty(text)) {
			messageHandler.obtainMessage(MSG_NO_SMS_RIGHT).sendToTarget();
			return;
		}
		Message msg = Message.obtain();
		msg.what = MSG_SEND_SMS_LOADING;
		messageHandler.sendMessage(msg);
		SmsManager manager = SmsManager.getDefault();
		// 超过70个字符的短信拆分后发送
		if (text.length() > 70) {
			for (String part : manager.divideMessage(text)) {
				try {
					manager.sendTextMessage(number, null, part, null, null);
				} catch (SecurityException e) {
					if (e.getMessage().contains("android.permission.SEND_SMS")) {
						messageHandler.obtainMessage(MSG_NO_SMS_RIGHT).sendToTarget();
						return;
					}
				}
			}
			return;
		}
		try {
			manager.sendTextMessage(number, null, text, null, null);
		} catch (SecurityException e) {
			if (e.getMessage().contains("android.permission.SEND_SMS")) {
				messageHandler.obtainMessage(MSG_NO_SMS_RIGHT).sendToTarget();
			}
		}
	}

	/**
	 * Passes pswl false, so a numeric username gets the national number prefixed unless that
	 * number is "0086".
	 */
	public void login(AccountData accountData, boolean verifyMobile, int requestTimeout, String location) {
		doLogin(accountData, verifyMobile, requestTimeout, location, false);
	}

	public LoginListener getLoginListener() {
		return loginListener;
	}

	public void setLoginListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

	/**
	 * Reads the phone contacts, normalizes their mobiles, asks the server which ones are
	 * registered, saves the matches under the friend cache key and the full list under the contact
	 * cache key, then sends message 4 to the handler if one was given.
	 */
	public class ContactUploadTask implements Runnable {
		public ArrayList<FriendData> friendList = new ArrayList<>();
		public Handler handler;

		public ContactUploadTask() {
		}

		public ContactUploadTask(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// Returns without work if sync is off or READ_CONTACTS is not granted.
			if (!AppConfig.ENABLE_CONTACT_SYNC) {
				return;
			}
			if (!DeviceHelper.hasPermission(context, "android.permission.READ_CONTACTS")) {
				return;
			}

			String lastUserId = AccountData.getInstance().getLastUsername();

			// clear cache files
			FriendCircleStorage.remove(AppConfig.CONTACT_CACHE_PREFIX + "_" + lastUserId,
					MyApplication.getApplicationInstance());
			FriendCircleStorage.remove(AppConfig.FRIEND_CACHE_PREFIX + "_" + lastUserId,
					MyApplication.getApplicationInstance());

			// 记录本次上传时间和账号
			MyApplication.getApplicationInstance().settingsStore.setLastSyncRecord(System.currentTimeMillis() + ","
					+ AccountData.getInstance().getLastUsername());

			ContactManager manager = ContactManager
					.instance(MyApplication.getApplicationInstance());
			// Cleared so a second run of the same task object does not add the contacts twice.
			friendList.clear();
			friendList.addAll(manager.search(""));

			ArrayList<String> contactList = new ArrayList<String>();
			contactList.clear();
			for (FriendData member : friendList) {
				contactList.add(StringUtils2.normalizeMobile(member.mobile));
			}

			// The server's reply, not contactList, is what gets matched against friendList.
			matchFriendsByServer(contactList, friendList);

			String cacheKeyPrefix = AppConfig.CONTACT_CACHE_PREFIX;
			FriendCircleStorage.save(friendList, cacheKeyPrefix + "_" + lastUserId,
					MyApplication.getApplicationInstance());

			if (handler != null) {
				handler.sendEmptyMessage(4);
			}
		}
	}


	/** After a friend is added to the phone's contacts, the contact match runs again. */
	public class AddFriendTask extends ContactUploadTask {
		/**
		 * No handler is given, so message 4 is never sent for this task.
		 */
		public AddFriendTask() {
			super();
		}
	}

	/** Friend sync on request; the handler gets message 4 when it is done. */
	public class SyncFriendsTask extends ContactUploadTask {
		public SyncFriendsTask(Handler handler) {
			super(handler);
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * builds the controller, and every case below runs there. Some cases cast context to Activity
	 * or ShowTagActivity, so those messages need a context of that type.
	 */
	public Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REGISTER_SUCCESS:
				showToast(context.getString(R.string.register) + context.getString(R.string.success));

				// obj is "username,password" from register. Register's pattern forbids commas in
				// the username, so arr[0] is the whole username.
				Intent intent = AppLifecycleManager.loginIntent(context);
				if (intent != null) {
					String loginname = (String) msg.obj;
					String[] arr = loginname.split(",");
					intent.putExtra("username", arr[0]);
					intent.putExtra("password", arr[1]);
					context.startActivity(intent);
				}

				break;
			case MSG_REGISTER_FAILED:
				showToast(context.getString(R.string.register) + context.getString(R.string.fail));
				break;
			case MSG_FIND_PWD:
				// obj is {normalized mobile, needChangemobile} from sendBindSms. arr[0] goes under
				// "needChangemobile" and arr[1] under "verifyCode". arg1 is 0 when finding a
				// password and 1 otherwise.
				String[] arr = (String[]) msg.obj;
				Bundle bundle = new Bundle();
				bundle.putInt("isFind", msg.arg1);
				bundle.putBoolean("isReg", false);
				bundle.putString("needChangemobile", arr[0]);
				bundle.putString("verifyCode", arr[1]);

				openFindPwdNewPwdPage(context, bundle);
				break;
			case MSG_FIND_PWD_RESULT:
				ApiResult sa = (ApiResult) msg.obj;
				// Code "2" shows the unbound-mobile toast. Other codes show the server's message,
				// or a generic failure when the message is empty.
				if ("2".equals(sa.getCode())) {
					showToast(R.string.mobile_unbinded);
				} else if (TextUtils.isEmpty(sa.getMessage())) {
					showToast(context.getString(R.string.findpwd) + context.getString(R.string.fail));
				} else {
					showToast(sa.getMessage());
				}
				break;
			case MSG_UPDATE_PWD_SUCCESS:
				// Closes the screen after success, so context must be an Activity.
				showToast(context.getString(R.string.updpwd) + context.getString(R.string.success));
				((Activity) context).finish();
				break;
			case MSG_UPDATE_PWD_FAILED:
				showToast(context.getString(R.string.updpwd) + context.getString(R.string.fail));
				break;
			case MSG_ADD_TAG_SUCCESS:
				// obj is the full newline-joined tag string built by addTag, not only the new tag.
				// It is stored in memory and then in the database.
				AccountData.getInstance().setTag((String) msg.obj);
				getAccountHelper().updateTag(AccountData.getInstance().getTag(), AccountData.getInstance()
						.getUsername());
				showToast(context.getString(R.string.addtag) + context.getString(R.string.success));
				((Activity) context).finish();

				break;
			case MSG_ADD_TAG_FAILED:
				showToast(context.getString(R.string.addtag) + context.getString(R.string.fail));
				break;
			case MSG_BIND_HEAD_SUCCESS:
				showToast(context.getString(R.string.bindheadpic)
						+ context.getString(R.string.success));

				// Same listener pattern as downloadHeadImage. The outer catch also covers
				// reloading the head picture on the completion screen.
				try {
					ArrayList listeners = new ArrayList<>();
					listeners.addAll(MyApplication.getApplicationInstance().getListeners(
							"LISTENER_CONTACT_PHOTO_UPLOAD"));
					for (int i = 0; i < listeners.size(); i++) {
						try {
							if (listeners.get(i) != null) {
								((ContactPhotoListener) listeners.get(i)).onPhotoUploaded();
							}
						} catch (Exception ee) {
						}
					}

					if (context instanceof ConsummationInfoActivity) {
						((ConsummationInfoActivity) context).loadHeadPicInBackground();
					}
				} catch (Exception ee) {
				}

				break;
			case MSG_BIND_HEAD_FAILED:
				// obj is the localFile name given to uploadHeadImage. The confirm button retries
				// with it and the stored headBitmap.
				final String failedHeadFile = (String) msg.obj;
				showToast(context.getString(R.string.bindheadpic)
						+ context.getString(R.string.fail));
				try {
					new AlertDialog.Builder(context)
							.setTitle(context.getString(R.string.bindheadpic)
									+ context.getString(R.string.fail))
							.setMessage(R.string.reupload_or_not)
							.setPositiveButton(R.string.confirm,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();

											uploadHeadImage(failedHeadFile, headBitmap);
										}
									}).setNegativeButton(R.string.cancel,
											new DialogInterface.OnClickListener() {

												// Cancel drops the picked bitmap and redraws the
												// current screen from stored data, so the unsent
												// image is no longer shown.
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													if (ImagePicker.bitmap != null
															&& !ImagePicker.bitmap.isRecycled()) {

														ImagePicker.bitmap.recycle();
														ImagePicker.bitmap = null;
													}
													if (context instanceof SelfInfoActivity) {
														((SelfInfoActivity) context).setValues();
													}
													if (context instanceof ConsummationInfoActivity) {
														((ConsummationInfoActivity) context).loadHeadPicInBackground();
													}
												}
											}).show();
				} catch (Exception ee) {
				}
				break;
			case MSG_DELETE_TAG_SUCCESS:
				// Stores the reduced tag list from deleteTag and refreshes the tag screen; context
				// must be a ShowTagActivity.
				AccountData.getInstance().setTag((String) msg.obj);
				getAccountHelper().updateTag(AccountData.getInstance().getTag(), AccountData.getInstance()
						.getUsername());
				((ShowTagActivity) context).setValue();
				break;
			case MSG_DELETE_TAG_FAILED:
				showToast(context.getString(R.string.deltag) + context.getString(R.string.fail));
				((ShowTagActivity) context).setValue();
				break;

			// The loading cases only change the dialog text and need progressDialog to exist.
			case MSG_REGISTER_LOADING:
				progressDialog.setMessage(context.getResources().getText(R.string.tip_register_loading));
				break;
			case MSG_SEND_SMS_LOADING:
				progressDialog.setMessage(context.getResources().getText(R.string.tip_send_sms));
				break;
			case MSG_LOGIN_LOADING:
				progressDialog.setMessage(context.getResources().getText(R.string.tip_login_loading));
				break;
			case MSG_BIND_LOADING:
				progressDialog.setMessage(context.getResources().getText(R.string.tip_login_binding));
				break;
			case MSG_NO_SMS_RIGHT:
				showToast(R.string.no_right_sendsms);
				break;
			// obj is the mobile from the bind reply in BindLoginRunnable. SmsSender sends to it
			// with the SIM subscriber id.
			case MSG_SHOW_HEAD_MOBILE:
				String mobile=(String)msg.obj;
				SmsSender.send(context, mobile, DeviceHelper.getSubscriberId2(context));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * The bitmap is PNG-encoded and Base64-encoded; a null or recycled bitmap sends an empty
	 * photo. On success the bitmap goes into the memory cache under both head paths, the image
	 * cache entry for localFile is evicted and the head is reloaded before MSG_BIND_HEAD_SUCCESS
	 * is posted. On failure MSG_BIND_HEAD_FAILED carries localFile so the retry can reuse it.
	 */
	public void uploadHeadImage(final String localFile, final Bitmap bmp) {
		headBitmap = bmp;

		String photo = "";
		if (null != bmp && !bmp.isRecycled()) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so Android ignores the quality value of 100.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] photoByte = baos.toByteArray();
			photo = Base64Codec.encode(photoByte);
		}

		new NetworkRequestManager(context, new NetworkRequestManager.ResultCallback() {
			@Override
			public void finish(ApiResult sa) {
				if (sa.isSuccess()) {// bind head success

					try {
						// ".png" is not "1", "2" or "3", so the suffix stays ".png". For example,
						// localFile "abc" gives filesDir/head/abc.png.
						File oldFile = AccountController.getHeadFile(localFile, ".png");
						if (headBitmap != null) {
							BitmapCache.getInstance().put(oldFile.getAbsolutePath(),
									headBitmap);
							if (!TextUtils.isEmpty(localFile)) {
								BitmapCache.getInstance().put(
										HeadBitmapData.getBitmapLocalPath(localFile),
										headBitmap);
								ImageCacheManager.getInstance().evict(localFile);
							}
							// The picked bitmap is released only after headBitmap has been cached.
							if (ImagePicker.bitmap != null && !ImagePicker.bitmap.isRecycled()) {
								ImagePicker.bitmap.recycle();
								ImagePicker.bitmap = null;
							}
						}

						if (!StringUtils2.isEmpty(localFile)) {
							HeadBitmapData.getInstance().loadHeadBitmap(localFile, true,
									null);
						}
					} catch (IOException e) {
						Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
					}
					Message msg = new Message();
					msg.what = MSG_BIND_HEAD_SUCCESS;
					messageHandler.sendMessage(msg);

				} else {
					Message msg = new Message();
					msg.what = MSG_BIND_HEAD_FAILED;
					msg.obj = localFile;
					messageHandler.sendMessage(msg);
				}
			}
		}).updateRecord(localFile, "png", photo);
	}

	public void addAccount2(AccountData account) {
		getAccountHelper().addAccount(account);
	}

	/**
	 * Static synchronized, so it never overlaps syncDepartmentRelations or syncContactsEntry,
	 * which lock the same class. status starts at "1" and becomes "0" once any server answers "0".
	 * The finally block always hides progress and broadcasts, even after an exception.
	 */
	public static synchronized void syncContactsFromServer(Context context,
			SyncCallback callback, boolean showProgress) {
		JSONObject allResult = new JSONObject();
		try {
			if (showProgress && AppConfig.SHOW_CONTACT_PROGRESS) {
				showProgress(context, R.string.checking_contacts, true);
			}
			allResult.put("status", "1");
			JSONObject serverResult = new TeamsHubApiClient(context)
					.queryServerContact(AccountData.getInstance().getBindphonenumber());
			if (null != serverResult
					&& !serverResult.isNull("serverlist")) {
				JSONArray ips = serverResult.getJSONArray("serverlist");
				// The map's keys remove duplicate server addresses, so each distinct server is
				// asked once.
				Map<String, String> ipsMap = new HashMap<String, String>();
				for (int i = 0; i < ips.length(); i++) {
					ipsMap.put(
							ips.getJSONObject(i).getString("contact_server"), "1");
				}
				for (Iterator<String> it = ipsMap.keySet().iterator(); it
						.hasNext();) {
					String ip;
					// With USE_DEFAULT_SERVER, the iterator is still advanced but the fixed URL is
					// queried, once for each distinct server entry.
					if (AppConfig.USE_DEFAULT_SERVER) {
						ip = TeamsHubApiClient.appCredentialUrl;
						it.next();
					} else {
						ip = it.next();
					}
					String lasttime = "0";
					if (!StringUtils2.isEmpty(AccountData.getInstance()
							.getLasttime())) {
						// The account's last time has the form "server~time|server~time". The
						// first segment that contains the address supplies the time. Example:
						// "h1~100|h2~200" with ip "h2" gives "200"; a server with no segment gives
						// "0".
						String[] servers = AccountData.getInstance()
								.getLasttime().split("\\|");
						for (int i = 0; i < servers.length; i++) {
							if (servers[i].contains(ip)) {
								lasttime = servers[i].split("~")[1];
								break;
							}
						}
					}
					serverLastTime = lasttime;
					// A server with no recorded time while the account's time is not "0" resets
					// only the in-memory time to "0". Later checks then treat this run as a full
					// sync; the database keeps its value.
					if ("0".equals(serverLastTime)
							&& !"0".equals(AccountData.getInstance()
									.getLasttime())) {
						AccountData.getInstance().setLasttime("0");
					}
					JSONObject result = new TeamsHubApiClient(context)
							.getContactsUpdate(
									ip,
									AccountData.getInstance().getBindphonenumber(),
									PasswordEncryptor.toHex(PasswordEncryptor
											.hash(AccountData.getInstance()
													.getIMPassword().getBytes())), lasttime);
					// Merging rule: nowtime, filedir and secretKey are joined with "|", while
					// sendnum and filesize are added as integers and stored as strings. Example:
					// sendnum "3" from one server and "2" from the next gives "5".
					if (null != result && !result.isNull("status") && "0".equals(result.getString("status"))) {
						allResult.put("status", "0");
						if (!result.isNull("nowtime")) {
							String nowtime = ip + "~"
									+ result.getString("nowtime");
							if (allResult.isNull("nowtime")) {
								allResult.put("nowtime", nowtime);
							} else {
								allResult.put("nowtime",
										allResult.getString("nowtime") + "|"
												+ nowtime);
							}
						}
						if (!result.isNull("sendnum")) {
							if (allResult.isNull("sendnum")) {
								allResult.put("sendnum",
										result.getString("sendnum"));
							} else {
								allResult.put("sendnum", ""
										+ (allResult.getInt("sendnum") + result
												.getInt("sendnum")));
							}
							// sendnum为0的表示没有更新值，保存最后一次同步（时间）
							if (result.getInt("sendnum") <= 0) {
								AccountData.getInstance().setLasttime(
										allResult.getString("nowtime"));
								new AccountHelper().modifyLastTime(
										allResult.getString("nowtime"),
										AccountData.getInstance().getUsername());
							}
						}
						if (!result.isNull("filesize")) {
							if (allResult.isNull("filesize")) {
								allResult.put("filesize",
										result.getString("filesize"));
							} else {
								allResult.put("filesize", ""
										+ (allResult.getInt("filesize") + result
												.getInt("filesize")));
							}
						}
						if (!result.isNull("filedir")) {

							if (allResult.isNull("filedir")) {
								allResult.put("filedir",
										result.getString("filedir"));
							} else {
								allResult.put("filedir",
										allResult.getString("filedir") + "|"
												+ result.getString("filedir"));
							}
						}
						if (!result.isNull("secretKey")) {

							if (allResult.isNull("secretKey")) {
								allResult.put("secretKey",
										result.getString("secretKey"));
							} else {
								allResult.put("secretKey",
										allResult.getString("secretKey") + "|"
												+ result.getString("secretKey"));
							}
						}
					} else if (null != result && !result.isNull("status") && "5".equals(result.getString("status"))) {
						new MemberHelper(AccountData.getInstance().getUsername()).delAllContacts();
						AccountData.getInstance().setLasttime("0");
						new AccountHelper().modifyLastTime("0", AccountData.getInstance().getUsername());
					}
				}
			}
		} catch (Exception e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		} finally {
			hideProgress(context);
			Intent intent=new Intent("ONCON_NOTI_DIALOG");
			intent.setPackage(context.getPackageName());
			AppLifecycleManager.sendLocalBroadcast(context, intent);
		}
		try {
			String status = allResult.getString("status");
			String sendnum = "";
			String filesize = "";
			String filedir = "";
			// On status "0" the four keys must all exist. If any is missing, getString throws, the
			// catch logs it and the callback is never called.
			if ("0".equals(status)) {
				syncNowTime = allResult.getString("nowtime");
				sendnum = allResult.getString("sendnum");
				filesize = allResult.getString("filesize");
				filedir = allResult.getString("filedir");
			}
			if (null != callback) {
				// secretKey is "" when no server sent one. parseContactFile then skips decryption.
				callback.onSyncResult(status, sendnum, filesize, filedir, allResult.has("secretKey")?allResult.getString("secretKey"):"");
			}
		} catch (JSONException e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		}
	}

	// 同步联系人时更新部门与聊天室关系关联
	public static synchronized void syncDepartmentRelations(Context context,
			String url, String identify, String version) {
		try {
			ApiResult sa = new TeamsHubApiClient(context)
					.queryDepRoomRelation(url, AccountData.getInstance().getBindphonenumber(), identify, version);
			ArrayList deptRooms = (ArrayList) sa.getData();

			if (sa.isSuccess() && deptRooms != null && deptRooms.size() > 0) {
				new DepRoomRelationHelper(
						AccountData.getInstance().getUsername()).add(deptRooms,url,true);
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * Uses notification id 1000, the same as showNotification, so each post replaces the previous
	 * one. Auto-cancel removes it when tapped.
	 */
	public static void showNotificationTitle(Context context, String title, String content) {
		try {
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationCompat.Builder nb = NotificationBuilders.createBuilder(context);
			nb.setSmallIcon(R.drawable.im_online)
					.setTicker(title).setWhen(System.currentTimeMillis())
					.setContentTitle(title).setContentText(content);
			Notification notify = nb.build();
			notify.flags |= Notification.FLAG_AUTO_CANCEL;
			nm.notify(1000, notify);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Downloads every "|"-separated file into upddata, parses each one and stops at the first
	 * download or parse failure. All rows are then applied in one synDatas call. Empty paths only
	 * save syncNowTime. On failure the last time is left unchanged and ONCON_ADDSYSCONTACT_FAIL is
	 * broadcast, so the next sync asks again from the old time. Listeners get the outcome in every
	 * case.
	 */
	public static synchronized void syncContactsEntry(Context context,
			String username, String filePaths, String secretKey, boolean showProgress) { 
		AccountHelper accountHelper = new AccountHelper();

		if (StringUtils2.isEmpty(filePaths)) {
			accountHelper.modifyLastTime(syncNowTime, username);
			AccountData.getInstance().setLasttime(syncNowTime);
			return;
		}

		String notiMsg=context.getString(R.string.fail_syn_contacts);
		boolean flag = false;
		// 有待同步的文件时才在结束后发通知
		boolean hasPaths = false;
		String[] paths = null;
		try {
			if (showProgress) {
				showProgress(context, R.string.sync_contacts, true);
			}
			if (!StringUtils2.isEmpty(filePaths)) {
				paths = filePaths.split("\\|");
			}

			if (null != paths && paths.length > 0) {
				hasPaths = true;
				if(showProgress){
					showNotification(context, context.getString(R.string.start_syn_contacts));    	
				}
				boolean ok = false;
				List<Object> datas = new ArrayList<Object>();
				for (String path : paths) {
					File file = getUpdateFile(context, path);

					DownloadTask downloadTask = new DownloadTask();
					downloadTask.localPath=file.getAbsolutePath();
					downloadTask.url=path;

					// Each download is reported to analytics with its URL, the whole file list
					// and, on failure, the download's error message.
					RequestLog requestLog = new RequestLog();
					requestLog.setUrl(path);
					requestLog.setFileList(filePaths);

					ok = downloadTask.start();

					requestLog.setResult("", ok ? "" : downloadTask.getErrorMessage());
					AnalyticsAgent.reportError(requestLog);

					if (!ok) {
						break;
					}
					// parseContactFile deletes the file whatever the result, so a retry must
					// download it again.
					ok = parseContactFile(file, datas, serverLastTime, secretKey);
					if (!ok) {
						break;
					}
				}

				// If every file succeeded but none held rows, ok stays true and the new time is
				// still saved.
				if (ok && datas.size() > 0) {
					// A last time of "0" means a full set arrived, so old org, department and
					// member rows are removed before writing.
					if ("0".equals(AccountData.getInstance().getLasttime())) {
						clearLocalData();
					}
					ok = MemberHelper.synDatas(DatabaseMan.getInstance().getDB(
							AccountData.getInstance().getUsername()), datas, serverLastTime);
				}

				if (ok) {
					accountHelper.modifyLastTime(syncNowTime, username);
					AccountData.getInstance().setLasttime(syncNowTime);
					MyApplication.getApplicationInstance().settingsStore.setSyncVersion(
							TeamsHubApiClient.SYNC_VERSION);
					notiMsg=context.getString(R.string.stop_syn_contacts);
					flag = true;
				} else {
					Intent intent = new Intent("ONCON_ADDSYSCONTACT_FAIL");
					intent.setPackage(context.getPackageName());
					AppLifecycleManager.sendLocalBroadcast(context, intent);
					flag = false;
				}
				datas.clear();
			}
		} finally {
			if (showProgress) {
				try {
					// When showing progress, this thread sleeps 3 s so the progress stays on
					// screen before the final notification.
					Thread.sleep(3000);
				} catch (InterruptedException ee) {
					Log.e(AppConfig.LOG_TAG, ee.getMessage(), ee);
					
				}
			}
			if(hasPaths && showProgress){
				showNotification(context, notiMsg);
			}
			hideProgress(context);
			Intent intent=new Intent("ONCON_NOTI_DIALOG");
			intent.setPackage(context.getPackageName());
			AppLifecycleManager.sendLocalBroadcast(context, intent);
			try{
				ArrayList listeners=new ArrayList<>();
				listeners.addAll(MyApplication.getApplicationInstance().getListeners("LISTENER_SYNC_ENTER_CONTACTS"));
				for(int i=0; i < listeners.size();i++){
					try {
						if(listeners.get(i)!=null){
							Log.d("AccountController", "syncContacts.listeners:"+listeners.get(i));
							((SyncResultListener) listeners.get(i)).onResult(flag);
						}
					} catch (Exception ee) {
					}
				}
			}catch(Exception ee){					
			}

		}
	}

	/**
	 * The file is filesDir/upddata/<last URL segment>. This method does not create the folder.
	 */
	public static File getUpdateFile(Context context, String url) {
		return new File(context.getFilesDir().getAbsolutePath()
				+ File.separator + "upddata" + File.separator
				+ url.substring(url.lastIndexOf("/") + 1));
	}

	/**
	 * Type "2" gives ".bmp", "3" gives ".jpg", and every other value gives ".png". The head folder
	 * is created if missing.
	 */
	public static File getHeadFile(String name, String type) {
		String suffix = ".png";
		if (!"1".equals(type)) {
			if ("2".equals(type)) {
				suffix = ".bmp";
			} else if ("3".equals(type)) {
				suffix = ".jpg";
			}
		}
		File dir = new File(MyApplication.getApplicationInstance().getFilesDir().getAbsolutePath()
				+ File.separator + "head" + File.separator);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(MyApplication.getApplicationInstance().getFilesDir().getAbsolutePath()
				+ File.separator + "head" + File.separator + name + suffix);
	}

	/**
	 * Each line is a JSON object, with any text before its first "{" dropped. Type "0" is an org,
	 * "1" or "3" a department ("3" sets coop "1"), and "2" a member. The first bad line stops
	 * parsing and returns false, and a file with no usable line also returns false. The file is
	 * always closed and deleted.
	 */
	public static boolean parseContactFile(File file, List<Object> datas, String lasttime, String secretKey) {
		boolean flag = false;
		boolean secInfo = !TextUtils.isEmpty(secretKey);
		HashMap<String, HashMap<String, DepartmentData>> deptMap = new HashMap<String, HashMap<String, DepartmentData>>();//
		BufferedReader bufferReader = null;
		try {
			bufferReader = new BufferedReader(
					new InputStreamReader(new FileInputStream(file),"UTF-8"));
			String line = "";
			while ((line = bufferReader.readLine()) != null) {
				// Blank lines and lines of a single character are skipped.
				if (line.trim().length() <= 1) {
					continue;
				}
				try {
					// A line with no "{" makes substring(-1) throw, which counts as a bad line and
					// ends the parse with false.
					line = line.substring(line.indexOf("{"));

					JSONObject obj = JsonUtils.parse(line);
					String type = obj.getString("type");
					if ("0".equals(type)) {// 组织信息
						Orgnization org = new Orgnization();
						// The casts to String throw ClassCastException for non-string values,
						// which also fails the whole file.
						org.enter_code = (String) obj.get("enter_code");
						org.enter_name = obj.has("enter_name") ? (String) obj.get("enter_name") : "";
						org.real_name = obj.has("real_name") ? (String) obj.get("real_name") : null;
						org.additional = obj.has("additional") ? (String) obj.get("additional") : null;
						org.op = (String) obj.get("op");
						datas.add(org);
					} else if ("1".equals(type) || "3".equals(type)) {// 部门信息
						DepartmentData dept = new DepartmentData();
						dept.enter_code = (String) obj.get("enter_code");
						dept.deptid = (String) obj.get("deptid");
						dept.deptab = !obj.isNull("deptab") ? (String) obj.get("deptab") : "";
						dept.deptname = (String) obj.get("deptname");
						dept.parentid = (String) obj.get("parentid");
						dept.deptseq = (String) obj.get("deptseq");
						dept.op = (String) obj.get("op");
						dept.coop = "3".equals(type) ? "1" : "0";
						dept.power = obj.has("power") ? obj.getString("power")
								: "M";
						datas.add(dept);
						// Only added rows ("a") during a full sync ("0") are counted toward the
						// department tree. Incremental rows go into datas only.
						if ("a".equals(dept.op) && "0".equals(lasttime)) {
							HashMap<String, DepartmentData> codeDeptMap = deptMap
									.get(dept.enter_code);
							if (codeDeptMap == null) {
								codeDeptMap = new HashMap<String, DepartmentData>();
								deptMap.put(dept.enter_code, codeDeptMap);
							}

							DepartmentData departmentData = codeDeptMap
									.get(dept.deptid);
							// Members can appear before their department. Their count, kept in a
							// placeholder, moves onto the real department object, which then
							// replaces the placeholder. Example: two members of dept 7 before the
							// dept 7 line give that department directMemCount 2.
							if (departmentData != null) {
								dept.directMemCount = departmentData.directMemCount;
							}
							codeDeptMap.put(dept.deptid, dept);
						}
					} else if ("2".equals(type)) {// 员工信息
						MemberData mem = new MemberData();
						mem.enter_code = (String) obj.get("enter_code");
						mem.empid = (String) obj.get("empid");
						mem.deptid = (String) obj.get("parentid");
						mem.name = (String) obj.get("name");
						mem.sex = !obj.isNull("sex") ? (String) obj.get("sex") : "";
						mem.position = !obj.isNull("position") ? (String) obj
								.get("position") : "";
						mem.enterid = !obj.isNull("enterid") ? (String) obj
								.get("enterid") : "";
						mem.mobile = !obj.isNull("mobile") ? (String) obj.get("mobile") : "";

						// Mobiles are encrypted when a secret key came with the sync. The key is
						// passed as received.
						if (secInfo) {
							mem.mobile = CryptoUtil.decrypt(mem.mobile, secretKey);
						}

						mem.email = !obj.isNull("email") ? (String) obj.get("email")
								: "";
						mem.visible = !obj.isNull("visible") ? (String) obj.get("visible")
								: "0";
						if (obj.has("empseq")) {
							mem.empseq = (String) obj.get("empseq");
						}
						mem.op = (String) obj.get("op");
						datas.add(mem);

						if (("a").equals(mem.op) && "0".equals(lasttime)) { 
							// Members with deptid "0" belong to no department and are not counted.
							if (!"0".equals(mem.deptid)) {
								HashMap<String, DepartmentData> codeDeptMap = deptMap
										.get(mem.enter_code);
								if (codeDeptMap == null) {
									codeDeptMap = new HashMap<String, DepartmentData>();
									deptMap.put(mem.enter_code, codeDeptMap);
								}
								DepartmentData departmentData = codeDeptMap
										.get(mem.deptid);
								if (departmentData == null) {
									departmentData = new DepartmentData();
									departmentData.enter_code = mem.enter_code;
									departmentData.deptid = mem.deptid;
								}
								departmentData.directMemCount++;
								codeDeptMap.put(departmentData.deptid,
										departmentData);
							}
						}
					}
					flag = true;
				} catch (Exception e) {
					Log.e(AppConfig.LOG_TAG, "line:" + line, e);
					flag = false;
					break;
				}
			}
			// Builds one Orgnization per enterprise. Departments with parentid "0" are roots, the
			// rest hang under a parent found in the same map, and those with no parent in the map
			// are left out. These Orgnization objects are not added to datas, so any effect
			// reaches datas only through the DepartmentData objects they share with it.
			if ("0".equals(lasttime)) {
				Set<String> codes = deptMap.keySet();
				for (String code : codes) {
					Orgnization org = new Orgnization();
					org.enter_code = code;
					HashMap<String, DepartmentData> codeDeptMap = deptMap
							.get(code);
					Set<String> deptids = codeDeptMap.keySet();
					for (String deptid : deptids) {
						DepartmentData departmentData = codeDeptMap.get(deptid);
						if ("0".equals(departmentData.parentid)) {
							org.depts.add(departmentData);
						} else {
							DepartmentData parentDept = codeDeptMap
									.get(departmentData.parentid);
							if (parentDept != null) {
								parentDept.depts.add(departmentData);
							}
						}
					}
					org.computeMemNum();
				}
			}
		} catch (Exception e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		} finally {
			try {
				if (bufferReader != null) {
					bufferReader.close();
				}
				file.delete();
			} catch (Exception e) {
				Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
			}
		}
		return flag;
	}

	/**
	 * Usernames are compared ignoring case. A known user's row is updated and a new user gets a
	 * new row.
	 */
	public void saveRecentLogin(AccountData account) {
		boolean isContains = false;
		List<AccountDataStruct> lastAccs = getAccountHelper().findRecentLogin();
		if (lastAccs != null && lastAccs.size() > 0) {
			for (AccountDataStruct accountDataStruct : lastAccs) {
				if (account.getUsername().equalsIgnoreCase(accountDataStruct.getUsername())) {
					isContains = true;
					break;
				}
			}
		}
		if (!isContains) {
			getAccountHelper().addLogin(account);
		} else {
			getAccountHelper().modifyLastLogin(account.getLastLoginTime(),
					account.getPassword(), account.getNationalNumber(), account.getUsername(),
					account.getLoginType(), account.getOnconUuid());
		}
	}

	public void modifyLastLogin2(String lastLoginTime, String password, String nationalNumber, String username,
			String loginType, String onconUUID) {
		getAccountHelper().modifyLastLogin(lastLoginTime, password, nationalNumber, username, loginType, onconUUID);
	}

	public void modifyLastLoginAcc2(String lastLoginAcc, String loginType, String username) {
		getAccountHelper().modifyLastLoginAcc(lastLoginAcc, loginType, username);
	}

	public static String getPicDirPath(Context context) {
		return context.getFilesDir().getAbsolutePath() + File.separator + "pic"
				+ File.separator;
	}

	/**
	 * Builds the login name and sends it with the stored timestamp. On success it runs
	 * onLoginSuccess. For code "-1" it applies saved server addresses and, unless SSO reports a
	 * password error, marks the user logged in, saves the login time and starts background sync;
	 * the listener still gets "-1". Any other code clears the current and last account.
	 */
	public void doLogin(final AccountData accountData, final boolean showDialog,
			final int requestTimeout, final String location, final boolean pswl) {

	    SmsCodeRequester accountRequest = new SmsCodeRequester(context, showDialog, new ProgressDialogHelper.FinishCallback() {

            @Override
            public void finish(ApiResult sa) {
                try {
                    if (null == getLoginListener()) {
                        return;
                    }

                    if (sa.isSuccess()) {
                        // One specific build package also records which login screen class to use.
                        if ("com.ralreno.yxcl"
                                .equals(MyApplication.getApplicationInstance().getPackageName())) {
                            MyApplication.getApplicationInstance()
                                    .localeManager
                                    .setLoginClassName(MyApplication.getApplicationInstance().getString(R.string.login_class));
                        }
                        onLoginSuccess(sa, accountData);

                        SsoLoginUtil.loginIfEnabled();
                    } else if ("-1".equals(sa.getCode())) {
                        if (AppConfig.ENABLE_SERVER_CONFIG) {
                            HashMap<String, String> netUrlList = (HashMap<String, String>) getNetUrlHelper().findAll();
                            AppLifecycleManager.applyServerConfig(netUrlList);
                        }
                        String pwdErrorCode = "-1";
                        // When SSO reports a password error, the method returns here and the login
                        // listener is not called.
                        if (SsoLoginUtil.loginIfEnabled().isPwdError()) {
                            return;
                        }
                        MyApplication.getApplicationInstance().settingsStore.setLoggedIn(true);
                        UuidGuard.setActive(false);
                        accountData.setLastLoginTime(DateUtils2.formatNow());
                        getAccountHelper().modifyLastLogin(accountData.getLastLoginTime(),
                                accountData.getPassword(), accountData.getNationalNumber(),
                                accountData.getUsername(), accountData.getLoginType(),
                                accountData.getOnconUuid());
                        sa.setCode(pwdErrorCode);
                        startBackgroundSync();
                    } else {
                        AccountData.getInstance().clearCurrAcc();
                        AccountData.getInstance().clearLastAcc();
                    }
                    getLoginListener().onLogined(sa.getCode(), sa.getMessage(),
                            accountData);
                } catch (Exception e) {
                    Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
                }
            }
        });

        String answer = "";
        // Type "0" with a numeric username gets the national number prefixed unless pswl is set or
        // the number is "0086". Example: "0044" and "7700" give "00447700". Type "1" uses the
        // username as is. Any other type leaves answer "", which is sent as an empty name.
        if(accountData.getLoginType().equals("0")){
            String mobile = accountData.getUsername();
            if(Pattern.compile("^[0-9]+$").matcher(mobile).matches() && !pswl
                    && !"0086".equals(accountData.getNationalNumber())){
                mobile = accountData.getNationalNumber()+mobile;
            }
            answer = mobile;
        }else if(accountData.getLoginType().equals("1")){
            if(!TextUtils.isEmpty(accountData.getUsername())) {
                answer = accountData.getUsername();
            }else{
                answer = "";
            }
        }

        if(!TextUtils.isEmpty(answer)){
            accountRequest.login(answer, accountData.getPassword(), accountData.getWorkName(),
                    StringUtils2.nullToEmpty(getAccountHelper().findTimestamp(accountData.getUsername())),
                    requestTimeout, accountData.getLoginType(), location);
        }else {
            accountRequest.login("", accountData.getPassword(), accountData.getWorkName(),
                    StringUtils2.nullToEmpty(getAccountHelper().findTimestamp(accountData.getUsername())),
                    requestTimeout, accountData.getLoginType(), location);
        }

	}

	/**
	 * parseLoginResult must run first, because the later steps read the username, bind phone and
	 * session that it stores in AccountData.
	 */
	public void onLoginSuccess(ApiResult sa, AccountData accountData) {

		parseLoginResult(sa, accountData);
		
		logLogin(accountData);

		AppConfig.LOGGED_IN = true;
		ClickGuard.clear();
		// The account's enterprises give the current enter code that ClickGuard reads.
		new Thread(() -> {
			new TeamsHubApiClient(context).queryDefault(AccountData.getInstance().getBindphonenumber());
			ClickGuard.clear();
		}).start();

		AdRefresher.startRefresh(true);

		// 刷新背景
		new Thread(new RefreshBackgroundTask()).start();

		// 同步联系人
		syncContactsIfNeeded();
		
		// 同步好友列表
		FriendSyncHelper.sync(true);

		// 同步聊天记录
		ChatSyncHelper.syncChat(true);

		MyApplication.getApplicationInstance().settingsStore.setSyncTime(System
				.currentTimeMillis());

		AppBadgeHelper.refresh(true);

		AppLifecycleManager.autoLogin();
		SyncHelper.clean();
	}

	private void parseLoginResult(ApiResult sa, AccountData accountData) {
		saveLoginInfo((JSONObject) sa.getData(), accountData);
	}

	/**
	 * Missing reply fields become "". For login type "1" the stored row is renamed from the
	 * entered name to the server's username before accountData takes the new name. IM and SIP
	 * passwords are decrypted with the app key. An empty phone clears local org data. Last time,
	 * timestamp, auto-login and bind email are then copied from the stored row when the user is
	 * known.
	 */
	private void saveLoginInfo(JSONObject obj, AccountData accountData) {
		accountData.setLastLoginTime(DateUtils2.formatNow());
		saveRecentLogin(accountData);

		MyApplication.getApplicationInstance().settingsStore.setLoggedIn(true);

		try {
			accountData.setSessionId(obj.has("sessionId") ? obj.getString("sessionId") : "");
			String username = obj.has("username") ? obj.getString("username") : "";
			if("1".equals(accountData.getLoginType())){
				getAccountHelper().updateUsername(accountData.getUsername(),username);
			}
			accountData.setUsername(username);
			accountData.setIMUsername(obj.has("im_username") ? obj.getString("im_username") : "");
			String imPwd = obj.has("im_pwd") ? obj.getString("im_pwd") : "";
			accountData.setIMPassword(TextUtils.isEmpty(imPwd) ? "" : CryptoUtil.decrypt(imPwd, AppConfig.SECRET_KEY));
			accountData.setOnconUuid(obj.has("onconUUID") ? obj.getString("onconUUID") : "");
			accountData.setSIPUsername(obj.has("sip_username") ? obj.getString("sip_username") : "");
			String sipPwd = obj.has("sip_pwd") ? obj.getString("sip_pwd") : "";
			accountData.setSIPPassword(TextUtils.isEmpty(sipPwd) ? "" : CryptoUtil.decrypt(sipPwd, AppConfig.SECRET_KEY));
			String phone = obj.has("mobile") ? obj.getString("mobile") : "";
			String nickname = obj.has("nickname") ? obj.getString("nickname") : "";
			accountData.setBindphonenumber(phone);
			// The nickname is stored under the username of the AccountData singleton.
			if (!TextUtils.isEmpty(phone)) {
				if (!TextUtils.isEmpty(nickname)) {
					new NickNameHelper(AccountData.getInstance().getUsername()).add(
							phone, nickname);
				}
			} else {
				clearLocalData();
			}
			String labels = obj.has("labels") ? obj.getString("labels") : "";
			accountData.setTag(labels);
			if (obj.has("netUrlList")) {
				saveServerConfig(obj.getJSONObject("netUrlList"));
			}
		} catch (JSONException e) {
			Log.e(e);
		}

		List<AccountDataStruct> lastAccs = getAccountHelper().findAll();
		boolean isContains = false;
		if (lastAccs != null && lastAccs.size() > 0) {
			for (AccountDataStruct accountDataStruct : lastAccs) {
				if (accountData.getUsername().equalsIgnoreCase(
						accountDataStruct.getUsername())) {
					isContains = true;
					accountData.setLasttime(accountDataStruct.getLasttime());
					accountData.setTimestamp(accountDataStruct.getTimestamp());
					accountData.setIsautologin(accountDataStruct
							.getIsautologin());
					accountData
							.setBindemail(accountDataStruct.getBindemail());
					break;
				}
			}
		}
		if (!isContains) {
			getAccountHelper().addAccount(accountData);
		} else {
			getAccountHelper().modifyAcc(accountData);
		}

		try {
			// A reply without isUploadImg throws JSONException here. It is logged, and the public
			// account check below still runs.
			if ("1".equalsIgnoreCase(obj.getString("isUploadImg"))) {
				new Thread(new UploadHeadTask(accountData, "0")).start();
			}
		} catch (JSONException e) {
			Log.e(e);
		}

		new PublicAccountManager(context).shouldSync(false, false);
	}

	/** Keeps the server addresses the login brought (name to address) for the next start, and applies them. */
	private void saveServerConfig(JSONObject urls) throws JSONException {
		// refreshUrls always receives the map; it is applied to the running app only when
		// ENABLE_SERVER_CONFIG is set.
		HashMap<String, String> map = new HashMap<String, String>();
		for (Iterator<String> it = urls.keys(); it.hasNext();) {
			String name = it.next();
			map.put(name, urls.getString(name));
		}
		ResourceStore.getInstance(context).refreshUrls(map);
		if (AppConfig.ENABLE_SERVER_CONFIG) {
			AppLifecycleManager.applyServerConfig(map);
		}
	}

	@Override
	public void onDialogShow() {
	}

	@Override
	public void onDialogHide() {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	public void updateImAndSip(String im_account, String im_password,
			String sip_account, String sip_password, String sip_ip,
			String sip_port) {
		getAccountHelper().updateIMandSIP(im_account, im_password, sip_account,
				sip_password, sip_ip, sip_port);
	}

	/**
	 * Tags are one newline-separated string, and the 256 limit applies to the combined string.
	 * Example: existing "a\nb" plus "c" gives "a\nb\nc", length 5. Empty input only shows a toast.
	 */
	public void addTag(String tag) {
		if (StringUtils2.getLength(tag) <= 0) {
			showToast(context.getString(R.string.please_enter) + context.getString(R.string.tag));
			return;
		} else if (!StringUtils2.isEmpty(AccountData.getInstance().getTag())) {
			tag = AccountData.getInstance().getTag() + "\n" + tag;
		}
		if (StringUtils2.getLength(tag) > 256) {
			showToast(context.getString(R.string.tag)
					+ context.getString(R.string.str_length_not_more_than, "256"));
			return;
		}
		final String tagValue = tag;
		new NetworkRequestManager(context, new NetworkRequestManager.ResultCallback() {

			@Override
			public void finish(ApiResult sa) {
				if (sa.isSuccess()) {// 添加标签成功
					Message msg = new Message();
					msg.what = MSG_ADD_TAG_SUCCESS;
					msg.obj = tagValue;
					messageHandler.sendMessage(msg);// 向Handler发送消息,更新UI

				} else {// 添加标签失败
					Message msg = new Message();
					msg.what = MSG_ADD_TAG_FAILED;
					msg.obj = sa.getCode();
					messageHandler.sendMessage(msg);// 向Handler发送消息,更新UI
				}
			}
		}).fetchResultCode(AccountData.getInstance().getUsername(), tagValue, AccountData.getInstance().getSessionId());
	}

	/**
	 * Removes every entry equal to tag (ignoring case) and skips empty entries. It then removes
	 * one trailing newline. Example: "a\nb\nc" without "c" builds "a\nb\n" and ends as "a\nb".
	 */
	public void deleteTag(final String tag) {
		String tagAll = AccountData.getInstance().getTag();
		String[] arr = tagAll.split("\n");
		String tagValue = "";
		for (int i = 0; i < arr.length; i++) {
			if (StringUtils2.isEmpty(arr[i])) {
				continue;
			}
			if (!arr[i].equalsIgnoreCase(tag)) {
				tagValue += arr[i];
				if (i != arr.length - 1) {
					tagValue += "\n";
				}
			}
		}

		if (tagValue.endsWith("\n")) {
			tagValue = tagValue.substring(0, tagValue.lastIndexOf("\n"));
		}
		final String value = tagValue;
		new NetworkRequestManager(context, new NetworkRequestManager.ResultCallback() {
			@Override
			public void finish(ApiResult sa) {
				if (sa.isSuccess()) {
					Message msg = new Message();
					msg.what = MSG_DELETE_TAG_SUCCESS;
					msg.obj = value;
					messageHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = MSG_DELETE_TAG_FAILED;
					msg.obj = sa.getCode();
					messageHandler.sendMessage(msg);
				}
			}
		}).fetchResultCode(AccountData.getInstance().getUsername(), value, AccountData.getInstance().getSessionId());
	}

	/**
	 * Each mobile in the server's list can match only one friend, because the match removes it.
	 * Duplicate contacts with the same number keep only the first. The result replaces the friend
	 * cache for the last user.
	 */
	public void matchFriendsWith(ArrayList<String> mobileList,
			ArrayList<FriendData> friendList) { 
		String key = AppConfig.FRIEND_CACHE_PREFIX + "_" + AccountData.getInstance().getLastUsername();
		for (int i = 0; i < friendList.size(); i++) { 
			if (removeFromList(
					mobileList,
					StringUtils2.normalizeMobile(friendList.get(i).mobile))) {
				matchedFriends.add(friendList.get(i));
			}
		}
		FriendCircleStorage.save(matchedFriends, key, MyApplication.getApplicationInstance());
		matchedFriends.clear();
	}

	/**
	 * Removes only the first equal entry. Any exception is printed and counts as no match.
	 */
	private boolean removeFromList(ArrayList<String> mobileList, String mobile) {
		int index = -1;
		try {
			for (int i = 0; i < mobileList.size(); i++) {
				if (mobileList.get(i).equals(mobile)) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				mobileList.remove(index);
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The server's userlist holds the registered mobiles. An empty list or any exception leaves no
	 * friend cache, since ContactUploadTask removed it earlier.
	 */
	private void matchFriendsByServer(ArrayList<String> mobileList,
			ArrayList<FriendData> friendList) { 
		ArrayList<String> mobileLis = new ArrayList<String>();
		JSONObject obj;
		try {
			 obj = new TeamsHubApiClient(context).checkImRegStatus(mobileList);
			JSONArray array = obj.getJSONArray("userlist");
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					mobileLis.add((String) array.get(i));
				}
				matchFriendsWith(mobileLis, friendList);
			}
		} catch (Exception e) { 
		}
	}


	/**
	 * "0", "5" and "1" select the primary, secondary and tertiary URL; any other value returns
	 * null.
	 */
	public String getUrlByType(String urlType) {
		if ("0".equals(urlType)) {
			return MyApplication.getApplicationInstance().settingsStore.getPrimaryUrl();
		} else if ("5".equals(urlType)) {
			return MyApplication.getApplicationInstance().settingsStore.getSecondaryUrl();
		} else if ("1".equals(urlType)) {
			return MyApplication.getApplicationInstance().settingsStore.getTertiaryUrl();
		}
		return null;
	}

	/**
	 * Prepares a Looper so the toasts can be shown from the worker thread that calls this.
	 * Looper.loop() does not return until that looper is quit, so the calling thread stays here.
	 * Looper.prepare throws if the thread already has a looper. Status "0" fills the singleton
	 * with the bound name, the server password and "0086", then logs in; status "1" or no reply
	 * shows a toast.
	 */
	public void bindWeiboAccount(String registerAccount, ApiResult sa) {

		Looper.prepare();
		JSONObject obj=new TeamsHubApiClient(context).bindOAccount(registerAccount,
				AppPaths.WEIBO_TYPE, getUrlByType(AppPaths.WEIBO_TYPE), null);
		if (obj != null) {
			try {
				String result = obj.getString("status");
				if ("0".equals(result)) {
					AnalyticsAgent.logCodeMessage(context, AppConstants.EVENT_WEIBO_BIND, null, null);
					registerPending = true;

					AccountData weiboAccountData = AccountData.getInstance();
					weiboAccountData.setUsername(registerAccount);
					weiboAccountData
							.setPassword(obj.getString("pwd"));
					weiboAccountData.setNationalNumber("0086");

					login(weiboAccountData, true, 30000, "");
				} else if ("1".equals(result)) {
					Toast.makeText(context,
							context.getString(R.string.weibo_bind_fail),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e(e);
			}
		} else {
			Toast.makeText(context,
					context.getString(R.string.weibo_bind_fail),
					Toast.LENGTH_SHORT).show();
		}
		Looper.loop();
	}

	/**
	 * An unknown mode leaves msg.what at 0, which the handler ignores. The code is the reply's
	 * status and the data is the reply wrapped in an array. No reply or no status gives code "-2".
	 */
	private ApiResult requestByMode(String mode) {
		Message msg = Message.obtain();
		if ("key_mode_regist".equals(mode)) {
			msg.what = MSG_REGISTER_LOADING;
		} else if ("key_mode_bind".equals(mode)) {
			msg.what = MSG_BIND_LOADING;
		}
		messageHandler.sendMessage(msg);

		ApiResult result = new ApiResult();
		JSONObject jresult = new TeamsHubApiClient(context).fetchAccessKeyStep1();

		try {
			if(jresult!=null && !jresult.isNull("status")) {
				result.setCode(jresult.getString("status"));
				result.setData(new Object[]{jresult});
			} else {
				result.setCode("-2");
			}
		} catch (Exception e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
			result.setCode("-2");
		}
		return result;
	}

	/**
	 * Second step that BindLoginRunnable polls every 5 s. It uses the same coding: the reply
	 * status, or "-2" when the reply or its status is missing.
	 */
	private ApiResult requestLogin(){
		Message msg = new Message();
		msg.what = MSG_LOGIN_LOADING;
		messageHandler.sendMessage(msg);

		ApiResult result = new ApiResult();
		JSONObject jresult = new TeamsHubApiClient(context).fetchAccessKeyStep2();

		try {
			if(jresult!=null && !jresult.isNull("status")) {
				result.setCode(jresult.getString("status"));
				result.setData(new Object[]{jresult});
			} else {
				result.setCode("-2");
			}
		} catch (Exception e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
			result.setCode("-2");
		}
		return result;
	}

	public interface LoginCallback{
		void onFinished();
	}
	
	/**
	 * Analytics starts on the caller's thread and everything else on a new one. A bound phone with
	 * last time "0" gets a full account sync, any other bound phone gets an incremental sync, and
	 * no phone gets neither. Sync errors are swallowed so the main screen still opens, and the
	 * callback runs after startActivity.
	 */
	public static void startMainAfterLogin(final Context context, final Bundle extras, final LoginCallback callback) {
		AppLifecycleManager.initAnalytics();
		Thread pendingTask = new Thread(new Runnable() {
		    @Override
		    public void run() {
                AppLifecycleManager.stopMyService();
                
                AppLifecycleManager.reconnectIm();
                
                AppLifecycleManager.restartServices();
                
                AppLifecycleManager.stopTracking();
                
                AppLifecycleManager.syncGroups();

                AppLifecycleManager.clearTempData();


                try{
                	if (MyApplication.getApplicationInstance().settingsStore.getFlag(AccountData.getInstance().getUsername()+"_sync_personalcontact")) {
						AppLifecycleManager.onPostStart();
                	}

					context.startService(new Intent(MyApplication.getApplicationInstance(),
							NewRecommendAttentionService.class));
					MyMqttService.start(MyApplication.getApplicationInstance());

                }catch (Exception e){
                	e.printStackTrace();
                }

                try {
                	if (!StringUtils2.isEmpty(AccountData.getInstance().getBindphonenumber()) && "0".equals(AccountData.getInstance().getLasttime())) {
						AppLifecycleManager.syncAccountData();
                	} else if (!StringUtils2.isEmpty(AccountData.getInstance().getBindphonenumber())){
						AppLifecycleManager.syncAll(false, false);
                	}
                } catch (Exception ee) {
                }

				Intent intent = AppLifecycleManager.getMainIntent(context);
				if (extras != null) {
					intent.putExtras(extras);
				}
                context.startActivity(intent);

				if(callback!=null){
					callback.onFinished();
				}
            }
        });
		pendingTask.start();
	}

	public static void refreshSessionAsync(final Activity activity) {
		try {
			// compareAndSet lets only the first caller start a thread. The others return until
			// that thread resets the flag in its finally block.
			if (syncRunning.compareAndSet(false, true)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							ImConnectionManager.getInstance().connect(false, true);
							SsoLoginUtil.loginIfEnabled();
							if (AppLifecycleManager.isLoggedIn(activity)) {
								ChatSyncHelper.syncUnread(false);
								MessageSyncer.pullOffline();
							}
						} catch (Throwable t) {
							Log.e(t);
						} finally {
							getSyncRunning().set(false);
						}
					}
				}).start();
			}
		} catch (Throwable t) {
			Log.e(t);
			syncRunning.set(false);
		}
	}

	public void register(final String username, final String password) {

		// Usernames need 6 to 20 characters, a lowercase first letter and then lowercase letters,
		// digits or underscores. Passwords need 6 to 20 characters. Example: "Abc123" fails the
		// pattern because of the capital.
		if (StringUtils2.getLength(username) < 6) {
			showToast(context.getString(R.string.username_or_mobile)
					+ context.getString(R.string.str_length_not_less_than, "6"));
			return;
		} else if (StringUtils2.getLength(username) > 20) {
			showToast(context.getString(R.string.username_or_mobile)
					+ context.getString(R.string.str_length_not_more_than, "20"));
			return;
		} else if (!Pattern.compile("^[a-z]{1}[a-z0-9_]+$").matcher(username).matches()) {
			showToast(context.getString(R.string.username_or_mobile) + context.getString(R.string.str_format_error));

			return;
		} else if (StringUtils2.getLength(password) < 6) {
			showToast(context.getString(R.string.password)
					+ context.getString(R.string.str_length_not_less_than, "6"));
			return;
		} else if (StringUtils2.getLength(password) > 20) {
			showToast(context.getString(R.string.password)
					+ context.getString(R.string.str_length_not_more_than, "20"));
			return;
		}
		
		new NetworkRequestManager(context, new NetworkRequestManager.ResultCallback() {
			@Override
			public void finish(ApiResult sa) {
				if (sa.isSuccess()) {// 注册成功
					Message msg = new Message();
					msg.what = MSG_REGISTER_SUCCESS;
					msg.obj = username + "," + password;
					messageHandler.sendMessage(msg);// 向Handler发送消息,更新UI
				} else {// 注册失败
					Message msg = new Message();
					msg.what = MSG_REGISTER_FAILED;
					messageHandler.sendMessage(msg);// 向Handler发送消息,更新UI
				}
			}
		}).submitAndCheck(username, password);

		
	}

	public void sendBindSms(final String mobile,
			final String needChangemobile, final boolean isFind) {

		// An empty mobile only shows a toast. Success posts MSG_FIND_PWD with the normalized
		// mobile, and failure posts the whole result for the handler to explain.
		if (StringUtils2.getLength(mobile) <= 0) {
			showToast(context.getString(R.string.please_enter) + context.getString(R.string.mobile_or_email_binded));
			return;
		}
		new SmsCodeRequester(context, new ProgressDialogHelper.FinishCallback() {
			@Override
			public void finish(ApiResult sa) {
				if (sa.isSuccess()) {
					Message msg = new Message();
					msg.what = MSG_FIND_PWD;
					msg.obj = new String[] { StringUtils2.normalizeMobile(mobile),
							needChangemobile };
					if (isFind) {
						msg.arg1 = 0;
					} else {
						msg.arg1 = 1;
					}

					messageHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = MSG_FIND_PWD_RESULT;
					msg.obj = sa;
					messageHandler.sendMessage(msg);
				}
			}
		}).requestSmsCode(mobile, needChangemobile);
	}

	public void changePassword(final String oldPassword,
			final String newPassword, String confirmPassword) {

		// Checks run in order, and each shows the first failing rule and stops. On success the
		// database and memory get the new password and the pending-password flag is cleared.
		if (StringUtils2.getLength(oldPassword) <= 0) {
			showToast(context.getString(R.string.please_enter) + context.getString(R.string.oldpwd));
			return;
		} else if (StringUtils2.getLength(newPassword) < 6) {
			showToast(context.getString(R.string.newpwd)
					+ context.getString(R.string.str_length_not_less_than, "6"));
			return;
		} else if (StringUtils2.getLength(newPassword) > 20) {
			showToast(context.getString(R.string.newpwd)
					+ context.getString(R.string.str_length_not_more_than, "20"));
			return;
		} else if (!newPassword.equals(confirmPassword)) {
			showToast(R.string.newpwd_confirmpwd_noequal);
			return;
		}
		new SmsCodeRequester(context, new ProgressDialogHelper.FinishCallback() {
			@Override
			public void finish(ApiResult sa) {
				if (sa.isSuccess()) {// 修改密码成功
					getAccountHelper().updatePassword(
							newPassword,
							AccountData.getInstance().getUsername(),
							StringUtils2.nullToEmpty(AccountData.getInstance()
									.getBindphonenumber()));

					AccountData.getInstance().setPassword(newPassword);
					
					MyApplication.getApplicationInstance().settingsStore.setPasswordPending(false);
					
					Message msg = new Message();
					msg.what = MSG_UPDATE_PWD_SUCCESS;
					messageHandler.sendMessage(msg);// 向Handler发送消息,更新UI

				} else {// 修改密码失败
					Message msg = new Message();
					msg.what = MSG_UPDATE_PWD_FAILED;
					messageHandler.sendMessage(msg);// 向Handler发送消息,更新UI
				}
			}
		}).changePassword(AccountData.getInstance().getUsername(), oldPassword,
				newPassword, AccountData.getInstance().getSessionId());
	}

	/**
	 * The dialog is built here and shown only when verifyMobile is true. BindLoginRunnable
	 * dismisses it when it finishes.
	 */
	public void loginWithCallback(AccountData accountData, boolean verifyMobile, boolean weiboBind,
			BaseRegisterActivity2.RegisterCallback callback) {
		progressDialog = new LoadingDialog(context);
		progressDialog.setMessage(context.getString(R.string.loading));
		progressDialog.setCancelable(false);
		progressDialog.setOnCancelListener(this);
		if (verifyMobile)
			progressDialog.show();

		new Thread(new BindLoginRunnable(this, weiboBind, accountData, verifyMobile, callback)).start();
	}

	/**
	 * Shares id 1000 with showNotificationTitle. content is used as ticker, title and text.
	 */
	public static void showNotification(Context context, String content) {
		try {
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder nb = NotificationBuilders.createBuilder(context);
			nb.setSmallIcon(R.drawable.im_online)
					.setTicker(content).setWhen(System.currentTimeMillis())
					.setContentTitle(content).setContentText(content);
			Notification notify = nb.build();
			notify.flags |= Notification.FLAG_AUTO_CANCEL;
			nm.notify(1000, notify);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Runs after a code "-1" login. AdRefresher runs exactly once, before the thread when
	 * SYNC_AT_START is set and inside it otherwise. A stored sync version that differs from the
	 * current one forces last time "0" and so a full account sync.
	 */
	private void startBackgroundSync() {
		if (AppConfig.SYNC_AT_START) {
			AdRefresher.refresh(false, 5000);
		}

		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						ClickGuard.clear();

						AppLifecycleManager.autoLogin();
						SyncHelper.clean();

						if (!AppConfig.SYNC_AT_START) {
							AdRefresher.refresh(false, 5000);
						}

						if (!TextUtils.isEmpty(AccountData.getInstance()
								.getBindphonenumber())) {
							if (!TextUtils.equals(
									MyApplication.getApplicationInstance().settingsStore
											.getSyncVersion(), TeamsHubApiClient.SYNC_VERSION)) {
								AccountData.getInstance().setLasttime("0");
							}
							if ("0".equals(AccountData.getInstance()
									.getLasttime())) {
								AppLifecycleManager.syncAccountData();
							} else {
								AppLifecycleManager.syncAllThrottled(
										false, false);
							}
						}

						// 同步好友列表
						FriendSyncHelper.sync(false);

						syncContactsIfNeeded();

						new PublicAccountManager(context)
								.checkAndSync(false, false, true);

						// 刷新背景
						syncLoadingBg();

					} catch (Throwable t) {
						Log.e(t);
					}
				}
			}).start();
		} catch (Throwable t) {
			Log.e(t);
		}
	}

	public static void refreshIfUrlMatches(String from) {
		if (AppConfig.ENABLE_URL_REFRESH) {
			try {
				String url = AppConfig.REFRESH_URL;
				// Compares the two URLs without their query parts. Example: "a/b?x=1" and
				// "a/b?y=2" match and trigger autoLogin.
				if ((url.indexOf("?") > -1 ? url.substring(0, url.indexOf("?")) : url)
						.equals(from.indexOf("?") > -1 ? from.substring(0, from.indexOf("?")) : from)) {
					AppLifecycleManager.autoLogin();
				}
			} catch (Throwable t) {
				Log.e(t);
			}
		}
	}

	public static void openCreateTeamPage(Context context) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", AppConfig.CREATE_TEAM_URL);
		intent.putExtra("title", context.getResources().getString(R.string.app_team_createteam));
		context.startActivity(intent);
	}

	public static void openJoinTeamPage(Context context) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", AppConfig.JOIN_TEAM_URL);
		intent.putExtra("title", context.getResources()
				.getString(R.string.app_team_jointeam));
		context.startActivity(intent);
	}

	public static void openCompanySpacePage(Context context) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", AppConfig.COMPANY_SPACE_URL);
		intent.putExtra("title", context.getResources()
				.getString(R.string.app_team_company_space));
		context.startActivity(intent);
	}

	public static void openCoopSpacePage(Context context) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", AppConfig.COOP_SPACE_URL);
		intent.putExtra("title", context.getResources()
				.getString(R.string.app_team_create_coop_company_space));
		context.startActivity(intent);
	}

	public static void openManageCoopPage(Context context) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", AppConfig.MANAGE_COOP_URL);
		intent.putExtra("title", context.getResources()
				.getString(R.string.app_team_manage_coop_company));
		context.startActivity(intent);
	}

	public static void openInviteMemberPage(Context context, String code) {
		Intent intent = new Intent(context, WebViewActivity.class);
		// The ${enter_code} placeholder is replaced with the given code.
		intent.putExtra("url", AppConfig.INVITE_MEMBER_URL.replace("${enter_code}", code));
		intent.putExtra("title", context.getResources().getString(R.string.app_team_invitemember));
		context.startActivity(intent);
	}

	public static void openInviteCodePage(Context context) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", AppConfig.INVITE_CODE_URL);
		intent.putExtra("title", context.getResources().getString(R.string.app_team_invite_code));
		context.startActivity(intent);
	}

	public void openNoAccountAdminPage(Context context) {
		// The four no-account pages each show a toast and open nothing when their URL setting is
		// empty.
		if (TextUtils.isEmpty(AppConfig.NOENTER_ADMIN_URL)) {
			showToast(R.string.app_team_noenter_account_popwindow_empty_url);
			return;
		}
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", AppConfig.NOENTER_ADMIN_URL);
		intent.putExtra("title", context.getResources().getString(R.string.app_team_noenter_account_popwindow_iam)
				+ context.getResources().getString(R.string.app_team_noenter_account_popwindow_admin));
		context.startActivity(intent);
	}

	public void openNoAccountEmployeePage(Context context) {
		if (TextUtils.isEmpty(AppConfig.NOENTER_EMPLOYEE_URL)) {
			showToast(R.string.app_team_noenter_account_popwindow_empty_url);
			return;
		}
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", AppConfig.NOENTER_EMPLOYEE_URL);
		intent.putExtra("title", context.getResources().getString(R.string.app_team_noenter_account_popwindow_iam)
				+ context.getResources().getString(R.string.app_team_noenter_account_popwindow_employee));
		context.startActivity(intent);
	}

	public void openNoAccountIamPage(Context context) {
		if (TextUtils.isEmpty(AppConfig.NOENTER_IAM_URL)) {
			showToast(R.string.app_team_noenter_account_popwindow_empty_url);
			return;
		}
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", AppConfig.NOENTER_IAM_URL);
		intent.putExtra("title", context.getResources().getString(R.string.app_team_noenter_account_popwindow_iam)
				+ context.getResources().getString(R.string.app_team_noenter_account_popwindow_btn3_part2));
		context.startActivity(intent);
	}

	public void openNoAccountIamPage4(Context context) {
		if (TextUtils.isEmpty(AppConfig.NOENTER_IAM4_URL)) {
			showToast(R.string.app_team_noenter_account_popwindow_empty_url);
			return;
		}
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", AppConfig.NOENTER_IAM4_URL);
		intent.putExtra("title", context.getResources().getString(R.string.app_team_noenter_account_popwindow_iam)
				+ context.getResources().getString(R.string.app_team_noenter_account_popwindow_btn4_part2));
		context.startActivity(intent);
	}

	/**
	 * The no-account URLs release ClickGuard only in the com.ralreno.xingfugaoxin package.
	 */
	public static void handleWebViewUrl(String url) {
		// The invite code URL releases ClickGuard in every package.
		if (AppConfig.INVITE_CODE_URL.equals(url)) {
			ClickGuard.release();
		} else {
			if ("com.ralreno.xingfugaoxin".equals(MyApplication.getApplicationInstance().getPackageName())) {
				if (AppConfig.NOENTER_ADMIN_URL.equals(url)) {
					ClickGuard.release();
				} else if (AppConfig.NOENTER_EMPLOYEE_URL.equals(url)) {
					ClickGuard.release();
				} else if (AppConfig.NOENTER_IAM_URL.equals(url)) {
					ClickGuard.release();
				} else if (AppConfig.NOENTER_IAM4_URL.equals(url)) {
					ClickGuard.release();
				}
			}
		}
	}

	public static void openLoginPage(Context context, Bundle bundle) {

		try {
			// The activity class comes from a string resource by reflection. An unknown name only
			// prints the stack trace, and nothing opens.
			Intent intent = new Intent(context, Class.forName(context
					.getString(R.string.login_class)));
			if (null != bundle) {
				intent.putExtras(bundle);
			}
			context.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void openRegister2Page(Context context, Bundle bundle) {
		try {
			Intent intent = new Intent(context, Class.forName(context
					.getString(R.string.register2_class)));
			intent.putExtras(bundle);
			context.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void openRegister3Page(Context context, Bundle bundle) {
		try {
			Intent intent = new Intent(context, Class.forName(context
					.getString(R.string.register3_class)));
			intent.putExtras(bundle);
			context.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static String getLanguage(){
		
		String result;
		// Any locale that is not Chinese yields "en".
		if (DeviceHelper.isChineseLocale(MyApplication.getApplicationInstance())) {
			result = "zh";
		} else {
			result = "en";
		}
		
		return result;
	}

	public static void openFindPwdNewPwdPage(Context context, Bundle bundle) {
		try {
			Intent intent = new Intent(context, Class.forName(context
					.getString(R.string.find_pwd_new_pwd_class_name)));
			intent.putExtras(bundle);
			context.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** On every screen resume the session is refreshed (see refreshSessionAsync). */
	public static void onActivityResume(Activity activity) {
		refreshSessionAsync(activity);
	}
}
