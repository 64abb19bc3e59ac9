/*
 * Runs a work-number login screen. It checks the work-number and password fields, fills the shared
 * AccountData singleton and hands it to an AccountController. The controller answers through
 * onLogined, which turns the result code into a Message for LoginHandler, so the outcome is
 * handled on the handler's looper thread. Result codes "0" and "-1" both lead to enterMainFrom,
 * which runs start-up steps, opens the main screen and finishes this activity. Subclasses must
 * call setValue before setListener, because setListener casts presenter and registers on it. They
 * must call initView before setListener, because the focus listeners use the edit texts and lines.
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
 * Gives subclasses the login fields, the click handling and the controller callback; onCreate here
 * only calls super, so a subclass sets the layout and calls initView, setValue and setListener
 * itself.
 */
public class BaseWorkNoLoginActivity extends BaseActivity implements
        AccountController.LoginListener {

    public TextView loginButton;
    public EditText workNoEditText;
    public EditText passwordEditText;
    public BaseController presenter;

    public AccountData accountData;
    public View workNoLine;
    public View passwordLine;

    /**
     * Codes that onLogined posts and that LoginHandler switches on.
     */
    public final static int MSG_LOGIN_MESSAGE = 1;
    public final static int MSG_LOGIN_SUCCESS = 3;
    public final static int MSG_LOGIN_FAILED = 5;

    /**
     * Built with the no-argument Handler constructor while the activity is being created, so its
     * messages run on that thread's looper.
     */
    public LoginHandler handler = new LoginHandler(this);

    public static class LoginHandler extends Handler {

        /**
         * Held weakly so that queued messages do not keep the activity reachable through this
         * static handler.
         */
        public WeakReference<BaseWorkNoLoginActivity> activityRef;

        public LoginHandler(BaseWorkNoLoginActivity activity) {
            this.activityRef = new WeakReference<BaseWorkNoLoginActivity>(
                    activity);
        }

        public void handleMessage(android.os.Message msg) {
            BaseWorkNoLoginActivity activity = activityRef.get();
            String msgStr;
            switch (msg.what) {
                case MSG_LOGIN_MESSAGE:
                    msgStr = (String) msg.obj;
                    // An empty server message falls back to the login and fail strings joined by a
                    // space.
                    if (StringUtils2.isEmpty(msgStr)) {
                        msgStr = activity.getString(R.string.login) + " "
                                + activity.getString(R.string.fail);
                    }
                    activity.toastToMessage(msgStr);
                    break;
                case MSG_LOGIN_SUCCESS:
                    // Result codes "0" and "-1" both take this path; see onLogined.
                    enterMainFrom(activity);
                    break;
                case MSG_LOGIN_FAILED:
                    enterMainFrom(activity);

                    break;

            }
        }
    }

    /**
     * Shows at most one prompt per attempt, and the work number is checked first: workNo "  "
     * trims to length 0, so the user is asked for the work number and the password is not checked.
     */
    private void login(String workNo, String password) {
        AnalyticsAgent.onEvent(getApplicationContext(),
                AppConstants.EVENT_LOGIN, null, null);
        if (StringUtils2.isEmpty(workNo) || workNo.trim().length() == 0) {
            toastToMessage(getString(R.string.please_enter)
                    + getString(R.string.work_number));
        }
        else if (StringUtils2.isEmpty(password)
                || password.trim().length() == 0) {
            toastToMessage(getString(R.string.please_enter)
                    + getString(R.string.password));
        }
        else {
            // The current account is cleared before the new fields are set, so nothing from an
            // earlier login carries over.
            accountData = AccountData.getInstance();
            accountData.clearCurrAcc();
            accountData.setLoginType("1");
            accountData.setUsername(workNo);

            try {
                // getBytes("UTF-8") declares UnsupportedEncodingException; if it is thrown, the
                // error is logged and setNationalNumber is skipped.
                accountData.setPassword(PasswordEncryptor
                        .toHex(PasswordEncryptor.digest(password.getBytes("UTF-8"))));
                accountData.setNationalNumber("0086");
            }
            catch (UnsupportedEncodingException e) {
                Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
            }
            accountData.setPassword(password);
            ((AccountController) presenter).login(accountData, true, 30000, "");

        }
    }

    /**
     * Static so that LoginHandler can pass in the activity it got from its weak reference. The
     * steps run in this order, and a failure in either try block is swallowed so the main screen
     * still opens.
     */
    private static void enterMainFrom(BaseWorkNoLoginActivity activity) {
        AppLifecycleManager.stopMyService();
        AppLifecycleManager.reconnectIm();

        AppLifecycleManager.openFeedbackMessages(activity);

        AppLifecycleManager.stopTracking();

        AppLifecycleManager.clearTempData();

        try {
            // The per-user flag key is the username plus a suffix: username "1001" reads
            // "1001_sync_personalcontact".
            if (MyApplication.getApplicationInstance().settingsStore
                    .getBoolean(AccountData.getInstance().getUsername()
                            + "_sync_personalcontact")) {
                AppLifecycleManager.onPostStart();
            }

            activity.startService(new Intent(
                    MyApplication.getApplicationInstance(),
                    NewRecommendAttentionService.class));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // 绑定过手机号码且上次登录时间为"0"
        try {
            // Any exception from this check is ignored.
            if (!StringUtils2.isEmpty(AccountData
                    .getInstance().getBindphonenumber())
                    && "0".equals(AccountData
                    .getInstance().getLasttime())) {
                AppLifecycleManager.syncAccountData();
            }
        }
        catch (Exception e) {
        }

        // Opens the main screen first, then finishes this one; a failure in finish is swallowed.
        activity.startActivity(AppLifecycleManager.getMainIntent(activity));
        try {
            activity.finish();
        }
        catch (Exception e) {
        }
    }

    /**
     * The layout must already be set, or findViewById returns null for these ids.
     */
    public void initView() {
        workNoEditText = (EditText) findViewById(R.id.workno_et);
        passwordEditText = (EditText) findViewById(R.id.workno_pwd_et);
        loginButton = (TextView) findViewById(R.id.login_btn);
        workNoLine = findViewById(R.id.workno_line);
        passwordLine = findViewById(R.id.workno_pwd_line);
    }

    /**
     * Each field swaps its underline drawable, the _h one on focus and the _n one on blur.
     */
    public void setListener() {
        ((AccountController) presenter).setLoginListener(this);

        workNoEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    workNoLine.setBackgroundResource(R.drawable.workno_line_h);
                }
                else {
                    workNoLine.setBackgroundResource(R.drawable.workno_line_n);
                }
            }
        });
        passwordEditText
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            passwordLine
                                    .setBackgroundResource(R.drawable.workno_line_h);
                        }
                        else {
                            passwordLine
                                    .setBackgroundResource(R.drawable.workno_line_n);
                        }
                    }
                });
    }

    /**
     * Creates the controller that setListener and login later cast to AccountController.
     */
    public void setValue() {
        presenter = new AccountController(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        if (id == R.id.login_btn) {
            // Reads the field text at the moment of the click.
            login(workNoEditText.getText().toString(), passwordEditText
                    .getText().toString());
        }
        else if (id == R.id.common_title_TV_left) {
            finish();

        }
    }

    /**
     * Maps the result code to a message: "0" to success, "-1" to failed, and any other code,
     * including null, to MSG_LOGIN_MESSAGE carrying resultMsg. Posting through the handler keeps
     * the UI work on its looper, whatever thread the controller calls back on.
     */
    @Override
    public void onLogined(String resultCode, String resultMsg,
                          AccountData accountData) {
        Message message = Message.obtain();
        if ("0".equals(resultCode)) {
            message.what = MSG_LOGIN_SUCCESS;
        }
        else if ("-1".equals(resultCode)) {
            message.what = MSG_LOGIN_FAILED;
        }
        else {
            message.what = MSG_LOGIN_MESSAGE;
            message.obj = resultMsg;
        }
        handler.sendMessage(message);
    }

}
