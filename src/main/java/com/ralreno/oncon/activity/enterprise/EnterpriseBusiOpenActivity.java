/*
 * Lets the user choose which business features to open for the enterprise and submits the choice.
 * switches maps feature codes to "1" (on) or "0" (off), and setValues turns every code on. Taps on
 * the 201 group and its four sub-items flip entries and their check images. The title's right
 * button sends the sub-codes through NetworkRequestManager, whose callback posts MSG_OPEN_DONE to
 * OpenHandler. On status "0", OpenHandler records the opening in settingsStore and opens the
 * enterprise tree with its step guide.
 */
package com.ralreno.oncon.activity.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.Enterprise;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiResult;
import unnamed.NetworkRequestManager;

public class EnterpriseBusiOpenActivity extends BaseActivity {

    public ImageView busi201Image;

    public ImageView busi201001Image;
    public ImageView busi201002Image;
    public ImageView busi201003Image;
    public ImageView busi201004Image;

    /**
     * Maps each feature code to "1" or "0". The 101 and 102 entries have no views here, so they
     * stay "1" from setValues and are always sent that way.
     */
    public Map<String, String> switches = new HashMap<String, String>();

    public static final int MSG_OPEN_DONE = 1;
    public OpenHandler handler = new OpenHandler(this);
    /**
     * Holds the activity through a WeakReference so a queued message does not keep the activity
     * strongly reachable. It is created with the activity on the main thread, so handleMessage
     * runs there.
     */
    public static class OpenHandler extends Handler{
        public WeakReference<EnterpriseBusiOpenActivity> activityRef;
        public OpenHandler(EnterpriseBusiOpenActivity activity){
            this.activityRef = new WeakReference<EnterpriseBusiOpenActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EnterpriseBusiOpenActivity activity = activityRef.get();
            switch (msg.what) {
            case MSG_OPEN_DONE:
                ApiResult result = (ApiResult) msg.obj;
                // Status "0" is success. "2" and "3" each have their own failure text, and every
                // other status, including null, gets the generic one.
                if ("0".equals(result.getStatus())) {
                    MyApplication.getApplicationInstance().settingsStore
                            .setEnterBusiOpened(true);
                    activity.toastToMessage(R.string.busi_open_success);
                    Intent intent = new Intent(activity,
                            EnterpriseEditTreeActivity.class);
                    intent.putExtra("hasStepGuide", true);
                    // The tree screen gets an Enterprise built from only the code and name saved
                    // in settingsStore.
                    Enterprise enter = new Enterprise();
                    enter.enter_code = MyApplication.getApplicationInstance().settingsStore.getEnterCode();
                    enter.enter_name = MyApplication.getApplicationInstance().settingsStore.getEnterName();
                    intent.putExtra("enter_info", enter);
                    activity.startActivity(intent);
                } else if ("2".equals(result.getStatus())) {
                    activity.toastToMessage(R.string.busi_open_fail2);
                } else if ("3".equals(result.getStatus())) {
                    activity.toastToMessage(R.string.busi_open_fail3);
                } else {
                    activity.toastToMessage(R.string.busi_open_fail);
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The init steps run in a fixed order. The views exist only after initContentView, which
        // initViews relies on when it looks them up.
        initController();
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

    public void initContentView() {
        setContentView(R.layout.enter_busi_open);
    }

    public void initController(){

    }

    public void initViews() {
        busi201Image = (ImageView) findViewById(R.id.busi_201);

        busi201001Image = (ImageView) findViewById(R.id.busi_201001);
        busi201002Image = (ImageView) findViewById(R.id.busi_201002);
        busi201003Image = (ImageView) findViewById(R.id.busi_201003);
        busi201004Image = (ImageView) findViewById(R.id.busi_201004);
    }


    public void setValues(){
        // Every code starts on. There are thirteen entries: three group codes (101, 102, 201) and
        // ten sub-codes.
        switches.put("101", "1");
        switches.put("101001", "1");
        switches.put("101002", "1");
        switches.put("102", "1");
        switches.put("102001", "1");
        switches.put("102002", "1");
        switches.put("102003", "1");
        switches.put("102004", "1");
        switches.put("201", "1");
        switches.put("201001", "1");
        switches.put("201002", "1");
        switches.put("201003", "1");
        switches.put("201004", "1");
    }

    public void setListeners() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.common_title_TV_left) {
            finish();
        } else if (viewId == R.id.common_title_TV_right) {
            // Works on a copy, so the group keys removed here stay in switches for the toggle
            // logic. Only the ten sub-codes are sent, with the bound phone number.
            Map<String, String> params = new HashMap<String, String>();
            params.putAll(switches);
            params.remove("101");
            params.remove("102");
            params.remove("201");
            NetworkRequestManager manager = new NetworkRequestManager(this,
                    new NetworkRequestManager.ResultCallback() {

                        @Override
                        public void finish(ApiResult result) {
                            // The callback posts to the handler instead of touching the UI, so the
                            // result is handled on the handler's thread whichever thread calls
                            // finish.
                            EnterpriseBusiOpenActivity.getHandler(EnterpriseBusiOpenActivity.this).obtainMessage(
                                    MSG_OPEN_DONE, result).sendToTarget();
                        }
                    });
            manager.requestWithParams(AccountData.getInstance().getBindphonenumber(), params);
        } else if (viewId == R.id.busi_201) {
            // The group tap is decided by the "201" entry, and it forces all four sub-codes and
            // their images to match. For example, starting from all on, one tap turns all five
            // off.
            if ("1".equals(switches.get("201"))) {
                switches.put("201", "0");
                busi201Image.setImageResource(R.drawable.btn_check_off_normal);
                switches.put("201001", "0");
                busi201001Image.setImageResource(R.drawable.btn_check_off_normal);
                switches.put("201002", "0");
                busi201002Image.setImageResource(R.drawable.btn_check_off_normal);
                switches.put("201003", "0");
                busi201003Image.setImageResource(R.drawable.btn_check_off_normal);
                switches.put("201004", "0");
                busi201004Image.setImageResource(R.drawable.btn_check_off_normal);
            } else {
                switches.put("201", "1");
                busi201Image.setImageResource(R.drawable.btn_check_on_normal);
                switches.put("201001", "1");
                busi201001Image.setImageResource(R.drawable.btn_check_on_normal);
                switches.put("201002", "1");
                busi201002Image.setImageResource(R.drawable.btn_check_on_normal);
                switches.put("201003", "1");
                busi201003Image.setImageResource(R.drawable.btn_check_on_normal);
                switches.put("201004", "1");
                busi201004Image.setImageResource(R.drawable.btn_check_on_normal);
            }
        } else if (viewId == R.id.busi_201001) {
            // A sub-item flips only its own entry and image, then refreshBusi201Image redraws the
            // group image. The "201" entry itself is left unchanged.
            if ("1".equals(switches.get("201001"))) {
                switches.put("201001", "0");
                busi201001Image.setImageResource(R.drawable.btn_check_off_normal);
            } else {
                switches.put("201001", "1");
                busi201001Image.setImageResource(R.drawable.btn_check_on_normal);
            }
            refreshBusi201Image();
        } else if (viewId == R.id.busi_201002) {
            if ("1".equals(switches.get("201002"))) {
                switches.put("201002", "0");
                busi201002Image.setImageResource(R.drawable.btn_check_off_normal);
            } else {
                switches.put("201002", "1");
                busi201002Image.setImageResource(R.drawable.btn_check_on_normal);
            }
            refreshBusi201Image();
        } else if (viewId == R.id.busi_201003) {
            if ("1".equals(switches.get("201003"))) {
                switches.put("201003", "0");
                busi201003Image.setImageResource(R.drawable.btn_check_off_normal);
            } else {
                switches.put("201003", "1");
                busi201003Image.setImageResource(R.drawable.btn_check_on_normal);
            }
            refreshBusi201Image();
        } else if (viewId == R.id.busi_201004) {
            if ("1".equals(switches.get("201004"))) {
                switches.put("201004", "0");
                busi201004Image.setImageResource(R.drawable.btn_check_off_normal);
            } else {
                switches.put("201004", "1");
                busi201004Image.setImageResource(R.drawable.btn_check_on_normal);
            }
            refreshBusi201Image();
        }
    }

    /**
     * Draws the group check off only when all four sub-codes are "0", and on otherwise; for
     * example, one sub-item on keeps it on. It changes only the image, so the next group tap still
     * follows the "201" entry.
     */
    private void refreshBusi201Image() {
        if ("0".equals(switches.get("201001"))
                && "0".equals(switches.get("201002"))
                && "0".equals(switches.get("201003"))
                && "0".equals(switches.get("201004"))) {
            busi201Image.setImageResource(R.drawable.btn_check_off_normal);
        } else {
            busi201Image.setImageResource(R.drawable.btn_check_on_normal);
        }
    }

    /**
     * Static accessor that the request callback uses to reach this activity's handler.
     */
    public static OpenHandler getHandler(EnterpriseBusiOpenActivity activity) {
        return activity.handler;
    }
}
