/*
 * Base activity for fragment screens, which applies shared window, locale and lifecycle behaviour.
 * attachBaseContext wraps the context with a chosen locale on API N and above. setContentView
 * removes the title and styles the status bar around the inflated layout. onCreate registers an
 * exit receiver and an update receiver and adds the activity to localeManager, and onDestroy
 * undoes both. An "com.exit.app" broadcast sets the static isExiting flag before finishing, so
 * onDestroy then finishes all tracked activities and kills the app on a worker thread. Shared
 * progress dialogs, toasts, slide transitions, social-auth removal and the multi-window-aware
 * resume/pause hooks are provided for subclasses.
 */
package com.ralreno.oncon.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.feng.skin.manager.base.BaseFragmentActivity;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.service.AppStatusService;
import com.ralreno.oncon.update.UpdateServiceReceiver;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.Map;

import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.LanguageConfig;
import unnamed.LoadingDialog;
import unnamed.LocaleUtil;
import unnamed.ScreenshotMonitor;
import unnamed.StatusBarHelper;
import unnamed.ToastMaker;
import unnamed.ToastUtil;

/**
 * Fragment基类
 */
public class FragmentBaseActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Static and shared by every instance. The size is measured only in an onCreate that finds
     * either value still 0.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public LoadingDialog progressDialog;

    /**
     * Registered in initReceiver and unregistered in onDestroy when non-null.
     */
    public UpdateServiceReceiver _UpdateServiceReceiver = null;

    public boolean isLightMode = AppConfig.lightStatusBar;//状态栏浅色模式，true 时使用深色字体/图标
    /**
     * Static, so a flag set by any instance's receiver applies to every later onDestroy.
     */
    public static boolean isExiting;
    public ProgressDialog dialog;
    /**
     * Updated only on API N and above, in onMultiWindowModeChanged. The resume and pause hooks
     * branch on it.
     */
    public boolean isMultiWindow = false; //是否分屏模式
    public boolean isInterceptMultiWindow = true; //默认拦截多屏，分屏模式下暂缓对手势和屏幕录制监听

    @Override
    public void attachBaseContext(Context context){
        // Below API N the context is attached unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(LanguageConfig.languageMode == LanguageConfig.LanguageMode.LANGUAGE_MODIFIABLE) {
                // A saved locale string is split, and elements 0 and 1 are passed as the two
                // locale parts. Without a saved locale, the helper's default locale is applied
                // instead.
                if (LocaleUtil.isLocaleSet(context)) {
                    String mSysLocale = LocaleUtil.getLocaleString(context);
                    String[] localeInfo = LocaleUtil.splitLocale(mSysLocale);
                    Context mContext = LocaleUtil.createLocaleContext(context, localeInfo[0], localeInfo[1]);
                    super.attachBaseContext(mContext);
                } else {
                    super.attachBaseContext(LocaleUtil.applyDefaultLocale(context));
                }
            } else if(LanguageConfig.languageMode == LanguageConfig.LanguageMode.ENGLISH_ONLY){
                // ENGLISH_ONLY ignores any saved or system locale and always uses "en_US".
                String mSysLocale = "en_US";
                String[] localInfo = LocaleUtil.splitLocale(mSysLocale);
                Context mContext = LocaleUtil.createLocaleContext(context, localInfo[0], localInfo[1]);
                super.attachBaseContext(mContext);
            } else {
                super.attachBaseContext(context);
            }
        } else {
            super.attachBaseContext(context);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Paired with the transition in startActivityForResult, so closing slides the opposite way
        // from opening.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void hideProgressDialog() {
        try {
            // Dismisses only a dialog that is currently showing. Any exception is printed rather
            // than thrown.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initReceiver() {
        BroadcastReceiver receiver = this.broadCastReceive;
        IntentFilter intentFilter = new IntentFilter("com.exit.app");
        // Both receivers go through AppLifecycleManager and must be released with
        // unregisterLocalReceiver in onDestroy.
        AppLifecycleManager.registerLocalReceiver(this,receiver, intentFilter);
        _UpdateServiceReceiver = new UpdateServiceReceiver(this);
        AppLifecycleManager.registerLocalReceiver(this,_UpdateServiceReceiver, new IntentFilter("com.ralreno.rhtx.action.APPUPDATE"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册广播
        initReceiver();

        // Both dialogs are created here. The showProgressDialog methods do nothing until
        // progressDialog is set, and authListener uses dialog.
        this.progressDialog = new LoadingDialog(this);
        this.dialog = new ProgressDialog(this);
        // Tracks this activity so the exit path's finishAll can reach it; onDestroy removes it
        // again.
        MyApplication.getApplicationInstance().localeManager.addActivity(this);
        if (screenWidth == 0 || screenHeight == 0) {
            Display display = this.getWindow().getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消注册广播
        BroadcastReceiver receiver = this.broadCastReceive;
        if (receiver != null) {
            AppLifecycleManager.unregisterLocalReceiver(this,receiver);
        }
        if (_UpdateServiceReceiver != null) {
            AppLifecycleManager.unregisterLocalReceiver(this,_UpdateServiceReceiver);
        }
        MyApplication.getApplicationInstance().localeManager.removeActivity(this);
        // Runs in the onDestroy that follows the exit broadcast. Finishing the remaining
        // activities and killing the app happen off the main thread.
        if (isExiting) {
            new Thread(){
                @Override
                public void run() {
                    MyApplication.getApplicationInstance().localeManager.finishAll();
                    AppLifecycleManager.killApp();
                }
            }.start();
        }
    }

    public BroadcastReceiver broadCastReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The static flag is set before finish so that the resulting onDestroy takes the exit
            // path.
            if ("com.exit.app".equals(action)) {
                isExiting = true;
                finish();
            }
        }

    };

    /**
     * Only what == 2 is handled; arg1 must hold a string resource id. Any other message is
     * ignored.
     */
    public final Handler baseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                toastToMessage(msg.arg1);
            }
        }
    };

    /**
     * Toast to Message
     *
     * @param strID strID
     */
    public void toastToMessage(int strID) {
        ToastMaker.makeTextRes(this, strID,
                0).show();
    }

    public void toastToMessageSquare(int resid, int iconId) {
        // Uses the application context and shows the icon toast centred, with zero offsets.
        ToastUtil.makeIconToast(MyApplication.getApplicationInstance(), resid,
                iconId, Gravity.CENTER, 0, 0, 0).show();
    }

    /**
     * Toast to Message
     *
     * @param message message
     */
    public void toastToMessage(String message) {
        ToastMaker.makeText(this, message,
                0).show();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 显示加载对话框
     */
    public void showProgressDialog(String message, boolean flag) {
        try {
            // If the dialog is already showing, the call is ignored, so the earlier message and
            // cancelable setting stay. Any Throwable is swallowed.
            if (this.progressDialog != null && !this.progressDialog.isShowing()) {
                this.progressDialog.setCancelable(flag);
                this.progressDialog.setMessage(message);
                this.progressDialog.show();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 显示加载对话框
     */
    public void showProgressDialog(int flag, boolean canCancel) {
        try {
            // Same as the String overload, but takes a string resource id for the message.
            if (this.progressDialog != null && !this.progressDialog.isShowing()) {
                this.progressDialog.setCancelable(canCancel);
                this.progressDialog.setMessageRes(flag);
                this.progressDialog.show();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // requestFeature must run before content is added to the window, so it comes ahead of
        // super.setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setStatusBar();
        super.setContentView(layoutResID);
        if (AppConfig.fullScreenStatusBar) {
            // The setRootView call inside setStatusBar runs before the layout is inflated. This
            // second call runs after super.setContentView, when the layout's root is a child of
            // the content frame and can be adjusted.
            setRootView(this);  //设置子View非全屏显示
        }
    }

    public void setStatusBar() {
        if (AppConfig.fullScreenStatusBar) {
            fullScreen(this);   //设置窗口全屏
            setRootView(this);  //设置子View非全屏显示
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // The colour comes from R.color.status_color, and the style from
                // AppConfig.statusBarStyle.
                StatusBarHelper.setStatusColor(this, getResources().getColor(R.color.status_color), AppConfig.statusBarStyle);
            } else {
                StatusBarHelper.setStatusColor(this, getResources().getColor(R.color.status_color), AppConfig.statusBarStyle);
            }
        }
    }

    private void fullScreen(Activity activity) {
        // Below KITKAT nothing is changed. On KITKAT only the translucent-status flag is set. On
        // LOLLIPOP and above, the layout is drawn behind a transparent status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                View decorView = activity.getWindow().getDecorView();
                int option;
                if (isLightMode) {
                    // The light-status-bar flag, which gives dark icons, takes effect on API 23
                    // and above.
                    option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                }
                decorView.setSystemUiVisibility(option);
                // Required for setStatusBarColor to take effect; without it the transparent colour
                // would not be drawn.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                WindowManager.LayoutParams localLayoutParams = activity.getWindow().getAttributes();
                localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
                activity.getWindow().setAttributes(localLayoutParams);
            }
        }
    }

    /**
     * Every direct child of the content frame that is a ViewGroup is made to fit system windows,
     * so it is padded below the status bar, and its clipping is kept to that padding. Other
     * children are left unchanged.
     */
    public static void setRootView(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT)
            return;
        View parent = activity.findViewById(android.R.id.content);
        int childCount = ((ViewGroup) parent).getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = ((ViewGroup) parent).getChildAt(i);
            if (childView instanceof ViewGroup) {
                childView.setFitsSystemWindows(true);
                ((ViewGroup) childView).setClipToPadding(true);
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Only a platform that is currently authorized is revoked. Each result is reported through
     * authListener.
     */
    public void removeWeiboAuthors() {
        if (UMShareAPI.get(this).isAuthorize(this, SHARE_MEDIA.SINA)) {
            UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.SINA, authListener);
        }

        if (UMShareAPI.get(this).isAuthorize(this, SHARE_MEDIA.TENCENT)) {
            UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.TENCENT, authListener);
        }
    }

    /**
     * The shared ProgressDialog is shown when an auth call starts. It is closed on completion,
     * error or cancel, each followed by a long toast; the error toast includes the throwable's
     * message.
     */
    public UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            SocializeUtils.safeShowDialog(dialog);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(FragmentBaseActivity.this, R.string.success, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(FragmentBaseActivity.this, getString(R.string.fail) + ":" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(FragmentBaseActivity.this, R.string.cancel, Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onLowMemory(){
        super.onLowMemory();
        // Asks the runtime for garbage collection after the framework's own low-memory handling.
        System.gc();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            isMultiWindow = isInMultiWindowMode;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gesture lock and screenshot monitoring run only outside multi-window mode. In
        // multi-window mode onResume adds nothing after super.onResume.
        if(isMultiWindow){
            if(isInterceptMultiWindow){
                return;
            }
        }else{
            AppLifecycleManager.checkGestureLock(this, true);  //手势密码
            if(AppConfig.screenShotMonitorEnabled){
                // The singleton monitor's listener is replaced on each resume, so a screenshot
                // opens ScreenShotmalFunctionActivity from the activity that resumed last, with
                // the path as the extra.
                ScreenshotMonitor.getInstance().setListener(new ScreenshotMonitor.OnScreenshotListener() {
                    @Override
                    public void onScreenshot(String data) {
                        Intent intent = new Intent(FragmentBaseActivity.this, ScreenShotmalFunctionActivity.class);
                        intent.putExtra("path",data);
                        startActivity(intent);
                    }
                });
                ScreenshotMonitor.getInstance().start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(isMultiWindow){
            if(isInterceptMultiWindow){
                return;
            }
        }else {
            if(AppConfig.appStatusMonitorEnabled){
                if (!AppStatusService.isRunning()) {
                    // From API O onward a service started in the background must be started with
                    // startForegroundService, which expects the service to call startForeground
                    // soon after.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        Intent intent = new Intent(this, AppStatusService.class);
                        startForegroundService(intent);
                    } else {
                        startService(new Intent(this, AppStatusService.class));
                    }
                }
            }
            if(AppConfig.screenShotMonitorEnabled){
                // Pairs with start in onResume, so the shared monitor runs only while a
                // non-split-screen activity is in the foreground.
                ScreenshotMonitor.getInstance().stop();
            }
        }
    }
}
