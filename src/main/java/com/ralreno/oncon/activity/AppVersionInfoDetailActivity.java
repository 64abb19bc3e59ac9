/*
 * Shows the version history of one app. It reads the app id from the launching intent and asks the
 * network manager for versions by that id. The result goes to a handler that either binds the list
 * to an adapter or shows a no-version toast. The empty-id path posts to the same handler, so every
 * outcome is shown from handleMessage. The back key and the left title button close the screen.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PersonAppVersionData;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.AppVersionAdapter;
import unnamed.NetworkRequestManager;
import unnamed.StringUtils2;

/**
 * 应用版本信息详情
 */
public class AppVersionInfoDetailActivity extends BaseActivity implements
		View.OnClickListener {

	public TitleView titleView;
	public LinearLayout listLayout, desLayout;

	public ListView listView;
	public AppVersionAdapter adapter;
	public String appId = "";
	// 列表数据
	public ArrayList<PersonAppVersionData> appVersionList = null;

	public String titleName = "";// 标题

	public static final int MSG_LOAD_SUCCESS = 1;
	public static final int MSG_NO_VERSION = 2;

	/**
	 * Created during field initialization with no looper argument, so it is bound to the thread
	 * that constructs the activity.
	 */
	public ResultHandler handler = new ResultHandler();

	public class ResultHandler extends Handler {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// obj is null when setValues posts MSG_NO_VERSION via obtainMessage; only the
			// MSG_LOAD_SUCCESS branch reads res.
			ApiResult res = (ApiResult) msg.obj;
			switch (msg.what) {
			case MSG_LOAD_SUCCESS:
				// The unchecked cast relies on the fetch returning an ArrayList of version data; a
				// null or empty list gets the same toast as MSG_NO_VERSION.
				appVersionList = (ArrayList<PersonAppVersionData>) res.getData();

				if (appVersionList != null && appVersionList.size() > 0) {
					adapter = new AppVersionAdapter(
							AppVersionInfoDetailActivity.this, appVersionList);
					listView.setAdapter(adapter);
				} else {
					toastToMessage(getResources().getString(
							R.string.app_no_versioninfo));
				}

				break;

			case MSG_NO_VERSION:
				toastToMessage(getResources().getString(
						R.string.app_no_versioninfo));

				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initViews();
		setValues();
	}

	public void initContentView() {
		setContentView(R.layout.activity_appversion_detail);
	}

	public void initViews() {
		titleView = (TitleView) findViewById(R.id.title);
		listLayout = (LinearLayout) findViewById(R.id.appversion_list_ll);
		listView = (ListView) findViewById(R.id.appversion_listview);
		desLayout = (LinearLayout) findViewById(R.id.appversion_des_ll);

	}

	public void setValues() {
		Bundle extras = getIntent().getExtras();
		// Requires the launching intent to carry extras, since getExtras returns null when none
		// were put.
		titleName = extras.getString("titlename");
		appId = extras.getString("app_id");

		// An empty id skips the request and posts the no-version message directly, so the user
		// still sees the toast.
		if (!StringUtils2.isEmpty(appId)) {
			requestAppVersion(appId);
		} else {
			handler.obtainMessage(MSG_NO_VERSION).sendToTarget();
		}

	}

	/**
	 * 请求应用版本数据
	 */
	private void requestAppVersion(String appId) {
		NetworkRequestManager manager = new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {
			@Override
			public void finish(ApiResult obj) {
				// Failed results are sent as MSG_NO_VERSION, so errors and an absence of versions
				// show the same message.
				if (obj.isSuccess()) {
					Message msg = Message.obtain();
					msg.obj = obj;
					msg.what = MSG_LOAD_SUCCESS;
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.obj = obj;
					msg.what = MSG_NO_VERSION;
					handler.sendMessage(msg);
				}
			}
		});
		manager.setShowDialog(true);
		manager.fetchByCode(appId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys return false without calling the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the left title button closes the screen; clicks on other views are ignored.
		if (v.getId() == R.id.common_title_TV_left) {
			finish();
		}
	}

}
