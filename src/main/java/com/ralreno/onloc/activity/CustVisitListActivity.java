/*
 * Shows the list of customer visit records and lets the user refresh it from the server, add a
 * visit, or open one. The records themselves are read locally through TaskListAbility. On setup it
 * asks for the phone's activation state; once the phone is activated or registered, it starts the
 * location service and fetches fresh data. Network results, authentication callbacks and
 * activation results are all turned into message codes and posted to UIHandler. UIHandler then
 * stops the refresh animation, shows dialogs and starts the next request. entryList is shared by
 * the adapter and the item click handler, so a click position and a row refer to the same entry.
 */
package com.ralreno.onloc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.onloc.ability.TaskListAbility;
import com.ralreno.onloc.adapter.CommonListAdapter;
import com.ralreno.onloc.adapter.entry.CommonListItemEntry;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.http.NetInterfaceWithUI;
import com.ralreno.onloc.widget.EmptyViewListView;
import com.ralreno.onloc.widget.RefreshTitleView;

import java.util.ArrayList;

import unnamed.AppLifecycleManager;
import unnamed.DeviceHelper;
import unnamed.StringUtils2;

/**
 * 
 * @describe 客户拜访记录列表
 */
public class CustVisitListActivity extends BaseActivity implements AuthenUserListener {
	
	/**
	 * Message codes posted to mUIHandler; NETWORK_FAIL carries a message string in obj, and the
	 * others are sent as empty messages.
	 */
	public final static int MESSAGE_NETWORK_OVER = 1;
	public final static int MESSAGE_NETWORK_FAIL = 2;
	public final static int MESSAGE_NETWORK_SUC = 3;
	public final static int MESSAGE_IF_AUTHENSUC = 4;
	public final static int MESSAGE_WONLOC_DESPONSE = 5;
	
	public RefreshTitleView mTitleView;
	public EmptyViewListView mListView;
	public CommonListAdapter mCommonListAdapter;
	
	public ArrayList<CommonListItemEntry> entryList;
	
	/**
	 * Created with the activity, so its no-argument Handler binds to the looper of the thread that
	 * constructs the activity, and every message below is handled on that thread.
	 */
	public UIHandler mUIHandler = new UIHandler();
	
	private void setListValue() {
		
		// Replaces entryList instead of filling it, so the item click handler indexes exactly the
		// list the adapter is given on the next line.
		entryList = ((TaskListAbility) mAbility).findTaskList4CustVisit(); 
		
		mCommonListAdapter.setList(entryList);
		mListView.setAdapter(mCommonListAdapter);
	}
	
	/**
	 * Starts the task fetch and the title bar spinner. For status "2" the listener posts FAIL with
	 * the server message, and for any other status it posts SUC. It then posts OVER in every case,
	 * so the spinner is stopped and the screen reloaded even after a failure.
	 */
	private void startRequestData() {
		NetInterfaceWithUI netInterfaceWithUI = new NetInterfaceWithUI(CustVisitListActivity.this, new NetInterfaceWithUI.NetInterfaceListener() {

			@Override
			public void finish(NetInterfaceStatusDataStruct data) {
				
				if ("2".equals(data.getStatus())) {
					Message msg = new Message();
					msg.what = MESSAGE_NETWORK_FAIL;
					msg.obj = data.getMessage();
					mUIHandler.sendMessage(msg);
				} else {
					mUIHandler.sendEmptyMessage(MESSAGE_NETWORK_SUC);
				}
				
				mUIHandler.sendEmptyMessage(MESSAGE_NETWORK_OVER);
			}
		});
		netInterfaceWithUI.missionActiveGet(); 
		
		// 起动刷新动画
		mTitleView.startRefreshAnimation();
	}
	
	@Override
	public void authenSuc() {
		// 向mUIHandler发送消息
		mUIHandler.sendEmptyMessage(MESSAGE_IF_AUTHENSUC);
	}

	@Override
	public void authenFail(String description) {
		// Authentication failures reuse the network failure path, so the description is shown
		// through the same publicDilog call.
		Message msg = new Message();
		msg.obj = description;
		msg.what = MESSAGE_NETWORK_FAIL;
		mUIHandler.sendMessage(msg);
	}
	
	@Override
	public void initAbility() {

		mAbility = new TaskListAbility(this);

	}

	@Override
	public void initContentView() {

		setContentView(R.layout.w_cust_visit_list);

	}

	@Override
	public void initViews() {

		mListView = (EmptyViewListView) findViewById(R.id.tl_lv);
		mTitleView = (RefreshTitleView) findViewById(R.id.tl_tv);
		
		mListView.setEmptyView();
		entryList = new ArrayList<CommonListItemEntry>();
		mCommonListAdapter = new CommonListAdapter(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		context = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
	}

	@Override
	public void setKeyCodeBackAnim() {
		keyCodeBackInAnim = R.anim.w_hold;
		keyCodeBackOutAnim = R.anim.w_activity_scale_out;
	}

	@Override
	public void setListeners() {

		// 查询手机开通状态，跟据返回结果完成相应动作
		w_getMobileState(new OngetMobileStatesListener() {
			
			@Override
			public void onNoNet() {
				showNoNet(getResources().getString(R.string.sync_msg_no_network));
			}
			
			// Status "1" (activated) and a successful registration under "3" both start the
			// location service and post WONLOC_DESPONSE, which triggers a fetch. Statuses "2" and
			// "4" only show dialogs, and any other status does nothing.
			@Override
			public void onGetMobileStates(NetInterfaceStatusDataStruct data) {

				if ("1".equals(data.getStatus())) {
					// 已开通，完全使用新功能
					AppLifecycleManager.startLocationService(CustVisitListActivity.this);
					mUIHandler.sendEmptyMessage(MESSAGE_WONLOC_DESPONSE);
				} else if ("2".equals(data.getStatus())) {
					// 弹出对话框提醒
					showNoOpenAccount(StringUtil.repNull(data.getMessage()));
				} else if ("3".equals(data.getStatus())) {
					// 未注册
					String imei = DeviceHelper.getDeviceIdOrFallback(context);
					// Created lazily and kept in the netInterface field, so later registrations
					// reuse the same instance.
					if (netInterface == null) {
						netInterface = new NetInterface(CustVisitListActivity.this);
					}
					// Registers this device with its id and the bound phone number, or an empty
					// string if none is bound; the call returns its result directly, and the
					// status is checked below.
					NetInterfaceStatusDataStruct accountDataStruct = netInterface.mobileOpenAccount(imei, StringUtils2.nullToEmpty(AccountData.getInstance().getBindphonenumber()));

					if ("1".equals(accountDataStruct.getStatus())) {
						// 注册成功
						AppLifecycleManager.startLocationService(CustVisitListActivity.this);

						mUIHandler.sendEmptyMessage(MESSAGE_WONLOC_DESPONSE);
						
					} else if ("4".equals(accountDataStruct.getStatus())) {
						// IMEI不匹配
						showNoMatchIMEI(StringUtil.repNull(accountDataStruct.getMessage()));
					} else {
						// 注册失败，弹出提示对话框
						showNoNet(StringUtils2.nullToEmpty(accountDataStruct.getMessage()));
					}
				} else if ("4".equals(data.getStatus())) {
					// IMEI不匹配
					showNoMatchIMEI(StringUtil.repNull(data.getMessage()));
				} 
			}
		});

		mTitleView.setLeftImageOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// 刷新页面
				startRequestData();
			}
		});
		// 新增
		mTitleView.setRightImageOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(CustVisitListActivity.this, CustVisitAddActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.w_activity_bottom_in, R.anim.w_hold); 
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent(CustVisitListActivity.this, CustVisitInfoActivity.class); 
				
				// position indexes entryList, which matches the adapter's rows because both are
				// set together in setListValue.
				CommonListItemEntry entry = entryList.get(position);
				// TASK_ID and TASK_NUMBER identify the record; the icon, title and right text are
				// the row's display values.
				intent.putExtra("TASK_ID", entry.getTagId());  
				intent.putExtra("TASK_NUMBER", entry.getTagNumber());  
				intent.putExtra("TASK_PIC_ID", entry.getIconResId());  
				intent.putExtra("TASK_TITLE", entry.getTitle()); 
				intent.putExtra("TASK_RIGHTTEXT", entry.getRightText()); 
				
				startActivity(intent);
				overridePendingTransition(R.anim.w_activity_bottom_in, R.anim.w_hold); 
			}
		});
	}
	
	@Override
	public void setValues() {
		
		setListValue();
	}
	
	public class UIHandler extends Handler {
		
		private UIHandler() {
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			// Arrives after every fetch, following FAIL or SUC, so the spinner is stopped once and
			// onRefresh reloads the screen.
			case MESSAGE_NETWORK_OVER:
				// 任务列表重新绑定
				mTitleView.endRefreshAnimation();
				
				onRefresh();
				break;
				
			case MESSAGE_NETWORK_FAIL:
				// 请求失败
				publicDilog(msg);
				break;
				
			case MESSAGE_NETWORK_SUC:
				// 请求成功
				publicSuc();
				break;
			case MESSAGE_IF_AUTHENSUC:
				// 访问接口。完了刷新控件
				if (fromChannel != null) {
					startRequestData();
				}
				
				// 刷新界面
				publicSuc();
				break;
			case MESSAGE_WONLOC_DESPONSE:
				// 完全开通
				startRequestData();
				break;
			default:
				break;
			}
		}
	}
}
