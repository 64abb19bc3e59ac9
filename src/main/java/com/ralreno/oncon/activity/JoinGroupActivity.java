/*
 * Lets the user request membership in a group, showing the group's name, ID and cached icon from
 * the intent extras and collecting a reason. The right title button shows a progress dialog and
 * runs the join call on a new thread. Its integer result comes back through JoinHandler, which
 * hides the dialog, shows a toast for every code except cancel and closes the screen.
 */
package com.ralreno.oncon.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupJoinInfo;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;

import unnamed.ToastUtil;

/**加群*/
public class JoinGroupActivity extends BaseActivity {
	
	/**加群结果消息*/
	public static final int MESSAGE_JOIN_RESULT = 0;
	
	/**
	 * Result codes compared against group_join's return value; codeOther maps to the same success
	 * text as codeSuccess, and codeCancel suppresses the toast.
	 */
	public final int codeSuccess = 0;
	public final int codeFail = 1;
	public final int codeOther = 2;
	public final int codeCancel = 3;

	/**申请理由*/
	public EditText reasonInput;
	/**群头像*/
	public ImageView iconView;
	/**群名*/
	public TextView nameView;
	/**群ID*/
	public TextView groupIdView;
	
	public String groupId;
	/**
	 * Created in loadGroupInfo on the main thread, so its messages run on the main looper; it must
	 * exist before submitJoinRequest posts to it.
	 */
	public JoinHandler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_group_form);
		initView();
		loadGroupInfo();
	}
	/**初始化页面*/
	private void initView(){
		reasonInput = findViewById(R.id.join_group_msg);
		iconView = findViewById(R.id.join_group_icon);
		nameView = findViewById(R.id.join_group_name);
		groupIdView = findViewById(R.id.join_group_groudID);
	}
	/**显示群信息*/
	private void loadGroupInfo(){
		handler = new JoinHandler();
		Bundle bundle = getIntent().getExtras();
		String groupName = bundle.getString("groupName");
		nameView.setText(groupName);
		groupId = bundle.getString("groupID");
		groupIdView.setText(groupId);
		// Uses the cached head image keyed by group ID without an update check; when none is
		// cached, the app icon is shown instead.
		Bitmap icon = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(groupId);
		if(icon != null){
			iconView.setImageBitmap(icon);
		}
		else{
			iconView.setImageResource(R.drawable.icon);
		}
	}

	/**提交加群申请*/
	private void submitJoinRequest(){
		// The dialog is shown non-cancelable here and is hidden only when the result message
		// arrives.
		showProgressDialog(R.string.submiting, false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SIXmppGroupJoinInfo info = new SIXmppGroupJoinInfo();
				info.groupId = groupId;
				info.joiner = AccountData.getInstance().getBindphonenumber();
				info.joinReason = reasonInput.getText().toString();
				int ret = info.group_join();
				Message msg = new Message();
				msg.what = MESSAGE_JOIN_RESULT;
				// The join result travels as arg1 for handleMessage to interpret.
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
	public class JoinHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_JOIN_RESULT:
				hideProgressDialog();
				int ret = msg.arg1;
				if(ret != codeCancel){
					showResultTip(ret);
				}
				// The screen closes after every result, including cancel.
				finish();
				break;

			default:
				break;
			}
		}
	}
	private void showResultTip(int ret){
		// A code outside 0 to 2 leaves this empty, yet the toast below is still shown.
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
