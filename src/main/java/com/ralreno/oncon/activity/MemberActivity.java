/*
 * Lists the members of one department of an enterprise and offers the department's chat room from
 * the title bar. onCreate builds the views. setValues then reads the department fields from the
 * intent extras, sets the title-bar buttons from the power level and loads members from
 * MemberHelper on a background thread. Results from that thread and from the two network calls
 * reach the UI as MemberHandler messages, which refresh the list, hide the progress dialog, show a
 * toast or open a room. Tapping a member records a frequent contact and opens that member's detail
 * page.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.DepRoomRelationData;
import com.ralreno.oncon.data.DepartmentData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.DepRoomRelationHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

import unnamed.AccountController;
import unnamed.ContactHelper;
import unnamed.FriendDataManager;
import unnamed.MemberListAdapter;
import unnamed.ImDataManager;
import unnamed.AppConfig;
import unnamed.StringUtils2;
import unnamed.CircleRoomDialog;
import unnamed.ApiResult;
import unnamed.NetworkRequestManager;

public class MemberActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Message codes for MemberHandler; the network callbacks and the loading thread post these
     * instead of touching views themselves.
     */
    public static final int MSG_OPEN_ROOM = 0;
    public static final int MSG_TOAST_DEP_CIRCLE = 1;
    public static final int MSG_REFRESH_LIST = 2;
    public static final int MSG_HIDE_PROGRESS = 3;

    public ListView listView;
    public ArrayList<MemberData> members = new ArrayList<>();
    public MemberListAdapter adapter;
    public TitleView titleView;
    /**
     * The value "0" marks a top-level department; onClick and setValues both branch on it.
     */
    public String parentCode = "0";
    public String enterCode = "";
    public String deptName = "";
    public String coopFlag = "0";
    public String powerLevel = "M";

    /**
     * Created in a field initializer, so the handler binds to the thread that constructs the
     * activity, and handleMessage runs on that thread's looper.
     */
    public MemberHandler handler = new MemberHandler();
    public MemberHelper memberHelper;
    public ContactHelper memberController;
    public DepRoomRelationHelper relationHelper;

    public class MemberHandler extends Handler {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // obj carries a room id. An empty id shows a dialog offering to create a circle,
                // with mode 1. An id that ImDataManager knows as a group opens that group's chat.
                // Any other id shows the no_exit_room dialog with mode 0.
                case MSG_OPEN_ROOM:
                    String roomId = (String) msg.obj;
                    if (StringUtils2.isEmpty(roomId)) {
                        new CircleRoomDialog(MemberActivity.this,
                                MemberActivity.this.getResources().getString(R.string.no_circle_or_create), 1,
                                R.style.CircleSpaceDialog, roomId, AccountData.getInstance().getBindphonenumber()).show();
                    } else if (ImDataManager.getInstance().hasGroup(roomId)) {
                        Intent intent = new Intent(MemberActivity.this, IMGroupMessageListActivity.class);
                        intent.putExtra("data", roomId);
                        startActivity(intent);
                    } else {
                        new CircleRoomDialog(MemberActivity.this,
                                MemberActivity.this.getResources().getString(R.string.no_exit_room), 0,
                                R.style.CircleSpaceDialog, roomId, AccountData.getInstance().getBindphonenumber())
                                .show();
                    }
                    break;
                case MSG_TOAST_DEP_CIRCLE:
                    MemberActivity.this.toastToMessage(R.string.dep_circle);
                    break;
                case MSG_REFRESH_LIST:
                    // The rows are copied into the existing members list, the one the adapter was
                    // built with, instead of replacing the field, so notifyDataSetChanged shows
                    // them.
                    ArrayList<MemberData> list = (ArrayList<MemberData>) msg.obj;
                    members.clear();
                    members.ensureCapacity(list.size());
                    members.addAll(list);
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_HIDE_PROGRESS:
                    hideProgressDialog();
                    break;
            }
        }

    }

    /**
     * Looks up the department's room on the server through removeItem. Success posts MSG_OPEN_ROOM
     * with the returned room id, status "2" posts MSG_TOAST_DEP_CIRCLE, and any other status does
     * nothing. The callback only posts messages, so it works from whatever thread delivers the
     * result.
     */
    public void queryRoom(String deptId, String enterCode) {
        try {
            new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {
                @Override
                public void finish(ApiResult networkResult) {
                    String code = networkResult.getStatus();
                    String roomId = (String) networkResult.getData();
                    if (networkResult.isSuccess()) {
                        handler.obtainMessage(MSG_OPEN_ROOM, roomId).sendToTarget();
                    } else if ("2".equals(code)) {
                        handler.obtainMessage(MSG_TOAST_DEP_CIRCLE, roomId).sendToTarget();
                    }
                }
            }).removeItem(deptId, enterCode);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    public void initContentView() {
        this.setContentView(R.layout.activity_member);
    }

    public void initViews() {
        listView = (ListView) this.findViewById(R.id.mem_listview);
        listView.setOnItemClickListener(this);
        titleView = (TitleView) this.findViewById(R.id.member_title);
        titleView.setRightImgVisible(false);
        relationHelper = new DepRoomRelationHelper(AccountData.getInstance().getUsername());
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        if (R.id.common_title_TV_left == v.getId()) {
            this.finish();
        } else if (R.id.common_title_TV_right == v.getId()) {
            // At the top level, parentCode "0", the right button opens the enterprise management
            // web page with the enter code; below the top level it leads to the department's room.
            if ("0".equals(parentCode)) {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", AppConfig.manageEnterUrl);
                intent.putExtra("manageentercode", enterCode);
                startActivity(intent);
            } else {
                // The room id is first looked up in the local department-room table. Only when
                // none is stored does joinRoom ask the server, with circle type "0".
                String room = relationHelper.getRoomIdByDepId(parentCode, enterCode);
                if (StringUtils2.isEmpty(room)) {
                    joinRoom(enterCode, "0", parentCode);
                } else if (ImDataManager.getInstance().hasGroup(room)) {
                    Intent intent = new Intent(this, IMGroupMessageListActivity.class);
                    intent.putExtra("data", room);
                    startActivity(intent);
                } else {
                    new CircleRoomDialog(MemberActivity.this,
                            MemberActivity.this.getResources().getString(R.string.no_exit_room), 0,
                            R.style.CircleSpaceDialog, room, AccountData.getInstance().getBindphonenumber()).show();
                }
            }
        } else if (R.id.common_title_TV_right2 == v.getId()) {
            AccountController.openInviteMemberPage(this, enterCode);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before setValues, which sets the title and the adapter on the views
        // it finds. memberHelper must exist before setValues starts the loading thread that uses
        // it.
        initContentView();
        initViews();
        memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
        memberController = new ContactHelper(this);
        setValues();
    }

    public void setListeners() {

    }

    public void setValues() {
        Bundle bundle = getIntent().getExtras();
        enterCode = bundle.getString("dep_enter_code");
        final String deptId = bundle.getString("dep_dep_id");
        parentCode = bundle.getString("parent");
        deptName = bundle.getString("dep_name");
        coopFlag = bundle.getString("dep_coop");
        powerLevel = bundle.getString("dep_power");
        if (!StringUtils2.isEmpty(deptName)) {
            titleView.setTitle(deptName);
        }
        adapter = new MemberListAdapter(this, members);
        listView.setAdapter(adapter);
        // Title-bar buttons are set only when department management is on and
        // DepartmentData.isMPower accepts the power level. The add-member image also needs a
        // non-empty addMemberUrl. The right image is the circle button below the top level, the
        // close-team button at the top level when closeTeamEnabled is on, and hidden otherwise.
        if (AppConfig.depManageEnabled && DepartmentData.isMPower(powerLevel)) {
            if (!TextUtils.isEmpty(AppConfig.addMemberUrl)) {
                titleView.setRight2Img(R.drawable.ic_add_contact_depandmem);
            }
            if (!"0".equals(parentCode)) {
                titleView.setRightImg(R.drawable.ic_add_circle_space);
            } else if (AppConfig.closeTeamEnabled) {
                titleView.setRightImg(R.drawable.ic_close_team);
            } else {
                titleView.setRightImgVisible(false);
            }
        }
        // The progress dialog is hidden from the finally block, so it closes whether the query
        // returns rows, returns none or throws. A null or empty result posts no refresh and leaves
        // the list empty.
        showProgressDialog(R.string.wait, true);
        new Thread(() -> {
            try {
                ArrayList<MemberData> list = memberHelper.findMembersByEnterAndDept(enterCode, deptId);
                if (list != null && list.size() > 0) {
                    handler.obtainMessage(MSG_REFRESH_LIST, list).sendToTarget();
                }
            } catch (Throwable e) {
                Log.error(e);
            } finally {
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
                }
            }
        }).start();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The frequent contact is keyed by the member's enter_code and empid and is recorded
        // before the detail page opens.
        MemberData member = members.get(position);
        this.memberController.addFrequentContact(member.enter_code, member.empid);
        FriendDataManager.openMemberDetail(this, member);
    }

    /**
     * Fetches the department's room relations from the server. A failed call or an empty list
     * posts the department-circle toast. Otherwise the relations are stored through relationHelper
     * under enterCode, and the first relation's roomid is opened via MSG_OPEN_ROOM, so the next
     * right-button click can find the room locally.
     */
    public void joinRoom(final String enterCode, final String circle_type, final String deptId) {
        try {
            new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {
                @Override
                public void finish(ApiResult networkResult) {
                    String code = networkResult.getStatus();
                    ArrayList<DepRoomRelationData> relations = (ArrayList<DepRoomRelationData>) networkResult.getData();
                    if (!networkResult.isSuccess() || relations == null || relations.size() <= 0) {
                        handler.obtainMessage(MSG_TOAST_DEP_CIRCLE).sendToTarget();
                        return;
                    }
                    relationHelper.add(relations, enterCode, false);
                    String roomId = relations.size() > 0 ? relations.get(0).roomid : "";
                    handler.obtainMessage(MSG_OPEN_ROOM, roomId).sendToTarget();

                }
            }).fetchFour(enterCode, AccountData.getInstance().getBindphonenumber(), circle_type, deptId);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


}
