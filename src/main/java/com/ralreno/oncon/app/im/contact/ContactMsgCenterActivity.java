package com.ralreno.oncon.app.im.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.SelectContacts;
import com.ralreno.mas.activity.MMSActivity;
import com.ralreno.mas.activity.SMSActivity;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.appcenter.BuyAppGrantEmpActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.cnf.ui.InstantMeetingActivity;
import com.ralreno.oncon.app.im.data.CustomerData;
import com.ralreno.oncon.app.im.ui.IMBatchMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMNewMessageActivity;
import com.ralreno.oncon.app.im.ui.IMPerContactListView;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CurrentData;
import com.ralreno.oncon.data.DepartmentData;
import com.ralreno.oncon.data.ExtraShareData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.SMSTemplateData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.CurrentHelper;
import com.ralreno.oncon.data.db.DepartmentHelper;
import com.ralreno.oncon.data.db.LinkManHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.OrgHelper;
import com.ralreno.oncon.widget.MyLetterListView;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.onloc.common.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChatTarget;
import unnamed.SelectionManager;
import unnamed.ContactCache;
import unnamed.OrgHeaderItem;
import unnamed.SectionAdapter;
import unnamed.CategoryAdapter;
import unnamed.ContactNameResolver;
import unnamed.PhoneContactAdapter2;
import unnamed.ChatSession;
import unnamed.SmsSender;
import unnamed.ImManager;
import unnamed.ImDataManager;
import unnamed.ClipboardUtils;
import unnamed.RosterRegistry;
import unnamed.AppConfig;
import unnamed.StringUtils2;
import unnamed.PublicAccountManager;
import unnamed.DepartmentAdapter;
import unnamed.CustomerAdapter;
import unnamed.GroupListAdapter;
import unnamed.ActionPopup;
import unnamed.MemberListAdapter2;
import unnamed.CustomerApi;
import unnamed.TeamsHubApiClient;
import unnamed.ClickGuard2;
import unnamed.PopupDismissListener;
import unnamed.ApiResult;
import unnamed.ContactSorter;
import unnamed.NetworkRequestManager;
import unnamed.GroupController;
import unnamed.ConfManager;
import unnamed.NetworkUtils2;
import unnamed.ChatMessageUtils2;
import unnamed.FriendManager;
import unnamed.BottomDialog;
import unnamed.TextChecker;

/**
 * The activity is its own letter-bar, list-item and button listener, so initViews and setListeners
 * register this instance and the branches live in onTouchingLetterChanged, onItemClick and
 * onClick.
 */
public class ContactMsgCenterActivity extends BaseActivity implements MyLetterListView.OnTouchingLetterChangedListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Launch mode values compared against launchMode in the OK-button, back, group-selection and
     * limit branches; a mode with no branch falls through to the default behaviour of each switch.
     */
    public static final int LAUNCH_15 = 15;
    public static final int LAUNCH_16 = 16;
    public static final int LAUNCH_17 = 17;
    public static final int LAUNCH_18 = 18;
    public static final int LAUNCH_19 = 19;
    public static final int LAUNCH_20 = 20;
    public static final int LAUNCH_21 = 21;
    public static final int LAUNCH_22 = 22;
    public static final int LAUNCH_23 = 23;
    public static final int LAUNCH_24 = 24;
    public static final int LAUNCH_25 = 25;
    public static final int LAUNCH_26 = 26;
    /**
     * Extra key read by readLaunchExtras in modes 1 and LAUNCH_24; its value goes to groupId,
     * which inviteToGroup uses to find the group.
     */
    public static final String GROUP_ID_EXTRA = "groupid";
    public static final String COMPANY_ID_EXTRA = "company_id";
    public static final String ROOM_TYPE_EXTRA = "roomtype";
    /**
     * The extra holds a fully qualified class name; inviteToGroup opens the group chat afterwards
     * only when the value equals IMGroupMessageListActivity's class name.
     */
    public static final String NEXT_ACTIVITY_EXTRA = "nextactivity";
    public static final int LAUNCH_ALIAS_1 = 1;
    /**
     * Static, so every instance of the activity shares the size last written by readScreenSize.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * readLaunchExtras only reads launch settings when this key is present in the extras; outgoing
     * intents reuse the same key to pass a mode to the next screen.
     */
    public static final String LAUNCH_KEY = "launch";
    // launch: 1 邀请联系人进群聊 2 创建群聊 3 群发短信 4 群发彩信
    public static final int LAUNCH_0 = 0;
    public static final int LAUNCH_1 = 1;
    public static final int LAUNCH_2 = 2;
    public static final int LAUNCH_3 = 3;
    public static final int LAUNCH_4 = 4;
    public static final int LAUNCH_5 = 5;
    public static final int LAUNCH_6 = 6;
    public static final int LAUNCH_7 = 7;
    public static final int LAUNCH_8 = 8;
    public static final int LAUNCH_9 = 9;
    public static final int LAUNCH_10 = 10;
    public static final int LAUNCH_11 = 11;
    public static final int LAUNCH_12 = 12;
    public static final int LAUNCH_13 = 13;
    public static final int LAUNCH_14 = 14;

    /**
     * Letter bubble that createOverlay adds straight to the WindowManager instead of the layout,
     * which is why onDestroy removes it again by hand.
     */
    public TextView overlayText;
    public ArrayList<DepartmentData> parentDepartments;
    /**
     * Single runnable that is reposted on every letter touch, so removeCallbacks can cancel the
     * pending hide before scheduling a new one.
     */
    public OverlayHideTask overlayHider;
    /**
     * The list that loadDepartment builds for one level: the zs entry first, then the child
     * departments.
     */
    public ArrayList<DepartmentData> deptListForLevel;
    /**
     * Text body handed to SmsSender in LAUNCH_9; set to the empty string when the "smsContent"
     * extra is missing.
     */
    public String smsContent;
    public PhoneContactAdapter2 phoneContactAdapter;
    public MemberListAdapter2 memberAdapter;
    /**
     * Members directly under currentDeptId; when it is non-null, loadDepartment puts a zs entry at
     * the top of the level.
     */
    public ArrayList<MemberData> levelMembers;
    public CategoryAdapter orgListAdapter;
    /**
     * Members of the clicked or current department; a null value is read as "no members" and
     * produces a toast instead of a list.
     */
    public ArrayList<MemberData> deptMembers;
    public GroupListAdapter groupAdapter;
    public CustomerAdapter customerAdapter;
    /**
     * Messages to forward in LAUNCH_25, taken from the "SelectDataMap" extra; message 9904
     * previews them and showForwardDialog reads the first entry for the tip text.
     */
    public Map<String, SIXmppMessage> selectDataMap;
    public List<FriendData> friendList;
    /**
     * Compared with "group" in showForwardDialog to choose between the group tip text and the
     * person tip text.
     */
    public String fromWhere;
    /**
     * Department whose children and members loadDepartment queries; enterOrganization sets it to
     * "0" for the organization root.
     */
    public String currentDeptId;
    /**
     * Depth in the department tree, 0 at the organization root; its string form ("0", "1", ...) is
     * the key into deptsByLevel and deptIdsByLevel.
     */
    public int deptLevel;
    public DepartmentAdapter departmentAdapter;
    public OrgHelper orgHelper;
    public MemberHelper memberHelper;
    public BottomDialog forwardDialog;
    public DepartmentHelper departmentHelper;
    public FragmentTransaction fragmentTransaction;
    public CurrentHelper currentHelper;
    /**
     * When true, loadDepartment queries children and members from the database; onItemClick sets
     * it false for one call because it has already loaded them.
     */
    public boolean reloadDept;
    /**
     * When true, loadDepartment stores the current level into deptsByLevel; handleBack sets it
     * false so going up does not overwrite the cached parent level.
     */
    public boolean deptFirstFlag;
    /**
     * True when the zs entry is hidden from the list, so visible row N maps to cached entry N+1 in
     * onItemClick.
     */
    public boolean skipFirstDept;
    /**
     * Makes the over-limit toast in message 3009 appear only once; setLimitReached is the only
     * writer shown.
     */
    public boolean limitReached;
    public String currentDeptName;
    /**
     * Synthetic first entry of a level whose deptname is "zs" and whose count is the number of
     * direct members.
     */
    public DepartmentData zsDepartment;
    public PublicAccountManager contactSearcher;
    public ContactNameResolver nameResolver;
    public ActionPopup actionPopup;
    /**
     * Child departments of the level being loaded; handleBack restores it from deptsByLevel when
     * going up.
     */
    public ArrayList<DepartmentData> currentDepartments;
    public LinearLayout searchLayout;
    /**
     * Set when a group is chosen in LAUNCH_13, so message 3099 can tell the share popup the target
     * is a group.
     */
    public boolean fromGroupEntry;
    public LinearLayout orgLayout;
    public String entranceSource;
    public LinearLayout enterpriseLayout;
    public RelativeLayout phoneContactLayout;
    public LinearLayout customerLayout;
    public LinearLayout groupLayout;
    public FriendManager linkManLoader;
    public ContactCache contactCache;
    public LinkManHelper linkManHelper;
    /**
     * Parsed from the intent in onCreate; a null result ends the activity, and its result field
     * may replace launchMode.
     */
    public ExtraShareData shareData;
    public SearchBar searchBar;
    public ListView orgListView;
    public ListView groupListView;
    public ListView searchListView;
    public ListView departmentListView;
    public ListView customerListView;
    /**
     * Mixed result list of MemberData, FriendData, public accounts, LinkManFriend, CurrentData and
     * SIXmppGroupInfo objects built by doSearch.
     */
    public ArrayList searchResults;
    public List<CustomerData> customers;
    public ArrayList<Orgnization> orgs;
    /**
     * Size of the group list last bound; message 3013 rebinds only when the fresh list has a
     * different size.
     */
    public int groupCount;
    public TextView hintView;
    public TitleView titleView;
    public IMPerContactListView friendListView;
    public MyLetterListView letterListView;
    public ChooserSelectedListView selectedListView;
    public boolean editMode;
    public ArrayList<SIXmppGroupInfo> groups = new ArrayList<SIXmppGroupInfo>();
    /**
     * Keyword used when the phone contacts row is opened; the empty string is passed to the
     * contact search.
     */
    public String friendFilter = "";
    /**
     * Forward targets chosen in LAUNCH_25; showForwardDialog replaces the contents and message
     * 9904 sends one record message to each.
     */
    public List<ChatTarget> selectedReceivers = new ArrayList<ChatTarget>();
    public boolean dataLoaded = false;
    public boolean pendingSearch = false;
    public String lastSearch = "";
    /**
     * Text shown in the forward dialog and sent, Base64 encoded, as the first part of each record
     * message in 9904.
     */
    public String tipText = "";
    /**
     * Stays 0 unless the "launch" extra or the share intent result sets it.
     */
    public int launchMode = 0;
    public String groupId = null;
    public boolean customerFeatureOn = true;
    /**
     * deptChildren is a copy of the cached list for the current level; deptVisible is what the
     * department adapter shows, which drops the zs entry when that level has no members.
     */
    public ArrayList<DepartmentData> deptChildren = new ArrayList<DepartmentData>();
    public ArrayList<DepartmentData> deptVisible = new ArrayList<DepartmentData>();
    public ContactListMode currentMode;
    /**
     * The chained assignment starts both currentMode and previousMode at GLOBAL.
     */
    public ContactListMode previousMode = currentMode = ContactListMode.GLOBAL;
    public ArrayList deptHistory = new ArrayList<>();
    /**
     * Department lists keyed by level as a string, so handleBack can show level N-1 again from
     * memory; enterOrganization and handleBack at level 0 empty it.
     */
    public HashMap<String, ArrayList<DepartmentData>> deptsByLevel = new HashMap<String, ArrayList<DepartmentData>>();
    /**
     * Department id for each level, keyed the same way as deptsByLevel, so going up restores
     * currentDeptId.
     */
    public HashMap<String, String> deptIdsByLevel = new HashMap<String, String>();
    public ArrayList<MemberData> memberMatches = new ArrayList<MemberData>();
    /**
     * Passed on to the chat screen in LAUNCH_10 together with parseContent; both default to 0 and
     * "" when the extras are absent.
     */
    public int contentType = 0;
    public String parseContent = "";

    /**
     * Rebinds the department list after the 50 ms delay that loadDepartment schedules; only what 0
     * is handled.
     */
    public Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                getDepartmentAdapter(ContactMsgCenterActivity.this).setData(deptVisible);
                getDepartmentAdapter(ContactMsgCenterActivity.this).notifyDataSetChanged();
            }
        }
    };

    /**
     * Central UI-thread dispatcher: list adapters, worker threads and the title button all post
     * integer codes here, so a code must be changed on both the sending and the handling side.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = "";
            switch (msg.what) {
                // Pre-selection path used by setValues for the "onconid" extra: the key is the
                // mobile field of whichever contact type msg.obj is (mobilenum for CustomerData),
                // and it stays the empty string if the type matches none.
                case 3003: {
                    if (msg.obj instanceof FriendData) {
                        str = ((FriendData) msg.obj).mobile;
                    } else if (msg.obj instanceof MemberData) {
                        str = ((MemberData) msg.obj).mobile;
                    } else if (msg.obj instanceof FriendData) {
                        str = ((FriendData) msg.obj).mobile;
                    } else if (msg.obj instanceof LinkManFriend) {
                        str = ((LinkManFriend) msg.obj).mobile;
                    } else if (msg.obj instanceof CustomerData) {
                        str = ((CustomerData) msg.obj).mobilenum;
                    }
                    // A bound of fewer than 20 still accepts the 20th pick: with 19 selected the
                    // add goes through and the count becomes 20.
                    if (SelectionManager.getInstance().getSelectedMap().size() < 20) {
                        getChooserList(ContactMsgCenterActivity.this).addSelected(str, msg.obj, memberAdapter);
                    } else if (SelectionManager.getInstance().getSelectedMap().size() < 20 && msg.obj instanceof CustomerData) {
                        getChooserList(ContactMsgCenterActivity.this).addSelected(str, msg.obj, customerAdapter);
                    }
                    getChooserList(ContactMsgCenterActivity.this).addSelected(str, msg.obj, phoneContactAdapter);
                    break;
                }
                // Removes a key from the selection; an arg1 of 9876 routes the refresh to
                // customerAdapter, any other value to memberAdapter.
                case 3004: {
                    String data = (String) msg.obj;
                    if (msg.arg1 == 9876) {
                        getChooserList(ContactMsgCenterActivity.this).removeSelected(data, customerAdapter);
                        Log.d("在这里111");
                    } else {
                        getChooserList(ContactMsgCenterActivity.this).removeSelected(data, memberAdapter);
                        Log.d("在这里222");
                    }
                    break;
                }
                case 3012: {
                    Activity activity = ContactMsgCenterActivity.this;
                    Toast.makeText(activity,
                            activity.getString(R.string.permission_no_invite),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                // Sent from onResume so groups created or left on another screen show up; the list
                // is rebound only when its size differs from groupCount.
                case 3013: {
                    groups = ImDataManager.getInstance().getGroupList();
                    if (groupAdapter != null && groupCount != groups.size()) {
                        groupAdapter.setData(groups);
                        groupAdapter.notifyDataSetChanged();
                        groupCount = groups.size();
                    }
                    break;
                }
                // msg.obj is the target id and arg1 is 1 for a group (see sendCallbackMessage).
                // With a share popup the popup is set up and shown, and confirming it finishes
                // this screen; without one, the chat screen opens with the share extras copied
                // from this intent.
                case 3099: {
                    if (getShareData(ContactMsgCenterActivity.this).sharePopupWindow != null) {
                        getShareData(ContactMsgCenterActivity.this).sharePopupWindow.listener = new PopupDismissListener() {
                            @Override
                            public void onConfirm() {
                                getShareData(ContactMsgCenterActivity.this).sharePopupWindow.fromGroup = false;
                                ContactMsgCenterActivity.this.finish();
                            }

                            @Override
                            public void onCancel() {
                            }
                        };
                        getShareData(ContactMsgCenterActivity.this).sharePopupWindow.targetId = (String) msg.obj;
                        getShareData(ContactMsgCenterActivity.this).sharePopupWindow.launchMode = ContactMsgCenterActivity.getLaunchMode(ContactMsgCenterActivity.this);
                        // fromGroup is only ever set to true here, and it is reset to false when
                        // the popup is confirmed.
                        if (isFromGroupEntry(ContactMsgCenterActivity.this)) {
                            getShareData(ContactMsgCenterActivity.this).sharePopupWindow.fromGroup = isFromGroupEntry(ContactMsgCenterActivity.this);
                        }
                        getShareData(ContactMsgCenterActivity.this).sharePopupWindow.show();

                    } else {
                        // An arg1 of 1 comes from sendCallbackMessage with isGroup true, so a
                        // group target opens the group chat screen and a person opens the single
                        // chat screen.
                        Intent imintent = new Intent(ContactMsgCenterActivity.this, msg.arg1 == 1 ? IMGroupMessageListActivity.class : IMMessageListActivity.class);
                        imintent.putExtra("mLaunchMode", ContactMsgCenterActivity.getLaunchMode(ContactMsgCenterActivity.this));
                        imintent.putExtra("data", (String) msg.obj);
                        imintent.putExtra("title", getIntent().getStringExtra("title"));
                        imintent.putExtra("brief", getIntent().getStringExtra("brief"));
                        imintent.putExtra("image_url", getIntent().getStringExtra("image_url"));
                        imintent.putExtra("detail_url", getIntent().getStringExtra("detail_url"));
                        imintent.putExtra("pub_account", getIntent().getStringExtra("pub_account"));
                        imintent.putExtra("author", getIntent().getStringExtra("author"));
                        imintent.putExtra("share_text", getIntent().getStringExtra("share_text"));
                        ContactMsgCenterActivity.this.startActivity(imintent);
                        ContactMsgCenterActivity.this.finish();
                    }
                    break;
                }
                // Sent by the forward dialog after the server saved the merged messages; the
                // bundle carries the optional note text as msgstr and the server id as bizid.
                case 9904: {
                    progressDialog.dismiss();
                    Bundle data = msg.getData();
                    String bizid = data.getString("bizid");
                    String msgstr = data.getString("msgstr");
                    // The preview holds at most the first two messages in the map's value order:
                    // with three messages the loop stops after i = 1 and the JSON array has two
                    // entries.
                    List<SIXmppMessage> selectMapV = new ArrayList<SIXmppMessage>(getSelectDataMapOf(ContactMsgCenterActivity.this).values());
                    JSONArray jsonarray = new JSONArray();
                    try {
                        for (int i = 0; i < 2 && i < selectMapV.size(); i++) {
                            JSONObject job = new JSONObject();
                            job.put("senderName", ContactNameResolver.getInstance(ContactMsgCenterActivity.this).getName(selectMapV.get(i).from));
                            // Text that TextChecker reports as a video call gets a fixed label;
                            // the listed content types send their textContent; any other type is
                            // shown as an unknown message.
                            if (selectMapV.get(i).contentType == SIXmppMessage.ContentType.TYPE_TEXT &&
                                    TextChecker.isVideoPhoneText(selectMapV.get(i).textContent)) {
                                job.put("body", getString(R.string.im_videophone_2));
                            } else if (selectMapV.get(i).contentType == SIXmppMessage.ContentType.TYPE_AUDIO ||
                                    selectMapV.get(i).contentType == SIXmppMessage.ContentType.TYPE_VIDEO ||
                                    selectMapV.get(i).contentType == SIXmppMessage.ContentType.TYPE_TEXT ||
                                    selectMapV.get(i).contentType == SIXmppMessage.ContentType.TYPE_DYN_EXP ||
                                    selectMapV.get(i).contentType == SIXmppMessage.ContentType.TYPE_MESSAGE_RECORD ||
                                    selectMapV.get(i).contentType == SIXmppMessage.ContentType.TYPE_IMAGE ||
                                    selectMapV.get(i).contentType == SIXmppMessage.ContentType.TYPE_FILE ||
                                    selectMapV.get(i).contentType == SIXmppMessage.ContentType.TYPE_108 ||
                                    selectMapV.get(i).contentType == SIXmppMessage.ContentType.TYPE_HTML_TEXT_2 ||
                                    selectMapV.get(i).contentType == SIXmppMessage.ContentType.TYPE_HTML_TEXT_GENERAL ||
                                    selectMapV.get(i).contentType == SIXmppMessage.ContentType.TYPE_WEBPAGE ||
                                    selectMapV.get(i).contentType == SIXmppMessage.ContentType.TYPE_WEBPAGE2) {

                                job.put("body", selectMapV.get(i).textContent);
                            } else {
                                job.put("body", getString(R.string.unkown_msg));
                            }


                            jsonarray.put(job);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // For each receiver an optional plain text message goes first, then the record
                    // message; each sent message is also stored through addMessage so the
                    // receiver's chat shows it.
                    for (int j = 0; j < getSelectedReceivers(ContactMsgCenterActivity.this).size(); j++) {
                        if (!TextUtils.isEmpty(msgstr)) {
                            // The target type "group" selects the group chat manager; anything
                            // else is sent as a one-to-one chat.
                            SIXmppMessage msg2 = TextUtils.equals(((ChatTarget) getSelectedReceivers(ContactMsgCenterActivity.this).get(j)).type, "group") ? ImManager.getInstance().getGroupChatManager().createChat(((ChatTarget) getSelectedReceivers(ContactMsgCenterActivity.this).get(j)).id).sendTextMessage(msgstr, null) : ImManager.getInstance().getChatManager().createChat(((ChatTarget) getSelectedReceivers(ContactMsgCenterActivity.this).get(j)).id).sendTextMessage(msgstr);
                            ImDataManager.getInstance().addMessage(((ChatTarget) getSelectedReceivers(ContactMsgCenterActivity.this).get(j)).id, msg2);
                        }

                        // The tip text and the preview JSON are sent as Base64 of their
                        // default-charset bytes, together with the bizid returned by
                        // saveMergeMessages.
                        SIXmppMessage mm = TextUtils.equals(((ChatTarget) getSelectedReceivers(ContactMsgCenterActivity.this).get(j)).type, "group") ? ImManager.getInstance().getGroupChatManager().createChat(((ChatTarget) getSelectedReceivers(ContactMsgCenterActivity.this).get(j)).id).sendMessageRecordMsg(Base64.encodeBytes(getTipText(ContactMsgCenterActivity.this).getBytes()), Base64.encodeBytes(jsonarray.toString().getBytes()), bizid) : ImManager.getInstance().getChatManager().createChat(((ChatTarget) getSelectedReceivers(ContactMsgCenterActivity.this).get(j)).id).sendMessageRecordMsg(Base64.encodeBytes(getTipText(ContactMsgCenterActivity.this).getBytes()), Base64.encodeBytes(jsonarray.toString().getBytes()), bizid);
                        ImDataManager.getInstance().addMessage(((ChatTarget) getSelectedReceivers(ContactMsgCenterActivity.this).get(j)).id, mm);

                    }
                    // Clearing the selection before finishing keeps the forwarded picks from
                    // showing up on the next screen that uses SelectionManager.
                    SelectionManager.getInstance().clear();
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                }
                // Only closes the progress dialog; worker threads send this after their work so
                // the dialog is closed on the UI thread.
                case 9999:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                // Closes the progress dialog, then refreshes the chosen list and both adapters,
                // each only if it has been created.
                case 3006:
                    if (progressDialog != null
                            && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    getChooserList(ContactMsgCenterActivity.this).refresh();
                    if (phoneContactAdapter != null) {
                        phoneContactAdapter.notifyDataSetChanged();
                    }
                    if (memberAdapter != null) {
                        memberAdapter.notifyDataSetChanged();
                    }
                    break;
                // Same refresh as 3006 after showing the failure toast.
                case 3007: {
                    if (progressDialog != null
                            && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Toast.makeText(ContactMsgCenterActivity.this, "创建圈聊失败", Toast.LENGTH_SHORT).show();

                    getChooserList(ContactMsgCenterActivity.this).refresh();
                    if (phoneContactAdapter != null) {
                        phoneContactAdapter.notifyDataSetChanged();
                    }
                    if (memberAdapter != null) {
                        memberAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                // The phone contact adapter is built on a worker thread in onItemClick, but it is
                // attached to the list here on the UI thread.
                case 3008: {
                    getFriendListView(ContactMsgCenterActivity.this).setAdapter(phoneContactAdapter);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                }
                // Main add path used by the adapters and by select-all. The key comes from the
                // contact type as in 3003, with CurrentData also supported. LAUNCH_25 allows up to
                // 9 picks, other modes up to 20.
                case 3009: {
                    if (msg.obj instanceof FriendData) {
                        str = ((FriendData) msg.obj).mobile;
                    } else if (msg.obj instanceof MemberData) {
                        str = ((MemberData) msg.obj).mobile;
                    } else if (msg.obj instanceof CurrentData) {
                        str = ((CurrentData) msg.obj).mobile;
                    } else if (msg.obj instanceof LinkManFriend) {
                        str = ((LinkManFriend) msg.obj).mobile;
                    } else if (msg.obj instanceof CustomerData) {
                        str = ((CustomerData) msg.obj).mobilenum;
                    }
                    // Example: in LAUNCH_25 with 9 already selected, the pick is refused and the
                    // 9-receiver toast shows once; later refusals stay silent because limitReached
                    // is already true.
                    if (getLaunchMode(ContactMsgCenterActivity.this) == LAUNCH_25) {
                        if (SelectionManager.getInstance().getSelectedMap().size() < 9) {
                            getChooserList(ContactMsgCenterActivity.this).addSelected(str, msg.obj, memberAdapter);
                        } else if (SelectionManager.getInstance().getSelectedMap().size() < 9 && msg.obj instanceof CustomerData) {
                            getChooserList(ContactMsgCenterActivity.this).addSelected(str, msg.obj, customerAdapter);
                        } else {
                            if (!isLimitReached(ContactMsgCenterActivity.this)) {
                                setLimitReached(ContactMsgCenterActivity.this, true);
                                toastToMessage(R.string.no_more_than_9_receivers_selected);
                            }
                        }
                    } else {
                        if (SelectionManager.getInstance().getSelectedMap().size() < 20) {
                            getChooserList(ContactMsgCenterActivity.this).addSelected(str, msg.obj, memberAdapter);
                        } else if (SelectionManager.getInstance().getSelectedMap().size() < 20 && msg.obj instanceof CustomerData) {
                            getChooserList(ContactMsgCenterActivity.this).addSelected(str, msg.obj, customerAdapter);
                        } else {
                            if (!isLimitReached(ContactMsgCenterActivity.this)) {
                                setLimitReached(ContactMsgCenterActivity.this, true);
                                toastToMessage(R.string.message_limit_people);
                            }
                        }
                    }

                    break;
                }
                // Remove path matching 3009; arg1 9876 routes the refresh to customerAdapter as in
                // 3004.
                case 3010: {
                    String data = (String) msg.obj;
                    if (msg.arg1 == 9876) {
                        getChooserList(ContactMsgCenterActivity.this).removeSelected(data, customerAdapter);
                    } else {
                        getChooserList(ContactMsgCenterActivity.this).removeSelected(data, memberAdapter);
                    }
                    break;
                }
                // Result of the modifyItem request sent in LAUNCH_7; on success the selection is
                // reset and the screen closes, on failure the user stays to retry.
                case 3025: {
                    ApiResult result = (ApiResult) msg.obj;
                    if (result.isSuccess()) {
                        toastToMessage(R.string.recommend_success);
                        SelectionManager.getInstance().reset();
                        finish();
                    } else {
                        toastToMessage(R.string.recommend_fail);
                    }
                    break;
                }
                // Opens dialog id 1 from onCreateDialog, which offers to reach the picked people
                // by SMS.
                case 3026: {
                    showDialog(1);
                    break;
                }
                // 3027 and 3028 set the title button text; onClick compares that text with the
                // select-all string to decide whether the next tap selects or deselects.
                case 3027: {
                    titleView.setRightText(true, getResources().getString(R.string.all_chooser_contact));
                    break;
                }
                case 3028: {
                    titleView.setRightText(true, getResources().getString(R.string.cancal_chooser_contact));
                    break;
                }
                default:
                    break;

            }
        }
    };

    /**
     * Section headers for the lists added in setValues; the caption "recommend_notitle" hides the
     * header text view instead of showing it.
     */
    public SectionAdapter sectionAdapter = new SectionAdapter() {
        @Override
        public View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
            CategoryViewHolder holder;
            // Reuses the recycled header view and its holder, so the layout is inflated only when
            // the list has no view to recycle.
            if (convertView == null) {
                holder = new CategoryViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.category_title, null);
                holder.title = (TextView) convertView.findViewById(R.id.bigCategory);
                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }
            if (caption.equals("recommend_notitle")) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(caption);
            }
            return convertView;
        }

        public class CategoryViewHolder {
            public TextView title;
        }
    };

    /**
     * Returns the selected ids whose roster state is not REGISTERED. dispatchSelection compares
     * its size with the selection size: if 3 are picked and all 3 are returned, none of them is
     * registered.
     */
    private ArrayList<String> collectPersonKeys() {
        ArrayList<String> results = new ArrayList<String>();
        RosterRegistry registry = new RosterRegistry(this, AccountData.getInstance().getUsername());
        HashMap<String, Object> collected = SelectionManager.getInstance().getSelectedMap();
        if (collected != null) {
            for (Map.Entry<String, Object> entry : collected.entrySet()) {
                String id = entry.getKey();
                if (!registry.getState(id).equals(RosterRegistry.REGISTERED)) {
                    results.add(id);
                }
            }
        }
        return results;
    }

    /**
     * Creates the helpers on first use, asks FriendManager to refresh friends with false, then
     * reads every LinkManFriend row for the current account.
     */
    private ArrayList<LinkManFriend> loadTopContacts() {
        if (linkManHelper == null) {
            linkManHelper = new LinkManHelper(AccountData.getInstance().getUsername());
        }
        if (linkManLoader == null) {
            linkManLoader = new FriendManager(this);
        }
        linkManLoader.refreshFriends(false);
        return queryLinkManFriends();
    }

    /**
     * LAUNCH_8 returns only recent contacts that have an email address; LAUNCH_25 builds the list
     * from the IM session map; every other mode returns all recent rows.
     */
    private List<CurrentData> loadRecentContacts() {
        ContactSorter comparator = new ContactSorter();
        if (launchMode == LAUNCH_8) {
            return currentHelper.findAllHasEmail();
        }
        if (launchMode == LAUNCH_25) {
            List<CurrentData> currentDatas = new ArrayList<>();
            ArrayList<ChatSession> list = new ArrayList<ChatSession>(ImDataManager.getInstance().getSessionMap().values());
            // Sessions are sorted with ContactSorter before copying, so the list keeps that order.
            ChatMessageUtils2.sortSafely(list, comparator);
            // Only type, id (stored in mobile) and name are copied; mType later tells the
            // LAUNCH_25 OK branch whether the target is a group.
            for (ChatSession data : list) {
                CurrentData currentData = new CurrentData();
                currentData.mType = data.getType();
                currentData.mobile = data.getId();
                currentData.name = data.getName();
                currentDatas.add(currentData);
            }
            return currentDatas;
        }
        return currentHelper.findAll();
    }

    private ArrayList<LinkManFriend> queryLinkManFriends() {
        return linkManHelper.findAll();
    }

    /**
     * Builds the email invite text for LAUNCH_8, reusing a template cached in settingsStore when
     * it is less than a day old and fetching a new one otherwise.
     */
    private void shareInviteSms() {
        long timeLast = MyApplication.getApplicationInstance().settingsStore.getTemplateTime();
        // 24 * 60 * 60 * 1000 is 86,400,000 ms; a template saved 10 hours ago is reused without a
        // request, and a saved time of 0 always forces a fetch.
        if (timeLast > 0 && (System.currentTimeMillis() - timeLast < 24 * 60 * 60 * 1000)) {
            sendInviteEmail(MyApplication.getApplicationInstance().settingsStore.getTemplateText());
        } else {
            new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {
                @Override
                public void finish(ApiResult result) {
                    // Each outcome reaches sendInviteEmail through runOnUiThread; a null or failed
                    // result falls back to the built-in invite text and caches nothing.
                    if (result != null) {
                        if (result.isSuccess()) {
                            final SMSTemplateData d = (SMSTemplateData) result.getData();
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    sendInviteEmailFrom(ContactMsgCenterActivity.this, d.text + " " + d.href);
                                }
                            });
                            // The text and time are stored after the UI call is posted, so an
                            // invite within the next day uses this text without asking the server.
                            MyApplication.getApplicationInstance().settingsStore.setTemplateText(d.text + " " + d.href);
                            MyApplication.getApplicationInstance().settingsStore.setTemplateTime(Long.valueOf(System.currentTimeMillis()));
                        } else {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    sendInviteEmailFrom(ContactMsgCenterActivity.this, ContactMsgCenterActivity.this.getString(R.string.group_invite_sms_content));
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                sendInviteEmailFrom(ContactMsgCenterActivity.this, ContactMsgCenterActivity.this.getString(R.string.group_invite_sms_content));
                            }
                        });
                    }
                }
            }).requestSmsTemplate(MyApplication.getApplicationInstance().settingsStore.getAccountId(), 3);
        }
    }

    /**
     * Wires the search bar. Clearing from a group search returns to the group list without
     * changing mode; any other non-global clear acts like back.
     */
    private void bindSearchBar() {
        searchListView = (ListView) findViewById(R.id.search_lv);
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        searchBar.callback = new SearchBar.SearchBarCallback() {
            @Override
            public void clear() {
                if (previousMode == ContactListMode.MYGROUP && currentMode == ContactListMode.SEARCH) {
                    setGroupListShown(ContactMsgCenterActivity.this, true);
                } else if (currentMode != ContactListMode.GLOBAL) {
                    handleBack();
                }
            }

            @Override
            public void search() {
                // Restores the list mode before searching again, so a second search from the
                // results runs against the list it started from and not against SEARCH, which
                // doSearch does not handle.
                if (ContactListMode.SEARCH == currentMode) {
                    currentMode = previousMode;
                }
                runSearch(ContactMsgCenterActivity.this);
            }
        };
    }

    /**
     * Splits the picks into ones already in the group (including the user's own IM id) and new
     * ones. Any existing member stops the whole invite with a toast; otherwise the new ids are
     * invited on a worker thread and the screen closes.
     */
    private void inviteToGroup() {
        SIXmppGroupInfo groupInfo = ImDataManager.getInstance().getGroup(groupId);

        if (nameResolver == null) {
            nameResolver = ImDataManager.getInstance().getNameResolver();
        }
        final ArrayList<String> newMobiles = new ArrayList<String>();
        final ArrayList<String> newEnterCodes = new ArrayList<String>();
        ArrayList<String> inGroupList = new ArrayList<String>();
        if (groupInfo != null) {
            HashMap<String, Object> collected = SelectionManager.getInstance().getSelectedMap();
            if (collected != null) {
                Iterator<String> iterator = collected.keySet().iterator();
                ArrayList<String> members = groupInfo.getAllMembers();
                while (iterator.hasNext()) {
                    String imusername = iterator.next();
                    // Ids are normalized before being compared with the group member list and with
                    // the user's own IM username.
                    imusername = StringUtils2.normalizeId(imusername);
                    if (imusername.equalsIgnoreCase(AccountData
                            .getInstance().getIMUsername())) {
                        inGroupList.add(imusername);
                        continue;
                    }
                    if (members
                            .contains(imusername)) {
                        inGroupList.add(imusername);
                        continue;
                    }

                    newMobiles.add(imusername);
                    // Only MemberData supplies an enter code; other types add the empty string, so
                    // newEnterCodes stays index-aligned with newMobiles.
                    Object obj = collected.get(imusername);
                    String enter_code = "";
                    if (obj instanceof MemberData) {
                        enter_code = ((MemberData) obj).enter_code;
                    }

                    newEnterCodes.add(enter_code);
                }
            }

        }

        // Example: if two picks are already members, the toast reads the added label, a colon,
        // then "nameA,nameB", and nothing is invited.
        if (inGroupList.size() > 0) {
            try {
                String message = getString(R.string.contact_added) + ":";
                for (int i = 0; i < inGroupList.size(); i++) {
                    message += nameResolver.getName(inGroupList.get(i));
                    if (i < inGroupList.size() - 1) {
                        message += ",";
                    }
                }
                toastToMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (!NetworkUtils2.isConnected(this)) {
            toastToMessage(R.string.im_warning_network_check2);
            return;
        }

        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The group is looked up again on the worker thread by groupId and is not captured
                // from the outer method.
                SIXmppGroupInfo groupInfo = ImDataManager.getInstance().getGroup(getGroupId(ContactMsgCenterActivity.this));
                if (groupInfo != null) {
                    if (newMobiles != null && newMobiles.size() > 0) {
                        final ApiResult result = groupInfo.inviteMembers(newMobiles, newEnterCodes);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    if (result.isSuccess()) {
                                        toastToMessage(getString(R.string.add_contact) + getString(R.string.success));
                                    } else {
                                        toastToMessage(TextUtils.isEmpty(result.getMessage()) ? getString(R.string.add_contact) + getString(R.string.fail) : result.getMessage());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

                // 指定了下一个界面时跳转到群聊界面
                if (getIntent().hasExtra(NEXT_ACTIVITY_EXTRA)) {
                    String nextActivityClassName = getIntent().getStringExtra(NEXT_ACTIVITY_EXTRA);
                    if (IMGroupMessageListActivity.class.getName().equals(nextActivityClassName)) {
                        Intent intent = new Intent(ContactMsgCenterActivity.this, IMGroupMessageListActivity.class);
                        intent.putExtra("data", getGroupId(ContactMsgCenterActivity.this));
                        startActivity(intent);
                    }
                }

                // Finishing, resetting the selection and closing the progress dialog run whether
                // or not an invite was sent, so the result toast may appear after the screen has
                // closed.
                finish();
                SelectionManager.getInstance().reset();
                messageHandler.sendEmptyMessage(9999);
            }
        }).start();
    }

    /**
     * The forward dialog's confirm saves the selected messages on the server on a worker thread;
     * code "0" posts 9904 with the note text and the returned id, and any other result closes the
     * progress dialog with a network toast.
     */
    private void initForwardDialog() {
        forwardDialog = new BottomDialog();
        forwardDialog.setActionListener(new BottomDialog.ActionListener() {
            @Override
            public void okDeal(final String text) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.setMessage(getString(R.string.loading));
                    progressDialog.show();
                }
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        CustomerApi customerApi = new CustomerApi(ContactMsgCenterActivity.this);
                        ApiResult result = customerApi.saveMergeMessages(getSelectDataMapOf(ContactMsgCenterActivity.this));
                        // A null result and a non-"0" code are handled the same way, so the
                        // messages are only sent once the server has returned an id.
                        if (result != null && result.getCode().equals("0")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("msgstr", text);
                            bundle.putString("bizid", (String) result.getData());
                            Message msg = messageHandler.obtainMessage();
                            msg.setData(bundle);
                            msg.what = 9904;
                            messageHandler.sendMessage(msg);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(ContactMsgCenterActivity.this, getString(R.string.moreapp_check_network_setting), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }.start();
            }

            @Override
            public void cancelDeal() {

            }
        });
    }

    /**
     * Modes where groups can be chosen; this decides whether setValues adds the "my group" row and
     * whether a global search also matches group names.
     */
    private boolean isGroupSelectable() {
        switch (launchMode) {
            case LAUNCH_13:
            case LAUNCH_23:
            case LAUNCH_10:
            case LAUNCH_20:
            case LAUNCH_18:
            case LAUNCH_25:
            case LAUNCH_26:
                return true;
        }
        return false;
    }

    /**
     * Checks that at least one pick exists and the network is up before dispatchSelection, which
     * checks the count again and also enforces the 20 limit.
     */
    private void confirmSelection() {
        if (SelectionManager.getInstance().getCount() == 0) {
            toastToMessage(R.string.message_minselect_people);
        } else {
            if (!NetworkUtils2.isConnected(this)) {
                toastToMessage(R.string.im_warning_network_check2);
                return;
            }
            dispatchSelection();
        }
    }

    private void showSmsInviteDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.app_name)
                .setMessage(R.string.will_send_sms_invite)
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (progressDialog != null && !progressDialog.isShowing()) {
                                    progressDialog.setMessage(getString(R.string.send));
                                    progressDialog.show();
                                }
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SmsManager manager = SmsManager.getDefault();
                                        try {
                                            HashMap<String, Object> collected = SelectionManager.getInstance()
                                                    .getSelectedMap();
                                            if (collected != null) {
                                                for (String id : collected.keySet()) {
                                                    manager.sendTextMessage(id, null, getString(R.string.group_invite_sms_content), null, null);
                                                }
                                            }

                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    toastToMessage(R.string.send_sms_success);
                                                }
                                            });
                                            finish();

                                        } catch (SecurityException e) {
                                            if (e.getMessage().indexOf("android.permission.SEND_SMS") >= 0) {
                                                runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        toastToMessage(R.string.no_right_sendsms);
                                                    }
                                                });
                                            }
                                        }
                                        finish();
                                        SelectionManager.getInstance().reset();
                                        messageHandler.sendEmptyMessage(9999);
                                    }
                                }).start();
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * Static pass-throughs that take the activity as an argument; the anonymous handlers, threads
     * and listeners below reach fields and private methods through them.
     */
    public static Map getSelectDataMapOf(ContactMsgCenterActivity contactMsgCenterActivity) {
        return contactMsgCenterActivity.selectDataMap;
    }

    public static void runSearch(ContactMsgCenterActivity contactMsgCenterActivity) {
        contactMsgCenterActivity.doSearch();
    }

    public static PublicAccountManager getContactSearcher(ContactMsgCenterActivity contactMsgCenterActivity) {
        return contactMsgCenterActivity.contactSearcher;
    }

    public static boolean isGroupSelectableFor(ContactMsgCenterActivity contactMsgCenterActivity) {
        return contactMsgCenterActivity.isGroupSelectable();
    }

    /**
     * Runs the keyword search for the list being shown. GLOBAL searches every local source on a
     * thread; PHONECONTACT and CUSTOMER search only that source and update its adapter; MYGROUP
     * filters group names directly.
     */
    private void doSearch() {
        final String searchWord = StringUtils2.trimText(searchBar.searchEdit.getText().toString());
        switch (currentMode) {
            case GLOBAL:
                // An empty or whitespace-only keyword gets a toast and no search, but the mode
                // switch at the end still runs.
                if (!StringUtils2.isEmpty(searchWord)) {
                    showProgressDialog(R.string.wait, false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MemberHelper entperHelper = new MemberHelper(
                                        AccountData.getInstance()
                                                .getUsername());
                                // The member search result replaces searchResults; a null result
                                // is swapped for an empty list so the later addAll calls have a
                                // list to add to.
                                assignSearchResults(ContactMsgCenterActivity.this, entperHelper.search(searchWord));
                                List resultFrineds = searchFriendsFrom(ContactMsgCenterActivity.this, searchWord);
                                if (getSearchResults(ContactMsgCenterActivity.this) == null) {
                                    assignSearchResults(ContactMsgCenterActivity.this, new ArrayList());
                                }
                                if (resultFrineds != null && resultFrineds.size() > 0) {
                                    getSearchResults(ContactMsgCenterActivity.this).addAll(resultFrineds);
                                }
                                List accountMatches = getContactSearcher(ContactMsgCenterActivity.this).searchAccounts(searchWord);
                                if (accountMatches != null && accountMatches.size() > 0) {
                                    getSearchResults(ContactMsgCenterActivity.this).addAll(accountMatches);
                                }
                                // Link-man and recent matches skip any mobile already in
                                // searchResults, so a person found as a member and as a recent
                                // contact appears once, as the member.
                                addLinkManMatchesFor(ContactMsgCenterActivity.this, searchWord);
                                addRecentMatchesFor(ContactMsgCenterActivity.this, searchWord);
                                if (isGroupSelectableFor(ContactMsgCenterActivity.this)) {
                                    List groups = ImDataManager.getInstance().getAllGroups();
                                    if (groups != null && groups.size() > 0) {
                                        for (SIXmppGroupInfo mChatGroup : (List<SIXmppGroupInfo>) groups) {
                                            if (TextUtils.isEmpty(mChatGroup.name)) {
                                                continue;
                                            }
                                            // Case-insensitive substring match: the keyword "dev"
                                            // matches a group named "DevTeam"; groups with an
                                            // empty name are skipped.
                                            if (mChatGroup.name.toLowerCase().indexOf(searchWord.toLowerCase()) >= 0) {
                                                getSearchResults(ContactMsgCenterActivity.this).add(mChatGroup);
                                            }
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                            } finally {
                                // The UI update runs from finally, so the progress dialog closes
                                // even when a source throws; results gathered before the exception
                                // are still shown.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (getSearchResults(ContactMsgCenterActivity.this) != null && getSearchResults(ContactMsgCenterActivity.this).size() > 0) {

                                            // Each global search builds a new adapter on the
                                            // results, so the adapter always points at the current
                                            // searchResults list.
                                            memberAdapter = new MemberListAdapter2(ContactMsgCenterActivity.this, getSearchResults(ContactMsgCenterActivity.this), messageHandler);
                                            getSearchListView(ContactMsgCenterActivity.this).setAdapter(memberAdapter);
                                            AppConfig.selectMode = 1;
                                            titleView.setRightImgVisible(true);
                                            getSearchLayout(ContactMsgCenterActivity.this).setVisibility(View.VISIBLE);
                                            getOrgLayout(ContactMsgCenterActivity.this).setVisibility(View.GONE);
                                        } else {
                                            toastToMessage(R.string.no_search_data);
                                        }
                                        hideProgressDialog();
                                    }

                                });
                            }
                        }
                    }).start();
                } else {
                    toastToMessage(R.string.no_search_word);
                    break;
                }
                break;
            case PHONECONTACT:
                showProgressDialog(R.string.wait, false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // One-element array used as a holder, because the runnable can only
                        // capture a final local and the result is assigned inside try.
                        final ArrayList[] found = new ArrayList[1];
                        try {
                            found[0] = searchFriendsFrom(ContactMsgCenterActivity.this, searchWord);
                        } catch (Exception e) {
                            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                        } finally {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (found[0] != null) {
                                        phoneContactAdapter.setData(found[0]);
                                    }
                                    // notifyDataSetChanged runs even when the search returned
                                    // null, which leaves the previous contact list on screen.
                                    phoneContactAdapter.notifyDataSetChanged();
                                    hideProgressDialog();
                                    hideProgressDialog();
                                }
                            });
                        }
                    }
                }).start();
                break;
            case CUSTOMER:
                showProgressDialog(R.string.wait, false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final ArrayList[] found = new ArrayList[1];
                        try {
                            found[0] = getCustomerMatches(ContactMsgCenterActivity.this, searchWord);
                        } catch (Exception e) {
                            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                        } finally {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The customer adapter is created on the first search that
                                    // returns a list and reused afterwards.
                                    if (customerAdapter == null) {
                                        if (found[0] != null) {
                                            customerAdapter = new CustomerAdapter(ContactMsgCenterActivity.this, found[0], messageHandler);
                                            customerListView.setAdapter(customerAdapter);
                                        }
                                    } else {
                                        if (found[0] != null) {
                                            customerAdapter.setData(found[0]);
                                        }
                                        customerAdapter
                                                .notifyDataSetChanged();
                                    }
                                    hideProgressDialog();
                                    hideProgressDialog();
                                }
                            });
                        }
                    }
                }).start();
                break;
            // Runs on the calling UI thread; the results list is cleared in place and not
            // replaced, and runOnUiThread then runs the display part at once.
            case MYGROUP:
                try {
                    if (searchResults == null) {
                        searchResults = new ArrayList();
                    } else {
                        searchResults.clear();
                    }
                    List groups = ImDataManager.getInstance().getAllGroups();
                    if (groups != null && groups.size() > 0) {
                        for (SIXmppGroupInfo mChatGroup : (List<SIXmppGroupInfo>) groups) {
                            if (TextUtils.isEmpty(mChatGroup.name)) {
                                continue;
                            }
                            if (mChatGroup.name.toLowerCase().indexOf(searchWord.toLowerCase()) >= 0) {
                                searchResults.add(mChatGroup);
                            }
                        }

                    }
                } catch (Throwable e) {
                    Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                } finally {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (getSearchResults(ContactMsgCenterActivity.this) != null && getSearchResults(ContactMsgCenterActivity.this).size() > 0) {
                                memberAdapter = new MemberListAdapter2(ContactMsgCenterActivity.this, getSearchResults(ContactMsgCenterActivity.this), messageHandler);
                                getSearchListView(ContactMsgCenterActivity.this).setAdapter(memberAdapter);
                                getSearchLayout(ContactMsgCenterActivity.this).setVisibility(View.VISIBLE);
                                getGroupLayout(ContactMsgCenterActivity.this).setVisibility(View.GONE);
                            } else {
                                toastToMessage(R.string.no_search_data);
                            }
                            hideProgressDialog();
                        }
                    });
                }
                break;
            default:
                break;
        }
        // Runs right after the worker threads start, not when they finish, so the mode is already
        // SEARCH while results load and back clears the search.
        previousMode = currentMode;
        currentMode = ContactListMode.SEARCH;
    }

    public static ListView getSearchListView(ContactMsgCenterActivity contactMsgCenterActivity) {
        return contactMsgCenterActivity.searchListView;
    }

    public static LinearLayout getSearchLayout(ContactMsgCenterActivity contactMsgCenterActivity) {
        return contactMsgCenterActivity.searchLayout;
    }

    public static LinearLayout getOrgLayout(ContactMsgCenterActivity contactMsgCenterActivity) {
        return contactMsgCenterActivity.orgLayout;
    }

    public static LinearLayout getGroupLayout(ContactMsgCenterActivity contactMsgCenterActivity) {
        return contactMsgCenterActivity.groupLayout;
    }

    public static ChooserSelectedListView getChooserList(ContactMsgCenterActivity contactMsgCenterActivity) {
        return contactMsgCenterActivity.selectedListView;
    }

    public static int getLaunchMode(ContactMsgCenterActivity contactMsgCenterActivity) {
        return contactMsgCenterActivity.launchMode;
    }

    public static boolean isLimitReached(ContactMsgCenterActivity contactMsgCenterActivity) {
        return contactMsgCenterActivity.limitReached;
    }

    public static IMPerContactListView getFriendListView(ContactMsgCenterActivity contactMsgCenterActivity) {
        return contactMsgCenterActivity.friendListView;
    }

    public static ExtraShareData getShareData(ContactMsgCenterActivity contactMsgCenterActivity) {
        return contactMsgCenterActivity.shareData;
    }

    public static boolean isFromGroupEntry(ContactMsgCenterActivity contactMsgCenterActivity) {
        return contactMsgCenterActivity.fromGroupEntry;
    }

    public static List getSelectedReceivers(ContactMsgCenterActivity contactMsgCenterActivity) {
        return contactMsgCenterActivity.selectedReceivers;
    }

    public static String getTipText(ContactMsgCenterActivity contactMsgCenterActivity) {
        return contactMsgCenterActivity.tipText;
    }

    public static ActionPopup getActionPopup(ContactMsgCenterActivity contactMsgCenterActivity) {
        return contactMsgCenterActivity.actionPopup;
    }

    public static void confirmSelectionFrom(ContactMsgCenterActivity contactMsgCenterActivity) {
        contactMsgCenterActivity.confirmSelection();
    }

    public static List getFriendList(ContactMsgCenterActivity contactMsgCenterActivity) {
        return contactMsgCenterActivity.friendList;
    }

    public static DepartmentAdapter getDepartmentAdapter(ContactMsgCenterActivity contactMsgCenterActivity) {
        return contactMsgCenterActivity.departmentAdapter;
    }

    public static String getGroupId(ContactMsgCenterActivity contactMsgCenterActivity) {
        return contactMsgCenterActivity.groupId;
    }

    public static ArrayList getSelectedKeys(ContactMsgCenterActivity contactMsgCenterActivity) {
        return contactMsgCenterActivity.collectPersonKeys();
    }

    public static ArrayList getSearchResults(ContactMsgCenterActivity contactMsgCenterActivity) {
        return contactMsgCenterActivity.searchResults;
    }

    /**
     * Returns to the top-level list and resets the department depth to the organization root.
     */
    public void showGlobal() {
        currentMode = ContactListMode.GLOBAL;
        orgLayout.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.VISIBLE);
        deptLevel = 0;
    }

    /**
     * Empties the department and member caches in place; enterOrganization calls it before loading
     * a new tree and onDestroy calls it on exit.
     */
    public void clearCaches() {
        if (deptsByLevel != null) {
            deptsByLevel.clear();
        }
        if (deptIdsByLevel != null) {
            deptIdsByLevel.clear();
        }
        if (currentDepartments != null) {
            currentDepartments.clear();
        }
        if (parentDepartments != null) {
            parentDepartments.clear();
        }
        if (deptHistory != null) {
            deptHistory.clear();
        }
        if (deptListForLevel != null) {
            deptListForLevel.clear();
        }
        if (levelMembers != null) {
            levelMembers.clear();
        }
        if (deptMembers != null) {
            deptMembers.clear();
        }
    }

    /**
     * Opens a conversation with the picks: 0 or more than 20 gets a toast. One pick opens a single
     * chat if registered, or the SMS dialog if not. Several picks open the batch chat unless none
     * of them is registered.
     */
    public void dispatchSelection() {
        int contactsNum = SelectionManager.getInstance().getCount();
        if (contactsNum == 0) {
            toastToMessage(R.string.no_receiver_selected);
            return;
        } else if (contactsNum > 20) {
            toastToMessage(R.string.no_more_than_20_receivers_selected);
            return;
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
        }
        // The registration check reads the roster store on a worker thread; the progress dialog
        // shown above covers that wait.
        if (contactsNum == 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> collected = SelectionManager.getInstance().getSelectedMap();
                    if (collected != null) {
                        for (Map.Entry<String, Object> entry : collected.entrySet()) {
                            String imusername = entry.getKey();
                            imusername = StringUtils2.normalizeId(imusername);
                            RosterRegistry registry = new RosterRegistry(ContactMsgCenterActivity.this, AccountData.getInstance().getUsername());
                            String state = registry.getState(imusername);
                            // 9999 is sent before branching, so the progress dialog closes
                            // whichever way the check goes.
                            messageHandler.sendEmptyMessage(9999);
                            if (!state.equals(RosterRegistry.REGISTERED)) {
                                messageHandler.sendEmptyMessage(3026);
                            } else {
                                if (imusername != null) {
                                    Intent imintent = new Intent(ContactMsgCenterActivity.this, IMMessageListActivity.class);
                                    imintent.putExtra("mLaunchMode", 11);
                                    imintent.putExtra("data", imusername);
                                    startActivity(imintent);
                                    SelectionManager.getInstance().clear();
                                    ContactMsgCenterActivity.this.finish();
                                }
                            }
                        }
                    }

                }
            }).start();

        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList collectedKeys = getSelectedKeys(ContactMsgCenterActivity.this);
                    messageHandler.sendEmptyMessage(9999);
                    // Example: 3 picks with 1 registered give 2 unregistered keys, 2 is not 3, so
                    // the batch chat opens with "a,b,c"; with 0 registered the sizes match and the
                    // SMS dialog shows.
                    if (collectedKeys != null && collectedKeys.size() > 0
                            && SelectionManager.getInstance().getSelectedMap() != null
                            && collectedKeys.size() == SelectionManager.getInstance().getSelectedMap()
                            .size()) {
                        // 短信点击确定时所出现的弹出框
                        messageHandler.sendEmptyMessage(3026);
                    } else {
                        // joinSelected also clears the selection, so the batch screen gets the ids
                        // only through this "data" extra.
                        String toNums = joinSelectedFrom(ContactMsgCenterActivity.this, ",");
                        Intent imintent = new Intent(ContactMsgCenterActivity.this, IMBatchMessageListActivity.class);
                        imintent.putExtra("data", toNums);
                        startActivity(imintent);
                        ContactMsgCenterActivity.this.finish();
                    }
                }
            }).start();
        }
    }

    /**
     * Reads launch settings only when the "launch" key is present; without it launchMode stays 0
     * and contentType, parseContent, entranceSource and smsContent keep their field defaults.
     */
    public void readLaunchExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(LAUNCH_KEY)) {
            contentType = getIntent().getIntExtra("contentType", 0);
            parseContent = getIntent().hasExtra("content") ? getIntent().getStringExtra("content") : "";
            entranceSource = getIntent().hasExtra("enterence") ? getIntent().getStringExtra("enterence") : "";
            smsContent = getIntent().hasExtra("smsContent") ? getIntent().getStringExtra("smsContent") : "";
            launchMode = extras.getInt(LAUNCH_KEY);
            if (launchMode != 0) {
                switch (launchMode) {
                    case 1:
                        groupId = extras.getString(GROUP_ID_EXTRA);
                        break;
                    case LAUNCH_24:
                        groupId = extras.getString(GROUP_ID_EXTRA);
                        break;
                    // Forward mode needs the message map and the forward dialog; those are only
                    // set up here, so showForwardDialog finds a dialog only when the launch extra
                    // says 25.
                    case 25:
                        selectDataMap = (Map) extras.get("SelectDataMap");
                        fromWhere = extras.getString("fromWhere");
                        initForwardDialog();
                        break;
                }
            }

        }
    }

    /**
     * Back steps one level within the current screen: sub-lists return to the top-level list,
     * department levels go up one at a time, and at the top level the screen closes after clean-up
     * that depends on launchMode.
     */
    public void handleBack() {
        titleView.setRightImgVisible(false);
        // Member lists opened from a department (and recent or top contacts, which use the same
        // mode) return to the department list in MYCOMPANY mode.
        if (currentMode == ContactListMode.EMPLOYEE) {
            searchLayout.setVisibility(View.GONE);
            enterpriseLayout.setVisibility(View.VISIBLE);
            currentMode = ContactListMode.MYCOMPANY;
        } else if (currentMode == ContactListMode.NOZSDEMP) {
            searchLayout.setVisibility(View.GONE);
            searchBar.setVisibility(View.VISIBLE);
            orgLayout.setVisibility(View.VISIBLE);
            currentMode = ContactListMode.GLOBAL;
            titleView.setTitle(getString(R.string.chooser_contact_title));
        } else if (currentMode == ContactListMode.SEARCH) {
            if (!TextUtils.isEmpty(searchBar.searchEdit.getText().toString())) {
                searchBar.searchEdit.setText("");

            }
            if (groupLayout.getVisibility() == View.VISIBLE) {
                groupLayout.setVisibility(View.GONE);
            }
            searchLayout.setVisibility(View.GONE);
            resetTitle();
        } else if (currentMode == ContactListMode.PHONECONTACT) {
            phoneContactLayout.setVisibility(View.GONE);
            resetTitle();
        } else if (currentMode == ContactListMode.CUSTOMER) {
            customerLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
            resetTitle();
        } else if (currentMode == ContactListMode.MYGROUP) {
            groupLayout.setVisibility(View.GONE);
            resetTitle();
        } else if (currentMode == ContactListMode.GLOBAL) {
            // Each launch mode resets the shared selection before closing, so picks never carry
            // over to the next time the chooser opens.
            if (launchMode == LAUNCH_1) {
                SelectionManager.getInstance().reset();
                finish();
            } else if (launchMode == LAUNCH_3) {
                Intent intent = new Intent(this, SMSActivity.class);
                intent.putExtra(LAUNCH_KEY, LAUNCH_3);
                startActivity(intent);
                SelectionManager.getInstance().reset();
                finish();
            } else if (launchMode == LAUNCH_4) {
                Intent intent = new Intent(this, MMSActivity.class);
                intent.putExtra(LAUNCH_KEY, LAUNCH_4);
                startActivity(intent);

                SelectionManager.getInstance().reset();
                finish();
            } else if (launchMode == LAUNCH_5) {
                try {
                    Intent intent = new Intent(this, InstantMeetingActivity.class);
                    intent.putExtra(LAUNCH_KEY, LAUNCH_5);
                } catch (Exception e) {
                }
                SelectionManager.getInstance().reset();
                finish();
            } else if (launchMode == LAUNCH_7) {
                SelectionManager.getInstance().reset();
                finish();
            } else if (launchMode == LAUNCH_17) {
                SelectContacts jsSelectContacts = SelectContacts.getInstance(this, null);
                jsSelectContacts.returnSelectContacts(new JSONArray());
                SelectionManager.getInstance().reset();
                finish();
            } else if (launchMode == LAUNCH_24 || launchMode == LAUNCH_26) {
                ConfManager.notifyCancel(this);
                SelectionManager.getInstance().reset();
                finish();
            } else {
                SelectionManager.getInstance().reset();
                finish();
            }
        } else if (currentMode == ContactListMode.MYCOMPANY) {
            // At the organization root, back leaves the tree and empties the per-level caches, so
            // the next entry builds them again.
            if (deptLevel == 0) {
                enterpriseLayout.setVisibility(View.GONE);
                searchBar.setVisibility(View.VISIBLE);
                resetTitle();
                deptsByLevel.clear();
                deptIdsByLevel.clear();
            } else {
                // deptFirstFlag false stops loadDepartment from overwriting the cached parent
                // level; the rows shown come from deptsByLevel for the new, lower level number.
                deptLevel = deptLevel - 1;
                deptFirstFlag = false;
                currentDepartments = deptsByLevel.get("" + deptLevel);
                currentDeptId = deptIdsByLevel.get("" + deptLevel);
                // The enter code is read from the first cached entry of the parent level, which is
                // the zs entry or a real department; both carry the organization's enter code.
                loadDepartment(currentDepartments.get(0).enter_code,
                        "nochange");
            }
        }
    }

    /**
     * Adds the letter bubble as its own window that is not touchable or focusable, so it floats
     * over the list without taking touches; it starts hidden until a letter is touched.
     */
    public void createOverlay() {
        overlayHider = new OverlayHideTask();
        overlayText = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlayText.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        try {
            // A failed addView is ignored; the text view still exists, and onDestroy wraps its
            // removal in try for the same case.
            wm.addView(overlayText, lp);
        } catch (Throwable e) {
        }
    }

    /**
     * Creates each database helper for the current account on first use only; initViews calls it
     * before setValues so the helpers exist when the lists are built.
     */
    public void initDbHelpers() {
        if (orgHelper == null) {
            orgHelper = new OrgHelper(AccountData.getInstance().getUsername());
        }
        if (departmentHelper == null) {
            departmentHelper = new DepartmentHelper(AccountData
                    .getInstance().getUsername());
        }
        if (memberHelper == null) {
            memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
        }
        if (currentHelper == null) {
            currentHelper = new CurrentHelper(AccountData.getInstance().getUsername());
        }
        if (contactSearcher == null) {
            contactSearcher = new PublicAccountManager(this);
        }
    }

    public void readScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Returns to the top-level list with the default chooser title and GLOBAL mode.
     */
    public void resetTitle() {
        searchBar.setVisibility(View.VISIBLE);
        orgLayout.setVisibility(View.VISIBLE);
        currentMode = ContactListMode.GLOBAL;
        titleView.setTitle(getString(R.string.chooser_contact_title));

    }

    /**
     * Finds views in the layout set by setContentView, which onCreate calls first; the OK button
     * of the chosen list is routed to this activity's onClick.
     */
    public void initViews() {
        titleView = (TitleView) findViewById(R.id.contact_title);
        titleView.setRightImgVisible(false);
        orgLayout = (LinearLayout) findViewById(R.id.orgLayout);
        orgListView = (ListView) findViewById(R.id.org_listview);
        orgListView.setCacheColorHint(0);
        groupLayout = (LinearLayout) findViewById(R.id.groupLayout);
        groupListView = (ListView) findViewById(R.id.groupLV);
        initDbHelpers();
        enterpriseLayout = (LinearLayout) findViewById(R.id.enterpriseLayout);
        departmentListView = (ListView) findViewById(R.id.dep_listview);
        customerLayout = (LinearLayout) findViewById(R.id.kehu_layout);
        customerListView = (ListView) findViewById(R.id.customer_listview);
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        phoneContactLayout = (RelativeLayout) findViewById(R.id.phoneContactLayout);
        friendListView = (IMPerContactListView) findViewById(R.id.friend_LV);
        letterListView = (MyLetterListView) findViewById(R.id.friend_MLLV);
        letterListView.setOnTouchingLetterChangedListener(this);
        selectedListView = (ChooserSelectedListView) findViewById(R.id.im_contactchooser_selectedlist);
        selectedListView.getmOKButton().setOnClickListener(this);
    }

    /**
     * Handles the title buttons, the search button and the chosen list's OK button; the OK branch
     * is the main exit and depends on launchMode.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                handleBack();
                break;
            // Select-all toggles the first adapter with data, checked in the order member, phone
            // contact, customer; the title text decides whether each item is added with 3009 or
            // removed with 3010.
            case R.id.common_title_TV_right:
                // 处理全选和取消全选
                List memberDatas = null;
                if (memberAdapter != null) {
                    memberDatas = memberAdapter.getData();
                }
                List<FriendData> phoneContactDatas = null;
                if (phoneContactAdapter != null) {
                    phoneContactDatas = phoneContactAdapter.getData();
                }
                List<CustomerData> customerDatas = null;
                if (customerAdapter != null) {
                    customerDatas = customerAdapter.getData();
                }
                if (memberDatas != null && memberDatas.size() > 0) {
                    for (int i = 0; i < memberDatas.size(); i++) {
                        Message msg = Message.obtain();
                        String onconid = "";
                        if (memberDatas.get(i) instanceof MemberData) {
                            onconid = ((MemberData) memberDatas.get(i)).mobile;
                        } else if (memberDatas.get(i) instanceof FriendData) {
                            onconid = ((FriendData) memberDatas.get(i)).mobile;
                        } else if (memberDatas.get(i) instanceof PublicAccountData) {
                            onconid = ((PublicAccountData) memberDatas.get(i)).id;
                        }
                        // Example: 5 members while the title shows the select-all text post five
                        // 3009 messages and then 3028, which changes the title to the cancel text
                        // for the next tap.
                        if (getResources().getString(R.string.all_chooser_contact).equals(titleView.getRightView().getText().toString())) {
                            msg.what = 3009;
                            msg.obj = memberDatas.get(i);
                        } else {
                            msg.what = 3010;
                            msg.obj = onconid;
                        }
                        messageHandler.sendMessage(msg);
                    }
                    if (getResources().getString(R.string.all_chooser_contact).equals(titleView.getRightView().getText().toString())) {
                        messageHandler.sendEmptyMessage(3028);
                    } else {
                        messageHandler.sendEmptyMessage(3027);
                    }
                    // This notify runs before the queued messages are handled, because they are
                    // processed only after onClick returns on the main thread.
                    memberAdapter.notifyDataSetChanged();
                } else if (phoneContactDatas != null && phoneContactDatas.size() > 0) {
                    for (int i = 0; i < phoneContactDatas.size(); i++) {
                        Message msg = Message.obtain();
                        String belongId = "";
                        if (phoneContactDatas.get(i) instanceof FriendData) {
                            belongId = phoneContactDatas.get(i).mobile;
                        }
                        if (getResources().getString(R.string.all_chooser_contact).equals(titleView.getRightView().getText().toString())) {
                            msg.what = 3009;
                            msg.obj = phoneContactDatas.get(i);
                        } else {
                            msg.what = 3010;
                            msg.obj = belongId;
                        }
                        messageHandler.sendMessage(msg);
                    }
                    if (getResources().getString(R.string.all_chooser_contact).equals(titleView.getRightView().getText().toString())) {
                        messageHandler.sendEmptyMessage(3028);
                    } else {
                        messageHandler.sendEmptyMessage(3027);
                    }
                    phoneContactAdapter.notifyDataSetChanged();
                } else if (customerDatas != null && customerDatas.size() > 0) {
                    for (int i = 0; i < customerDatas.size(); i++) {
                        Message msg = Message.obtain();
                        String mobile = "";
                        if (customerDatas.get(i) instanceof CustomerData) {
                            mobile = customerDatas.get(i).mobilenum;
                        }
                        if (getResources().getString(R.string.all_chooser_contact).equals(titleView.getRightView().getText().toString())) {
                            msg.what = 3009;
                            msg.obj = customerDatas.get(i);
                        } else {
                            msg.what = 3010;
                            msg.obj = mobile;
                        }
                        messageHandler.sendMessage(msg);
                    }
                    if (getResources().getString(R.string.all_chooser_contact).equals(titleView.getRightView().getText().toString())) {
                        messageHandler.sendEmptyMessage(3028);
                    } else {
                        messageHandler.sendEmptyMessage(3027);
                    }
                    customerAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.search_button:
                if (ContactListMode.SEARCH == currentMode) {
                    currentMode = previousMode;
                }
                doSearch();
                break;
            case R.id.selectedlist_Button_ok:
                // Existing code marks this as the group invite mode; the whole invite flow is in
                // inviteToGroup.
                if (launchMode == LAUNCH_1) //群邀请联系人
                {
                    this.inviteToGroup();
                } else if (launchMode == LAUNCH_2)//创建群聊界面
                {
                    // Builds a bottom popup: a create-group item when AppConfig allows it, then
                    // one send item whose label depends on whether exactly one contact is picked;
                    // both send items go through confirmSelection.
                    actionPopup = new ActionPopup(this);
                    if (AppConfig.createGroupEnabled) {
                        actionPopup.addItem(R.string.create_group_title, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (SelectionManager.getInstance().getCount() == 0) {
                                    getActionPopup(ContactMsgCenterActivity.this).dismiss();
                                    toastToMessage(R.string.message_minselect_people);
                                    return;
                                }
                                // The create-group screen is started with LAUNCH_1 and this screen
                                // closes; the selection is left in SelectionManager and is not
                                // reset here.
                                Intent intent = GroupController.createGroupIntent(ContactMsgCenterActivity.this);
                                intent.putExtra(LAUNCH_KEY, LAUNCH_1);
                                ContactMsgCenterActivity.this.startActivity(intent);
                                finish();
                                getActionPopup(ContactMsgCenterActivity.this).dismiss();
                            }
                        }, false);
                    }

                    if (SelectionManager.getInstance().getCount() == 1) {
                        actionPopup.addItem(R.string.dialog_to_oncon, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmSelectionFrom(ContactMsgCenterActivity.this);
                                getActionPopup(ContactMsgCenterActivity.this).dismiss();
                            }
                        }, false);
                    } else {
                        actionPopup.addItem(R.string.group_send, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmSelectionFrom(ContactMsgCenterActivity.this);
                                getActionPopup(ContactMsgCenterActivity.this).dismiss();
                            }
                        }, false);
                    }
                    if (actionPopup != null && !actionPopup.isShowing()) {
                        actionPopup.showAtLocation((View) findViewById(R.id.topLayout),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }

                } else if (launchMode == LAUNCH_3)//短信群发
                {
                    Intent intent = new Intent(this, SMSActivity.class);
                    intent.putExtra(LAUNCH_KEY, LAUNCH_3);
                    startActivity(intent);
                    finish();
                } else if (launchMode == LAUNCH_4)//彩信群发
                {
                    Intent intent = new Intent(this, MMSActivity.class);
                    intent.putExtra(LAUNCH_KEY, LAUNCH_4);
                    startActivity(intent);
                    finish();
                } else if (launchMode == LAUNCH_5)//即时会议
                {
                    try {
                        Intent intent = new Intent(this, InstantMeetingActivity.class);
                        intent.putExtra(LAUNCH_KEY, LAUNCH_5);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    finish();
                } else if (launchMode == LAUNCH_6)//新会话
                {
                    Intent intent = new Intent(this, IMNewMessageActivity.class);
                    intent.putExtra(LAUNCH_KEY, LAUNCH_6);
                    startActivity(intent);
                    finish();
                } else if (launchMode == LAUNCH_7) {
                    if (!NetworkUtils2.isConnected(this)) {
                        toastToMessage(R.string.im_warning_network_check2);
                        return;
                    }
                    HashMap<String, Object> collected = SelectionManager.getInstance().getSelectedMap();
                    if (collected != null && collected.size() > 0) {
                        ArrayList<String> collectedKeys = new ArrayList<String>();
                        collectedKeys.addAll(collected.keySet());
                        StringBuffer ids = new StringBuffer();
                        for (int i = 0; i < collectedKeys.size(); i++) {
                            if (i > 0) {
                                ids.append(",");
                            }
                            String account = collectedKeys.get(i);
                            ids.append(account);
                        }
                        NetworkRequestManager manager = new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {
                            @Override
                            public void finish(ApiResult result) {
                                Message msg = messageHandler.obtainMessage(3025, result);
                                msg.sendToTarget();
                            }
                        });
                        manager.modifyItem(AccountData.getInstance().getBindphonenumber(), ids.toString(),
                                "2");

                    } else {
                        toastToMessage(R.string.please_choose_contacts);
                    }
                } else if (launchMode == LAUNCH_8) {
                    shareInviteSms();
                } else if (launchMode == LAUNCH_9) {
                    // 群发短信
                    StringBuffer shortmslnum_box = new StringBuffer();
                    List<String> smnumbers = SelectionManager.getInstance().getSelectedIds();
                    if (smnumbers != null && smnumbers.size() > 0) {
                        for (int i = 0; i < smnumbers.size(); i++) {
                            String shortnum = smnumbers.get(i);
                            if (smnumbers.size() - 1 != i) {
                                shortmslnum_box.append(StringUtils2.toPhoneNumber(shortnum) + ";");
                            } else {
                                shortmslnum_box.append(StringUtils2.toPhoneNumber(shortnum));
                            }
                        }
                        String shortnum = shortmslnum_box.toString();
                        if (StringUtils2.isEmpty(shortnum)) {
                            return;
                        } else {
                            SmsSender.send(this, shortnum, smsContent);
                        }
                    }
                } else if (launchMode == LAUNCH_10) {
                    List<String> smnumbers = SelectionManager.getInstance().getSelectedIds();
                    if (smnumbers != null && smnumbers.size() == 1) {
                        String shortnum = smnumbers.get(0);
                        if (StringUtils2.isEmpty(shortnum)) {
                            return;
                        } else {
                            Intent intent = new Intent(this, IMMessageListActivity.class);
                            intent.putExtra("mLaunchMode", LAUNCH_10);
                            intent.putExtra("data", shortnum);
                            intent.putExtra("contentType", contentType);
                            intent.putExtra("parseMsg", parseContent);
                            startActivity(intent);
                            finish();
                        }
                    } else if (smnumbers != null && smnumbers.size() > 1) {
                        toastToMessage(R.string.message_transmit);
                    }
                } else if (launchMode == LAUNCH_25) {
                    if (SelectionManager.getInstance().getCount() > 0 && SelectionManager.getInstance().getCount() < 10) {
                        List<ChatTarget> targets = new ArrayList<>();
                        for (Map.Entry<String, Object> entry : SelectionManager.getInstance().getSelectedMap().entrySet()) {
                            ChatTarget chatTarget = new ChatTarget();
                            if (entry.getValue() instanceof SIXmppGroupInfo) {
                                chatTarget.type = "group";
                            } else if (entry.getValue() instanceof CurrentData) {
                                if (((CurrentData) entry.getValue()).mType == ChatSession.ChatType.GROUP) {
                                    chatTarget.type = "group";
                                } else {
                                    chatTarget.type = "person";
                                }
                            } else {
                                chatTarget.type = "person";
                            }
                            chatTarget.id = entry.getKey();
                            targets.add(chatTarget);
                        }
                        showForwardDialog(targets);
                    } else if (SelectionManager.getInstance().getCount() > 9) {
                        toastToMessage(R.string.no_more_than_9_receivers_selected);
                    }
                } else if (launchMode == LAUNCH_20) {
                    List<String> smnumbers = SelectionManager.getInstance().getSelectedIds();
                    if (smnumbers != null && smnumbers.size() == 1) {
                        String shortnum = smnumbers.get(0);
                        if (StringUtils2.isEmpty(shortnum)) {
                            return;
                        } else {
                            Intent intent = new Intent(this, IMMessageListActivity.class);
                            intent.putExtra("mLaunchMode", LAUNCH_20);
                            intent.putExtra("data", shortnum);
                            // The text to send is read from the clipboard at confirm time, empty
                            // if the clipboard has none.
                            intent.putExtra("parseMsg", StringUtils2.nullToEmpty(ClipboardUtils.getText(this)));
                            startActivity(intent);
                            finish();
                        }
                    } else if (smnumbers != null && smnumbers.size() > 1) {
                        toastToMessage(R.string.message_transmit);
                    }
                } else if (launchMode == LAUNCH_12) {
                    // Checks the selection before starting group creation, since the next screen
                    // is given no ids in the intent.
                    if (SelectionManager.getInstance().getCount() == 0) {
                        toastToMessage(R.string.message_minselect_people);
                        return;
                    }
                    Intent intent = GroupController.createGroupIntent(ContactMsgCenterActivity.this);
                    intent.putExtra(LAUNCH_KEY, LAUNCH_1);
                    startActivity(intent);
                    finish();
                } else if (launchMode == LAUNCH_15 || launchMode == LAUNCH_18 || launchMode == LAUNCH_22) {
                    List<String> smnumbers = SelectionManager.getInstance().getSelectedIds();
                    if (smnumbers != null && smnumbers.size() == 1) {
                        final String data = smnumbers.get(0);
                        if (StringUtils2.isEmpty(data)) {
                            return;
                        } else {
                            Intent intent = new Intent(this, IMMessageListActivity.class);
                            intent.putExtra("mLaunchMode", launchMode);
                            intent.putExtra("data", data);
                            intent.putExtra("title", getIntent().getStringExtra("title"));
                            intent.putExtra("brief", getIntent().getStringExtra("brief"));
                            intent.putExtra("image_url", getIntent().getStringExtra("image_url"));
                            intent.putExtra("detail_url", getIntent().getStringExtra("detail_url"));
                            intent.putExtra("pub_account", getIntent().getStringExtra("pub_account"));
                            intent.putExtra("author", getIntent().getStringExtra("author"));
                            intent.putExtra("share_text", getIntent().getStringExtra("share_text"));
                            startActivity(intent);
                            // LAUNCH_18 also reports the share to the server on a throw-away
                            // thread; a failure is only logged and does not stop the chat from
                            // opening.
                            if (launchMode == LAUNCH_18) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            TeamsHubApiClient client = new TeamsHubApiClient(MyApplication.getApplicationInstance());
                                            client.reportShareResult("9", getIntent().getStringExtra("detail_url"));
                                        } catch (Exception e) {
                                            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                                        }
                                    }
                                }).start();

                            }
                            finish();
                        }
                    } else if (smnumbers != null && smnumbers.size() > 1) {
                        toastToMessage(R.string.message_transmit);
                    }
                } else if (launchMode == LAUNCH_13) {
                    List<String> smnumbers = SelectionManager.getInstance().getSelectedIds();
                    if (smnumbers != null && smnumbers.size() == 1) {
                        String data = smnumbers.get(0);
                        if (StringUtils2.isEmpty(data)) {
                            return;
                        } else {
                            // LAUNCH_13 does not open a chat directly; sendCallbackMessage posts
                            // 3099, which shows the share popup or opens the chat.
                            sendCallbackMessage(data, false);
                        }
                    } else if (smnumbers != null && smnumbers.size() > 1) {
                        toastToMessage(R.string.message_transmit);
                    }
                } else if (launchMode == LAUNCH_23) {
                    List<String> smnumbers = SelectionManager.getInstance().getSelectedIds();
                    if (smnumbers != null && smnumbers.size() == 1) {
                        String data = smnumbers.get(0);
                        if (StringUtils2.isEmpty(data)) {
                            return;
                        } else {
                            // The shared content type decides the extras: "image/" sends picture
                            // urls and the original flag, "video/" sends the video path and album,
                            // and anything else, including an empty type, sends a file path.
                            if (!TextUtils.isEmpty(shareData.mimeType) && shareData.mimeType.startsWith("image/")) {
                                Intent intent = new Intent(this, IMMessageListActivity.class);
                                intent.putExtra("mLaunchMode", LAUNCH_23);
                                intent.putExtra("data", data);
                                intent.putExtra("mimeType", shareData.mimeType);
                                intent.putExtra("sharePic", shareData.picUrls);
                                intent.putExtra("original_isSelected", shareData.original_isSelected);
                                startActivity(intent);
                                finish();
                            } else if (!TextUtils.isEmpty(shareData.mimeType) && shareData.mimeType.startsWith("video/")) {
                                Intent intent = new Intent(this, IMMessageListActivity.class);
                                intent.putExtra("mLaunchMode", LAUNCH_23);
                                intent.putExtra("data", data);
                                intent.putExtra("mimeType", shareData.mimeType);
                                intent.putExtra("videoPath", shareData.videoPath);
                                intent.putExtra("videoAlbum", shareData.videoAlbum);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(this, IMMessageListActivity.class);
                                intent.putExtra("mLaunchMode", LAUNCH_23);
                                intent.putExtra("data", data);
                                intent.putExtra("mimeType", shareData.mimeType);
                                intent.putExtra("filePath", shareData.filePath);
                                startActivity(intent);
                                finish();
                            }
                        }
                    } else if (smnumbers != null && smnumbers.size() > 1) {
                        toastToMessage(R.string.message_transmit);
                    }
                } else if (launchMode == LAUNCH_16) {
                    List<String> smnumbers = SelectionManager.getInstance().getSelectedIds();
                    if (smnumbers != null && smnumbers.size() == 1) {
                        String data = smnumbers.get(0);
                        if (StringUtils2.isEmpty(data)) {
                            return;
                        } else {
                            Intent intent = new Intent(this, IMMessageListActivity.class);
                            intent.putExtra("mLaunchMode", LAUNCH_16);
                            intent.putExtra("data", data);
                            intent.putExtra("id", getIntent().getStringExtra("id"));
                            intent.putExtra("name", getIntent().getStringExtra("name"));
                            startActivity(intent);
                            finish();
                        }
                    } else if (smnumbers != null && smnumbers.size() > 1) {
                        toastToMessage(R.string.message_imagetext_nomulti);
                    }
                } else if (launchMode == LAUNCH_17) {
                    // Builds one JSON object per selected key with fields depending on the contact
                    // type, returns the array to the JavaScript caller, then closes the screen;
                    // empty keys are skipped.
                    HashMap<String, Object> collected = SelectionManager.getInstance().getSelectedMap();
                    if (collected == null || collected.size() < 1) {
                        toastToMessage(R.string.please_choose_contacts);
                        return;
                    }
                    if (collected.size() > 20) {
                        toastToMessage(R.string.no_more_than_20_receivers_selected);
                    }
                    showProgressDialog(R.string.wait, false);
                    try {
                        JSONArray jsonarray = new JSONArray();
                        for (String data : collected.keySet()) {
                            String mobile = data.toString();
                            if (StringUtils2.isEmpty(mobile)) {
                                continue;
                            }
                            Object object = collected.get(mobile);
                            JSONObject job = new JSONObject();
                            if (object instanceof FriendData) {
                                job.put("mobile", mobile);
                                job.put("name", StringUtils2.nullToEmpty(((FriendData) object).contactName));
                                job.put("email", StringUtils2.nullToEmpty(((FriendData) object).email));
                            } else if (object instanceof MemberData) {
                                job.put("mobile", mobile);
                                job.put("name", StringUtils2.nullToEmpty(((MemberData) object).name));
                                job.put("enterid", StringUtils2.nullToEmpty(((MemberData) object).enterid));
                                // The department name is looked up by the member's enter code and
                                // department id; a missing department gives an empty "deptname".
                                DepartmentData departmentData = departmentHelper.findDetail(((MemberData) object).enter_code, ((MemberData) object).deptid);
                                if (departmentData != null) {
                                    job.put("deptname", StringUtils2.nullToEmpty(departmentData.deptname));
                                } else {
                                    job.put("deptname", "");
                                }
                                job.put("position", StringUtils2.nullToEmpty(((MemberData) object).position));
                                job.put("email", StringUtils2.nullToEmpty(((MemberData) object).email));
                            } else if (object instanceof CurrentData) {
                                job.put("mobile", mobile);
                                job.put("name", StringUtils2.nullToEmpty(((CurrentData) object).name));
                                job.put("email", StringUtils2.nullToEmpty(((CurrentData) object).email));
                            } else if (object instanceof LinkManFriend) {
                                job.put("mobile", mobile);
                                job.put("name", StringUtils2.nullToEmpty(((LinkManFriend) object).remark));
                            }
                            jsonarray.put(job);
                        }
                        SelectContacts jsSelectContacts = SelectContacts.getInstance(this, null);
                        jsSelectContacts.returnSelectContacts(jsonarray);
                    } catch (Exception e) {
                        Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                    } finally {
                        hideProgressDialog();
                        finish();
                    }
                    SelectionManager.getInstance().clear();
                } else if (launchMode == LAUNCH_21) {
                    Intent intent = new Intent(this, BuyAppGrantEmpActivity.class);
                    List<String> smnumbers = SelectionManager.getInstance().getSelectedIds();
                    if (smnumbers != null && smnumbers.size() > 0) {
                        if (smnumbers.size() > 20) {
                            toastToMessage(R.string.no_more_than_20_receivers_selected);
                            return;
                        }
                        intent.putExtra(LAUNCH_KEY, LAUNCH_21);
                        intent.putExtra("members", SelectionManager.getInstance().getSelectedMap());
                        startActivity(intent);
                        SelectionManager.getInstance().clear();
                        finish();
                    } else {
                        toastToMessage(R.string.please_choose_contacts);
                        return;
                    }
                } else if (launchMode == LAUNCH_24) {
                    List<String> smnumbers = SelectionManager.getInstance().getSelectedIds();
                    if (smnumbers != null && smnumbers.size() > 0) {
                        if (smnumbers.size() > 20) {
                            toastToMessage(R.string.no_more_than_20_receivers_selected);
                            return;
                        }
                        // The conference intent is addressed by an action string from resources
                        // and limited to this app's package.
                        Intent intent = new Intent(getString(R.string.action_conf));
                        intent.setPackage(getPackageName());
                        intent.putExtra(LAUNCH_KEY, LAUNCH_24);
                        intent.putExtra("members", SelectionManager.getInstance().getSelectedMap());
                        startActivity(intent);
                        SelectionManager.getInstance().clear();
                        finish();
                    } else {
                        toastToMessage(R.string.please_choose_contacts);
                        return;
                    }
                } else if (launchMode == LAUNCH_26) {
                    List<String> smnumbers = SelectionManager.getInstance().getSelectedIds();
                    if (smnumbers != null && smnumbers.size() > 0) {
                        Intent intent = new Intent(getString(R.string.action_conf));
                        intent.setPackage(getPackageName());
                        intent.putExtra(LAUNCH_KEY, launchMode);
                        intent.putExtra("members", SelectionManager.getInstance().getSelectedMap());
                        startActivity(intent);
                        SelectionManager.getInstance().clear();
                        finish();
                    } else {
                        toastToMessage(R.string.please_choose_contacts);
                        return;
                    }
                }
                break;
        }

    }

    /**
     * Leaves at once if IM is disabled or not initialized. readLaunchExtras runs before the share
     * intent is parsed, so a share result other than 0 and -1 replaces the launch mode read from
     * the extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!MyApplication.getApplicationInstance().settingsStore.isImEnabled() || !ImManager.isInitialized()) {
            finish();
            return;
        }
        setTitle(R.string.send_to_friend);
        readLaunchExtras();
        setContentView(R.layout.contact_tab_switcher);
        shareData = ClickGuard2.parseShareIntent(this, getIntent(), false);
        if (shareData == null) {
            finish();
            return;
        }
        if (shareData.result != 0 && shareData.result != -1) {
            launchMode = shareData.result;
        }
        bindSearchBar();
        initViews();
        setValues();
        setListeners();
        createOverlay();
        readScreenSize();
    }

    /**
     * Dialog 1 offers to reach the picks by SMS: confirming opens SmsSender with the ids joined by
     * ";" and an empty body, then closes the screen.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (id == 1) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(
                            R.string.not_yixin_user_info)
                    .setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // joinSelected clears the selection while building the string,
                                    // so the clear call that follows finds it already empty.
                                    SmsSender.send(
                                            ContactMsgCenterActivity.this,
                                            joinSelectedFrom(ContactMsgCenterActivity.this, ";"), "");
                                    SelectionManager.getInstance().clear();
                                    ContactMsgCenterActivity.this.finish();
                                }
                            }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Removes the overlay window and empties the caches; a removal failure is only printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (overlayText != null) {
            WindowManager manager =
                    (WindowManager) getSystemService(WINDOW_SERVICE);
            try {
                manager.removeViewImmediate(overlayText);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        clearCaches();
    }

    /**
     * Routes clicks by list: department rows descend or show members, top-level rows open a source
     * or an organization, and group rows pick a group unless checkboxes are in use.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        final int listid = parent.getId();
        if (listid == R.id.dep_listview) {
            DepartmentData dep = new DepartmentData();
            final String enterCode, deptId;
            // With the zs entry hidden, visible row 0 is cached entry 1, so the click position is
            // shifted by one.
            if (skipFirstDept) {
                dep = deptsByLevel.get("" + deptLevel).get(position + 1);
                enterCode = dep.enter_code;
                deptId = dep.deptid;
            } else {
                dep = deptsByLevel.get("" + deptLevel).get(position);
                enterCode = dep.enter_code;
                deptId = dep.deptid;
            }
            currentDeptName = dep.deptname;
            // The zs entry lists the members directly at this level instead of descending.
            if ("zs".equals(currentDeptName)) {
                // 查询这一级别的成员
                loadDepartmentMembers(enterCode, dep);
                if (deptMembers == null) {
                    toastToMessage(R.string.department_no_directly_person);
                    return;
                }
                showSearchResults(deptMembers);
            } else {
                // A non-null result is treated as the next level's departments; null means this
                // department has no sub-departments, so its members are shown instead.
                parentDepartments = departmentHelper.findParent2(enterCode, deptId);
                if (parentDepartments != null) {
                    currentDepartments = parentDepartments;
                    currentDeptId = deptId;
                    deptMembers = memberHelper.findAll(enterCode,
                            currentDeptId);
                    if (deptMembers != null) {
                        levelMembers = deptMembers;
                    }
                    // reloadDept false makes loadDepartment use the departments and members just
                    // queried here instead of querying again by currentDeptId.
                    deptLevel = deptLevel + 1;
                    reloadDept = false;
                    deptFirstFlag = true;
                    loadDepartment(enterCode, "nochange");
                } else {
                    // 没有下一级部门时查询该部门的成员
                    loadDepartmentMembers(enterCode, dep);
                    if (deptMembers == null) {
                        toastToMessage(R.string.department_no_person);
                        return;
                    }
                    showSearchResults(deptMembers);
                }
            }

        } else if (listid == R.id.org_listview) {
            // Section headers are not selectable.
            if (sectionAdapter.getItem(position) instanceof OrgHeaderItem) {
                return;
            }
            if (sectionAdapter.getItem(position) instanceof Orgnization) {
                orgLayout.setVisibility(View.GONE);
                searchBar.setVisibility(View.GONE);
                Orgnization entr_Orgnization;
                if (launchMode != LAUNCH_3) {
                    entr_Orgnization = (Orgnization) sectionAdapter.getItem(position);
                } else {
                    entr_Orgnization = (Orgnization) sectionAdapter.getItem(position);
                }
                // MYCOMPANY is set only when loadDepartment returns true; false means it already
                // switched to the NOZSDEMP member list.
                boolean load = enterOrganization(entr_Orgnization.enter_code, entr_Orgnization.enter_name);
                if (load) {
                    currentMode = ContactListMode.MYCOMPANY;
                }
            }
            if (sectionAdapter.getItem(position) instanceof String[]) {
                // Personal rows are String arrays whose first element is the localized title, so
                // they are matched against the same string resources that setValues used.
                String title = ((String[]) sectionAdapter.getItem(position))[0];
                if (getString(R.string.my_group).equals(title)) {
                    showGroupList(false);
                } else if (getString(R.string.friend).equals(title)) {
                    titleView.setTitle(title);
                    searchLayout.setVisibility(View.GONE);
                    orgLayout.setVisibility(View.GONE);
                    phoneContactLayout.setVisibility(View.VISIBLE);
                    titleView.setRightImgVisible(true);
                    currentMode = ContactListMode.PHONECONTACT;
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.setMessage(getString(R.string.loading));
                        progressDialog.show();
                    }
                    // Contacts are searched and the adapter is built on a worker thread; 3008 then
                    // attaches the adapter and closes the progress dialog on the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            setFriendList(ContactMsgCenterActivity.this, (List) searchFriendsFrom(ContactMsgCenterActivity.this, friendFilter));
                            phoneContactAdapter = new PhoneContactAdapter2(ContactMsgCenterActivity.this, getFriendList(ContactMsgCenterActivity.this), messageHandler);
                            messageHandler.sendEmptyMessage(3008);
                        }
                    }).start();
                } else if (getString(R.string.my_recently).equals(title)) {
                    List<CurrentData> datas = loadRecentContacts();
                    if (datas == null || datas.size() == 0) {
                        toastToMessage(R.string.my_recently_is_empty);
                        return;
                    } else {
                        showSearchResults(datas);
                    }
                } else if (getString(R.string.top_contact).equals(title)) {
                    List<LinkManFriend> datas = loadTopContacts();
                    if (datas == null || datas.size() == 0) {
                        toastToMessage(R.string.top_contact_is_empty);
                        return;
                    } else {
                        showSearchResults(datas);
                    }
                } else if (getString(R.string.customer).equals(title)) { // 如果是客户
                    titleView.setTitle(title);
                    orgLayout.setVisibility(View.GONE);
                    customerLayout.setVisibility(View.VISIBLE);
                    titleView.setRightImgVisible(true);
                    // customers is filled by the thread started in setValues; until that query
                    // finishes no customer adapter is set, but the layout and mode still switch.
                    if (customers != null) {
                        customerAdapter = new CustomerAdapter(this, customers, messageHandler);
                        customerListView.setAdapter(customerAdapter);
                    }
                    currentMode = ContactListMode.CUSTOMER;
                }
            }

        } else if (listid == R.id.groupLV) {
            // In LAUNCH_25 groups are chosen with the row checkboxes set up in showGroupList, so a
            // row tap does nothing.
            if (launchMode != LAUNCH_25) {
                onGroupSelected(groups.get(position));
            }
        }
    }

    /**
     * Back is always consumed and handed to handleBack, which decides between stepping up a level
     * and closing; other keys return false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return false;
    }

    /**
     * Refreshes the group list each time the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        messageHandler.sendEmptyMessage(3013);
    }

    public void setListeners() {
        departmentListView.setOnItemClickListener(this);
        orgListView.setOnItemClickListener(this);
        groupListView.setOnItemClickListener(this);
    }

    /**
     * Builds the top-level sections: three fixed personal rows plus customer and group rows when
     * enabled, then organizations whose count is above 0. It also pre-selects contacts passed in
     * the intent and starts the customer query.
     */
    public void setValues() {
        if (orgHelper == null) {
            orgHelper = new OrgHelper(AccountData.getInstance().getUsername());
        }
        orgs = orgHelper.findAll();
        ArrayList<Object> type_values = new ArrayList<Object>();
        ArrayList<Object> entr_value = new ArrayList<Object>();
        type_values.add(new String[]{getString(R.string.friend), ""});
        type_values.add(new String[]{getString(R.string.my_recently), ""});
        type_values.add(new String[]{getString(R.string.top_contact), ""});
        if (AppConfig.customerEnabled && customerFeatureOn) {
            type_values.add(new String[]{getString(R.string.customer), ""});
        }
        if (isGroupSelectable()) {
            type_values.add(new String[]{getString(R.string.my_group), ""});
        }
        if (type_values.size() > 0) {
            sectionAdapter.addSection(getResources().getString(R.string.personal_title),
                    new CategoryAdapter(this, type_values));
        }
        if (orgs != null) {
            for (int i = 0; i < orgs.size(); i++) {
                // Count "0" excludes an organization and a non-numeric count is skipped through
                // the caught exception; only parseable counts above 0 are listed.
                try {
                    if (Integer.parseInt(orgs.get(i).count) > 0)
                        entr_value.add(orgs.get(i));
                } catch (Exception e) {
                }
            }
            if (entr_value.size() > 0) {
                sectionAdapter.addSection(getResources().getString(R.string.category_title),
                        new CategoryAdapter(this, entr_value));
            }
        }
        orgListView.setAdapter(sectionAdapter);
        if (getIntent().hasExtra("onconid")) {
            MemberData member = new MemberData();
            member.mobile = getIntent().getStringExtra("onconid");
            // The message is queued, so the pre-selection runs after onCreate returns, once the
            // views are in place.
            messageHandler.obtainMessage(3003, member).sendToTarget();
        }

        if (this.getIntent().hasExtra("members")) {
            HashMap<String, Object> extra_Map = (HashMap) this.getIntent()
                    .getSerializableExtra("members");
            if (extra_Map.size() > 0) {
                for (String key : extra_Map.keySet()) {
                    Object Obj = extra_Map.get(key);
                    // phoneContactAdapter is still null at this point, since it is only created
                    // when the phone contacts row is opened.
                    selectedListView.addSelected(key, Obj, phoneContactAdapter);
                }
            }
        }
        if (AppConfig.customerEnabled && customerFeatureOn) {
            new Thread() {
                @Override
                public void run() {
                    CustomerApi customerApi = new CustomerApi(ContactMsgCenterActivity.this);
                    ApiResult result = customerApi.queryCustomers(
                            MyApplication.getApplicationInstance().settingsStore
                                    .getAccountId() + "",
                            AccountData.getInstance().getBindphonenumber(), null, null, null, null);
                    // Stores the customer list only on code "0"; otherwise customers stays null
                    // and customer search returns an empty list.
                    if (result != null && result.getCode().equals("0")) {
                        customers = (List) result.getData();
                    }
                }


            }.start();

        }
    }

    public static void addLinkManMatchesFor(ContactMsgCenterActivity contactMsgCenterActivity, String keyword) {
        contactMsgCenterActivity.addLinkManMatches(keyword);
    }

    public static void addRecentMatchesFor(ContactMsgCenterActivity contactMsgCenterActivity, String keyword) {
        contactMsgCenterActivity.addRecentMatches(keyword);
    }

    public static ArrayList getCustomerMatches(ContactMsgCenterActivity contactMsgCenterActivity, String keyword) {
        return contactMsgCenterActivity.findCustomers(keyword);
    }

    public static void sendInviteEmailFrom(ContactMsgCenterActivity contactMsgCenterActivity, String text) {
        contactMsgCenterActivity.sendInviteEmail(text);
    }

    public static String joinSelectedFrom(ContactMsgCenterActivity contactMsgCenterActivity, String separator) {
        return contactMsgCenterActivity.joinSelected(separator);
    }

    public static ArrayList searchFriendsFrom(ContactMsgCenterActivity contactMsgCenterActivity, String keyword) {
        return contactMsgCenterActivity.searchFriends(keyword);
    }

    /**
     * Adds link-man matches for the keyword that are not already in searchResults by mobile;
     * doSearch guarantees searchResults is non-null before calling it.
     */
    private void addLinkManMatches(String keyword) {
        if (linkManHelper == null) {
            linkManHelper = new LinkManHelper(AccountData.getInstance().getUsername());
        }
        ArrayList<LinkManFriend> list = linkManHelper.findAll(keyword);
        if (list != null && list.size() > 0) {
            for (LinkManFriend friend : list) {
                if (containsResult(friend.mobile)) {
                    continue;
                }
                searchResults.add(friend);
            }
        }
    }

    /**
     * Same as addLinkManMatches for recent contacts, using currentHelper, which initDbHelpers
     * creates.
     */
    private void addRecentMatches(String keyword) {
        ArrayList<CurrentData> list = currentHelper.findAll(keyword);
        if (list != null && list.size() > 0) {
            for (CurrentData data : list) {
                if (containsResult(data.mobile)) {
                    continue;
                }
                searchResults.add(data);
            }
        }
    }

    /**
     * Case-sensitive substring match on mobile number or name, e.g. "138" matches a mobile
     * starting "138"; returns an empty list when customers is still null.
     */
    private ArrayList<CustomerData> findCustomers(String keyword) {
        ArrayList list = new ArrayList<>();
        if (customers == null) {
            return list;
        }
        for (int i = 0; i < customers.size(); i++) {
            if (customers.get(i).mobilenum.contains(keyword) || customers.get(i).customerName.contains(keyword)) {
                list.add(customers.get(i));
            }
        }
        return list;
    }

    /**
     * LAUNCH_8 limits phone contacts to those with an email address, matching the email invite
     * that mode sends.
     */
    private ArrayList<FriendData> searchFriends(String keyword) {
        if (launchMode == LAUNCH_8) {
            return ContactManager.instance(this).searchHasEmail(keyword);
        }
        return ContactManager.instance(this).search(keyword);
    }

    /**
     * Linear scan comparing mobiles case-insensitively across the four contact types; public
     * accounts and groups in the list never match.
     */
    private boolean containsResult(String mobile) {
        int size = searchResults.size();
        for (int i = 0; i < size; i++) {
            Object item = searchResults.get(i);
            if (item instanceof MemberData) {
                if (mobile.equalsIgnoreCase(((MemberData) item).mobile)) {
                    return true;
                }
            } else if (item instanceof FriendData) {
                if (mobile.equalsIgnoreCase(((FriendData) item).mobile)) {
                    return true;
                }
            } else if (item instanceof CurrentData) {
                if (mobile.equalsIgnoreCase(((CurrentData) item).mobile)) {
                    return true;
                }
            } else if (item instanceof LinkManFriend && mobile.equalsIgnoreCase(((LinkManFriend) item).mobile)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the selected ids in map order with the separator, or "," when the separator is empty:
     * keys a, b, c with ";" give "a;b;c". The selection is cleared afterwards, so callers must not
     * read it again.
     */
    private String joinSelected(String separator) {
        StringBuffer toNums = new StringBuffer();
        int index = 0;
        for (Map.Entry<String, String> entry : SelectionManager.getInstance().getSelectedIdMap().entrySet()) {
            if (index > 0) {
                if (StringUtils2.isEmpty(separator)) {
                    toNums.append(",");
                } else {
                    toNums.append(separator);
                }
            }
            toNums.append(entry.getKey());
            index++;
        }
        SelectionManager.getInstance().clear();
        return toNums.toString();
    }

    /**
     * Collects email addresses of picked FriendData and MemberData, puts them in BCC with the text
     * as subject and body, and opens the system chooser. The selection is reset and the screen
     * closed; a failure shows a toast and keeps the screen open.
     */
    private void sendInviteEmail(String text) {
        try {
            ArrayList list = new ArrayList<>();
            HashMap<String, Object> collected = SelectionManager.getInstance().getSelectedMap();
            if (collected != null) {
                for (String key : collected.keySet()) {
                    Object obj = collected.get(key);
                    if (obj instanceof FriendData) {
                        list.add(((FriendData) obj).email);
                        continue;
                    }
                    if (obj instanceof MemberData) {
                        list.add(((MemberData) obj).email);
                    }
                }
            }
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            String[] addresses = new String[list.size()];
            list.toArray(addresses);
            intent.putExtra("android.intent.extra.BCC", addresses);
            intent.putExtra("android.intent.extra.SUBJECT", text);
            intent.putExtra("android.intent.extra.TEXT", text);
            startActivity(Intent.createChooser(intent, getString(R.string.please_choose_mail_soft)));
            SelectionManager.getInstance().reset();
            finish();
        } catch (Exception e) {
            toastToMessage(R.string.send_email_fail);
        }
    }

    public static void setGroupListShown(ContactMsgCenterActivity contactMsgCenterActivity, boolean backed) {
        contactMsgCenterActivity.showGroupList(backed);
    }

    /**
     * Returns the value it set, so it can be used inside an expression.
     */
    public static boolean setLimitReached(ContactMsgCenterActivity contactMsgCenterActivity, boolean b) {
        contactMsgCenterActivity.limitReached = b;
        return b;
    }

    /**
     * Replaces the forward targets and shows the forward dialog. For a group source the tip is the
     * group tip text; otherwise the first message's sender and receiver names fill the %1$s and
     * %2$s placeholders of the per-person tip.
     */
    public void showForwardDialog(List<ChatTarget> targets) {
        fragmentTransaction = getFragmentManager().beginTransaction();
        selectedReceivers.clear();
        selectedReceivers.addAll(targets);
        if (forwardDialog != null) {
            forwardDialog.setTargets(selectedReceivers);
            Bundle bundle = new Bundle();
            if (fromWhere.equals("group")) {
                tipText = getString(R.string.group_tip);
                bundle.putString("arg", tipText);
            } else {
                if (nameResolver == null) {
                    nameResolver = ImDataManager.getInstance().getNameResolver();
                }
                // Only the first entry is read; the loop breaks after it, so an empty map leaves
                // the bundle without "arg".
                for (Map.Entry<String, SIXmppMessage> entry : selectDataMap.entrySet()) {
                    tipText = getString(R.string.per_tip).replace("%1$s", nameResolver.getName(entry.getValue().from)).replace("%2$s", nameResolver.getName(entry.getValue().to));
                    bundle.putString("arg", tipText);
                    break;
                }

            }
            forwardDialog.setArguments(bundle);
            forwardDialog.show(fragmentTransaction, "zhuanfa");
        }
    }

    /**
     * Shows a person list in the search layout, reusing the member adapter when one exists.
     * EMPLOYEE mode makes back return to the department screen.
     */
    public void showSearchResults(List results) {

        if (memberAdapter == null) {
            memberAdapter = new MemberListAdapter2(
                    getApplicationContext(), results, messageHandler);
            searchListView.setAdapter(memberAdapter);
        } else {
            memberAdapter.setData(results);
            memberAdapter.notifyDataSetChanged();
        }
        AppConfig.selectMode = 1;
        titleView.setRightImgVisible(true);
        searchLayout.setVisibility(View.VISIBLE);
        currentMode = ContactListMode.EMPLOYEE;
    }

    /**
     * Starts a department tree at the organization root: depth 0, department id "0", empty caches,
     * and all three flags on so the first load queries and caches level 0.
     */
    public boolean enterOrganization(String orgCode, String orgName) {
        currentDeptId = "0";
        deptLevel = 0;
        clearCaches();
        zsDepartment = null;
        reloadDept = true;
        deptFirstFlag = true;
        skipFirstDept = true;
        enterpriseLayout.setVisibility(View.VISIBLE);
        return loadDepartment(orgCode, orgName);
    }

    /**
     * Loads one department level and shows it. Returns false only when the level has members but
     * no sub-departments, in which case the members are shown directly; otherwise returns true.
     */
    public boolean loadDepartment(final String enterCode, String titleName) {
        // The title "nochange" keeps the current title, which is how moving within a tree avoids
        // renaming the screen.
        if (!"nochange".equals(titleName)) {
            titleView.setTitle(titleName);
        }
        if (reloadDept) {
            currentDepartments = departmentHelper.findDep(enterCode, currentDeptId);
            levelMembers = memberHelper.findAll(enterCode, currentDeptId);
        }
        // Example: a root with 4 direct members and departments A and B caches [zs(count "4"), A,
        // B] under key "0"; with no members it caches [A, B].
        if (deptFirstFlag) {
            if (levelMembers != null) {
                deptIdsByLevel.put("" + deptLevel, currentDeptId);
                zsDepartment = new DepartmentData();
                zsDepartment.deptid = deptIdsByLevel.get("" + deptLevel);
                zsDepartment.deptname = "zs";// 表示是"总数"级别
                zsDepartment.enter_code = enterCode;
                zsDepartment.parentid = currentDeptId;
                zsDepartment.count = levelMembers.size() + "";
                deptListForLevel = new ArrayList<DepartmentData>();
                deptListForLevel.add(zsDepartment);
                if (currentDepartments != null) {
                    deptListForLevel.addAll(currentDepartments);
                } else {
                    // A level with members and no sub-departments skips the department list and
                    // shows the members in NOZSDEMP mode, which back takes straight to the
                    // top-level list.
                    enterpriseLayout.setVisibility(View.GONE);
                    memberAdapter = new MemberListAdapter2(getApplicationContext(), levelMembers, messageHandler);
                    searchListView.setAdapter(memberAdapter);
                    searchLayout.setVisibility(View.VISIBLE);
                    titleView.setRightImgVisible(true);
                    currentMode = ContactListMode.NOZSDEMP;
                    return false;
                }
            } else if (currentDepartments != null) {
                deptListForLevel = currentDepartments;
                deptIdsByLevel.put("" + deptLevel, currentDeptId);
            }
            if (deptListForLevel != null) {
                deptsByLevel.put("" + deptLevel, deptListForLevel);
            }
        }
        if (deptsByLevel != null && deptsByLevel.size() > 0) {
            // Set for the next call, so later loads query the database unless a click has just
            // loaded the data itself.
            reloadDept = true;
            if (deptChildren != null && deptChildren.size() > 0) {
                deptChildren.clear();
            }
            if (deptVisible != null && deptVisible.size() > 0) {
                deptVisible.clear();
            }
            deptChildren.addAll(deptsByLevel.get("" + deptLevel));
            // 说明 deptChildren.get(0): 可能是非部门，而是“总数”这一项
            DepartmentData dept = new DepartmentData();
            if (deptChildren != null && deptChildren.size() > 0)
                dept = deptChildren.get(0);
            // The zs entry is kept only if a member query for its department id returns a list;
            // otherwise the rows start from the first real department.
            if ("zs".equals(dept.deptname)) {
                // 如果第一个是zs, 说明这一级的子节点中有成员信息
                // 查询这一级别的成员
                deptMembers = memberHelper.findAll(enterCode, dept.deptid);
                // 查看这一级别有没有成员
                if (deptMembers == null) {
                    // 如果没有成员，那么就不要显示“总数”这一项
                    for (int i = 1; i < deptChildren.size(); i++) {
                        deptVisible.add(deptChildren.get(i));
                        skipFirstDept = true;
                    }
                } else {
                    deptVisible.addAll(deptChildren);
                    skipFirstDept = false;
                }

            } else {
                deptVisible.addAll(deptChildren);
                skipFirstDept = false;
            }

            // 过滤为null的项
            for (int i = 0; i < deptVisible.size(); i++) {
                if (deptVisible.get(i) == null) {
                    deptVisible.remove(i);
                }
            }

            if (departmentAdapter == null) {
                departmentAdapter = new DepartmentAdapter(this, deptVisible);
                departmentListView.setAdapter(departmentAdapter);
            } else {
                // Clearing the adapter and refilling it 50 ms later through mainHandler makes the
                // list redraw with the new level.
                departmentAdapter.setData(null);
                departmentAdapter.notifyDataSetChanged();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainHandler.sendEmptyMessage(0);
                    }
                }, 50L);
            }
        }
        return true;
    }

    public static List setFriendList(ContactMsgCenterActivity contactMsgCenterActivity, List list) {
        contactMsgCenterActivity.friendList = list;
        return list;
    }

    public static ArrayList assignSearchResults(ContactMsgCenterActivity contactMsgCenterActivity, ArrayList list) {
        contactMsgCenterActivity.searchResults = list;
        return list;
    }

    /**
     * Only LAUNCH_13 uses this; arg1 1 marks a group so 3099 opens the group chat screen.
     */
    private void sendCallbackMessage(String data, boolean isGroup) {
        if (launchMode == LAUNCH_13) {
            Message arg0 = messageHandler.obtainMessage(3099, isGroup ? 1 : 0, 0, data);
            arg0.sendToTarget();
        }
    }

    /**
     * Shows the user's groups from ImDataManager. backed true keeps the current mode; this is used
     * when a group search is cleared. LAUNCH_25 adds checkboxes that add or remove groups in the
     * selection.
     */
    private void showGroupList(boolean backed) {
        searchLayout.setVisibility(View.GONE);
        groupLayout.setVisibility(View.VISIBLE);
        groups = ImDataManager.getInstance().getGroupList();
        groupCount = groups.size();
        groupAdapter = new GroupListAdapter(this, groups);
        if (launchMode == LAUNCH_25) {
            groupAdapter.showCheckbox = true;
            groupAdapter.checkListener = new GroupListAdapter.CheckedListener() {
                @Override
                public void onCheckChanged(int position, boolean isChecked) {
                    if (isChecked) {
                        getChooserList(ContactMsgCenterActivity.this).addSelected(groups.get(position).groupid, groups.get(position), groupAdapter);
                    } else {
                        getChooserList(ContactMsgCenterActivity.this).removeSelected(groups.get(position).groupid, groupAdapter);
                    }
                }
            };
        }
        groupListView.setAdapter(groupAdapter);
        if (!backed) {
            currentMode = ContactListMode.MYGROUP;
        }
    }

    /**
     * Acts on a chosen group by launch mode: LAUNCH_13 goes through the share callback and
     * returns, LAUNCH_26 opens the conference screen instead, and other modes open the group chat
     * with mode-specific extras, then close.
     */
    public void onGroupSelected(SIXmppGroupInfo grpData) {
        Intent imintent = new Intent(this, IMGroupMessageListActivity.class);
        imintent.putExtra("data", grpData.groupid);
        if (launchMode == LAUNCH_13) {
            fromGroupEntry = true;
            sendCallbackMessage(grpData.groupid, true);
            return;
        } else if (launchMode == LAUNCH_23) {
            if (!TextUtils.isEmpty(shareData.mimeType) && shareData.mimeType.startsWith("image/")) {
                imintent.putExtra("mLaunchMode", LAUNCH_23);
                imintent.putExtra("mimeType", shareData.mimeType);
                imintent.putExtra("sharePic", shareData.picUrls);
            } else if (!TextUtils.isEmpty(shareData.mimeType) && shareData.mimeType.startsWith("video/")) {
                imintent.putExtra("mLaunchMode", LAUNCH_23);
                imintent.putExtra("mimeType", shareData.mimeType);
                imintent.putExtra("videoPath", shareData.videoPath);
                imintent.putExtra("videoAlbum", shareData.videoAlbum);
            } else {
                imintent.putExtra("mLaunchMode", LAUNCH_23);
                imintent.putExtra("mimeType", shareData.mimeType);
                imintent.putExtra("filePath", shareData.filePath);
            }
        } else if (launchMode == LAUNCH_10) {
            imintent.putExtra("mLaunchMode", LAUNCH_10);
            imintent.putExtra("contentType", contentType);
            imintent.putExtra("parseMsg", parseContent);
        } else if (launchMode == LAUNCH_20) {
            imintent.putExtra("mLaunchMode", LAUNCH_20);
            imintent.putExtra("parseMsg", StringUtils2.nullToEmpty(ClipboardUtils.getText(this)));
        } else if (launchMode == LAUNCH_18) {
            imintent.putExtra("mLaunchMode", LAUNCH_18);
            imintent.putExtra("title", getIntent().getStringExtra("title"));
            imintent.putExtra("brief", getIntent().getStringExtra("brief"));
            imintent.putExtra("image_url", getIntent().getStringExtra("image_url"));
            imintent.putExtra("detail_url", getIntent().getStringExtra("detail_url"));
            imintent.putExtra("pub_account", getIntent().getStringExtra("pub_account"));
            imintent.putExtra("author", getIntent().getStringExtra("author"));
            imintent.putExtra("share_text", getIntent().getStringExtra("share_text"));

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        TeamsHubApiClient client = new TeamsHubApiClient(MyApplication.getApplicationInstance());
                        client.reportShareResult("9", getIntent().getStringExtra("detail_url"));
                    } catch (Exception e) {
                        Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                    }
                }
            }).start();

        } else if (launchMode == LAUNCH_26) {
            // The conference intent replaces the chat intent and carries only the launch mode and
            // group id; the selection is cleared so picked people are not passed on.
            imintent = new Intent(getString(R.string.action_conf));
            imintent.setPackage(getPackageName());
            imintent.putExtra(LAUNCH_KEY, launchMode);
            imintent.putExtra("group", grpData.groupid);
            SelectionManager.getInstance().clear();
        }
        startActivity(imintent);
        finish();
    }

    /**
     * LAUNCH_8 lists only members that have an email address, matching the email invite in that
     * mode.
     */
    private void loadDepartmentMembers(String enterCode, DepartmentData department) {
        if (launchMode == LAUNCH_8) {
            deptMembers = memberHelper.findAllHasMail(enterCode, department.deptid);
        } else {
            deptMembers = memberHelper.findAll(enterCode, department.deptid);
        }
    }

    /**
     * Jumps the phone list to the first row for the touched letter if the adapter indexed it,
     * shows the letter, and moves the hide 1500 ms later. Example: touching B then C one second
     * apart hides the bubble 1.5 s after C.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        if (phoneContactAdapter.getLetterIndex().get(s) != null) {
            int index = phoneContactAdapter.getLetterIndex().get(s);
            friendListView.setSelection(index);
        }
        overlayText.setText(s);
        overlayText.setVisibility(View.VISIBLE);
        messageHandler.removeCallbacks(overlayHider);
        messageHandler.postDelayed(overlayHider, 1500L);

    }

    /**
     * Runnable posted by onTouchingLetterChanged to hide the letter bubble.
     */
    public class OverlayHideTask implements Runnable {
        public OverlayHideTask() {
        }

        @Override
        public void run() {
            overlayText.setVisibility(View.GONE);
        }
    }

    /**
     * Screens and sub-lists the chooser can show; handleBack, doSearch and the search bar
     * callbacks branch on the current value.
     */
    public enum ContactListMode {
        GLOBAL, PHONECONTACT, MYCOMPANY, SEARCH, PHONESERACH, EMPLOYEE, NOZSDEMP, MYGROUP, RECENTCONTACT, CUSTOMER;
    }
}
