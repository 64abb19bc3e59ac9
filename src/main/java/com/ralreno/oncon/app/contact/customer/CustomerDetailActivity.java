/*
 * Shows one customer passed in as a serialized EnterpriseCustomer: name, phone list and head
 * image. It also decides whether the chat/invite button offers chat or invite. setValues
 * normalizes the mobile number and asks RosterRegistry for its registration state, immediately and
 * later through listener callbacks. Each outcome becomes a message to a static DetailHandler that
 * relabels the button on the main thread. The title's right button opens the edit screen. An edit
 * result of 1 reloads the customer, reruns setValues and marks the screen modified, so leaving by
 * title or back key returns result 1 to the caller. Tapping the button either opens an IM
 * conversation or sends an invite request, depending on its current label.
 */
package com.ralreno.oncon.app.contact.customer;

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
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.widget.HeadImageView;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.CallDialer;
import unnamed.ChatMessageUtils2;
import unnamed.EnterpriseCustomer;
import unnamed.CustomerRepository;
import unnamed.NetworkRequestManager;
import unnamed.NetworkUtils2;
import unnamed.PhoneListAdapter;
import unnamed.RosterRegistry;
import unnamed.StringUtils2;

public class CustomerDetailActivity extends BaseActivity implements HeadBitmapData.LoadHeadBitmapCallback, RosterRegistry.RegistrationListener {

    /**
     * Message codes shared by DetailHandler and the callbacks. MSG_INVITE_RESULT carries the
     * invite ApiResult in obj.
     */
    public static final int MSG_HEAD_LOADED = 0;
    public static final int MSG_CHAT_READY = 1;
    public static final int MSG_INVITE_READY = 2;
    public static final int MSG_STATUS_ERROR = 3;
    public static final int MSG_INVITE_RESULT = 5;

    /**
     * Set when the edit screen returns 1. It makes finishWithResult report result 1 to this
     * screen's caller.
     */
    public boolean modified = false;


    public HeadImageView headImage;
    public TextView nameText;
    public LinearLayout labelLayout;
    public TextView labelText;
    public TextView chatOrInviteButton;
    public ListView mobileList;
    public PhoneListAdapter adapter;
    /**
     * Created during field initialization on the main thread, so the handler is bound to the main
     * looper. It holds the activity only weakly.
     */
    public DetailHandler handler = new DetailHandler(this);

    public EnterpriseCustomer employee;
    public PopupWindow popup;
    public CallDialer contactController;
    public NetworkUtils2 networkController;
    public CustomerRepository customerController;

    public String mobile;
    public String name;

    public String enterCode;
    public String deptId;
    public String deptName;


    private void finishWithResult() {
        // Without an edit, no result is set and the caller sees the default result code.
        if (modified) setResult(1);
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.app_contact_customer_detail);

        initController();
        initViews();
        setValues();
        setListeners();
    }

    public void initController() {
        contactController = new CallDialer(this);
        networkController = new NetworkUtils2(this);
        customerController = new CustomerRepository(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            employee = (EnterpriseCustomer) bundle.getSerializable("employee_key");
            // Unlike the add screen, missing dept_id falls back to the enterprise code, and
            // missing dept_name falls back to the enterprise name.
            enterCode = getIntent().hasExtra("enter_code") ? getIntent().getStringExtra("enter_code") : MyApplication.getApplicationInstance().settingsStore.getEnterCode();
            deptId = getIntent().hasExtra("dept_id") ? getIntent().getStringExtra("dept_id") : MyApplication.getApplicationInstance().settingsStore.getEnterCode();
            deptName = getIntent().hasExtra("dept_name") ? getIntent().getStringExtra("dept_name") : MyApplication.getApplicationInstance().settingsStore.getEnterName();
        }

    }

    public void initViews() {


        headImage = (HeadImageView) findViewById(R.id.detail_headpic);
        nameText = (TextView) findViewById(R.id.detail_name);
        labelText = (TextView) findViewById(R.id.labelDetail);

        chatOrInviteButton = (TextView) findViewById(R.id.friend_detail_TV_ChatOrInvite);

        labelLayout = (LinearLayout) findViewById(R.id.labelLayout);

        mobileList = (ListView) findViewById(R.id.friend_detail_LV_mobile);
    }


    public void setValues() {
        mobile = employee.mobile;
        // The number shown, used for the head image, chat and invite, is the stripped form and not
        // employee.mobile.
        mobile = ChatMessageUtils2.stripCountryCode(mobile);
        name = employee.name;
        nameText.setText(name);

        // Type "M" (compared case-insensitively) puts a group-chat image on the title's right
        // side.
        if ("M".equalsIgnoreCase(employee.type)) {
            ((TitleView) (findViewById(R.id.title))).setRightImg(R.drawable.groupchat);
        }
        // The phone list and head image are set up only for a non-empty number. Otherwise the list
        // keeps any previous adapter.
        if (!StringUtils2.isEmpty(mobile)) {
            List<String> phoneList = new ArrayList<String>();
            phoneList.add(mobile);

            headImage.setMobile(mobile);
            // Passing this as callback makes headBitmapLoaded fire when the image is ready.
            HeadBitmapData.getInstance().loadHeadBitmap(mobile, true,
                    this);
            adapter = new PhoneListAdapter(this, phoneList, name);
            mobileList.setAdapter(adapter);
        }


        // A new registry and listener are made on every setValues call, including after an edit
        // returns.
        RosterRegistry controller = new RosterRegistry(this, AccountData.getInstance().getUsername());
        controller.setListener(this);

        String RegistrationResult = null;
        // Normalization before lookup: "+8613812345678" becomes "13812345678". A "0086" prefix
        // drops the first five characters.
        if (mobile.startsWith("+86")) {
            RegistrationResult = controller.refreshRegistration(mobile.substring(3, mobile.length()));
        } else if (mobile.startsWith("0086")) {
            RegistrationResult = controller.refreshRegistration(mobile.substring(5, mobile.length()));
        } else {
            // When the user's own national number is "0086", local numbers are used as they are.
            // Otherwise a number not starting with "00" gets that prefix, e.g. national "0044" and
            // "7700900" give "00447700900".
            if ("0086".equals(AccountData.getInstance().getNationalNumber())) {
                RegistrationResult = controller.refreshRegistration(mobile);
            } else {
                if (!mobile.startsWith("00")) {
                    RegistrationResult = controller.refreshRegistration(AccountData.getInstance().getNationalNumber() + mobile);
                } else {
                    RegistrationResult = controller.refreshRegistration(mobile);
                }
            }
        }
        // REGISTERED labels the button chat and UNREGISTERED labels it invite. Any other answer,
        // including null, sends MSG_STATUS_ERROR, which also shows invite. Later changes arrive
        // through onRegistrationChanged.
        if (RosterRegistry.REGISTERED.equals(RegistrationResult)) {
            Message msg = new Message();
            msg.what = MSG_CHAT_READY;
            handler.sendMessage(msg);
        } else if (RosterRegistry.UNREGISTERED.equals(RegistrationResult)) {
            Message msg = new Message();
            msg.what = MSG_INVITE_READY;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = MSG_STATUS_ERROR;
            handler.sendMessage(msg);
        }

    }

    public void setListeners() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code is not checked. Any activity returning 1 triggers a reload.
        if (resultCode == 1) {
            modified = true;
            try {
                // If data or its extras are missing, the exception is logged and setValues reruns
                // with the old customer.
                employee = (EnterpriseCustomer) data.getExtras().getSerializable("employee_key");
            } catch (Exception e) {
                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
            }
            setValues();
        }
    }

    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {// 返回回调
            finishWithResult();
        } else if (id == R.id.common_title_TV_right) {
            Intent intent = new Intent(this, CustomerEditActivity.class);
            intent.putExtra("employee_key", employee);
            intent.putExtra("enter_code", enterCode);
            intent.putExtra("dept_id", deptId);
            intent.putExtra("dept_name", deptName);
            startActivityForResult(intent, 100);
        } else if (id == R.id.friend_detail_TV_ChatOrInvite) {
            TextView tv = (TextView) v;
            // The action is chosen by comparing the button's text with the localized strings, so
            // the label set by DetailHandler decides what a tap does.
            if (tv.getText().equals(getString(R.string.chat))) {
                Intent intent = new Intent(this, IMMessageListActivity.class);
                intent.putExtra("data", mobile);
                intent.putExtra("key_contactinfo_name", name);
                startActivity(intent);
            } else if (tv.getText().equals(getString(R.string.invite))) {
                NetworkRequestManager requestManager = new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {
                    @Override
                    public void finish(ApiResult result) {
                        // The request's result is posted to the handler as MSG_INVITE_RESULT with
                        // the ApiResult as obj.
                        getHandler(CustomerDetailActivity.this).obtainMessage(MSG_INVITE_RESULT, result).sendToTarget();
                    }
                });
                // Sends the user's bound phone number, the stripped customer mobile and the flag
                // "1".
                requestManager.modifyItem(AccountData.getInstance().getBindphonenumber(),
                        mobile, "1");
            }
        } else if (id == R.id.detail_headpic) {
            Intent intent = new Intent(this, HeadBigActivity.class);
            intent.putExtra("data", mobile);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_top, R.anim.slide_out_left);
        }
    }

    @Override
    public void headBitmapLoaded(String mobile, Bitmap bm) {
        Message msg = new Message();
        msg.what = MSG_HEAD_LOADED;
        handler.sendMessage(msg);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the same result as the title's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Being static and holding only a WeakReference, it keeps no strong reference to the activity.
     * Messages arriving after the activity has been collected are dropped.
     */
    public static class DetailHandler extends Handler {

        public WeakReference<CustomerDetailActivity> activityRef;

        public DetailHandler(CustomerDetailActivity activity) {
            activityRef = new WeakReference<CustomerDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CustomerDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_HEAD_LOADED:
                    getHeadImage(activity).setMobile(activity.mobile);
                    break;
                case MSG_CHAT_READY:
                    getChatButton(activity).setText(R.string.chat);
                    getChatButton(activity).setBackgroundResource(R.drawable.btn_chat_or_invite);
                    getChatButton(activity).setClickable(true);
                    break;
                case MSG_INVITE_READY:
                    getChatButton(activity).setText(R.string.invite);
                    getChatButton(activity).setBackgroundResource(R.drawable.btn_chat_or_invite);
                    getChatButton(activity).setClickable(true);
                    break;
                // An unknown registration state shows invite, so the button stays usable.
                case MSG_STATUS_ERROR:
                    getChatButton(activity).setText(R.string.invite);
                    getChatButton(activity).setBackgroundResource(R.drawable.btn_chat_or_invite);
                    getChatButton(activity).setClickable(true);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Static accessors used by DetailHandler and the invite callback to reach activity fields.
     */
    public static HeadImageView getHeadImage(CustomerDetailActivity activity) {
        return activity.headImage;
    }

    public static TextView getChatButton(CustomerDetailActivity activity) {
        return activity.chatOrInviteButton;
    }

    public static DetailHandler getHandler(CustomerDetailActivity activity) {
        return activity.handler;
    }

    @Override
    public void onRegistrationsLoaded(List<String[]> registrationList) {
    }

    @Override
    public void onRegistrationChanged(String remote, String registration) {
        if (RosterRegistry.REGISTERED.equals(registration)) {
            Message msg = new Message();
            msg.what = MSG_CHAT_READY;
            handler.sendMessage(msg);
        } else if (RosterRegistry.UNREGISTERED.equals(registration)) {
            Message msg = new Message();
            msg.what = MSG_INVITE_READY;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = MSG_STATUS_ERROR;
            handler.sendMessage(msg);
        }
    }
}
