/*
 * Offers demo accounts from a popup and signs in with the one the user picks. Choosing an entry
 * shows a blocking progress dialog and starts a worker thread. That thread stops services, clears
 * IM, account and login state, and finally opens the login screen with the chosen name and
 * password attached.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.ExperienceAccountData;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.ExperienceMenuPopup;
import unnamed.ImDataManager;
import unnamed.ImManager;

public class ExperienceAccountActivity extends BaseActivity {
    public ExperienceMenuPopup accountPopup;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        initContentView();
    }

    public void initContentView() {
        setContentView(R.layout.activity_experience_account);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.experience_account_btn) {
            // The popup is created on the first click and reused; its listener reads the chosen
            // account at the same index in the popup's own list.
            if (accountPopup == null) {
                accountPopup = new ExperienceMenuPopup(this);
                accountPopup.setListener(new ExperienceMenuPopup.OnMenuItemSelectedListener() {
                    @Override
                    public void onSelected(int index) {
                        accountPopup.dismiss();

                        ArrayList<ExperienceAccountData> accountList = accountPopup.getAccountList();
                        ExperienceAccountData experienceAccountData = accountList.get(index);
                        String accountName = experienceAccountData.accountName;
                        String accountPassword = experienceAccountData.accountPassword;

                        // Not cancelable; the finally block in loginExperienceAccount hides it.
                        showProgressDialog(R.string.wait, false);
                        loginExperienceAccount(accountName, accountPassword);//登入体验账号
                    }
                });
            }
            accountPopup.toggleShowing(findViewById(R.id.experience_account_btn));
        }
    }

    /**
     * 登入体验账号
     * @param accountName
     * @param accountPassword
     */
    private void loginExperienceAccount(final String accountName, final String accountPassword) {
        // The teardown runs in a fixed order off the UI thread. An exception skips the remaining
        // steps and is only logged, and the finally block still hides the dialog and opens the
        // login screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
//1.清除所有数据
// 停止所有服务
                    AppLifecycleManager.stopAllServices();
                    // The login status is set to "0" right after services stop, before the IM
                    // session is cleared.
                    MyApplication.getApplicationInstance().settingsStore.setLoginStatus("0");
//清理离线消息
                    AppLifecycleManager.clearImSession(true, false);

                    AppLifecycleManager.resumeWebService();
//移除所有的通知
                    AppLifecycleManager.cancelNotifications();
                    AppLifecycleManager.startLocationTracking();

                    AccountData.getInstance().clearCurrAcc();
                    AccountData.getInstance().clearLastAcc();

                    ImManager.release();
                    // Destroys the data manager only if an instance already exists, so the
                    // teardown never creates one just to destroy it.
                    if (ImDataManager.isInstanceCreated()) {
                        ImDataManager.getInstance().destroy();
                    }

                    AppLifecycleManager.stopMyServiceIfIdle(MyApplication.getApplicationInstance());
                    // 清空微博授權账号
                    removeWeiboAuthors();

                    MyApplication.getApplicationInstance().settingsStore.setLoggedIn(false);
                } catch (Exception e) {
                    Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
                } finally {
                    // Gives this worker thread a Looper; a thread can prepare only once, so each
                    // login runs on a new Thread.
                    Looper.prepare();

                    hideProgressDialog();
//				跳转到登录界面，将账号信息传递出去
					Intent intent = AppLifecycleManager.loginIntent(ExperienceAccountActivity.this);
					intent.putExtra("username", accountName);
					intent.putExtra("password", accountPassword);
					startActivity(intent);
                }
            }
        }).start();
    }

}
