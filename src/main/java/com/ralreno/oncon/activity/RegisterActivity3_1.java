/*
 * Finishes registration without user input, using the mobile number as the nickname. onCreate
 * clicks "next" by itself, which starts a worker thread. That thread stores the nickname locally
 * and on the server, caches the bound phone and password, marks the account as auto-registered and
 * sends message 1 to stepHandler.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.NickNameHelper;
import com.umeng.analytics.MobclickAgent;

import unnamed.AnalyticsAgent;
import unnamed.NicknameApiClient;
import unnamed.AppConstants;

public class RegisterActivity3_1 extends BaseRegisterActivity3 {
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
            // The nickname is the mobile number itself; password is the field inherited from the
            // base class.
            String nick = mobile;
            MobclickAgent.onEvent(this, "oncon_register_additionalinfo");
            finishRegistration(nick, password);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
        initContentView(R.layout.register3_1);
        initViews();
        setValues();
        setListeners();
        // Clicks "next" as soon as the screen is built, so this step completes on its own.
        findViewById(R.id.next).performClick();
    }

    private void finishRegistration(final String nickname, final String password) {
        showProgressDialog(R.string.wait, true);
        new Thread() {
            public void run() {
                try {
                    new NickNameHelper(mobile).add(mobile, nickname);
                    NicknameApiClient nicknameApiClient = new NicknameApiClient(RegisterActivity3_1.this);
                    nicknameApiClient.updateNickname(mobile, nickname);
                } catch (Throwable e) {
                    Log.logException(e);
                }
                AccountData.getInstance().setBindphonenumber(mobile);
                AccountData.getInstance().setPassword(password);
                // Set to true here, unlike the manual path in RegisterActivity3, which clears it.
                MyApplication.getApplicationInstance().settingsStore.setAutoRegistered(true);
                stepHandler.sendEmptyMessage(1);
            }
        }.start();
    }
}
