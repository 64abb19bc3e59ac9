/*
 * Lets the user pick which organization to switch to, from a company list read from a local cache
 * when its stored update time is under a day old and fetched over the network otherwise. Both
 * paths fill the shared companies list, point selectedIndex at the entry whose enter code matches
 * the current one, and show the register panel when that entry's role equals ROLE_MANAGER. The
 * network callback and notifications post messages to ChooseOrganizationHandler instead of
 * touching views directly. Confirming sends the chosen enter code through AppDataLoader and
 * reports the outcome through the same handler.
 */
package com.ralreno.oncon.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import unnamed.ApiResult;
import unnamed.AppDataLoader;
import unnamed.AppLifecycleManager;
import unnamed.CompanyAdapter;
import unnamed.NetworkRequestManager;
import unnamed.StringUtils2;

public class ChooseOrganizationActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, OnNotiReceiver.OnNotiListener {

    public static final int MSG_REFRESH_VALUES = 1002;
    /**
     * Role value compared with companyListHelper.findRole; only this role makes registerLayout
     * visible.
     */
    public static final String ROLE_MANAGER = "2";// 管理员
    public static final int MSG_UPDATE_RESULT = 1003;
    public static final int MSG_LOAD_COMPANIES = 1004;
    public ListView listView;
    public LinearLayout registerLayout;

    public CompanyAdapter adapter;
	public ArrayList<CompanyData> companies;
	/**
	 * Index into companies of the highlighted row; it starts at 0, so when no entry matches the
	 * current enter code the first row stays selected and is what confirm reads.
	 */
	public int selectedIndex;
	public ChooseOrganizationHandler handler = new ChooseOrganizationHandler(this);
	public CompanyListHelper companyListHelper;
	public OnNotiReceiver notiReceiver;

	/**
	 * Holds the activity weakly so queued messages do not keep it alive; handleMessage uses
	 * activityRef.get() directly, so messages must arrive while the activity is still reachable.
	 */
	public static class ChooseOrganizationHandler extends Handler {
		public WeakReference<ChooseOrganizationActivity> activityRef;

		public ChooseOrganizationHandler(ChooseOrganizationActivity activity) {
			activityRef = new WeakReference<ChooseOrganizationActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final ChooseOrganizationActivity activity = activityRef.get();
			switch (msg.what) {
			case MSG_REFRESH_VALUES:
				activity.setValues();
				break;
			// On success the caller gets RESULT_OK and the screen closes; on failure the server
			// message is shown, falling back to the generic string when it is null or empty.
			case MSG_UPDATE_RESULT:
				ApiResult result2 = (ApiResult) msg.obj;
				if (result2.isSuccess()) {
                    activity.toastToMessage(R.string.set_organization_success);
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    if (TextUtils.isEmpty(result2.getMessage())) {
                        activity.toastToMessage(R.string.set_organization_fail);
                    } else {
                        activity.toastToMessage(result2.getMessage());
                    }
                }
				break;
			// Repeats the selection scan from setValues on the list the network callback filled; a
			// null list means the fetch returned no data.
			case MSG_LOAD_COMPANIES:
                if (activity.companies!=null) {
                    // 默认选中当前组织
                    for (int i = 0; i < activity.companies.size(); i++) {
                        CompanyData companyData = activity.companies.get(i);
                        if (companyData.enterCode.equals(MyApplication.getInstance()
                                .settingsStore.getCurrentEnterCode())) {
                            activity.selectedIndex = i;
                            if (ROLE_MANAGER.equals(activity.companyListHelper
                                    .findRole(companyData.enterCode))) {
                                activity.registerLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // The adapter is built once and afterwards only notified, which works because
                    // the callback refills the existing list instance rather than replacing it.
                    if (activity.adapter==null) {
                        activity.adapter = new CompanyAdapter(
                                activity, activity.companies, activity.selectedIndex);
                        activity.listView.setAdapter(activity.adapter);
                    } else {
                        activity.adapter.notifyDataSetChanged();
                    }
                }else{
                    activity.toastToMessage(R.string.inexistent_company);
                }

			break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before setListeners and setValues, which both use listView and
		// registerLayout.
		initContentView(R.layout.activity_choose_orgnization);
		initViews();
		setListeners();
		setValues();
	}

	public void initViews() {
		this.listView = (ListView) findViewById(R.id.org_listview);
		listView.setCacheColorHint(0);

		registerLayout = (LinearLayout) findViewById(R.id.applyfor_reg_ll);

	}

	public void setListeners() {
		this.listView.setOnItemClickListener(this);

		// The receiver routes ONCON_NOTI_DIALOG broadcasts to finishNoti; onDestroy unregisters
		// this same instance.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ONCON_NOTI_DIALOG");
		notiReceiver = new OnNotiReceiver();
		notiReceiver.registerListener("ONCON_NOTI_DIALOG", this);
		AppLifecycleManager.registerLocalReceiver(this, notiReceiver,
				intentFilter);
	}

	public void setValues() {
		try {
			if (this.companyListHelper == null)
			    companyListHelper = new CompanyListHelper(
					AccountData.getInstance().getUsername());
			// The update time stored for the current enter code decides between cache and network.
			String updateTime = companyListHelper.findUpdateTime(MyApplication
					.getInstance().settingsStore.getCurrentEnterCode());
			if (StringUtils2.isEmpty(updateTime)) {
				// 更新
				loadCompanies();
			} else {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = format.parse(updateTime);
				long time = System.currentTimeMillis() - date.getTime();
				// The limit is 86,400,000 ms: a time stored 25 hours ago gives 90,000,000 and
				// triggers a refetch, while 23 hours reads the cache. A parse failure lands in the
				// catch below and leaves the list as it was.
				if (time > 1 * 24 * 60 * 60 * 1000) { // 一天更新一次
					// 更新
					loadCompanies();
				} else {
					// 读本地数据
					ArrayList<CompanyData> companies = companyListHelper
							.findAll();
					// The same list instance is reused so an adapter already bound to it picks up
					// the rows through notifyDataSetChanged.
					if (this.companies == null) {
						this.companies = new ArrayList<CompanyData>();
					} else {
						this.companies.clear();
					}
					// Rows are appended in order, so index i here is also the row's index in
					// this.companies and can serve as selectedIndex.
					for (int i = 0; i < companies.size(); i++) {
						CompanyData companyData = companies.get(i);

						// 默认选中当前组织
						if (companyData.enterCode.equals(MyApplication
								.getInstance().settingsStore.getCurrentEnterCode())) {
							selectedIndex = i;
							if (ROLE_MANAGER.equals(companyListHelper
									.findRole(companyData.enterCode))) {
								registerLayout.setVisibility(View.VISIBLE);
							}
						}
						this.companies.add(companyData);
					}
					if (adapter == null) {
						adapter = new CompanyAdapter(this, this.companies,
								selectedIndex);
						this.listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches companies for the bound phone number, caches them with initCompanys and posts
	 * MSG_LOAD_COMPANIES; a failed result posts nothing, so the screen keeps its previous list.
	 */
	public void loadCompanies() {
		try {
            NetworkRequestManager helper = new NetworkRequestManager(ChooseOrganizationActivity.this,
                    new NetworkRequestManager.ResultCallback() {

                @Override
                public void finish(ApiResult result) {
                    // Only a successful result updates the list; an existing list is refilled in
                    // place so the adapter built on it sees the new rows.
                    if (result.isSuccess()) {
                        ArrayList<CompanyData> loaded = (ArrayList<CompanyData>) result.getData();
                        // A null result leaves companies null, which the handler reports with the
                        // inexistent_company toast.
                        if (companies == null || loaded == null) {
                            companies = loaded;
                        } else {
                            companies.clear();
                            companies.addAll(loaded);
                        }
                        // 更新缓存
                        companyListHelper.initCompanys(companies);
                        Message message = Message.obtain();
                        message.what = MSG_LOAD_COMPANIES;
                        handler.sendMessage(message);
                    }
                }
            });
            helper.setDialogAndFetch(true,
                    AccountData.getInstance().getBindphonenumber());
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
		    finish();
        } else if (id == R.id.common_title_TV_right) {
            // Needs companies loaded and selectedIndex in range. Enter codes are compared
            // case-insensitively; choosing the current one only shows a toast and sends no
            // request.
            String enterCode = companies.get(selectedIndex).enterCode;
            if (enterCode.equalsIgnoreCase(MyApplication.getInstance().settingsStore.getCurrentEnterCode())) {
                toastToMessage(R.string.organization_no_update);
            } else {
                AppDataLoader loader = new AppDataLoader(
                        this, result -> {
                            if (result.isSuccess()) {
                                // App data is reset before the result is posted, so the handler
                                // finishes the screen only after the reset.
                                AppLifecycleManager.resetAppData();
                            }
                            handler.obtainMessage(MSG_UPDATE_RESULT, result).sendToTarget();
                        });
                loader.setOrganization(enterCode);
            }
        } else if (id == R.id.applyfor_reg_btn) {
            // Logs an analytics event with the username and phone number before opening
            // SecretActivity.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("用户名", AccountData.getInstance().getUsername());
            hashMap.put("用户电话号码",
                    AccountData.getInstance().getBindphonenumber());
            MobclickAgent
                    .onEvent(this, "enter_register_now", hashMap);

            Intent intent = new Intent(ChooseOrganizationActivity.this,
                    SecretActivity.class);
            startActivity(intent);
        }

	}

	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy so the receiver cannot post to a destroyed activity.
		AppLifecycleManager.unregisterLocalReceiver(this, notiReceiver);
		super.onDestroy();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.selectedIndex = position;

		// The adapter exists here because rows can only be clicked after one of the load paths has
		// set it.
		adapter.setSelection(selectedIndex);
	}

	@Override
	public void finishNoti(String notiType) {
		super.finishNoti(notiType);

		// Any of these three types reruns setValues through the handler, which either reads the
		// cache or refetches depending on the stored update time.
		if ("ONCON_NOTI_DIALOG".equals(notiType)
				|| "ONCON_FRIEND_CHANGED".equals(notiType)
				|| "ONCON_MYATTENTION_CHANGEED".equals(notiType)) {
			handler.sendEmptyMessage(MSG_REFRESH_VALUES);
		}
	}
}
