/*
 * Edits a group's name and hands the new name back to the caller as an activity result instead of
 * saving it. onCreate reads the group id from the "data" extra, and initView fills the field with
 * the stored name. setListeners registers a group-manager listener that sends pushed renames
 * through NameHandler into the field and closes the page when this group is left; onDestroy
 * removes that listener. The right title button checks network, a non-empty name and a changed
 * name before returning RESULT_OK with the name under RESULT_KEY.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;

import java.util.ArrayList;

import unnamed.GroupInfo;
import unnamed.ImManager;
import unnamed.NetworkUtils2;
import unnamed.StringUtils2;

public class IMGroupChangeNameActivity extends BaseActivity {

    /**
     * DATA_KEY is the incoming extra holding the group id; RESULT_KEY is the outgoing extra
     * holding the chosen name.
     */
    public static final String DATA_KEY = "data";
    public static final String RESULT_KEY = "result";
    /**
     * Message code that NameHandler turns into a setText on nameEdit.
     */
    public static final int WHAT_UPDATE_NAME = 1;

    public String groupId = null;// 群组ID
    public EditText nameEdit; // 群名称
    public ImageView cancelView; // 清空按钮
    /**
     * The name that submitted text is compared against; it is empty when the group or its name is
     * unknown.
     */
    public String originalName; // 原名称

    public SIXmppGroupManagerListener groupListener;

    /**
     * Created with the no-argument Handler constructor while the activity is built, so messages
     * are handled on that thread's looper. updGroupName posts here instead of touching nameEdit
     * directly.
     */
    public NameHandler handler = new NameHandler();

    public class NameHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_UPDATE_NAME) {
                nameEdit.setText((String) msg.obj);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            groupId = b.getString(DATA_KEY);
        }
        // An empty id means later equals calls and lookups never receive null.
        if (groupId == null) {
            groupId = "";
        }

        initView();
        setListeners();
    }

    private void initView() {
        // A missing group info or a null name leaves originalName empty.
        GroupInfo ginfo = unnamed.ImDataManager.getInstance().getGroupInfo(groupId);
        setContentView(R.layout.app_im_changename);
        nameEdit = (EditText) findViewById(R.id.name);
        cancelView = (ImageView) findViewById(R.id.cancel);
        if (ginfo != null && ginfo.getName() != null) {
            originalName = ginfo.getName();
        } else {
            originalName = "";
        }
        // The watcher is added before setText below, so the initial text also decides whether the
        // clear button shows.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s))
                    cancelView.setVisibility(View.GONE);
                else
                    cancelView.setVisibility(View.VISIBLE);
            }
        });

        // This fires afterTextChanged, which hides the clear button only when the original name is
        // empty.
        nameEdit.setText(originalName);
    }

    private void setListeners() {
        groupListener = new SIXmppGroupManagerListener() {

            @Override
            public void updGroupName(String groupId, String groupName) {
                // Only a rename pushed for this page's group replaces the text.
                if (!IMGroupChangeNameActivity.this.groupId.equals(groupId)) {
                    return;
                }
                // The pushed name replaces the field's text, and the watcher updates the clear
                // button. originalName is left unchanged.
                Message msg = new Message();
                msg.what = WHAT_UPDATE_NAME;
                msg.obj = groupName;
                handler.sendMessage(msg);
            }

            @Override
            public void queryAllGroups() {
            }

            @Override
            public void joinNewGroup(SIXmppGroupInfo group) {
            }

            @Override
            public void joinMember(String groupId, ArrayList<String> memids) {
            }

            @Override
            public void queryMember(String groupid) {
            }

            @Override
            public void removeMember(String groupId, String memberId) {
            }

            @Override
            public void updRoleType(String groupId, String memberId, SIXmppGroupInfo.RoleType roletype) {
            }

            @Override
            public void leaveGroup(String groupid, String jid) {
                // 离开当前群时关闭页面
                if (groupid != null && groupId.equals(groupid)) {
                    finish();
                }
            }
        };
        // Registered for the page's whole life; onDestroy removes this same instance.
        ImManager.getInstance().getGroupManager().addGroupManagerListener(groupListener);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first, before any of the early returns or finish calls below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.common_title_TV_right:
                // Checks run in order: network, then an empty trimmed name, then a name equal to
                // the original. Each failure shows a toast and keeps the page open.
                if (!NetworkUtils2.isNetworkAvailable(IMGroupChangeNameActivity.this)) {
                    toastToMessage(R.string.im_warning_network_check2);
                    return;
                }
                // Trimmed, so "  abc " is returned as "abc" and a name made only of spaces counts
                // as empty.
                String name = nameEdit.getText().toString().trim();
                if (StringUtils2.isEmpty(name)) {
                    String warn = getString(R.string.please_enter) + getString(R.string.im_groupname);
                    toastToMessage(warn);
                    return;
                }
                if (originalName.equals(name)) {
                    toastToMessage(R.string.im_group_name_not_change);
                    return;
                }
                // Only the result intent carries the new name; this page sends no rename itself.
                Intent intent = new Intent();
                intent.putExtra(RESULT_KEY, name);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.cancel:// 清空
                // Clearing the text runs the watcher, which hides the clear button again.
                nameEdit.setText("");
                break;
        }
    }

    // 解除监听
    @Override
    public void onDestroy() {
        // Removes the listener instance that setListeners registered, so it gets no group events
        // after the page is gone.
        ImManager.getInstance().getGroupManager().removeGroupManagerListener(groupListener);
        super.onDestroy();
    }
}
