/*
 * Runs a login screen that takes a mobile username or a work number plus a password, or a uid from
 * a third-party OAuth sign-in, and passes the credentials to an AccountController. initViews and
 * initController must run before setValues and setListeners, because those two use the spinner,
 * controller, adapter and agreement checkbox that the first two create. The controller reports
 * back through onLogined, which turns the result code into a message for LoginHandler. The handler
 * then starts the main flow, opens FillMobileActivity, shows a toast or shuts the app down. The
 * shared isMobileLogin flag picks the input field, the login type and the national number for each
 * attempt.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AccountDataStruct;
import com.ralreno.oncon.data.ExperienceAccountData;
import com.ralreno.oncon.widget.AgreementURLSpan;
import com.ralreno.oncon.widget.EditableSpinner;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountController;
import unnamed.AnalyticsAgent;
import unnamed.ActionPopup;
import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.AppLifecycleManager;
import unnamed.AppVersion;
import unnamed.BaseController;
import unnamed.ChatMessageUtils2;
import unnamed.DeviceHelper;
import unnamed.ExperienceMenuPopup;
import unnamed.LoginViewHelper;
import unnamed.NetworkRequestManager;
import unnamed.PasswordEncryptor;
import unnamed.PermissionCallback;
import unnamed.StartupManager;
import unnamed.StoragePaths;
import unnamed.StringUtils2;

/**
 * Implements AccountController.LoginListener so the controller can deliver login results to
 * onLogined. Implements UMAuthListener so OAuth verification started through mShareAPI reports
 * back through onStart, onComplete, onError and onCancel.
 */
public class BaseLoginActivity extends BaseActivity implements AccountController.LoginListener, UMAuthListener {

    /**
     * Message codes posted to loginHandler. The values are not contiguous. Codes the handler's
     * switch does not list, such as zero or fifteen, fall through to the default branch and do
     * nothing.
     */
    public static final int MSG_NONE               = 0;
    public static final int MSG_LOGIN_ERROR        = 1;

    public static final int MSG_LOGIN_SUCCESS      = 3;
    public static final int MSG_LOGIN_FAILED       = 5;
    public static final int MSG_FILL_MOBILE        = 6;
    public static final int MSG_EXIT_APP           = 7;
    public static final int MSG_LOGIN_RES_NULL     = 9;
    public static final int MSG_HIDE_PROGRESS      = 13;
    public static final int MSG_AUTO_FILL          = 14;

    public static final int MSG_RESERVED_15        = 15;

    public TextView loginButton;
    public TextView submitButton;
    public EditableSpinner usernameSpinner;
    public EditText passwordEditText;
    public TextView thirdPartyButton;
    public TextView experienceButton;
    public TextView findPasswordButton;
    public TextView registerButton;
    public TextView countryCodeView;
    public LinearLayout phoneLayout;
    public LinearLayout workNumLayout;
    public CheckBox agreementCheckBox;

    /**
     * Declared as BaseController, but every login call casts it to AccountController. It stays
     * null until initController runs.
     */
    public BaseController loginController;
    /**
     * Raw adapter for the username dropdown. setValues fills it only with usernames of recent
     * logins whose login type is empty or "0".
     */
    public ArrayAdapter accountAdapter;
    /**
     * Holds the AccountData singleton. It is reassigned from getInstance by setValues and by every
     * login path. onKeyDown reads its login type, so setValues has to run before the back key is
     * handled.
     */
    public AccountData accountData;
    public List<AccountDataStruct> accountList;
    // 默认以手机号登录
    public boolean isMobileLogin = true;

    public LoginViewHelper loginViewHelper;

    public CheckBox showPasswordCheckBox;
    public RelativeLayout rootLayout;
    public ExperienceMenuPopup experiencePopup;
    public ImageView passwordDelButton;
    public String platformName = "android";

    public TextView workNameView;
    public ImageView workNameDelButton;
    public ActionPopup loginOptionsPopup;

    /**
     * Created when the field is initialised, so the handler binds to the looper of the thread that
     * constructs the activity. All message work in handleMessage runs on that thread.
     */
    public LoginHandler loginHandler = new LoginHandler(this);

    /**
     * Static, and holds the activity only through a WeakReference, so a queued message does not
     * keep a finished activity reachable.
     */
    public static class LoginHandler extends Handler {
        public WeakReference<BaseLoginActivity> activityRef;

        public LoginHandler(BaseLoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseLoginActivity activity = activityRef.get();
            // Login success and login failure both go to startLoginFlow. Only the other codes lead
            // to a toast, the fill-mobile screen or shutdown.
            switch (msg.what) {
            case MSG_LOGIN_SUCCESS:
                activity.startLoginFlow();
                break;
            case MSG_LOGIN_FAILED:
                activity.startLoginFlow();
                break;
            case MSG_FILL_MOBILE:
                launchFillMobile(activity);
                break;
            case MSG_LOGIN_RES_NULL:
                activity.toastToMessage(R.string.login_res_null);
                break;
            case MSG_LOGIN_ERROR:
                // onLogined puts the server's description here. When it is empty, the toast falls
                // back to the login and fail strings joined by a space.
                String err = (String) msg.obj;
                if (StringUtils2.isEmpty(err)) {
                    err = activity.getString(R.string.login) + " " + activity.getString(R.string.fail);
                }
                activity.toastToMessage(err);
                break;
            case MSG_EXIT_APP:
                // 退出
                try {
                    // The non-cancelable dialog is shown on the handler thread before the worker
                    // starts, so the user cannot interact during teardown.
                    activity.showProgressDialog(R.string.exiting, false);
                    // Teardown runs on a new thread so that stopping services and closing the
                    // database do not block the UI. The steps run in a fixed order: stop services,
                    // clear the current account, clear the IM session, resume the web service,
                    // cancel notifications, start location tracking, and close the database last.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AppLifecycleManager.stopAllServices();

                                if (activity.accountData != null) {
                                    activity.accountData.clearCurrAcc();
                                }
                                AppLifecycleManager.clearImSession(true, false);
                                AppLifecycleManager.resumeWebService();

                                AppLifecycleManager.cancelNotifications();
                                AppLifecycleManager.startLocationTracking();
                                AppLifecycleManager.closeDatabase();
                            } catch (Exception ex) {
                                Log.error(AppConfig.LOG_TAG, ex.getMessage(), ex);
                            } finally {
                                activity.hideProgressDialog();
                                Intent i = new Intent();
                                i.setAction("com.exit.app");
                                AppLifecycleManager.sendLocalBroadcast(
                                        activity,
                                        i);
                            }
                        }
                    }).start();

                } catch (Exception e) {
                    Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                }
                break;
            case MSG_HIDE_PROGRESS:
                activity.hideProgressDialog();
                break;
            case MSG_AUTO_FILL:
                activity.autoFillFromIntent();
                break;
            default:
                break;
            }

            // Every message, handled or not, is also passed on to Handler's own handleMessage.
            super.handleMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Startup tasks start with argument 1 unless AppConfig disables them.
        if (!AppConfig.STARTUP_TASK_DISABLED) {
            StartupManager.getInstance().start(1);
        }
    }

    /**
     * Registers this activity as the controller's login listener, then wires the
     * experience-account popup, the mobile/work-number toggle, the username watcher and, when the
     * privacy feature is on, the agreement checkbox.
     */
    public void setListeners() {
        ((AccountController) loginController).setLoginListener(this);

        if (experienceButton != null) {
            experienceButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The popup is built lazily on the first click and then reused, so its
                    // selection listener is attached only once.
                    if (experiencePopup == null) {
                        experiencePopup = new ExperienceMenuPopup(BaseLoginActivity.this);
                        experiencePopup.setListener(new ExperienceMenuPopup.OnMenuItemSelectedListener() {

                            @Override
                            public void onSelected(int position) {
                                // The tapped position indexes the popup's experience accounts.
                                // Their stored name and password go straight to loginWithAccount,
                                // skipping the text fields, and the login type follows whatever
                                // mode isMobileLogin is in at that moment.
                                ArrayList<ExperienceAccountData> accounts = experiencePopup.getAccountList();
                                String username = accounts.get(position).accountName;
                                String password = accounts.get(position).accountPassword;
                                loginWithAccount(username, password);

                                experiencePopup.dismiss();
                            }
                        });
                    }
                    experiencePopup.toggleShowing(findViewById(R.id.root));
                }

            });
        }

        if (thirdPartyButton != null) {
            thirdPartyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When AppVersion.currentVersion is exactly "2.0", the button opens a separate
                    // work-number screen. The screen's class name is read from a string resource
                    // and loaded by reflection. A missing class is only printed, and the early
                    // return skips the in-place toggle below.
                    if ("2.0".equals(AppVersion.currentVersion)) {
                        //工号换登录的二级界面跳转
                        try {
                            AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.EVENT_OTHER_LOGIN_CLICK, null, null);
                            Intent intent = new Intent(BaseLoginActivity.this, Class.forName(getString(R.string.workno_login_class)));
                            startActivity(intent);
                        } catch (ClassNotFoundException e1) {
                            e1.printStackTrace();
                        }
                        return;
                    }


                    // In other versions the button switches layouts in place. Its label always
                    // names the mode the user can switch to: in mobile mode it reads "work number
                    // login".
                    if (isMobileLogin) {
                        // 展示工号输入框
                        thirdPartyButton.setText(getString(R.string.mobile_login));
                        if (workNumLayout != null) {
                            workNumLayout.setVisibility(View.VISIBLE);
                            ;
                        }
                        ;
                        phoneLayout.setVisibility(View.GONE);
                        isMobileLogin = false;
                    } else {
                        thirdPartyButton.setText(getString(R.string.work_number_login));
                        if (workNumLayout != null) {
                            workNumLayout.setVisibility(View.GONE);
                            ;
                        }
                        ;
                        phoneLayout.setVisibility(View.VISIBLE);
                        isMobileLogin = true;
                    }
                }
            });
        }

        // Every edit to the username re-evaluates whether the login button looks enabled.
        usernameSpinner.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshLoginState(BaseLoginActivity.this, s.toString());
            }
        });

        // Ticking or unticking the agreement re-runs the check against whichever field the current
        // mode uses.
        if (AppConfig.PRIVACY_AGREEMENT_ENABLED) {
            agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isMobileLogin) {
                        refreshLoginState(BaseLoginActivity.this, usernameSpinner.getValue());
                    } else {
                        refreshLoginState(BaseLoginActivity.this, workNameView.getText().toString());
                    }
                }
            });
        }

    }

    /**
     * Builds a popup of alternative logins. It has a Weibo item only when WEIBO_LOGIN_ENABLED is
     * set, and it always has the work-number item.
     */
    private void showLoginOptions() {
        loginOptionsPopup = new ActionPopup(this);
        // 微博登录
        if (AppConfig.WEIBO_LOGIN_ENABLED) {

            loginOptionsPopup.addItem(R.string.login_with_weibo, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.EVENT_OTHER_LOGIN_CLICK, null, null);
                    if (ChatMessageUtils2.isNetworkAvailable(BaseLoginActivity.this)) {
                        // Passing this activity as the listener means the OAuth result comes back
                        // through onComplete, onError or onCancel below. The popup is dismissed
                        // whether or not the network check passed.
                        mShareAPI.doOauthVerify(BaseLoginActivity.this, SHARE_MEDIA.SINA, BaseLoginActivity.this);
                    } else {
                        toastToMessage(R.string.networktimeout);
                    }
                    loginOptionsPopup.dismiss();
                }
            }, false);

        }
        // 工号登录
        loginOptionsPopup.addItem(R.string.work_number_login, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.EVENT_OTHER_LOGIN_CLICK, null, null);
                    // The target class name comes from a string resource and is loaded by
                    // reflection. When the class cannot be found, the trace is printed and the
                    // popup stays open.
                    Intent intent = new Intent(BaseLoginActivity.this, Class.forName(getString(R.string.workno_login_class)));
                    startActivity(intent);
                    loginOptionsPopup.dismiss();
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                }
            }
        }, false);
    }

    /**
     * Shows a cancelable wait dialog, copies the forwarded intent extras and asks
     * AccountController to start the main screen. The callback closes the controller and finishes
     * this activity so the login screen leaves the back stack.
     */
    public void startLoginFlow() {
        showProgressDialog(R.string.wait, true);
        Bundle bundle = new Bundle();
        putLoginExtras(bundle);

        AccountController.startMainAfterLogin(this, bundle, new AccountController.LoginCallback() {
            @Override
            public void onFinished() {
                loginController.close();
                finish();
            }
        });
    }

    /**
     * Carries the typed work name and password to FillMobileActivity, then finishes so that
     * returning does not land back on this screen.
     */
    private void startFillMobileActivity() {
        Intent intent = new Intent(this, FillMobileActivity.class);
        intent.putExtra("workName", workNameView.getText().toString());
        intent.putExtra("password", passwordEditText.getText().toString());
        startActivity(intent);
        finish();
    }

    /**
     * Starts the main intent from AppLifecycleManager with the same extras startLoginFlow uses.
     * Any exception from finish is swallowed.
     */
    public void goToHome() {
        Intent mintent = AppLifecycleManager.getMainIntent(this);
        Bundle bundle = new Bundle();
        putLoginExtras(bundle);
        mintent.putExtras(bundle);
        startActivity(mintent);
        try {
            finish();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Accounts whose login type is "2" leave for the home screen directly. Any other type
        // first sees an exit confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("2".equals(accountData.getLoginType())) {
                goToHome();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);

                dialog.setTitle(R.string.exit)
                        .setMessage(R.string.quit_loginless_message)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // On confirm, the teardown is not run here. It is posted as
                                // MSG_EXIT_APP so the handler shows progress and runs the
                                // background shutdown.
                                Message message = Message.obtain();
                                message.what = MSG_EXIT_APP;
                                loginHandler.sendMessage(message);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        }

        return false;
    }

    /**
     * Maps the controller's result string to a handler message. "0" becomes success, "-1" failure,
     * "7" fill-mobile and "unknown" a null-result toast. Any other code becomes MSG_LOGIN_ERROR
     * with the description. For example, "7" posts MSG_FILL_MOBILE, and the handler then opens
     * FillMobileActivity.
     */
    @Override
    public void onLogined(String result, String description, AccountData loginedAccountData) {

        Message message = Message.obtain();
        if ("0".equals(result)) {
            // Records the privacy agreement under the spinner's current value. On later visits
            // updateUsernameState can enable the button for that name and hide the checkbox
            // without a fresh tick.
            if (AppConfig.PRIVACY_AGREEMENT_ENABLED) {
                MyApplication.getInstance().settingsStore.setPrivacyAgreed(usernameSpinner.getValue(), true);
            }
            message.what = MSG_LOGIN_SUCCESS;
        } else if ("-1".equals(result)) {
            message.what = MSG_LOGIN_FAILED;
        } else if ("7".equals(result)) {
            message.what = MSG_FILL_MOBILE;
        } else if ("unknown".equals(result)) {
            message.what = MSG_LOGIN_RES_NULL;
        } else {
            message.what = MSG_LOGIN_ERROR;
            message.obj = description;
        }
        // Every outcome goes through loginHandler, so the UI work runs on the handler's thread
        // rather than the thread that called onLogined.
        loginHandler.sendMessage(message);

    }

    /**
     * Binds the login views and sets their first visibility. Optional views are null-checked, and
     * most lookups sit in try blocks that catch Throwable, so a layout without some of these views
     * still finishes setup.
     */
    public void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        phoneLayout = (LinearLayout) this.findViewById(R.id.phoneLayout);
        workNumLayout = (LinearLayout) this.findViewById(R.id.workNumLayout);

        // The helper gets the same handler, so it can post the message codes defined above.
        loginViewHelper = new LoginViewHelper(this, loginHandler);

        // The screen always opens in mobile mode, and the work-number layout is optional in the
        // layout.
        phoneLayout.setVisibility(View.VISIBLE);
        if (workNumLayout != null) {
            workNumLayout.setVisibility(View.GONE);
            ;
        }
        ;
        isMobileLogin = true;

        // loginButton and submitButton are bound to the same view id. autoFillFromIntent clicks
        // loginButton, and setLoginButtonEnabled restyles submitButton.
        loginButton = (TextView) findViewById(R.id.login_TV_Btn_login);

        if (findViewById(R.id.coutryTV) != null) {
            countryCodeView = (TextView) findViewById(R.id.coutryTV);
        }

        usernameSpinner = (EditableSpinner) this.findViewById(R.id.login_ES_username);
        passwordEditText = (EditText) this.findViewById(R.id.login_ET_password);

        workNameView = (TextView) findViewById(R.id.login_workName);

        submitButton = (TextView) this.findViewById(R.id.login_TV_Btn_login);
        // Starts with the disabled look. It has an effect only when the privacy feature is on,
        // because setLoginButtonEnabled returns early otherwise.
        setLoginButtonEnabled(false);
        try {
            experienceButton = (TextView) this.findViewById(R.id.login_Btn_experience);
            if (experienceButton != null) {
                if (AppConfig.EXPERIENCE_ACCOUNT_ENABLED) {
                    experienceButton.setVisibility(View.VISIBLE);
                    // The experience button's label is the please_choise_capacity string formatted
                    // with the app name.
                    experienceButton.setText(getString(R.string.please_choise_capacity, getString(R.string.app_name)));
                } else {
                    experienceButton.setVisibility(View.GONE);
                }
            }
        } catch (Throwable th) {
        }
        try {
            findPasswordButton = (TextView) this.findViewById(R.id.login_TV_Btn_findpwd);
            if (findPasswordButton != null) {
                if (MyApplication.getInstance().settingsStore.isFindPasswordEnabled()) {
                    findPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    findPasswordButton.setVisibility(View.GONE);
                }
            }
        } catch (Throwable th) {
        }
        try {
            registerButton = (TextView) this.findViewById(R.id.login_Btn_register);
            if (registerButton != null) {
                if (MyApplication.getInstance().settingsStore.isRegisterEnabled()) {
                    registerButton.setVisibility(View.VISIBLE);
                } else {
                    registerButton.setVisibility(View.GONE);
                }
            }
        } catch (Throwable th) {
        }

        try {
            thirdPartyButton = (TextView) this.findViewById(R.id.login_TV_Btn_thirdparty);

            // The label names the opposite mode, matching the toggle in setListeners.
            if (isMobileLogin) {
                thirdPartyButton.setText(getString(R.string.work_number_login));
            } else {
                thirdPartyButton.setText(getString(R.string.mobile_login));
            }

            if (thirdPartyButton != null) {
                if (AppConfig.WORK_NUMBER_LOGIN_ENABLED) {
                    thirdPartyButton.setVisibility(View.VISIBLE);
                } else {
                    thirdPartyButton.setVisibility(View.GONE);
                }
            }

        } catch (Throwable th) {
        }


        try {
            // Each delete icon is visible only while its field holds text.
            passwordDelButton = (ImageView) this.findViewById(R.id.login_ET_password_del);
            passwordEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (passwordDelButton != null) {
                        if (StringUtils2.length(s.toString()) > 0) {
                            passwordDelButton.setVisibility(View.VISIBLE);
                        } else {
                            passwordDelButton.setVisibility(View.GONE);
                        }
                    }
                }
            });

            workNameDelButton = (ImageView) this.findViewById(R.id.login_workName_del);
            workNameView.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (workNameDelButton != null) {
                        if (StringUtils2.length(s.toString()) > 0) {
                            workNameDelButton.setVisibility(View.VISIBLE);
                        } else {
                            workNameDelButton.setVisibility(View.GONE);
                        }
                    }
                    // Besides the delete icon, the work-name watcher also refreshes the
                    // login-button state, as the username watcher does.
                    refreshLoginState(BaseLoginActivity.this, s.toString());
                }
            });

        } catch (Throwable th) {
        }
        try {
            // When checked, the password shows as plain text through
            // HideReturnsTransformationMethod. When unchecked, it is masked again.
            showPasswordCheckBox = (CheckBox) this.findViewById(R.id.show_hide_pwd);
            if (showPasswordCheckBox != null) {
                showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                        } else {
                            passwordEditText.setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                        }
                    }
                });
            }
        } catch (Throwable th) {
        }

        if (findPasswordButton != null) {
            if (MyApplication.getInstance().settingsStore.isFindPasswordEnabled()) {
                findPasswordButton.setVisibility(View.VISIBLE);
            } else {
                findPasswordButton.setVisibility(View.GONE);
            }
        }

        if (registerButton != null) {
            if (MyApplication.getInstance().settingsStore.isRegisterEnabled()) {
                registerButton.setVisibility(View.VISIBLE);
            } else {
                registerButton.setVisibility(View.GONE);
            }
        }

        // Bound last, yet setListeners and setValues dereference it, which is one reason initViews
        // must run before them.
        agreementCheckBox = (CheckBox) this.findViewById(R.id.agreement);
    }

    /**
     * 用 Intent 中传入的用户名和密码填充输入框并自动登录
     */
    public void autoFillFromIntent() {
        // Runs through MSG_AUTO_FILL on every resume. Removing the password extra means the next
        // resume with the same intent sees an empty password and does not log in again.
        if (getIntent() != null) {
            String workName = getIntent().getStringExtra("username");
            String password = getIntent().getStringExtra("password");
            if (!StringUtils2.isEmpty(workName) && !StringUtils2.isEmpty(password)) {
                usernameSpinner.setValue(workName);
                passwordEditText.setText(password);
                getIntent().removeExtra("password");
                loginButton.performClick();
            }
        }
    }

    /**
     * Creates the controller and the dropdown adapter. setValues and setListeners both use them,
     * so this runs before either.
     */
    public void initController() {
        // login
        loginController = new AccountController(this);
        accountAdapter = new ArrayAdapter(this, R.layout.editable_spinner_listitem);
    }

    public void setValues() {
        // The stored national number is shown with its leading "00" replaced by "+", so "0086"
        // appears as "+86". Without account data the view shows AppConfig's default code.
        accountData = AccountData.getInstance();

        if (accountData != null) {
            if (countryCodeView != null) {
                countryCodeView.setText(accountData.getNationalNumber().replace("00", "+"));
            }
        } else {
            if (countryCodeView != null) {
                countryCodeView.setText(AppConfig.DEFAULT_COUNTRY_CODE);
            }
        }

        // The adapter is cleared before it is refilled, so calling this again does not duplicate
        // entries. Only recent logins with an empty or "0" login type are offered, which leaves
        // out work-number accounts of type "1".
        accountList = ((AccountController) loginController).findRecentLogins();
        accountAdapter.clear();
        if (accountList != null && accountList.size() > 0) {
            for (AccountDataStruct accountData : accountList) {
                String loginType = accountData.getLoginType();
                if (TextUtils.isEmpty(loginType) || loginType.equals("0")) {
                    accountAdapter.add(accountData.getUsername());
                }
            }
        }
        accountAdapter.notifyDataSetChanged();
        usernameSpinner.setAdapter(accountAdapter);

        Intent intent = getIntent();
        String accountName = intent.getStringExtra("username");
        String accountPassword = intent.getStringExtra("password");
        if (!TextUtils.isEmpty(accountName) && TextUtils.isEmpty(accountPassword)) {
            loginWithAccount(accountName, accountPassword);
        }
        // Appends the "read and agree" text, then a privacy-policy string spanned over its full
        // length with AgreementURLSpan. LinkMovementMethod makes the span react to taps, and the
        // transparent highlight removes the tap tint.
        if (AppConfig.PRIVACY_AGREEMENT_ENABLED) {
            agreementCheckBox.setVisibility(View.VISIBLE);
            agreementCheckBox.append(getString(R.string.login_read_agree));
            SpannableString string = new SpannableString(getString(R.string.privacy_policy));
            string.setSpan(new AgreementURLSpan(getString(R.string.privacy_policy)), 0, getString(R.string.privacy_policy).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            agreementCheckBox.append(string);
            agreementCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
            agreementCheckBox.setHighlightColor(Color.TRANSPARENT);
        }
    }

    /**
     * A static wrapper that only forwards the current field text to updateUsernameState.
     */
    private static void refreshLoginState(BaseLoginActivity activity, String state) {
        activity.updateUsernameState(state);
    }

    /**
     * Used after a third-party lookup. It trims both values and logs in with the singleton as it
     * stands, without clearing the current account first. The arguments true, 30000 and an empty
     * string match those used by loginWithAccount.
     */
    public void loginWithCredentials(String accountId, String accountPassword) {
        accountData = AccountData.getInstance();
        accountData.setUsername(accountId.trim());
        accountData.setPassword(accountPassword.trim());
        ((AccountController) loginController).login(accountData, true, 30000, "");
    }

    public void loginWithAccount(String username, String password) {
        AnalyticsAgent.logCode(getApplicationContext(), AppConstants.EVENT_LOGIN_CLICK, null);
        // A name made only of spaces counts as empty. The prompt asks for a username or mobile
        // number, or for a work number, depending on the current mode.
        if (StringUtils2.isEmpty(username) || username.trim().length() == 0) {
            if (isMobileLogin) {
                toastToMessage(getString(R.string.please_enter) + getString(R.string.username_or_mobile));
            } else {
                toastToMessage(getString(R.string.please_enter) + getString(R.string.work_number));
            }
            return;
        }
        if (StringUtils2.isEmpty(password) || password.trim().length() == 0) {
            toastToMessage(getString(R.string.please_enter) + getString(R.string.password));
            return;
        }

        accountData = AccountData.getInstance();
        // The singleton is cleared first so that fields left from an earlier account do not carry
        // into this attempt.
        accountData.clearCurrAcc();

        if (isMobileLogin) {
            // Login type "0" fills the username field and "1" fills the work name. setValues uses
            // the same codes to filter the dropdown.
            accountData.setLoginType("0");
            accountData.setUsername(username);
        } else {
            accountData.setLoginType("1");
            accountData.setWorkName(username);
        }
        try {
            accountData.setPassword(PasswordEncryptor.encode(PasswordEncryptor.hash(password.getBytes("UTF-8"))));
            if (isMobileLogin) {
                String cc = null;
                if (countryCodeView != null) {
                    cc = countryCodeView.getText().toString();
                    // A code starting with "+" has every "+" replaced by "00", so "+86" becomes
                    // "0086". A code without the prefix gives a null national number.
                    cc = cc.startsWith("+") ? cc.replace("+", "00") : null;
                    accountData.setNationalNumber(cc);
                } else {
                    // With no country view, and always in work-number mode, the national number is
                    // fixed at "0086".
                    accountData.setNationalNumber("0086");
                }
            } else {
                accountData.setNationalNumber("0086");
            }
        } catch (UnsupportedEncodingException e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        accountData.setPassword(password);

        ((AccountController) loginController).login(accountData, true, 30000, "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the controller, which is null only when initController never ran.
        if (loginController != null) {
            loginController.destroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent means autoFillFromIntent and putLoginExtras read the newest
        // extras on the next resume.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        // The inherited isNeeded flag is cleared before super.onResume runs.
        isNeeded = false;
        super.onResume();
        AnalyticsAgent.setCurrentPage(AppConstants.PAGE_LOGIN);
        AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.EVENT_LOGIN_RESUME, null, null);
        // Auto-fill is posted rather than called, so it runs after onResume returns and the views
        // are ready.
        loginHandler.sendEmptyMessage(MSG_AUTO_FILL);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.EVENT_LOGIN_PAUSE, null, null);
    }

    /**
     * Forwards the optional menu_tag, encryptInfo and currUrl extras when they are present, and
     * always adds isLogined "1".
     */
    private void putLoginExtras(Bundle bundle) {
        if (getIntent().hasExtra("menu_tag")) {
            bundle.putString("menu_tag", getIntent().getStringExtra("menu_tag"));
        }
        if (getIntent().hasExtra("encryptInfo")) {
            bundle.putString("encryptInfo", getIntent().getStringExtra("encryptInfo"));
        }
        if (getIntent().hasExtra("currUrl")) {
            bundle.putString("currUrl", getIntent().getStringExtra("currUrl"));
        }
        bundle.putString("isLogined", "1");
    }

    /**
     * Decides the button look and checkbox visibility. An empty name gives a disabled button and a
     * visible box. A ticked box enables the button. For an unticked box, a name that agreed before
     * enables the button and makes the box INVISIBLE, which keeps its layout space. Otherwise the
     * button is disabled.
     */
    private void updateUsernameState(String username) {
        if(!AppConfig.PRIVACY_AGREEMENT_ENABLED) {
            return;
        }
        if (TextUtils.isEmpty(username)) {
            setLoginButtonEnabled(false);
            agreementCheckBox.setVisibility(View.VISIBLE);
        } else {
            if (agreementCheckBox.isChecked()) {
                setLoginButtonEnabled(true);
                agreementCheckBox.setVisibility(View.VISIBLE);
            } else {
                if (MyApplication.getInstance().settingsStore.isPrivacyAgreed(username)) {
                    setLoginButtonEnabled(true);
                    agreementCheckBox.setVisibility(View.INVISIBLE);
                } else {
                    agreementCheckBox.setVisibility(View.VISIBLE);
                    setLoginButtonEnabled(false);
                }
            }
        }
    }

    /**
     * Only swaps the background drawable and never disables the view, so taps still reach onClick,
     * which repeats the agreement check itself.
     */
    private void setLoginButtonEnabled(boolean enabled) {
        if(!AppConfig.PRIVACY_AGREEMENT_ENABLED) {
            return;
        }
        if (enabled) {
            submitButton.setBackgroundResource(R.drawable.btn_login);

        } else {
            submitButton.setBackgroundResource(R.drawable.btn_login_disable);

        }
    }

    ;

    /**
     * Static entry point the handler uses to open the fill-mobile screen on the activity it holds.
     */
    public static void launchFillMobile(BaseLoginActivity activity) {
        activity.startFillMobileActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 3018 matches the CountryCodeActivity launch in onClick. The returned
            // code is shown only when the result is OK and carries key_country_code.
            case 3018:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle.containsKey("key_country_code")) {
                        countryCodeView.setText(bundle.getString("key_country_code"));
                        AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.EVENT_COUNTRY_CODE_SELECTED, null,
                                bundle.getString("key_country_code"));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches clicks by view id. The Weibo, QQ and WeChat icons set StoragePaths.loginType to
     * "0", "5" and "6" before starting OAuth, and they show a timeout toast when there is no
     * network.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        int viewId = v.getId();
        if (viewId == R.id.sinaIV) {
            if (ChatMessageUtils2.isNetworkAvailable(this)) {
                StoragePaths.loginType = "0";
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.SINA, this);
            } else {
                toastToMessage(R.string.networktimeout);
            }
        } else if (viewId == R.id.qqIV) {
            if (ChatMessageUtils2.isNetworkAvailable(this)) {
                StoragePaths.loginType = "5";
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, this);
            } else {
                toastToMessage(R.string.networktimeout);
            }
        } else if (viewId == R.id.wechatIV) {
            if(ChatMessageUtils2.isNetworkAvailable(this)) {
                StoragePaths.loginType = "6";
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, this);
            } else {
                toastToMessage(R.string.networktimeout);
            }
        } else if (viewId == R.id.coutryTV) {
            intent = new Intent(this, CountryCodeActivity.class);
            startActivityForResult(intent, 3018);
        } else if (viewId == R.id.login_TV_Btn_findpwd) {
            AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.EVENT_FIND_PASSWORD_CLICK, null, null);
            startActivity(new Intent(this, FindPasswordActivity.class));

        } else if (viewId == R.id.login_TV_Btn_login) {
            if (AppConfig.PRIVACY_AGREEMENT_ENABLED) {
                // Login goes ahead if either the checkbox is ticked or this spinner username has
                // agreed before.
                if (!agreementCheckBox.isChecked() && !MyApplication.getInstance().settingsStore.isPrivacyAgreed(usernameSpinner.getValue())) {
                    toastToMessage(R.string.read_privacy_before_login);
                    return;
                }
            }
            // Asks for WRITE_EXTERNAL_STORAGE, but the granted and denied callbacks make the same
            // login call. The permission is requested without being required.
            DeviceHelper.requestPermission(new PermissionCallback() {
                @Override
                public void onPermissionGranted(String[] permissionArr) {
                    if(isMobileLogin) {
                        loginWithAccount(usernameSpinner.getValue(),  passwordEditText.getText().toString());
                    } else {
                        loginWithAccount(workNameView.getText().toString(), passwordEditText.getText().toString());
                    }
                }

                @Override
                public void onDenied(String[] permissionArr) {
                    if(isMobileLogin) {
                        loginWithAccount(usernameSpinner.getValue(), passwordEditText.getText().toString());
                    } else {
                        loginWithAccount(workNameView.getText().toString(), passwordEditText.getText().toString());
                    }
                }
            }, "android.permission.WRITE_EXTERNAL_STORAGE");
        } else if (viewId == R.id.login_Btn_register) {
            // Registration needs a ticked box unless AppConfig lets users register without
            // agreeing.
            if (AppConfig.PRIVACY_AGREEMENT_ENABLED && !AppConfig.REGISTER_WITHOUT_AGREEMENT ) {
                if (!agreementCheckBox.isChecked()) {
                    toastToMessage(R.string.read_privacy_before_reg);
                    return;
                }
            }
            AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.EVENT_REGISTER_CLICK, null, null);
            MobclickAgent.onEvent(this, "oncon_register_click");
            startActivity(new Intent(this, RegisterActivity1.class).putExtra("isReg", true));

        } else if (viewId == R.id.login_ET_password_del) {
            // The icon is hidden right away. The text watcher would also hide it once the field is
            // empty.
            passwordEditText.setText("");
            passwordDelButton.setVisibility(View.GONE);
        } else if (viewId == R.id.login_workName_del) {
            workNameView.setText("");
            workNameDelButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    /**
     * For Sina, Tencent, QQ and WeChat, a non-empty uid sets the login type code ("0", "1", "5",
     * "6"), logs an event, stores the uid in settings and looks the account up with the same code.
     * A missing uid does nothing.
     */
    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        if (platform == SHARE_MEDIA.SINA) {
            if (data != null && !TextUtils.isEmpty(data.get("uid"))) {
                StoragePaths.loginType = "0";
                MobclickAgent.onEvent(this, "login_type_sina");
                AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.EVENT_SINA_LOGIN, null, null);
                MyApplication.getInstance().settingsStore.setSinaUid(data.get("uid"));
                loginWithThirdPartyUid("0", data.get("uid"));
                // Only the Sina and Tencent branches call this hook, and its body is empty.
                onThirdPartyAuthorized(SHARE_MEDIA.SINA);
            }
        } else if (platform == SHARE_MEDIA.TENCENT) {
            if (data != null && !TextUtils.isEmpty(data.get("uid"))) {
                StoragePaths.loginType = "1";
                MobclickAgent.onEvent(this, "login_type_qq");
                AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.EVENT_TENCENT_LOGIN, null, null);
                MyApplication.getInstance().settingsStore.setTencentUid(data.get("uid"));
                loginWithThirdPartyUid("1", data.get("uid"));
                onThirdPartyAuthorized(SHARE_MEDIA.TENCENT);
            }
        } else if (platform == SHARE_MEDIA.QQ) {
            if (data != null && !TextUtils.isEmpty(data.get("uid"))) {
                StoragePaths.loginType = "5";
                MobclickAgent.onEvent(this, "login_type_qq");
                MyApplication.getInstance().settingsStore.setQqUid(data.get("uid"));
                loginWithThirdPartyUid("5", data.get("uid"));
            }
        } else if (platform == SHARE_MEDIA.WEIXIN) {
            if (data != null && !TextUtils.isEmpty(data.get("uid"))) {
                StoragePaths.loginType = "6";
                MobclickAgent.onEvent(this, "login_type_wechat");
                MyApplication.getInstance().settingsStore.setWechatUid(data.get("uid"));
                loginWithThirdPartyUid("6", data.get("uid"));
            }
        }
    }

    /**
     * Sends the platform code and uid to the server. The callback looks for a linked account and
     * either opens registration or logs in with what it found.
     */
    public void loginWithThirdPartyUid(String type, String uid) {
        NetworkRequestManager networkRequestManager = new NetworkRequestManager(this,
                new NetworkRequestManager.ResultCallback() {
                    @Override
                    public void finish(ApiResult result) {
                        // Looper.prepare lets this thread create handlers or toasts, and
                        // Looper.loop at the end keeps the thread serving messages. prepare throws
                        // if the thread already has a looper.
                        Looper.prepare();
                        JSONObject accountObj = (JSONObject) result.getData();
                        String password = null;
                        String userId = null;

                        if (accountObj != null) {
                            try {
                                JSONArray jsonArrays = accountObj.getJSONArray("list");
                                if (accountObj.getJSONArray("list") != null) {
                                    for (int i = 0; i < jsonArrays.length(); i++) {
                                        JSONObject accArr = (JSONObject) jsonArrays.get(i);

                                        // Only entries whose "opt" is "2" count, and the last such
                                        // entry wins. The password comes from the top-level "pwd"
                                        // field, not from the entry.
                                        if (("2").equals(accArr.getString("opt"))) {
                                            password = accountObj.getString("pwd");
                                            userId = accArr.getString("account");
                                        }

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // With no linked account, registration opens with the third_party flag
                        // set.
                        if (userId == null) {

                            Intent i = new Intent(BaseLoginActivity.this, RegisterActivity1.class);
                            i.putExtra("third_party", true);
                            startActivity(i);
                        } else {
                            accountData.setUsername(userId);
                            // When the account is found but no password is returned, only the
                            // username is stored and no login starts.
                            if (password != null) {
                                accountData.setPassword(password);
                                loginWithCredentials(userId, password);
                            }
                        }
                        Looper.loop();
                    }
                });
        networkRequestManager.fetchWithStatus(type, uid);

    }

    private void onThirdPartyAuthorized(SHARE_MEDIA platform) {
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        // Any OAuth error is shown as a toast of the throwable's message.
        toastToMessage( t.getMessage());
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {

    }
}
