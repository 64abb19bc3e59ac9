/*
 * Shows the completion screen for a group whose id, room type and enter code arrive from
 * CreateGroupActivity as the "groupID", "roomtype" and "entercode" extras. Each button logs an
 * analytics event, then either closes the screen or passes those values to the contact picker to
 * invite members.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;

import unnamed.AnalyticsAgent;
import unnamed.AppConstants;

public class CreateGroupEditActivity extends BaseActivity {
	public String groupId;
	public String roomType;
	public String enterCode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_group_finished);
		initView();
		// Extras are read after the layout is set and kept as given, null when absent, for
		// openInviteContacts to forward.
		groupId = getIntent().getStringExtra("groupID");
		roomType = getIntent().getStringExtra("roomtype");
		enterCode = getIntent().getStringExtra("entercode");
	}

	private void initView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_TV_left:
			AnalyticsAgent.logCodeMessage(getApplicationContext(), AppConstants.CREATE_GROUP_EDIT_BACK, null, null);
			finish();
			break;
		case R.id.invite_member_op:
			AnalyticsAgent.logCodeMessage(getApplicationContext(), AppConstants.INVITE_GROUP_MEMBERS, null, null);
			openInviteContacts();
			break;
		case R.id.create_group_finished_op:
			AnalyticsAgent.logCodeMessage(getApplicationContext(), AppConstants.CREATE_GROUP_EDIT_FINISH, null, null);
			CreateGroupEditActivity.this.finish();
			break;
		}
	}
	
	/**
	 * Forwards the values under the picker's keys ("groupid", "roomtype", "company_id"), with
	 * launch 1 and the group chat activity as the next screen, then closes this one so Back does
	 * not return here.
	 */
	private void openInviteContacts(){
		Intent intent = new Intent(CreateGroupEditActivity.this,ContactMsgCenterActivity2.class);
		intent.putExtra("groupid", groupId);
		intent.putExtra("roomtype", roomType);
		intent.putExtra("company_id", enterCode);
		intent.putExtra("launch", 1);
		intent.putExtra("nextactivity", IMGroupMessageListActivity.class.getName());
		startActivity(intent);
		CreateGroupEditActivity.this.finish();
	}
}
