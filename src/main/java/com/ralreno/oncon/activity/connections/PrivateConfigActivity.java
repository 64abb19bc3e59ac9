/*
 * Shows four privacy settings as single-choice lists and keeps them in step with the copy held on
 * the server. onCreate builds the lists, then loadConfig asks for the current settings. Each tap
 * writes a code for the tapped row into editInfo and uploads the whole editInfo. Network callbacks
 * only post messages to the handler, and it updates serverInfo, editInfo and the check marks. A
 * successful load or save makes the server data the shown state, and a failed save rolls editInfo
 * back to serverInfo.
 */
package com.ralreno.oncon.activity.connections;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.PrivateConfigInfo;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

import unnamed.ApiResult;
import unnamed.DeviceInfoProvider;
import unnamed.NetworkRequestManager;
import unnamed.OptionAdapter;
import unnamed.OptionItem;
import unnamed.TitleBarHelper;

public class PrivateConfigActivity extends BaseActivity {

	/**
	 * Message codes for the handler's switch, which picks from them how serverInfo and editInfo
	 * change.
	 */
	public static final int MSG_LOAD_SUCCESS = 1;
	public static final int MSG_LOAD_FAILED = 2;
	public static final int MSG_SAVE_SUCCESS = 3;
	public static final int MSG_SAVE_FAILED = 4;

	/**
	 * Built while the activity is constructed, so it uses the looper of the thread that creates
	 * the activity. The network callbacks post here instead of touching views or fields
	 * themselves.
	 */
	public PrivateConfigHandler handler = new PrivateConfigHandler(this);

	public TitleBarHelper titleBar;

	/** 服务端信息，即服务端保存的信息 */
	public PrivateConfigInfo serverInfo;
	/** 编辑中的信息，即客户端决定修改的信息 */
	public PrivateConfigInfo editInfo;

	/**
	 * Each list holds three entries, and index i stands for server code String.valueOf(i + 1).
	 * applyInfoToOptions depends on that with its fixed get(0) to get(2).
	 */
	public LinkedList<OptionItem> profileOptions;
	public OptionAdapter profileAdapter;

	public LinkedList<OptionItem> addFriendOptions;
	public OptionAdapter addFriendAdapter;

	public LinkedList<OptionItem> messageOptions;
	public OptionAdapter messageAdapter;

	public LinkedList<OptionItem> feedScopeOptions;
	public OptionAdapter feedScopeAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_config);
		initViews();
		// initViews must run first, because a load result calls applyInfoToOptions, which uses the
		// lists and adapters built there.
		initData();
	}

	private void initData() {
		// Fresh objects, so that taps made before the load returns still have an editInfo to write
		// into.
		serverInfo = new PrivateConfigInfo();
		editInfo = new PrivateConfigInfo();
		loadConfig();
	}

	/**
	 * 从服务端获取当前隐私设置
	 */
	private void loadConfig() {
		// 获取连接状态
		boolean connected = DeviceInfoProvider.isNetworkAvailable(this.getApplicationContext());
		// With no network nothing is fetched, nothing is retried here, and every list stays
		// unchecked.
		if (connected) {
			new NetworkRequestManager(this,
					new NetworkRequestManager.ResultCallback() {
						@Override
						public void finish(ApiResult result) {
							String status = result.getStatus();
							// Only status "0" counts as success. Any other status, including null,
							// takes the failure branch.
							if ("0".equals(status)) {
								Message msg = Message.obtain();
								msg.obj = result;
								msg.what = MSG_LOAD_SUCCESS;
								// The callback only posts a message, and the state changes later
								// in handleMessage.
								handler.sendMessage(msg);
							} else {
								Message msg = Message.obtain();
								msg.obj = result;
								msg.what = MSG_LOAD_FAILED;
								handler.sendMessage(msg);
							}

						}
					}).fetchProfile();

		}
	}

	private void initViews() {
		// 标题栏
		titleBar = TitleBarHelper.bind(this);
		titleBar.setTitle(getString(R.string.private_config));
		// Empty label with a back icon; a click behaves like the back key.
		titleBar.setLeftButton("", R.drawable.ic_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrivateConfigActivity.this.onBackPressed();
			}
		});

		// ------------------------------- 允许哪些人查看我的资料
		// --------------------------------------
		// ***>>>列表标签
		View profileConfigTop = findViewById(R.id.private_config_profile);
		// 标签栏 功能标识文字
		TextView profileConfigTip = (TextView) profileConfigTop
				.findViewById(R.id.section_flag_txt);
		profileConfigTip.setText(R.string.who_can_see_my_profile);

		// ***>>>列表内容
		profileOptions = new LinkedList<OptionItem>();
		profileOptions.add(new OptionItem(getString(R.string.only_me), false));
		profileOptions
				.add(new OptionItem(getString(R.string.friend_friend), false));
		profileOptions
				.add(new OptionItem(getString(R.string.all_people), false));

		ListView profileListView = (ListView) findViewById(R.id.private_config_profile_list);
		profileAdapter = new OptionAdapter(this,
				R.layout.check_list_item_view, profileOptions, null);
		profileListView.setAdapter(profileAdapter);
		profileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row position 0 to 2 becomes code "1" to "3", so tapping the second row sets
				// pinfo to "2". The other three fields go up unchanged with it, and the check mark
				// moves only once the handler receives the result.
				editInfo.pinfo = String.valueOf(position + 1);
				uploadConfig(editInfo);
			}
		});

		// ------------------------------- 允许哪些人添加我 --------------------------------------
		// ***>>>列表标签
		View addFriConfigTop = findViewById(R.id.private_config_add_friend);
		// 标签栏 功能标识文字
		TextView addFriConfigTip = (TextView) addFriConfigTop
				.findViewById(R.id.section_flag_txt);
		addFriConfigTip.setText(R.string.who_can_add_me);

		// ***>>>列表内容
		addFriendOptions = new LinkedList<OptionItem>();
		addFriendOptions.add(new OptionItem(getString(R.string.only_from_friend), false));
		addFriendOptions.add(new OptionItem(getString(R.string.friend_friend),
				false));
		addFriendOptions
				.add(new OptionItem(getString(R.string.all_people), false));

		ListView addFriendListView = (ListView) findViewById(R.id.private_config_add_friend_list);
		addFriendAdapter = new OptionAdapter(this,
				R.layout.check_list_item_view, addFriendOptions, null);
		addFriendListView.setAdapter(addFriendAdapter);
		addFriendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same mapping as the profile list: position + 1 becomes the friend code.
				editInfo.friend = String.valueOf(position + 1);
				uploadConfig(editInfo);
			}
		});

		// ------------------------------- 允许哪些人给我发消息
		// --------------------------------------
		// ***>>>列表标签
		View messageConfigTop = findViewById(R.id.private_config_send_msg);
		// 标签栏 功能标识文字
		TextView messageConfigTip = (TextView) messageConfigTop
				.findViewById(R.id.section_flag_txt);
		messageConfigTip.setText(R.string.who_can_send_me_message);

		// ***>>>列表内容
		messageOptions = new LinkedList<OptionItem>();
		messageOptions.add(new OptionItem(getString(R.string.only_friends), false));
		messageOptions
				.add(new OptionItem(getString(R.string.friend_friend), false));
		messageOptions
				.add(new OptionItem(getString(R.string.all_people), false));

		ListView messageListView = (ListView) findViewById(R.id.private_config_send_msg_list);
		messageAdapter = new OptionAdapter(this,
				R.layout.check_list_item_view, messageOptions, null);
		messageListView.setAdapter(messageAdapter);
		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same mapping again, here for the message code.
				editInfo.message = String.valueOf(position + 1);
				uploadConfig(editInfo);
			}
		});

		// ------------------------------- 过滤哪些人的动态
		// --------------------------------------
		// ***>>>列表标签
		View feedConfifTop = findViewById(R.id.private_config_feed_scope);
		// 标签栏 功能标识文字
		TextView feedConfigTip = (TextView) feedConfifTop
				.findViewById(R.id.section_flag_txt);
		feedConfigTip.setText(R.string.filter_dynamic);

		// ***>>>列表内容
		feedScopeOptions = new LinkedList<OptionItem>();
		feedScopeOptions.add(new OptionItem(getString(R.string.only_friends), false));
		feedScopeOptions
				.add(new OptionItem(getString(R.string.friend_friend), false));
		// The third label differs from the other lists, but tapping it still sends code "3".
		feedScopeOptions.add(new OptionItem(getString(
				R.string.comm_friends_all_industry), false));

		ListView feedScopeListView = (ListView) findViewById(R.id.private_config_feed_scope_list);
		feedScopeAdapter = new OptionAdapter(this,
				R.layout.check_list_item_view, feedScopeOptions, null);
		feedScopeListView.setAdapter(feedScopeAdapter);
		feedScopeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same position + 1 mapping, stored in dp.
				editInfo.dp = String.valueOf(position + 1);
				uploadConfig(editInfo);
			}
		});

	}

	/**
	 * 提交配置
	 * 
	 * @param info
	 */
	private void uploadConfig(PrivateConfigInfo info) {
		// 获取连接状态
		boolean connected = DeviceInfoProvider.isNetworkAvailable(this.getApplicationContext());
		// With no network the change stays in editInfo while the lists still show serverInfo. The
		// next upload that does go out therefore carries this change as well.
		if (connected) {
			new NetworkRequestManager(this,
					new NetworkRequestManager.ResultCallback() {
						@Override
						public void finish(ApiResult result) {
							String status = result.getStatus();
							if ("0".equals(status)) {
								Message msg = Message.obtain();
								msg.obj = result;
								msg.what = MSG_SAVE_SUCCESS;
								handler.sendMessage(msg);
							} else {
								Message msg = Message.obtain();
								msg.obj = result;
								msg.what = MSG_SAVE_FAILED;
								handler.sendMessage(msg);
							}

						}
					}).savePrivateConfig(info);
		}
	}

	/**
	 * Sets exactly one checked flag per list from codes "1" to "3". Any other value, null
	 * included, leaves that list's flags as they were. Each adapter is then told to redraw.
	 */
	private void applyInfoToOptions(PrivateConfigInfo info) {
		if (info == null)
			return;
		// 查看个人资料
		if ("1".equals(info.pinfo)) {
			profileOptions.get(0).checked = true;
			profileOptions.get(1).checked = false;
			profileOptions.get(2).checked = false;
		} else if ("2".equals(info.pinfo)) {
			profileOptions.get(0).checked = false;
			profileOptions.get(1).checked = true;
			profileOptions.get(2).checked = false;
		} else if ("3".equals(info.pinfo)) {
			profileOptions.get(0).checked = false;
			profileOptions.get(1).checked = false;
			profileOptions.get(2).checked = true;
		}
		profileAdapter.notifyDataSetChanged();
		// 添加用户
		if ("1".equals(info.friend)) {
			addFriendOptions.get(0).checked = true;
			addFriendOptions.get(1).checked = false;
			addFriendOptions.get(2).checked = false;
		} else if ("2".equals(info.friend)) {
			addFriendOptions.get(0).checked = false;
			addFriendOptions.get(1).checked = true;
			addFriendOptions.get(2).checked = false;
		} else if ("3".equals(info.friend)) {
			addFriendOptions.get(0).checked = false;
			addFriendOptions.get(1).checked = false;
			addFriendOptions.get(2).checked = true;
		}
		addFriendAdapter.notifyDataSetChanged();
		// 发送消息
		if ("1".equals(info.message)) {
			messageOptions.get(0).checked = true;
			messageOptions.get(1).checked = false;
			messageOptions.get(2).checked = false;
		} else if ("2".equals(info.message)) {
			messageOptions.get(0).checked = false;
			messageOptions.get(1).checked = true;
			messageOptions.get(2).checked = false;
		} else if ("3".equals(info.message)) {
			messageOptions.get(0).checked = false;
			messageOptions.get(1).checked = false;
			messageOptions.get(2).checked = true;
		}
		messageAdapter.notifyDataSetChanged();
		// 动态信息
		if ("1".equals(info.dp)) {
			feedScopeOptions.get(0).checked = true;
			feedScopeOptions.get(1).checked = false;
			feedScopeOptions.get(2).checked = false;
		} else if ("2".equals(info.dp)) {
			feedScopeOptions.get(0).checked = false;
			feedScopeOptions.get(1).checked = true;
			feedScopeOptions.get(2).checked = false;
		} else if ("3".equals(info.dp)) {
			feedScopeOptions.get(0).checked = false;
			feedScopeOptions.get(1).checked = false;
			feedScopeOptions.get(2).checked = true;
		}
		feedScopeAdapter.notifyDataSetChanged();
	}

	/**
	 * Copies field by field, so serverInfo and editInfo are never the same object and later taps
	 * on editInfo leave the saved state alone.
	 */
	private PrivateConfigInfo copyInfo(PrivateConfigInfo pinfo) {
		PrivateConfigInfo info = new PrivateConfigInfo();
		info.pinfo = pinfo.pinfo;
		info.friend = pinfo.friend;
		info.message = pinfo.message;
		info.dp = pinfo.dp;
		return info;
	}

	/**
	 * Static and holding only a WeakReference, so messages still queued do not keep a closed
	 * activity in memory. Once the activity is collected, each message is ignored.
	 */
	public static class PrivateConfigHandler extends Handler {

		public WeakReference<PrivateConfigActivity> activityRef;

		public PrivateConfigHandler(PrivateConfigActivity activity) {
			activityRef = new WeakReference<PrivateConfigActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PrivateConfigActivity activity = activityRef.get();
			// 页面已被回收
			if (activity == null)
				return;
			// The cast runs for every message, but the result is only used in the load-success
			// case.
			ApiResult result = (ApiResult) msg.obj;
			switch (msg.what) {

			case MSG_LOAD_SUCCESS:
				// A null result leaves serverInfo, editInfo and the UI as they were.
				PrivateConfigInfo loaded = (PrivateConfigInfo) result.getData();
				if (loaded != null) {
					activity.serverInfo = loaded;
					// 服务端最新配置数据复制到编辑中的配置
					activity.editInfo = activity.copyInfo(activity.serverInfo);
					activity.applyInfoToOptions(activity.serverInfo);
				}
				break;
			// A failed load changes nothing, and the lists keep whatever they showed before.
			case MSG_LOAD_FAILED:
				break;
			case MSG_SAVE_SUCCESS:
				// The uploaded edit becomes the new server state, copied so that the two fields
				// stay separate objects.
				activity.serverInfo = activity.copyInfo(activity.editInfo);
				activity.applyInfoToOptions(activity.serverInfo);
				break;
			case MSG_SAVE_FAILED:
				// 修改不成功，UI恢复为最后一次成功的状态，且编辑数据恢复
				activity.editInfo = activity.copyInfo(activity.serverInfo);
				activity.applyInfoToOptions(activity.serverInfo);
				break;
			}
		}
	}

}
