/*
 * Lists the phone numbers of members of the group whose id arrives in the launching intent, and
 * lets the user text them all one invitation. onCreate binds the list to memberPhones and then
 * asks handler to fetch. The network callback posts the result back to handler, which appends the
 * numbers and refreshes the adapter. The invite dialog's confirm button joins the current numbers
 * and passes them, with the template text loaded by loadInviteTemplate, to SmsSender.
 */
package com.ralreno.oncon.app.im.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.SMSTemplateData;

import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.MemberListAdapter;
import unnamed.NetworkRequestManager;
import unnamed.SmsSender;

/**
 * 给不安装客户端群成员发群邀请
 */
public class UnInstalledClientMemListActivity extends BaseActivity {

	public String groupId;	//群ID

	public final int MSG_MEMBERS_LOADED = 0;
	public final int MSG_FETCH_MEMBERS = 1;
	public static final int DIALOG_SMS_INVITE = 1;
	public static final int MSG_RESERVED = 3;
	public static final int MSG_NO_SMS_RIGHT = 2;
	
	public LinearLayout warningLayout;
	public TextView hintView;
	
	public MemberListAdapter memberAdapter;
	public ListView memberListView;

	/**
	 * Backing list shared with memberAdapter. The dialog reads it only when confirm is pressed, so
	 * numbers loaded after the dialog was built are still sent.
	 */
	public ArrayList<String> memberPhones = new ArrayList<String>();
	
	/**
	 * Null until loadInviteTemplate sets it, either at once from the cache or later inside the
	 * request callback.
	 */
	public String inviteContent;


	/**
	 * Created with the activity on the main thread, so every list and view change in handleMessage
	 * runs on the main looper.
	 */
	public MemberHandler handler = new MemberHandler();


	/**
	 * The cache is used only if a save time exists and is under 86,400,000 ms old; for example, a
	 * template saved 23 hours ago is reused, while one saved 25 hours ago triggers a new request.
	 */
	private void loadInviteTemplate() {
		long lastTime = MyApplication.getApplicationInstance().settingsStore.getInviteTime();
		// 缓存的短信模板一天内有效
		if(lastTime > 0 && (System.currentTimeMillis() - lastTime) < 24*3600*1000L) {
			inviteContent = MyApplication.getApplicationInstance().settingsStore.getInviteTemplate();
		} else {
			new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {

				@Override
				public void finish(ApiResult sa) {
					// A missing result, a missing status and a failed result all fall back to the
					// bundled string. Only success joins text and link with a space and saves it
					// together with the current time, for the next age check.
					if (sa == null || sa.getStatus() == null) {
						inviteContent = getString(R.string.group_invite_sms_content);
					} else if (sa.isSuccess()) {
						SMSTemplateData data = (SMSTemplateData) sa.getData();
						inviteContent = data.text + " " + data.href;
						MyApplication.getApplicationInstance().settingsStore.saveInviteTemplate(inviteContent);
						MyApplication.getApplicationInstance().settingsStore.saveInviteTime(System.currentTimeMillis());
					} else {
						inviteContent = getString(R.string.group_invite_sms_content);
					}
				}
				
			}).requestSmsTemplate(MyApplication.getApplicationInstance().settingsStore.getAccountId(), 1);
		}
	}


	public class MemberHandler extends Handler {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_MEMBERS_LOADED:
				
				ArrayList<String> members = (ArrayList<String>) msg.obj;
				// A null or empty list hides the warning and shows the hint; otherwise the numbers
				// are appended to what memberPhones already holds.
				if (members == null || members.size() == 0) {
					warningLayout.setVisibility(View.GONE);
					hintView.setVisibility(View.VISIBLE);
				} else {
					memberPhones.addAll(members);
					memberAdapter.notifyDataSetChanged();
				}
				break;
			case MSG_FETCH_MEMBERS:
				// The callback re-enters through handler instead of touching views. On a null or
				// failed result nothing is posted, so neither the hint nor the list changes.
				new NetworkRequestManager(UnInstalledClientMemListActivity.this, new NetworkRequestManager.ResultCallback() {

					@Override
					public void finish(ApiResult sa) {
						if (sa != null && sa.isSuccess()) {
							handler.obtainMessage(MSG_MEMBERS_LOADED, sa.getData()).sendToTarget();
						}
					}
           		 }).requestData(groupId);
				break;
			case MSG_NO_SMS_RIGHT:
				toastToMessage(R.string.no_right_sendsms);
				break;
			default:
				break;
			}
		}
	}
	
	private void initView() {
		setContentView(R.layout.app_im_uninstalled_client_mem_list);
		hintView = (TextView) findViewById(R.id.im_uninstalled_client_mem_TV);
		warningLayout = (LinearLayout) findViewById(R.id.warning);
		memberListView = (ListView) findViewById(R.id.im_uninstalled_client_mem_list_LV);
		memberAdapter = new MemberListAdapter(this, memberPhones);
		memberListView.setAdapter(memberAdapter);

		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupId");

		// Sent as a message, so the fetch begins only after onCreate returns and the looper
		// handles it.
		handler.sendEmptyMessage(MSG_FETCH_MEMBERS);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

		loadInviteTemplate();
	}



	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case (R.id.common_title_TV_left):
			finish();
			break;

		case (R.id.invite):
			showDialog(DIALOG_SMS_INVITE);
			break;
		}
	}

	/**
	 * showDialog calls this only the first time an id is shown and reuses the dialog afterwards;
	 * other ids go to the base class.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		// 消息弹出框
		switch (id) {
		case DIALOG_SMS_INVITE:
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.app_name)
			.setMessage(R.string.will_send_sms_invite)
			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// No separator goes before the first number, so ["a","b","c"] gives "a;b;c"
					// and an empty list gives an empty string.
					StringBuffer sb = new StringBuffer();
					for (String item : memberPhones) {
						if (sb.length() > 0)
							sb.append(";");
						sb.append(item);
					}

					dialog.dismiss();

					SmsSender.sendSms(UnInstalledClientMemListActivity.this, sb.toString(), inviteContent);
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
			break;
			
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

}
