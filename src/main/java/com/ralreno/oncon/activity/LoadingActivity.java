/*
 * Shows a splash screen and then decides which screen the app opens next. onCreate checks the app
 * signature and the update flag, sets up caches and the LoginRequester, then setValues draws the
 * splash image and routes either at once or after AppConfig.loadingDelay, while a RestTimeCounter
 * shows the seconds left. routeByLoginState either clears the account and opens the login intent,
 * waits a second and opens the main intent, or loads accounts on a worker thread and logs in, with
 * the result coming back through onLogined. Each exit forwards the launch extras through
 * copyLaunchExtras and finishes this activity.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AccountDataStruct;
import com.ralreno.oncon.data.SettingInfoData;

import java.io.File;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.AppStartupHelper;
import unnamed.CacheCleaner;
import unnamed.FlagFormat;
import unnamed.LoginRequester;
import unnamed.SessionHelper;
import unnamed.SignatureChecker;
import unnamed.WebAppCache;

/**
 * 自定义启动页
 */

public class LoadingActivity extends com.ralreno.oncon.activity.BaseActivity implements LoginRequester.LoginListener {


    public static final int statusCodeNine = 9, statusCodeTen = 10;
    public TextView restTimeView;
    public RestTimeCounter countDownTimer;
    public Runnable r;
    public static final int MSG_LOGIN_ERROR = 1;
    public static final int statusCodeTwelve = 12;
    public static final String mainActivityTag = "main_activity";
    public static int bgResId = R.drawable.bg_load;
    /**
     * Read once when the class is first loaded, so the application instance must already exist at
     * that point.
     */
    public static final String loadingClassName = MyApplication.getApplicationInstance().getString(R.string.loading_class_name);

    /**
     * Runs on the thread that created the activity. onLogined posts login failures here, so the
     * toast and the navigation run on this thread whatever thread reports the result; the delayed
     * routing runnable r is also posted through this handler.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOGIN_ERROR) {
                String obj = (String) msg.obj;
                // A null or empty server message falls back to the login string and the fail
                // string joined by one space.
                if (TextUtils.isEmpty(obj)) {
                    obj = getString(R.string.login) + " " + getString(R.string.fail);
                }
                toastToMessage(obj);
                // A failed login still moves on, to the main intent rather than the login intent.
                openDownloadPage();
            }
            super.handleMessage(msg);
        }
    };

    public AccountData currentAccount;
    public ImageView loadingImage;
    public final static String gestureLockActivityName = "com.ralreno.oncon.activity.GestureLockSetActivity";
    public LoginRequester loginManager;

    /**
     * Only updates restTimeView; the navigation itself is done by the runnable r, posted for the
     * same delay in setValues.
     */
    public class RestTimeCounter extends CountDownTimer {

        public RestTimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            restTimeView.setText(getString(R.string.prepare_data));

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 2500 ms left shows as 2 seconds.
            restTimeView.setText(getString(R.string.rest_time_to_enter, millisUntilFinished / 1000));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isHideStatusBar = true;
        isHideNavBar = true;
        setContentView(R.layout.loading);
        // If the check fails, the app shows a toast, opens the main intent and returns before any
        // view or loginManager is set up.
        SignatureChecker che = new SignatureChecker(LoadingActivity.this, getString(R.string.app_sha1_key));
        if (!che.isValid()) {
            toastToMessage(R.string.goto_download_official_release);
            openDownloadPage();
            return;
        } else {
            // After an app update the guide screen opens first and is given this class name as
            // nextActivity, so it can come back here; the caches are not set up on this path.
            if (SettingInfoData.getInstance().isAppUpd()) {
                Intent intent = new Intent(LoadingActivity.this, UserGuideActivity.class);
                intent.putExtra("nextActivity", loadingClassName);
                startActivity(intent);
                LoadingActivity.this.finish();
                return;
            }
        }
        // The views and loginManager must be ready before setValues, because a zero loadingDelay
        // routes straight away and routing uses loginManager.
        WebAppCache.init();
        AppStartupHelper.init();
        loadingImage = (ImageView) findViewById(R.id.loading_image);
        restTimeView = (TextView) findViewById(R.id.restTime);
        loginManager = new LoginRequester(LoadingActivity.this);
        loginManager.setLoginListener(this);
        updateRestTime();
        setValues();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Picks the next screen. With no last username and directEntry off, the account is reset and
     * the login intent opens; with a saved username, accounts are loaded and a login is attempted
     * unless checkLoginAllowed and directEntry are both on and settingsStore refuses login, in
     * which case delayedEnter runs.
     */
    private void routeByLoginState() {
        // 当前无账号，即从未登录过
        if (TextUtils.isEmpty(AccountData.getInstance().getLastUsername())) {
            // Only when the app is configured to clear caches for users who never logged in; it
            // also empties AppConfig.sessionUser.
            if (AppConfig.clearCacheWithoutAccount) {
                // 重置账号，清除缓存
                CacheCleaner.clearAll();
                AppConfig.sessionUser = "";
                CacheCleaner.clearCache(MyApplication.getApplicationInstance());
            }
            if (!AppConfig.directEntry) {
                // 清空账号信息
                resetAccountAndEnter();
            } else {
                // Repeats the outer test; while the name is still empty, this branch goes to
                // delayedEnter after one second.
                if (TextUtils.isEmpty(AccountData.getInstance().getLastUsername())) {
                    delayedEnter();
                } else {
                    if (AppConfig.checkLoginAllowed) {
                        if (MyApplication.getApplicationInstance().settingsStore.isLoginAllowed()) {
                            loadAccountsAndLogin();
                        } else {
                            delayedEnter();
                        }
                    } else {
                        loadAccountsAndLogin();
                    }
                }
            }
        } else {
            // 当前有账号
            if (AppConfig.checkLoginAllowed) {
                if (!AppConfig.directEntry) {
                    loadAccountsAndLogin();
                } else {
                    if (MyApplication.getApplicationInstance().settingsStore.isLoginAllowed()) {
                        loadAccountsAndLogin();
                    } else {
                        delayedEnter();
                    }

                }
            } else {
                loadAccountsAndLogin();
            }

        }

    }

    /**
     * Finishing here takes the splash screen off the back stack, so Back does not return to it.
     */
    private void openLoginPage() {
        Intent intentToMain = AppLifecycleManager.loginIntent(LoadingActivity.this);
        copyLaunchExtras(intentToMain);
        LoadingActivity.this.startActivity(intentToMain);
        LoadingActivity.this.finish();
    }

    /**
     * Moves launch data onto the next intent: menu_tag, the QRCC query value as encryptInfo, a
     * Base64 scheme URL decoded as schemeUrl, intent flags, and ext49Msg. Each value is added only
     * when present.
     */
    private void copyLaunchExtras(Intent intentToMain) {
        if (getIntent().hasExtra("menu_tag")) {
            intentToMain.putExtra("menu_tag", getIntent().getStringExtra("menu_tag"));
        }
        Uri uri = getIntent().getData();
        if (uri != null) {
            String encryptInfo = uri.getQueryParameter("QRCC");
            if (!TextUtils.isEmpty(encryptInfo)) {
                intentToMain.putExtra("encryptInfo", encryptInfo);
            }
            // 通过 scheme 启动时，取出 Base64 编码的跳转地址
            if (!TextUtils.isEmpty(uri.getQuery())) {
                Log.debug(AppConfig.logTag, "scheme: " + uri.getScheme());
                Log.debug(AppConfig.logTag, "queryString: " + uri.getQuery());
                Log.debug(AppConfig.logTag, "queryParameter: " + uri.getQueryParameter("openweb"));
                // The parameter name comes from AppConfig.schemeUrlKey; its value is decoded with
                // Base64.DEFAULT and turned into a String using the platform default charset.
                String url = uri.getQueryParameter(AppConfig.schemeUrlKey);
                if (!TextUtils.isEmpty(url)) {
                    String urlDecode = new String(Base64.decode(url.getBytes(), Base64.DEFAULT));
                    Log.debug(AppConfig.logTag, "url: " + urlDecode);
                    intentToMain.putExtra("schemeUrl", urlDecode);
                }
            }
            // Intent flags are copied only when the activity was started with a data URI.
            FlagFormat.copyFlags(getIntent(), intentToMain);
        }
        if (getIntent().hasExtra("ext49Msg")) {
            intentToMain.putExtra("ext49Msg", getIntent().getSerializableExtra("ext49Msg"));
        }
    }


    /**
     * Opens the intent from AppLifecycleManager.getMainIntent. It is used after a failed signature
     * check, after a failed login, and by delayedEnter.
     */
    private void openDownloadPage() {
        Intent intentToMain = AppLifecycleManager.getMainIntent(LoadingActivity.this);
        copyLaunchExtras(intentToMain);
        LoadingActivity.this.startActivity(intentToMain);
        LoadingActivity.this.finish();
    }

    /**
     * Waits one second on a new thread and then navigates; an interrupt is only logged and the
     * navigation still takes place.
     */
    private void delayedEnter() {
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    Log.error(AppConfig.logTag, e.getMessage(), e);
                }
                openDownloadPage();
            }
        }.start();
    }

    /**
     * Runs when onLogined reports success: SessionHelper.afterLogin first, then the login intent.
     */
    private void logoutAndEnter() {
        SessionHelper.afterLogin();
        openLoginPage();
    }

    /**
     * Works on a worker thread because fetching accounts through loginManager may block. With no
     * accounts and directEntry off, the account is reset and the method returns. With directEntry
     * on, delayedEnter starts and the code goes on to the login check at the end.
     */
    private void loadAccountsAndLogin() {
        new Thread() {
            @Override
            public void run() {
                List<AccountDataStruct> allAccountDataStructs = loginManager.getLoginAccounts();
                if (allAccountDataStructs == null || allAccountDataStructs.size() == 0) {
                    if (!AppConfig.directEntry) {
                        resetAccountAndEnter();
                        return;
                    } else {
                        delayedEnter();
                    }
                } else {
                    AccountDataStruct accountDataStruct = null;
                    currentAccount = AccountData.getInstance();

                    // Only the first entry from getLoginAccounts is used.
                    accountDataStruct = allAccountDataStructs.get(0);

                    try {
                        List<AccountDataStruct> oldAccountDataStructs = loginManager.getSavedAccounts();
                        if (oldAccountDataStructs != null && accountDataStruct != null) {
                            // Compares the username, ignoring case, with each saved account's
                            // username or bound phone number, and copies the first match into the
                            // AccountData singleton. If nothing matches, the singleton keeps its
                            // current contents.
                            for (AccountDataStruct item : oldAccountDataStructs) {
                                if (accountDataStruct.getUsername().equalsIgnoreCase(item.getUsername()) || accountDataStruct.getUsername().equalsIgnoreCase(item.getBindphonenumber())) {
                                    currentAccount.copy(item);
                                    break;
                                }
                            }
                        }

                    } catch (Exception e) {
                        // If reading or matching saved accounts throws, the account from the login
                        // list is copied in directly.
                        currentAccount.copy(accountDataStruct);
                        Log.exception(e);
                    }
                }
                if (currentAccount != null) {
                    // The result comes back through onLogined, because this activity was
                    // registered as the listener in onCreate.
                    loginManager.login(currentAccount, false, 1000, "");
                }
            }
        }.start();
    }

    @Override
    public void onLogined(String resultStr, String msg, AccountData accountData) {
        final Message m = new Message();
        // Both "0" and "-1" go to logoutAndEnter. Any other code, including null, becomes a
        // MSG_LOGIN_ERROR message carrying msg.
        if (!"0".equals(resultStr) && !"-1".equals(resultStr)) {
            m.what = MSG_LOGIN_ERROR;
            m.obj = msg;
            handler.sendMessage(m);
        } else {
            logoutAndEnter();

        }
    }


    /**
     * Clears the current account held by the AccountData singleton and sets login type "2" before
     * opening the login intent.
     */
    private void resetAccountAndEnter() {
        currentAccount = AccountData.getInstance();
        currentAccount.clearCurrAcc();
        currentAccount.setLoginType("2");
        openLoginPage();
    }

    public void updateRestTime() {
        // A delay of 1000 ms or less hides the countdown. For example, 3000 ms with showRestTime
        // on shows 3 seconds first, then RestTimeCounter counts down.
        if (AppConfig.loadingDelay <= 1000) {
            restTimeView.setVisibility(View.GONE);
        } else {
            if (AppConfig.showRestTime) {
                restTimeView.setText(getString(R.string.rest_time_to_enter, AppConfig.loadingDelay / 1000));
            } else {
                restTimeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        isNeeded = false;
        super.onResume();
    }


    /**
     * Picks the splash image, then starts routing. With customLoadingImage on and a stored name,
     * Glide loads that file from the picture directory at a 0.1 thumbnail first and falls back to
     * bgResId on error. Otherwise bgResId is shown, with FIT_XY or AppConfig.loadingScaleType as
     * the scale type.
     */
    public void setValues() {
        if (AppConfig.customLoadingImage) {

            String picName = MyApplication.getApplicationInstance().settingsStore.getLoadingImageName();
            if (!TextUtils.isEmpty(picName)) {
                try {
                    loadingImage.setScaleType(ImageView.ScaleType.FIT_XY);

                    RequestOptions requestOptions = new RequestOptions()
                            .fitCenter()
                            .error(LoadingActivity.bgResId);

                    Glide.with(MyApplication.getApplicationInstance()).load(LoginRequester.getPicDirPath(this) + File.separator + picName)
                            .apply(requestOptions)
                            .thumbnail(0.1f)
                            .into(loadingImage);
                } catch (Throwable e) {
                    Log.error(AppConfig.logTag, e.getMessage(), e);
                }
            } else {
                try {
                    loadingImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    loadingImage.setImageResource(LoadingActivity.bgResId);
                } catch (Throwable e) {
                    // ignored
                }
            }
        } else {
            try {
                loadingImage.setScaleType(AppConfig.loadingScaleType);
                loadingImage.setImageResource(LoadingActivity.bgResId);
            } catch (Throwable e) {
                // ignored
            }
        }
        // Zero delay routes at once. Otherwise the counter and the runnable share the same delay,
        // so the countdown ends when routing begins. r is kept so a tap can cancel it.
        if (AppConfig.loadingDelay == 0) {
            {
                routeByLoginState();
            }
        } else {
            countDownTimer = new RestTimeCounter(AppConfig.loadingDelay, 1000);
            countDownTimer.start();
            r = new Runnable() {

                @Override
                public void run() {
                    routeByLoginState();
                }
            };
            handler.postDelayed(r, AppConfig.loadingDelay);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        // Removes the pending runnable and stops the timer before routing, so routeByLoginState
        // does not run a second time when the delay ends.
        if (id == R.id.restTime) {
            restTimeView.setText(R.string.prepare_data);
            if (r != null)
                handler.removeCallbacks(r);
            if (countDownTimer != null)
                countDownTimer.cancel();
            routeByLoginState();

        } else if (id == R.id.loading_image) {
            // webview
            if (!SettingInfoData.getInstance().isFirstLoad()) {
                String url = MyApplication.getApplicationInstance().settingsStore.getLoadingUrl();
                if (!TextUtils.isEmpty(url)) {
                    // Without directEntry and without the gesture lock, the account is set to
                    // login type "2" and the web view gets the URL and the main-activity tag as
                    // nextActivity.
                    if (!AppConfig.directEntry) {
                        Intent intentToMain = new Intent(this, WebViewActivity.class);
                        if (AppConfig.gestureLockEnabled) {
                            intentToMain.putExtra("nextActivity", gestureLockActivityName);
                            startActivity(intentToMain);
                            finish();
                        } else {

                            currentAccount = AccountData.getInstance();
                            currentAccount.setLoginType("2");
                            intentToMain.putExtra("nextActivity", mainActivityTag);
                            intentToMain.putExtra("url", url);
                            startActivity(intentToMain);

                            // Stops the pending routing so it cannot start another screen after
                            // this one has opened.
                            if (countDownTimer != null)
                                countDownTimer.cancel();
                            if (r != null)
                                handler.removeCallbacks(r);
                            finish();
                        }
                    } else {
                        // With directEntry on, launch extras are forwarded and the web view is
                        // told to go next to the gesture-lock screen or to the login class.
                        Intent intent = new Intent(this, WebViewActivity.class);
                        if (AppConfig.gestureLockEnabled) {
                            intent.putExtra("nextActivity", gestureLockActivityName);
                            copyLaunchExtras(intent);
                            startActivity(intent);
                            finish();
                        } else {
                            intent.putExtra("nextActivity", AppLifecycleManager.getLoginClassName());
                            copyLaunchExtras(intent);
                            startActivity(intent);
                            finish();
                        }
                    }

                }
            }
        }

    }

    /**
     * Back is consumed so the splash screen cannot be dismissed. Other keys return false without
     * calling the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //关闭返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
