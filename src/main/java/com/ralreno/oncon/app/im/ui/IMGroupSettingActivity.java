/*
 * Shows and edits the settings of one group chat, whose id comes from the "onconid" extra.
 * onCreate builds the views, registers a group-manager listener and fills the toggles, the member
 * grid and the owner buttons from the group cached in ImDataManager. Group events, group-right
 * changes and roster registration results are posted to uiHandler, which re-reads the cached group
 * and redraws on the thread that created the activity. Message sync uses a second handler,
 * messageHandler: worker threads ask the server for a zip URL, download the zip and import it
 * through ContactSyncer, then post the outcome back so the progress dialog is hidden. onDestroy
 * removes the listener and releases the helper objects.
 */
package com.ralreno.oncon.app.im.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.app.im.group.GroupTypeInfoActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PauseOnScrollListener;
import com.ralreno.oncon.widget.HeaderGridView;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.ToggleButton;
import com.ralreno.oncon.widget.ToggleButton.OnCheckedChangeListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AnnounceManager;
import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.ActionPopup;
import unnamed.BooleanCallback;
import unnamed.ChatMessageUtils;
import unnamed.ChatMessageUtils2;
import unnamed.ContactSyncer;
import unnamed.DownloadTask;
import unnamed.GroupController;
import unnamed.GroupInfo;
import unnamed.GroupMemberGridAdapter;
import unnamed.GroupService;
import unnamed.GroupType;
import unnamed.ImDataManager;
import unnamed.ImManager;
import unnamed.LiveManager;
import unnamed.NetworkRequestManager;
import unnamed.NetworkUtils2;
import unnamed.ResultCallback;
import unnamed.RosterRegistry;
import unnamed.SettingOperator;
import unnamed.SmsSender;
import unnamed.StoragePaths;
import unnamed.SyncMsgListener;
import unnamed.TeamsHubApiClient;

/**
 * Listens for clicks on the member grid, and for RosterRegistry results that report which group
 * members are unregistered; those members make up the SMS invite list.
 */
public class IMGroupSettingActivity extends BaseActivity implements
        OnItemClickListener, RosterRegistry.RegistrationListener {
    public TitleView titleLayout;
    public TextView inviteTextView;
    public TextView changeNameTextView;
    public HeaderGridView list;
    public GroupMemberGridAdapter adapter;
    public GroupInfo group;
    public LinearLayout inviteLayout;
    /**
     * Phone numbers of members that RosterRegistry reports as UNREGISTERED. onRegistrationsLoaded
     * rebuilds it, the invite dialog joins it with ";" for the SMS, and UiHandler joins it with
     * "," for display.
     */
    public ArrayList<String> inviteList = new ArrayList<String>();
    public RosterRegistry rosterOperator;
    public TextView memberCountNum;
    /**
     * Time in milliseconds of the last "no right to rename" toast, so a non-owner sees that toast
     * at most once every ten seconds.
     */
    public long lastNameToast = 0;
    public int state = 0;
    public TextView saveResult;
    public ImageView fullInteractIm;
    public ToggleButton newMsgNotiIm;
    public ToggleButton msgNoDisturbIm;
    public ToggleButton setTopChatIm;
    public ToggleButton inRight;
    public RelativeLayout full_interactRLayout;
    public String onconId;
    public View exitBtn;
    public View destroyBtn;
    public LinearLayout more_member_layout;

    /**
     * Full-interact state as sent to the server: "1" means on, and any other value, null included,
     * counts as off. It changes only in the request callback, after the server reports success.
     */
    public String fullInteractState;
    public TextView zip_code;
    /**
     * Room type found in ImDataManager.accountMap under group.roomtype in onCreate; it is passed
     * as an extra when the group-type row is tapped.
     */
    public GroupType roomType;
    public ToggleButton liveAllow;
    /**
     * Kept in a field so refreshPushState can detach it while it sets the toggle from cached data
     * and reattach it afterwards, which stops a programmatic change from reaching setGroupSetting.
     */
    public OnCheckedChangeListener onCheckedChangeListener;
    public OnCheckedChangeListener onCheckedChangeListener1;

    /**
     * Fills the screen from the cached group. If the cache has no entry for onconId it returns
     * before any view is touched. The adapter is created only on the first call; a later call only
     * hands it the new GroupInfo. Either way setMembers then loads the current member and owner
     * lists.
     */
    private void initGroupInfo() {
        group = ImDataManager.getInstance().getGroupInfo(onconId);
        if (group == null) {
            return;
        }
        showGroupInfo();
        refreshOwnerLayouts();
        refreshMemberCount();
        // The "more members" row is only ever made visible here. With 25 members, 25 > 18, so it
        // appears; with 18 it stays in its layout default.
        if (group.getCount() > MAX_VISIBLE_MEMBERS) {
            more_member_layout.setVisibility(View.VISIBLE);
        }
        if (adapter == null) {
            // The adapter starts with empty lists, and the real members arrive through setMembers
            // below. Its max count matches MAX_VISIBLE_MEMBERS, the same limit that controls the
            // "more members" row.
            adapter = new GroupMemberGridAdapter(this, new ArrayList<String>(), new ArrayList<String>());
            adapter.columnCount = 5;
            adapter.setGroupInfo(group);
            adapter.setMaxCount(MAX_VISIBLE_MEMBERS);
            adapter.setEditable(true);
            adapter.setGridView(list);
            list.setAdapter(adapter);
        } else {
            adapter.setGroupInfo(group);
        }
        adapter.setMembers(group.members, group.owners);
        if (changeNameTextView != null) {
            changeNameTextView.setText(group.getDisplayName());
        }
        if (zip_code != null) {
            zip_code.setText(group.bizcode);
        }
        // Only the string "1" counts as saved. Any other value, null included, shows the unsaved
        // label.
        saveResult.setText("1".equals(group.save) ? R.string.saved : R.string.unsave);
        newMsgNotiIm.setChecked("1".equals(group.push));
        // The no-disturb toggle can be used only while push notification is on ("1").
        // setPushNotify keeps this rule whenever the push toggle changes.
        if ("1".equals(group.push)) {
            msgNoDisturbIm.setEnabled(true);
        } else {
            msgNoDisturbIm.setEnabled(false);
        }
        // Runs after the push state is applied, because the no-disturb check depends on both push
        // and the stored no-disturb flag.
        refreshPushState();
        setTopChatIm.setChecked("1".equals(group.top));
        if (ImDataManager.getInstance().isGroupNodisturb(onconId)) {
            ChatMessageUtils.showNoDisturb(titleLayout);
        }
    }

    /**
     * With GROUP_IN_RIGHT_ENABLED it refreshes the group's right and then fetches it through
     * refreshGroup. Otherwise it asks ImManager to load the group again.
     */
    private void showGroupInfo() {
    	if(AppConfig.GROUP_IN_RIGHT_ENABLED){
    		mGroupController.refreshGroupRight(group);
    		refreshGroup();
    	}else{
    		requestGroupInfo();
    	}
    }
    
    private void requestGroupInfo() {
        ImManager.getInstance().loadGroup(onconId);
    }

    /**
     * Saves the current groupType so later right changes can be compared with it. It shows the
     * admin toggle, builds the listener that both showInRight and the fetch use, and then starts
     * the fetch.
     */
    private void refreshGroup() {
        
        groupType = group.groupType;
        showInRight();

        mGroupRightListener = new GroupController.GroupRightListener() {
            
            @Override
            public void onRightLoaded(String groupId, int groupType) {
                
            }

            @Override
            public void onRightChanged(String gid, int type) {
                // Right events for other groups are ignored, because the controller may report on
                // more than one group.
                if (!onconId.equals(gid)) {
                    return;
                }
                // A type that differs from the one saved in refreshGroup posts both refreshes: the
                // group views and the admin toggle. The group is reloaded in either case.
                if (type != groupType) {
                    uiHandler.sendEmptyMessage(MSG_REFRESH_GROUP);
                    uiHandler.sendEmptyMessage(MSG_REFRESH_IN_RIGHT);
                }
                
                requestGroupInfo();
            }
        };
        
        mGroupController.fetchGroupRight(group, mGroupRightListener);
    }

    /**
     * Only an admin, found by the bound phone number, sees the row. The toggle is checked when
     * groupType is 2. Turning it on sends 2 and turning it off sends 1, using mGroupRightListener
     * so the outcome returns through onRightChanged.
     */
    private void showInRight() {
        if (group.isAdmin(AccountData.getInstance()
                .getBindphonenumber())) {
            findViewById(R.id.inright_layout).setVisibility(View.VISIBLE);

            inRight.setChecked(group.groupType == 2);
            inRight.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(ToggleButton buttonView, boolean isChecked) {
                    mGroupController.setGroupInRight(group, isChecked ? 2 : 1, mGroupRightListener);
                }
            });
        }
    }

    /**
     * Works out the no-disturb toggle from cached data with its listener detached: it is checked
     * only when push is "1" and ImDataManager reports no-disturb for this group thread. With push
     * "0" the toggle ends up unchecked whatever the stored flag says. setGroupSetting calls it to
     * undo a failed change.
     */
    private void refreshPushState() {
        if (msgNoDisturbIm != null) {
            msgNoDisturbIm.setOnCheckedChangeListener(null);
            boolean checked = "1".equals(group.push)
                    && ImDataManager.getInstance().isNodisturb(onconId,
                            SIXmppThreadInfo.Type.GROUP);
            msgNoDisturbIm.setChecked(checked);

            if (onCheckedChangeListener != null) {
                msgNoDisturbIm.setOnCheckedChangeListener(onCheckedChangeListener);
            }
        }

    }

    /**
     * Renames the group on the server. Parameter 0 is the new name and parameter 1 is the old
     * name; onActivityResult passes them in that order. An exception is logged and a new ApiResult
     * is returned in its place.
     */
    public class ChangeGroupNameTask extends
            AsyncTask<String, Integer, ApiResult> {
        public String oldName;
        public String newName;

        @Override
        public ApiResult doInBackground(String... params) {
            try {
                newName = params[0];
                oldName = params[1];
                GroupService groupService = new GroupService(IMGroupSettingActivity.this);
                return groupService.renameGroup(onconId, newName);
            } catch (Exception e) {
                Log.e(e);
            }
            return new ApiResult();
        }

        @Override
        public void onPostExecute(ApiResult data) {
            hideProgressDialog();
            // onActivityResult has already shown the new name and stored it in group.name. On
            // failure both go back to the old name. The toast uses the server's message, or the
            // generic failure text when that message is empty.
            if (data.isSuccess()) {
                toastToMessage(R.string.im_upd_grouname_success);
            } else {
                changeNameTextView.setText(oldName);
                group.name = oldName;
                toastToMessage(TextUtils.isEmpty(data.getMessage()) ? getString(R.string.im_upd_grouname_fail)
                        : data.getMessage());
            }
        }
    }

    /**
     * 
     * @mainpage 退群
     * 
     * @explain
     * 
     */
    public class LeaveGroupTask extends AsyncTask<String, Integer, ApiResult> {
        /**
         * Keeps the GroupInfo passed in at creation, so the task works on that object even if a
         * later refresh replaces the activity's group field.
         */
        public GroupInfo group;

        public LeaveGroupTask(GroupInfo group) {
            this.group = group;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            // Stays null if leave() throws. onPostExecute then shows the generic failure toast.
            ApiResult result = null;

            try {
                result = group.leave();
            } catch (Exception e) {
                Log.e(e);
            }

            return result;
        }

        @Override
        public void onPostExecute(ApiResult data) {
            hideProgressDialog();
            // Hides the wait dialog that onClick showed before it started this task, whatever the
            // result.
            if (data != null && data.isSuccess()) {
                toastToMessage(R.string.im_exit_success);
            } else {
                if (data == null || TextUtils.isEmpty(data.getMessage())) {
                    toastToMessage(R.string.im_exit_fail);
                } else {
                    toastToMessage(data.getMessage());
                }
            }
        }
    }

    /**
     * 
     * @mainpage 解散群
     * @explain
     * 
     */
    public class DestroyGroupTask extends AsyncTask<String, Integer, ApiResult> {
        /**
         * Keeps the GroupInfo passed in at creation, as LeaveGroupTask does.
         */
        public GroupInfo group;

        public DestroyGroupTask(GroupInfo group) {
            this.group = group;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult result = null;

            try {
                // The destroy request is sent only when the bound phone number is in the owners
                // list. Otherwise the result stays null, and onPostExecute shows the failure
                // toast.
                if (group.owners
                        .contains(AccountData.getInstance().getBindphonenumber())) {
                    result = group.one_key_destroy(group.groupid,
                            AccountData.getInstance().getBindphonenumber());
                }
            } catch (Exception e) {
                Log.e(e);
            }

            return result;
        }

        @Override
        public void onPostExecute(ApiResult data) {
            hideProgressDialog();
            if (data != null && data.isSuccess()) {
                toastToMessage(R.string.im_exit_success);
            } else {
                if (data == null || TextUtils.isEmpty(data.getMessage())) {
                    toastToMessage(R.string.im_exit_fail);
                } else {
                    toastToMessage(data.getMessage());
                }
            }
        }
    }

    /**
     * Request code 0 is the rename screen that onClick starts for owners. A null "result" extra
     * only clears the text, with no server call. A name is applied to the view and to group.name
     * at once, and then sent by ChangeGroupNameTask.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 修改群名
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // Read before group.name is overwritten, so that a failed rename can restore it.
            String oldName = group.getDisplayName();
            Bundle bundle = data.getExtras();
            String nickName = bundle.getString("result");
            if (nickName == null) {
                changeNameTextView.setText("");
            } else {
                changeNameTextView.setText(nickName);
                group.name = nickName;
                showProgressDialog(R.string.wait, true);
                new ChangeGroupNameTask().execute(new String[] { nickName, oldName });
            }
        } else if (requestCode == GroupController.requestCodeSelect) {
            int createCode = GroupController.requestCodeCreate;
        }
    }

    /**
     * Sets the grid click handler and registers the group-manager listener. Each callback ignores
     * events for other groups and posts to uiHandler, so view work runs in UiHandler and not on
     * the caller's thread. onDestroy removes this listener.
     */
    private void setListeners() {
        list.setOnItemClickListener(this);

        groupManagerListener = new SIXmppGroupManagerListener() {

            @Override
            public void updRoleType(String groupid, String bindphonenumber,
                    SIXmppGroupInfo.RoleType roleType) {
                if (onconId.equals(groupid))
                    uiHandler.sendEmptyMessage(MSG_REFRESH_GROUP);
            }

            @Override
            public void updGroupName(String groupid, String groupname) {
                if (onconId.equals(groupid)) {
                    Message msg = new Message();
                    msg.what = MSG_UPDATE_GROUP_NAME;
                    msg.obj = groupname;
                    uiHandler.sendMessage(msg);
                }
            }

            @Override
            public void removeMember(String groupid, String phonenumber) {
                // Changes to membership post two refreshes: MSG_REFRESH_GROUP redraws from the
                // cache, and MSG_REFRESH_MEMBERS checks registrations again to rebuild the invite
                // list.
                if (onconId.equals(groupid)) {
                    uiHandler.sendEmptyMessage(MSG_REFRESH_GROUP);
                    uiHandler.sendEmptyMessage(MSG_REFRESH_MEMBERS);
                }
            }

            @Override
            public void queryMember(String groupid) {
                if (onconId.equals(groupid)) {
                    uiHandler.sendEmptyMessage(MSG_REFRESH_GROUP);
                    uiHandler.sendEmptyMessage(MSG_REFRESH_MEMBERS);
                }
            }

            @Override
            public void leaveGroup(String groupid, String phonenumber) {
                // A leave event for this group closes the screen whatever the phone number is.
                if (onconId.equals(groupid))
                    finish();
            }

            @Override
            public void joinNewGroup(SIXmppGroupInfo groupInfo) {
                if (onconId.equals(groupInfo.groupid))
                    uiHandler.sendEmptyMessage(MSG_REFRESH_GROUP);
            }

            @Override
            public void joinMember(String groupId, ArrayList<String> mlist) {
                // Besides the two refreshes, a join asks ImManager to load the group again so the
                // cached data picks up the new members.
                if (onconId.equals(groupId)) {
                    uiHandler.sendEmptyMessage(MSG_REFRESH_GROUP);
                    uiHandler.sendEmptyMessage(MSG_REFRESH_MEMBERS);
                    ImManager.getInstance().loadGroup(onconId);
                }
            }

            @Override
            public void queryAllGroups() {
            }
        };

        ImManager.getInstance().getGroupManager()
                .addGroupManagerListener(groupManagerListener);
    }

    public SIXmppGroupManagerListener groupManagerListener;
    public String inviteContent;

    /**
     * messageHandler codes for message sync. They use the 10000–10005 range, apart from
     * UiHandler's small codes.
     */
    public static final int MSG_SYNC_SUCCESS = 10001;
    public static final int MSG_SYNC_NO_NETWORK = 10002;
    public static final int MSG_SYNC_ERROR_TEXT = 10003;
    public static final int MSG_SYNC_FAILED = 10004;
	public static final int MSG_DOWNLOAD_ALL = 10005;
	public static final int STATE_NONE = 0;
	public static final int STATE_ACTIVE = 1;
    public static final int MSG_DOWNLOAD_CURRENT = 10000;
    
    /**
     * Runs on the thread that created the activity. The two download cases start their own thread
     * for the network and file work, and the remaining cases report the result and hide the
     * progress dialog that the sync popup showed.
     */
    public Handler messageHandler = new Handler() {

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {

                case MSG_DOWNLOAD_CURRENT:
                    final String groupUrl = (String) msg.obj;
                    // A fixed file under StoragePaths.basePath, so each current-group sync writes
                    // to the same group.zip.
                    final String zipPath = StoragePaths.basePath + "group.zip";
                    final File zipFile = new File(zipPath);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DownloadTask downloadTask = new DownloadTask();
                            downloadTask.savePath = zipFile.getAbsolutePath();
                            downloadTask.url = groupUrl;
                            boolean downloadSuc = downloadTask.download();

                            Log.d(AppConfig.LOG_TAG, "download zip is "
                                    + downloadSuc);

                            if (downloadSuc) {
                                // A new ContactSyncer is made for each download. stMsgCallBack
                                // posts the import result back to this handler as MSG_SYNC_SUCCESS
                                // or MSG_SYNC_FAILED.
                                syncManager = new ContactSyncer(
                                        IMGroupSettingActivity.this,
                                        new stMsgCallBack());
                                syncManager.importFile(zipFile,
                                        ContactSyncer.ImportType.GROUP);
                            } else {
                                // 下载失败
                                messageHandler
                                        .sendEmptyMessage(MSG_SYNC_FAILED);
                            }
                        }
                    }).start();
                    break;
                case MSG_DOWNLOAD_ALL:
                    final String allUrl = (String) msg.obj;
                    // All-groups sync uses its own fixed all.zip, so it does not write over a
                    // current-group download.
                    final String allZipPath = StoragePaths.basePath + "all.zip";
                    final File allZipFile = new File(allZipPath);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DownloadTask downloadTask = new DownloadTask();
                            downloadTask.savePath = allZipFile.getAbsolutePath();
                            downloadTask.url = allUrl;
                            boolean downloadSuc = downloadTask.download();

                            Log.d(AppConfig.LOG_TAG, "download zip is "
                                    + downloadSuc);

                            if (downloadSuc) {
                                syncManager = new ContactSyncer(
                                        IMGroupSettingActivity.this,
                                        new stMsgCallBack());
                                syncManager.importFile(allZipFile, ContactSyncer.ImportType.ALL);
                            } else {
                                // 下载失败
                                messageHandler
                                        .sendEmptyMessage(MSG_SYNC_FAILED);
                            }
                        }
                    }).start();

                    break;
                case MSG_SYNC_SUCCESS:
                    // The imported messages, keyed by string, go into ImDataManager before the
                    // listeners are told, so each listener reads the stored messages when it
                    // refreshes.
                    HashMap<String, SIXmppMessage> msgs = (HashMap<String, SIXmppMessage>) msg.obj;
                    ImDataManager.getInstance().addMessages(msgs);
                    
                    @SuppressWarnings("rawtypes")
                    List<SyncMsgListener> listeners = MyApplication.getInstance().getListeners("LISTENER_UPDATE_LISTVIEW_AFTER_SYNC_MSG");
                    if(listeners != null && listeners.size() > 0){
                    	// The listeners are copied first so that one which registers or
                    	// unregisters during onSyncFinished does not change the list being walked.
                    	// Each call is wrapped on its own, so one failing listener does not stop
                    	// the others or skip hiding the dialog.
                    	List<SyncMsgListener> currentListeners = new ArrayList<SyncMsgListener>();
                    	currentListeners.addAll(listeners);
                    	for(int i= 0;i<currentListeners.size();i++){
                    		try{
                    			currentListeners.get(i).onSyncFinished();
                    		}catch(Exception e){
                    			
                    		}
                    	}
                    }
                    hideProgressDialog();
                    toastToMessage(R.string.sync_msg_succuss);
                    break;
                case MSG_SYNC_NO_NETWORK:
                    hideProgressDialog();
                    toastToMessage(R.string.sync_msg_no_network);
                    break;
                case MSG_SYNC_ERROR_TEXT:
                    hideProgressDialog();
                    String text = (String) msg.obj;
                    // An empty server message falls back to the generic sync-failure text.
                    if (!TextUtils.isEmpty(text)) {
                        toastToMessage(text);
                    } else {
                        toastToMessage(R.string.sync_msg_fails);
                    }
                    break;
                case MSG_SYNC_FAILED:
                    hideProgressDialog();
                    toastToMessage(R.string.sync_msg_fails);
                    break;
                }
            } catch (Exception e) {
                // Catches any exception from a case, for example a message whose obj is not the
                // type the case expects.
                e.printStackTrace();
            }
        }
    };
    /**
     * The importer from the most recent download; each download replaces it.
     */
    public ContactSyncer syncManager;
    public TeamsHubApiClient mMessageHelper;
    public ActionPopup popupMenu;
    public SettingOperator mSettingOperator;
    public GroupController mGroupController;
    /**
     * Group type saved in refreshGroup. onRightChanged compares it with a reported type to decide
     * whether the views need a refresh.
     */
    public int groupType;
    public GroupController.GroupRightListener mGroupRightListener;
    public AnnounceManager mAnnounceManager;

    /**
     * Without a network it posts MSG_SYNC_NO_NETWORK at once, which hides the progress dialog.
     * Otherwise a worker thread asks the server for an all-messages download URL. A non-empty URL
     * moves on to MSG_DOWNLOAD_ALL. A null result or an empty URL posts MSG_SYNC_FAILED, so every
     * path ends in a message that hides the dialog.
     */
    public void syncAllGroupMessages() {
        if (NetworkUtils2.isNetworkAvailable(this)) {
            new Thread(new Runnable() {
                public void run() {
                    ApiResult data = mMessageHelper.downloadMessages("", "");
                    if (data != null) {
                        if (data.isSuccess()) {
                            final String url = (String) data.getData();
                            if (!TextUtils.isEmpty(url)) {
                                Message uiMsg = Message.obtain();
                                uiMsg.what = MSG_DOWNLOAD_ALL;
                                uiMsg.obj = url;
                                messageHandler.sendMessage(uiMsg);

                            } else {
                                messageHandler
                                        .sendEmptyMessage(MSG_SYNC_FAILED);
                            }
                        } else {
                            // Error code "1" posts the server's message to the handler. Any other
                            // failure code, null included, posts the generic failure so the
                            // progress dialog shown before the sync is hidden.
                            String code = data.getCode();
                            if ("1".equals(code)) {
                                String text = data.getMessage();
                                Message uiMsg = new Message();
                                uiMsg.what = MSG_SYNC_ERROR_TEXT;
                                uiMsg.obj = text;
                                messageHandler.sendMessage(uiMsg);
                            } else {
                                messageHandler.sendEmptyMessage(MSG_SYNC_FAILED);
                            }

                        }

                    } else {
                        messageHandler.sendEmptyMessage(MSG_SYNC_FAILED);
                    }

                }
            }).start();
        } else {
            messageHandler.sendEmptyMessage(MSG_SYNC_NO_NETWORK);
        }
    }

    /**
     * Same flow as syncAllGroupMessages, but the server is asked only for this group's messages
     * (onconId), and the URL moves on to MSG_DOWNLOAD_CURRENT and group.zip.
     */
    public void syncCurrentGroupMessages() {
        if (NetworkUtils2.isNetworkAvailable(this)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    ApiResult data = new ApiResult();
                    data = mMessageHelper.downloadGroupMsg(onconId,
                            "", "", "");
                    if (data != null) {
                        if (data.isSuccess()) {
                            final String url = (String) data.getData();
                            if (!TextUtils.isEmpty(url)) {
                                Message msg = Message.obtain();
                                msg.what = MSG_DOWNLOAD_CURRENT;
                                msg.obj = url;
                                messageHandler.sendMessage(msg);
                            } else {
                                messageHandler
                                        .sendEmptyMessage(MSG_SYNC_FAILED);
                            }

                        } else {
                            String code = data.getCode();
                            // Error code "1" carries a server message for the user. Any other
                            // code, null included, gives the generic failure.
                            if ("1".equals(code)) {
                                String text = data.getMessage();
                                Message msg = Message.obtain();
                                msg.what = MSG_SYNC_ERROR_TEXT;
                                msg.obj = text;
                                messageHandler.sendMessage(msg);
                            } else {
                                messageHandler.sendEmptyMessage(MSG_SYNC_FAILED);
                            }
                        }
                    } else {
                        messageHandler.sendEmptyMessage(MSG_SYNC_FAILED);
                    }
                }

            }).start();
        } else {
            messageHandler.sendEmptyMessage(MSG_SYNC_NO_NETWORK);
        }
    }

    /**
     * Passes ContactSyncer import outcomes to messageHandler. Imported messages become
     * MSG_SYNC_SUCCESS, and both unzip failure and other errors become MSG_SYNC_FAILED.
     */
    private class stMsgCallBack implements ContactSyncer.ImportListener {

        @Override
        public void onImported(HashMap<String, SIXmppMessage> msgs) {
            Message msg = new Message();
            msg.what = MSG_SYNC_SUCCESS;
            msg.obj = msgs;
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onUnzipFailed() {
            messageHandler.sendEmptyMessage(MSG_SYNC_FAILED);
        }

        @Override
        public void onError() {
            messageHandler.sendEmptyMessage(MSG_SYNC_FAILED);
        }

    }


    /**
     * Dispatches on the clicked view id. super.onClick runs after every branch, so BaseActivity
     * still handles clicks on its own views.
     */
    @Override
    public void onClick(View v) {
        int resId = v.getId();

        if (resId == R.id.im_group_setting_RL_syncSevenDayMsg) {
            // The popup opens only when it is not already showing, anchored at the bottom centre
            // of topLayout.
            if (popupMenu != null && !popupMenu.isShowing())
                popupMenu.showAtLocation(
                        (View) findViewById(R.id.topLayout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (resId == R.id.common_title_TV_left) {
            finish();
        } else if (resId == R.id.im_group_setting_Button_invite) {
            // Dialog id 1 is the SMS invite confirmation built in onCreateDialog.
            showDialog(1);
        } else if (resId == R.id.settingExitLayout) {
            // The wait dialog is hidden in the task's onPostExecute.
            showProgressDialog(R.string.wait, true);
            new LeaveGroupTask(group).execute(new String[] {});
        } else if (resId == R.id.settingDestroyLayout) {
            showProgressDialog(R.string.wait, true);
            new DestroyGroupTask(group).execute(new String[] {});
        } else if (resId == R.id.im_group_setting_GridView_list) {
      
        } else if (resId == R.id.im_group_setting_Layout_changename) {
            // Only owners may rename. A non-owner's toast is limited by lastNameToast: taps at 0 s
            // and 4 s give one toast, and a tap at 11 s gives another, because 11000 − 0 > 10000.
            if (!group.owners.contains(AccountData.getInstance()
                    .getBindphonenumber())) {
                // 判断是否可以更新群名称
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastNameToast > 1000 * 10) {
                    toastToMessage(R.string.im_no_upd_groupname_right);
                    lastNameToast = currentTime;
                }
            } else {
                Intent changeNameIntent = new Intent(
                        IMGroupSettingActivity.this,
                        IMGroupChangeNameActivity.class);
                changeNameIntent.putExtra("data", onconId);
                // Request code 0 sends the result to the rename branch of onActivityResult.
                startActivityForResult(changeNameIntent, 0);
            }
        } else if (resId == R.id.save) {
            // 设置群的收藏状态
            group = ImDataManager.getInstance().getGroupInfo(
                    onconId);
            if ("1".equals(group.save)) {
                if (ImDataManager.getInstance().setGroupAttributes(onconId,
                        "save", "0")) {
                    saveResult.setText(R.string.unsave);
                    group.save = "0";
                }
            } else {
                if (ImDataManager.getInstance().setGroupAttributes(onconId,
                        "save", "1")) {
                    saveResult.setText(R.string.saved);
                    group.save = "1";
                }
            }
        } else if (resId == R.id.im_group_setting_Image_full_interact) {
            // The request asks the server for the opposite of the current state: "1" asks for "0",
            // and anything else asks for "1". While fullInteractState is null, the first tap sends
            // "1".
            NetworkRequestManager rest = new NetworkRequestManager(
                    this, new NetworkRequestManager.ResultCallback() {

                        @Override
                        public void finish(ApiResult apiResult) {
                            // The state is flipped only after the server confirms: state "1"
                            // becomes "0" and shows the OFF image, and any other state becomes "1"
                            // and shows ON.
                            if(apiResult.isSuccess()){
                            	if ("1".equals(fullInteractState)) {
                            		fullInteractState = "0";
                            		uiHandler.sendEmptyMessage(MSG_FULL_INTERACT_OFF);
                            	} else {
                            		fullInteractState = "1";
                            		uiHandler.sendEmptyMessage(MSG_FULL_INTERACT_ON);
                            	}
                            }
                            
                        }
                    });

            rest.checkVersion(onconId, "1".equals(fullInteractState) ? "0"
                    : "1");
            } else if (resId == R.id.im_group_setting_RL_clearAllMsgs) {
            // 删除群内的消息
            ImDataManager.getInstance().deleteThreadMessages(onconId);
            super.toastToMessage(R.string.clear_end);
        } else if (resId == R.id.im_group_setting_Layout_uninstalled_client_member) {
            // 查看未安装该群客户端的群成员
            Intent intent = new Intent(IMGroupSettingActivity.this, UnInstalledClientMemListActivity.class);
            intent.putExtra("groupId", onconId);
            startActivity(intent);
        } else if (resId == R.id.member_manage) {
            // 群成员管理
            Intent intent = new Intent(IMGroupSettingActivity.this, IMGroupMemMngActivity.class);
            intent.putExtra("groupId", onconId);
            startActivity(intent);
        } else if (resId == R.id.im_group_setting_more_member_layout) {
            // 更多群成员
            Intent intent = new Intent(
                    IMGroupSettingActivity.this, IMGroupMoreMemActivity.class);
            intent.putExtra("groupId", onconId);
            startActivity(intent);
        } else if (resId == R.id.im_group_setting_Layout_qrcode) {
            // 群二维码
            Intent intent = new Intent(
                    IMGroupSettingActivity.this, IMGroupQRCodeActivity.class);
            intent.putExtra("groupId", onconId);
            startActivity(intent);
        } else if (resId == R.id.conf_host_setting) {
            // Only owners may choose the host. Unlike rename, the toast here has no time limit.
            if (!group.owners.contains(AccountData.getInstance()
                    .getBindphonenumber())) {
                // 判断是否可以设置主持人
                toastToMessage(R.string.im_no_set_host_right);
            } else {
                Intent namekey = new Intent(
                        IMGroupSettingActivity.this,
                        IMGroupHostSetActivity.class);
                namekey.putExtra("groupId", onconId);
                startActivity(namekey);
            }

        } else if (resId == R.id.im_group_setting_RL_searchMsgs) {
            ImManager.openSearch(this, onconId, SIXmppThreadInfo.Type.GROUP);
        } else if (resId == R.id.im_group_setting_Layout_grouptype) {
            Intent namekey = new Intent(
                    IMGroupSettingActivity.this,
                    GroupTypeInfoActivity.class);
            namekey.putExtra("roomType", roomType);
            startActivity(namekey);
        } else if (resId == R.id.im_group_setting_Layout_announce) {
            mAnnounceManager.openAnnouncement(onconId);
        }
        super.onClick(v);
    }

    /**
     * Reads the group id from the extras, or null when there are none. The helpers are built
     * before the views, and the views before setListeners and initGroupInfo, which both use view
     * fields. The optional feature blocks after that read group as initGroupInfo loaded it from
     * the cache.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        Bundle data = it.getExtras();
        if (data != null) {
            onconId = data.getString("onconid");
        } else {
            onconId = null;
        }

        mMessageHelper = new TeamsHubApiClient(this);
        mSettingOperator = new SettingOperator(this);
        mGroupController = new GroupController(this);
        mAnnounceManager = new AnnounceManager(this);
        // Registration results come back through this activity's onRegistrationsLoaded.
        rosterOperator = new RosterRegistry(this, AccountData.getInstance().getUsername());
        rosterOperator.setListener(this);

        initViews();
        setListeners();
        initGroupInfo();
        loadInviteContent();
        
        // Only admins see the live-allow toggle. Its first state is the cached live info equal to
        // "1". Toggling sends "1" or "0" with no callback. fetchGroup refreshes the data, and a
        // true result sets the toggle from the cache again.
        if(AppConfig.LIVE_ENABLED){
            liveAllow = (ToggleButton) findViewById(R.id.live_allow);
            if (group.isAdmin(AccountData.getInstance().getBindphonenumber())) {
                findViewById(R.id.live_allow_layout).setVisibility(View.VISIBLE);
                liveAllow.setChecked("1".equals(LiveManager.getInstance().getLiveInfo(onconId)));
                liveAllow.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    
                    @Override
                    public void onCheckedChanged(ToggleButton buttonView, boolean isChecked) {
                        LiveManager.getInstance().fetchLiveInfo(onconId, isChecked ? "1": "0", null);
                    }
                });
                LiveManager.getInstance().fetchGroup(onconId, new BooleanCallback() {
                    
                    @Override
                    public void onResult(boolean b) {
                        if (b) {
                            liveAllow.setChecked("1".equals(LiveManager.getInstance().getLiveInfo(onconId)));
                        }
                    }
                });                
            }
            
            findViewById(R.id.live_playback).setVisibility(View.VISIBLE);
            // A click on the live_playback view calls stopLive for this group.
            findViewById(R.id.live_playback).setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    LiveManager.getInstance().stopLive(onconId);
                }
            });
            
        }
        
        if(AppConfig.GROUP_QRCODE_ENABLED){
        	findViewById(R.id.im_group_setting_Layout_qrcode).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(AppConfig.SEARCH_MSGS_CONFIG)) {
            findViewById(R.id.im_group_setting_RL_searchMsgs)
                    .setVisibility(View.VISIBLE);
        }

        // The group-type row is shown only when the group has a roomtype that maps to a GroupType
        // with a non-empty name, and that name is then displayed.
        if (AppConfig.GROUP_TYPE_ENABLED) {
            if (!TextUtils.isEmpty(group.roomtype)) {
                roomType = ImDataManager.getInstance().accountMap
                        .get(group.roomtype);
                if (roomType != null && !TextUtils.isEmpty(roomType.roomTypeName)) {
                    findViewById(R.id.im_group_setting_Layout_grouptype)
                            .setVisibility(View.VISIBLE);
                    TextView tv = (TextView) findViewById(R.id.group_type);
                    tv.setText(roomType.roomTypeName);
                }
            }
        }
    }

    /**
     * The adapter shows at most this many members. A larger member count makes the "more members"
     * row visible.
     */
    public static final int MAX_VISIBLE_MEMBERS = 18;
    public static final int MSG_UPDATE_INVITE_LIST = 1;
    public static final int MSG_UPDATE_GROUP_NAME = 2;
    public static final int MSG_FULL_INTERACT_ON = 7;
    public static final int MSG_FULL_INTERACT_OFF = 8;
    public static final int MSG_INVITE_RESULT = 9;
    public static final int MSG_REFRESH_GROUP = 10;
    public static final int MSG_REFRESH_MEMBERS = 11;
    public static final int MSG_REFRESH_IN_RIGHT = 13;

    /**
     * Inflates the layout and binds the views. The listeners for push and no-disturb are stored in
     * fields so later code can detach and reattach them. The sync popup and the config-flag
     * visibility are also set up here.
     */
    private void initViews() {
        setContentView(R.layout.app_im_group_setting);

        titleLayout = (TitleView) findViewById(R.id.title);

        if (!AppConfig.SHOW_UNINSTALLED_CLIENT_MEMBER) {
            findViewById(R.id.im_group_setting_Layout_uninstalled_client_member).setVisibility(
                    View.GONE);
        }
        inviteLayout = (LinearLayout) findViewById(R.id.im_group_setting_Layout_invite);
        // Hidden until a registration check gives a non-empty invite list.
        inviteLayout.setVisibility(View.GONE);

        inviteTextView = (TextView) findViewById(R.id.im_group_setting_TextView_invite);

        changeNameTextView = (TextView) findViewById(R.id.im_group_setting_TextView_changename);
        zip_code = (TextView) findViewById(R.id.im_group_setting_TextView_zipcode);

        memberCountNum = (TextView) findViewById(R.id.member_count);
        saveResult = (TextView) findViewById(R.id.saveResult);
        fullInteractIm = (ImageView) findViewById(R.id.im_group_setting_Image_full_interact);
        newMsgNotiIm = (ToggleButton) findViewById(R.id.im_group_setting_Image_newMsgNoti);
        newMsgNotiIm.setOnCheckedChangeListener(onCheckedChangeListener1 = new OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(ToggleButton buttonView, boolean isChecked) {
                setPushNotify(isChecked);
            }
        });

        msgNoDisturbIm = (ToggleButton) findViewById(R.id.im_group_setting_Image_msgNodisturb);
        msgNoDisturbIm.setOnCheckedChangeListener(onCheckedChangeListener  = new OnCheckedChangeListener() {
    
            @Override
            public void onCheckedChanged(ToggleButton buttonView, boolean isChecked) {
                setGroupSetting(isChecked);
            }
        });

        setTopChatIm = (ToggleButton) findViewById(R.id.im_group_setting_Image_setTopChat);
        setTopChatIm.setOnCheckedChangeListener(new OnCheckedChangeListener() {
    
            @Override
            public void onCheckedChanged(ToggleButton buttonView, boolean isChecked) {
                setTopChat(isChecked);
            }
        });

        full_interactRLayout = (RelativeLayout) findViewById(R.id.im_group_setting_RL_full_interact);
        if (AppConfig.FULL_INTERACT_ENABLED) {
            full_interactRLayout.setVisibility(View.VISIBLE);
        } else {
            full_interactRLayout.setVisibility(View.GONE);
        }

        exitBtn = findViewById(R.id.settingExitLayout);
        destroyBtn = findViewById(R.id.settingDestroyLayout);

        more_member_layout = (LinearLayout) findViewById(R.id.im_group_setting_more_member_layout);

        list = (HeaderGridView)findViewById(R.id.im_group_setting_GridView_list);
        // PauseOnScrollListener is set on the member grid as its scroll listener.
        list.setOnScrollListener(new PauseOnScrollListener());


        popupMenu = new ActionPopup(this);
        popupMenu.setTitle(R.string.sync_msg_p2p_group);
        popupMenu.addItem(R.string.sync_msg_for_current, new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
                // The progress dialog is shown with false, and only messageHandler's result cases
                // hide it again.
                showProgressDialog(R.string.sync_msg_for_current_now, false);
                syncCurrentGroupMessages();
            }
        }, false);

        popupMenu.addItem(R.string.sync_msg_for_all, new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
                showProgressDialog(R.string.sync_msg_for_all_now, false);
                syncAllGroupMessages();
            }
        }, false);


        if (AppConfig.SHOW_GROUP_ZIP_CODE) {
            findViewById(R.id.im_group_setting_Layout_zip_code).setVisibility(
                    View.VISIBLE);
        }

        // Only bound here. showInRight shows its row and sets its listener, and only for admins.
        inRight = (ToggleButton) findViewById(R.id.inright);

        if (AppConfig.GROUP_ANNOUNCE_ENABLED) {
            findViewById(R.id.im_group_setting_Layout_announce).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the current member list to RosterRegistry for a registration check; the results arrive
     * in onRegistrationsLoaded. Nothing happens while no group is loaded.
     */
    private void refreshMembers() {
        if (group == null) {
            return;
        }
        ArrayList<String> members = group.members;

        rosterOperator.refreshRegistrations(members);
    }

    /**
     * Id 1 is the invite confirmation. On confirm, inviteList is joined with ";" at click time, so
     * ["a", "b"] becomes "a;b", and passed to SmsSender together with inviteContent. Other ids go
     * to the base class.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
        case 1:
            Dialog dialog = new AlertDialog.Builder(IMGroupSettingActivity.this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.will_send_sms_invite)
                    .setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    StringBuffer sb = new StringBuffer();
                                    for (String s : inviteList) {
                                        if (sb.length() > 0) {
                                            sb.append(";");
                                        }
                                        sb.append(s);
                                    }
                                    SmsSender.send(IMGroupSettingActivity.this,
                                            sb.toString(), inviteContent);
                                    dialog.dismiss();

                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            }).create();
            return dialog;
        }
        return super.onCreateDialog(id);
    }

    /**
     * Holds the activity through a WeakReference, so messages still in the queue do not keep a
     * finished activity alive. Each case reads fields of the activity, and any exception is caught
     * and logged.
     */
    public static class UiHandler extends Handler {
        public WeakReference<IMGroupSettingActivity> activityRef;
        public UiHandler(IMGroupSettingActivity activity) {
            this.activityRef = new WeakReference<IMGroupSettingActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
               try {
                IMGroupSettingActivity activity = activityRef.get();
                 switch (msg.what) {
                // An empty list hides the invite row. Otherwise the numbers are joined with commas
                // and the im_not_open text is added, so ["a", "b"] shows "a,b" followed by that
                // text.
                case MSG_UPDATE_INVITE_LIST:
                    if (activity.inviteList.size() == 0) {
                        activity.inviteLayout.setVisibility(View.GONE);
                    } else {
                        activity.inviteLayout.setVisibility(View.VISIBLE);

                        StringBuffer sb = new StringBuffer();
                        for (String s : activity.inviteList) {
                            if (sb.length() == 0) {
                                sb.append(s);
                            } else {
                                sb.append("," + s);
                            }
                        }

                        activity.inviteTextView.setText(sb.toString()
                                + activity.getString(R.string.im_not_open));
                    }
                    break;
                case MSG_UPDATE_GROUP_NAME:
                    String name = (String) msg.obj;
                    activity.changeNameTextView.setText(name);
                    break;
                
                // Both full-interact cases apply the config-flag visibility again and set the ON
                // or OFF image, after the server has confirmed the change in onClick's callback.
                case MSG_FULL_INTERACT_ON:
                	if(AppConfig.FULL_INTERACT_ENABLED){
                		activity.full_interactRLayout.setVisibility(View.VISIBLE);
                	}else{
                		activity.full_interactRLayout.setVisibility(View.GONE);                        
                	}
                    activity.fullInteractIm.setImageResource(R.drawable.btn_check_on_normal);
                	break;
                
                case MSG_FULL_INTERACT_OFF:
                	if(AppConfig.FULL_INTERACT_ENABLED){
                		activity.full_interactRLayout.setVisibility(View.VISIBLE);
                	}else{
                		activity.full_interactRLayout.setVisibility(View.GONE);                        
                	}
                    activity.fullInteractIm.setImageResource(R.drawable.btn_check_off_normal);
                	break;
                case MSG_INVITE_RESULT:
                    ApiResult result = (ApiResult) msg.obj;
                    if (result.isSuccess()) {
                        activity.toastToMessage(activity.getString(R.string.invite)
                                + activity.getString(R.string.success));
                    } else {
                        activity.toastToMessage(activity.getString(R.string.invite)
                                + activity.getString(R.string.fail));
                    }
                    

                    break;
                // Reads the group from the cache again, pushes it and its member and owner lists
                // to the adapter, shows the "more members" row when the count is above 18, and
                // refreshes the owner buttons and the member count. The toggles are left as they
                // are.
                case MSG_REFRESH_GROUP:
                    activity.group = ImDataManager.getInstance().getGroupInfo(activity.onconId);
                    
                    activity.adapter.setGroupInfo(activity.group);
                    activity.adapter.setMembers(activity.group.members, activity.group.owners);
                    if (activity.group.getCount() > MAX_VISIBLE_MEMBERS) {
                        activity.more_member_layout.setVisibility(View.VISIBLE);
                    }
                    
                    activity.refreshOwnerLayouts();

                    activity.refreshMemberCount();
                    break;
                case MSG_REFRESH_MEMBERS:
                    activity.refreshMembers();
                    break;
                case MSG_REFRESH_IN_RIGHT:
                    activity.showInRight();
                    break;
                 }
                super.handleMessage(msg);
            } catch (Exception e) {
                Log.e(e);
            }
        }
    };

    /**
     * Created during field initialisation with this activity, so it uses the Looper of the thread
     * that builds the activity.
     */
    public UiHandler uiHandler = new UiHandler(this);

    @SuppressWarnings("deprecation")
   @Override
    public void onDestroy() {
        // Unregisters the listener so group events no longer post to this closed screen. The
        // helpers are released before super.onDestroy.
        if (groupManagerListener != null) {
            ImManager.getInstance().getGroupManager()
                    .removeGroupManagerListener(groupManagerListener);
        }
        mSettingOperator.release();
        mGroupController.onDestroy();
        mAnnounceManager.release();
        super.onDestroy();
    }

    /**
     * Acts only in the adapter's NORMAL mode. The items "add" and "remove", compared without case,
     * open the contact picker (launch 1, with group, company and room type) or the member-removal
     * screen. Any other item is a member number: it gets a country code and is opened through the
     * controller.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        switch (adapter.getMode()) {
        case NORMAL:
            String mobile = (String) adapter.getItem(position);
            if ("add".equalsIgnoreCase(mobile)) {
                Intent intent = new Intent(IMGroupSettingActivity.this, ContactMsgCenterActivity2.class);
                intent.putExtra("launch", 1);
                intent.putExtra("groupid", onconId);
                intent.putExtra("company_id", group.enterCode);
                intent.putExtra("roomtype", group.roomtype);
                startActivity(intent);
            } else if ("remove".equalsIgnoreCase(mobile)) {
                Intent intent = new Intent(IMGroupSettingActivity.this, IMGroupMemDelActivity.class);
                intent.putExtra("groupId", onconId);
                startActivity(intent);
            }else{
                mobile = ChatMessageUtils2.addCountryCode(mobile);
                mGroupController.openGroupMember(this,
                        mobile, onconId);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Only makes buttons visible and never hides them. An owner among two or more owners gets both
     * destroy and exit, a sole owner gets only destroy, and a non-owner gets only exit. For
     * example, owners [me, x] shows both buttons.
     */
    private void refreshOwnerLayouts() {
        if (group.owners
                .contains(AccountData.getInstance().getBindphonenumber())) {
            if (group.owners.size() > 1) {
                destroyBtn.setVisibility(View.VISIBLE);
                exitBtn.setVisibility(View.VISIBLE);
            } else if (group.owners.size() == 1) {
                destroyBtn.setVisibility(View.VISIBLE);
            } else {
                exitBtn.setVisibility(View.VISIBLE);
            }
        } else {
            exitBtn.setVisibility(View.VISIBLE);
        }
    }

    private void refreshMemberCount() {
        // The count is passed as a string into the mem_number format resource.
        memberCountNum.setText(getString(R.string.mem_number, ""
                + group.getCount()));
    }

    /**
     * Each entry holds a number at index 0 and a status at index 1. The list is cleared first so
     * repeated results do not add the same number twice. Only UNREGISTERED numbers are kept, and
     * the view update is then posted to uiHandler.
     */
    @Override
    public void onRegistrationsLoaded(List<String[]> registerResults) {

        inviteList.clear();
        for (String[] registerResult : registerResults) {
            if (registerResult[1].equals(RosterRegistry.UNREGISTERED)) {
                inviteList.add(registerResult[0]);
            }
        }

        uiHandler.sendEmptyMessage(MSG_UPDATE_INVITE_LIST);
    }

    @Override
    public void onRegistrationChanged(String username, String registered) {
                    
    }

    /**
     * Uses the invite SMS text saved in the settings store, or the default group invite text when
     * that is empty.
     */
    private void loadInviteContent() {
        inviteContent = MyApplication.getInstance().settingsStore
                .getInviteSmsContent();
        if (TextUtils.isEmpty(inviteContent)) {
            inviteContent = getString(R.string.group_invite_sms_content);
        }
    }

    /**
     * Reads the group from the cache again, writes the local "push" attribute, copies it into
     * group.push, and enables the no-disturb toggle only when push is on.
     */
    private void setPushNotify(boolean isChecked) {
        group = ImDataManager.getInstance().getGroupInfo(onconId);
        if (isChecked) {
            ImDataManager.getInstance().setGroupAttributes(onconId, "push", "1");
            group.push = "1";
            msgNoDisturbIm.setEnabled(true);
        } else {
            ImDataManager.getInstance().setGroupAttributes(onconId, "push", "0");
            group.push = "0";
            msgNoDisturbIm.setEnabled(false);
        }
    }

    /**
     * Writes the local "top" attribute and the thread's top flag with the same "1" or "0" value,
     * which keeps the group setting and the thread list in step.
     */
    private void setTopChat(boolean isChecked) {
        group = ImDataManager.getInstance().getGroupInfo(onconId);
        if (isChecked) {
            ImDataManager.getInstance().setGroupAttributes(onconId, "top", "1");
            ImDataManager.getInstance().updateThreadTop(onconId, "1", true);
        } else {
            ImDataManager.getInstance().setGroupAttributes(onconId, "top", "0");
            ImDataManager.getInstance().updateThreadTop(onconId, "0", true);
        }
    }

    /**
     * Sends the no-disturb change to the server. On success the title indicator follows
     * ImDataManager's no-disturb state for the group. On failure refreshPushState puts the toggle
     * back to the cached state without firing this method again.
     */
    private void setGroupSetting(boolean checked) {
    	mSettingOperator.updateSetting(onconId, checked, new ResultCallback() {
            
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    if (ImDataManager.getInstance()
                            .isGroupNodisturb(onconId)) {
                        ChatMessageUtils.showNoDisturb(titleLayout);
                    } else {
                        ChatMessageUtils.hideNoDisturb(titleLayout);
                    }
                } else {
                    refreshPushState();
                }
            }
        });
    }
}
