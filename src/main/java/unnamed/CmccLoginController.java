/*
 * Drives a one-tap mobile-number login through the operator auth SDK, then finishes with an
 * account login or a registration. loginByOneKey asks the lazily configured AuthnHelper for a
 * token. A worker thread checks that token with the server in processTokenResult and posts each
 * outcome as a message to handler, which runs the UI steps and may call loginWithAccount. The
 * result of AccountController.doLogin comes back through the listener set in init, which maps it
 * to another handler message. phoneNumber, password and needsRegistration are written on the
 * worker thread and read on the handler's thread, and init must run before a login so that
 * loginManager exists.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.cmic.sso.sdk.AuthThemeConfig;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.BackPressedListener;
import com.cmic.sso.sdk.auth.LoginClickListener;
import com.cmic.sso.sdk.auth.LoginPageInListener;
import com.cmic.sso.sdk.auth.TokenListener;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class CmccLoginController extends BaseController {
    public static final String TAG = "LoginCmccController";

    /**
     * Holds the worker that validates a one-key token; a new thread replaces it on each successful
     * token callback, and it is never joined here.
     */
    public Thread loginThread;

    /**
     * Created lazily by getAuthnHelper under LOCK; go through that getter so the theme and
     * listeners are applied before use.
     */
    public AuthnHelper authnHelper;

    /**
     * 手机号
     */
    public String phoneNumber;

    /**
     * 通信密码
     */
    public String password;
    /**
     * The current-account singleton, which loginWithAccount clears and refills before each login
     * attempt.
     */
    public AccountData account;
    public AccountController loginManager;
    /**
     * Set by createDialog when the SDK login button is tapped and set back to null by hideDialog,
     * so each tap builds a fresh dialog.
     */
    public LoadingDialog progressDialog;
    /**
     * Codes for handler messages; they only need to differ from each other within this controller.
     */
    public static final int MSG_ERROR_TEXT = 0x01; // 有错误信息需要提示
    public static final int MSG_LOGGED_IN = 0x03;// 登录成功
    public static final int MSG_NOT_REGISTERED = 0x05;// 未注册
    public static final int MSG_SHOW_ERROR = 0x08; // 提示错误信息
    public static final int MSG_ONEKEY_FAILED = 0x0A; // 一键登录失败
    public static final int MSG_REGISTER_RESULT = 0x0B;
    public static final int MSG_PASSWORD_LOGIN = 0x0C;
    public static final int MSG_DISMISS = 0x0D;
    /**
     * Static monitor for the double-checked creation in getAuthnHelper.
     */
    public static final Object LOCK = new Object();
    /**
     * When true, the MSG_LOGGED_IN/MSG_NOT_REGISTERED branch opens the main screen; when false, it
     * opens the register page. Auto-register status "2" and register status "5" set it true, and
     * register status "0" sets it false.
     */
    public boolean needsRegistration = false;
    /**
     * Read only for MSG_LOGGED_IN, and every assignment in this class sets it true.
     */
    public boolean shouldMarkLoggedIn = true;
    /**
     * Timing record started at the token request and at each login-button tap, filled in and
     * reported only when the token result is a failure.
     */
    public RequestLog statistics = new RequestLog("http");

    /**
     * Bound to the Looper of the thread that builds the controller; all dialog and page changes go
     * through it, so the worker thread never touches views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by processTokenResult for auto-register status "2", after password has
                // been set from the server reply.
                case MSG_PASSWORD_LOGIN:
                    loginWithAccount();
                    break;
                // Token failure from loginByOneKey; the message text was already chosen there.
                case MSG_ONEKEY_FAILED:
                    // 登录失败
                    hideDialog();
                    showErrorMessage((String) msg.obj);
                    break;
                case MSG_ERROR_TEXT: { // 有错误信息提示
                    hideDialog();
                    String text = (String) msg.obj;
                    // Falls back to a text built from the login and fail string resources when the
                    // listener's desc is blank.
                    if (StringUtils2.isBlank(text)) {
                        text = context.getString(R.string.login) + " " + context.getString(R.string.fail);
                    }
                    showErrorMessage(text);
                }
                break;
                // No break here: after optionally setting the logged-in flag, control falls into
                // the next case, so needsRegistration also picks the next screen after a
                // successful login.
                case MSG_LOGGED_IN: {
                    if (shouldMarkLoggedIn) {
                        MyApplication.getApplicationInstance().settingsStore.setLoggedIn(true);
                    }
                }
                case MSG_NOT_REGISTERED: {
                    // Example: status "2" sets needsRegistration true, doLogin then reports "0",
                    // and this branch opens the main screen and finishes the activity once
                    // AccountController calls back.
                    if (needsRegistration) {
                        // The dialog is only dismissed in the callback, so it stays up while
                        // startMainAfterLogin runs.
                        loginManager.startMainAfterLogin(context, null, new AccountController.LoginCallback() {
                            @Override
                            public void onFinished() {
                                handler.sendEmptyMessage(MSG_DISMISS);
                                ((Activity) context).finish();
                            }
                        });
                    } else {
                        // 去注册
                        Bundle bundle = new Bundle();
                        // The register page gets the number from token validation and the current
                        // password, with isReg false.
                        bundle.putString("needChangemobile", phoneNumber);
                        bundle.putBoolean("isReg", false);
                        bundle.putString("password", password);
                        loginManager.openRegister3Page(context, bundle);
                        hideDialog();
                    }
                    break;
                }
                case MSG_SHOW_ERROR:
                    hideDialog();
                    showErrorMessage((String) msg.obj);
                    break;
                case MSG_DISMISS:
                    hideDialog();
                    break;
                // Carries the ApiResult of registerByMobile from the worker. Status "0" is a fresh
                // registration, "5" logs in and then goes straight to the main screen, and any
                // other status shows desc or a generic fail text.
                case MSG_REGISTER_RESULT:
                    ApiResult result = (ApiResult) msg.obj;
                    if ("0".equals(result.getStatus())) {
                        AnalyticsAgent.trackSimpleEvent(context, AppConstants.REGISTER_EVENT, null);
                        // 注册成功，之后进行登录操作
                        AppConfig.justRegistered.set(true);
                        JSONObject json = (JSONObject) result.getData();
                        // If the reply has no password, the exception is only printed, and the
                        // login below runs with the previous password.
                        try {
                            password = json.getString("password");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 统计
                        MobclickAgent.onEvent(context, "oncon_register_regist");
                        // With false, a later MSG_NOT_REGISTERED opens the register page; status
                        // "5" below sets true, which sends it to the main screen.
                        needsRegistration = false;
                        shouldMarkLoggedIn = true;
                        loginWithAccount();
                    } else if ("5".equals(result.getStatus())) {
                        JSONObject json = (JSONObject) result.getData();
                        try {
                            password = json.getString("password");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        MobclickAgent.onEvent(context, "oncon_register_regist");
                        needsRegistration = true;
                        shouldMarkLoggedIn = true;
                        loginWithAccount();
                    } else {
                        if (TextUtils.isEmpty(result.getDesc())) {
                            hideDialog();
                            showError(R.string.fail);
                        } else {
                            hideDialog();
                            showErrorMessage(result.getDesc());
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Only passes the context to BaseController; call init before any login.
     */
    public CmccLoginController(Context context) {
        super(context);
    }


    /**
     * Builds the wait dialog only if none exists, using the context handed in by the SDK click
     * listener rather than the controller's own.
     */
    private void createDialog(Context context) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(context);
            progressDialog.setMessage(R.string.wait);
        }
    }

    /**
     * Double-checked lazy setup. The first call gets the SDK singleton and applies the page-in
     * listener, the custom content layout, the theme and the button handlers; later calls return
     * the stored helper.
     */
    private AuthnHelper getAuthnHelper() {
        if (authnHelper == null) {
            synchronized (LOCK) {
                if (authnHelper == null) {
                    authnHelper = AuthnHelper.getInstance(MyApplication.getApplicationInstance());
                    // Once the SDK page has opened, the loading view shown by loginByOneKey is
                    // dismissed through MSG_DISMISS.
                    authnHelper.setPageInListener(new LoginPageInListener() {
                        @Override
                        public void onLoginPageInComplete(String i, JSONObject jsonObject) {
                            Log.info(TAG, "onLoginPageInComplete:" + i + ";" + jsonObject);
                            handler.sendEmptyMessage(MSG_DISMISS);
                        }
                    });
                    // Custom layout shown on the SDK page; the same instance goes into the theme,
                    // and its close and other-login buttons are wired after the theme is set.
                    RelativeLayout register_layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.cmcc_register_layout, null);
                    // The vertical order on the page follows the Y offsets: the number field at
                    // 260, the login button at 340 and the privacy text at 490.
                    AuthThemeConfig.Builder builder = new AuthThemeConfig.Builder()
                            .setAuthContentView(register_layout)
                            .setStatusBar(Color.WHITE, true)
                            // 改变手机号码样式
                            .setNumberSize(23)
                            .setNumberColor(0xff333333)
                            // 手机号码Y偏移量
                            .setNumFieldOffsetY(260)
                            // 修改"一键登录"
                            .setLogBtnText(context.getString(R.string.login_by_mobile_onekey))
                            // 修改"一键登录"按钮颜色
                            .setLogBtnTextColor(Color.WHITE)
                            .setLogBtnImgPath("btn_login")
                            // 修改登录按钮字体
                            .setLogBtnText(" ", Color.WHITE, 15)
                            // 登录按钮Y属性偏移量
                            .setLogBtnOffsetY(340)
                            // 修改登录按钮左右间距
                            .setLogBtnMargin(33, 33)
                            // 修改登录按钮宽高
                            .setLogBtn(700, 41)
                            .setBackPressedListener(new BackPressedListener() {
                                // Back on the SDK page closes it without starting another login.
                                @Override
                                public void onBackPressed() {
                                    authnHelper.quitAuthActivity();
                                }
                            })
                            // 修改checkbox未选中及选中时图片，支持selector
                            .setCheckBoxImgPath("umcsdk_check_image", "umcsdk_uncheck_image", 13, 13)
                            // 默认的条款是否被选中
                            .setPrivacyState(false)
                            .setPrivacyAlignment(context.getString(R.string.login_by_mobile_onekey_privacy_alignment_1)
                                    + context.getString(R.string.login_by_mobile_onekey_privacy_alignment_2) + "$$《运营商条款》$$" // 替换成可以点击的文字
                                    , context.getString(R.string.login_by_mobile_onekey_privacy_alignment_3)
                                    , context.getString(R.string.login_by_mobile_onekey_privacy_alignment_4)
                                    , null, null)
                            // 设置协议颜色 灰色 蓝色
                            .setPrivacyText(10, 0xff666666, 0xff0085d0, false)
                            // 字体色 可点击文字颜色
                            .setClauseColor(0xff666666, 0xff0085d0)
                            // 隐私条款左右间距
                            .setPrivacyMargin(34, 30)
                            // 设置协议条款偏移
                            .setPrivacyOffsetY(490)
                            .setLogBtnClickListener(new LoginClickListener() {

                                // Each tap opens a fresh wait dialog on the SDK page's context and
                                // starts a timing record for the login click.
                                @Override
                                public void onLoginClickStart(Context context, JSONObject jsonObject) {
                                    createDialog(context);
                                    CmccLoginController.this.showDialog();
                                    statistics.markStart("cmpassport_login", "", "");
                                }

                                @Override
                                public void onLoginClickComplete(Context context, JSONObject jsonObject) {

                                }
                            });
                    // The theme must be set before the SDK page opens, because the page reads it
                    // when it starts.
                    authnHelper.setAuthThemeConfig(builder.build());
                    ImageView close = register_layout.findViewById(R.id.close);
                    Button otherLogin = register_layout.findViewById(R.id.other_login);
                    // Both the close and the other-login buttons only quit the SDK page; no other
                    // login path is started here.
                    close.setOnClickListener((v) -> {
                        authnHelper.quitAuthActivity();
                    });
                    otherLogin.setOnClickListener((v) -> {
                        authnHelper.quitAuthActivity();
                    });
                    otherLogin.setText(R.string.login_by_other_type);
                }
            }
        }
        return authnHelper;
    }


    /**
     * Resets the shared account and fills in login type "0" with phoneNumber and password,
     * clearing the IM and SIP passwords. It then starts doLogin with a 30000 timeout, and the
     * outcome arrives through the listener set in init. Nothing happens if init has not run.
     */
    private void loginWithAccount() {
        account = AccountData.getInstance();
        account.clearCurrAcc();
        account.setLoginType("0");
        account.setUsername(phoneNumber);
        account.setPassword(password);
        account.setIMPassword(null);
        account.setSIPPassword(null);
        if (loginManager != null) {
            loginManager.doLogin(account, false, 30000, "", true);
        }
    }

    @Override
    public void init() {
        // Must run before any login, so that loginManager and its listener exist.
        loginManager = new AccountController(MyApplication.getApplicationInstance());
        loginManager.setLoginListener(new AccountController.LoginListener() {
            @Override
            public void onLogined(String stateCode, String desc, AccountData accountInfo) {

                Message msg = Message.obtain();
                // State "0" becomes MSG_LOGGED_IN and "-1" becomes MSG_NOT_REGISTERED; anything
                // else becomes MSG_ERROR_TEXT carrying desc. Posting the message keeps the UI work
                // on the handler's thread.
                if ("0".equals(stateCode)) {// 登录成功
                    msg.what = MSG_LOGGED_IN;
                } else if ("-1".equals(stateCode)) {// 未注册
                    msg.what = MSG_NOT_REGISTERED;
                } else {
                    msg.what = MSG_ERROR_TEXT;
                    msg.obj = desc;
                }

                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Shows a loading view, starts a timing record and asks the SDK for a token. Result code
     * "103000" starts server validation on a new thread, "200020" is ignored, and any other code
     * reports the statistics and posts MSG_ONEKEY_FAILED.
     */
    public void loginByOneKey() {
        showLoading(R.string.wait, true);
        statistics.markStart("cmpassport_loginAuth", "", "");
        getAuthnHelper().loginAuth("YOUR_APP_ID", "YOUR_APP_KEY", new TokenListener() {
            @Override
            public void onGetTokenComplete(int code, JSONObject result) {
                Log.d("yidong" + result.optString("resultCode"));
                try {
                    // A result without resultCode throws a JSONException, which the outer catch
                    // only prints.
                    if (result.getString("resultCode").equals("103000")) {
                        loginThread = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    // The connection is reset before the network call; the token
                                    // and code are sent along with the whole SDK result encoded in
                                    // Base64.
                                    AccessTokenManager.getInstance().resetConnection(false, true);
                                    JSONObject response = new AppVersion(context).validateToken(result.getString("token"), result.getString("resultCode"), Base64Codec.encode(result.toString().getBytes()));
                                    processTokenResult(response);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        loginThread.start();
                    } else if (result.getString("resultCode").equals("200020")) {
                        // 不处理
                    } else {
                        statistics.markResult("", result.toString());
                        AnalyticsAgent.reportError(statistics);
                        // 上报日志
                        String errorText = context.getString(R.string.login_onekey_fail);
                        Message message = handler.obtainMessage();
                        message.what = MSG_ONEKEY_FAILED;
                        message.obj = errorText;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 99);
    }

    /**
     * Does nothing until createDialog has run, and skips show when the dialog is already visible.
     */
    public void showDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Hides the base loading view and the wait dialog, then drops the dialog so the next tap
     * creates a new one; any error from the dialog is printed and ignored.
     */
    @Override
    public void hideDialog() {
        super.hideDialog();
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.hide();
                progressDialog = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    // 当前登录的手机号及通讯密码
    private void processTokenResult(JSONObject result) {
        // Runs on loginThread. With status "0" and validate_status "0", it reads the number, the
        // code and auto_reg_status from validate_result. "1" asks the user to retry, "3" registers
        // by mobile and posts MSG_REGISTER_RESULT, and "2" takes loginPwd from oncon_logininfo and
        // posts MSG_PASSWORD_LOGIN. Every other case posts MSG_SHOW_ERROR.
        try {
            if (result != null && result.has("status")) {
                if (TextUtils.equals("0", result.getString("status"))) {
                    // 令牌验证成功
                    if (TextUtils.equals(result.getString("validate_status"), "0")) {
                        JSONObject validate = result.getJSONObject("validate_result");
                        // Missing fields default to empty strings, so a missing auto_reg_status
                        // ends in the generic retry error.
                        String mobilePhone = validate.has("mobilephone") ? validate.getString("mobilephone") : "";
                        String verCode = validate.has("ver_code") ? validate.getString("ver_code") : "";
                        // Stored before branching, so both the register page and the account login
                        // use this number.
                        phoneNumber = mobilePhone;
                        String autoRegStatus = validate.has("auto_reg_status")? validate.getString("auto_reg_status") : "";
                        if (TextUtils.equals("1", autoRegStatus)) {
                            Message message = handler.obtainMessage(MSG_SHOW_ERROR, context.getString(R.string.retry));
                            handler.sendMessage(message);
                        } else if (TextUtils.equals("3", autoRegStatus)) {
                            AppVersion appVersion = new AppVersion(context);
                            // The network call stays on the worker thread; only its ApiResult is
                            // passed to the handler.
                            ApiResult register = appVersion.registerByMobile(mobilePhone, verCode,"1");
                            handler.obtainMessage(MSG_REGISTER_RESULT, register).sendToTarget();
                        } else if (TextUtils.equals("2", autoRegStatus)) {
                            password = result.getJSONObject("oncon_logininfo").getString("loginPwd");
                            needsRegistration = true;
                            handler.sendEmptyMessage(MSG_PASSWORD_LOGIN);
                        } else {
                            Message message = handler.obtainMessage(MSG_SHOW_ERROR, context.getString(R.string.login_token_valid_fail_retry));
                            handler.sendMessage(message);
                        }
                    } else {
                        Message message = handler.obtainMessage(MSG_SHOW_ERROR, context.getString(R.string.login_token_valid_fail_retry));
                        handler.sendMessage(message);
                    }
                } else {
                    // The server's error text prefers alertmsg and falls back to desc; if neither
                    // exists, the JSONException is only printed.
                    Message message = handler.obtainMessage(MSG_SHOW_ERROR, result.has("alertmsg") ? result.getString("alertmsg") : result.getString("desc"));
                    handler.sendMessage(message);
                }
            } else {
                Message message = handler.obtainMessage(MSG_SHOW_ERROR, context.getString(R.string.login_token_valid_fail_retry));
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
