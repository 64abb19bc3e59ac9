/*
 * Gesture lock screen for setting, changing or verifying an unlock pattern kept by
 * LockPatternStore. The mode depends on whether a saved pattern exists and on EXTRA_IS_CHANGE.
 * Setting needs two matching drawings, tracked by step. Verifying allows four wrong tries before
 * goToLogin. Changing first verifies the old pattern and then clears the store, so later drawings
 * take the setting path. A showing flag in the settings store is true while the activity lives,
 * and onStop puts the old pattern back if a change is left unfinished.
 */
package com.ralreno.oncon.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.receiver.ScreenOrHomeReceiver;
import com.ralreno.oncon.widget.lockpattern.LockPatternView;

import java.util.List;

import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.LockPatternStore;

public class LockPatternActivity extends Activity implements View.OnClickListener{

    public LockPatternView patternView;
    public TextView memoView;

    public static final String EXTRA_IS_CHANGE = "isChange";

    /**
     * 0 while waiting for the first drawing of a new pattern, 1 while waiting for its
     * confirmation.
     */
    public int step = 0;
    public boolean isChanging;
    /**
     * Decremented on each wrong pattern in verify or change mode; reaching 0 forces goToLogin. For
     * example, the first miss leaves 3 and shows a message with that count.
     */
    public int leftTimes = 4;
    /**
     * Saved pattern string captured when change mode starts; cancel and onStop write it back.
     */
    public String oldPassword;
    public LockPatternStore lockHelper;
    public String firstPattern;
    public ProgressDialog progressDialog;
    public ProgressDialog waitingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared again in onDestroy.
        MyApplication.getInstance().settingsStore.setLockPatternShowing(true);
        setContentView(R.layout.finance_act_lockpattern);
        memoView = (TextView) findViewById(R.id.memo);
        progressDialog = new ProgressDialog(this);
        waitingDialog = new ProgressDialog(this);
        waitingDialog.setMessage(getString(R.string.waiting));
        patternView = ((LockPatternView) findViewById(R.id.lpv_lock));

        patternView.setTactileFeedbackEnabled(false);

        lockHelper = new LockPatternStore(this);
        isChanging = getIntent().getBooleanExtra(EXTRA_IS_CHANGE, false);
        // The login shortcut is hidden when no pattern exists or during a change, and always when
        // the config flag is off.
        if(AppConfig.SHOW_GO2LOGIN){
            if (TextUtils.isEmpty(lockHelper.getSavedPattern()) || isChanging) {
                findViewById(R.id.go2login).setVisibility(View.GONE);
            }
        }else{
            findViewById(R.id.go2login).setVisibility(View.GONE);
        }

        // Cancel appears only when setting or changing a pattern.
        if (TextUtils.isEmpty(lockHelper.getSavedPattern()) || isChanging) {
            if (!TextUtils.isEmpty(lockHelper.getSavedPattern()) && isChanging) {
                oldPassword = lockHelper.getSavedPattern();
            }
            findViewById(R.id.cancel).setVisibility(View.VISIBLE);
            findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With no old pattern, cancelling turns the gesture lock off. Otherwise the
                    // old pattern is restored, which also covers a store that was cleared after
                    // verification.
                    if (TextUtils.isEmpty(oldPassword)) {
                        MyApplication.getInstance().settingsStore.setGestureLockEnabled(false);
                    } else {
                        lockHelper.savePatternString(oldPassword);
                    }
                    finish();
                }
            });
        }

        if (AppConfig.SHOW_LOCK_LOGO) {
            findViewById(R.id.logo).setVisibility(View.VISIBLE);
            findViewById(R.id.app_name).setVisibility(View.VISIBLE);
        }

        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

            @Override
            public void onPatternStart() {

            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                if (TextUtils.isEmpty(lockHelper.getSavedPattern())) {
                    /**
                     * 第一次设置密码
                     *
                     */
                    if (step == 0) {
                        firstPattern = LockPatternStore.patternToString(pattern);
                        // The pattern's string form, with brackets, commas and spaces removed,
                        // must have at least 4 characters; a shorter one is rejected and step
                        // stays 0.
                        String firString=firstPattern.replaceAll("\\[", "").replaceAll("]", "").replaceAll(",", "").replaceAll(" ", "");
                        if (firString.length() < 4) {
                            memoView.setTextColor(Color.RED);
                            memoView.setText(R.string.f_pwd_less_length);
                            patternView.clearPattern();
                            step=0;
                        } else {
                            memoView.setTextColor(Color.BLACK);
                            memoView.setText(R.string.f_confirm_new_pwd);
                            patternView.clearPattern();
                            step = 1;
                        }
                    } else if (step == 1) {
                        // A mismatch sends step back to 0, so both drawings must be repeated.
                        if (firstPattern.equals(LockPatternStore.patternToString(pattern))) {
                            lockHelper.savePattern(pattern);
                            memoView.setTextColor(Color.BLACK);
                            memoView.setText(R.string.f_pwd_setted);
                            patternView.clearPattern();
                            // Leaving change mode stops onStop from restoring oldPassword over the
                            // new pattern.
                            isChanging = false;
                            openNextActivity();
                            finish();
                        }else {
                            memoView.setTextColor(Color.BLACK);
                            memoView
                                    .setText(getString(R.string.f_confirm_pwd_error));
                            patternView.clearPattern();
                            step = 0;
                        }
                    }
                } else if (!TextUtils.isEmpty(lockHelper.getSavedPattern()) && !isChanging) {
                    //点击手势登录
                    int result = lockHelper.checkPattern(pattern);
                    if (result == 1) {// right
                        openNextActivity();
                        finish();
                    } else if (result == 0) {// wrong
                        leftTimes--;
                        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        if (leftTimes == 0) {
                            memoView.setTextColor(Color.RED);
                            memoView.setText(R.string.f_pwd_error_relogin);
                            goToLogin();
                        } else {
                            memoView.setTextColor(Color.RED);
                            memoView.setText(getString(
                                    R.string.f_pwd_error_left_times, leftTimes));
                        }
                        patternView.clearPattern();
                    } else {
                        patternView.clearPattern();
                        memoView.setTextColor(Color.BLACK);
                        memoView.setText(R.string.f_set_pwd);
                    }
                } else if (!TextUtils.isEmpty(lockHelper.getSavedPattern()) && isChanging) {
                    //重置密码
                    int result = lockHelper.checkPattern(pattern);
                    if (result == 1) {// right
                        patternView.clearPattern();
                        lockHelper.clear();
                        memoView.setText(R.string.f_set_pwd);
                    } else if (result == 0) {// wrong

                        leftTimes--;
                        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        if (leftTimes == 0) {
                            memoView.setTextColor(Color.RED);
                            memoView.setText(R.string.f_pwd_error_relogin);
                            goToLogin();
                        } else {
                            memoView.setTextColor(Color.RED);
                            memoView.setText(getString(
                                    R.string.f_pwd_error_left_times, leftTimes));
                        }
                        patternView.clearPattern();
                    } else {
                        patternView.clearPattern();
                        memoView.setTextColor(Color.BLACK);
                        memoView.setText(R.string.f_set_pwd);
                    }
                }
            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

            }
        });

        // The initial prompt depends only on whether a pattern is saved.
        if (TextUtils.isEmpty(lockHelper.getSavedPattern())) {
            memoView.setTextColor(Color.BLACK);
            memoView.setText(R.string.f_set_pwd);
        } else {
            memoView.setTextColor(Color.BLACK);
            memoView.setText(R.string.f_input_pwd);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the flag set in onCreate.
        MyApplication.getInstance().settingsStore.setLockPatternShowing(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.go2login) {
            goToLogin();
        }
    }

    private void goToLogin(){
        // One package name opens its login class by reflection and marks the user logged out; all
        // others clear the pattern and log out with a prompt.
        if("com.ralreno.jxceo".equalsIgnoreCase(getPackageName())){
            try {
                String className = AppLifecycleManager.getLoginClassName();
                Intent loginAction = new Intent(this, Class.forName(className));
                MyApplication.getInstance().settingsStore.setLoggedIn(false);
                startActivity(loginAction);
                finish();
            } catch (Throwable e) {
                Log.printStackTrace(
                        e);
            }
        }else{
            lockHelper.clear();
            isChanging = false;
            AppLifecycleManager.logoutWithPrompt(this, true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported as handled, so it cannot dismiss the lock. Other keys return false
        // without calling super.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    private void openNextActivity() {

        // Resets the receiver's home and screen state and refreshes the app timestamp after a
        // successful unlock.
        ScreenOrHomeReceiver.homeKeyPressed = false;
        MyApplication.getInstance().timestamp = System
                .currentTimeMillis();

        ScreenOrHomeReceiver.prevScreenOn = ScreenOrHomeReceiver.screenOn;

        // 以下是进入某个页面时通过Intent传进来的数据
        if (getIntent().hasExtra("activity")) {
            try {
                Intent intent = new Intent(this, Class.forName(getIntent().getExtras().getString("activity")));
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                Log.error(AppConfig.LOG_TAG,e.getMessage(), e);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving change mode before a new pattern is saved puts the old pattern back.
        if (isChanging && !TextUtils.isEmpty(oldPassword)
                && TextUtils.isEmpty(lockHelper.getSavedPattern())) {
            lockHelper.savePatternString(oldPassword);
        }
        // The lock closes whenever it stops being visible, so it never resumes from the
        // background.
        finish();
    }

}
