/*
 * Shows two per-contact toggles for the contact whose number arrives in the "mobile" intent extra,
 * and keeps them in step with a server through FriendCircleClient. onCreate builds the client,
 * binds the views and calls setValues. setValues queries the setting on a background thread and
 * posts the result to SettingHandler on the main thread. The handler reveals and sets a toggle and
 * only then attaches its change listener, so the initial setChecked sends no request. Listener
 * threads send a follow or unfollow request and post an OK or FAIL message, and a FAIL flips the
 * toggle back with its listener detached.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.FriendCircleClient;
import unnamed.HttpRequester;
import unnamed.JsonUtil2;

public class ContactDetailRightSettingActivity extends BaseActivity {

    /**
     * Message codes for SettingHandler: the QUERY codes and MSG_BLACK_SET carry an ApiResult in
     * obj, while the FAIL codes carry the server's result string or nothing.
     */
    public static final int MSG_BLACK_QUERY      = 0x01;
    public static final int MSG_BLACK_SET        = 0x02;

    public static final int MSG_ATTENTION_QUERY  = 0x03;

    public static final int MSG_ATTENTION_SET_OK = 0x08;
    public static final int MSG_ATTENTION_SET_FAIL= 0x09;
    public static final int MSG_BLACK_SET_OK = 0x0A;
    public static final int MSG_BLACK_SET_FAIL = 0x0B;
    public ToggleButton hideCircleToggle;
    public ToggleButton blackUserToggle;

    /**
     * Set to "1" when blackUserToggle becomes checked and to "0" otherwise.
     */
    public String blackFlag;

    /**
     * Contact number from the intent, passed as the second argument to every server call.
     */
    public String  mobile;

    public FriendCircleClient controller;
    public boolean pendingFlag;
    /**
     * Written on listener threads from the "result" field of the cancelFollowRaw response;
     * attentionResult holds the same field from followUserRaw.
     */
    public String blackResult;
    public String attentionResult;

    /**
     * Static nested class holding only a WeakReference, so messages still queued from worker
     * threads do not keep the activity reachable.
     */
    public SettingHandler handler = new SettingHandler(this);
    public static class SettingHandler extends Handler {
        public WeakReference<ContactDetailRightSettingActivity> activityRef;

        public SettingHandler(ContactDetailRightSettingActivity activity) {
            activityRef = new WeakReference<ContactDetailRightSettingActivity>(
                    activity);
        }

        public void handleMessage(Message msg) {
            ContactDetailRightSettingActivity activity = activityRef.get();
            switch (msg.what) {
                case MSG_ATTENTION_QUERY:
                    activity.hideProgressDialog();
                    ApiResult apiResult = (ApiResult) msg.obj;
                    try{
                        // Only status "0" reveals the toggle and attaches its listener; any other
                        // status leaves the toggle as the layout defines it.
                        if ("0".equals(apiResult.getStatus())) {
                            activity.hideCircleToggle.setVisibility(View.VISIBLE);

                            // Data "0" shows the toggle checked, matching the listener, where a
                            // checked state triggers cancelFollowRaw.
                            if ("0".equals((String)apiResult.getData())) {
                                activity.hideCircleToggle.setChecked(true);
                            } else {
                                activity.hideCircleToggle.setChecked(false);
                            }
                            // Attached after setChecked so that applying the queried state does
                            // not fire onCheckedChanged and send a request.
                            activity.attachAttentionListener();
                        }
                    } catch(Exception e){
                        // Reached, for example, when getData is not a String and the cast fails.
                        Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                    }


                    break;

                case MSG_BLACK_QUERY:
                    activity.hideProgressDialog();
                    ApiResult apiResult2 = (ApiResult) msg.obj;
                    try{
                        if ("0".equals(apiResult2.getStatus())) {
                            activity.blackUserToggle.setVisibility(View.VISIBLE);

                            // Here data "1" means checked, the reverse of the attention query.
                            if ("1".equals((String)apiResult2.getData())) {
                                activity.blackUserToggle.setChecked(true);
                            } else {
                                activity.blackUserToggle.setChecked(false);
                            }
                            activity.attachBlackListener();
                        }
                    } catch(Exception e){
                        Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                    }

                    break;
                case MSG_BLACK_SET:
                    ApiResult apiResult3 = (ApiResult) msg.obj;
                    // A non-"0" status undoes the user's change: the listener is removed first so
                    // the flip back starts no new request, then it is attached again.
                    if (!"0".equals(apiResult3.getStatus())) {
                        activity.blackUserToggle.setOnCheckedChangeListener(null);
                        activity.blackUserToggle.setChecked(!activity.blackUserToggle.isChecked());
                        activity.attachBlackListener();
                    }
                    activity.hideProgressDialog();
                    break;
                case MSG_ATTENTION_SET_OK:
                    activity.hideProgressDialog();
                    break;
                case MSG_ATTENTION_SET_FAIL:
                    activity.hideCircleToggle.setOnCheckedChangeListener(null);
                    // The user's tap already moved the toggle, so inverting it restores the state
                    // it had before the failed request.
                    activity.hideCircleToggle.setChecked(!activity.hideCircleToggle.isChecked());
                    activity.attachAttentionListener();
                    activity.hideProgressDialog();

                    String errorCode = (String) msg.obj;
                    // Empty when the FAIL was posted by sendEmptyMessage after a null response, so
                    // no toast is shown.
                    if(!TextUtils.isEmpty(errorCode)){
                        activity.toastToMessage("Error Code：" + errorCode);
                    }
                    break;
                case MSG_BLACK_SET_OK:
                    activity.hideProgressDialog();
                    break;

                case MSG_BLACK_SET_FAIL:
                    // This case reverts hideCircleToggle because it is posted from the
                    // cancelFollowRaw branch of the attention listener.
                    activity.hideCircleToggle.setOnCheckedChangeListener(null);
                    activity.hideCircleToggle.setChecked(!activity.hideCircleToggle.isChecked());
                    activity.attachAttentionListener();
                    activity.hideProgressDialog();

                    String errorCode2 = (String) msg.obj;
                    if(!TextUtils.isEmpty(errorCode2)){
                        activity.toastToMessage("Error Code：" + errorCode2);
                    }
                    break;
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        controller = new FriendCircleClient(this,
            new HttpRequester.Callback() {

                @Override
                public void onComplete() {
                }
            });
        initController();

        setContentView(R.layout.contact_detail_right_setting);
        initViews();
        setValues();
    }

    public void initViews(){
        hideCircleToggle = (ToggleButton) this.findViewById(R.id.togglebutton_hideusercircle);
        blackUserToggle = (ToggleButton) this.findViewById(R.id.togglebutton_addblackuser);
    }

    public void setValues(){
        mobile = getIntent().getStringExtra("mobile");

        // Dismissed by SettingHandler when MSG_ATTENTION_QUERY arrives.
        showProgressDialog(R.string.query_setting, false);
        // The server call runs off the main thread, and its result reaches the views only through
        // the handler.
        new Thread() {
            public void run() {
                ApiResult apiResult = controller.querySetting(AccountData.getInstance()
                    .getBindphonenumber(),mobile);
                handler.obtainMessage(MSG_ATTENTION_QUERY,
                    apiResult).sendToTarget();
            }
        }.start();
    }


    private void attachAttentionListener() {
        hideCircleToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         final boolean isChecked) {
                // Each toggle change starts its own thread, and nothing cancels a thread started
                // by an earlier change.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // Checked sends cancelFollowRaw and unchecked sends followUserRaw,
                            // both with the account's bound number and the contact's number.
                            if (isChecked) {
                                JSONObject jsonObject = controller.cancelFollowRaw(AccountData.getInstance().getBindphonenumber(), mobile);
                                if(jsonObject != null){
                                    // A missing "response" or "result" throws into the catch
                                    // below, which posts no message, so the toggle keeps the
                                    // user's new state.
                                    JSONObject resJsonObject = JsonUtil2.getJsonObject(jsonObject, "response");
                                    blackResult = resJsonObject.getString("result");

                                    if ("0".equals(blackResult)) {
                                        Intent intent = new Intent();
                                        // Broadcast only after a "0" result, so other screens
                                        // learn that the followed list changed.
                                        intent.setAction("ONCON_MYATTENTION_CHANGEED");
                                        AppLifecycleManager.sendLocalBroadcast(MyApplication.getApplicationInstance(), intent);

                                        handler.sendEmptyMessage(MSG_BLACK_SET_OK);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = MSG_BLACK_SET_FAIL;
                                        msg.obj = blackResult;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    handler.sendEmptyMessage(MSG_BLACK_SET_FAIL);
                                }
                            } else {
                                JSONObject jsonObject = controller.followUserRaw(AccountData.getInstance().getBindphonenumber(), mobile);
                                if(jsonObject != null){
                                    JSONObject resJsonObject = JsonUtil2.getJsonObject(jsonObject, "response");
                                    attentionResult = resJsonObject.getString("result");

                                    if ("0".equals(attentionResult)) {
                                        Intent intent = new Intent();
                                        intent.setAction("ONCON_MYATTENTION_CHANGEED");
                                        AppLifecycleManager.sendLocalBroadcast(MyApplication.getApplicationInstance(), intent);

                                        handler.sendEmptyMessage(MSG_ATTENTION_SET_OK);
                                    } else if("14001".equals(attentionResult)){
                                        // 14001 is treated as a successful follow
                                        handler.sendEmptyMessage(MSG_ATTENTION_SET_OK);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = MSG_ATTENTION_SET_FAIL;
                                        msg.obj = attentionResult;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    handler.sendEmptyMessage(MSG_ATTENTION_SET_FAIL);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        });
    }

    /**
     * 黑名单修改监听器
     */
    private void attachBlackListener(){
        blackUserToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Starts at "0" so that an unchecked state needs no branch.
                blackFlag = "0";
                if (isChecked) {
                    blackFlag = "1";
                }
                showProgressDialog(R.string.set_black_user, false);
                new Thread() {
                    public void run() {
                    }
                }.start();
            }
        });
    }

    public void initController() {
    }

    public void setListeners() {
    }

    /**
     * Tapping the left title text closes the screen; other clicks go only to the base class.
     */
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left){
            finish();
        }
    }
}
