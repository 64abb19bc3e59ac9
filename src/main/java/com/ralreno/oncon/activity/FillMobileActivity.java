/*
 * Logs in with a work name and password that arrive as extras of the launching intent, plus the
 * mobile number typed on this screen. login validates the inputs, fills the shared AccountData
 * singleton with a hashed password and hands it to AccountController, which reports back through
 * onLogined. onLogined turns the result code into a Message for FillMobileHandler, so the
 * follow-up runs on the handler's thread. On success or code "-1", enterMainScreen shows a
 * progress dialog, runs the start-up steps on a worker thread, opens the main screen, then posts
 * MSG_HIDE_PROGRESS and finishes. The country TextView is updated from CountryCodeActivity's
 * result under request code 3018.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.service.NewRecommendAttentionService;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import unnamed.AccountController;
import unnamed.AnalyticsAgent;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.AppLifecycleManager;
import unnamed.BaseController;
import unnamed.PasswordEncryptor;
import unnamed.StringUtils2;

/**
 * 直接登录
 */
public class FillMobileActivity extends BaseActivity  implements AccountController.LoginListener {

    //msg
    public final static int MSG_LOGIN_SUCCESS = 1;
    /**
     * MSG_LOGIN_SUCCESS and MSG_LOGIN_RETRY are handled the same way; both lead to
     * enterMainScreen.
     */
    public final static int MSG_LOGIN_RETRY = 2;
    public final static int MSG_LOGIN_FAILED = 3;
    public final static int MSG_HIDE_PROGRESS = 4;

    //view
    public EditText mobileEditText;
    public TextView countryTextView;

    public BaseController controller;

    /**
     * Created in the field initializer, so the handler is bound to the looper of the thread that
     * constructs the activity. It holds the activity only through a WeakReference.
     */
    public FillMobileHandler handler = new FillMobileHandler(this);
    public static class FillMobileHandler extends Handler {

        public WeakReference<FillMobileActivity> activityRef;

        public FillMobileHandler(FillMobileActivity activity) {
            activityRef = new WeakReference<FillMobileActivity>(activity);
        }

        public void handleMessage(Message msg) {
            FillMobileActivity activity = activityRef.get();
            switch (msg.what) {
                case MSG_LOGIN_SUCCESS:
                    enterMainScreen(activity);
                    break;
                case MSG_LOGIN_RETRY:
                    enterMainScreen(activity);
                    break;
                case MSG_LOGIN_FAILED:
                    // The message text comes from onLogined's errorMsg; if it is empty, the toast
                    // shows the "login" and "fail" strings joined by a space.
                    String resultstr = (String) msg.obj;
                    if (StringUtils2.isEmpty(resultstr)) {
                        resultstr = activity.getString(R.string.login) + " " + activity.getString(R.string.fail);
                    }
                    activity.toastToMessage(resultstr);
                    break;
                case MSG_HIDE_PROGRESS:
                    activity.hideProgressDialog();
                    break;
            }
        }
    }

    public AccountData accountData;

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
        // Must run before setListeners, which casts this field to AccountController to register
        // this activity as its login listener.
        controller = new AccountController(this);
    }

    public void initContentView() {
        setContentView(R.layout.activity_fill_mobile);
    }

    public void initViews() {
        this.mobileEditText = (EditText) this.findViewById(R.id.mobile_ET);
        this.countryTextView = (TextView) this.findViewById(R.id.coutry_TV);
    }

    public void setValues() {
    }

    public void setListeners() {
        //Controller 设置监听
        ((AccountController)this.controller).setLoginListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 3018 is the request code passed to startActivityForResult in onClick, so only the
        // country picker's result reaches this branch.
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
            if (getIntent() != null) {
                // Work name and password are read from the launching intent's extras, not from
                // this screen. If there is no intent, the tap does nothing.
                login(getIntent().getStringExtra("workName"), getIntent().getStringExtra("password"), mobileEditText.getText().toString());
            }
        } else if (id == R.id.coutry_TV) {
            Intent intent = new Intent(this, CountryCodeActivity.class);
            startActivityForResult(intent, 3018);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics
        AnalyticsAgent.trackEvent(getApplicationContext(), AppConstants.pageEnd, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics
        AnalyticsAgent.setCurrentPage(AppConstants.passwordLoginPath);
        AnalyticsAgent.trackEvent(getApplicationContext(), AppConstants.pageStart, null, null);
    }

    //login
    private void login(String worknumber, String password, String mobile) {

        // Analytics
        AnalyticsAgent.trackSimpleEvent(this.getApplicationContext(), AppConstants.loginClick, null);

        // Whitespace-only input is rejected as well. For example, "   " trims to length 0, so a
        // toast is shown and no login request is sent.
        if (StringUtils2.isEmpty(worknumber) || worknumber.trim().length() == 0) {
            this.toastToMessage(this.getString(R.string.please_enter) + this.getString(R.string.work_number));
            return;
        }

        if (StringUtils2.isEmpty(password) || password.trim().length() == 0) {
            this.toastToMessage(this.getString(R.string.please_enter) + this.getString(R.string.password));
            return;
        }


        // The shared singleton is cleared first and then refilled. The typed mobile number becomes
        // the username, and the login type is "1".
        accountData = AccountData.getInstance();
        accountData.clearCurrAcc();
        accountData.setLoginType("1");
        accountData.setWorkName(worknumber);
        accountData.setUsername(mobile);
        try {
            // The password is UTF-8 encoded, digested and then encoded before it is stored. Java
            // guarantees UTF-8, so the catch branch is not expected to run; if it did, the
            // national number would also be left unset because it shares the try block.
            accountData.setPassword(PasswordEncryptor.encode(PasswordEncryptor.digest(password.getBytes("UTF-8"))));
            accountData.setNationalNumber("0086");//国内手机号，默认添加区号
        } catch (UnsupportedEncodingException e) {
            Log.error(AppConfig.logTag, e.getMessage(), e);
        }
        ((AccountController)this.controller).login(accountData, true, 30000, "");
    }

    @Override
    public void onLogined(String errorCode, String errorMsg, AccountData localAccountData) {
        // Message.obtain takes a pooled message instead of allocating one.
        Message msg = Message.obtain();
        // A null errorCode does not match "0" or "-1", because "0".equals(null) is false, so it
        // falls into the failure branch.
        if ("0".equals(errorCode)) {
            msg.what = MSG_LOGIN_SUCCESS;
        } else if ("-1".equals(errorCode)) {
            msg.what = MSG_LOGIN_RETRY;
        } else {
            msg.what = MSG_LOGIN_FAILED;
            msg.obj = errorMsg;
        }
        handler.sendMessage(msg);
    }

    /**
     * Static, so the handler can call it with the activity it recovers from its WeakReference.
     */
    private static void enterMainScreen(FillMobileActivity activity) {
        // 初始统计
        AppLifecycleManager.initAnalytics();

        // The dialog is shown non-cancelable on the calling thread. The worker thread cannot
        // dismiss it directly, so it posts MSG_HIDE_PROGRESS back through the handler.
        activity.showProgressDialog(R.string.prepare_data, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These lifecycle steps run one after another on the worker thread, in this fixed
                // order, before the main screen is opened.
                AppLifecycleManager.stopMyService();
                AppLifecycleManager.reconnectIm();
                AppLifecycleManager.stopWebService();
                AppLifecycleManager.stopTracking();
                AppLifecycleManager.syncGroups();
                AppLifecycleManager.clearTempData();
                try {
                    // The key is built from the username that login set to the mobile number. For
                    // example, mobile 123 gives "123_sync_personalcontact".
                    if (MyApplication.getApplicationInstance().settingsStore.shouldSync(AccountData.getInstance().getUsername() + "_sync_personalcontact")) {
                        AppLifecycleManager.onPostStart();
                    }

                    activity.startService(new Intent(MyApplication.getApplicationInstance(), NewRecommendAttentionService.class));
                } catch (Exception e) {
                    // A failure here is printed, and the account sync and navigation below still
                    // run.
                    e.printStackTrace();
                }
                try {
                    // If a bound phone number exists and lasttime is "0", only syncAccountData
                    // runs. If it exists with any other lasttime, syncAll(false, false) runs. With
                    // no bound number, neither runs. Exceptions in this block are dropped
                    // silently.
                    if (!StringUtils2.isEmpty(AccountData.getInstance().getBindphonenumber()) &&
                            "0".equals(AccountData.getInstance().getLasttime())) {
                        AppLifecycleManager.syncAccountData();
                    } else if (!StringUtils2.isEmpty(AccountData.getInstance().getBindphonenumber())) {
                        AppLifecycleManager.syncAll(false, false);
                    }
                } catch (Exception e) {
                }
                Intent intent = AppLifecycleManager.getMainIntent(activity);
                activity.startActivity(intent);
                try {
                    // The hide request is sent only after startActivity returns, so the dialog
                    // stays up until the main screen has been requested.
                    getHandler(activity).obtainMessage(MSG_HIDE_PROGRESS).sendToTarget();
                    activity.finish();
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Static accessor used by enterMainScreen to reach the activity's handler from its worker
     * thread.
     */
    public static FillMobileHandler getHandler(FillMobileActivity activity) {
        return activity.handler;
    }
}
