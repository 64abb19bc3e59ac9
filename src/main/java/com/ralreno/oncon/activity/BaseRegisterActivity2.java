/*
 * Drives the verification-code step of registration, password recovery, mobile change and
 * third-party binding. setValues turns the launching intent into a display number and a normalized
 * login number, and submitVerifyCode sends the entered code down one of four request paths chosen
 * by the mode flags. Network and login callbacks arrive off the UI flow and are turned into
 * Message codes for RegisterHandler, which runs the next step on the main thread. The shared
 * fields password, isAlreadyRegistered and registerSucceeded carry the server's answer into the
 * later login and routing. initController must run before setListeners, and initViews before
 * setValues, because each later call uses what the earlier one set.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import unnamed.AccountController;
import unnamed.AnalyticsAgent;
import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.AppLifecycleManager;
import unnamed.BaseController;
import unnamed.CheckBoxConfirmDialog;
import unnamed.ImManager;
import unnamed.NetworkRequestManager;
import unnamed.RequestTask;
import unnamed.SmsCodeRequester;
import unnamed.StringUtils2;
import unnamed.TeamsHubApiClient;

/**
 * 输入验证码界面
 *
 */
public class BaseRegisterActivity2 extends BaseActivity implements AccountController.LoginListener {

    public TextView mobileText;
    public EditText checkCodeInput;
    public EditText passwordInput;
    public TextView resendText;
    public TextView resendMemo, safeMemo;
    public LinearLayout onekeyRegisterLayout, containerLayout;

    /**
     * Raw country code from the intent, with a leading "+", shown on screen next to the number.
     */
    public String countryCode;// 国家码
    public String mobile;// 手机号
    /**
     * Country code with "+" replaced by "00", for example "+86" becomes "0086".
     */
    public String normalizedCountryCode; // 归一化国家码
    /**
     * Number used as the login username: the bare mobile for "0086", otherwise the normalized code
     * followed by the mobile.
     */
    public String fullMobile;// 登录用的手机号

    /**
     * Filled from the server response after registration or third-party binding, then used for
     * login and passed on to the next page.
     */
    public String password;
    public String sipPassword;
    public String imPassword;
    public AccountData accountData;
    public View contentView;
    // 是否注册过
    public boolean isAlreadyRegistered = false;
    /**
     * Set on both registration outcomes; when login later succeeds it marks the user as new in the
     * settings store.
     */
    public boolean registerSucceeded = false;


    public boolean isFind = false; // 是否是找回密码
    public boolean isChangeMobile = false;// 是否是修改手机号，false为注册
    public boolean isReg = true;// 是否是注册，false为登录
    public AlertDialog reloginDialog;// 重新登录的提示弹窗
    public CheckBoxConfirmDialog voiceCodeDialog;// 推荐使用语音验证码的弹窗
    public boolean isThirdParty=false;

    public boolean isLoginPending=false;//是否正在登录
    /**
     * Starts true and is flipped to false once by compareAndSet when registration or third-party
     * binding succeeds.
     */
    public AtomicBoolean registrationPending=new AtomicBoolean(true);


    public BaseController controller;

    /**
     * What codes for RegisterHandler; code 0, which Message.obtain gives by default, matches no
     * case and is ignored.
     */
    public static final int MSG_LOGIN_ERROR = 1;
    public static final int MSG_LOGIN_OK = 3;
    public static final int MSG_LOGIN_RETRY = 5;
    public static final int MSG_SOCKET_ERROR = 6;
    public static final int MSG_ONEKEY_FAIL = 7;
    public static final int MSG_CHECK_NULL = 8;
    public static final int MSG_REGISTER_RESULT = 9;
    public static final int MSG_VOICE_CODE_RESULT = 10;
    public static final int MSG_VERIFY_RESULT = 11;
    public static final int MSG_VERIFY_FAILED = 12;
    public static final int MSG_BIND_ERROR = 13;
    public static final int MSG_BIND_EXISTS = 14;
    public static final int MSG_VERIFY_CODE_ERROR = 15;
    public static final int MSG_BIND_LIMIT = 16;

    /**
     * Built at field initialization, so it is bound to the looper of the thread that creates the
     * activity.
     */
    public RegisterHandler handler = new RegisterHandler(this);

    public void initController() {
        // The field is typed as BaseController, but setListeners and the login calls cast it to
        // AccountController, so it must stay an AccountController.
        controller = new AccountController(BaseRegisterActivity2.this);
    }

    public void initViews() {
        mobileText = (TextView) this.findViewById(R.id.mobile_TV);
        checkCodeInput = (EditText) this.findViewById(R.id.check_code_ET);
        resendText = (TextView) this.findViewById(R.id.resendTV);
        resendMemo = (TextView) this.findViewById(R.id.resend_memo);
        onekeyRegisterLayout = (LinearLayout) this.findViewById(R.id.onekey_register_ll);
        safeMemo = (TextView) findViewById(R.id.safe_memo);
        // Requires the layout to contain safe_memo; the text inserts the app name into the
        // confirm-user-id string.
        safeMemo.setText(getString(R.string.comfirm_user_id, getString(R.string.app_name)));

        // Shown only after a successful mobile bind (MSG_VERIFY_RESULT); confirming it logs the
        // user out and returns to the login screen.
        reloginDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.relogin_yx)
                .setNegativeButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                try {
                                    showProgressDialog(R.string.exiting, false);

                                    // The logout steps run on a new thread so the progress dialog
                                    // stays responsive while services stop and sessions clear.
                                    new Thread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // 退出时
                                            try {
                                                AppLifecycleManager.stopAllServices();
                                                // Login status "0" is written before the account
                                                // records are cleared.
                                                MyApplication.getApplicationInstance().settingsStore.setLoginStatus("0");

                                                AppLifecycleManager.clearImSession(true, false);

                                                AppLifecycleManager.resumeWebService();

                                                AppLifecycleManager.cancelNotifications();

                                                AppLifecycleManager.startLocationTracking();

                                                AccountData.getInstance().clearCurrAcc();
                                                AccountData.getInstance().clearLastAcc();

                                                ImManager.quit();
                                                removeWeiboAuthors();

                                            } catch (Exception e) {
                                                Log.error(AppConfig.LOG_TAG,
                                                        e.getMessage(), e);
                                            } finally {
                                                // Runs even if a logout step throws, so the user
                                                // still lands on the login screen.
                                                hideProgressDialog();
                                                Intent i = AppLifecycleManager.loginIntent((Context) BaseRegisterActivity2.this);
                                                startActivity(i);
                                            }
                                        }
                                    }).start();
                                } catch (Exception e) {
                                    Log.error(AppConfig.LOG_TAG,
                                            e.getMessage(), e);
                                }
                            }
                        }).create();

        voiceCodeDialog = new CheckBoxConfirmDialog(this);
        voiceCodeDialog.setTitle(R.string.voice_code_dialog_title);
        voiceCodeDialog.setMessageRes(R.string.voice_code_dialog_message);
        voiceCodeDialog.setViewVisibility(View.GONE);
        voiceCodeDialog.setPositiveButton(R.string.good, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0,
                    int arg1) {
                arg0.dismiss();

                AnalyticsAgent.trackEvent(getApplicationContext(), AppConstants.EVENT_SEND_VOICE_CODE, null, null);

                MobclickAgent.onEvent(BaseRegisterActivity2.this, "oncon_register_sendvalcode");
                // 获取语音验证码
                new SmsCodeRequester(BaseRegisterActivity2.this, new RequestTask.FinishCallback() {
                    @Override
                    public void finish(ApiResult apiResult) {
                        handler.obtainMessage(MSG_VOICE_CODE_RESULT, apiResult).sendToTarget();
                    }
                }).requestVoiceCode(normalizedCountryCode.equals("0086") ? mobile : normalizedCountryCode + mobile);
            }
        });
        voiceCodeDialog.setNegativeButton(R.string.voice_code_dialog_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0,
                            int arg1) {
                        AnalyticsAgent.trackEvent(getApplicationContext(), AppConstants.EVENT_VOICE_CODE_CANCEL, null, null);

                        arg0.dismiss();
                    }
                });
    }

    /**
     * Must be called after initController; the cast fails if controller is not an
     * AccountController.
     */
    public void setListeners() {
        ((AccountController) controller)
                .setLoginListener((AccountController.LoginListener) this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent()!=null) {
            // Recovery mode and third-party mode come from the launching intent; isLoginPending is
            // reset each time the activity is created.
            isFind = getIntent().getBooleanExtra("isfind", false);
            isThirdParty=getIntent().getBooleanExtra("third_party",false);
        }

        isLoginPending=false;
    }

    public void setValues() {
        // The extra key is spelled "coutryCode" and must match what the launching screen puts in;
        // a missing extra makes the replace call below throw.
        countryCode = getIntent().getStringExtra("coutryCode");//带+
        mobile = getIntent().getStringExtra("mobile");
        isChangeMobile = getIntent().getBooleanExtra("isChangeMobile", false);

        // 界面显示
        mobileText.setText(countryCode + " " + mobile);

        // Example: "+1" gives "001", so fullMobile is "001" followed by the mobile; "+86" gives
        // "0086" and fullMobile is just the mobile.
        normalizedCountryCode = countryCode.replace("+", "00");
        fullMobile = normalizedCountryCode.equals("0086") ? mobile
                : normalizedCountryCode + mobile;

        // Defaults to false here, although the field itself starts as true; once setValues runs, a
        // missing extra means no success dialog after registration.
        isReg = getIntent().getBooleanExtra("isReg", false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            AnalyticsAgent.trackEvent(getApplicationContext(), AppConstants.EVENT_BACK_CLICK, null, null);

            closeActivity();
        } else if (id == R.id.confirm) {
            // 确定
            AnalyticsAgent.trackEvent(getApplicationContext(), AppConstants.EVENT_CONFIRM_CLICK, null, null);

            submitVerifyCode();
        } else if (id == R.id.onekey_register) {
            // One-key login always starts as not registered. Callback code "1" and "-2" become
            // handler messages; any other code leaves what at 0, so the handler does nothing.
            isAlreadyRegistered=false;
            ((AccountController) controller).loginWithCallback(AccountData.getInstance(),true,isThirdParty,new RegisterCallback(){
                @Override
                public void onResult(String code,String desc,AccountData accountData){
                    Message msg=Message.obtain();
                    if ("1".equals(code)) {
                        msg.what = MSG_ONEKEY_FAIL;
                    } else if ("-2".equals(code)) {
                        msg.what = MSG_SOCKET_ERROR;
                        msg.obj = desc;
                    }
                    handler.sendMessage(msg);
                }
            });
        }// END if-else
    }

    /**
     * 开始登陆
     */
    private void loginWithCredentials() {
        // Clears the current account before filling in the username, password and channel
        // passwords, so no values from an earlier session remain.
        accountData = AccountData.getInstance();
        accountData.clearCurrAcc();

        accountData.setLoginType("0");
        // Login type "0" uses fullMobile as the username. The result comes back through onLogined,
        // and isAlreadyRegistered is passed so the controller knows the account already existed.
        accountData.setUsername(fullMobile);

        accountData.setPassword(password);

        accountData.setIMPassword(imPassword);
        accountData.setSIPPassword(sipPassword);

        ((AccountController) controller)
                .doLogin(accountData,
                        isAlreadyRegistered, 30000, "", true);

    }

    private void reloginAccount() {
        showProgressDialog(R.string.wait, true);
        // Opens the main screen; when that finishes, the controller is released and the locale
        // manager refreshes for the main class.
        AccountController.startMainAfterLogin(this, new Bundle(), new AccountController.LoginCallback() {
            @Override
            public void onFinished() {
                controller.release();
                MyApplication.getApplicationInstance().localeManager.refresh(AppLifecycleManager.getMainClass());
            }
        });
    }

    /**
     * 打开修改手机流程
     */
    private void openChangeMobile() {
        // These keys are the ones BaseRegisterActivity3.setValues reads: "needChangemobile"
        // becomes its mobile and "password" is its auto-login password.
        Bundle bundle = new Bundle();
        bundle.putString("needChangemobile", fullMobile);
        bundle.putString("password", password);
        AccountController.openRegister3Page(this, bundle);
    }

    /**
     * 提交验证码
     */
    private void submitVerifyCode() {
        // Whitespace is trimmed, so a code made only of spaces counts as empty and nothing is
        // sent.
        String verifyCode = checkCodeInput.getText().toString().trim(); // 验证码
        if (StringUtils2.isEmpty(verifyCode)) {
            toastToMessage(R.string.please_enter_verifycode);
            return;
        }

        // Branch order decides the mode when several flags are set: mobile change comes first,
        // then recovery, then third party, and plain registration is the fallback.
        if (isChangeMobile) {
            //修改手机号码直接绑定验证码
            bindPhoneWithCode(verifyCode, passwordInput.getText().toString());
        } else if (isFind) {
            //找回密码流程
            ((AccountController)controller).sendBindSms(normalizedCountryCode + mobile, verifyCode, isFind);
        } else if(isThirdParty){//第三方登录或绑定手机的校验验证码和绑定
            new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {
                @Override
                public void finish(ApiResult apiResult) {

                    // This callback runs off the main thread, so its toasts and the login run on
                    // the main thread, and this thread ends.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null result is ignored, and failure codes other than "1" and "2"
                            // show nothing.
                            if (apiResult != null) {
                                String code = apiResult.getStatus();
                                if (apiResult.isSuccess()) {//第三方登录或绑定成功
                                    registrationPending.compareAndSet(true,false);
                                    AnalyticsAgent.trackEvent(getApplicationContext(), AppConstants.EVENT_THIRD_PARTY_VERIFY, null, null);

                                    JSONObject jb = (JSONObject)apiResult.getData();
                                    try {
                                        // getString throws when "pwd" is missing; the catch below
                                        // then skips the login.
                                        if(jb.getString("pwd")!=null){
                                            password = jb.getString("pwd");
                                            loginWithCredentials();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }else{//第三方登录异常或失败
                                    if("1".equals(code)){
                                        toastToMessage(R.string.weibo_bind_fail);
                                    }else if("2".equals(code)){
                                        toastToMessage(R.string.mobile_bindandupdate_2);
                                    }
                                }
                            }
                        }
                    });
                }
            }).sendWithDefault(fullMobile,verifyCode);//手机,验证码
        }else {
            //注册流程
            new SmsCodeRequester(BaseRegisterActivity2.this, new RequestTask.FinishCallback() {
                @Override
                public void finish(ApiResult apiResult) {
                    // The register result is handled by the MSG_REGISTER_RESULT case; the last
                    // argument "0" is passed to the requester unchanged.
                    handler.obtainMessage(MSG_REGISTER_RESULT, apiResult).sendToTarget();
                }
            }).verifyAndRegister(fullMobile, verifyCode, "0");
        }//ENd if (isChangeMobile) else

    }

    private void closeActivity() {
        // 退出activity
        finish();
    }

    /**
     * 绑定手机
     */
    private void bindPhoneWithCode(final String code, final String password) {
        showProgressDialog(R.string.wait, false);

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs on a worker thread because the client call blocks until the server answers;
                // each outcome goes back to the handler as a message.
                TeamsHubApiClient client = new TeamsHubApiClient(
                        BaseRegisterActivity2.this);
                // 得到返回code
                ApiResult apiResult = client.bindPhone(
                        AccountData.getInstance().getBindphonenumber(),
                        (normalizedCountryCode + mobile),
                        code,
                        normalizedCountryCode, password);

                // Statuses "01" and "02" both count as a successful bind, and "2" to "5" each get
                // their own message. Every other status, including an empty one, becomes
                // MSG_VERIFY_FAILED.
                if ("01".equals(apiResult.getStatus())) {
                    Message msg = Message.obtain();
                    msg.obj = apiResult;
                    msg.what = MSG_VERIFY_RESULT;
                    handler.sendMessage(msg);
                }
                else if ("02".equals(apiResult.getStatus())) {
                    Message msg = Message.obtain();
                    msg.obj = apiResult;
                    msg.what = MSG_VERIFY_RESULT;
                    handler.sendMessage(msg);
                }
                // 绑定手机出错
                else if ("2".equals(apiResult.getStatus())) {
                    Message msg = Message.obtain();
                    msg.obj = apiResult;
                    msg.what = MSG_BIND_ERROR;
                    handler.sendMessage(msg);
                }
                // 手机号已经绑定
                else if ("3".equals(apiResult.getStatus())) {
                    Message msg = Message.obtain();
                    msg.obj = apiResult;
                    msg.what = MSG_BIND_EXISTS;
                    handler.sendMessage(msg);
                }
                // 验证码错误
                else if ("4".equals(apiResult.getStatus())) {
                    Message msg = Message.obtain();
                    msg.obj = apiResult;
                    msg.what = MSG_VERIFY_CODE_ERROR;
                    handler.sendMessage(msg);
                }
                // 手机号码绑定次数超限
                else if ("5".equals(apiResult.getStatus())) {
                    Message msg = Message.obtain();
                    msg.obj = apiResult;
                    msg.what = MSG_BIND_LIMIT;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.obj = apiResult;
                    msg.what = MSG_VERIFY_FAILED;

                    handler.sendMessage(msg);
                }
            }
        }

        ).start();
    }

    @Override
    public void onLogined(String code, String result, AccountData accountData) {
        Message msg = Message.obtain();
        if ("0".equals(code)) {
            msg.what = MSG_LOGIN_OK;
        } else if ("-1".equals(code)) {
            msg.what = MSG_LOGIN_RETRY;
        } else {//登录错误
            msg.what = MSG_LOGIN_ERROR;
            msg.obj = result;
        }
        handler.sendMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does the same as the title's left button, finishing only this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static class RegisterHandler extends Handler {
        /**
         * Holds the activity weakly, so a pending message does not keep a closed activity in
         * memory.
         */
        public WeakReference<BaseRegisterActivity2> activityRef;
        public RegisterHandler(BaseRegisterActivity2 baseRegisterActivity2) {
             this.activityRef = new WeakReference<BaseRegisterActivity2>(baseRegisterActivity2);
        }

        @Override
        public void handleMessage(final Message msg) {

            try {
                // If the activity is gone, get() returns null; the NullPointerException this
                // causes is caught below and logged.
                final BaseRegisterActivity2 activity = activityRef.get();
                switch (msg.what) {
                    case MSG_LOGIN_ERROR:
                        String message = (String) msg.obj;
                        // An empty server message falls back to the login and fail strings joined
                        // by a space.
                        activity.toastToMessage(
                                StringUtils2.isEmpty(message) ? activity
                                        .getString(R.string.login)
                                        + " "
                                        + activity
                                                .getString(R.string.fail)
                                        : message);
                        break;
                    case MSG_LOGIN_OK:
                        // A user who has just registered is marked new before being routed; an
                        // ordinary re-login is not.
                        if (activity.registerSucceeded) {
                            MyApplication.getApplicationInstance().settingsStore.setNewUser(true);
                        }
                        if (activity.isAlreadyRegistered){
                            BaseRegisterActivity2.reloginFromActivity(activity);
                        }else{
                            BaseRegisterActivity2.openChangeMobileFromActivity(activity);
                        }
                        break;
                    case MSG_LOGIN_RETRY:
                        if(activity.isAlreadyRegistered){
                            BaseRegisterActivity2.reloginFromActivity(activity);
                        }else{
                            BaseRegisterActivity2.openChangeMobileFromActivity(activity);
                        }
                        break;
                    case MSG_SOCKET_ERROR:
                        String text=activity.getString(R.string.one_login_socket_exception);
                        activity.toastToMessage(text);
                        break;
                    case MSG_ONEKEY_FAIL:
                        String text2=activity.getString(R.string.onekey_register_fail);
                        activity.toastToMessage(text2);
                        break;
                    case MSG_REGISTER_RESULT:// 注册结果
                        final ApiResult aResult = (ApiResult) msg.obj;
                        // Status "0" means a new account was created. The password is read from
                        // the response before any routing, and getString throws if it is absent,
                        // which the outer catch logs.
                        if ("0".equals(aResult.getStatus())) {
                            activity.registrationPending.compareAndSet(true,false);
                            AnalyticsAgent.trackSimpleEvent(activity, AppConstants.EVENT_REGISTER_SUCCESS, null);

                            // 注册成功
                            AppConfig.registerSuccessFlag.set(true);

                            // 获得新用户密码
                            final JSONObject newUserDataJSON = (JSONObject) aResult.getData();
                            activity.password = newUserDataJSON.getString("password");
                            MobclickAgent.onEvent(activity, "oncon_register_regist");
                            // 记录该标识
                            activity.isAlreadyRegistered = false;

                            activity.registerSucceeded = true;

                            // In registration mode the user must confirm a dialog that cannot be
                            // cancelled before moving on; otherwise the flow goes on at once.
                            if(activity.isReg){
                                // 弹框
                                new AlertDialog.Builder(activity)
                                    .setMessage(R.string.register_register_success_and_login)
                                    .setCancelable(false)
                                    .setPositiveButton(
                                            R.string.confirm,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    BaseRegisterActivity2.openChangeMobileFromActivity(activity);
                                                }
                                    }).show();
                            }else{
                                // 注册成功直接跳转到下个界面
                                BaseRegisterActivity2.openChangeMobileFromActivity(activity);
                            }
                        } else if ("5".equals(aResult.getStatus())) {// 用户名已注册
                            activity.registrationPending.compareAndSet(true,false);
                            // 获得新用户密码
                            final JSONObject newUserDataJSON = (JSONObject) aResult.getData();
                            activity.password = newUserDataJSON.getString("password");
                            MobclickAgent.onEvent(activity, "oncon_register_regist");
                            // 记录该标识
                            activity.isAlreadyRegistered = true;
                            activity.registerSucceeded = true;
                                if(activity.isReg){
                                    // 弹框
                                    new AlertDialog.Builder(activity)
                                            .setMessage(R.string.register_already_register_and_login)
                                            .setCancelable(false)
                                            .setPositiveButton(
                                                    R.string.confirm,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            BaseRegisterActivity2.loginFromActivity(activity);
                                                        }
                                                    }).show();
                                }else{
                                    // 注册成功直接跳转到下个界面
                                    BaseRegisterActivity2.loginFromActivity(activity);
                                }
                        } else {
                            // Any other status shows the server message, or the generic fail text
                            // when that message is empty.
                            if (TextUtils.isEmpty(aResult.getMessage())) {
                                activity.toastToMessage(
                                        R.string.fail);
                            } else {
                                activity.toastToMessage(
                                        aResult.getMessage());
                            }
                        }
                        break;

                    case MSG_VERIFY_RESULT:
                        activity.hideProgressDialog();
                        // After a successful bind, the server message is toasted and the logout
                        // dialog forces a fresh login.
                        activity.toastToMessage(((ApiResult) msg.obj).getMessage());
                        // 展示弹层
                        activity.reloginDialog.show();
                        break;

                    case MSG_VERIFY_FAILED:
                        activity.hideProgressDialog();
                        ApiResult apiResult = (ApiResult) msg.obj;
                        activity.toastToMessage(R.string.fail);
                        break;

                    // All four bind failures show the server's own message.
                    case MSG_BIND_ERROR:
                    case MSG_BIND_EXISTS:
                    case MSG_VERIFY_CODE_ERROR:
                    case MSG_BIND_LIMIT:
                        activity.hideProgressDialog();
                        activity.toastToMessage(((ApiResult) msg.obj).getMessage());
                        break;
                    default:
                        break;
                }// END switch
            } catch (Exception e) {
                Log.logException(e);
            }
        }
    } // END RegisterHandler

    /**
     * Static entry points that let the handler reach the activity's private flow steps.
     */
    public static void reloginFromActivity(BaseRegisterActivity2 activity) {
        activity.reloginAccount();
    }

    public static void loginFromActivity(BaseRegisterActivity2 activity) {
        activity.loginWithCredentials();
    }

    public static void openChangeMobileFromActivity(BaseRegisterActivity2 activity) {
        activity.openChangeMobile();
    }

    /**
     * Result callback for one-key login, whose code decides which message is sent to the handler.
     */
    public interface RegisterCallback{
        void onResult(String code,String desc,AccountData accountData);
    }

    @Override
    public void onPause() {
        super.onPause();

        AnalyticsAgent.trackEvent(getApplicationContext(), AppConstants.EVENT_REGISTER2_PAUSE, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsAgent.trackPage(AppConstants.mobileVercodePath);
        AnalyticsAgent.trackEvent(getApplicationContext(), AppConstants.EVENT_REGISTER2_RESUME, null, null);
    }
}
