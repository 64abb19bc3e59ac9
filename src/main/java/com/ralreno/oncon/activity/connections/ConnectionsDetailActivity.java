/*
 * Shows one connection's profile page: a header, a contact card, zone and mutual-friend rows, a
 * background list of jobs and schooling, and bottom action buttons whose set depends on privacy
 * flags and follow state. onCreate reads the launching intent, finds the views and fills the
 * header from any ConnectionsInfo passed in. onStart then starts worker threads for the detail,
 * the background and the follow status, and each thread posts a result code to messageHandler,
 * which applies it on the main thread. The action buttons are laid out once both the detail and
 * the follow status are in hand, with offlineFlag and bgInfoLoaded marking that the other request
 * has started. isLoading keeps onStart from repeating the requests.
 */
package com.ralreno.oncon.activity.connections;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.SMSInviteActivity;
import com.ralreno.oncon.activity.friendcircle.UI_MyDomainActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.ConnectionsBgInfo;
import com.ralreno.oncon.data.ConnectionsInfo;
import com.ralreno.oncon.data.EducationInfo;
import com.ralreno.oncon.data.JobInfo;
import com.ralreno.oncon.data.db.FaceHelper;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.ApiResult;
import unnamed.ConfirmCallback;
import unnamed.ConfirmDialog;
import unnamed.FriendCircleClient;
import unnamed.HttpRequester;
import unnamed.JsonUtil2;
import unnamed.NetworkUtils2;
import unnamed.PopMenuAdapter;
import unnamed.PopMenuItem;
import unnamed.ShareHelper;
import unnamed.StringUtils2;
import unnamed.TeamsHubApiClient;
import unnamed.TitleBarHelper;

/**
 * 联系人详情页面。
 */
public class ConnectionsDetailActivity extends BaseActivity implements OnClickListener,
        OnLongClickListener {

    /**
     * Status texts for the empty view, read from resources in onCreate before initViews runs;
     * initText is also the value that makes showEmptyState turn the progress bar on.
     */
    public String initText;
    public String emptyListText;
    public String networkErrorEmptyText;
    public String networkErrorRefreshText;
    public String networkErrorRetryText;
    public String placeholderText;
    public LayoutInflater layoutInflater;

    // Header
    public View headerView;

    public TitleBarHelper titleBar;
    public TextView[] cardIcons;
    /**
     * In order these hold bmobile, email, wechat and qq as filled by bindContactCard; only the
     * first two ever get click and long-click handlers.
     */
    public TextView[] cardTexts;
    public TextView headerInitialText;
    public ImageView avatarImage;
    public ImageView relationIcon;
    public TextView headerTopText;
    public TextView headerMiddleText;
    public TextView headerBottomText;

    public TextView emptyTextView;
    public ImageView emptyIcon;
    public ProgressBar progressBar;
    public View emptyView;

    public LinearLayout zoneItem;
    public LinearLayout friendsItem;
    public TextView zoneContent;
    public TextView friendsContent;
    public View bgFormSection;
    public LinearLayout bgListLayout;

    public View bottomButtonLayout;
    public TextView contactButton;
    public TextView followButton;
    public TextView saveToLocalButton;
    public TextView inviteButton;

    /** 已发起获取联系人详情或网络不可用 */
    public boolean offlineFlag = false;
    /** 已发起获取关注状态、无需获取或网络不可用 */
    public boolean bgInfoLoaded = false;
    /** 关注状态标记 */
    public boolean isFollowing = false;
    /** 正在加载(获取联系人详情、背景资料、关注状态)标记 */
    public volatile boolean isLoading = false;

    /** 联系人唯一标识 */
    public String connectionRmid;
    /** 关系级别（1=一级好友, 2=二级朋友） */
    public int relationLevel;
    /** 关系描述 */
    public String relationship;

    /** 联系人详情数据 */
    public ConnectionsInfo connectionInfo;
    /** 目标联系人手机号 */
    public String mobileNumber;

    /**
     * Used for the follow-status, add-follow and cancel-follow requests, while the detail and
     * background requests build a new TeamsHubApiClient each time; its completion callback does
     * nothing.
     */
    public FriendCircleClient connectionsService;

    // Message what constants
    /** 获取联系人详情成功 */
    public static final int MSG_CONNECTION_LOADED = 1;
    /** 获取联系人详情失败 */
    public static final int MSG_CONNECTION_FAILED = 2;
    /** 获取背景资料成功 */
    public static final int MSG_BG_INFO_LOADED = 3;
    /** 获取背景资料失败 */
    public static final int MSG_BG_INFO_FAILED = 4;
    /** 获取关注状态成功 */
    public static final int MSG_FOLLOW_STATUS_OK = 5;
    /** 获取关注状态失败 */
    public static final int MSG_FOLLOW_STATUS_FAILED = 6;
    /** 添加关注成功 */
    public static final int MSG_FOLLOW_ADDED = 7;
    /** 添加关注失败 */
    public static final int MSG_FOLLOW_ADD_FAILED = 8;
    /** 取消关注成功 */
    public static final int MSG_FOLLOW_REMOVED = 9;
    /** 取消关注失败 */
    public static final int MSG_FOLLOW_REMOVE_FAILED = 10;

    /**
     * Created while the activity object is constructed, which Android does on the main thread, so
     * the handler binds to the main Looper and every handleMessage runs there even though the
     * requests post from worker threads.
     */
    public ConnectionsDetailHandler messageHandler = new ConnectionsDetailHandler(this);

    /**
     * Turns worker-thread results into UI changes. It reaches the activity only through a weak
     * reference, so a message still queued after the activity is gone is dropped instead of
     * keeping the page in memory.
     */
    public static class ConnectionsDetailHandler extends Handler {

        /**
         * Cleared by the garbage collector once nothing else refers to the activity, which is why
         * handleMessage checks for null before doing anything.
         */
        public WeakReference<ConnectionsDetailActivity> activityRef;

        public ConnectionsDetailHandler(ConnectionsDetailActivity activity){
            activityRef = new WeakReference<ConnectionsDetailActivity>(activity);
        }

        /**
         * Dispatches on msg.what; the success codes carry an ApiResult in msg.obj. The background
         * and follow-status failure codes are ignored, and the follow add and remove codes only
         * change the button text or show a toast.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ConnectionsDetailActivity theActivity = activityRef.get();
            if (theActivity == null) {
                return;
            }
            // A failed detail load clears the loading flag. A successful detail load sets it to
            // true below, which keeps onStart from requesting everything again when the page
            // returns to the foreground.
            if (msg.what == MSG_CONNECTION_FAILED) {
                theActivity.isLoading = false;
            }

            ApiResult result = null;
            switch (msg.what) {
            case MSG_CONNECTION_LOADED: // 获取联系人详情成功
                result = (ApiResult) msg.obj;
                theActivity.isLoading = true;
                theActivity.emptyView.setVisibility(View.GONE);

                // Merges the loaded fields into the intent's object when there was one, so values
                // the header took in onCreate are kept; bindFriendsSection then reads the merged
                // object.
                theActivity.setConnectionInfo((ConnectionsInfo) result.getData());

                theActivity.bindFriendsSection();
                // bgInfoLoaded is set as soon as the follow-status thread starts, so this can lay
                // out the buttons before isFollowing is known; MSG_FOLLOW_STATUS_OK then lays them
                // out again with the real value.
                if (theActivity.bgInfoLoaded) { // 关注状态已请求
                    // Only a connection whose isoncon is "1" gets the contact and follow layout
                    // here.
                    if ("1".equals(theActivity.connectionInfo.isoncon)) {
                        theActivity.updateActionButtons();
                    }
                }
                break;
            case MSG_CONNECTION_FAILED: // 获取联系人详情失败
                theActivity.emptyView.setVisibility(View.VISIBLE);
                theActivity.showEmptyState(theActivity.networkErrorRetryText);
                // Tapping the error view re-runs only the detail request, not the background or
                // follow status. setOnClickListener replaces any earlier listener, so repeated
                // failures do not stack retries.
                theActivity.emptyView.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                theActivity.loadConnectionData();
                            }
                        });
                break;
            case MSG_BG_INFO_LOADED: // 获取背景资料成功
                result = (ApiResult) msg.obj;
                // getData is cast without a check, so a success result for this code must carry a
                // ConnectionsBgInfo.
                theActivity.renderBgInfo((ConnectionsBgInfo) result.getData());
                break;
            case MSG_BG_INFO_FAILED: // 获取背景资料失败
                break;
            case MSG_FOLLOW_STATUS_OK: // 获取关注状态成功
                result = (ApiResult) msg.obj;
                // Any value other than "0", including null data, is treated as following.
                if ("0".equals((String) result.getData())) { // 0 未关注
                    theActivity.isFollowing = false;
                } else { // 已关注
                    theActivity.isFollowing = true;
                }
                // offlineFlag is set when the detail thread starts or when there was no network,
                // so connectionInfo may still hold only the intent's data here. loadFollowStatus
                // is only reached with a non-null connectionInfo, which keeps the dereference
                // below valid.
                if (theActivity.offlineFlag) {
                    if ("1".equals(theActivity.connectionInfo.isoncon)) {
                        theActivity.updateActionButtons();
                    }
                }
                break;
            case MSG_FOLLOW_STATUS_FAILED: // 获取关注状态失败
                break;
            case MSG_FOLLOW_ADDED: // 添加关注成功
                // Only the label changes. toggleFollowRequest reads this label to choose the next
                // request, so from here on the text is the follow state; isFollowing is not
                // updated.
                theActivity.followButton.setText(R.string.btn_unfollow);
                break;
            case MSG_FOLLOW_ADD_FAILED: // 添加关注失败
                // msg.obj may hold the server result code or be null; it is not shown to the user.
                Toast.makeText(theActivity, R.string.add_follow_fail, Toast.LENGTH_SHORT).show();
                break;
            case MSG_FOLLOW_REMOVED: // 取消关注成功
                theActivity.followButton.setText(R.string.btn_follow);
                break;
            case MSG_FOLLOW_REMOVE_FAILED: // 取消关注失败
                Toast.makeText(theActivity, R.string.cancel_follow_fail, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    /**
     * Reads the target from the intent: rmid, level and relationship, all overridden by a
     * ConnectionsInfo extra when one is present. The status strings are loaded before initViews
     * because initViews calls showEmptyState with initText.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        Intent intent = getIntent();
        if (null != intent) {
            connectionRmid = intent.getStringExtra("rmid");
            // Without a level extra the page uses the level 1 layout and masking rules.
            relationLevel = intent.getIntExtra("level", 1);
            relationship = intent.getStringExtra("relationship");
            connectionInfo = (ConnectionsInfo) intent.getParcelableExtra("connection_info");
            if (null != connectionInfo) {
                connectionRmid = connectionInfo.rmid;
                relationship = connectionInfo.relationship;
                mobileNumber = connectionInfo.intermobile;
                // A passed-in ConnectionsInfo without intermobile closes the page; finish only
                // schedules that, and the setup below still runs for this instance.
                if (TextUtils.isEmpty(mobileNumber)) {
                    finish();
                }
            }
        }
        // Cleared so the first onStart starts the requests.
        isLoading = false;
        layoutInflater = LayoutInflater.from(getApplicationContext());
        initText = getResources().getString(R.string.list_init_text);
        emptyListText = getResources().getString(R.string.list_empty_text);
        networkErrorEmptyText = getResources().getString(R.string.network_error_empty_list);
        networkErrorRefreshText = getResources().getString(R.string.network_error_refresh);
        networkErrorRetryText = getResources().getString(R.string.network_error_retry_on_touch);
        this.initController();
        this.initViews();
        bindHeader();
    }

    /**
     * Builds the client used by loadFollowStatus and toggleFollowRequest; it must run before
     * onStart, which can start the follow-status thread.
     */
    public void initController() {
        connectionsService = new FriendCircleClient(this, new HttpRequester.Callback() {
            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The contacts insert screen is started with request code 1234, and its result is not acted on
     * here.
     */
    @Override
    public void onActivityResult(int arg0, int arg1, Intent obj) {
        super.onActivityResult(arg0, arg1, obj);
    }

    /**
     * Routes taps by view id. mobileNumber is the key passed to the chat, invite, zone and report
     * screens, while the friends list is opened by rmid and level.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.contact_btn) {
            // 联系
            Intent intent = new Intent(this, IMMessageListActivity.class);
            intent.putExtra("data", mobileNumber);
            intent.putExtra("key_contactinfo_name", connectionInfo.name);
            startActivity(intent);

        } else if (i == R.id.follow_btn) {
            // 关注
            toggleFollowRequest();

        } else if (i == R.id.save_to_local_btn) {
            // 保存到通讯录
            try {
                // ACTION_INSERT on the contacts URI opens the system contact editor; "phone" and
                // "name" are the values of ContactsContract.Intents.Insert.PHONE and NAME, so the
                // editor opens pre-filled. The catch covers devices with no app for this action.
                Intent intentAdd = new Intent(
                        Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                intentAdd.putExtra("phone", mobileNumber);
                intentAdd.putExtra("name", connectionInfo.name);
                startActivityForResult(intentAdd, 1234);
            } catch (Exception e) { // 无可处理的通讯录应用时忽略
            }

        } else if (i == R.id.invite_btn) {
            // 邀请
            Intent intentSMS = new Intent(this, SMSInviteActivity.class);
            intentSMS.putExtra("mobile", mobileNumber);
            startActivity(intentSMS);

        } else if (i == R.id.contact_card_txt_1) {
            // 电话
            callContact();

        } else if (i == R.id.contact_card_txt_2) {
            // Email
            sendEmail();

        } else if (i == R.id.zone_item) {
            // 联系人空间
            Intent intentMyDomain = new Intent(this, UI_MyDomainActivity.class);
            intentMyDomain.putExtra("domain_mobile", mobileNumber);
            startActivity(intentMyDomain);

        } else if (i == R.id.friends_item) {
            // 朋友
            Intent intentConnections = new Intent(this, ConnectionsListActivity.class);
            intentConnections.putExtra("rmid", connectionRmid);
            intentConnections.putExtra("level", relationLevel);
            intentConnections.putExtra("from", 3);
            startActivity(intentConnections);

        } else if (i == R.id.detail_header_image) {
            // 头像
            Intent viewAvatar = new Intent(this, AvatarViewerActivity.class);
            viewAvatar.putExtra("avatar", connectionInfo.image);
            startActivity(viewAvatar);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ShareHelper instance that sendShareIntent obtains.
        ShareHelper.release();
    }

    /**
     * Only the phone and email views registered in bindContactCard reach here, so the copied value
     * is the raw bmobile or email. Returning true consumes the event, so the normal click does not
     * also fire.
     */
    @Override
    public boolean onLongClick(View v) {
        int i = v.getId();
        if (i == R.id.contact_card_txt_1) {
            copyToClipboard(connectionInfo.bmobile);

        } else if (i == R.id.contact_card_txt_2) {
            copyToClipboard(connectionInfo.email);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs each time the page becomes visible. The title bar is set up every time, but the
     * requests start only while isLoading is false, which holds on first show, after a detail
     * failure, or when no request thread was started.
     */
    @Override
    public void onStart() {
        super.onStart();
        titleBar.setLeftButton(null, R.drawable.ic_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle(getString(R.string.connections_detail));
        titleBar.setRightButton(null, R.drawable.ic_scan, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is built on each tap so it reflects the current connectionInfo: sharing
                // is offered only for a registered connection, reporting always.
                List<PopMenuItem> list = new LinkedList<PopMenuItem>();
                if (connectionInfo != null && "1".equals(connectionInfo.isoncon)) {
                    list.add(new PopMenuItem(
                            getString(R.string.share_connections_card),
                            new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The shared link is AppConfig.SHARE_CARD_URL with
                                    // mobileNumber appended.
                                    sendShareIntent(connectionInfo.name,
                                            connectionInfo.workinfo,
                                            connectionInfo.mobile,
                                            AppConfig.SHARE_CARD_URL + mobileNumber,
                                            connectionInfo.image);
                                }
                            }));
                }
                list.add(new PopMenuItem(getString(R.string.report),
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 举报
                                Intent viewIntent = new Intent(ConnectionsDetailActivity.this, ComplainActivity.class);
                                viewIntent.putExtra("mobile", mobileNumber);
                                startActivity(viewIntent);
                            }
                        }));
                buildPopMenu(ConnectionsDetailActivity.this, v, list);
            }
        });
        // Background and follow status need a registered connectionInfo from the intent. Without
        // one, the zone and background are hidden and only the invite button shows, while the
        // detail request still runs.
        if (!this.isLoading) {
            loadConnectionData();
            if (connectionInfo != null && "1".equals(connectionInfo.isoncon)) {
                loadBgInfo(mobileNumber);
                loadFollowStatus(mobileNumber);
            } else {
                this.zoneItem.setVisibility(View.GONE);
                this.bgFormSection.setVisibility(View.GONE);
                inviteButton.setVisibility(View.VISIBLE);
                inviteButton.setText(R.string.btn_invite);
            }
        }
    }

    // ====================================================================
    // Private Methods
    // ====================================================================

    private void initViews() {
        // Finds every view and wires listeners. It must run before bindHeader and onStart, which
        // assume these fields are set.
        this.titleBar = TitleBarHelper.from(this);
        this.headerView = findViewById(R.id.contact_detail_header);
        this.avatarImage = (ImageView) findViewById(R.id.detail_header_image);
        this.headerInitialText = (TextView) findViewById(R.id.detail_header_tv);
        this.relationIcon = (ImageView) findViewById(R.id.detail_header_relation);
        this.headerTopText = (TextView) findViewById(R.id.detail_header_top_txt);
        this.headerTopText.setTextColor(getResources().getColor(R.color.font_content));
        this.headerMiddleText = (TextView) findViewById(R.id.detail_header_middle_txt);
        this.headerMiddleText.setTextColor(getResources().getColor(R.color.font_gray));
        this.headerBottomText = (TextView) findViewById(R.id.detail_header_bottom_txt);
        this.headerBottomText.setTextColor(getResources().getColor(R.color.font_gray));
        this.cardIcons = new TextView[4];
        this.cardIcons[0] = (TextView) findViewById(R.id.contact_card_icon_1);
        this.cardIcons[1] = (TextView) findViewById(R.id.contact_card_icon_2);
        this.cardIcons[2] = (TextView) findViewById(R.id.contact_card_icon_3);
        this.cardIcons[3] = (TextView) findViewById(R.id.contact_card_icon_4);
        this.cardTexts = new TextView[4];
        this.cardTexts[0] = (TextView) findViewById(R.id.contact_card_txt_1);
        this.cardTexts[1] = (TextView) findViewById(R.id.contact_card_txt_2);
        this.cardTexts[2] = (TextView) findViewById(R.id.contact_card_txt_3);
        this.cardTexts[3] = (TextView) findViewById(R.id.contact_card_txt_4);
        this.emptyView = findViewById(R.id.pull_to_refresh_list_empty);
        this.emptyTextView = (TextView) findViewById(R.id.emptyText);
        this.emptyIcon = (ImageView) findViewById(R.id.emptyIcon);
        this.progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // Shows the initial loading text, which also turns the progress bar on, until a detail
        // result hides or replaces it.
        this.showEmptyState(this.initText);
        this.zoneItem = (LinearLayout) findViewById(R.id.zone_item);
        this.zoneItem.setOnClickListener(this);
        ((TextView) this.zoneItem.findViewById(R.id.form_item_view_label))
                .setText(R.string.ta_zone);
        ((ImageView) this.zoneItem.findViewById(R.id.form_item_view_arrow)).setVisibility(View.VISIBLE);
        this.zoneContent = (TextView) this.zoneItem.findViewById(R.id.form_item_view_content);
        // The zone and friends rows share one item layout, so their label, arrow and content are
        // looked up inside each row. The content views are made non-clickable so that taps go to
        // the row's own listener.
        this.zoneContent.setEnabled(false);
        this.zoneContent.setClickable(false);
        this.friendsItem = (LinearLayout) findViewById(R.id.friends_item);
        this.friendsItem.setOnClickListener(this);
        ((TextView) this.friendsItem.findViewById(R.id.form_item_view_label))
                .setText(R.string.comm_friends);
        ((ImageView) this.friendsItem.findViewById(R.id.form_item_view_arrow)).setVisibility(View.VISIBLE);
        this.friendsContent = (TextView) this.friendsItem.findViewById(R.id.form_item_view_content);
        this.friendsContent.setEnabled(false);
        this.friendsContent.setClickable(false);
        this.bgFormSection = findViewById(R.id.bg_form_section);
        ((TextView) this.bgFormSection.findViewById(R.id.section_flag_txt))
                .setText(R.string.background);
        this.bgListLayout = (LinearLayout) findViewById(R.id.bg_form_list_view);
        this.bottomButtonLayout = findViewById(R.id.contact_detail_bottom_btn_layout);
        
        this.contactButton = (TextView) findViewById(R.id.contact_btn);
        this.contactButton.setOnClickListener(this);
        this.followButton = (TextView) findViewById(R.id.follow_btn);
        this.followButton.setOnClickListener(this);
        this.saveToLocalButton = (TextView) findViewById(R.id.save_to_local_btn);
        this.saveToLocalButton.setOnClickListener(this);
        this.inviteButton = (TextView) findViewById(R.id.invite_btn);
        this.inviteButton.setOnClickListener(this);
        this.headerView.setVisibility(View.VISIBLE);
    }

    /**
     * Called only from onCreate, so the header reflects the intent's object and is not refreshed
     * after the detail loads; with no object passed in it stays empty.
     */
    private void bindHeader() {
        if (null != this.connectionInfo) {
            if (TextUtils.isEmpty(this.connectionInfo.image)) { // 无头像
                this.avatarImage.setVisibility(View.GONE);
                this.headerInitialText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(this.connectionInfo.name)) {
                    // The initial is the last character of formatName's result, so a result of
                    // "abc" shows "c". An empty result falls back to the loading avatar, and an
                    // empty name leaves the initial view visible with no text set here.
                    String initial = StringUtils2.formatName(this.connectionInfo.name);
                    if (!TextUtils.isEmpty(initial)) {
                        this.headerInitialText.setText(initial.substring(initial.length() - 1));
                    } else {
                        this.avatarImage.setVisibility(View.VISIBLE);
                        this.headerInitialText.setVisibility(View.GONE);
                        this.avatarImage.setImageResource(R.drawable.avatar_img_loading);
                    }
                }
            } else {
                this.avatarImage.setVisibility(View.VISIBLE);
                this.headerInitialText.setVisibility(View.GONE);
                // Only a real avatar makes the image tappable; the tap opens AvatarViewerActivity
                // with connectionInfo.image.
                FaceHelper.loadPicByGlide(this, this.connectionInfo.image, "", R.drawable.avatar_img_loading, this.avatarImage);
                this.avatarImage.setOnClickListener(this);
            }
            this.headerTopText.setText(this.connectionInfo.name);
            this.headerMiddleText.setText(this.connectionInfo.workinfo);

            // On level 1 the relationship code "1" or "2" picks a fixed label and any other value
            // leaves the text unset; on other levels the relationship string is shown as it is.
            if (this.relationLevel == 1) {
                if ("1".equals(this.connectionInfo.relationship)) {
                    this.headerBottomText.setText(R.string.connections_friend);
                } else if ("2".equals(this.connectionInfo.relationship)) {
                    this.headerBottomText.setText(R.string.connections_you_in_his_contact);
                }
            } else {
                this.headerBottomText.setText(this.connectionInfo.relationship);
            }
            // Only levels 1 and 2 get a distance icon.
            if (this.relationLevel == 1) {
                this.relationIcon.setImageResource(R.drawable.relation_dist1);
            } else if (this.relationLevel == 2) {
                this.relationIcon.setImageResource(R.drawable.relation_dist2);
            }
        }
    }

    /**
     * Level 1 shows the real values, and phone and email become tappable (call or mail after
     * confirmation) and long-pressable (copy) only when they pass StringUtils2's checks. Level 2
     * masks all four fields, and other levels leave them unchanged.
     */
    private void bindContactCard() {
        if (this.relationLevel == 1) {
            this.cardTexts[0].setText(connectionInfo.bmobile);
            if (StringUtils2.isPhoneNumber(connectionInfo.bmobile)) {
                this.cardTexts[0].setTextColor(getResources().getColor(R.color.font_button_normal));
                this.cardTexts[0].setOnClickListener(this);
                this.cardTexts[0].setOnLongClickListener(this);
            }
            this.cardTexts[1].setText(connectionInfo.email);
            if (StringUtils2.isEmail(connectionInfo.email)) {
                this.cardTexts[1].setTextColor(getResources().getColor(R.color.font_button_normal));
                this.cardTexts[1].setOnClickListener(this);
                this.cardTexts[1].setOnLongClickListener(this);
            }
            this.cardTexts[2].setText(connectionInfo.wechat);
            this.cardTexts[3].setText(connectionInfo.qq);
        } else if (this.relationLevel == 2) {
            this.cardTexts[0].setText(R.string.only_friends_to_see);
            this.cardTexts[1].setText(R.string.only_friends_to_see);
            this.cardTexts[2].setText(R.string.only_friends_to_see);
            this.cardTexts[3].setText(R.string.only_friends_to_see);
        }
    }

    /**
     * The combined test reduces to sdp being "0", because then the first clause is already true:
     * sdp "1" keeps the row and sdp "0" hides it, whatever isoncon holds. The row is only ever
     * hidden here, never shown again.
     */
    private void bindFriendsLabel() {
        // 对方禁止查看空间时隐藏联系人空间入口
        if ((!"1".equals(connectionInfo.isoncon) || !"1".equals(connectionInfo.sdp))
                && "0".equals(connectionInfo.sdp)) {
            this.zoneItem.setVisibility(View.GONE);
        }
        this.friendsContent.setText(connectionInfo.friends);
    }

    /**
     * Reached from the detail-loaded message after setConnectionInfo, so both helpers see the
     * merged fields.
     */
    private void bindFriendsSection() {
        // 设置联系人卡片数据
        bindContactCard();

        // 设置联系人空间的显示隐藏与共同朋友数
        this.bindFriendsLabel();
    }

    /**
     * Shows the contact button when smessage is "1" and the follow button when sfriend is "1",
     * labelling the follow button from isFollowing. On level 1, the number of those two that are
     * shown decides whether a save-to-contacts or invite button is added; level 2 stops after the
     * two checks. Each branch changes only the buttons it touches, so settings made earlier in
     * onStart remain.
     */
    private void updateActionButtons() {
        int buttonCount = 0; // 已显示的"联系"/"关注"按钮数
        if (this.relationLevel == 2) { // 二级朋友
            if ("1".equals(connectionInfo.smessage)) { // 允许别人给我发信息
                this.contactButton.setVisibility(View.VISIBLE);
                this.contactButton.setText(R.string.btn_contact);
            } else { // 禁止别人给我发信息
                this.contactButton.setVisibility(View.GONE);
            }
            if ("1".equals(this.connectionInfo.sfriend)) { // 允许别人关注我
                this.followButton.setVisibility(View.VISIBLE);
                if (this.isFollowing) {
                    this.followButton.setText(R.string.btn_unfollow);
                } else {
                    this.followButton.setText(R.string.btn_follow);
                }
            } else { // 禁止别人关注我
                this.followButton.setVisibility(View.GONE);
            }
        } else if (this.relationLevel == 1) { // 一级好友
            if ("1".equals(this.connectionInfo.smessage)) { // 允许别人给我发信息
                contactButton.setVisibility(View.VISIBLE);
                contactButton.setText(R.string.btn_contact);
                ++buttonCount;
            } else { // 禁止别人给我发信息
                contactButton.setVisibility(View.GONE);
            }
            if ("1".equals(connectionInfo.sfriend)) { // 允许别人关注我
                ++buttonCount;
                followButton.setVisibility(View.VISIBLE);
                if (isFollowing) {
                    followButton.setText(R.string.btn_unfollow);
                } else {
                    followButton.setText(R.string.btn_follow);
                }
            } else { // 禁止别人关注我
                followButton.setVisibility(View.GONE);
            }
            // buttonCount决定是否显示["保存到通讯录"]或["邀请"]
            if (0 == buttonCount) {
                // With neither button shown, save appears when relationship is "2", and invite is
                // added for an unregistered connection in either case. Example: smessage "0",
                // sfriend "0", relationship "2" and isoncon "0" show both save and invite.
                if (!TextUtils.isEmpty(relationship) && "2".equals(relationship)) {
                    // 对方通讯录中有你
                    saveToLocalButton.setVisibility(View.VISIBLE);
                    saveToLocalButton.setText(R.string.btn_save_to_contact);
                } else {
                    saveToLocalButton.setVisibility(View.GONE);
                }
                if ("0".equals(connectionInfo.isoncon)) { // 对方不是本应用用户
                    if (saveToLocalButton.getVisibility() == View.GONE) {
                        inviteButton.setVisibility(View.VISIBLE);
                        inviteButton.setText(R.string.btn_invite);
                    } else {
                        inviteButton.setVisibility(View.VISIBLE);
                        inviteButton.setText(R.string.btn_invite);
                    }
                }
            } else if (1 == buttonCount) {
                if (!TextUtils.isEmpty(relationship) && "2".equals(relationship)) {
                    // 对方通讯录中有你
                    saveToLocalButton.setVisibility(View.VISIBLE);
                    saveToLocalButton.setText(R.string.btn_save_to_contact);
                } else if ("0".equals(connectionInfo.isoncon)) {
                    // 对方不是本应用用户
                    inviteButton.setVisibility(View.VISIBLE);
                    inviteButton.setText(R.string.btn_invite);
                }
            }
        }
    }

    /**
     * The current button label chooses the request: the follow label adds, the unfollow label
     * cancels, and any other text does nothing. The label is captured on the main thread before
     * the worker starts. A success broadcasts ONCON_MYATTENTION_CHANGEED and posts the matching
     * message. Exceptions while parsing the reply are printed, and in that case no message is
     * sent.
     */
    private void toggleFollowRequest() {
        // 关注或取消关注
        final String followText = followButton.getText().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getString(R.string.btn_follow).equals(followText)) {
                        // 关注
                        JSONObject obj = connectionsService.addFollow(AccountData.getInstance().getBindphonenumber(), mobileNumber);
                        if (obj != null) {
                            obj = JsonUtil2.getJSONObject(obj, "response");
                            String resultStr = obj.getString("result");
                            if ("0".equals(resultStr)) { // 成功
                                Intent intent = new Intent("ONCON_MYATTENTION_CHANGEED");
                                AppLifecycleManager.sendBroadcast(MyApplication.getInstance(), intent);
                                messageHandler.sendEmptyMessage(MSG_FOLLOW_ADDED);
                            } else if("14001".equals(resultStr)) { // 已关注
                                messageHandler.sendEmptyMessage(MSG_FOLLOW_ADDED);
                            } else { // 失败
                                Message message = new Message();
                                message.what = MSG_FOLLOW_ADD_FAILED;
                                message.obj = resultStr;
                                messageHandler.sendMessage(message);
                            }
                        } else {
                            messageHandler.sendEmptyMessage(MSG_FOLLOW_ADD_FAILED);
                        }
                    } else if (getString(R.string.btn_unfollow).equals(followText)) {
                        // 取消关注
                        JSONObject obj = connectionsService.cancelFollow(AccountData.getInstance().getBindphonenumber(), mobileNumber);
                        if (obj != null) {
                            obj = JsonUtil2.getJSONObject(obj, "response");
                            String resultStr = obj.getString("result");
                            if ("0".equals(resultStr)) { // 成功
                                Intent intent = new Intent("ONCON_MYATTENTION_CHANGEED");
                                AppLifecycleManager.sendBroadcast(MyApplication.getInstance(), intent);
                                messageHandler.sendEmptyMessage(MSG_FOLLOW_REMOVED);
                            } else { // 失败
                                Message message = new Message();
                                message.what = MSG_FOLLOW_REMOVE_FAILED;
                                message.obj = resultStr;
                                messageHandler.sendMessage(message);
                            }
                        } else {
                            messageHandler.sendEmptyMessage(MSG_FOLLOW_REMOVE_FAILED);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Asks for confirmation, then opens the dialer with bmobile pre-filled; ACTION_DIAL does not
     * place the call itself, and FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
     */
    private void callContact() {
        ConfirmDialog.show(this,
                getString(R.string.call_to, connectionInfo.bmobile),
                R.string.fc_confirm,
                R.string.fc_cancel,
                true,
                new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri
                                .parse("tel:" + connectionInfo.bmobile));
                        intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentPhone);
                    }
                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * After confirmation, opens a mail app through a mailto: URI built from the connection's
     * email; if no app handles ACTION_SENDTO, a toast is shown instead.
     */
    private void sendEmail() {
        ConfirmDialog.show(this, R.string.send_email,
                R.string.fc_confirm, R.string.fc_cancel, true,
                new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        Intent intent = null;
                        try {
                            // 调用邮箱
                            intent = new Intent(Intent.ACTION_SENDTO, Uri
                                    .parse("mailto:" + connectionInfo.email));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), R.string.open_email_fail,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Builds one row per job, then one per education entry, appending them to bgListLayout without
     * removing earlier rows. Null info, or two lists that are both null or empty, hide the whole
     * section.
     */
    private void renderBgInfo(ConnectionsBgInfo bgInfo) {
        if (bgInfo == null) {
            bgFormSection.setVisibility(View.GONE);
            return;
        }
        if ((bgInfo.jobBgInfoList == null
                || bgInfo.jobBgInfoList.isEmpty())
                && (bgInfo.eduBgInfoList == null
                || bgInfo.eduBgInfoList.isEmpty())) {
            bgFormSection.setVisibility(View.GONE);
            return; // 两个列表都为null或empty
        }
        if (null != bgInfo.jobBgInfoList
                && !bgInfo.jobBgInfoList.isEmpty()) {
            for (final JobInfo job : bgInfo.jobBgInfoList) {
                LinearLayout expItem = (LinearLayout) layoutInflater.inflate(R.layout.experience_item_view, null);
                ((TextView) expItem.findViewById(R.id.form_item_view_label)).setText(job.company);
                ((TextView) expItem.findViewById(R.id.form_item_view_content)).setText(job.time);
                ((TextView) expItem.findViewById(R.id.form_item_view_label_detail_position))
                        .setText(String.format(getString(R.string.text_form_experience), job.jobtitle));
                expItem.findViewById(R.id.form_item_view_bottom_line).setVisibility(View.VISIBLE);
                // 打开工作经历详情页面
                expItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ConnectionsDetailActivity.this, JobDetailActivity.class);
                        // The JobInfo goes to JobDetailActivity as an intent extra, so it has to
                        // be Parcelable or Serializable for this overload to apply.
                        intent.putExtra("experience", job);
                        startActivity(intent);
                    }
                });
                bgListLayout.addView(expItem);
            }
        }
        if (null != bgInfo.eduBgInfoList
                && !bgInfo.eduBgInfoList.isEmpty()) {
            String[] school_record = getResources().getStringArray(R.array.school_record);
            for (final EducationInfo education : bgInfo.eduBgInfoList) {
                LinearLayout expItem = (LinearLayout) layoutInflater.inflate(R.layout.experience_item_view, null);
                ((TextView) expItem.findViewById(R.id.form_item_view_label)).setText(education.school);
                ((TextView) expItem.findViewById(R.id.form_item_view_content))
                        .setText(education.edutime);
                TextView degreeText = (TextView) expItem.findViewById(R.id.form_item_view_label_detail_position);
                String degreeTextResult = "";
                if (!TextUtils.isEmpty(education.degree)) {
                    // degree is a numeric index into the school_record array, so "2" selects its
                    // third entry, and an empty degree leaves the text blank. A non-numeric value
                    // throws NumberFormatException and an index past the end throws
                    // ArrayIndexOutOfBoundsException, and neither is caught here.
                    degreeTextResult = school_record[Integer.parseInt(education.degree)];
                }
                // major fills the first placeholder of the education format and the degree label
                // fills the second.
                degreeText.setText(String.format(getString(R.string.text_form_education), education.major, degreeTextResult));
                expItem.findViewById(R.id.form_item_view_bottom_line).setVisibility(View.VISIBLE);
                // 打开教育经历详情页面
                expItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intentEduInfo = new Intent(ConnectionsDetailActivity.this, EducationDetailActivity.class);
                        intentEduInfo.putExtra("education", education);
                        startActivity(intentEduInfo);
                    }
                });
                bgListLayout.addView(expItem);
            }   
        }
    }

    /**
     * Starts the detail request on a new thread when the network is up. Status "0" posts
     * MSG_CONNECTION_LOADED and anything else posts MSG_CONNECTION_FAILED, with the ApiResult as
     * msg.obj in both cases.
     */
    private void loadConnectionData() {
        // 获取联系人详情
        if (NetworkUtils2.isNetworkAvailable(this.getApplicationContext())) { // 有网络
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Set on the worker thread, before the request. isLoading is volatile so the
                    // main thread sees the change, while offlineFlag is a plain field later read
                    // by the handler.
                    isLoading = true;
                    offlineFlag = true;
                    TeamsHubApiClient teamsHubApiClient = new TeamsHubApiClient(ConnectionsDetailActivity.this);
                    ApiResult result = teamsHubApiClient.getConnectionDetail(connectionRmid, String.valueOf(relationLevel));
                    if ("0".equals(result.getStatus())) { // 成功
                        Message message = Message.obtain();
                        message.obj = result;
                        message.what = MSG_CONNECTION_LOADED;
                        messageHandler.sendMessage(message);
                    } else { // 失败
                        Message message = Message.obtain();
                        message.obj = result;
                        message.what = MSG_CONNECTION_FAILED;
                        messageHandler.sendMessage(message);
                    }
                }
            }).start();
        } else {
            // Without network no message is posted, so the empty view keeps its initial loading
            // text; offlineFlag still lets a follow-status success lay out the buttons.
            this.offlineFlag = true;
        }
    }

    /**
     * An unregistered connection ("0") has no background to fetch. Otherwise the background is
     * fetched by mobile on a worker thread, and without network nothing is posted, so the section
     * keeps whatever it shows.
     */
    private void loadBgInfo(final String mobile) {
        if ("0".equals(connectionInfo.isoncon)) {
            return;
        } else {
            // 获取人脉背景资料
            if (NetworkUtils2.isNetworkAvailable(this.getApplicationContext())) { // 有网络
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = true;
                        TeamsHubApiClient teamsHubApiClient = new TeamsHubApiClient(ConnectionsDetailActivity.this);
                        ApiResult result = teamsHubApiClient.getConnectionBackground(mobile);
                        if ("0".equals(result.getStatus())) { // 成功
                            Message message = Message.obtain();
                            message.obj = result;
                            message.what = MSG_BG_INFO_LOADED;
                            messageHandler.sendMessage(message);
                        } else { // 失败
                            Message message = Message.obtain();
                            message.obj = result;
                            message.what = MSG_BG_INFO_FAILED;
                            messageHandler.sendMessage(message);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Every path sets bgInfoLoaded, so the detail handler knows the follow status is settled or
     * under way. Without network this posts MSG_FOLLOW_STATUS_FAILED with no object, which the
     * handler ignores, so isFollowing stays false.
     */
    private void loadFollowStatus(final String mobile) {
        if ("0".equals(connectionInfo.isoncon)) {
            // 对方不是本应用用户
            this.bgInfoLoaded = true;
            return;
        } else {
            // 获取关注状态
            if (NetworkUtils2.isNetworkAvailable(this.getApplicationContext())) { // 有网络
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = true;
                        // Set before the reply arrives, so the detail handler may lay out the
                        // buttons first; the status reply then lays them out again.
                        bgInfoLoaded = true;
                        ApiResult result = connectionsService.getFollowStatus(AccountData.getInstance().getBindphonenumber(), mobile);
                        if ("0".equals(result.getStatus())) { // 成功
                            Message message = Message.obtain();
                            message.obj = result;
                            message.what = MSG_FOLLOW_STATUS_OK;
                            messageHandler.sendMessage(message);
                        } else { // 失败
                            Message message = Message.obtain();
                            message.obj = result;
                            message.what = MSG_FOLLOW_STATUS_FAILED;
                            messageHandler.sendMessage(message);
                        }
                    }
                }).start();
            } else {
                this.bgInfoLoaded = true;
                Message message = Message.obtain();
                message.obj = null;
                message.what = MSG_FOLLOW_STATUS_FAILED;
                messageHandler.sendMessage(message);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void copyToClipboard(String text) {
        ClipboardManager cm = null;
        cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        cm.setText(text);
        Toast.makeText(getApplicationContext(), R.string.copy_to_clipboard,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Null or empty text falls back to emptyListText. The progress bar shows only when the text
     * equals initText, so the loading message spins and other messages, such as the retry prompt,
     * are static. The text and icon are always made visible; hiding the whole view is left to the
     * caller through emptyView.
     */
    public void showEmptyState(String emptyText) {
        if (this.emptyTextView != null) {
            if (TextUtils.isEmpty(emptyText)) {
                emptyText = this.emptyListText;
            }
            this.emptyTextView.setText(emptyText);
            if (emptyText.equals(this.initText) && this.progressBar != null) {
                this.progressBar.setVisibility(View.VISIBLE);
            } else if (this.progressBar != null) {
                this.progressBar.setVisibility(View.GONE);
            }
            this.emptyTextView.setVisibility(View.VISIBLE);
            if (this.emptyIcon != null) {
                this.emptyIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Configures the shared ShareHelper instance and shows its dialog anchored to the title bar
     * layout; the instance is released in onDestroy.
     */
    private void sendShareIntent(String name, String position, String phone, String link, String avatar) {
        ShareHelper.getInstance(this).setShowAllItems(false);
        ShareHelper.getInstance(this).showShareDialog(titleBar.titleLayout, "", name, position,
                phone, "", link, avatar, false, 13);

        ShareHelper.getInstance(this).showPopup();
    }

    /**
     * Shows the menu under the anchor and returns the window, or returns null without showing
     * anything when the list is null.
     */
    private PopupWindow buildPopMenu(Context context, View anchor, List<PopMenuItem> popMenuItems) {
        if (popMenuItems != null) {
            int height;
            LinearLayout view = (LinearLayout) View.inflate(context, R.layout.connections_pop_menu, null);
            ListView listView = (ListView) view.findViewById(R.id.pop_menu_list_view);
            PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The height is n item heights plus (n + 21) dp, rounded up. Example: two items with
            // an item height of 48 px on a density 2.0 screen give 2 × 48 + 23 × 2 = 142 px.
            height = (int) Math.ceil((popMenuItems.size()
                    * context.getResources()
                            .getDimension(R.dimen.height_pop_menu_item))
                            + (popMenuItems.size() + 21)
                            * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    1, this.getResources().getDisplayMetrics()));
            popupWindow.setHeight(height);
            popupWindow.setOutsideTouchable(true);
            // A transparent background drawable, together with outside-touchable and focusable,
            // lets a tap outside the popup or the back key dismiss it.
            ColorDrawable dw = new ColorDrawable(0);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setFocusable(true);
            popupWindow.showAsDropDown(anchor);
            PopMenuAdapter adapter = new PopMenuAdapter(context, popMenuItems, popupWindow);
            listView.setAdapter(adapter);
            return popupWindow;
        }
        return null;
    }

    /**
     * Copies only the listed fields into the existing object rather than replacing it. The
     * intent's isoncon, name, image, intermobile and workinfo are kept. When no connectionInfo
     * was passed in, the loaded one is used as is.
     */
    private void setConnectionInfo(ConnectionsInfo connectionInfo) {
        if (this.connectionInfo == null) {
            this.connectionInfo = connectionInfo;
            return;
        }
        // Example: an intent object with isoncon "1" and a loaded object with isoncon "0" keeps
        // "1", because only bmobile through smessage are taken from the loaded data.
        this.connectionInfo.bmobile = connectionInfo.bmobile;
        this.connectionInfo.dp = connectionInfo.dp;
        this.connectionInfo.friends = connectionInfo.friends;
        this.connectionInfo.relationship = connectionInfo.relationship;
        this.connectionInfo.email = connectionInfo.email;
        this.connectionInfo.wechat = connectionInfo.wechat;
        this.connectionInfo.qq = connectionInfo.qq;
        this.connectionInfo.sdp = connectionInfo.sdp;
        this.connectionInfo.sfriend = connectionInfo.sfriend;
        this.connectionInfo.smessage = connectionInfo.smessage;
    }

}
