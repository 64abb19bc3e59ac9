/*
 * Collects a new group's name, size, location and type, then creates the group on a worker thread
 * and hands the result to CreateGroupHandler on the main thread. Location (request 10086) and type
 * (request 10000) come back from picker screens through onActivityResult, which fills the shared
 * fields that createGroup copies into an SIXmppGroupInfo. After group_add, the handler branches on
 * launchMode: 1 goes to startInviteContacts, 30021 broadcasts the new group's name and id and
 * closes, and any other value opens CreateGroupEditActivity. Message 9999, sent after the invite
 * flow opens the group chat, closes this screen and clears the SelectionManager selection.
 */
package com.ralreno.oncon.activity;

import com.ralreno.oncon.app.im.group.GroupTypeListActivity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.AnalyticsAgent;
import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.ContactNameResolver;
import unnamed.ImDataManager;
import unnamed.NetworkUtils2;
import unnamed.SelectDialog;
import unnamed.SelectionManager;
import unnamed.StringUtils2;
import unnamed.ToastUtil;

public class CreateGroupActivity extends BaseActivity {
	
	/**
	 * Names and ids are read once, when the class loads, from the application resources; entries
	 * at the same index are used as a pair (index 1 in initLaunchMode, index 0 in the type check
	 * in onActivityResult).
	 */
	public static String[] groupKindNames = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.group_kinds);
	public static  String[] groupKindIds = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.group_kindsid);
	public EditText groupNameInput;
    public TextView memberNumView, localNameView, kindNameView;
	
	/**
	 * These strings start empty and are filled from the name input and the picker results;
	 * createGroup copies them into the group record, and an empty groupTypeName blocks creation.
	 */
	public String groupName = "";
	public String location = "";
	public String groupTypeName = "";
	public String groupTypeId = "";
	public String roomType = "";
	public CreateGroupHandler handler;
	/**
	 * Parsed from the chosen size label without its last character; if parsing fails it keeps its
	 * previous value.
	 */
	public int memberCount = 0;
    /**
     * Each label is expected to be a number followed by one trailing character, so a label made of
     * "50" plus one suffix character yields 50.
     */
    public String[] sizeOptions = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.group_sizes);

	public final int defaultLaunchMode = 0;
	/**
	 * Read from the "launch" extra and stays 0 when the extra is absent; the code acts on 1, 30021
	 * and everything else.
	 */
	public int launchMode = 0;
	public ContactNameResolver memberNameResolver;
	public SelectDialog typeDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group);
		initView();
		// Must run after initView because it writes to kindNameView.
		initLaunchMode();
		// A Handler built with no arguments binds to the current thread's looper, here the main
		// thread, so messages posted from worker threads are handled where views may be touched.
		handler = new CreateGroupHandler();
	}

	/**
	 * In mode 30021 the second kind entry and room type "3" are preselected, so the user can
	 * create without picking a type.
	 */
	public void initLaunchMode() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("launch")) {
			launchMode = bundle.getInt("launch");
			if (launchMode == 30021) {
				if (groupKindNames.length > 0 && groupKindIds.length > 0) {
					groupTypeName = groupKindNames[1];
					groupTypeId = groupKindIds[1];
					roomType = "3";
					kindNameView.setText(groupTypeName);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Location result: when both extras are non-empty the label becomes "city-name", for
		// example city "A" and name "B" give "A-B"; a non-empty "locInfo" extra then replaces it.
		if (requestCode == 10086 && resultCode == 10087) {
			String name = data.getStringExtra("name");// 小区
			String name2 = data.getStringExtra("city");// 城市
			if (name != null && !"".equals(name) && name2 != null && !"".equals(name2)) {
				location = name2 + "-" + name;
				localNameView.setText(location);
			}
			if (data.hasExtra("locInfo")) {
				String locInfo = data.getStringExtra("locInfo");
				locInfo = TextUtils.isEmpty(locInfo) ? "" : locInfo;
				if (!TextUtils.isEmpty(locInfo)) {
					location = locInfo;
					localNameView.setText(locInfo);
				}
			}
		} else if (requestCode == 10000&&resultCode==999) {
			if (launchMode == 30021) {
				if (!data.getStringExtra("groupTpyeId").equals(groupKindIds[0])
						|| groupTypeId.equals(data.getStringExtra("groupTpyeId"))) {
					groupTypeName = data.getStringExtra("groupTypeName");
					groupTypeId = data.getStringExtra("groupTpyeId");
					roomType = data.getStringExtra("groupRoomType");
					kindNameView.setText(groupTypeName);
				} else {
					// One dialog is reused, and the listener is set again each time so OK applies
					// the most recent pick.
					if (typeDialog == null) {
						typeDialog = new SelectDialog(CreateGroupActivity.this);
					}
					typeDialog.show();
					typeDialog.setOkListener(new SelectDialog.OnOkListener() {

						@Override
						public void onOk() {
							groupTypeName = data.getStringExtra("groupTypeName");
							groupTypeId = data.getStringExtra("groupTpyeId");
							roomType = data.getStringExtra("groupRoomType");
							kindNameView.setText(groupTypeName);
						}
					});
				}
			} else {
				groupTypeName = data.getStringExtra("groupTypeName");
				groupTypeId = data.getStringExtra("groupTpyeId");
				roomType = data.getStringExtra("groupRoomType");
				kindNameView.setText(groupTypeName);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_TV_left:
			finish();
			break;
		case R.id.create_group_info_name_RL:
			showKeyboard(CreateGroupActivity.this, groupNameInput);
			break;
		case R.id.create_group_info_memberNum_RL:
			hideKeyboard(CreateGroupActivity.this, groupNameInput);
			showSizeDialog();
			break;
		case R.id.create_group_info_local_RL:
			hideKeyboard(CreateGroupActivity.this, groupNameInput);
			Intent intent = new Intent();
			intent.setClass(this, LocInfoActivity.class);
			startActivityForResult(intent, 10086);
			break;
		case R.id.create_group_info_kind_RL:
			hideKeyboard(CreateGroupActivity.this, groupNameInput);
			startActivityForResult(new Intent(CreateGroupActivity.this, GroupTypeListActivity.class), 10000);
			break;
		case R.id.group_info_join_oper:
			hideKeyboard(CreateGroupActivity.this, groupNameInput);
			createGroup();
			break;

		}
	}


	/**
	 * A choice updates the label even when its number cannot be parsed; memberCount then stays as
	 * it was.
	 */
	private void showSizeDialog() {
		new AlertDialog.Builder(CreateGroupActivity.this).setItems(sizeOptions, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					String str = sizeOptions[which].substring(0, sizeOptions[which].length() - 1);
					memberCount =Integer.parseInt(str);
				} catch (Exception e) {
				}
				memberNumView.setText(sizeOptions[which]);
			}
		}).show();
	}

	/**
	 * Reads the input again and stores it in groupName; called from the worker thread in
	 * createGroup.
	 */
	private boolean hasGroupName() {
		groupName = groupNameInput.getText().toString();
		if (groupName != null && !"".equals(groupName)) {
			return true;
		}
		return false;
	}

	/**
	 * Checks run on the UI thread before any network work: an empty name shows a toast at the top,
	 * an empty type shows a message, and only then does the progress dialog appear.
	 */
	private void createGroup() {
		groupName = groupNameInput.getText().toString();
		if (StringUtils2.isEmpty(groupName)) {
			ToastUtil.makeText(CreateGroupActivity.this,
					CreateGroupActivity.this.getString(R.string.please_enter_groupname), 
					Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 15, 0).show();
			return;
		}
		if(TextUtils.isEmpty(groupTypeName)){
			toastToMessage(R.string.please_choise_group_type);
			return;
		}
		showProgressDialog(R.string.createing, true);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The name is checked once more on the worker; if it is empty at that point,
				// nothing is sent to the handler.
				if (hasGroupName()) {
					SIXmppGroupInfo group = new SIXmppGroupInfo();
					group.name = groupName;
					group.size = memberCount;
					group.category = groupTypeName;
					group.sys_target = groupTypeId;
					group.roomtype = roomType;
					group.place = location;

					// The creator is the account's bound phone number.
					group.creator = AccountData.getInstance().getBindphonenumber();
	                // group_add runs on this worker thread; the handler then reads groupid from
	                // the same object, and an empty groupid is treated as failure.
	                group.group_add();
	                Message msg = new Message();
	                msg.obj = group;
	                msg.what = 0;
	                handler.sendMessage(msg);
				}
			}
		});
		thread.start();
	}


	/**
	 * Shows the first size option and takes its number as the default memberCount.
	 */
	private void initView() {
		groupNameInput = (EditText) findViewById(R.id.create_group_info_name);
		memberNumView = (TextView) findViewById(R.id.create_group_info_memberNum);
		localNameView = (TextView) findViewById(R.id.create_group_info_local_name);
		kindNameView = (TextView) findViewById(R.id.create_group_info_kind_name);
		try {
			memberCount = Integer.parseInt(sizeOptions[0].substring(0, sizeOptions[0].length() - 1));
		} catch (Exception e) {
		}
		memberNumView.setText(sizeOptions[0]);
	}
	
	/**
	 * Runs on the main thread: what 0 carries the created group, 9999 ends the invite flow, and
	 * any exception is logged instead of propagating.
	 */
	public class CreateGroupHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					AnalyticsAgent.logCodeMessage(getApplicationContext(), AppConstants.CREATE_GROUP_SUCCESS, null, null);
					hideProgressDialog();
					final SIXmppGroupInfo gm = (SIXmppGroupInfo)msg.obj;
					// An empty groupid means creation failed: show a toast and keep the form open.
					if(TextUtils.isEmpty(gm.groupid)){
						ToastUtil.makeText(CreateGroupActivity.this,
								CreateGroupActivity.this.getString(R.string.create_group_fail),
								Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 15, 0).show();
					}else{
						if(1==launchMode){
							startInviteContacts(gm.groupid);
						}else if(30021==launchMode){
							final String group_name = gm.name;
							final String group_id = gm.groupid;
							// The broadcast carries "group_name" and "group_id" for whichever
							// receiver listens for this action, then the screen closes.
							Intent broadCastIntent = new Intent("android.intent.action.MY_SELECT_BROADCAST");
							broadCastIntent.putExtra("group_name", group_name);
							broadCastIntent.putExtra("group_id", group_id);
							sendBroadcast(broadCastIntent);
							finish();
						}else{
							// These three extras are the ones CreateGroupEditActivity reads in
							// onCreate.
							Intent intent = new Intent(CreateGroupActivity.this, CreateGroupEditActivity.class);
							intent.putExtra("groupID", gm.groupid);
							intent.putExtra("roomtype", gm.roomtype);
							intent.putExtra("entercode", gm.enterCode);
							startActivity(intent);
							finish();
						}
					}
					break;
				case 9999:
					// The dialog is dismissed only if it is still visible, because case 0 has
					// already hidden it once.
					if(progressDialog!=null&&progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					finish();
					SelectionManager.getInstance().clearSelected();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				Log.error(e);
			}
		}
	}
	
	/**
	 * Sorts the SelectionManager selection against the new group's members: numbers to invite go
	 * into members with their enter codes, numbers found present go into already_members, and the
	 * account's own bound number is dropped.
	 */
	private void startInviteContacts(final String groupid){
		AnalyticsAgent.logCodeMessage(getApplicationContext(), AppConstants.INVITE_GROUP_MEMBERS, null, null);
		SIXmppGroupInfo gm = ImDataManager.getInstance().getGroupInfo(groupid);
		if(memberNameResolver==null)
			memberNameResolver = ImDataManager.getInstance().getContactNameResolver();
		final ArrayList<String> members = new ArrayList<String>();
		final ArrayList<String> enterCodes = new ArrayList<String>();
		ArrayList<String> already_members = new ArrayList<String>();
		if (gm != null) {
			HashMap<String, Object> selected = SelectionManager.getInstance().getSelectedMembers();
			if (selected != null) {
				Iterator<String> iterator = selected.keySet().iterator();
				ArrayList<String> groupmembers = gm.getAllMembers();
				while (iterator.hasNext()) {
					String phone = iterator.next();
					// Numbers are normalized before comparison, so the checks below match the
					// stored member format.
					phone = StringUtils2.normalizeNumber(phone);
					// The account's IM username counts as already present unless it equals the
					// bound number.
					if(phone.equalsIgnoreCase(AccountData.getInstance().getIMUsername())&&!phone.equalsIgnoreCase(AccountData.getInstance().getBindphonenumber())){
						already_members.add(phone);
					}else if (!groupmembers.contains(phone)||phone.equals(AccountData.getInstance().getBindphonenumber())) {
						if(!phone.equals(AccountData.getInstance().getBindphonenumber())){
							members.add(phone);
							Object member = selected.get(phone);
							// enterCodes stays parallel to members, index for index; entries that
							// are not MemberData get "".
							enterCodes.add(member instanceof MemberData ? ((MemberData) member).enter_code : "");
						}
					} else {
						already_members.add(phone);
					}
				}
				// If any selected number is already present, a toast lists their display names
				// after the "contact_added" text and a colon, comma separated (two names give
				// "X,Y"), and nothing is invited or opened.
				if (already_members.size() > 0) {
					try {
						String tempStr = CreateGroupActivity.this.getString(
								R.string.contact_added)+":";
						for (int i = 0; i < already_members.size(); i++) {
							tempStr = tempStr
									+ memberNameResolver.getDisplayName(already_members.get(i));
							if (i < already_members.size() - 1) {
								tempStr = tempStr + ",";
							}
						}
						CreateGroupActivity.this.toastToMessage(tempStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
			}
		}
		
		// Without a network the method returns before showing the dialog or starting the worker.
		if (!NetworkUtils2.isNetworkAvailable(CreateGroupActivity.this)) {
			toastToMessage(R.string.im_warning_network_check2);
			return;
		}
		// Case 0 hid the dialog, so it is shown again with a loading message while inviting.
		if(progressDialog!=null&&!progressDialog.isShowing()){
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.show();
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The worker fetches the group again and calls inviteMembers only when there is
				// someone to invite; the result is shown through runOnUiThread because toasts need
				// the UI thread.
				SIXmppGroupInfo gm = ImDataManager.getInstance().getGroupInfo(groupid);
				if(gm!=null){
					if(members!=null&&members.size()>0){
						final ApiResult result = gm.inviteMembers(members,enterCodes);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								try {
									if (result.isSuccess()) {
										CreateGroupActivity.this
												.toastToMessage(getString(R.string.add_contact)
														+ CreateGroupActivity.this
																.getString(R.string.success));
									} else {
										String errormsg = result.getMessage();
										// Falls back to the "add_contact" and "fail" strings when
										// the result has no message.
										if(TextUtils.isEmpty(errormsg)) errormsg = getString(R.string.add_contact)
												+ getString(R.string.fail);
										CreateGroupActivity.this
												.toastToMessage(errormsg);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}

				}
				// The group chat opens whatever the invite outcome, then 9999 asks the handler to
				// close this screen.
				Intent intent = new Intent(CreateGroupActivity.this, IMGroupMessageListActivity.class);
				intent.putExtra("data", groupid);
				startActivity(intent);
				handler.sendEmptyMessage(9999);
			}
		});
		thread.start();
	}

}
