/*
 * Submits a request to join the group whose ID arrives in the "groupID" extra, taking only a
 * reason from the user. The right title button starts the join call on a background thread.
 * JoinDepartmentHandler receives the integer result on the main thread, hides the progress dialog,
 * shows a toast for every code except cancel and finishes the activity.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupJoinInfo;
import com.ralreno.oncon.data.AccountData;

import unnamed.ToastUtil;

/**从部门加群*/
public class JoinGroupFromDepartmentActivity extends BaseActivity {
	
	/**加群结果消息*/
	public static final int MESSAGE_JOIN_RESULT = 0;
	
	/**
	 * Codes compared against group_join's return value; codeOther shows the success message as
	 * well.
	 */
	public final int codeSuccess = 0;
	public final int codeFail = 1;
	public final int codeOther = 2;
	public final int codeCancel = 3;

	/**申请理由*/
	public EditText reasonInput;
	
	public String groupId;
	/**
	 * Built in loadGroupInfo during onCreate, before any submit can post to it.
	 */
	public JoinDepartmentHandler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_group_form_department);
		initView();
		loadGroupInfo();
	}
	/**初始化页面*/
	private void initView(){
		reasonInput = findViewById(R.id.join_group_msg);
	}
	/**读取群ID*/
	private void loadGroupInfo(){
		handler = new JoinDepartmentHandler();
		Bundle bundle = getIntent().getExtras();
		// No group name or icon is shown on this screen; only the ID is kept, for the join
		// request.
		groupId = bundle.getString("groupID");
	}

	/**提交加群申请*/
	private void submitJoinRequest(){
		showProgressDialog(R.string.submiting, false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SIXmppGroupJoinInfo info = new SIXmppGroupJoinInfo();
				info.groupId = groupId;
				// The joiner is identified by the account's bound phone number.
				info.joiner = AccountData.getInstance().getBindphonenumber();
				info.joinReason = reasonInput.getText().toString();
				int ret = info.group_join();
				Message msg = new Message();
				msg.what = MESSAGE_JOIN_RESULT;
				msg.arg1 = ret;
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**响应点击*/
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			finish();
		} else if (id == R.id.common_title_TV_right) {
			submitJoinRequest();
		}
	}
	/**更新消息处理器*/
	public class JoinDepartmentHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_JOIN_RESULT:
				hideProgressDialog();
				int ret = msg.arg1;
				if(ret != codeCancel){
					showResultTip(ret);
				}
				// Finishes after every result, cancel included.
				finish();
				break;

			default:
				break;
			}
		}
	}
	private void showResultTip(int ret){
		// A code outside 0 to 2 leaves the text empty, yet the toast is still shown.
		String showText = "";
        switch (ret) {
		case codeSuccess:
			showText = getString(R.string.join_group_tips_succ);
			break;
		case codeFail:
			showText =getString(R.string.join_group_tips_fail);
			break;
		case codeOther:
			showText =getString(R.string.join_group_tips_succ);
			break;

		default:
			break;
		}
        ToastUtil.makeText(getApplicationContext(),showText,Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, 15,Toast.LENGTH_SHORT).show();

	}
}
