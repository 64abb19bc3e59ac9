/*
 * Shows a group announcement passed in the launching intent under "data" and binds it to an
 * AnnounceView, along with whether the account's bound phone matches the group's. onCreate closes
 * the screen at once when that extra is absent. Otherwise it creates the controller, binds the
 * view, shows the permission memo only on a mismatch, and hands any announcement cached in the
 * group's chat session to the controller. A RESULT_OK for request 1001 replaces the announcement
 * and rebinds.
 */
package com.ralreno.oncon.app.im.group.announce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;

import unnamed.AnnounceController;
import unnamed.AnnounceData;
import unnamed.ChatSession;
import unnamed.ImDataManager;

public class AnnounceViewActivity extends BaseActivity {

    public AnnounceData announceData;
    public AnnounceController controller;
    public AnnounceView announceView;
    public TextView editPermissionMemo;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The returned "data" extra replaces the shown announcement, and the phone check is
            // redone because it reads the new announcement's groupId.
            if (requestCode == 1001) {
                announceData = (AnnounceData) data.getSerializableExtra("data");
                announceView.bind(announceData, isBindPhoneMatched(), false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.common_title_TV_left) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_im_group_announce_view);

        // Without the extra, announceData would stay null and every later groupId lookup would
        // fail, so the screen finishes before any field is set.
        if (!getIntent().hasExtra("data")) {
            finish();
            return;
        }
        controller = new AnnounceController(this);
        announceData = (AnnounceData) getIntent().getSerializableExtra("data");
        announceView = (AnnounceView) findViewById(R.id.announce);
        announceView.setController(controller);

        editPermissionMemo = (TextView) findViewById(R.id.edit_permission_memo);


        boolean isBindPhoneMatched = isBindPhoneMatched();
        announceView.bind(announceData, isBindPhoneMatched, false);
        editPermissionMemo.setVisibility(isBindPhoneMatched ? View.GONE : View.VISIBLE);

        {//会话中暂存的公告交给控制器
            // The session is looked up by group id; either the session or its cached announcement
            // may be absent, in which case the controller gets nothing.
            ChatSession session = ImDataManager.getInstance().getThreadMap().get(announceData.groupId);
            if (session != null) {
                AnnounceData data = session.announceData;
                if (data != null) {
                    controller.setAnnounceData(data);
                }
            }
        }

    }

    /**
     * Passes the account's bound phone number to the group's checkBindPhone; it needs announceData
     * to be assigned first.
     */
    private boolean isBindPhoneMatched() {
        return ImDataManager.getInstance().getGroupInfo(announceData.groupId).checkBindPhone(AccountData.getInstance().getBindphonenumber());
    }
}
