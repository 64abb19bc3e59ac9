/*
 * Shows one enterprise employee from the employee_key extra: name, a one-row mobile list, head
 * picture and a button that becomes chat or invite. setValues strips the country code from the
 * mobile, normalises it and asks RosterRegistry for its registration state. That state, later
 * registration changes and head-bitmap loads are turned into message codes posted to
 * DetailHandler, which updates views on the main thread through a weak reference. onClick decides
 * between chat and invite by the button's current text. The back key and the left title button
 * both reopen EnterpriseEditTreeActivity with the static currentEnterprise before finishing.
 */
package com.ralreno.oncon.activity.enterprise;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.HeadBigActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EnterpriseEmployee;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.widget.HeadImageView;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.CallDialer;
import unnamed.ChatMessageUtils2;
import unnamed.DetailAdapter;
import unnamed.NetworkRequestManager;
import unnamed.NetworkUtils2;
import unnamed.RosterRegistry;
import unnamed.StringUtils2;

/**
 * Receives head-bitmap load callbacks and roster registration events; both only post messages to
 * handler.
 */
public class EmployeeDetailActivity extends BaseActivity implements  HeadBitmapData.LoadHeadBitmapCallback, RosterRegistry.RegistrationListener {
    public static final int MSG_HEAD_LOADED = 0;
    public static final int MSG_CHAT_ENABLED = 1;
    public static final int MSG_INVITE_ENABLED = 2;
    public static final int MSG_STATE_UNKNOWN = 3;
    /**
     * Posted by the invite request callback with the request result carried in obj.
     */
    public static final int MSG_INVITE_RESULT = 5;
    public TitleView titleView;
    public TextView chatOrInviteButton;
    public HeadImageView headImage;
    public TextView nameText;
    public TextView labelText;
    public NetworkUtils2 networkChecker;
    public CallDialer presenter;
    public EnterpriseEmployee employee;
    public String mobile;
    public ListView mobileList;

    public DetailAdapter detailAdapter;

    public LinearLayout labelContainer;
    public PopupWindow popupWindow;
    public String name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CallDialer(this);
        initController();
        // setValues runs after initViews because it writes into the views and fires the first
        // handler messages.
        initContentView();
        initViews();
        setValues();
        setListeners();

    }

    /**
     * Created during construction on the main thread, so every posted message is handled there.
     */
    public DetailHandler handler = new DetailHandler(this);

    public static DetailHandler getHandler(EmployeeDetailActivity activity) {
        return activity.handler;
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * reachable.
     */
    public static class DetailHandler extends Handler {
        public WeakReference<EmployeeDetailActivity> activityRef;

        public DetailHandler(EmployeeDetailActivity activity) {
            super();
            this.activityRef = new WeakReference<EmployeeDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EmployeeDetailActivity activity = activityRef.get();

            int what = msg.what;
            switch (what) {
                case MSG_HEAD_LOADED: // 更新头像
                    // Re-setting the mobile makes the head view redraw with the bitmap that has
                    // just loaded.
                    getHeadImage(activity).setMobile(activity.mobile);
                    break;

                // All three states set the same background and enable clicking; only the text
                // differs, and onClick branches on that text.
                case MSG_CHAT_ENABLED: //本地聊天
                    getChatButton(activity).setText(R.string.chat);
                    getChatButton(activity).setBackgroundResource(R.drawable.btn_chat_or_invite);
                    getChatButton(activity).setClickable(true);
                    break;
                case MSG_INVITE_ENABLED: //邀请
                    getChatButton(activity).setText(R.string.invite);
                    getChatButton(activity).setBackgroundResource(R.drawable.btn_chat_or_invite);
                    getChatButton(activity).setClickable(true);
                    break;
                // An unknown registration state offers invite, the same as an unregistered one.
                case MSG_STATE_UNKNOWN: //状态未知，也显示邀请
                    getChatButton(activity).setText(R.string.invite);
                    getChatButton(activity).setBackgroundResource(R.drawable.btn_chat_or_invite);
                    getChatButton(activity).setClickable(true);
                    break;

            }

        }

        private static HeadImageView getHeadImage(EmployeeDetailActivity activity) {
            return activity.headImage;
        }

        private static TextView getChatButton(EmployeeDetailActivity activity) {
            return activity.chatOrInviteButton;
        }
    }

    public void initController() {
        networkChecker = new NetworkUtils2(this);
    }

    public void initContentView() {
        setContentView(R.layout.employee_detail);
    }

    public void initViews() {
        headImage = findViewById(R.id.detail_headpic);
        nameText = findViewById(R.id.detail_name);
        labelText = findViewById(R.id.labelDetail);
        chatOrInviteButton = findViewById(R.id.friend_detail_TV_ChatOrInvite);
        labelContainer = findViewById(R.id.labelLayout);
        titleView = findViewById(R.id.edtail_title);
        mobileList = findViewById(R.id.friend_detail_LV_mobile);
    }

    public void setListeners() {
        titleView.setRightImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmployeeDetailActivity.this, EmployeeEditActivity.class);
                // The edit screen receives the same employee object under the same key.
                intent.putExtra("employee_key", employee);
                startActivity(intent);
            }
        });
    }

    public void setValues() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            employee = (EnterpriseEmployee) bundle.getSerializable("employee_key");
            Log.e("robin", "emp is : " + employee);
        }
        mobile = employee.mobile;
        // The country code is stripped once here; display, head lookup, roster lookup, chat and
        // invite all use this stripped value.
        mobile = ChatMessageUtils2.stripCountryCode(mobile);
        name = employee.name;

        nameText.setText(name);
        // With an empty mobile there is no list row, head image or bitmap load, but the roster
        // lookup below still runs.
        if (!StringUtils2.isEmpty(mobile)) {
            List<String> data = new ArrayList<String>();
            data.add(mobile);
            headImage.setMobile(mobile);

            // Loads asynchronously; headBitmapLoaded is called back on completion.
            HeadBitmapData.getInstance().loadHeadBitmap(mobile, true,
                    this);
            detailAdapter = new DetailAdapter(this, data, name);
            mobileList.setAdapter(detailAdapter);

        }
        //设置本地聊天
        RosterRegistry roster = new RosterRegistry(this,
                AccountData.getInstance().getUsername());
        // Later state changes for this roster arrive through onRegistrationChanged.
        roster.setListener(this);
        String state;
        // Lookup key normalisation: "+86123" becomes "123", "0086123" becomes "123"; if the
        // account's national number is "0086" the mobile is used as is; otherwise a mobile not
        // starting with "00" gets the national number prefixed, e.g. "0044" plus "123" gives
        // "0044123".
        if (mobile.startsWith("+86")) {
            state = roster.refreshRegistration(mobile.substring(3,
                    mobile.length()));
        } else if (mobile.startsWith("0086")) {
            state = roster.refreshRegistration(mobile.substring(4,
                    mobile.length()));
        } else if ("0086".equals(AccountData.getInstance().getNationalNumber())) {
            state = roster.refreshRegistration(mobile);
        } else if (!mobile.startsWith("00")) {
            state = roster.refreshRegistration(AccountData.getInstance().getNationalNumber() + mobile);
        } else {
            state = roster.refreshRegistration(mobile);
        }

        // refreshRegistration returns the currently known state at once; each recognised state
        // posts its message and returns so only one is sent.
        if (RosterRegistry.REGISTERED.equals(state)) {
            Message msg = new Message();
            msg.what = MSG_CHAT_ENABLED;
            handler.sendMessage(msg);
            return;
        }
        if (RosterRegistry.UNREGISTERED.equals(state)) {
            Message msg = new Message();
            msg.what = MSG_INVITE_ENABLED;
            handler.sendMessage(msg);
            return;
        }
        // Any other state, including null, shows the invite button.
        Message msg = new Message();
        msg.what = MSG_STATE_UNKNOWN;
        handler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Same navigation as the back key: reopen the tree with currentEnterprise, then finish.
        if (i == R.id.common_title_TV_left) {
            Intent intent = new Intent(EmployeeDetailActivity.this, EnterpriseEditTreeActivity.class);
            intent.putExtra("enter_info", EnterpriseEditTreeActivity.currentEnterprise);
            startActivity(intent);
            finish();
        } else if (i == R.id.friend_detail_TV_ChatOrInvite) {
            TextView button = (TextView) v;
            // The handler set this text from the registration state, so the text alone chooses
            // between opening chat and sending an invite.
            if (button.getText().equals(getString(R.string.chat))) {
                Intent intentChat = new Intent(this, IMMessageListActivity.class);
                intentChat.putExtra("data", mobile);
                intentChat.putExtra("key_contactinfo_name", name);
                startActivity(intentChat);
            } else if (button.getText().equals(getString(R.string.invite))) {
                // Sends the invite with the account's bound phone, the employee mobile and "1";
                // the result is posted to the handler as MSG_INVITE_RESULT.
                new NetworkRequestManager(this, result -> getHandler(EmployeeDetailActivity.this).obtainMessage(MSG_INVITE_RESULT, result).sendToTarget()).modifyItem(AccountData.getInstance().getBindphonenumber(), mobile, "1");
            }
        } else if (i == R.id.detail_headpic) {    //头像
            Intent headBigIntent = new Intent(EmployeeDetailActivity.this,
                    HeadBigActivity.class);
            headBigIntent.putExtra("data", mobile);
            startActivity(headBigIntent);
            // Custom slide animation for opening the enlarged head picture.
            overridePendingTransition(R.anim.slide_in_left_top, R.anim.slide_out_left);
        }
    }

    @Override
    public void onRegistrationsLoaded(List<String[]> registrations) {

    }

    @Override
    public void onRegistrationChanged(String account, String registrationState) {
        if (RosterRegistry.REGISTERED.equals(registrationState)) {
            Message msg = new Message();
            msg.what = MSG_CHAT_ENABLED;
            handler.sendMessage(msg);
            return;
        }
        if (RosterRegistry.UNREGISTERED.equals(registrationState)) {
            Message msg = new Message();
            msg.what = MSG_INVITE_ENABLED;
            handler.sendMessage(msg);
            return;
        }
        Message msg = new Message();
        msg.what = MSG_STATE_UNKNOWN;
        handler.sendMessage(msg);

    }

    @Override
    public void headBitmapLoaded(String mobile, Bitmap bitmap) {
        // The mobile and bitmap arguments are ignored; the handler re-applies the activity's own
        // mobile to the head view.
        Message msg = new Message();
        msg.what = MSG_HEAD_LOADED;
        handler.sendMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reopens the tree with currentEnterprise and finishes, then still passes the key to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(EmployeeDetailActivity.this, EnterpriseEditTreeActivity.class);
            intent.putExtra("enter_info", EnterpriseEditTreeActivity.currentEnterprise);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
