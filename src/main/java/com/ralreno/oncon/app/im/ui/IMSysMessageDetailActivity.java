/*
 * Shows one group-join system message handed over in the intent extras and lets the user act on
 * it. bindMessage parses the "msg" extra into a key/value map and uses its subtype to choose the
 * text and which buttons are visible: a join request to audit, an approval notice or a refusal
 * notice. Button clicks go through submitAudit with a code from "1" to "4". Code "4" either shows
 * a toast or opens JoinGroupActivity. The other codes run group_audit on a worker thread and post
 * the result to AuditResultHandler on the main thread. On success the handler returns msgId and
 * operateType to the caller and finishes. initView must run before bindMessage, because
 * bindMessage writes into the views it finds.
 */
package com.ralreno.oncon.app.im.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.JoinGroupActivity;
import com.ralreno.oncon.api.SIXmppGroupJoinInfo;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;

import java.util.HashMap;

import unnamed.ChatMessageUtils;
import unnamed.ImDataManager;
import unnamed.ToastUtil;

public class IMSysMessageDetailActivity extends BaseActivity {
    /**
     * The message code used between the audit thread and auditHandler; the handler ignores any
     * other code.
     */
    public static final int OPERATE_FLAG = 1;
    /**
     * The handler is built during field initialisation, so it binds to the Looper of the thread
     * that creates the activity, the main thread, and its callbacks can touch views.
     */
    public AuditResultHandler auditHandler = new AuditResultHandler();
    public ImageView iconView;
    public TextView groupNameView;
    public TextView messageView;
    public TextView reasonView;
    public TextView joinView;
    public TextView acceptJoinView;
    public TextView rejectJoinView;
    public TextView resultView;
    public LinearLayout splitLayout;
    public RelativeLayout reasonLayout;
    /**
     * msgId, groupId, groupName and joiner are filled by bindMessage and later copied into the
     * audit request or the join intent.
     */
    public String msgId;
    public String groupId;
    public String groupName;
    public String joiner;

    private void bindMessage() {
        Intent intent = getIntent();
        // The "msg" extra is a single encoded string that ChatMessageUtils.parseExtendParams turns
        // into a map; every later lookup reads keys from that map.
        String extendParams = intent.getStringExtra("msg");
        HashMap<String, String> extendData = ChatMessageUtils.parseExtendParams
                (extendParams);
        String subtype = extendData.get("subtype");
        groupId = extendData.get("groupId");
        joiner = extendData.get("joiner");
        groupName = extendData.get("groupName");
        groupNameView.setText(groupName);
        msgId = intent.getStringExtra("msgId");
        reasonView.setText(extendData.get("joinReason"));
        // The default group icon is set first so the view still has an image when no cached head
        // bitmap exists; a non-null cached bitmap replaces it.
        iconView.setImageResource(R.drawable.head_mygroup);
        Bitmap b = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(groupId);
        if (b != null) {
            iconView.setImageBitmap(b);
        }
        // Subtype "1" is a join request addressed to this user as auditor.
        if (subtype.equals("1")) {
            messageView.setText(getString(R.string.join_group_msg, extendData.get("joinerName"), extendData.get("groupName")));
            // An operateType key means the request was already handled: "1" shows the passed text
            // and "2" the refused text, and any other value leaves visibility as the layout
            // defines it.
            if (extendData.containsKey("operateType")) {
                if (extendData.get("operateType").equals("1")) {
                    joinView.setVisibility(View.GONE);
                    acceptJoinView.setVisibility(View.GONE);
                    rejectJoinView.setVisibility(View.GONE);
                    resultView.setVisibility(View.VISIBLE);
                    resultView.setText(getString(R.string.has_pass_apply));
                } else if (extendData.get("operateType").equals("2")) {
                    joinView.setVisibility(View.GONE);
                    acceptJoinView.setVisibility(View.GONE);
                    rejectJoinView.setVisibility(View.GONE);
                    resultView.setVisibility(View.VISIBLE);
                    resultView.setText(getString(R.string.has_refuse_apply));
                }
            } else {
                // No operateType yet, so the request is pending and only the accept and reject
                // buttons are shown.
                joinView.setVisibility(View.GONE);
                acceptJoinView.setVisibility(View.VISIBLE);
                rejectJoinView.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.GONE);
            }
        } else if (subtype.equals("2")) {
            messageView.setText(getString(R.string.audit_ok_msg, extendData.get("adminName")));
            joinView.setVisibility(View.GONE);
            acceptJoinView.setVisibility(View.GONE);
            rejectJoinView.setVisibility(View.GONE);
            resultView.setVisibility(View.GONE);
            splitLayout.setVisibility(View.GONE);
            reasonLayout.setVisibility(View.GONE);
        } else if (subtype.equals("3")) {
            messageView.setText(getString(R.string.audit_refuse_msg, extendData.get("adminName")));
            joinView.setVisibility(View.VISIBLE);
            acceptJoinView.setVisibility(View.GONE);
            rejectJoinView.setVisibility(View.GONE);
            resultView.setVisibility(View.GONE);
            splitLayout.setVisibility(View.GONE);
            reasonLayout.setVisibility(View.GONE);
        }
    }

    public static AuditResultHandler getAuditHandler(IMSysMessageDetailActivity activity) {
        return activity.auditHandler;
    }

    public static String getMsgId(IMSysMessageDetailActivity activity) {
        return activity.msgId;
    }

    /**
     * Maps a UI code to an audit request. "1" accepts and "2" rejects. "3" is sent as operateType
     * "2" with blacklist set to 1, so the handler can tell a blacklist apart from a plain reject
     * only by the blacklist field. "4" never reaches the server.
     */
    private void submitAudit(final String operateType) {
        final SIXmppGroupJoinInfo info = new SIXmppGroupJoinInfo();
        info.msgId = msgId;
        info.groupId = groupId;
        info.joiner = joiner;
        // The auditor is identified by the bound phone number of the current account.
        info.auditor = AccountData.getInstance().getBindphonenumber();
        if (("1").equals(operateType)) {// 接收
            info.operateType = "1";
        } else if (("2").equals(operateType)) {// 拒绝
            info.operateType = "2";
        } else if (("3").equals(operateType)) {// 加入黑名单
            info.operateType = "2";
            info.blacklist = 1;
        } else if (("4").equals(operateType)) {// 加群
            // A non-null group record means the user already belongs to the group, so a toast is
            // shown and no join screen opens.
            if (ImDataManager.getInstance().getGroupInfo(groupId) != null) {
                ToastUtil.makeText(IMSysMessageDetailActivity.this,
                        getString(R.string.has_join_group), Gravity.CENTER_HORIZONTAL
                        | Gravity.TOP, 0, 15,
                        Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(IMSysMessageDetailActivity.this, JoinGroupActivity.class);
                intent.putExtra("groupName", groupName);
                intent.putExtra("groupID", groupId);
                startActivity(intent);
            }
            // The join path returns here, so it shows no progress dialog and starts no audit
            // thread.
            return;
        }
        // The dialog is shown only when it is not already visible, but the audit thread below
        // still starts on every call.
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(R.string.moreapp_downloading);
            progressDialog.show();
        }
        // group_audit runs off the main thread. Its int result travels as arg1 and the info object
        // as obj, so the handler can read the operateType, blacklist and resultMsg carried on that
        // object.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int flag = info.group_audit();
                Message msg = auditHandler.obtainMessage(
                        OPERATE_FLAG, flag, 0, info);
                msg.sendToTarget();
            }
        }).start();
    }

    private void initView() {
        iconView = (ImageView) findViewById(R.id.im_sys_detail_icon);
        groupNameView = (TextView) findViewById(R.id.im_sys_detail_group_name);
        messageView = (TextView) findViewById(R.id.im_sys_detail_msg);
        reasonView = (TextView) findViewById(R.id.im_sys_detail_reason);
        joinView = (TextView) findViewById(R.id.im_sys_detail_join);
        acceptJoinView = (TextView) findViewById(R.id.im_sys_detail_accept_join);
        rejectJoinView = (TextView) findViewById(R.id.im_sys_detail_reject_join);
        resultView = (TextView) findViewById(R.id.im_sys_detail_result);
        splitLayout = (LinearLayout) findViewById(R.id.split);
        reasonLayout = (RelativeLayout) findViewById(R.id.im_sys_detail_reason_LL);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.im_sys_detail_accept_join) {//接收
            submitAudit("1");
        } else if (id == R.id.im_sys_detail_reject_join) {// 拒绝
            submitAudit("2");
        } else if (id == R.id.im_sys_detail_reject_block) {// 黑名单
            submitAudit("3");
        } else if (id == R.id.im_sys_detail_join) {// 加群
            submitAudit("4");
        }
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_sys_message_detail);
        initView();
        bindMessage();
    }

    @SuppressLint("HandlerLeak")
    public class AuditResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == OPERATE_FLAG) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog.cancel();
                }
                SIXmppGroupJoinInfo info = (SIXmppGroupJoinInfo) (msg.obj);
                String result = "";
                // A server resultMsg takes priority over the default string. For example,
                // operateType "1", arg1 0 and an empty resultMsg give audit_success; the same with
                // arg1 1 gives audit_fail.
                if (("1").equals(info.operateType)) { // 同意
                    if (msg.arg1 == 0) {
                        result = TextUtils.isEmpty(info.resultMsg) ? getString(R.string.audit_success) : info.resultMsg;
                    } else {
                        result = TextUtils.isEmpty(info.resultMsg) ? getString(R.string.audit_fail) : info.resultMsg;
                    }
                } else if (("2").equals(info.operateType)) {
                    // blacklist 0 is a plain reject. blacklist 1 is a reject plus blacklist, whose
                    // texts are fixed literals that ignore resultMsg.
                    if (info.blacklist == 0) { // 拒绝加群
                        if (msg.arg1 == 0) {
                            result = TextUtils.isEmpty(info.resultMsg) ? getString(R.string.refuse_success) : info.resultMsg;
                        } else {
                            result = TextUtils.isEmpty(info.resultMsg) ? getString(R.string.refuse_fail) : info.resultMsg;
                        }
                    } else if (1 == info.blacklist) { // 拒绝加群并不在接收此人的申请
                        if (msg.arg1 == 0) {
                            result = "加入黑名单成功";
                        } else {
                            result = "加入黑名单失败";
                        }
                    }
                }
                // The toast is shown on both success and failure; result stays empty when
                // operateType is neither "1" nor "2".
                ToastUtil.makeText(IMSysMessageDetailActivity.this, result,
                        Gravity.CENTER_HORIZONTAL | Gravity.TOP,
                        0, 15,
                        Toast.LENGTH_SHORT).show();
                // arg1 0 means success. Only then are msgId and operateType returned and the
                // screen closed, so after a failure the user can retry. A blacklist request
                // returns operateType "2".
                if (msg.arg1 == 0) {
                    Intent data = new Intent();
                    data.putExtra("msgId", getMsgId(IMSysMessageDetailActivity.this));
                    data.putExtra("operateType", info.operateType);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }
    }
}
