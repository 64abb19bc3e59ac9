/*
 * Shows a person passed in by intent extras (name, mobile, whether the screen was reached from a
 * QR code) and lets the user add them as a friend. setValue starts three asynchronous loads: a
 * user-info lookup that fills the area row, an optional nickname lookup, and the avatar bitmap.
 * Each load posts a Message to FriendInfoHandler, which runs on the main thread and is the only
 * place these results reach the views. The add button writes a system contact, starts the
 * friend-add task on its own thread, then opens the chat screen and finishes.
 */
package com.ralreno.oncon.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.UserInfoData;
import com.ralreno.oncon.data.db.NickNameHelper;
import com.ralreno.oncon.widget.HeadImageView;

import java.lang.ref.WeakReference;

import unnamed.AccountController;
import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.StringUtils2;
import unnamed.TeamsHubApiClient;

/**
 * 添加联系人类
 *
 */
public class AddFriendActivity extends BaseActivity implements HeadBitmapData.LoadHeadBitmapCallback {

    public TextView nicknameView;
    public TextView telView;
    public HeadImageView headPic;
    public String qrcodeName;
    public String qrcodeMobile;
    public AccountController addFriendController;
    public boolean fromQRCode;
    /**
     * Created during construction on the main thread, so the handler is bound to the main looper.
     * Worker threads post to it and it updates views.
     */
    public FriendInfoHandler messageHandler = new FriendInfoHandler(this);
    public static final int STATUS_OK = 0;
    public static final int STATUS_AREA_LOADED = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_NICKNAME = 3;
    public static final int STATUS_ERROR = 4;
    public NickNameHelper nickNameHelper;
    public RelativeLayout areaLayout;
    public TextView areaView;

    public void initContentView() {
        setContentView(R.layout.activity_addfriend);
    }

    /**
     * Holds the activity weakly, but most cases still reach it through AddFriendActivity.this.
     * Each what code carries its own obj type: STATUS_AREA_LOADED and STATUS_NICKNAME and
     * STATUS_ERROR carry an ApiResult; the other codes carry nothing.
     */
    public class FriendInfoHandler extends Handler {
        public WeakReference<AddFriendActivity> activityRef;

        public FriendInfoHandler(AddFriendActivity activity) {
            this.activityRef = new WeakReference<AddFriendActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AddFriendActivity activity = activityRef.get();
            switch (msg.what) {
                // Carries the nickname query result from loadNickname, despite the name. On
                // success getObj() is the nickname string. On failure a toast appears only if
                // nothing, cached or placeholder, is shown yet.
                case STATUS_AREA_LOADED:
                    ApiResult result = (ApiResult) msg.obj;
                    if (result.isSuccess()) {
                        String nickname = (String) result.getObj();
                        getNicknameView(AddFriendActivity.this).setText(nickname);
                    } else {
                        // 未获取到联系人昵称且当前无昵称时提示
                        if (TextUtils.isEmpty(getNicknameView(AddFriendActivity.this).getText())) {
                            activityRef.get().toastToMessage(R.string.loding_nickname_fail);
                        }
                    }
                    break;
                // Sent before the nickname request goes out. It shows a locally cached nickname
                // for the normalized mobile if one exists, otherwise a "loading" placeholder.
                // strs[0] is read without a length check, so find must return at least one
                // element.
                case STATUS_LOADING:
                    String[] strs = getNickNameHelper(AddFriendActivity.this).find
                            (StringUtils2.normalize(getMobile(AddFriendActivity.this)));
                    if (strs[0] != null && !"".equals(strs[0])) {
                        getNicknameView(AddFriendActivity.this).setText(strs[0]);
                    } else {
                        getNicknameView(AddFriendActivity.this).setText(MyApplication.getApplicationInstance().getResources().getString(R.string.loading));
                    }
                    break;
                // Carries the successful getUserInfo result from searchUser and closes its
                // progress dialog. A non-empty district shows district_zh_cn in the area value; an
                // empty one clears the value and hides the whole area row.
                case STATUS_NICKNAME:
                    activity.hideProgressDialog();
                    UserInfoData userInfoData = (UserInfoData) ((ApiResult) msg.obj).getData();
                    if (!TextUtils.isEmpty(userInfoData.district)) {
                        getTelView(activity).setText(userInfoData.district_zh_cn);
                    } else {
                        getTelView(activity).setText("");
                        getAreaLayout(activity).setVisibility(View.GONE);
                    }
                    break;
                // Posted by headBitmapLoaded. Passing the mobile to the head view lets it pick up
                // the avatar that has now loaded.
                case STATUS_OK:
                    getHeadPic(activity).setMobile(getMobile(activity));
                    break;
                // Any getUserInfo status other than "0" ends here. The dialog is closed and the
                // area row hidden, and the toast uses the server message or, when that is empty, a
                // generic no-response string.
                case STATUS_ERROR:
                    activity.hideProgressDialog();
                    getAreaLayout(activity).setVisibility(View.GONE);
                    result = (ApiResult) msg.obj;
                    if (TextUtils.isEmpty(result.getMessage())) {
                        activity.toastToMessage(activity.getResources().getString(R.string.enter_error_servernoresponse));
                    } else {
                        activity.toastToMessage(result.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Must run before setValue, because the handler cases started there write into these views.
     */
    private void initView() {
        nickNameHelper = new NickNameHelper(AccountData.getInstance().getUsername());
        headPic = (HeadImageView) findViewById(R.id.add_friend_headpic);
        nicknameView = (TextView) findViewById(R.id.add_friend_nickname_v);
        telView = (TextView) findViewById(R.id.add_friend_tel_v);
        areaView = (TextView) findViewById(R.id.area_value);
        areaLayout = (RelativeLayout) findViewById(R.id.add_friend_area);
    }

    /**
     * The three extras are read before the loads start, since searchUser, loadNickname and the
     * avatar key all use qrcodeMobile.
     */
    private void setValue() {
        qrcodeName = getIntent().getStringExtra("qrcode_name");
        qrcodeMobile = getIntent().getStringExtra("qrcode_mobile");
        fromQRCode = getIntent().getBooleanExtra("isQRCode", false);
        addFriendController = new AccountController(this);
        searchUser();
        loadNickname();
        HeadBitmapData.getInstance().loadHeadBitmap(StringUtils2.toHeadBitmapKey(qrcodeMobile), true, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.common_title_TV_left) {
            // Reached from a QR code, back opens the main screen instead of finishing, so this
            // activity is not closed by this branch.
            if (!fromQRCode) {
                finish();
            } else {
                startActivity(AppLifecycleManager.getMainIntent(AddFriendActivity.this));
            }
        } else if (v.getId() == R.id.add_friend_button) {
            try {
                // Both name and mobile are required. If either is missing, nothing is written and
                // the user-info-flaw toast shows.
                if (!TextUtils.isEmpty(qrcodeName)
                        && !TextUtils.isEmpty(qrcodeMobile)) {
                    // addSystemContact reports failure by returning false rather than throwing,
                    // and the result is not checked, so the flow continues either way.
                    addSystemContact(qrcodeName, qrcodeMobile);
                    // The friend-add request runs on its own thread, and the success toast and
                    // chat screen follow at once without waiting for it.
                    new Thread(addFriendController.new AddFriendTask())
                            .start();
                    toastToMessage(getResources().getString(
                            R.string.toast_enter_add_branch_suc));
                    // 关闭当前并转到发消息界面
                    Intent intentMsg = new Intent(this, IMMessageListActivity.class);
                    // The chat screen receives an id derived from the mobile plus the display
                    // name. finish removes this screen from the back stack.
                    intentMsg.putExtra("data", StringUtils2.toChatId(qrcodeMobile));
                    intentMsg.putExtra("key_contactinfo_name", qrcodeName);
                    startActivity(intentMsg);
                    finish();
                } else {
                    toastToMessage(getResources().getString(
                            R.string.user_info_flaw));
                }
            } catch (Exception e) {
                // Any exception in this branch, including failure to start the chat screen, ends
                // in the add-failed toast.
                e.printStackTrace();
                toastToMessage(getResources().getString(
                        R.string.toast_enter_add_branch_fail_1));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
        setValue();
    }

    /**
     * Inserts a phone-book entry in two stages: an empty raw contact gives the id, then name and
     * phone data rows are linked to it. Each data row is written only when its value is non-empty.
     * Any exception returns false; a null insert result also lands there, because parseId then
     * throws.
     */
    public boolean addSystemContact(String name, String mobile) {
        try {
            ContentValues values = new ContentValues();
            // 首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
            Uri rawContactUri = getContentResolver().insert(RawContacts.CONTENT_URI, values);
            long rawContactId = ContentUris.parseId(rawContactUri);
            // 往data表里写入姓名数据
            if (!TextUtils.isEmpty(name)) {
                // The same ContentValues is reused, so it is cleared before each row to drop keys
                // from the previous insert.
                values.clear();
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
                values.put(StructuredName.GIVEN_NAME, name);
                getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
            // 往data表里写入电话数据
            if (!TextUtils.isEmpty(mobile)) {
                values.clear();
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                values.put(Phone.NUMBER, mobile);
                // The number is stored with the mobile phone type.
                values.put(Phone.TYPE, Phone.TYPE_MOBILE);
                getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void searchUser() {
        // The dialog opened here is closed only by the STATUS_NICKNAME or STATUS_ERROR handler
        // case, and every result from the thread posts one of the two.
        showProgressDialog(R.string.wait, false);
        new Thread(new Runnable() {
            public void run() {
                // The lookup runs off the main thread. The request array holds the one mobile
                // being added.
                TeamsHubApiClient api = new TeamsHubApiClient(AddFriendActivity.this);
                ApiResult result = api.getUserInfo(new String[]{getMobile(AddFriendActivity.this)});
                // Only status "0" counts as success; any other status, including null, goes to
                // STATUS_ERROR.
                if ("0".equals(result.getStatus())) {
                    Message msg = Message.obtain();
                    msg.obj = result;
                    msg.what = STATUS_NICKNAME;
                    getHandler(AddFriendActivity.this).sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.obj = result;
                    msg.what = STATUS_ERROR;
                    getHandler(AddFriendActivity.this).sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 加载联系人昵称
     */
    private void loadNickname() {
        // When the flag is off, no nickname message is ever sent, and the nickname view keeps
        // whatever the layout shows.
        if (AppConfig.loadNicknameEnabled) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Posting STATUS_LOADING first puts the cached nickname or placeholder on
                    // screen while the network query runs.
                    Message msg = getHandler(AddFriendActivity.this).obtainMessage();
                    msg.what = STATUS_LOADING;
                    getHandler(AddFriendActivity.this).sendMessage(msg);
                    // This client is built with the application context, unlike searchUser, which
                    // passes the activity.
                    ApiResult result = new TeamsHubApiClient
                            (MyApplication.getApplicationInstance())
                            .queryNickname(getMobile(AddFriendActivity.this));
                    // A null result posts nothing, so the cached nickname or placeholder stays.
                    if (result != null) {
                        Message msg1 = getHandler(AddFriendActivity.this).obtainMessage();
                        msg1.what = STATUS_AREA_LOADED;
                        msg1.obj = result;
                        getHandler(AddFriendActivity.this).sendMessage(msg1);
                    }
                }
            }).start();
        }
    }

    /**
     * Static accessors let the handler and worker threads read fields of a given activity
     * instance.
     */
    public static TextView getNicknameView(AddFriendActivity activity) {
        return activity.nicknameView;
    }

    public static String getMobile(AddFriendActivity activity) {
        return activity.qrcodeMobile;
    }

    public static HeadImageView getHeadPic(AddFriendActivity activity) {
        return activity.headPic;
    }

    public static FriendInfoHandler getHandler(AddFriendActivity activity) {
        return activity.messageHandler;
    }

    public static NickNameHelper getNickNameHelper(AddFriendActivity activity) {
        return activity.nickNameHelper;
    }

    /**
     * Returns areaView, the area value text, not telView.
     */
    public static TextView getTelView(AddFriendActivity activity) {
        return activity.areaView;
    }

    public static RelativeLayout getAreaLayout(AddFriendActivity activity) {
        return activity.areaLayout;
    }

    @Override
    public void headBitmapLoaded(String mobile, Bitmap bitmap) {
        Message msg = new Message();
        msg.what = STATUS_OK;
        messageHandler.sendMessage(msg);
    }
}
