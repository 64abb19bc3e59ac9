/*
 * Handles the login screen. It shows the gesture-lock screen when a pattern is stored. It checks
 * credentials by trimming the account, decrypting the password and applying the gesture choice to
 * AppConfig and settingsStore, then calling AppLifecycleManager.loginWithAccount, whose listener
 * reports the outcome. Results are {"status","loginStatus"} maps from setResult, and both methods
 * run on the UI thread.
 */
package com.ralreno.oncon.weex.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.LockPatternActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.json.JSONObject;

import unnamed.AccountController;
import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.CallbackData;
import unnamed.CryptoUtil;
import unnamed.LockPatternStore;

/**
 * 注意：访问修饰符请使用public，否则没有模块没有返回值。
 */
public class YXLogIn extends WXModule {

    /**
     * This is the application object, not an activity, which is why the lock-screen intent needs
     * FLAG_ACTIVITY_NEW_TASK and why it can be cast to MyApplication during login.
     */
    public Context mContext = MyApplication.getApplicationInstance();

    /**
     * 展示手势锁屏界面
     * @param jsCallback
     */
    @JSMethod(uiThread = true)
    public void showGestureLockView(JSCallback jsCallback) {
        try {
            LockPatternStore store = new LockPatternStore(mContext);
            String pattern = store.getPattern();
            // No stored pattern answers status "1"; otherwise the lock screen starts and status
            // "0" is sent.
            if (TextUtils.isEmpty(pattern)) {// 用于判断手势密码是否存在
                jsCallback.invoke(this.setResult("1", ""));
            } else {
                Intent intent = new Intent(mContext, LockPatternActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("activity", "com.ralreno.oncon.activity.FragmentMainActivity");
                mContext.startActivity(intent);
                jsCallback.invoke(setResult("0", ""));
                // The login activity is found by class name after the callback has already fired.
                // If Class.forName throws, the catch below only prints it.
                MyApplication.getApplicationInstance().localeManager.finishActivity(Class.forName("com.ralreno.jxceo.activity.WeexLoginActivity"));
            }
        } catch (Throwable e) {
            // Errors are only printed; if one happens before an invoke, JavaScript gets no
            // callback at all.
            e.printStackTrace();
        }
    }

    /**
     * 校验登录
     * @param jsonObject
     * @param javascriptCallBack
     */
    @JSMethod(uiThread = true)
    public void validateAppCredential(String jsonObject, final JSCallback javascriptCallBack) {
        try {
            JSONObject object = new JSONObject(jsonObject);
            String phone = object.getString("account");
            // A leading "0086" is removed, so "0086123" becomes "123".
            if (phone.startsWith("0086")) {
                phone = phone.substring(4);
            }
            // getString throws when account, password, countryCode or useGesture is missing, and
            // the outer catch then answers status "0"; only notesid is optional.
            String pwd = CryptoUtil.decrypt(object.getString("password"), AppConfig.PASSWORD_KEY);// 解密
            String clientPrivate = object.getString("countryCode");
            String useGesture = object.getString("useGesture");

            String notesid = object.has("notesid") ? object.getString("notesid") : "";

            // The gesture choice is saved before the login result is known, so it stays even if
            // login fails.
            if ("1".equals(useGesture)) {
                AppConfig.gestureDisabled = false;
                MyApplication.getApplicationInstance().settingsStore.setUseGesture(true);
                MyApplication.getApplicationInstance().settingsStore.setGestureMode(0);
            } else {
                AppConfig.gestureDisabled = true;
                MyApplication.getApplicationInstance().settingsStore.setUseGesture(false);
                MyApplication.getApplicationInstance().settingsStore.setGestureMode(0);
            }

            // This activity is captured now and used both for the login call and for
            // openLoginScreen afterwards.
            final Activity activity = ((MyApplication) mContext).localeManager.getCurrentActivity();

            AppLifecycleManager.loginWithAccount(activity, phone, pwd, clientPrivate, true, new AccountController.LoginListener() {
                @Override
                public void onLogined(String result, final String clientPrivate, final AccountData loginData) {
                    try {
                        // Only results "0" and "-1" go on as success. Any other result is returned
                        // as loginStatus with status "0"; for example, "3" gives
                        // {"status":"0","loginStatus":"3"}.
                        if (!"0".equals(result) && !"-1".equals(result)) {
                            javascriptCallBack.invoke(YXLogIn.this.setResult("0", result));
                            return;
                        }

                        // notesid is stored only after an accepted login, and only when it is not
                        // empty.
                        if (!TextUtils.isEmpty(notesid)) {
                            MyApplication.getApplicationInstance().settingsStore.setNotesId(notesid);
                        }

                        // 清除手势密码
                        if (AppConfig.clearPatternOnLogin) {
                            LockPatternStore store = new LockPatternStore(mContext);
                            store.clear();
                        }

                        AppLifecycleManager.openLoginScreen(activity, "1".equals(useGesture));
                        javascriptCallBack.invoke(YXLogIn.this.setResult("1", ""));
                    }
                    catch (Exception ex) {
                        // Exceptions here are only logged, so JavaScript may get no callback.
                        Log.e(AppConfig.TAG, ex.getMessage(), ex);
                    }
                }
            });
        }
        catch (Throwable ex) {
            ex.printStackTrace();
            // A parse or decrypt failure is reported as status "0" with an empty loginStatus.
            javascriptCallBack.invoke(this.setResult("0", ""));
        }
    }

    private CallbackData setResult(String status, String loginStatus) {
        CallbackData result = new CallbackData();
        result.put("status", status);
        result.put("loginStatus", loginStatus);

        return result;
    }
}
