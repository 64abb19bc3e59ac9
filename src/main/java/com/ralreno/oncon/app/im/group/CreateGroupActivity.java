/*
 * Builds a new IM group from members chosen on an earlier screen. The user names the group, picks
 * a group type and, for type kinds "2" and "3", a company, and then taps finish. GroupController
 * first checks the members, then creates the group and invites the members. After that the screen
 * opens the group chat, or in launch mode 30021 only broadcasts the new group's name and id. The
 * type either arrives fixed in the intent, or is loaded asynchronously and defaults to the first
 * type whose roomType is "3". The fields roomType, selectedCompany and members are shared by the
 * click handlers, the controller callbacks and the results from other screens.
 */
package com.ralreno.oncon.app.im.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.ralreno.onloc.common.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.CancelClickListener;
import unnamed.CompanyPopup;
import unnamed.ConfirmClickListener;
import unnamed.GroupController;
import unnamed.GroupMemberItem;
import unnamed.GroupType;
import unnamed.SelectDialog;
import unnamed.SelectionManager;
import unnamed.StringUtils2;

public class CreateGroupActivity extends BaseActivity {

    /**
     * Keys are the same strings the delete screen returns in "delMembers". The map is filled from
     * SelectionManager in initView and refilled in onNewIntent.
     */
    public HashMap<String, Object> members = new HashMap<String, Object>();
    public EditText nameText;
    public TextView numText;
    public RecyclerView memberList;
    public ImageView kindImage;
    public ImageView kindChangeImage;
    public TextView kindNameText;
    public TextView finishButton;
    public TextView enterNameText;

    public ImageView typeDescImage;
    public TextView typeTitleText;
    public TextView typeContentText;

    public RelativeLayout kindLayout;
    public RelativeLayout enterLayout;
    public RelativeLayout typeLayout;

    public CreateGroupMembersAdapter membersAdapter;
    /**
     * Request codes that onActivityResult uses to tell the type-picker result from the
     * member-delete result.
     */
    public static int REQUEST_ROOM_TYPE = 10000;
    public static int REQUEST_DEL_MEMBERS = 10001;

    public GroupType roomType;
    /**
     * Filled by the queryGroupTypes callback and passed to GroupTypeListActivity. It stays empty
     * when the type comes fixed in the intent.
     */
    public ArrayList<GroupMemberItem> groupCategories = new ArrayList<>();
    public RelativeLayout memberLayout;
    /**
     * One instance is reused, and its fields are overwritten on every finish tap.
     */
    public SIXmppGroupInfo groupInfo = new SIXmppGroupInfo();
    /**
     * Taken from the "launch" extra. The value 30021 replaces opening the chat with a broadcast
     * after creation.
     */
    public int launchMode = 0;

    public ChooseCompanyAdapter companyAdapter;
    public List<CompanyData> companies;
    public CompanyPopup companyPopup;
    /**
     * Chosen in onCreate and changed from the company popup. Its enterCode is used only when the
     * type kind is "2" or "3".
     */
    public CompanyData selectedCompany;
    public SelectDialog selectDialog;

    public GroupController groupCreator;

    /**
     * If the "launch" extra is absent, launchMode keeps its default of 0.
     */
    public void readLaunchExtra() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("launch")) {
                launchMode = extras.getInt("launch");
            }
        }
    }

    private void initView() {
        nameText = (EditText) findViewById(R.id.name);
        numText = (TextView) findViewById(R.id.num);
        memberList = (RecyclerView) findViewById(R.id.member_list);
        memberLayout = (RelativeLayout) findViewById(R.id.member_layout);
        // The grid has two more columns than the adapter's maxVisibleCount.
        memberList.setLayoutManager(new GridLayoutManager(this, CreateGroupMembersAdapter.maxVisibleCount + 2));
        // The adapter is given this activity's own map, so removals made here show up after
        // loadMembers.
        members.putAll(SelectionManager.getInstance().getSelectedMembers());
        numText.setText(getString(R.string.mem_number, Integer.toString(members.size())));
        membersAdapter = new CreateGroupMembersAdapter(this, members);
        memberList.setAdapter(membersAdapter);

        kindLayout = (RelativeLayout) findViewById(R.id.kind_layout);
        kindNameText = (TextView) findViewById(R.id.kind_name);
        kindImage = (ImageView) findViewById(R.id.kind_image);
        kindChangeImage = (ImageView) findViewById(R.id.kind_change);

        finishButton = (TextView) findViewById(R.id.finish);

        enterLayout = (RelativeLayout) findViewById(R.id.enter_layout);
        enterNameText = (TextView) findViewById(R.id.enter_name);

        typeLayout = (RelativeLayout) findViewById(R.id.type_layout);
        typeDescImage = (ImageView) findViewById(R.id.type_desc_image);
        typeTitleText = (TextView) findViewById(R.id.type_title);
        typeContentText = (TextView) findViewById(R.id.type_content);
    }

    @Override
    public void finish() {
        super.finish();
        // close the group type picker as well
        MyApplication.getApplicationInstance().activityManager.finishActivity(SelectGroupTypeActivity.class);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.common_title_TV_left) {
            finish();

        } else if (i == R.id.name) {
            showKeyboard(CreateGroupActivity.this, nameText);

        } else if (i == R.id.kind_change) {
            hideKeyboard(CreateGroupActivity.this, nameText);
            Intent intent = new Intent(this, GroupTypeListActivity.class);
            intent.putExtra("groupCategory", groupCategories);
            intent.putExtra("launch", launchMode);
            startActivityForResult(intent, REQUEST_ROOM_TYPE);

        } else if (i == R.id.enter_layout) {
            companyPopup.showAtLocation((View) findViewById(R.id.topLayout), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);

        } else if (i == R.id.type_layout) {
            //群类型详情
            Intent intent = new Intent(this, GroupTypeDetailActivity.class);
            intent.putExtra("roomType", roomType);
            intent.putExtra(GroupController.groupTypeDetailKey, false);
            startActivity(intent);

        } else if (i == R.id.finish) {
            hideKeyboard(CreateGroupActivity.this, nameText);
            groupInfo.name = nameText.getText().toString();
            groupInfo.size = 1000;
            groupInfo.category = "";
            groupInfo.sys_target = "";
            // roomType is never null here, since onCreate sets a blank GroupType. Until a type is
            // applied, though, its fields are those of that blank object.
            groupInfo.roomtype = roomType.roomType;
            groupInfo.place = "";
            groupInfo.creator = AccountData.getInstance().getBindphonenumber();
            // A company code is sent only for kinds "2" and "3". For example, kind "3" with a
            // selected company sends that company's enterCode, while kind "1" or no selected
            // company sends "".
            groupInfo.enterCode =
                    ("2".equalsIgnoreCase(roomType.roomTypeKind)
                      || "3".equalsIgnoreCase(roomType.roomTypeKind))
                            ? (
                            selectedCompany == null
                                    ? ""
                                    : selectedCompany.enterCode) : "";
            // If the check allows upload, the group is created straight away. Otherwise the
            // returned message is shown in a dialog whose buttons are handled by the two listener
            // classes.
            groupCreator.checkGroupMembers(groupInfo, members, roomType, new GroupController.CheckGroupMembersListener() {
                @Override
                public void OnCheckGroupMembersResult(boolean uploadToServer, String message) {
                    if(uploadToServer){
                        createGroup();
                    } else {
                        // 提示人员不合法
                        new AlertDialog.Builder(CreateGroupActivity.this)
                                .setMessage(message)
                                .setPositiveButton(R.string.continuing, new ConfirmClickListener(CreateGroupActivity.this)
                                )
                                .setNegativeButton(R.string.cancel,
                                        new CancelClickListener(
                                                CreateGroupActivity.this
                                        )
                                )
                                .show();
                    }
                }
            });
        }
    }

    /**
     * Does nothing when uploadResult is false, so the screen stays open. On success it optionally
     * broadcasts the group, then invites the members if there are any, then opens the chat unless
     * launchMode is 30021, and finally closes this screen.
     */
    public void createGroup() {
        //新建群
        groupCreator.createGroup(groupInfo, roomType, new GroupController.GroupCreatedListener() {
            @Override
            public void onGroupCreated(SIXmppGroupInfo group, boolean uploadResult) {
                if (uploadResult) {
                    // In mode 30021 the new group's name and id go out in a broadcast instead of a
                    // chat being opened.
                    if (30021 == launchMode) {
                        String groupName = group.name;
                        String groupid = group.groupid;
                        Intent intent = new Intent("android.intent.action.MY_SELECT_BROADCAST");
                        intent.putExtra("group_name", groupName);
                        intent.putExtra("group_id", groupid);
                        sendBroadcast(intent);
                    }
                    if (members.size() > 0) {
                        //邀请好友
                        groupCreator.inviteMembers(group, members, new GroupController.MembersInvitedListener() {
                            @Override
                            public void onMembersInvited(boolean inviteResult) {
                                // This runs whatever inviteResult is. A failed invite still opens
                                // the chat and closes the screen.
                                if (30021 != launchMode) {
                                    Intent intent = new Intent(CreateGroupActivity.this, IMGroupMessageListActivity.class);
                                    intent.putExtra("data", group.groupid);
                                    startActivity(intent);
                                }
                                finish();
                            }
                        });
                    } else {
                        if (30021 != launchMode) {
                            Intent intent = new Intent(CreateGroupActivity.this, IMGroupMessageListActivity.class);
                            intent.putExtra("data", group.groupid);
                            startActivity(intent);
                        }
                        finish();
                    }
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_im_create_group);

        initView();
        groupCreator = new GroupController(this);
        roomType = new GroupType();
        readLaunchExtra();
        // The stored companies for the current user. The result may be null or empty, and then
        // selectedCompany stays null.
        companies = new CompanyListHelper(AccountData.getInstance().getUsername()).findAll();

        if (companies != null && companies.size() > 0) {
            for (CompanyData company : companies) {
                // Prefers the company whose enterCode equals the current enter code from settings,
                // and otherwise falls back to the first company in the list.
                if (TextUtils.equals(company.enterCode, MyApplication.getApplicationInstance().settingsStore.getCurrentEnterCode())) {
                    selectedCompany = company;
                    break;
                }
            }
            if (selectedCompany == null) selectedCompany = companies.get(0);
        }


        companyAdapter = new ChooseCompanyAdapter(this, companies);

        // The lambda parameter hides the field, which is why the assignment below goes through
        // this.selectedCompany.
        companyAdapter.selectionListener = selectedCompany -> {
            if (companyPopup.isShowing()) {
                companyPopup.dismiss();
            }
            this.selectedCompany = selectedCompany;
            enterNameText.setText(selectedCompany == null ? "" : StringUtils2.repNull(selectedCompany.enterName));
        };
        companyPopup = new CompanyPopup(this);
        companyPopup.setTitle(R.string.group_create_please_select_company);
        companyPopup.setAdapter(companyAdapter);


        // A type passed in by the caller is applied at once and hides the change icon, so the type
        // cannot be changed.
        if (getIntent().hasExtra(GroupController.createGroupTypeKey)) {
            roomType = (GroupType) getIntent().getSerializableExtra(GroupController.createGroupTypeKey);
            applyRoomType(roomType);
            kindChangeImage.setVisibility(View.GONE);
        } else {
            groupCreator.queryGroupTypes("1",
                    new GroupController.GroupTypesListener() {
                        @Override
                        public void onTypesLoaded(ArrayList<GroupMemberItem> groupTypes, boolean normal) {
                            if (groupTypes != null) {
                                groupCategories.addAll(groupTypes);
                                // This runs on each load that returns types. Loaded types are
                                // appended, and the default is then picked again from the whole
                                // list.
                                selectDefaultRoomType();
                            }
                        }
                    });
            kindChangeImage.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The breakOut flag lets the inner match also stop the outer loop, so only the first roomType
     * "3" found across all categories is applied. If there is no match, roomType is left as it
     * was.
     */
    private void selectDefaultRoomType() {
        if (groupCategories.size() > 0) {
            for (GroupMemberItem groupMemberItem : groupCategories) {
                boolean breakOut = false;

                for (GroupType roomtype : groupMemberItem.items) {
                    if ("3".equalsIgnoreCase(roomtype.roomType)) {
                        applyRoomType(roomtype);
                        breakOut = true;
                        break;
                    }
                }
                if (breakOut) break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both requests.
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_ROOM_TYPE) {
                GroupType roomtype = (GroupType) data.getSerializableExtra("roomType");
                applyRoomType(roomtype);

            } else if (requestCode == REQUEST_DEL_MEMBERS) {
                // The delete screen returns the list of keys to remove from members.
                List<String> phones = (List<String>) data.getSerializableExtra("delMembers");
                for (String phone : phones) {
                    members.remove(phone);
                }
                // The adapter's data is reloaded from members before notifying, and the count text
                // is updated to match.
                membersAdapter.loadMembers();
                membersAdapter.notifyDataSetChanged();
                numText.setText(getString(R.string.mem_number, Integer.toString(members.size())));
            }
        }
    }

    private void applyRoomType(GroupType roomtype) {
        this.roomType = roomtype;
        kindNameText.setText(roomtype.roomTypeName);
        Glide.with(MyApplication.getApplicationInstance()).load(roomtype
                .roomTypeImage).into(kindImage);
        // The company row is shown only for type kinds "2" and "3", the same kinds that get an
        // enterCode on finish.
        if ("2".equalsIgnoreCase(this.roomType.roomTypeKind)
                || "3".equalsIgnoreCase
                (this.roomType.roomTypeKind)) {
            enterLayout.setVisibility(View.VISIBLE);
            enterNameText.setText(selectedCompany == null ?
                    "" : StringUtils2.repNull(selectedCompany.enterName));
        } else {
            enterLayout.setVisibility(View.GONE);
        }
        // If the type has no description image, the image from the previous type stays in place.
        if (!TextUtils.isEmpty(roomtype.roomTypeDescImage)) {
            Glide.with(MyApplication.getApplicationInstance()).load(roomtype
                    .roomTypeDescImage).into(typeDescImage);
        }
        typeTitleText.setText(StringUtil.repNull(roomtype.roomTypeName));

        // Falls back to roomTypeRemark when roomTypeDesc is empty.
        typeContentText.setText(TextUtils.isEmpty(roomtype.roomTypeDesc)
                ? StringUtil.repNull(roomtype.roomTypeRemark) :
                roomtype.roomTypeDesc);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls see the new intent. The member map is replaced rather than merged,
        // so the screen matches SelectionManager's current selection.
        setIntent(intent);
        members.clear();
        members.putAll(SelectionManager.getInstance().getSelectedMembers());
        membersAdapter.loadMembers();
        membersAdapter.notifyDataSetChanged();
        numText.setText(getString(R.string.mem_number, Integer.toString(members.size())));
    }

    private void doNothing() {
    }

}
