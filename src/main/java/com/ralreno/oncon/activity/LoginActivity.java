/*
 * Login screen built on BaseLoginActivity that adds two optional entry points, verification-code
 * login and one-key login, each shown only when its AppConfig switch is on. onCreate may first
 * close other instances of this screen and may show a device-conflict dialog built from intent
 * extras. It then builds the layout and runs the base initController, initViews, setValues and
 * setListeners hooks, each extended here. Last it shows a toast when the Wi-Fi connection uses a
 * proxy. onClick handles the two extra buttons after passing every click to the base class.
 */
package com.ralreno.oncon.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import unnamed.WifiProxyChecker;
import unnamed.CmccLoginController;
import unnamed.AppConfig;
import unnamed.StringUtils2;
import unnamed.MessageDialog;

public class LoginActivity extends BaseLoginActivity {

    public MessageDialog conflictDialog = null;

    public String isShow = "";
    public WifiProxyChecker wifiProxyChecker;
    public CmccLoginController loginController2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra defaults to true, so an intent without it still closes earlier login screens
        // when AppConfig.clearActivitiesOnLogin is on; a caller must pass false to keep them.
        boolean EXTRA_DESTORY = getIntent().getBooleanExtra("EXTRA_DESTORY", true);
        if (AppConfig.clearActivitiesOnLogin && EXTRA_DESTORY) {
            MyApplication.getApplicationInstance().localeManager.finishActivities(LoginActivity.class);
        }
        startFillMobileActivity();
        isLightMode = true;
        initContentView(R.layout.login);
        initController();
        initViews();
        setValues();
        setListeners();
        showLoginOptions();
    }

    /**
     * A notice is shown only when the intent carries isShow equal to "1"; any other non-null value
     * is just stored in isShow. The dialog is attached to the current top activity, which need not
     * be this one, and is posted to that activity's UI thread.
     */
    private void startFillMobileActivity() {
        Intent jumpIntent = this.getIntent();
        if (jumpIntent.getStringExtra("isShow") != null) {
            this.isShow = jumpIntent.getStringExtra("isShow");
            if ("1".equals(isShow)) {
                final Activity activity = MyApplication.getApplicationInstance().localeManager.getTopActivity();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is built once per activity instance, and later runs reuse it
                        // with its first message. The message fills the string resource with the
                        // loginTime extra and a text of the form IP:<ip>(<dtype>) taken from the
                        // other two extras.
                        if (conflictDialog == null) {
                            conflictDialog = new MessageDialog(activity);
                            conflictDialog.setCanceledOnTouchOutside(false);
                            String dialogMsg = String.format(MyApplication.getApplicationInstance().getResources().getString(R.string.dialog_dev_conflict_msg), jumpIntent.getStringExtra("loginTime"),
                                    "IP:" + jumpIntent.getStringExtra("ip") + "(" + jumpIntent.getStringExtra("dtype") + ")");
                            conflictDialog.setMessage(dialogMsg);
                        }
                        conflictDialog.setConfirmButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        conflictDialog.show();
                    }
                });
            }
        }
    }

    private void showLoginOptions() {
        // 代理检测
        wifiProxyChecker = new WifiProxyChecker();
        // The proxy check runs only when AppConfig.checkWifiProxy is on, and its only effect is a
        // toast; login stays available.
        if (AppConfig.checkWifiProxy && wifiProxyChecker.isWifiProxy(LoginActivity.this)) {
            toastToMessage(R.string.is_wifi_proxy);
        }
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initController() {
        super.initController();
        // Created after super.initController so that the one-key branch in onClick has a
        // controller to call.
        loginController2 = new CmccLoginController(LoginActivity.this);
    }

    @Override
    public void initViews() {
        super.initViews();
        // This code only ever makes the two buttons visible; when a switch is off, the button
        // keeps whatever visibility the layout gives it.
        if (AppConfig.oneKeyLoginEnabled) {
            this.findViewById(R.id.one_key_login).setVisibility(View.VISIBLE);
        }
        if (AppConfig.verifyCodeLoginEnabled) {
            this.findViewById(R.id.login_verifycode).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setListeners() {
        super.setListeners();
        usernameSpinner.editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before each edit, so the clear button follows the text as it stands before
                // the change: shown for one or more characters by StringUtils2.getLength, hidden
                // for none.
                if (StringUtils2.getLength(s.toString()) > 0) {
                    usernameSpinner.clearView.setVisibility(View.VISIBLE);
                } else {
                    usernameSpinner.clearView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Verification-code login reuses the registration screen, passing isReg as false.
        if (R.id.login_verifycode == v.getId()) {// 验证码登录
            Intent intent = new Intent(LoginActivity.this, RegisterActivity1.class);
            intent.putExtra("isReg", false);
            LoginActivity.this.startActivity(intent);
        } else if (R.id.one_key_login == v.getId()) {// 一键登录
            loginController2.loginByOneKey();
        }
    }

}
