/*
 * Starts password recovery by requesting an SMS code for the entered mobile number. The user types
 * a number and can pick a country code through CountryCodeActivity (request code 3018). On "next",
 * the displayed code is converted from the "+" form to the "00" form and passed to
 * SmsCodeRequester. Its callback posts the ApiResult to FindPasswordHandler. On status "0", the
 * handler opens the activity class named by the findpwd2_class string resource; otherwise it
 * toasts the server message. Analytics user info is refreshed from the mobile field on resume, on
 * pause and before each request.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.lang.ref.WeakReference;

import unnamed.AccountController;
import unnamed.ApiResult;
import unnamed.AnalyticsAgent;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.BaseController;
import unnamed.DeviceHelper;
import unnamed.ProgressDialogHelper;
import unnamed.SmsCodeRequester;
import unnamed.StringUtils2;

public class FindPasswordActivity extends BaseActivity {

    /**
     * The only message this handler acts on. It carries the ApiResult whether the request
     * succeeded or not; the handler checks the status itself.
     */
    public final static int MSG_FIND_SUCCESS = 1;

    //view
    public EditText mobileEditText;
    public TextView countryTextView;

    public BaseController controller;

    public AccountData accountData;

    public FindPasswordHandler handler = new FindPasswordHandler(this);
    public static class FindPasswordHandler extends Handler {
        public WeakReference<FindPasswordActivity> activityRef;

        public FindPasswordHandler(FindPasswordActivity activity) {
            this.activityRef = new WeakReference<FindPasswordActivity>(activity);
        }

        public void handleMessage(Message msg) {
            FindPasswordActivity activity = activityRef.get();
            // Once the activity has been collected, the result is dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_FIND_SUCCESS:
                    ApiResult apiResult = (ApiResult) msg.obj;
                    if ("0".equals(apiResult.getStatus())) {  // 成功
                        try {
                            // The extras are read from the views when the result arrives, not when
                            // "next" was tapped, so edits made in between are what the next screen
                            // receives.
                            String coutryCode = activity.countryTextView.getText().toString().trim();
                            String mobile = activity.mobileEditText.getText().toString().trim();
                            // The target class name comes from a string resource and is loaded by
                            // reflection. Any failure, including a missing class, ends in the
                            // toast below instead of a crash.
                            Intent intent = new Intent(activity, Class.forName(activity.getString(R.string.findpwd2_class)));
                            intent.putExtra("coutryCode", coutryCode);
                            intent.putExtra("mobile", mobile);
                            intent.putExtra("isfind", true);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(activity, "找不到页面", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        activity.toastToMessage(apiResult.getMessage());
                    }
                    break;
            }
        }
    }

    private void saveInput() {
        String mobile = mobileEditText.getText().toString().trim();
        // The trimmed mobile text is passed as both identity arguments, together with the device
        // id.
        AnalyticsAgent.setUserInfo(mobile, mobile, DeviceHelper.getDeviceId(MyApplication.getApplicationInstance()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initController();
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

    public void initController() {
        this.controller = new AccountController(this);
    }

    public void initContentView() {
        setContentView(R.layout.findpwd);
    }

    public void initViews() {
        this.mobileEditText = (EditText) this.findViewById(R.id.mobile_ET);
        this.countryTextView = (TextView) this.findViewById(R.id.coutry_TV);
    }

    public void setValues() {
        // Runs after initViews, so countryTextView is already bound here.
        accountData = AccountData.getInstance();
        if (accountData != null && countryTextView != null) {
            countryTextView.setText(accountData.getNationalNumber().replace("00", "+"));    //区号以 + 开头显示
        } else if (countryTextView != null) {

            // Reached when accountData is null; the view then shows the configured default code.
            countryTextView.setText(AppConfig.defaultCountryCode);
        }
    }

    public void setListeners() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics
        this.saveInput();
        AnalyticsAgent.trackEvent(getApplicationContext(), AppConstants.pageEnd, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics
        this.saveInput();
        AnalyticsAgent.setCurrentPage(AppConstants.passwordLoginPath);
        AnalyticsAgent.trackEvent(getApplicationContext(), AppConstants.pageStart, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 3018) {
            if (resultCode == this.RESULT_OK) {
                Bundle bundle = intent.getExtras();
                if (bundle.containsKey("key_country_code")) {
                    countryTextView.setText(bundle.getString("key_country_code"));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.next) {
            String mobile = this.mobileEditText.getText().toString().trim();
            // The mobile number is saved to analytics before it is validated, so an empty value is
            // recorded too.
            this.saveInput();  // 获得验证码前保存输入内容

            // Analytics
            AnalyticsAgent.trackEvent(this.getApplicationContext(), AppConstants.findPwdNextClick, null, null);

            // An empty number stops here, and no SMS request is made.
            if (StringUtils2.isEmpty(mobile)) {
                this.toastToMessage(R.string.find_pwd_numberempty);
                return;
            }

            // Reverses the display format from setValues. For example, "+86" becomes "0086".
            String coutryCode = this.countryTextView.getText().toString().trim().replace("+", "00");

            // The callback only wraps the result in a Message. All UI work happens in
            // FindPasswordHandler.
            SmsCodeRequester smsCodeRequester = new SmsCodeRequester(this, new ProgressDialogHelper.FinishCallback() {
                @Override
                public void finish(ApiResult apiResult) {
                    Message msg = Message.obtain();
                    msg.what = MSG_FIND_SUCCESS;
                    msg.obj = apiResult;
                    handler.sendMessage(msg);
                }
            });
            // For any other code the "00" prefix is kept. For example, "+44" with mobile 7700
            // gives "00447700".
            String registerNo = coutryCode.equals("0086") ? mobile : coutryCode + mobile;  //国内手机使用11位号码不接带区号
            smsCodeRequester.request(registerNo);
        } else if (id == R.id.coutry_TV) {
            Intent intent = new Intent(this, CountryCodeActivity.class);
            this.startActivityForResult(intent, 3018);
        }
    }

    /**
     * Static accessor for the activity's handler.
     */
    public static FindPasswordHandler getHandler(FindPasswordActivity activity) {
        return activity.handler;
    }
}
