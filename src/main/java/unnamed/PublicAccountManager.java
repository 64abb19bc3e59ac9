/*
 * Keeps the user's public accounts in a local database in step with the server list, refreshes
 * each account's model and menus, opens account pages, runs menu actions and sends the periodic
 * location reports an account asks for. Sync work runs on background threads or on the calling
 * thread, and ends by calling a copy of the listeners registered under
 * "LISTENER_PUBLIC_ACCOUNT_SYN". Location reporting goes from queryGeoStatus, through an
 * accept/refuse dialog shown by PublicAccountHandler, to startPolling. startPolling drives the
 * shared Timer and TimerTask, which read the latest fix kept in the location field. Network
 * results come back to the main thread as messages on PublicAccountHandler, which shows toasts,
 * opens activities and stores the user's choice.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.activity.publicaccount.PublicAccAttentionActivity;
import com.ralreno.oncon.activity.publicaccount.PublicAccUnAttentionActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.app.mall.MallListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MenuData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.db.AllPublicAccountHelper;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.data.db.PublicAccountHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicAccountManager extends BaseController {

	/**
	 * When false, a location task stops after its first successful report; when true, it keeps
	 * reporting at the fixed period.
	 */
	public boolean fixedInterval = false;
	public PublicAccountHelper accountHelper;
	public AllPublicAccountHelper allAccountHelper;
	public PublicAccountLoadingDialog progressDialog;
	/**
	 * Account fetched from the server by openAccountDetail when no local attend state exists;
	 * MSG_OPEN_DETAIL reads it on the main thread.
	 */
	public PublicAccountData pendingAccount;
	/**
	 * Ids of click-menu messages still waiting for their sent status; onMessageSent removes an id
	 * once it has dismissed the loading dialog.
	 */
	public ArrayList<String> pendingMessageIds = new ArrayList<String>();

	public static final String ENCRYPT_KEY = "HRIT2t6Ul5Ncij6K";
	/**
	 * What-codes handled by PublicAccountHandler; the values must stay distinct because
	 * handleMessage switches on them.
	 */
	public static final int MSG_SETTING_SUCCESS = 1;
	public static final int MSG_SETTING_FAILED = 2;
	public static final int MSG_REFUSE_SUCCESS = 3;
	public static final int MSG_REFUSE_FAILED = 4;
	public static final int MSG_SHOW_GEO_DIALOG = 5;
	public static final int MSG_OPEN_DETAIL = 6;
	public static final int MSG_NETWORK_TIMEOUT = 7;
	/**
	 * Shared by startPolling, the task and release; both places that cancel it also set it to
	 * null, so null means no timer is live.
	 */
	public Timer pollTimer;
	public TimerTask pollTask;
	public String attendState;
	/**
	 * Latest fix delivered by locationListener; the task reads it on the timer thread and sends
	 * nothing while it is null or rejected by LocationService.
	 */
	public LocationInfo2 location;
	public AlertDialog geoDialog;
	/**
	 * Registered through startLocationListening and unregistered by release or by a one-shot task
	 * after it reports.
	 */
	public LocationListener2 locationListener = new LocationListener2() {
		@Override
		public void locFinish(LocationInfo2 locationInfo) {
			location = locationInfo;
		}
	};

	public PublicAccountManager(Context context) {
		super(context);
	}

	public static void refreshAccounts(boolean force) {
		syncAllAccounts(force);
	}

	/**
	 * Created on first use and then kept, so it stays bound to the username current at that first
	 * call.
	 */
	private PublicAccountHelper getAccountHelper() {
		if (accountHelper == null) {
			accountHelper = new PublicAccountHelper(AccountData.getInstance().getUsername());
		}
		return accountHelper;
	}

	// Periodically reports the current location to the public account
	private void createLocationTask(final String accountId) {
		pollTask = new TimerTask() {
			@Override
			public void run() {
				try {
					// A fix must exist and be valid or cached; otherwise location updates are
					// requested and the next timer tick tries again.
					if (location != null && (LocationService.isValidLocation(location) || LocationService.isCachedLocation(location))) {
						// Builds an extended text message: header fields joined by "@@@", then
						// key=value pairs each preceded by "|||"; type=2 with subtype=1 carries
						// longitude, latitude and the encoded address.
						StringBuffer sb = new StringBuffer();
						sb.append("m1_extend_msg").append("@@@").append("ralreno-oncon").append("@@@").append("v1.0");
						sb.append("|||").append("type=2");
						sb.append("|||").append("coor=bd09ll");
						sb.append("|||").append("long=").append(location.longitude);
						sb.append("|||").append("lat=").append(location.latitude);
						sb.append("|||").append("loc=").append(StringUtils2.encode(location.getAddress()));
						sb.append("|||").append("subtype=1");
						ImManager.getInstance().getChatManager().createChat(accountId).sendTextMessageNoDB(sb.toString());
						// In one-shot mode the first sent report ends reporting: the listener is
						// removed and the timer is cancelled and cleared, so startPolling can
						// build a new timer later.
						if (!fixedInterval) {
							LocationService.getInstance().unregisterListener(locationListener);
							if (pollTimer != null) {
								pollTimer.cancel();
								pollTimer = null;
							}
						}
					} else {
						startLocationListening();
					}
				} catch (Exception e) {

				}
			}
		};
	}

	/**
	 * Queries the report status on a new thread; "0" ends here. With an empty hasorder, the status
	 * is kept in report_status and the dialog is shown on the main thread. With a stored choice,
	 * polling starts at once with the queried status, e.g. "1/30" reports every 30 seconds.
	 */
	public void queryGeoStatus(final PublicAccountData account) {
		new Thread() {
			@Override
			public void run() {
				try {
					ApiResult res = new PublicAccountApi(context).queryGeoReport(account.id);
					String status = (String) res.getData();
					if ("0".equals(status)) {
						return;
					}
					if (TextUtils.isEmpty(account.hasorder)) {
						account.report_status = status;
						// A Handler needs a Looper on the thread that creates it, so the handler
						// is made on the main thread, which also shows the dialog.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								new PublicAccountHandler().obtainMessage(MSG_SHOW_GEO_DIALOG, account).sendToTarget();
							}
						});
					} else {
						startPolling(account.id, status);
					}
				} catch (Exception e) {
					Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
				}
			}
		}.start();

	}

	/**
	 * Reads only the local database; no network call.
	 */
	public ArrayList<PublicAccountData> getAllAccounts() {
		return getAccountHelper().findAll();
	}

	public AllPublicAccountHelper getAllAccountHelper() {
		if (allAccountHelper == null) {
			allAccountHelper = new AllPublicAccountHelper(AccountData.getInstance().getUsername());
		}
		return allAccountHelper;
	}

	private void startLocationListening() {
		LocationService.getInstance().startLocation(null, locationListener);
	}

	public void updateAccount(PublicAccountData account) {
		getAccountHelper().upd(account);
	}

	// field: 0 updates the name, 1 the menus, 2 the model and statuses
	public void updateAccountFields(PublicAccountData account, int field) {
		// The update time is stamped on the incoming account. The account is saved whole only when
		// its id is not stored yet; an existing row keeps its own fields except those picked by
		// field, and any other field value re-saves it unchanged.
		account.upd_time = DateUtils2.formatNow("-", ":");
		PublicAccountData oldAccount = getAccountHelper().find(account.id);
		if (oldAccount == null) {
			PublicAccountHelper.add(DatabaseMan.getInstance().getDB(AccountData.getInstance().getUsername()), account);
		} else {
			if (0 == field) {
				oldAccount.name = account.name;
			}
			if (1 == field) {
				// Menus are replaced, not merged: clearing first drops items the new list no
				// longer has.
				oldAccount.menus.clear();
				oldAccount.menus.addAll(account.menus);
			}
			if (2 == field) {
				oldAccount.model = account.model;
				oldAccount.auto_reply_status = account.auto_reply_status;
				oldAccount.menu_status = account.menu_status;
			}
			getAccountHelper().upd(oldAccount);
		}
	}

	/**
	 * Starts a sync on a background thread if one is due and returns whether it did.
	 */
	public boolean shouldSync(boolean immediately, boolean force) {
		return checkAndSync(immediately, force, false);
	}

	// Syncs when requested, never synced before, or the last sync is older than a day
	@SuppressLint("SimpleDateFormat")
	public boolean checkAndSync(boolean immediately, boolean force, boolean sync) {
		// With syncing turned off in AppConfig, nothing is checked or started and false is
		// returned even when immediately is true.
		if (!AppConfig.ACCOUNT_SYNC_ENABLED)
			return false;
		boolean toSync = immediately;
		try {
			String lastSyncTime = MyApplication.getInstance().settingsStore.getLastSyncTime();

			if (StringUtils2.isEmpty(lastSyncTime)) {
				toSync = true;
			} else {
				try {
					// Uses the same yyyyMMddHHmmss pattern that syncAllAccounts writes.
					SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
					Date lastDate = df.parse(lastSyncTime);
					// The limit is 86,400,000 ms: a sync 25 hours ago gives 90,000,000 ms and
					// triggers a sync, while one 23 hours ago gives 82,800,000 ms and does not.
					if (Calendar.getInstance().getTimeInMillis() - lastDate.getTime() > 24 * 3600 * 1000) {
						toSync = true;
					}
				} catch (Exception e) {
					// A stored time that can't be parsed is cleared and treated like a first sync.
					MyApplication.getInstance().settingsStore.setLastSyncTime("");
					toSync = true;
				}
			}

			if (toSync) {
				// sync=true runs the full sync on the calling thread and blocks until it ends;
				// otherwise a new thread runs it and this method returns at once.
				if (sync) {
					syncAllAccounts(force);
				} else
					new Thread() {
						@Override
						public void run() {
							refreshAccounts(force);
						}
					}.start();
			}
		} catch (Exception e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		}
		return toSync;
	}

	/**
	 * Refreshes one account's model and menus and tells listeners its id changed. With onlyOneDay,
	 * an account whose upd_time parses to within the last 86,400,000 ms is not refreshed and
	 * listeners are only notified; a time that can't be parsed never skips the refresh.
	 */
	public void saveAndNotify(final PublicAccountData account, boolean onlyOneDay, boolean sync) {
		boolean toSave = true;
		Date d = DateUtils2.parse(account.upd_time, "-", ":");
		if (onlyOneDay && d != null && System.currentTimeMillis() - d.getTime() <= 86400000L) {
			toSave = false;
		}
		if (toSave) {
			// The synchronous refresh notifies listeners itself, and only when the menu request
			// succeeds; the asynchronous path notifies right away, before the refresh thread
			// finishes.
			if (sync) {
				refreshAccountDetail(account);
			} else {
				new Thread() {
					@Override
					public void run() {
						refreshAccountDetailOf(PublicAccountManager.this, account);
					}
				}.start();
				final List<PublicAccountListener> listeners = MyApplication.getInstance().getListeners("LISTENER_PUBLIC_ACCOUNT_SYN");
				if (listeners != null && listeners.size() > 0) {
					// Listeners are copied first, so callbacks that add or remove listeners leave
					// this loop unchanged; an exception from one listener is swallowed and the
					// rest still run.
					final List<PublicAccountListener> list = new ArrayList<PublicAccountListener>();
					list.addAll(listeners);

					for (int i = 0; i < list.size(); i++) {
						final PublicAccountListener t = list.get(i);
						try {
							t.onAccountChanged(account.id);
						} catch (Exception e) {
						}
					}
				}
			}
		} else {
			final List<PublicAccountListener> listeners = MyApplication.getInstance().getListeners("LISTENER_PUBLIC_ACCOUNT_SYN");
			if (listeners != null && listeners.size() > 0) {
				final List<PublicAccountListener> list = new ArrayList<PublicAccountListener>();
				list.addAll(listeners);

				for (int i = 0; i < list.size(); i++) {
					final PublicAccountListener t = list.get(i);
					try {
						t.onAccountChanged(account.id);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	public static void refreshAccountDetailOf(PublicAccountManager publicAccountManager, PublicAccountData account) {
		publicAccountManager.refreshAccountDetail(account);
	}

	/**
	 * Makes two PublicAccountApi requests on the calling thread. The detail result is saved with
	 * updModel and the menu result with updMenu, each stamped with the current time; a failed
	 * request leaves its part of the stored row as it was.
	 */
	private void refreshAccountDetail(PublicAccountData account) {
		ApiResult res = new PublicAccountApi(context).getAccountDetail(account.id);
		if (res.isSuccess()) {
			PublicAccountData fetchedAccount = (PublicAccountData) res.getData();
			fetchedAccount.upd_time = DateUtils2.formatNow("-", ":");
			getAccountHelper().updModel(fetchedAccount);
		}

		res = new PublicAccountApi(context).getAccountMenu(account.id);
		if (res.isSuccess()) {
			PublicAccountData fetchedAccount = (PublicAccountData) res.getData();
			fetchedAccount.upd_time = DateUtils2.formatNow("-", ":");
			getAccountHelper().updMenu(fetchedAccount);
			// Listeners hear of the change only when the menu request succeeds; a successful
			// detail request alone notifies no one.
			final List<PublicAccountListener> listeners = MyApplication.getInstance().getListeners("LISTENER_PUBLIC_ACCOUNT_SYN");
			if (listeners != null && listeners.size() > 0) {
				final List<PublicAccountListener> list = new ArrayList<PublicAccountListener>();
				list.addAll(listeners);

				for (int i = 0; i < list.size(); i++) {
					final PublicAccountListener t = list.get(i);
					try {
						t.onAccountChanged(account.id);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Fetches the full public account list and merges it into the local database.
	 * 
	 * @param force
	 *            also refresh accounts that already exist locally
	 */
	@SuppressLint("SimpleDateFormat")
	public static synchronized void syncAllAccounts(boolean force) {

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		PublicAccountData account = null;
		// A fresh manager on the application context serves saveAndNotify and deleteAccount, so
		// this static method needs no caller instance.
		final PublicAccountManager manager = new PublicAccountManager(MyApplication.getInstance());
		try {
			ApiResult res = new PublicAccountApi(MyApplication.getInstance()).listAccounts();
			PublicAccountHelper dbHelper = new PublicAccountHelper(AccountData.getInstance().getUsername());
			// A failed list request changes nothing, keeps the last sync time and calls no
			// listener.
			if (res.isSuccess()) {
				List<PublicAccountData> oldAccounts = dbHelper.findAll();
				List<PublicAccountData> newAccounts = (List<PublicAccountData>) res.getData();
				if (newAccounts != null && newAccounts.size() != 0) {
					// Ids are compared pairwise, so the merge costs old × new comparisons.
					if (oldAccounts != null && oldAccounts.size() != 0) {
						for (PublicAccountData newAccount : newAccounts) {
							boolean toAdd = true;
							for (PublicAccountData oldAccount : oldAccounts) {
								// A known id only gets its name and update time refreshed; its
								// other stored fields stay.
								if (newAccount.id.equals(oldAccount.id)) {
									toAdd = false;
									oldAccount.upd_time = DateUtils2.formatNow("-", ":");
									oldAccount.name = newAccount.name;
									dbHelper.upd(oldAccount);
									break;
								}
							}
							if (toAdd) {
								dbHelper.add(newAccount);
								account = newAccount;
								account.upd_time = DateUtils2.formatNow("-", ":");
								// New accounts, and with force every known one too, get their
								// model and menus fetched on this thread before the loop goes on.
								manager.saveAndNotify(account, false, true);
							} else if (force) {
								account = newAccount;
								account.upd_time = DateUtils2.formatNow("-", ":");
								manager.saveAndNotify(account, false, true);
							}
						}
						// remove local accounts that are no longer on the server
						for (PublicAccountData oldAccount : oldAccounts) {
							boolean toDel = true;
							for (PublicAccountData newAccount : newAccounts) {
								if (newAccount.id.equals(oldAccount.id)) {
									toDel = false;
									break;
								}
							}
							if (toDel) {
								manager.deleteAccount(oldAccount);
							}
						}
					} else {
						// With an empty local table, the whole list is added at once and no
						// per-account detail fetch happens, even with force.
						dbHelper.add(newAccounts);
					}
				} else {
					// An empty or null server list clears the local table.
					if (oldAccounts != null && oldAccounts.size() > 0) {
						dbHelper.delAll();
					}
				}
				// Written only after a successful list call, which restarts the one-day window
				// checked by checkAndSync.
				MyApplication.getInstance().settingsStore.setLastSyncTime(format.format(Calendar.getInstance().getTime()));
				final List<PublicAccountListener> listeners = MyApplication.getInstance().getListeners("LISTENER_PUBLIC_ACCOUNT_SYN");
				if (listeners != null && listeners.size() > 0) {
					final List<PublicAccountListener> list = new ArrayList<PublicAccountListener>();
					list.addAll(listeners);

					for (int i = 0; i < list.size(); i++) {
						final PublicAccountListener t = list.get(i);
						try {
							// Listeners receive the ApiResult of the list call itself.
							t.onSyncFinished(res);
						} catch (Exception e) {
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		}
	}

	@Override
	public void release() {
		LocationService.getInstance().unregisterListener(locationListener);
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
	}

	// status "1" reports every 5 seconds until a location is sent, "1/<seconds>" reports at that interval
	private void startPolling(String id, String status) {
		// "1" is one-shot: report at once, then retry every 5,000 ms until one report goes out.
		// Statuses other than "1" and "1/…" schedule nothing.
		if ("1".equals(status)) {
			createLocationTask(id);
			fixedInterval = false;
			// The timer is reused while it runs. release() and the task itself cancel it and clear
			// the field, so a new one is made here after that.
			if (pollTimer == null) {
				pollTimer = new Timer();
			}
			pollTimer.schedule(pollTask, 0, 5 * 1000);
		} else if (!TextUtils.isEmpty(status) && status.startsWith("1/")) {
			int subTime = 5;// 5s
			try {
				// The text after "1/" is the period in seconds: "1/30" gives a 30,000 ms period,
				// and a non-number such as "1/x" is logged and the 5-second default stays.
				subTime = Integer.parseInt(status.substring(2));
			} catch (Exception e) {
				Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
			}
			createLocationTask(id);
			fixedInterval = true;
			if (pollTimer == null) {
				pollTimer = new Timer();
			}
			pollTimer.schedule(pollTask, 0, subTime * 1000);
		}
	}

	public void openAccountDetail(final String id) {
		// The local attend state picks the page: "1" opens the followed-account page and any other
		// non-empty value the unfollowed one, both given only the id.
		attendState = getAllAccountHelper().findOneById(id);
		if (!StringUtils2.isEmpty(attendState)) {
			if ("1".equals(attendState)) {
				Intent intent = new Intent(context, PublicAccAttentionActivity.class);
				intent.putExtra("id", id);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context, PublicAccUnAttentionActivity.class);
				intent.putExtra("id", id);
				context.startActivity(intent);
			}
		} else {// no local data yet, fetch the account details first
			// Without a local state, the account is fetched first. The callback casts context to
			// Activity, so this path needs an Activity context.
			new ApiRequestTask(context, new ProgressDialogHelper.FinishCallback() {
				@Override
				public void finish(ApiResult result) {
					if (result.isSuccess()) {
						pendingAccount = (PublicAccountData) result.getData();
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new PublicAccountHandler().sendEmptyMessage(MSG_OPEN_DETAIL);
							}
						});
					} else {
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new PublicAccountHandler().sendEmptyMessage(MSG_NETWORK_TIMEOUT);
							}
						});
					}
				}
			}).execute(id);
		}
	}

	@SuppressLint("HandlerLeak")
	public class PublicAccountHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SETTING_SUCCESS: {
				PublicAccountData account = (PublicAccountData) msg.obj;
				((BaseActivity) context).toastToMessage(context.getString(R.string.setting) + context.getString(R.string.success));
				// The accepted status becomes the stored choice and reporting starts with it, e.g.
				// "1/60" reports every 60 seconds.
				account.hasorder = account.report_status;
				accountHelperOf(PublicAccountManager.this).upd(account);
				startPollingFor(PublicAccountManager.this, account.id, account.report_status);
				break;
			}

			case MSG_REFUSE_SUCCESS:
				((BaseActivity) context).toastToMessage(context.getString(R.string.setting) + context.getString(R.string.success));

				break;
			case MSG_OPEN_DETAIL:
				if (pendingAccount != null) {
					// Here is_attend picks the page, and the whole fetched account is passed
					// instead of an id.
					if ("1".equals(pendingAccount.is_attend)) {
						Intent it2 = new Intent(context, PublicAccAttentionActivity.class);
						it2.putExtra("publicAccountData", pendingAccount);
						context.startActivity(it2);
					} else {
						Intent it2 = new Intent(context, PublicAccUnAttentionActivity.class);
						it2.putExtra("publicAccountData", pendingAccount);
						context.startActivity(it2);
					}
				} else {
					Toast.makeText(context, R.string.networktimeout, Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_SETTING_FAILED:
				((BaseActivity) context).toastToMessage(context.getString(R.string.setting) + context.getString(R.string.fail));
				break;
			case MSG_REFUSE_FAILED:
				((BaseActivity) context).toastToMessage(context.getString(R.string.setting) + context.getString(R.string.fail));

				break;
			case MSG_NETWORK_TIMEOUT:
				Toast.makeText(context, R.string.networktimeout, Toast.LENGTH_SHORT).show();
				break;
			case MSG_SHOW_GEO_DIALOG: {
				// Only one dialog at a time: both buttons dismiss it and clear the field, which
				// lets a later status query show a new one.
				if (geoDialog == null) {
					final PublicAccountData account = (PublicAccountData) msg.obj;
					if (geoDialog == null) {
						geoDialog = new AlertDialog.Builder(context).setMessage(R.string.public_account_geo_set_memo).create();
					}
					if (!geoDialog.isShowing()) {
						geoDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.accept), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								geoDialog.dismiss();
								geoDialog = null;
								// Sends the account id with "1" to accept; the result comes back
								// as MSG_SETTING_SUCCESS carrying the account, or as
								// MSG_SETTING_FAILED.
								new ApiRequestTask(context, new ProgressDialogHelper.FinishCallback() {
									@Override
									public void finish(ApiResult result) {
										if (result.isSuccess()) {
											((Activity) context).runOnUiThread(new Runnable() {
												@Override
												public void run() {
													new PublicAccountHandler().obtainMessage(MSG_SETTING_SUCCESS, account).sendToTarget();
												}
											});
										} else {
											((Activity) context).runOnUiThread(new Runnable() {
												@Override
												public void run() {
													new PublicAccountHandler().sendEmptyMessage(MSG_SETTING_FAILED);
												}
											});
										}
									}
								}).execute(account.id, "1");
							}
						});
						geoDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getText(R.string.refuse), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								geoDialog.dismiss();
								geoDialog = null;
								new ApiRequestTask(context, new ProgressDialogHelper.FinishCallback() {
									@Override
									public void finish(ApiResult result) {
										if (result.isSuccess()) {
											// Refusing stores "0" as the choice. Being non-empty,
											// it makes later queryGeoStatus calls skip the dialog
											// and go straight to startPolling with the queried
											// status.
											account.hasorder = "0";
											accountHelperOf(PublicAccountManager.this).upd(account);
											((Activity) context).runOnUiThread(new Runnable() {
												@Override
												public void run() {
													new PublicAccountHandler().sendEmptyMessage(MSG_REFUSE_SUCCESS);
												}
											});
										} else {
											((Activity) context).runOnUiThread(new Runnable() {
												@Override
												public void run() {
													new PublicAccountHandler().sendEmptyMessage(MSG_REFUSE_FAILED);
												}
											});
										}
									}
								}).execute(account.id, "0");
							}
						});
					}
					geoDialog.show();
				}
				break;
			}
			}

		}
	}

	public static PublicAccountHelper accountHelperOf(PublicAccountManager publicAccountManager) {
		return publicAccountManager.getAccountHelper();
	}

	public static void startPollingFor(PublicAccountManager publicAccountManager, String id, String reportStatus) {
		publicAccountManager.startPolling(id, reportStatus);
	}

	public static void startLocationFor(PublicAccountManager publicAccountManager) {
		publicAccountManager.startLocationListening();
	}

	@Override
	public void onDetached() {

	}

	/**
	 * Menus with children open a sub-menu popup above the tapped cell; menus without children run
	 * their action at once.
	 */
	public void showMenuOrAction(GridView gridView, int COLUMN, View v, MenuData menu, String accountId) {
		if (menu.sonMenus.size() > 0) {
			SubMenuPopupWindow popupWindow = new SubMenuPopupWindow((Activity) context, menu.sonMenus, accountId, PublicAccountManager.this);
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// x centres the popup on the cell: cell left + half a column − half the popup. With a
			// 600-px grid, 3 columns and a 160-px popup, that is left + 100 − 80 = left + 20. y
			// puts the popup's bottom edge at the cell's top.
			popupWindow.showAtLocation(v, Gravity.LEFT | Gravity.TOP, location[0] + gridView.getMeasuredWidth() / COLUMN / 2 - popupWindow.getWidth() / 2,
					location[1] - popupWindow.getHeight());
		} else {
			handleMenuAction(menu, accountId);
		}
	}

	/**
	 * Runs the chosen child's action, then closes the popup.
	 */
	public void onSubMenuClick(SubMenuPopupWindow subMenuPW, MenuData menu, String accountId) {
		handleMenuAction(menu, accountId);
		subMenuPW.dismiss();
	}

	/**
	 * Unknown menu types do nothing; a "view" menu whose url contains the marker opens the mall
	 * list, and any other non-empty url opens a web page.
	 */
	private void handleMenuAction(MenuData menu, String accountId) {
		if ("view".equals(menu.type)) {
			if (!TextUtils.isEmpty(menu.url) && menu.url.indexOf("69c4c9017ae08cea=") >= 0) {
				// 17 is the marker's length, so appid is everything after it: a url ending in the
				// marker followed by "abc" gives "abc".
				String appid = menu.url.substring(menu.url.indexOf("69c4c9017ae08cea=") + 17);
				Intent intent = new Intent(context, MallListActivity.class);
				intent.putExtra("appid", appid);
				context.startActivity(intent);
			} else if (!TextUtils.isEmpty(menu.url)) {
				Intent it = new Intent(context, WebViewActivity.class);
				it.putExtra("url", menu.url);
				it.putExtra("title", menu.name);
				context.startActivity(it);
			}
		} else if ("click".equals(menu.type)) {
			try {
				if (progressDialog == null) {
					progressDialog = new PublicAccountLoadingDialog(context);
				}

				// The loading dialog sits at the bottom, raised 75 dp, over a transparent
				// background, and a tap outside it closes it.
				progressDialog.setMessage(R.string.getting);
				Window window = progressDialog.getWindow();
				WindowManager.LayoutParams attributes = window.getAttributes();
				window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				attributes.y = MediaUtil.dpToPx(context, 75);
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				window.setAttributes(attributes);

				progressDialog.setCanceledOnTouchOutside(true);
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}

				// Same extended format as the location reports; type=12 carries the account id and
				// the menu's key.
				StringBuffer sb = new StringBuffer();
				sb.append("m1_extend_msg").append("@@@").append("ralreno-oncon").append("@@@").append("v1.0");
				sb.append("|||").append("type=12");
				sb.append("|||").append("pubaccount=").append(accountId);
				sb.append("|||").append("key=").append(menu.key);
				final SIXmppMessage sent = ImManager.getInstance().getChatManager().createChat(accountId).sendTextMessageNoDB(sb.toString());

				// The id is recorded so onMessageSent can match this request's send confirmation.
				pendingMessageIds.add(sent.id);

				// dismiss the progress dialog after 5 seconds at the latest
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// After 5,000 ms the message is marked sent whatever its real state, so
						// the dialog closes even without a confirmation; the handler posting this
						// needs a Looper on the calling thread.
						sent.status = SIXmppMessage.SendStatus.STATUS_SENT;
						onMessageSent(sent);
					}
				}, 5 * 1000);
			} catch (Exception e) {
			}
		} else if ("common_view".equals(menu.type)) {
			// These three web menu types open the same web page and also pass transact_key; an
			// empty url does nothing.
			if (!TextUtils.isEmpty(menu.url)) {
				Intent it = new Intent(context, WebViewActivity.class);
				it.putExtra("url", menu.url);
				it.putExtra("title", menu.name);
				it.putExtra("transact_key", menu.transact_key);
				context.startActivity(it);
			}
		} else if ("room_view".equals(menu.type)) {
			if (!TextUtils.isEmpty(menu.url)) {
				Intent it = new Intent(context, WebViewActivity.class);
				it.putExtra("url", menu.url);
				it.putExtra("title", menu.name);
				it.putExtra("transact_key", menu.transact_key);
				context.startActivity(it);
			}
		} else if ("app_view".equals(menu.type)) {
			if (!TextUtils.isEmpty(menu.url)) {
				Intent it = new Intent(context, WebViewActivity.class);
				it.putExtra("url", menu.url);
				it.putExtra("title", menu.name);
				it.putExtra("transact_key", menu.transact_key);
				context.startActivity(it);
			}
		} else if ("pubaccount".equals(menu.type)) {
			// Opens the message list for the account in key, titled with name, or with the key
			// when name is empty.
			Intent it = new Intent(context, IMMessageListActivity.class);
			it.putExtra("data", menu.key);
			it.putExtra("key_contactinfo_name", TextUtils.isEmpty(menu.name) ? menu.key : menu.name);
			context.startActivity(it);
		}
	}

	public void onMessageSent(SIXmppMessage sent) {
		// Only a pending id whose message is STATUS_SENT counts. The id is removed only if the
		// dialog was still showing, and the loop breaks right after, so the for-each never steps
		// on after the removal.
		for (String id : pendingMessageIds) {
			if (sent.id.equals(id)) {
				if (sent.status.ordinal() == SIXmppMessage.SendStatus.STATUS_SENT.ordinal()) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						pendingMessageIds.remove(id);
					}
					break;
				}
			}
		}
	}

	public static String buildSubscribeParams(String id) throws JSONException {
		JSONObject json = new JSONObject();
		// Builds JSON from the bound phone number, the id prefixed with "gz_" and the current
		// timestamp from DateUtils2.
		json.put("username", AccountData.getInstance().getBindphonenumber());
		json.put("openid", "gz_" + id);
		json.put("timestamp", DateUtils2.now());
		return json.toString();
	}
	
	
	public PublicAccountData getAccount(String id) {
		return getAccountHelper().find(id);
	}

	/**
	 * Custom menus need a non-empty menu list: the "edit" model (any case) also needs menu_status
	 * "1", "dev" always qualifies, and other models never do.
	 */
	public boolean hasCustomMenu(PublicAccountData pa) {
		if (pa.menus != null && pa.menus.size() > 0) {
			if ("edit".equalsIgnoreCase(pa.model)) {
				return "1".equals(pa.menu_status);
			} else if ("dev".equalsIgnoreCase(pa.model)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Searches the local table through findLists, which sets the matching rules.
	 */
	public ArrayList<PublicAccountData> searchAccounts(String key) {
		return getAccountHelper().findLists(key);
	}
	
	/**
	 * Wraps the account in a one-item list because the helper deletes by list.
	 */
	public void deleteAccount(PublicAccountData account) {
		ArrayList<PublicAccountData> accounts=new ArrayList<PublicAccountData>();
		accounts.add(account);
		getAccountHelper().del(accounts);
	}
}
