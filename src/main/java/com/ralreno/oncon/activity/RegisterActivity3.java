/*
 * Handles the registration step for nickname and password, which also serves as the new-password
 * step of password recovery when isFind is set. Pressing "next" checks the inputs in order, and
 * the first failing check shows a toast and stops. In recovery mode the password is sent with the
 * SMS code from the intent, and success triggers a sign-in through stepHandler. Otherwise a
 * background thread checks the nickname, stores it locally and submits the user info. After that
 * it saves the password locally and signs in, or shows the server's error and dismisses the
 * progress dialog.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.AccountHelper;
import com.ralreno.oncon.data.db.NickNameHelper;
import com.umeng.analytics.MobclickAgent;

import unnamed.AnalyticsAgent;
import unnamed.StringUtils2;
import unnamed.NicknameApiClient;
import unnamed.ApiResult;
import unnamed.AppVersion;
import unnamed.AppConstants;
import unnamed.ProgressDialogHelper;
import unnamed.SmsCodeRequester;

/**
 * 昵称
 *
 */
public class RegisterActivity3 extends BaseRegisterActivity3 {
    @Override
    public void initContentView(int resourceId) {
        super.initContentView(resourceId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.next) {
            AnalyticsAgent.trackEvent(
                    getApplicationContext(), AppConstants.registerInfoNext, null, null);
            String nick = nicknameInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            String confirmPassword = confirmPasswordInput.getText().toString().trim();
            // A nickname is required only for registration; recovery skips it.
            if (!isFind && StringUtils2.isEmpty(nick)) {
                toastToMessage(getString(R.string.my_modifynick_hint));
                return;
            }
            // The length is measured after trim(), so 6 to 20 characters pass. For example, "
            // abc12 " becomes "abc12", length 5, and is rejected; a length of 21 is rejected by
            // the next branch.
            if (StringUtils2.getLength(password) < 6) {
                toastToMessage(getString(R.string.newpwd)
                        + getString(R.string.str_length_not_less_than, "6"));
                return;
            } else if (StringUtils2.getLength(password) > 20) {
                toastToMessage(getString(R.string.newpwd)
                        + getString(R.string.str_length_not_more_than, "20"));
                return;
            }
            // Compared after both values are trimmed, so surrounding spaces do not cause a
            // mismatch.
            if (!password.equals(confirmPassword)) {
                toastToMessage(getString(R.string.do_not_match));
                return;
            }
            if (isFind) {
                resetPassword(password);
                return;
            }
            // Recovery returns before this point, so only registration is counted under this
            // analytics event.
            MobclickAgent.onEvent(this, "oncon_register_additionalinfo");
            registerAccount(nick, password);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
        initContentView(R.layout.register3);
        initViews();
        setValues();
        setListeners();
    }

    /**
     * Password recovery: the new password goes with the SMS code that the previous step checked
     * ("verifyCode"); then the account signs in with it.
     */
    private void resetPassword(final String password) {
        new SmsCodeRequester(this, new ProgressDialogHelper.FinishCallback() {
            @Override
            public void finish(ApiResult result) {
                // On success the new password is cached in AccountData before MSG_START_LOGIN, so
                // the sign-in that follows uses it.
                if (result.isSuccess()) {
                    AccountData.getInstance().setPassword(password);
                    stepHandler.sendEmptyMessage(MSG_START_LOGIN);
                } else {
                    controller.showMessage(getString(R.string.findpwd) + getString(R.string.fail));
                }
            }
        }).queryByKeyword(mobile, password, getIntent().getStringExtra("verifyCode"));
    }

    private void registerAccount(final String nickname, final String password) {
        // Only the failure paths below dismiss this dialog; the success path hands over to
        // loginWithCredentials.
        showProgressDialog(R.string.wait, true);
        new Thread() {
            public void run() {
                try {
                    NicknameApiClient nicknameApiClient = new NicknameApiClient(RegisterActivity3.this);
                    // Runs on this worker thread; failure, or an empty message, is reported as
                    // "nickname exists".
                    ApiResult result = nicknameApiClient.checkNickname(mobile, nickname);
                    if(result.isSuccess()){
                        // The nickname is stored locally before registration is submitted, so it
                        // remains even if the submit fails.
                        // Kept in the database of the account being registered (its username is
                        // the mobile): nobody is signed in yet, so AccountData has no username.
                        new NickNameHelper(mobile).add(mobile,nickname);
                        AppVersion AppVersion = new AppVersion(RegisterActivity3.this);
                        ApiResult stat = AppVersion.setUserInfo(mobile, nickname, password, password);
                        if (stat.isSuccess()) {
                            AccountHelper accountHelper = new AccountHelper();
                            // Updates the stored account row for the current username and the
                            // formatted bound phone number, then caches the password for the
                            // sign-in.
                            accountHelper.updatePassword(password, AccountData.getInstance().getUsername(), StringUtils2
                                    .formatPhoneNumber(AccountData.getInstance().getBindphonenumber()));
                            AccountData.getInstance().setPassword(password);
                            // Cleared here, whereas the automatic path in RegisterActivity3_1 sets
                            // it to true.
                            MyApplication.getApplicationInstance().settingsStore.setAutoRegistered(false);
                            loginWithCredentials();
                        } else {
                            controller.showMessage(TextUtils.isEmpty(stat
                                    .getMessage()) ? getString(R.string.fail)
                                    : stat.getMessage());
                            controller.dismissProgress();
                        }
                    }else {
                        controller.showMessage(TextUtils.isEmpty(result
                                .getMessage()) ? getString(R.string.nickname_exist)
                                : result.getMessage());
                        controller.dismissProgress();
                    }
                } catch (Throwable e) {
                    Log.logException(e);
                    controller.showMessage(getString(R.string.fail));
                    controller.dismissProgress();
                }
            }
        }.start();
    }
}
