/*
 * A contact picker lets the user choose people, groups or departments, then acts on that choice
 * according to a launch mode passed in the intent. onCreate checks the login and IM state, builds
 * the views and contact fragment, and lets handleLaunchMode configure the screen. A parsed share
 * intent may then replace the launch mode. Every selection is kept twice: as CurrentData rows in
 * selectedData and as key/object pairs in the SelectionManager singleton, and addSelectedItem and
 * onActivityResult keep the two in step. The send button goes through onSendClicked: share modes
 * build ChatTargets and open a BottomDialog whose okDeal sends per target, while other modes start
 * screens, return JSON, send SMS or report results. Worker threads hand UI work back through the
 * handler's message codes.
 */
package com.ralreno.oncon.app.im.contact;

import com.ralreno.oncon.activity.CommonDataFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.SelectContacts;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.DealOnBackBaseFragment;
import com.ralreno.oncon.activity.MgroupDataFragment;
import com.ralreno.oncon.activity.appcenter.BuyAppGrantEmpActivity;
import com.ralreno.oncon.api.SIXmppChatManager;
import com.ralreno.oncon.api.SIXmppGroupChatManager;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppMessage.ContentType;
import com.ralreno.oncon.app.im.data.CustomerData;
import com.ralreno.oncon.app.im.ui.IMBatchMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMNewMessageActivity;
import com.ralreno.oncon.app.search.MainSearchActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CurrentData;
import com.ralreno.oncon.data.DepartmentData;
import com.ralreno.oncon.data.ExtraShareData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.CurrentHelper;
import com.ralreno.oncon.data.db.DepartmentHelper;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.onloc.common.util.Base64;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChatTarget;
import unnamed.SelectionManager;
import unnamed.ContactNameResolver;
import unnamed.ChatConstants.ChatType;
import unnamed.ToastMaker;
import unnamed.SmsSender;
import unnamed.ConfData;
import unnamed.ImManager;
import unnamed.ImDataManager;
import unnamed.RosterRegistry;
import unnamed.AppConfig;
import unnamed.StringUtils2;
import unnamed.ActionPopup;
import unnamed.CustomerApi;
import unnamed.TeamsHubApiClient;
import unnamed.ClickGuard2;
import unnamed.ApiResult;
import unnamed.NetworkRequestManager;
import unnamed.GroupController;
import unnamed.ConfManager;
import unnamed.NetworkUtils2;
import unnamed.BottomDialog;
import unnamed.TextChecker;

/**
 * An activity that holds the whole selection session; its public fields are read and written from
 * several methods, so the order in which onCreate, handleLaunchMode and the click handlers run
 * decides what state each one sees.
 */
public class ContactMsgCenterActivity2 extends BaseActivity {

    /**
     * Launch-mode values read from the LAUNCH_KEY extra. handleLaunchMode and onSendClicked branch
     * on them, and onCreate can replace the value with the result of parseShareIntent.
     */
    public static final int LIVE_RESERVE_LAUNCH = 27;
    public static final int CIRCLE_LAUNCH = 28;
    public static final int GROUP_CREATE_LAUNCH = 29;
    public static final int SEARCH_LAUNCH_30 = 30;
    public static final int SEARCH_LAUNCH_31 = 31;
    public static final int SEARCH_LAUNCH_32 = 32;
    /**
     * The same key is also put on outgoing intents, so the screen that is started can tell which
     * flow it came from.
     */
    public static final String LAUNCH_KEY = "launch";
    /**
     * With no launch extra, launchMode stays 0, no branch in handleLaunchMode or onSendClicked
     * matches it, and the send button does nothing.
     */
    public static final int DEFAULT_LAUNCH = 0;
    public static final String NEXT_ACTIVITY_KEY = "nextactivity";
    public static final String FROM_CONF_KEY = "from_conf";
    public static final int SELECT_MAP_LAUNCH = 25;
    public static final String CONF_KEY = "conf";
    public static final int RELAY_MSG_LAUNCH = 10;
    public static final String LIVE_TEXT_KEY = "live_text";
    public static final int GROUP_INVITE_LAUNCH = 1;
    public static final String CONF_TYPE_KEY = "conf_type";
    public static final int NEW_MESSAGE_LAUNCH = 6;
    public static final String CONF_FLAG_KEY = "conf_flag";
    public static final int CONF_LAUNCH = 24;
    public static final String LIVE_FLAG_KEY = "live_flag";
    public static final int SELECT_RESULT_LAUNCH = 17;
    public static final boolean FROM_CONF_DEFAULT = false;
    public static final int SHARE_FILE_LAUNCH = 23;
    public static final String HIDE_GROUPS_KEY = "hideGroups";
    public static final int SMS_LAUNCH = 9;
    /**
     * In SELECT_RESULT_LAUNCH, isGroupTabShown is true only when hideGroups equals this "1" value;
     * every other mode ignores the flag.
     */
    public static final String HIDE_GROUPS_DEFAULT = "1";
    public static final int GET_MANAGE_PERMISSION_LAUNCH = 21;
    public static final String HIDE_CUSTOMERS_KEY = "hideCustomers";
    public static final int SHARE_LINK_LAUNCH = 18;
    /**
     * In SELECT_RESULT_LAUNCH, isCustomerListShown is true only when hideCustomers equals "1";
     * every other mode always gets true.
     */
    public static final String HIDE_CUSTOMERS_DEFAULT = "1";
    public static final int TRANSFER_LAUNCH = 12;
    public static final String GET_DEPT_KEY = "getDept";
    public static final int SHARE_IMAGE_TEXT_LAUNCH = 13;
    public static final String GET_DEPT_DEFAULT = "0";
    public static final int POPUP_GROUP_LAUNCH = 2;
    public static final String FROM_CLASS_KEY = "fromClass";
    public static final int RECOMMEND_LAUNCH = 7;
    public static final String GROUP_ID_KEY = "groupid";
    public static final int ONCON_SEND_LAUNCH = 11;
    public static final String COMPANY_ID_KEY = "company_id";
    public static final int SHARE_OFFICIAL_ACCOUNT_LAUNCH = 16;
    public static final String ROOM_TYPE_KEY = "roomtype";
    public static final int CONF_INVITE_LAUNCH = 26;
    public static final int DIALOG_NOT_REGISTERED = 1;

    public TitleView titleView;
    public TextView selectTextView;
    public Button sendButton;
    /**
     * Filled in onCreate by parseShareIntent; a null result finishes the activity there. The
     * SHARE_FILE and SHARE_IMAGE_TEXT branches read its mime type, URLs, paths and title.
     */
    public ExtraShareData shareData;
    /**
     * Only created by setupSendDialog. showShareDialog skips showing anything while it is null, so
     * a mode that never called setupSendDialog gets no dialog.
     */
    public BottomDialog bottomDialog;

    /**
     * Both managers are taken from the ImManager singleton when the activity object is built,
     * which happens before onCreate checks ImManager.isImReady().
     */
    public SIXmppGroupChatManager groupChatManager = ImManager.getInstance().getGroupChatManager();
    public SIXmppChatManager chatManager = ImManager.getInstance().getChatManager();

    /**
     * Set by showShareDialog for the current mode. It serves as the dialog's "arg" text and, in
     * the SELECT_MAP flow, is Base64-encoded as the title of the merged record message.
     */
    public String tipText = "";
    public String hideGroups = HIDE_GROUPS_DEFAULT;
    public String hideCustomers = HIDE_CUSTOMERS_DEFAULT;
    public String getDept = GET_DEPT_DEFAULT;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread. Worker threads post codes here instead of touching views themselves.
     */
    public Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Dialog cancelableDialog;

            switch (msg.what) {
                // Result of the recommend request started in onSendClicked. On success the shared
                // selection is cleared and the screen closes; on failure it stays open for another
                // try.
                case 3025:{
                    ApiResult sa = (ApiResult) msg.obj;
                    if (sa.isSuccess()) {
                        toastToMessage(R.string.recommend_success);
                        SelectionManager.getInstance().clearAll();
                        finish();
                    } else{
                        toastToMessage(R.string.recommend_fail);
                    }
                    break;
                }
                // Posted when the chosen receivers are not registered. Shows dialog id 1 from
                // onCreateDialog, which offers to invite them by SMS.
                case 3026:
                    showDialog(1);
                    break;
                // Posted by worker threads once their blocking checks are done. It dismisses the
                // progress dialog only if it exists and is showing, so repeated posts do no harm.
                case 9999:
                    cancelableDialog = progressDialog;
                    if (cancelableDialog != null && cancelableDialog.isShowing()) {
                        cancelableDialog.dismiss();
                    }
                    break;
                // Posted by the SELECT_MAP send thread after the merged messages were saved. Its
                // bundle carries the server's "bizid" and the optional "msgstr" typed in the
                // dialog.
                case 9904:
                    progressDialog.dismiss();
                    Bundle data = msg.getData();
                    String bizid = data.getString("bizid");
                    String msgstr = data.getString("msgstr");
                    // The preview list follows the map's iteration order, and only its first two
                    // values are turned into preview entries below.
                    List<SIXmppMessage> m_l = new ArrayList<SIXmppMessage>(messageMap.values());
                    JSONArray arr = new JSONArray();
                    JSONObject obj = null;
                    try {
                        // The loop is capped at two and also bounded by the list size. Five
                        // selected messages give a two-element preview array, and one message
                        // gives a one-element array.
                        for (int j = 0; j < 2; j++) {
                            if (j < m_l.size()) {
                                obj = new JSONObject();
                                String from = m_l.get(j).from;
                                obj.put("senderName", ContactNameResolver.getInstance(ContactMsgCenterActivity2.this).getDisplayName(from));
                                // Each preview entry holds the sender's display name and a body. A
                                // text that is a video-phone call gets a localized label, the
                                // listed content types use their textContent, and anything else
                                // gets the unknown-message string.
                                if (m_l.get(j).contentType == ContentType.TYPE_TEXT && TextChecker.isVideoPhoneCall(m_l.get(j).textContent)) {
                                    obj.put("body", ContactMsgCenterActivity2.this.getString(R.string.im_videophone_2));
                                } else if (m_l.get(j).contentType == ContentType.TYPE_AUDIO || m_l.get(j).contentType == ContentType.TYPE_VIDEO || m_l.get(j).contentType == ContentType.TYPE_TEXT || m_l
                                        .get(j).contentType == ContentType.TYPE_DYN_EXP
                                        || m_l.get(j).contentType == ContentType.TYPE_MESSAGE_RECORD 
                                        || m_l.get(j).contentType == ContentType.TYPE_IMAGE
                                        || m_l.get(j).contentType == ContentType.TYPE_FILE
                                        || m_l.get(j).contentType == ContentType.TYPE_108
                                        || m_l.get(j).contentType == ContentType.TYPE_HTML_TEXT_2
                                        || m_l.get(j).contentType == ContentType.TYPE_HTML_TEXT_GENERAL
                                        || m_l.get(j).contentType == ContentType.TYPE_WEBPAGE
                                        || m_l.get(j).contentType == ContentType.TYPE_WEBPAGE2) {
                                    obj.put("body", m_l.get(j).textContent);
                                } else {
                                    obj.put("body", ContactMsgCenterActivity2.this.getString(R.string.unkown_msg));
                                }
                                arr.put(obj);
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // For each target, the typed text (if any) is sent first and the merged record
                    // second, so the text shows above the record. Both are added to ImDataManager
                    // under the target id so they appear in the local conversation.
                    for (int i = 0; i < targets.size(); i++) {

                        if (!TextUtils.isEmpty(msgstr)) {
                            SIXmppMessage m = TextUtils.equals(targets.get(i).targetType, AppConfig.GROUP_CHAT_TYPE)?
                                    ImManager.getInstance().getGroupChatManager().createChat(targets.get(i).targetId).sendTextMessage(msgstr, null) :
                                    ImManager.getInstance().getChatManager().createChat(targets.get(i).targetId).sendTextMessage(msgstr);
                            ImDataManager.getInstance().addMessage(targets.get(i).targetId, m);
                        }

                        // Group targets go through the group chat manager and all others through
                        // the one-to-one manager. The record carries Base64 of tipText, Base64 of
                        // the preview JSON (bytes in the platform default charset) and the bizid
                        // returned by the server.
                        SIXmppMessage msgRecord =
                                TextUtils.equals(targets.get(i).targetType, AppConfig.GROUP_CHAT_TYPE) ? ImManager.getInstance().getGroupChatManager().createChat(targets.get(i).targetId).sendMessageRecordMsg(
                                        Base64.encodeBytes(tipText.getBytes()), Base64.encodeBytes(arr.toString().getBytes()), bizid) : ImManager.getInstance().getChatManager().createChat(
                                        targets.get(i).targetId).sendMessageRecordMsg(Base64.encodeBytes(tipText.getBytes()), Base64.encodeBytes(arr.toString().getBytes()), bizid);
                        ImDataManager.getInstance().addMessage(targets.get(i).targetId, msgRecord);


                    }

                    // The caller receives RESULT_OK only after every target has been sent to.
                    setResult(RESULT_OK);
                    finish();


                    break;

            }
        }

    };
    public DepartmentHelper departmentHelper = new DepartmentHelper(AccountData.getInstance().getUsername());
    public RelativeLayout bottomLayout;
    /**
     * Set only in SELECT_MAP_LAUNCH from the "SelectDataMap" extra. The upload thread, handler
     * code 9904 and showShareDialog all read it.
     */
    public Map<String, SIXmppMessage> messageMap;
    public int launchMode = DEFAULT_LAUNCH;
    /**
     * Starts true. enterSelectMode sets it to false (multi-select with the bottom bar), the
     * title's right button toggles it, and updateSelectedCountText builds a different label in
     * each state.
     */
    public boolean singleSelect = true;
    /**
     * The three counters only feed the label in updateSelectedCountText. handleLaunchMode
     * increments them after a successful addSelectedItem, and onActivityResult recounts them by
     * type.
     */
    public int peopleCount = 0;
    public int groupCount = 0;
    public int departmentCount = 0;
    /**
     * A raw list of CurrentData kept in step with SelectionManager. addSelectedItem converts every
     * accepted object into a CurrentData row here, and onActivityResult may replace the whole list
     * with the one returned.
     */
    public List selectedData = new ArrayList<CurrentData>();
    public String smsContent;
    public ActionPopup popupMenu;
    /**
     * Replaced by showShareDialog and then read by okDeal, handler code 9904 and openMessageList.
     * Its entries use the targetId/targetType pair.
     */
    public List<ChatTarget> targets = new ArrayList<ChatTarget>();
    /**
     * Used as an index into ContentType.values() in the relay branch, so it must lie within that
     * enum's range. The default extra of 0 picks the first constant.
     */
    public int contentType = 0;
    public String content = "";
    /**
     * Both listener lists are created in onCreate. The mode toggle in onClick loops over
     * selectionListeners, and refreshAll loops over refreshListeners.
     */
    public List<SelectionModeListener> selectionListeners;
    public List<Refreshable> refreshListeners;
    public String groupId = null;
    public String onconId= null;
    public String fromWhere;
    /**
     * Built by loadEmails only in SELECT_RESULT_LAUNCH and only when the database returns rows
     * with an email. Otherwise it stays null, and the JSON result falls back to "" for email.
     */
    public Map<String ,String > mobileEmails;
    public ContactNameResolver nameResolver;
    /**
     * Each flag takes the intent extra when present and the class default otherwise. It is called
     * only from the SELECT_RESULT_LAUNCH branch.
     */
    private void readHideFlags() {
        hideGroups = getIntent().hasExtra(HIDE_GROUPS_KEY) ? getIntent().getStringExtra(HIDE_GROUPS_KEY) : HIDE_GROUPS_DEFAULT;
        hideCustomers = getIntent().hasExtra(HIDE_CUSTOMERS_KEY) ? getIntent().getStringExtra(HIDE_CUSTOMERS_KEY) : HIDE_CUSTOMERS_DEFAULT;
        getDept = getIntent().hasExtra(GET_DEPT_KEY) ? getIntent().getStringExtra(GET_DEPT_KEY) : GET_DEPT_DEFAULT;
    }
    /**
     * Opens the conversation of the last entry in targets, passing its id as "data", and then
     * closes this screen. targets must not be empty. A type that matches neither chat constant
     * still closes the screen without opening anything.
     */
    private void openMessageList() {
        ChatTarget lastTarget = targets.get(targets.size() - 1);
        String targetType = lastTarget.targetType;

        if (targetType == AppConfig.P2P_CHAT_TYPE) {

            Intent openOnconIntent = new Intent(ContactMsgCenterActivity2.this, IMMessageListActivity.class);
            openOnconIntent.putExtra("data", lastTarget.targetId);
            startActivity(openOnconIntent);

        } else if (targetType == AppConfig.GROUP_CHAT_TYPE) {

            Intent openGChatIntent = new Intent(ContactMsgCenterActivity2.this, IMGroupMessageListActivity.class);
            openGChatIntent.putExtra("data", lastTarget.targetId);
            startActivity(openGChatIntent);

        }
        finish();
    }
    /**
     * The activity itself handles clicks on the count label, the send button and the title's right
     * view. The contact fragment goes into R.id.content, where the CIRCLE and LIVE_RESERVE modes
     * later add an MgroupDataFragment on top.
     */
    private void initViews() {
        titleView = findViewById(R.id.contact_title);
        bottomLayout = findViewById(R.id.bottom_layout);
        selectTextView = findViewById(R.id.select_tv);
        selectTextView.setOnClickListener(this);
        sendButton = findViewById(R.id.send_btn);
        sendButton.setOnClickListener(this);
        titleView.getRightView().setOnClickListener(this);
        
        CommonDataFragment ccf = CommonDataFragment.newInstance(CommonDataFragment.TYPE_CREATE_CONTACT, "");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content, ccf);
        transaction.commit();
    }
    
    /**
     * Invites the selected people into groupId. Only P2P rows count; groups and departments in the
     * selection are ignored. Each phone is paired by index with its enter_code. If any chosen
     * person is the current user or already a member, the whole invite is dropped and their names
     * are shown instead.
     */
    private void inviteToGroup(){
        SIXmppGroupInfo groupInfo = ImDataManager.getInstance().getGroupInfo(groupId);
        
        if (nameResolver == null) nameResolver = ImDataManager.getInstance().getContactNameResolver();
        
        ArrayList<String> phones = new ArrayList<>();
        ArrayList<String> codes = new ArrayList<>();
        ArrayList<String> containedMobiles = new ArrayList<>();
        
        // When the group is not in the local cache or nothing is selected, filtering is skipped
        // and the flow goes on to the network check with empty lists.
        if (groupInfo != null && selectedData != null && selectedData.size() > 0){
            
            for (int i = 0; i < selectedData.size(); i ++) {
                CurrentData data = (CurrentData) selectedData.get(i);
                
                if (data.mType == ChatType.P2P) {
                    // Numbers are normalized before being compared with the account's IM username
                    // and with the member list, so differently formatted numbers for the same
                    // person still match.
                    String mobile = StringUtils2.normalizeMobile(data.mobile);
                    
                    if (mobile.equalsIgnoreCase(AccountData.getInstance().getIMUsername())) {
                        containedMobiles.add(mobile);
                        continue;
                    }
                    
                    if (groupInfo.isMember(mobile)) {
                        containedMobiles.add(mobile);
                        continue;
                    }
                    
                    phones.add(mobile);
                    codes.add(data.enter_code);
                }
            }
            
            // 提示用户哪个已经在群里面了
            if (containedMobiles.size() > 0) {
                // Example: two people are chosen and one, shown as A, is already a member. The
                // toast reads the contact_added text followed by ":A", and the method returns
                // without inviting the other person.
                try{
                    String tip = getString(R.string.contact_added) + ":";
                    for (int i = 0; i < containedMobiles.size(); i++){
                        tip = tip + nameResolver.getDisplayName(containedMobiles.get(i));
                        if (i < containedMobiles.size() - 1) tip = tip + ",";
                    }
                    
                    toastToMessage(tip);
                } catch (Exception e){
                    e.printStackTrace();
                }
                
                return;
            }
        }
        
        
        // The network check runs after the membership filter, so the already-member message still
        // appears when the device is offline.
        if (!NetworkUtils2.isNetworkAvailable(ContactMsgCenterActivity2.this)) {
            toastToMessage(R.string.im_warning_network_check2);
            return;
        }
        
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setLoadingText(getString(R.string.loading));
            progressDialog.show();
        }
        
        // The invite call blocks, so it runs on a worker thread and only the result toast is sent
        // back to the UI thread. The group info is fetched again inside the thread.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                SIXmppGroupInfo group = ImDataManager.getInstance().getGroupInfo(groupId);
                
                // With no new phones, no request is made and no toast appears, but the thread
                // still goes on to navigate and close.
                if (group != null && phones != null && phones.size() > 0){
                    final ApiResult result = group.inviteMembers(phones, codes);
                    
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            try{
                                if (result.isSuccess()){
                                    toastToMessage(getString(R.string.add_contact) + getString(R.string.success));
                                } else {
                                    toastToMessage(TextUtils.isEmpty(result.getMessage()) ? getString(R.string.add_contact) + getString(R.string.fail) : result.getMessage());
                                }
                            } catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
                
                
                // Only the group message list class name is acted on; any other NEXT_ACTIVITY_KEY
                // value just closes this screen.
                if (getIntent().hasExtra(NEXT_ACTIVITY_KEY)) {
                    String nextActivityClassName = getIntent().getStringExtra(NEXT_ACTIVITY_KEY);
                    
                    if (IMGroupMessageListActivity.class.getName().equals(nextActivityClassName)) {
                        Intent intent = new Intent(ContactMsgCenterActivity2.this, IMGroupMessageListActivity.class);
                        intent.putExtra("data", groupId);
                        startActivity(intent);
                    }
                }
                
                // finish() only schedules teardown, so the thread goes on to clear the shared
                // selection and ask the handler to dismiss the progress dialog.
                finish();
                SelectionManager.getInstance().clearAll();
                handler.sendEmptyMessage(9999);
            }
        }).start();
    }

    /**
     * Switches to multi-select: the title's single/multi toggle is hidden and the bottom bar with
     * the count label and send button is shown.
     */
    private void enterSelectMode() {
        Log.d("当前mLaunchMode" + launchMode);
        singleSelect = false;
        titleView.setRightValueVisible(false);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the bottom send dialog. Its okDeal receives the text the user typed (possibly empty)
     * and sends content to every entry of targets according to launchMode. Modes without a branch
     * in okDeal do nothing on confirm.
     */
    private void setupSendDialog() {
        bottomDialog = new BottomDialog();
        bottomDialog.setDealListener(new BottomDialog.DealListener() {
            @Override
            public void okDeal(final String msgstr) {
                // The merged-message upload runs off the UI thread. Only a non-null result with
                // status "0" goes on to handler code 9904 with the returned data as bizid; any
                // other outcome dismisses the dialog and shows the network toast.
                if (launchMode == SELECT_MAP_LAUNCH) {
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.setLoadingText(getString(R.string.loading));
                        progressDialog.show();
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            ApiResult result = new CustomerApi(ContactMsgCenterActivity2.this).saveMergeMessages(messageMap);
                            if (result != null && result.getStatus().equals("0")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("msgstr", msgstr);
                                bundle.putString("bizid", (String) result.getData());
                                Message message = handler.obtainMessage();
                                message.setData(bundle);
                                message.what = 9904;
                                handler.sendMessage(message);
                            } else {
                                runOnUiThread(() -> {
                                    progressDialog.dismiss();
                                    ToastMaker.makeText(ContactMsgCenterActivity2.this, getString(R.string.moreapp_check_network_setting), 0).show();
                                });
                            }
                        }
                    }.start();
                } else if (launchMode == SHARE_OFFICIAL_ACCOUNT_LAUNCH) {
                    // The typed text (if any) goes first and the official-account card second. The
                    // card's id and name come from the "id" and "name" intent extras.
                    for (int i = 0; i < targets.size(); i++) {
                        if (!TextUtils.isEmpty(msgstr)) {
                            SIXmppMessage m = TextUtils.equals(targets.get(i).targetType, AppConfig.GROUP_CHAT_TYPE) ? groupChatManager
                                    .createChat(targets.get(i).targetId).sendTextMessage(msgstr, null) : chatManager
                                    .createChat(targets.get(i).targetId).sendTextMessage(msgstr);
                            ImDataManager.getInstance().addMessage(targets.get(i).targetId, m);
                        }
                        SIXmppMessage msg =
                                TextUtils.equals(targets.get(i).targetType, AppConfig.GROUP_CHAT_TYPE) ? groupChatManager.createChat(targets.get(i).targetId).sendPublicAccountNameCardMessage(getIntent().getStringExtra("id"), getIntent().getStringExtra("name")) : chatManager
                                        .createChat(targets.get(i).targetId)
                                        .sendPublicAccountNameCardMessage(getIntent().getStringExtra("id"), getIntent().getStringExtra("name"));
                        ImDataManager.getInstance().addMessage(targets.get(i).targetId, msg);
                    }
                    // The shared selection is cleared before the chat opens, so the next picker
                    // session starts empty.
                    SelectionManager.getInstance().clearAll();
                    openMessageList();
                } else if (launchMode == SHARE_IMAGE_TEXT_LAUNCH) {
                    // The image-text card uses shareData.title for both title and summary and
                    // content_url as its link; the other card fields are left as empty strings.
                    for (int i = 0; i < targets.size(); i++) {
                        if (!TextUtils.isEmpty(msgstr)) {
                            SIXmppMessage m = TextUtils.equals(targets.get(i).targetType, AppConfig.GROUP_CHAT_TYPE) ? groupChatManager
                                    .createChat(targets.get(i).targetId).sendTextMessage(msgstr, null) : chatManager
                                    .createChat(targets.get(i).targetId).sendTextMessage(msgstr);
                            ImDataManager.getInstance().addMessage(targets.get(i).targetId, m);
                        }
                        SIXmppMessage m =
                                TextUtils.equals(targets.get(i).targetType, AppConfig.GROUP_CHAT_TYPE) ? groupChatManager.createChat(targets.get(i).targetId).sendImageTextMessage(shareData.title,
                                        shareData.title, "", shareData.content_url, "", "") : chatManager
                                        .createChat(targets.get(i).targetId).sendImageTextMessage(shareData.title, shareData.title, "", shareData.content_url, "", "");
                        ImDataManager.getInstance().addMessage(targets.get(i).targetId, m);
                    }
                    SelectionManager.getInstance().clearAll();
                    openMessageList();
                } else if (launchMode == RELAY_MSG_LAUNCH) {
                    // The content type is recomputed from contentType for each target, and the
                    // forwarded content and the target id are passed on to forwardMessage. When
                    // the user typed text, it is sent before the forwarded message.
                    for (int i = 0; i < targets.size(); i++) {

                        ContentType type = ContentType.values()[contentType];
                        if (!TextUtils.isEmpty(msgstr)) {
                            SIXmppMessage m;
                            SIXmppMessage forwardMessage;
                            if (TextUtils.equals(targets.get(i).targetType, AppConfig.GROUP_CHAT_TYPE)) {
                                m = groupChatManager.createChat(targets.get(i).targetId).sendTextMessage(msgstr, null);
                                forwardMessage = groupChatManager.createChat(targets.get(i).targetId)
                                        .forwardMessage(content, targets.get(i).targetId, type);
                            } else {
                                m = chatManager.createChat(targets.get(i).targetId).sendTextMessage(msgstr);
                                forwardMessage = chatManager.createChat(targets.get(i).targetId)
                                        .forwardMessage(content, targets.get(i).targetId, type);
                            }
                            ImDataManager.getInstance().addMessage(targets.get(i).targetId, m);
                            ImDataManager.getInstance().addMessage(targets.get(i).targetId, forwardMessage);
                        } else {
                            SIXmppMessage forwardMessage =
                                    TextUtils.equals(targets.get(i).targetType, AppConfig.GROUP_CHAT_TYPE) ? ImManager.getInstance().getGroupChatManager().createChat(targets.get(i).targetId).forwardMessage(
                                            content, targets.get(i).targetId, type) : ImManager.getInstance().getChatManager().createChat(targets.get(i).targetId)
                                            .forwardMessage(content, targets.get(i).targetId, type);
                            ImDataManager.getInstance().addMessage(targets.get(i).targetId, forwardMessage);
                        }
                    }
                    openMessageList();
                } else if (launchMode == SHARE_LINK_LAUNCH) {
                    // The link card takes its title, brief, detail URL, image URL and pub_account
                    // from intent extras, and the two unnamed fields are empty strings. Group and
                    // one-to-one chats call their managers' own link-sending methods.
                    for (int i = 0; i < targets.size(); i++) {
                        if (!TextUtils.isEmpty(msgstr)) {
                            SIXmppMessage m;
                            SIXmppMessage msg;
                            if (TextUtils.equals(targets.get(i).targetType, AppConfig.GROUP_CHAT_TYPE)) {
                                m = groupChatManager.createChat(targets.get(i).targetId).sendTextMessage(msgstr, null);
                                msg = groupChatManager.createChat(targets.get(i).targetId).sendLinktMessage(SIXmppMessage.LinkMsgType.FRIEND, getIntent().getStringExtra("title"),
                                        getIntent().getStringExtra("brief"), getIntent().getStringExtra("detail_url"), getIntent().getStringExtra("image_url"), "", "",
                                        getIntent().getStringExtra("pub_account"));
                            } else {
                                m = chatManager.createChat(targets.get(i).targetId).sendTextMessage(msgstr);
                                msg = chatManager.createChat(targets.get(i).targetId).sendLinkMessage(SIXmppMessage.LinkMsgType.FRIEND, getIntent().getStringExtra("title"),
                                        getIntent().getStringExtra("brief"), getIntent().getStringExtra("detail_url"), getIntent().getStringExtra("image_url"), "", "",
                                        getIntent().getStringExtra("pub_account"));
                            }
                            ImDataManager.getInstance().addMessage(targets.get(i).targetId, m);
                            ImDataManager.getInstance().addMessage(targets.get(i).targetId, msg);
                        } else {
                            SIXmppMessage msg;
                            if (TextUtils.equals(targets.get(i).targetType, AppConfig.GROUP_CHAT_TYPE)) {
                                msg = groupChatManager.createChat(targets.get(i).targetId).sendLinktMessage(SIXmppMessage.LinkMsgType.FRIEND, getIntent().getStringExtra("title"),
                                        getIntent().getStringExtra("brief"), getIntent().getStringExtra("detail_url"), getIntent().getStringExtra("image_url"), "", "",
                                        getIntent().getStringExtra("pub_account"));
                            } else {
                                msg = chatManager.createChat(targets.get(i).targetId).sendLinkMessage(SIXmppMessage.LinkMsgType.FRIEND, getIntent().getStringExtra("title"),
                                        getIntent().getStringExtra("brief"), getIntent().getStringExtra("detail_url"), getIntent().getStringExtra("image_url"), "", "",
                                        getIntent().getStringExtra("pub_account"));
                            }
                            ImDataManager.getInstance().addMessage(targets.get(i).targetId, msg);
                        }
                    }
                    openMessageList();
                } else if (launchMode == SHARE_FILE_LAUNCH) {
                    // Dispatches on the shared mime type's prefix: "image/" sends every picUrls
                    // entry with the original-size flag, "video/" sends the album and path, and
                    // anything else sends filePath as a file.
                    for (int i = 0; i < targets.size(); i++) {
                        if (!TextUtils.isEmpty(msgstr)) {
                            if (TextUtils.equals(targets.get(i).targetType, AppConfig.GROUP_CHAT_TYPE)) {
                                SIXmppMessage m = groupChatManager.createChat(targets.get(i).targetId).sendTextMessage(msgstr, null);
                                ImDataManager.getInstance().addMessage(targets.get(i).targetId, m);
                                // Example: mimeType "image/png" with three picUrls sends the text
                                // first and then three image messages to each target.
                                if (!TextUtils.isEmpty(shareData.mimeType) && shareData.mimeType.startsWith("image/")) {
                                    for (String cur_url : shareData.picUrls) {
                                        SIXmppMessage msg = groupChatManager.createChat(targets.get(i).targetId).sendImageMessage(cur_url, shareData.original_isSelected);
                                        ImDataManager.getInstance().addMessage(targets.get(i).targetId, msg);
                                    }
                                } else if (!TextUtils.isEmpty(shareData.mimeType) && shareData.mimeType.startsWith("video/")) {
                                    SIXmppMessage msg = groupChatManager.createChat(targets.get(i).targetId).sendVideoMessage(shareData.videoAlbum, shareData.videoPath);
                                    ImDataManager.getInstance().addMessage(targets.get(i).targetId, msg);
                                } else if (TextUtils.isEmpty(shareData.filePath)) {
                                    // The text has already gone out at this point, so a missing
                                    // file leaves only the text in the chat, and this toast fires
                                    // once for each target.
                                    toastToMessage(R.string.no_file_upload_fail);
                                } else {
                                    SIXmppMessage msg = groupChatManager.createChat(targets.get(i).targetId).sendFileMessage(shareData.filePath);
                                    ImDataManager.getInstance().addMessage(targets.get(i).targetId, msg);
                                }
                            } else {
                                SIXmppMessage m = chatManager.createChat(targets.get(i).targetId).sendTextMessage(msgstr);
                                ImDataManager.getInstance().addMessage(targets.get(i).targetId, m);
                                if (!TextUtils.isEmpty(shareData.mimeType) && shareData.mimeType.startsWith("image/")) {
                                    for (String cur_url : shareData.picUrls) {
                                        SIXmppMessage msg = chatManager.createChat(targets.get(i).targetId).sendImageMessage(cur_url, shareData.original_isSelected);
                                        ImDataManager.getInstance().addMessage(targets.get(i).targetId, msg);
                                    }
                                } else if (!TextUtils.isEmpty(shareData.mimeType) && shareData.mimeType.startsWith("video/")) {
                                    SIXmppMessage msg = chatManager.createChat(targets.get(i).targetId).sendVideoMessage(shareData.videoAlbum, shareData.videoPath);
                                    ImDataManager.getInstance().addMessage(targets.get(i).targetId, msg);
                                } else if (TextUtils.isEmpty(shareData.filePath)) {
                                    toastToMessage(R.string.no_file_upload_fail);
                                } else {
                                    SIXmppMessage msg = chatManager.createChat(targets.get(i).targetId).sendFileMessage(shareData.filePath);
                                    ImDataManager.getInstance().addMessage(targets.get(i).targetId, msg);
                                }
                            }
                        } else {
                            // 输入框为空的场景；
                            if (TextUtils.equals(targets.get(i).targetType, AppConfig.GROUP_CHAT_TYPE)) {
                                if (!TextUtils.isEmpty(shareData.mimeType) && shareData.mimeType.startsWith("image/")) {
                                    for (String cur_url : shareData.picUrls) {
                                        SIXmppMessage msg = groupChatManager.createChat(targets.get(i).targetId).sendImageMessage(cur_url, shareData.original_isSelected);
                                        ImDataManager.getInstance().addMessage(targets.get(i).targetId, msg);
                                    }
                                } else if (!TextUtils.isEmpty(shareData.mimeType) && shareData.mimeType.startsWith("video/")) {
                                    SIXmppMessage msg = groupChatManager.createChat(targets.get(i).targetId).sendVideoMessage(shareData.videoAlbum, shareData.videoPath);
                                    ImDataManager.getInstance().addMessage(targets.get(i).targetId, msg);
                                } else {
                                    SIXmppMessage msg = groupChatManager.createChat(targets.get(i).targetId).sendFileMessage(shareData.filePath);
                                    ImDataManager.getInstance().addMessage(targets.get(i).targetId, msg);
                                }

                            } else {
                                if (!TextUtils.isEmpty(shareData.mimeType) && shareData.mimeType.startsWith("image/")) {
                                    for (String cur_url : shareData.picUrls) {
                                        SIXmppMessage msg = chatManager.createChat(targets.get(i).targetId).sendImageMessage(cur_url, shareData.original_isSelected);
                                        ImDataManager.getInstance().addMessage(targets.get(i).targetId, msg);
                                    }
                                } else if (!TextUtils.isEmpty(shareData.mimeType) && shareData.mimeType.startsWith("video/")) {

                                    SIXmppMessage msg = chatManager.createChat(targets.get(i).targetId).sendVideoMessage(shareData.videoAlbum, shareData.videoPath);
                                    ImDataManager.getInstance().addMessage(targets.get(i).targetId, msg);

                                } else {
                                    // Without typed text, a person target is sent the file only
                                    // when filePath is non-null.
                                    if (shareData.filePath != null) {
                                        SIXmppMessage msg = chatManager.createChat(targets.get(i).targetId).sendFileMessage(shareData.filePath);
                                        ImDataManager.getInstance().addMessage(targets.get(i).targetId, msg);
                                    }
                                }
                            }

                        }
                    }
                    SelectionManager.getInstance().clearAll();
                    openMessageList();
                }
            }

            @Override
            public void cancelDeal() {
            }
        });
    }
    /**
     * Both a non-empty selection and a network connection are required before sendToTargets does
     * its blocking registration checks.
     */
    private void checkBeforeSend(){
        if (SelectionManager.getInstance().getSelectedCount() == 0) {
            toastToMessage(R.string.message_minselect_people);
            return;
        }
        if (!NetworkUtils2.isNetworkAvailable(ContactMsgCenterActivity2.this)) {
            toastToMessage(R.string.im_warning_network_check2);
            return;
        }
        sendToTargets();
    }

    /**
     * refreshListeners is created in onCreate, so this must not run before onCreate has done so.
     */
    public void refreshAll() {
        for (Refreshable listener : refreshListeners) {
            listener.refresh();
        }
    }

    /**
     * True when launchMode is one of the listed send and share modes.
     */
    public boolean isSendLaunch() {
        return launchMode == SELECT_MAP_LAUNCH
                || launchMode == RELAY_MSG_LAUNCH
                || launchMode == RELAY_MSG_LAUNCH
                || launchMode == SHARE_FILE_LAUNCH
                || launchMode == SMS_LAUNCH
                || launchMode == SHARE_LINK_LAUNCH
                || launchMode == SHARE_IMAGE_TEXT_LAUNCH
                || launchMode == SHARE_OFFICIAL_ACCOUNT_LAUNCH;
    }

    /**
     * Accepts 1 to 20 receivers. With exactly one, it checks on a worker thread that the number is
     * registered and opens a one-to-one chat, or else posts 3026 for the SMS offer. With several,
     * it opens the batch screen unless none of them is registered.
     */
    public void sendToTargets() {
        final int selectedCount = SelectionManager.getInstance().getSelectedCount();

        if (selectedCount == 0) {
            toastToMessage(R.string.no_receiver_selected);
            return;
        } else if (selectedCount > 20) {
            toastToMessage(R.string.no_more_than_20_receivers_selected);
            return;
        }
        
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setLoadingText(getString(R.string.loading));
            progressDialog.show();
        }

        if (selectedCount == 1) {

            // The registration lookup is a blocking call, so it runs here. Each iteration creates
            // its own RosterRegistry and normalizes the key before checking it.
            Thread thread = new Thread(() -> {

                HashMap<String, Object> selectedItems = SelectionManager.getInstance().getSelectedItems();
                if (selectedItems == null){
                    return;
                }

                Iterator it = selectedItems.entrySet().iterator();

                while (it.hasNext()) {
                    Entry<String, Object> entry = (Entry<String, Object>) it.next();
                    String onconId = StringUtils2.normalizeMobile(entry.getKey());
                    RosterRegistry checker = new RosterRegistry(ContactMsgCenterActivity2.this,
                            AccountData.getInstance().getUsername());
                    String status = checker.checkRegistered(onconId);

                    // The progress dialog is dismissed before deciding, so the 3026 dialog or the
                    // new screen does not appear under it.
                    handler.sendEmptyMessage(9999);

                    if (!status.equals(RosterRegistry.REGISTERED)) {
                        handler.sendEmptyMessage(3026);
                    } else {
                        if (onconId != null) {
                            Intent intent = new Intent(ContactMsgCenterActivity2.this, IMMessageListActivity.class);
                            // ONCON_SEND_LAUNCH tells the chat screen it was opened from this
                            // picker. The selection is reset before this screen closes.
                            intent.putExtra("mLaunchMode", ONCON_SEND_LAUNCH);
                            intent.putExtra("data", onconId);
                            startActivity(intent);
                            SelectionManager.getInstance().reset();
                            finish();
                        }
                    }
                }

            });

            thread.start();
        } else {
            // getNonMemberMobiles blocks for every selected key, so the batch path also runs off
            // the UI thread.
            Thread thread = new Thread(() -> {
                ArrayList<String> unRegisters = getNonMemberMobiles();
                
                handler.sendEmptyMessage(9999);
                
                // Example: five selected with two unregistered gives 2 ≠ 5, so the batch screen
                // opens with all five numbers. Only when every selected number is unregistered
                // does the SMS-offer dialog appear.
                if (unRegisters != null && unRegisters.size() > 0 && SelectionManager.getInstance().getSelectedItems()!= null
                        &&unRegisters.size() == SelectionManager.getInstance().getSelectedItems().size()) {
                    handler.sendEmptyMessage(3026);
                } else {
                    // buildMobileList also resets SelectionManager, so the selection is empty once
                    // the batch screen starts.
                    String receivers = buildMobileList(",");
                    Intent intent = new Intent(ContactMsgCenterActivity2.this, IMBatchMessageListActivity.class);
                    intent.putExtra("data", receivers);
                    startActivity(intent);
                    finish();
                }
            });

            thread.start();
        }
    }

    /**
     * Runs in onCreate after initViews, because most branches touch titleView, bottomLayout or
     * sendButton. Without extras or a launch key, the method returns and launchMode stays 0.
     * contentType, content and smsContent are read for every mode.
     */
    public void handleLaunchMode() {

        Bundle extras = getIntent().getExtras();

        if (extras == null || !extras.containsKey(LAUNCH_KEY)) return;
        
        contentType = getIntent().getIntExtra("contentType", 0);
        content = getIntent().hasExtra("content") ? getIntent().getStringExtra("content") : "";
        smsContent = getIntent().hasExtra("smsContent") ? getIntent().getStringExtra("smsContent") : "";
        launchMode = extras.getInt(LAUNCH_KEY);

        if (launchMode == NEW_MESSAGE_LAUNCH) {
            enterSelectMode();
        } else if (launchMode == GROUP_INVITE_LAUNCH) {
            groupId = extras.getString(GROUP_ID_KEY);
            enterSelectMode();
            setupSendDialog();
        } else if (launchMode == POPUP_GROUP_LAUNCH
                || launchMode == RECOMMEND_LAUNCH
                || launchMode == SHARE_OFFICIAL_ACCOUNT_LAUNCH
                || launchMode == CONF_INVITE_LAUNCH) {
            enterSelectMode();
            setupSendDialog();
        } else if (launchMode == TRANSFER_LAUNCH){
            enterSelectMode();
            setupSendDialog();
            // The person passed as "onconid" is preselected through a MemberData that carries only
            // the mobile, and peopleCount rises only if addSelectedItem accepted it.
            onconId = getIntent().getStringExtra("onconid");
            
            MemberData tmp = new MemberData();
            tmp.mobile = onconId;
            
            if (addSelectedItem(tmp)) {
                peopleCount++;
            }
            updateSelectedCountText();
        } else if (launchMode == GET_MANAGE_PERMISSION_LAUNCH || launchMode == GROUP_CREATE_LAUNCH) {
            if (launchMode == GET_MANAGE_PERMISSION_LAUNCH) {
                setupSendDialog();
            }
            enterSelectMode();

            @SuppressWarnings("unchecked")
            HashMap<String, Object> members = (HashMap<String, Object>) getIntent().getSerializableExtra("members");
            // The "members" extra must be present, because its size is read without a null check.
            if (members.size() > 0) {
                
                for (String tmpKey : members.keySet()){
                    if (addSelectedItem(members.get(tmpKey))){
                        peopleCount++;
                    }
                }
                
                updateSelectedCountText();
            }
            
            sendButton.setText(com.ralreno.oncon.R.string.confirm);
        } else if (launchMode == CIRCLE_LAUNCH) {
            // The group-list fragment is added over the contact fragment in the same container.
            // Single-select stays on, yet the bottom bar is shown so the send button can confirm
            // the choice.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, MgroupDataFragment.newInstance("ContactMsgCenterActivity2", ""));
            transaction.commit();
            singleSelect = true;
            titleView.setRightValueVisible(false);
            bottomLayout.setVisibility(View.VISIBLE);
        } else if (launchMode == LIVE_RESERVE_LAUNCH) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, MgroupDataFragment.newInstance("ContactMsgCenterActivity2", ""));
            transaction.commit();
            enterSelectMode();
        } else if (launchMode == CONF_LAUNCH) {
            groupId = extras.getString(GROUP_ID_KEY);
            enterSelectMode();
        } else if (launchMode == SEARCH_LAUNCH_30 || launchMode == SEARCH_LAUNCH_31 || launchMode == SEARCH_LAUNCH_32) {
            enterSelectMode();
            sendButton.setText(com.ralreno.oncon.R.string.confirm);
        } else if (launchMode == SELECT_RESULT_LAUNCH) {
            enterSelectMode();
            readHideFlags();
            loadEmails();
        } else if (launchMode == SHARE_LINK_LAUNCH) {
            enterSelectMode();
            setupSendDialog();
        } else if (launchMode == RELAY_MSG_LAUNCH) {
            setupSendDialog();
        } else if (launchMode == SELECT_MAP_LAUNCH) {
            // Needs the "SelectDataMap" extra to be a Map of messages and "fromWhere" to be
            // non-null, because showShareDialog compares fromWhere without a null check.
            messageMap = (Map<String, SIXmppMessage>) extras.get("SelectDataMap");
            fromWhere = extras.getString("fromWhere");
            setupSendDialog();
        }
    }

    /**
     * In multi-select the label lists only the non-zero counts, joined by commas. Example: 2
     * people, 1 group and 0 departments give choice+"2"+people+","+"1"+group. In single-select the
     * label changes only when no people and at least one group are chosen.
     */
    public void updateSelectedCountText() {
        if (singleSelect) {
            if (peopleCount == 0 && groupCount > 0) {
                selectTextView.setText(getString(R.string.choice) + groupCount + getString(R.string.group));
            }
        } else {
            String text = getString(R.string.choice);
            int selected = 0;
            if (peopleCount > 0) {
                text += peopleCount + getString(R.string.people);
                selected += peopleCount;
            }
            if (groupCount > 0) {
                text += (selected > 0 ? "," : "") + groupCount + getString(R.string.group);
                selected += groupCount;
            }
            if (departmentCount > 0) {
                text += (selected > 0 ? "," : "") + departmentCount + getString(R.string.bumen);
            }
            selectTextView.setText(text);
        }
    }

    /**
     * True for every mode except SELECT_RESULT_LAUNCH; in that mode the caller's hideCustomers
     * flag decides.
     */
    public boolean isCustomerListShown() {
        return launchMode != SELECT_RESULT_LAUNCH
                || hideCustomers.equals(HIDE_CUSTOMERS_DEFAULT);
    }

    /**
     * && binds tighter than ||, so the hideGroups test applies only to SELECT_RESULT_LAUNCH.
     * Example: SHARE_FILE_LAUNCH with hideGroups "0" returns true, while SELECT_RESULT_LAUNCH with
     * "0" returns false.
     */
    public boolean isGroupTabShown() {
        return (launchMode == SHARE_IMAGE_TEXT_LAUNCH)
                || launchMode == SHARE_FILE_LAUNCH
                || launchMode == RELAY_MSG_LAUNCH
                || launchMode == SHARE_LINK_LAUNCH
                || launchMode == SELECT_MAP_LAUNCH
                || launchMode == CONF_INVITE_LAUNCH
                || launchMode == SELECT_RESULT_LAUNCH
                && hideGroups.equals(HIDE_GROUPS_DEFAULT)
                || launchMode == SEARCH_LAUNCH_31
                ;
    }

    public boolean isFeatureEnabled() {
        return AppConfig.FEATURE_ENABLED;
    }

    /**
     * True for the twelve modes listed here and false for every other mode, including the share
     * and SMS modes.
     */
    public boolean isSingleSelectLaunch() {
        return launchMode == NEW_MESSAGE_LAUNCH
                || launchMode == CONF_LAUNCH
                || launchMode == SELECT_RESULT_LAUNCH
                || launchMode == GET_MANAGE_PERMISSION_LAUNCH
                || launchMode == TRANSFER_LAUNCH
                || launchMode == RECOMMEND_LAUNCH
                || launchMode == GROUP_INVITE_LAUNCH
                || launchMode == CONF_INVITE_LAUNCH
                || launchMode == GROUP_CREATE_LAUNCH
                || launchMode == SEARCH_LAUNCH_30
                || launchMode == SEARCH_LAUNCH_31
                || launchMode == SEARCH_LAUNCH_32
                ;
    }

    /**
     * A linear scan of selectedData by exact mobile string. When no row matches it returns
     * selectedData.size(), so callers that remove by this index need the mobile to be present.
     */
    public int indexOfMobile(String mobile) {
        int i = 0;
        for (CurrentData data : (List<CurrentData>) selectedData) {
            if (data.mobile.equals(mobile)) {
                return i;
            }
            i++;
        }
        return i;
    }


    /** 判断是否是本机号 */
    public boolean isBindPhone(String mobile) {
        // A substring test: true when the account's bound number occurs anywhere inside mobile, so
        // a number with extra leading digits still matches.
        return TextUtils.indexOf(mobile, AccountData.getInstance().getBindphonenumber()) > -1;
    }

    /**
     * Joins the normalized selection keys in the HashMap's iteration order. An empty separator
     * falls back to ",". Example: keys A and B with ";" give "A;B". As a side effect it resets
     * SelectionManager, so a second call returns an empty string.
     */
    private String buildMobileList(String separator) {
        StringBuffer sb = new StringBuffer();
        Iterator it;
        HashMap<String, Object> selectedItems = SelectionManager.getInstance().getSelectedItems();
        if (selectedItems != null) {
            it = selectedItems.entrySet().iterator();
            int i = 0;
            while (it.hasNext()) {
                Entry<String, Object> entry = (Entry<String, Object>) it.next();
                String mobile = StringUtils2.normalizeMobile(entry.getKey());
                
                if (i > 0) {
                    if (StringUtils2.isEmpty(separator)) {
                        sb.append(",");
                    } else {
                        sb.append(separator);
                    }
                }
                sb.append(mobile);
                i++;
            }
        }

        SelectionManager.getInstance().reset();
        return sb.toString();
    }

    /**
     * Request code 1001 comes from the count-label click that opens SelectConfirmActivity. The
     * returned list replaces selectedData, the counters are recounted by type, and
     * SelectionManager is rebuilt to hold only the mobiles still in the list, each with its
     * original object.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 1001) {
            selectedData = (List<CurrentData>) data.getSerializableExtra("selectdatalist");
            //初始化所有类型的选择数据
            groupCount = 0;
            peopleCount = 0;
            departmentCount = 0;
            for (CurrentData currentData : (List<CurrentData>) selectedData) {
                if (currentData.mType == ChatType.GROUP) {
                    groupCount++;
                } else if (currentData.mType == ChatType.P2P) {
                    peopleCount++;
                } else if (currentData.mType == ChatType.DEPARTMENT) {
                    departmentCount++;
                }
            }
            
            // An empty returned list simply resets the selection. Otherwise a copy of the old map
            // is taken before the reset, so the kept entries can be put back.
            if (selectedData.size() == 0)
            SelectionManager.getInstance().reset();
            else
            {
            HashMap<String, Object> tmpMap = new HashMap<String, Object>();
            tmpMap.putAll(SelectionManager.getInstance().getSelectedItems());
            SelectionManager.getInstance().reset();

                for (CurrentData currentData : (List<CurrentData>) selectedData) {
                    // Example: the old selection holds A, B and C and the user removed B, so only
                    // A and C are put back, with their original objects. A mobile missing from the
                    // old map would be put with a null value.
                    SelectionManager.getInstance().put(currentData.mobile, tmpMap.get(currentData.mobile));
                }
                tmpMap.clear();
            }

            refreshAll();
            updateSelectedCountText();

        }

    }

    /**
     * The topmost fragment gets the first chance to consume the press. When the back stack is
     * empty, some modes run their exit action first; the framework's back handling runs after that
     * in every case except the fragment one.
     */
    @Override
    public void onBackPressed() {
        Fragment currentFragment = null;
        if (getSupportFragmentManager().getFragments().size() > 0) {
            currentFragment = getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);
        }
        if (currentFragment != null &&
                (currentFragment instanceof DealOnBackBaseFragment) &&
                ((DealOnBackBaseFragment) currentFragment).handlesBack) {
            ((DealOnBackBaseFragment) currentFragment).handleBack();
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() != 1) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                if(launchMode == SELECT_RESULT_LAUNCH){
                    // SELECT_RESULT_LAUNCH answers its caller with an empty JSON array on back, so
                    // the caller always gets a reply.
                    SelectContacts.getInstance(this, null).returnSelectContacts(new JSONArray());
                    SelectionManager.getInstance().reset();
                    finish();
                }else if(launchMode == CONF_LAUNCH){
                    // Leaving the conference picker reopens the conference screen. In
                    // CONF_INVITE_LAUNCH this happens only when the intent says it came from a
                    // conference.
                    ConfManager.openConf(getBaseContext());
                    finish();
                }else if(launchMode == CONF_INVITE_LAUNCH){
                    boolean fromConf = getIntent().getBooleanExtra(FROM_CONF_KEY, false);
                    if(fromConf){
                        ConfManager.openConf(getBaseContext());
                    }
                    finish();
                }else if(launchMode == LIVE_RESERVE_LAUNCH){
                    finish();
                }

            }
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {

            onBackPressed();

        } 
        
        else if (v.getId() == R.id.common_title_TV_right) {
            // Switching back to single-select clears selectedData, the shared selection and the
            // people and group counts, and resets the label. Registered selectionListeners are
            // then told the new mode.
            singleSelect = !singleSelect;
            if (singleSelect) {
                titleView.setRightValue(getString(R.string.duoxuan));
                bottomLayout.setVisibility(View.GONE);
                selectedData.clear();
                SelectionManager.getInstance().clearAll();
                peopleCount = 0;
                groupCount = 0;
                selectTextView.setText(getString(R.string.choice));
            } else {
                titleView.setRightValue(getString(R.string.danxuan));
                bottomLayout.setVisibility(View.VISIBLE);
            }
            for (SelectionModeListener listener : selectionListeners) {
                listener.onSelectionModeChanged(singleSelect);
            }
        } 
        
        else if (v.getId() == R.id.send_btn) {
            onSendClicked(v);
        }
        
        else if (v.getId() == R.id.select_tv) {
            Intent intent = new Intent(ContactMsgCenterActivity2.this, SelectConfirmActivity.class);
            // The current list is passed as a Serializable, and onActivityResult reads the edited
            // list back under the same "selectdatalist" key.
            intent.putExtra("selectdatalist", (Serializable) selectedData);
            startActivityForResult(intent, 1001);
        }
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leaves at once when the user is not logged in or IM is not ready, before any layout or
        // selection state is set up.
        if (!MyApplication.getApplicationInstance().settingsStore.isLoggedIn() || !ImManager.isImReady()) {
            finish();
            return;
        }
        
        setContentView(R.layout.activity_contact_msg_center2);

        initViews();

        // The listener lists are created before handleLaunchMode, and the share intent is parsed
        // after it, so a share result can override the launch mode chosen from the extras.
        selectionListeners = new ArrayList<SelectionModeListener>();
        refreshListeners = new ArrayList<Refreshable>();

        handleLaunchMode();

        shareData = ClickGuard2.parseShareIntent(this, getIntent(), false);
        if (shareData != null) {
            // A result of 0 or -1 leaves the launch mode unchanged. Any other value replaces it,
            // but only SHARE_FILE_LAUNCH and SHARE_IMAGE_TEXT_LAUNCH also get multi-select and the
            // send dialog here.
            if (shareData.result != 0 && shareData.result != -1) {
                launchMode = shareData.result;

                // 这两个转发类型，点击后立刻进入选择人界面；
                if (launchMode == SHARE_FILE_LAUNCH) {
                    enterSelectMode();
                    setupSendDialog();
                } else if (launchMode == SHARE_IMAGE_TEXT_LAUNCH) {
                    enterSelectMode();
                    setupSendDialog();
                }
            }
            Log.d("当前mLaunchMode" + launchMode);
        } else {
            finish();
            return;
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // The dialog for id 1 is the SMS invite offer. Confirm sends an empty SMS to every
        // selected number joined by ";", and buildMobileList already resets the selection before
        // the extra reset. Cancel only closes the dialog.
        if (id == 1) {
            return new AlertDialog.Builder(this).setTitle(com.ralreno.oncon.R.string.app_name)
                    .setMessage(com.ralreno.oncon.R.string.not_yixin_user_info)
                    .setPositiveButton(com.ralreno.oncon.R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SmsSender.send(ContactMsgCenterActivity2.this, buildMobileList(";"), "");
                            SelectionManager.getInstance().reset();
                            finish();
                        }
                    }).setNegativeButton(com.ralreno.oncon.R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        } else {
            return super.onCreateDialog(id);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // SelectionManager is a singleton, so it is reset here to keep a later picker session from
        // inheriting this one's choices.
        SelectionManager.getInstance().reset();
    }

    private void onSendClicked(View v) {
        if (launchMode == SHARE_OFFICIAL_ACCOUNT_LAUNCH
                || launchMode == RELAY_MSG_LAUNCH
                || launchMode == SHARE_LINK_LAUNCH
                || launchMode == SHARE_FILE_LAUNCH
                || launchMode == SHARE_IMAGE_TEXT_LAUNCH 
                || launchMode == SELECT_MAP_LAUNCH
                ) {

            // Share modes accept 1 to 9 chosen rows. Groups become group-chat targets and every
            // other row becomes a P2P target keyed by its mobile field. An empty selection does
            // nothing, and 10 or more shows the limit toast.
            if (selectedData.size() > 0 && selectedData.size() < 10) {
                List<ChatTarget> targets = new ArrayList<ChatTarget>();
                for (CurrentData data : (List<CurrentData>) selectedData) {
                    ChatTarget t = new ChatTarget();
                    t.targetId = data.mobile;
                    if (data.mType == ChatType.GROUP) {
                        t.targetType = AppConfig.GROUP_CHAT_TYPE;
                    } else {
                        t.targetType = AppConfig.P2P_CHAT_TYPE;
                    }
                    targets.add(t);
                }
                showShareDialog(targets);
            } else if (SelectionManager.getInstance().getSelectedCount() > 9) {
                toastToMessage(R.string.no_more_than_9_receivers_selected);
            }
        } else if (launchMode == GROUP_INVITE_LAUNCH) {
            inviteToGroup();
        } else if (launchMode == POPUP_GROUP_LAUNCH) {
            // The popup offers group creation when importantFlag is set, plus one send item: a
            // direct chat for exactly one selection or a group send otherwise. Both send items go
            // through checkBeforeSend.
            popupMenu = new ActionPopup(ContactMsgCenterActivity2.this);
            if (AppConfig.importantFlag){
                popupMenu.addItem(R.string.create_group_title, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (SelectionManager.getInstance().getSelectedCount() == 0) {
                            popupMenu.dismiss();
                            toastToMessage(R.string.message_minselect_people);
                            return;
                        }

                        Intent intent = GroupController.createGroupIntent(ContactMsgCenterActivity2.this);
                        // The group screen receives the literal 1, the same value as
                        // GROUP_INVITE_LAUNCH.
                        intent.putExtra(LAUNCH_KEY, 1);
                        startActivity(intent);
                        finish();
                        popupMenu.dismiss();

                    }
                }, false);
            }

            if (SelectionManager.getInstance().getSelectedCount() == 1) {
                popupMenu.addItem(R.string.dialog_to_oncon, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        checkBeforeSend();
                        popupMenu.dismiss();
                    }
                }, false);
            } else {
                popupMenu.addItem(R.string.group_send, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        checkBeforeSend();
                        popupMenu.dismiss();
                    }
                }, false);
            }

            if (popupMenu != null && !popupMenu.isShowing()) {
                popupMenu.showAtLocation((View) findViewById(R.id.contact_title), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        } else if (launchMode == TRANSFER_LAUNCH) {
            if (SelectionManager.getInstance().getSelectedCount() == 0) {
                toastToMessage(R.string.message_minselect_people);
                return;
            }

            Intent intent = GroupController.createGroupIntent(ContactMsgCenterActivity2.this);
            intent.putExtra(LAUNCH_KEY, 1);
            startActivity(intent);
            finish();

        } else if (launchMode == NEW_MESSAGE_LAUNCH) {
            Intent intent = new Intent(ContactMsgCenterActivity2.this, IMNewMessageActivity.class);
            intent.putExtra(LAUNCH_KEY, NEW_MESSAGE_LAUNCH);
            startActivity(intent);
            finish();
        } else if (launchMode == RECOMMEND_LAUNCH) {

            if (!NetworkUtils2.isNetworkAvailable(this)) {
                toastToMessage(R.string.im_warning_network_check2);
                return;
            }

            // The selected keys are joined with commas and sent with the bound phone number and
            // "2". The callback may arrive off the UI thread, so it forwards the result to the
            // handler as code 3025.
            HashMap<String, Object> map = SelectionManager.getInstance().getSelectedItems();
            if (map == null || map.size() <= 0) {
                toastToMessage(R.string.please_choose_contacts);
                return;
            }


            ArrayList<String> tmpList = new ArrayList<String>();
            tmpList.addAll(map.keySet());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < tmpList.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(tmpList.get(i));
            }
            NetworkRequestManager nrm = new NetworkRequestManager(ContactMsgCenterActivity2.this, new NetworkRequestManager.ResultCallback() {

                @Override
                public void finish(ApiResult sa) {
                    handler.obtainMessage(3025, sa).sendToTarget();
                }
            });
            nrm.modifyItem(AccountData.getInstance().getBindphonenumber(), sb.toString(), "2");

        } else if (launchMode == CONF_LAUNCH) {
            ArrayList<String> selectedMobiles = SelectionManager.getInstance().getSelectedMobiles();
            if (selectedMobiles == null || selectedMobiles.size() <= 0) {
                toastToMessage(R.string.please_choose_contacts);
                return;
            }
            // An implicit intent whose action comes from a string resource, limited to this app's
            // package, carrying the selection map as "members".
            Intent intent = new Intent(getString(R.string.action_conf));
            intent.setPackage(getPackageName());
            intent.putExtra(LAUNCH_KEY, CONF_LAUNCH);
            intent.putExtra("members", SelectionManager.getInstance().getSelectedItems());
            startActivity(intent);
            SelectionManager.getInstance().reset();
            finish();
        } else if (launchMode == SELECT_RESULT_LAUNCH) {

            HashMap<String, Object> selectedMap = SelectionManager.getInstance().getSelectedItems();
            // An empty selection still answers the caller, with an empty JSON array. The finally
            // block resets the selection and closes the screen even if that call throws.
            if (selectedMap == null || selectedMap.size() < 1) {
                
                try {
                    JSONArray for_return = new JSONArray();
                    SelectContacts.getInstance(ContactMsgCenterActivity2.this, null).returnSelectContacts(for_return);
                } catch (Exception e) {
                    Log.error(e);
                } finally {
                    SelectionManager.getInstance().reset();
                    finish();
                }
                
                return;
            }

            // More than 20 entries keeps the screen open with a toast, so the user can remove some
            // before confirming again.
            if (selectedMap.size() > 20) {
                toastToMessage(R.string.no_more_than_20_receivers_selected);
                return;
            }

            try {
                JSONArray for_return = new JSONArray();

                Set<String> keySet = selectedMap.keySet();
                // Each non-empty key becomes one JSON object whose "type" is "2" for person
                // objects, "3" for groups and "1" for departments. An object of any other class is
                // still added as an empty JSON object.
                for (String id : keySet) {
                    String tmpId = id.toString();
                    if (!StringUtils2.isEmpty(tmpId)) {
                        Object o = selectedMap.get(tmpId);
                        JSONObject object = new JSONObject();
                        if (o instanceof FriendData) {
                            object.put("type", "2");
                            object.put("mobile", tmpId);
                            object.put("name", StringUtils2.nullToEmpty(((FriendData) o).contactName));
                            object.put("email", StringUtils2.nullToEmpty(((FriendData) o).email));
                        } else if (o instanceof MemberData) {
                            MemberData data = (MemberData) o;
                            object.put("type", "2");
                            object.put("mobile", tmpId);
                            object.put("name", StringUtils2.nullToEmpty(data.name));
                            object.put("email", StringUtils2.nullToEmpty(data.email));
                            object.put("empid", StringUtils2.nullToEmpty(data.empid));
                            object.put("enterid", StringUtils2.nullToEmpty(data.enterid));
                            object.put("enter_code", StringUtils2.nullToEmpty(data.enter_code));
                            object.put("deptid", StringUtils2.nullToEmpty(data.deptid));
                            object.put("deptname", StringUtils2.nullToEmpty(data.deptname));
                            object.put("position", StringUtils2.nullToEmpty(data.position));
                        } else if (o instanceof CurrentData){
                            object.put("type", "2");
                            object.put("mobile", tmpId);
                            object.put("name", ContactNameResolver.getInstance(ContactMsgCenterActivity2.this).getDisplayName(tmpId));
                            // CurrentData rows take their name from the name resolver and their
                            // email from mobileEmails, or "" when that map was never built.
                            object.put("email", mobileEmails != null? mobileEmails.get(tmpId) : "");
                        } else if (o instanceof LinkManFriend) {
                            object.put("type", "2");
                            object.put("mobile", tmpId);
                            object.put("name", StringUtils2.nullToEmpty(((LinkManFriend) o).remark));
                        } else if (o instanceof  CustomerData){
                            object.put("type", "2");
                            object.put("mobile", tmpId);
                            object.put("name", StringUtils2.nullToEmpty(((CustomerData) o).customerName));
                        } else if (o instanceof SIXmppGroupInfo){
                            object.put("type", "3");
                            object.put("mobile", tmpId);
                            object.put("name", StringUtils2.nullToEmpty(((SIXmppGroupInfo) o).name));
                        } else if (o instanceof DepartmentData) {
                            DepartmentData data = (DepartmentData) o;
                            object.put("type", "1");
                            object.put("enter_code", data.enter_code);
                            object.put("deptid", data.deptid);
                            object.put("deptname", data.deptname);
                        }

                        for_return.put(object);
                    }
                }

                SelectContacts.getInstance(ContactMsgCenterActivity2.this, null).returnSelectContacts(for_return);
            } catch (Exception e) {
                Log.error(e);
            } finally {
                SelectionManager.getInstance().reset();
                finish();
            }
        } else if (launchMode == SMS_LAUNCH) {
            // Numbers pass through toSmsNumber and are joined by ";" in the order SelectionManager
            // returns them. The screen stays open after the SMS is handed off.
            StringBuffer sb = new StringBuffer();
            ArrayList<String> selectedData = SelectionManager.getInstance().getSelectedMobiles();
            String sendText = "";
            if (selectedData != null && selectedData.size() > 0) {

                for (int i = 0; i < selectedData.size(); i++) {
                    String mobile = selectedData.get(i);
                    if (selectedData.size() - 1 != i) {
                        sb.append(StringUtils2.toSmsNumber(mobile) + ";");
                    } else {
                        sb.append(StringUtils2.toSmsNumber(mobile));
                    }
                }

                sendText = sb.toString();

                if (StringUtils2.isEmpty(sendText)) return;
                SmsSender.send(ContactMsgCenterActivity2.this, sendText, smsContent);
            }

        } else if (launchMode == GET_MANAGE_PERMISSION_LAUNCH) {
            Intent intent = new Intent(ContactMsgCenterActivity2.this, BuyAppGrantEmpActivity.class);

            // This local list shadows the selectedData field. Between 1 and 20 numbers are
            // required before the grant screen gets the selection map.
            ArrayList<String> selectedData = SelectionManager.getInstance().getSelectedMobiles();
            if (selectedData == null || selectedData.size() <= 0) {
                toastToMessage(R.string.please_choose_contacts);
                return;
            }
            if(selectedData.size() > 20){
                toastToMessage(R.string.no_more_than_20_receivers_selected);
                return;
            }
            intent.putExtra(LAUNCH_KEY,
                    GET_MANAGE_PERMISSION_LAUNCH);
            intent.putExtra("members", SelectionManager.getInstance().getSelectedItems());
            startActivity(intent);
            SelectionManager.getInstance().reset();
            finish();
        } else if (launchMode == CONF_INVITE_LAUNCH) {
            ConfData confData = (ConfData) getIntent().getSerializableExtra("conf");
            // The conference is shared with the selectedData rows. The share report then runs on
            // its own thread, so the screen can close at once.
            ConfManager.shareConfToMembers(ContactMsgCenterActivity2.this, confData, selectedData);
            SelectionManager.getInstance().reset();
            
            boolean fromConf = getIntent().getBooleanExtra(FROM_CONF_KEY, false);
            if(fromConf){
                ConfManager.openConf(getBaseContext());
            }
            
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    try {
                        String type = getIntent().getStringExtra(CONF_TYPE_KEY);
                        String flag = getIntent().getStringExtra(CONF_FLAG_KEY);
                        String bizType = "";
                        // Type "1" and "2" choose different inner biz links carrying the flag
                        // extra as bizId. Any other type reports an empty string.
                        if ("1".equals(type)){
                            bizType = "inner://?bizType=videoConf&bizId=" + flag;
                        } else if ("2".equals(type)){
                            bizType = "inner://?bizType=videoConfReserve&bizId=" + flag;
                        }
                        
                        TeamsHubApiClient teamsHubApiClient = new TeamsHubApiClient(MyApplication.getApplicationInstance());
                        teamsHubApiClient.reportShareResult("9", bizType);
                    } catch (Exception e) {
                        Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                    }
                }
            }).start();
            
            finish();
        } else if (launchMode == LIVE_RESERVE_LAUNCH) {
            String msg = getIntent().getStringExtra(LIVE_TEXT_KEY);
            // The live text goes to the selectedData rows, and a videoLiveReserve link carrying
            // the flag is reported in the background, like the conference invite.
            ConfManager.sendTextToMembers(ContactMsgCenterActivity2.this, msg, selectedData);
            SelectionManager.getInstance().reset();
            
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    try {
                        String bizType = "";
                        
                        String flag = getIntent().getStringExtra(LIVE_FLAG_KEY);
                        bizType = "videoLiveReserve";
                        bizType += "&bizId=" + flag;
                        
                        TeamsHubApiClient teamsHubApiClient = new TeamsHubApiClient(MyApplication.getApplicationInstance());
                        bizType = "inner://?bizType=" + bizType;
                        teamsHubApiClient.reportShareResult("9", bizType);
                    } catch (Exception e) {
                        Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                    }
                }
            }).start();
            
            finish();
        } else if (launchMode == CIRCLE_LAUNCH) {
            // Only the first selected row is used: its name and id go out in a broadcast for
            // whichever receiver listens for that action.
            if (selectedData.size() == 0) {
                Toast.makeText(ContactMsgCenterActivity2.this, getString(R.string.no_select_circle), Toast.LENGTH_SHORT).show();
            } else {
                CurrentData data = (CurrentData) selectedData.get(0);
                String mgroupname = data.name;
                String mgroupid = data.mobile;
                Intent intent = new Intent("android.intent.action.MY_SELECT_BROADCAST");
                intent.putExtra("group_name", mgroupname);
                intent.putExtra("group_id", mgroupid);
                ContactMsgCenterActivity2.this.sendBroadcast(intent);
                finish();
            }
            
        } else if (launchMode == GROUP_CREATE_LAUNCH) {
            if (SelectionManager.getInstance().getSelectedCount() == 0) {
                toastToMessage(R.string.message_minselect_people);
                return;
            }

            Intent intent = GroupController.createGroupIntent(ContactMsgCenterActivity2.this);
            intent.putExtra(LAUNCH_KEY, GROUP_CREATE_LAUNCH);
            startActivity(intent);
            finish();
        } else if (launchMode == SEARCH_LAUNCH_30 ||
                launchMode == SEARCH_LAUNCH_31 ||
                launchMode == SEARCH_LAUNCH_32) {
            // Launches the class named by the fromClass extra. Any Throwable, including a missing
            // extra or unknown class, falls back to MainSearchActivity, so the search screen
            // always reopens.
            if(SelectionManager.getInstance().getSelectedCount() > 3){
                toastToMessage(R.string.no_more_than_3_receivers_selected);
                return;
            }
            
            try {
                Intent intent = new Intent(ContactMsgCenterActivity2.this,
                        Class.forName(getIntent().getStringExtra(FROM_CLASS_KEY)));
                intent.putExtra(LAUNCH_KEY, launchMode);
                startActivity(intent);
                finish();
            } catch (Throwable e) {
                Log.error(e);
                Intent intent = new Intent(ContactMsgCenterActivity2.this,
                        MainSearchActivity.class);
                intent.putExtra(LAUNCH_KEY, launchMode);
                startActivity(intent);
                finish();
            }
        }

    }

    /**
     * Normalizes each ChatTarget, copies the list into this.targets for okDeal, then fills the
     * dialog's bundle with the mode's tip text and shows it under the "zf" tag. The platform (not
     * support) FragmentManager is used here.
     */
    public void showShareDialog(List<ChatTarget> targets) {

        android.app.FragmentManager fm = getFragmentManager();
        android.app.FragmentTransaction transaction = fm.beginTransaction();

        // The dialog shows id/type, the send reads targetId/targetType: each picker fills one pair.
        for (ChatTarget t : targets) {
            // Example: a target with targetId null and id "g1" ends up with id and targetId both
            // "g1"; a set targetId overrides id.
            t.id = t.targetId = t.targetId != null ? t.targetId : t.id;
            t.type = t.targetType = t.targetType != null ? t.targetType : t.type;
        }
        this.targets.clear();
        this.targets.addAll(targets);

        if (bottomDialog != null) {

            bottomDialog.setTargets(this.targets);
            Bundle bundle = new Bundle();
            if (launchMode == SHARE_OFFICIAL_ACCOUNT_LAUNCH) {
                tipText = getString(R.string.rOfficialaccount);
                bundle.putString("arg", tipText);
            } else if (launchMode == RELAY_MSG_LAUNCH) {
                tipText = getString(R.string.rrelaymsg);
                bundle.putString("arg", tipText);
            } else if (launchMode == SHARE_IMAGE_TEXT_LAUNCH) {
                // shareData.title is appended to the link tip, so the dialog names the page being
                // shared.
                tipText = getString(R.string.rlink) + shareData.title;
                bundle.putString("arg", tipText);
            } else if (launchMode == SHARE_FILE_LAUNCH) {
                if (!TextUtils.isEmpty(shareData.mimeType) && shareData.mimeType.startsWith("image/")) { // 图片
                    tipText = getString(R.string.rpic);
                    bundle.putString("arg", tipText);
                } else if (!TextUtils.isEmpty(shareData.mimeType) && shareData.mimeType.startsWith("video/")) {// 视频
                    tipText = getString(R.string.rvideo);
                    bundle.putString("arg", tipText);
                } else {// 其它类型文件
                    tipText = getString(R.string.rfile);
                    bundle.putString("arg", tipText);
                }
            } else if (launchMode == SHARE_LINK_LAUNCH) {
                tipText = getString(R.string.rlink);
                // The title and image_url extras are added only when present, while share_text is
                // always put, even if it is null.
                if (getIntent().hasExtra("title")) {
                    tipText += getIntent().getStringExtra("title");
                }
                bundle.putString("arg", tipText);
                if (getIntent().hasExtra("image_url")) {
                    bundle.putString("image_url", getIntent().getStringExtra("image_url"));
                }
                bundle.putString("share_text", getIntent().getStringExtra("share_text"));
            } else if (launchMode == SELECT_MAP_LAUNCH) {
                // A merged record from a group chat gets the group tip. Otherwise only the first
                // map entry is used, and its sender and receiver names replace the literal "%1$s"
                // and "%2$s" in the resource text.
                if (fromWhere.equals(AppConfig.GROUP_CHAT_TYPE)) {
                    tipText = getString(R.string.group_tip);
                    bundle.putString("arg", tipText);
                } else {
                    if (nameResolver == null) nameResolver = ImDataManager.getInstance().getContactNameResolver();
                    Set<Entry<String, SIXmppMessage>> entries = messageMap.entrySet();
                    Iterator<Entry<String, SIXmppMessage>> ite = entries.iterator();
                    while (ite.hasNext()) {
                        Entry<String, SIXmppMessage> next = ite.next();
                        tipText = getString(R.string.per_tip)
                                .replace("%1$s", nameResolver.getDisplayName(next.getValue().from))
                                .replace("%2$s", nameResolver.getDisplayName(next.getValue().to));
                        bundle.putString("arg", tipText);
                        break;
                    }
                }
            }
            
            bottomDialog.setArguments(bundle);
            bottomDialog.show(transaction, "zf");

        }
    }

    /**
     * Notified by onClick after the single/multi toggle, with the new singleSelect value.
     */
    public interface SelectionModeListener {
        void onSelectionModeChanged(boolean singleSelect);
    }

    /**
     * Called by refreshAll after onActivityResult has rebuilt the selection.
     */
    public interface Refreshable {
        void refresh();
    }

    /**
     * Each row's mobile must be non-null, because equals is called on it.
     */
    public boolean containsMobile(String mobile) {
        for (CurrentData data : (List<CurrentData>) selectedData) {
            if (data.mobile.equals(mobile)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The mobile must be present, because indexOfMobile returns the list size when nothing
     * matches. The row and the SelectionManager entry are removed together.
     */
    public void removeMobile(String mobile) {
        int position = indexOfMobile(mobile);
        selectedData.remove(position);
        SelectionManager.getInstance().remove(mobile);
    }
    
    public void removeMobileAbove(String mobile) {
        int position = indexOfMobile(mobile);
        // Removes the row just before the matched one, while SelectionManager drops the key mobile
        // itself. The mobile must not be at index 0.
        selectedData.remove(position - 1);
        SelectionManager.getInstance().remove(mobile);
    }

    /**
     * Converts each known selection object into a CurrentData row with its type and id, and puts
     * the original object into SelectionManager under that id: mobile, mobilenum, groupid or the
     * department's select id. There is no duplicate check, and an object of any other class adds
     * nothing but still returns true.
     */
    public boolean addSelectedItem(Object o) {
        switch (launchMode) {
            case SEARCH_LAUNCH_30 :
            case SEARCH_LAUNCH_31 :
            case SEARCH_LAUNCH_32 :
                // Example: in a search mode with three already chosen, a fourth returns false
                // after the toast, so the caller does not bump peopleCount.
                if (SelectionManager.getInstance().getSelectedCount() >= 3) {
                    toastToMessage(R.string.no_more_than_3_receivers_selected);
                    return false;
                }
                break;

            default:
                break;
        }

        if (o instanceof CurrentData) {
            CurrentData data = (CurrentData) o;
            selectedData.add(data);
            SelectionManager.getInstance().put(data.mobile, o);
        } else if (o instanceof LinkManFriend) {
            LinkManFriend data = (LinkManFriend) o;
            SelectionManager.getInstance().put(data.mobile, o);
            CurrentData newCurrentData = new CurrentData();
            newCurrentData.mType = ChatType.P2P;
            newCurrentData.name = data.remark;
            newCurrentData.mobile = data.mobile;
            selectedData.add(newCurrentData);
        } else if (o instanceof CustomerData) {
            CustomerData data = (CustomerData) o;
            SelectionManager.getInstance().put(data.mobilenum, o);
            CurrentData newCurrentData = new CurrentData();
            newCurrentData.mType = ChatType.P2P;
            newCurrentData.name = data.customerName;
            newCurrentData.mobile = data.mobilenum;
            selectedData.add(newCurrentData);
        } else if (o instanceof FriendData) {
            FriendData data = (FriendData) o;
            SelectionManager.getInstance().put(data.mobile, o);
            CurrentData newCurrentData = new CurrentData();
            newCurrentData.mType = ChatType.P2P;
            newCurrentData.name = data.contactName;
            newCurrentData.mobile = data.mobile;
            selectedData.add(newCurrentData);
        } else if (o instanceof MemberData) {
            MemberData data = (MemberData) o;
            SelectionManager.getInstance().put(data.mobile, o);
            CurrentData newCurrentData = new CurrentData();
            newCurrentData.mType = ChatType.P2P;
            newCurrentData.name = data.name;
            newCurrentData.mobile = data.mobile;
            newCurrentData.enter_code = data.enter_code;
            selectedData.add(newCurrentData);
        } else if (o instanceof SIXmppGroupInfo){
            SIXmppGroupInfo data = (SIXmppGroupInfo) o;
            SelectionManager.getInstance().put(data.groupid, o);
            CurrentData newCurrentData = new CurrentData();
            newCurrentData.mType = ChatType.GROUP;
            newCurrentData.name = data.name;
            newCurrentData.mobile = data.groupid;
            selectedData.add(newCurrentData);
        } else if (o instanceof DepartmentData) {
            DepartmentData data = (DepartmentData) o;
            SelectionManager.getInstance().put(data.getSelectId(), o);
            CurrentData newCurrentData = new CurrentData();
            newCurrentData.mType = ChatType.DEPARTMENT;
            newCurrentData.name = data.deptname;
            newCurrentData.mobile = data.getSelectId();
            selectedData.add(newCurrentData);
        }
        return true;
    }
    
    /**
     * Returns the selected keys whose registration status is not REGISTERED, checked one blocking
     * call at a time and without normalizing the keys. It must run off the UI thread.
     */
    private ArrayList<String> getNonMemberMobiles() {
        ArrayList<String> eList = new ArrayList<String>();
        RosterRegistry checker = new RosterRegistry(ContactMsgCenterActivity2.this,
                AccountData.getInstance().getUsername());
        HashMap<String, Object> selectItems = SelectionManager.getInstance().getSelectedItems();
        if (selectItems != null) {
            Iterator it = selectItems.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, Object> entry = (Entry<String, Object>) it.next();
                String onconId = entry.getKey();
                String status = checker.checkRegistered(onconId);
                if (!status.equals(RosterRegistry.REGISTERED)) {
                    eList.add(onconId);
                }
            }
        }
        return eList;
    }
    /**
     * Builds mobileEmails from the saved rows that have an email. If the query returns nothing,
     * the map stays null and the JSON result falls back to "".
     */
    private void loadEmails() {
        CurrentHelper helper = new CurrentHelper(AccountData.getInstance().getUsername());
        List<CurrentData> res = helper.findAllHasEmail();
        if (res != null && res.size() > 0) {
            mobileEmails = new HashMap<>();
            for (CurrentData data : res) {
                mobileEmails.put(data.mobile, TextUtils.equals(data.email, "") ? "" : data.email);
            }
        }
    }

}
