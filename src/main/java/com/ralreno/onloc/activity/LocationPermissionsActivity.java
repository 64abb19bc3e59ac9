/*
 * Lets the user choose whether others may request their location, and keeps that choice in
 * locationPermissions (1 accept, 2 refuse). The value starts from PreferencesMan and the radio
 * buttons change it locally. The title's left image fetches the value from the server, and the
 * w_location_permissions_button view uploads it. Both requests report through mHandler, which
 * stops the title animation first. On success it applies a fetched value to the radios or saves an
 * uploaded one to preferences; on failure it shows a toast.
 */
package com.ralreno.onloc.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.http.NetInterfaceWithUI;
import com.ralreno.onloc.preferences.PreferencesMan;
import com.ralreno.onloc.widget.RefreshTitleView;

/**
 * 描述：设置对方请求你的位置权限
 *
 */
public class LocationPermissionsActivity extends BaseActivity {

	public RefreshTitleView title;
	public RadioButton w_location_permissions_radio_accept;
	public RadioButton w_location_permissions_radio_refuse;

	/**
	 * Only 1 and 2 select a radio in setValues; any other value, including the field default 0,
	 * leaves both radios as they are.
	 */
	public int locationPermissions = 0;
	public static final int MESSAGE_SUCCESS = 0;
	public static final int MESSAGE_NETWORK_OVER = 1;
	public static final int MESSAGE_IF_AUTHENSUC = 2;
	public static final int MESSAGE_WONLOC_DESPONSE = 3;
	/**
	 * Carried in msg.arg1 so mHandler knows which request finished: 1 fetches the setting, 2
	 * uploads it.
	 */
	public static final int REQUEST_TYPE_CODE_1 = 1;
	public static final int REQUEST_TYPE_CODE_2 = 2;
	
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			title.endRefreshAnimation();
			switch (msg.what) {
			case MESSAGE_SUCCESS:
				int type = msg.arg1;
				if (type == REQUEST_TYPE_CODE_1) {// 1 表示获取手机定位权限
					// For a fetch the server message itself carries the setting, so a reply of "2"
					// checks the refuse radio; a message that is not a decimal integer makes
					// parseInt throw NumberFormatException.
					locationPermissions = Integer.parseInt((String) msg.obj);
					setValues();
					// The message is replaced so the dialog shows the fixed success text instead
					// of the raw number.
					msg.obj = "手机定位权限获取成功";
				} else if (type == REQUEST_TYPE_CODE_2) {// 2表示更新手机定位权限
					// The choice is stored locally only after the server accepts the upload; the
					// dialog then shows the server's own message.
					PreferencesMan.getInstance(LocationPermissionsActivity.this).setLocationPermissions(locationPermissions);
				}
				publicDilog(msg);
				break;
			case MESSAGE_NETWORK_OVER:
				// Falls back to the network error text when StringUtil.isNull flags the server
				// message.
				Toast.makeText(context, StringUtil.isNull((String) msg.obj) ? getString(R.string.tip_network_error) : (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void initContentView() {
		setContentView(R.layout.w_location_permissions);
	}

	@Override
	public void initViews() {
		title = (RefreshTitleView) findViewById(R.id.w_location_permissions_title_titlev);
		w_location_permissions_radio_accept = (RadioButton) findViewById(R.id.w_location_permissions_radio_accept);
		w_location_permissions_radio_refuse = (RadioButton) findViewById(R.id.w_location_permissions_radio_refuse);
		locationPermissions = PreferencesMan.getInstance(this).getLocationPermissions();
	}

	@Override
	public void initAbility() {
	}

	@Override
	public void setKeyCodeBackAnim() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.w_location_permissions_radio_accept) {
			// Only a checked radio changes the value, and the choice stays unsaved until an upload
			// succeeds.
			if (((RadioButton) v).isChecked()) {
				locationPermissions = 1;
			}
		} else if (id == R.id.w_location_permissions_radio_refuse) {
			if (((RadioButton) v).isChecked()) {
				locationPermissions = 2;
			}
		} else if (id == R.id.w_location_permissions_button) {
			requestFromInterface(REQUEST_TYPE_CODE_2);
		}
	}
	
	/**
	 * 请求接口
	 */
	public void requestFromInterface(final int requestType) {
		// Both branches use the same listener logic: status "1" posts MESSAGE_SUCCESS and anything
		// else posts MESSAGE_NETWORK_OVER, each with the server message and the request type in
		// arg1; a type other than 1 or 2 sends nothing.
		if (requestType == REQUEST_TYPE_CODE_1) {// 1
			NetInterfaceWithUI netInterface = new NetInterfaceWithUI(this, new NetInterfaceWithUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct status) {
					if ("1".equals(status.getStatus())) {
						Message msg = new Message();
						msg.what = MESSAGE_SUCCESS;
						msg.obj = status.getMessage();
						msg.arg1 = requestType;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = MESSAGE_NETWORK_OVER;
						msg.obj = status.getMessage();
						msg.arg1 = requestType;
						mHandler.sendMessage(msg);
					}
				}
			});
			netInterface.mobileLocAuthGet();
			// Only the fetch starts the spinner; the upload does not, though mHandler still calls
			// endRefreshAnimation for its reply.
			title.startRefreshAnimation();
		} else if (requestType == REQUEST_TYPE_CODE_2) {// 2
			NetInterfaceWithUI netInterface = new NetInterfaceWithUI(this, new NetInterfaceWithUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct status) {
					if ("1".equals(status.getStatus())) {
						Message msg = new Message();
						msg.what = MESSAGE_SUCCESS;
						msg.obj = status.getMessage();
						msg.arg1 = requestType;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = MESSAGE_NETWORK_OVER;
						msg.obj = status.getMessage();
						msg.arg1 = requestType;
						mHandler.sendMessage(msg);
					}
				}
			});
			// The setting is sent as its decimal string, for example 2 becomes "2".
			netInterface.mobileLocAuthUpload(locationPermissions + "");
		}
	}

	@Override
	public void setListeners() {
		title.setLeftImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestFromInterface(REQUEST_TYPE_CODE_1);
			}
		});
	}

	@Override
	public void setValues() {
		
		// setValues runs again after each successful fetch, so the title is set again each time as
		// well.
		title.setTitle(getResources().getString(R.string.w_title_location_permissions));
		switch (locationPermissions) {
			case 1:
				w_location_permissions_radio_accept.setChecked(true);
				break;
	
			case 2:
				w_location_permissions_radio_refuse.setChecked(true);
				break;
		}
	}
}
