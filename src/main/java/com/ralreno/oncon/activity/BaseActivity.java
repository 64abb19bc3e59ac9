/*
 * Shared base for the app's screens: it builds a locale-aware base context, registers local
 * receivers for an app-exit action and update notices, and styles the window whenever a layout is
 * set. setContentView drives the styling (status bar color or immersive layout, root view fitting,
 * an input helper for chat and circle screens, then the watermark). A full-screen popup overlay
 * runs through baseHandler: startPro sends message 0, which posts mThread to open the popup, and
 * stopPro sends a delayed message 1 to close it. Static fields such as screen size, popupWindow,
 * bRun and isAppExiting are shared by every instance, and onResume/onPause start and stop
 * screenshot watching and the status service unless a split-screen pause or resume is intercepted.
 */
package com.ralreno.oncon.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.friendcircle.FriendCircleActivity;
import com.ralreno.oncon.activity.friendcircle.FriendCircleMessageDetailActivity;
import com.ralreno.oncon.activity.friendcircle.UI_MyDomainTextDetailActivity;
import com.ralreno.oncon.app.im.ui.IMBatchMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.service.AppStatusService;
import com.ralreno.oncon.update.UpdateServiceReceiver;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AccountController;
import unnamed.ScreenshotMonitor;
import unnamed.AppLifecycleManager;
import unnamed.LoadingDialog;
import unnamed.LocaleUtil;
import unnamed.ToastUtil;
import unnamed.ImmersiveInputHelper;
import unnamed.AppConfig;
import unnamed.LanguageSetting;
import unnamed.WaterMarkController;
import unnamed.StatusBarHelper;
import unnamed.DeviceHelper;
import unnamed.ToastMaker;

@SuppressLint("SimpleDateFormat")
public class BaseActivity extends cn.feng.skin.manager.base.BaseActivity implements
        View.OnClickListener, OnNotiReceiver.NotiListener {
	/**
	 * Request code for the location and phone-state permission request in requestLocPermission;
	 * onRequestPermissionsResult reacts only to this code.
	 */
	public static final int BAIDU_READ_PHONE_STATE =100;
	/**
	 * Static and set by the exit broadcast; once true, every later onDestroy starts a thread that
	 * finishes all tracked activities and kills the app.
	 */
	public static boolean isAppExiting = false;
	public ProgressDialog dialog;
	public UpdateServiceReceiver _UpdateServiceReceiver = null;
	public View loadingView;
	public LayoutInflater inflater_loading;
	public ProgressBar loading_pb;
	public TextView loading_tv;
	public LoadingDialog progressDialog;
	public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Static, so one popup is shared across all activities; closePopupwins dismisses whichever one
	 * is current.
	 */
	public static PopupWindow popupWindow;
	/**
	 * Guards mThread so a second start message cannot open another popup until closePopupwins
	 * resets it to false.
	 */
	public static boolean bRun = false;
	/**
	 * View id from startPro kept as text; mThread parses it back, e.g. id 5 is stored as "5" and
	 * opened as 5.
	 */
	public static String latOutId;
	/**
	 * Cached for all instances: filled on the first onCreate that finds either value 0, refreshed
	 * on each configuration change, and used to size the popup.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/**
	 * Set true by startPro and false by stopPro.
	 */
	public static boolean flag = false;
	public  static UMShareAPI mShareAPI = null;
	/**
	 * Passed to AppLifecycleManager.checkGestureLock on each resume that is not intercepted by
	 * split-screen mode.
	 */
	public boolean isNeeded = true;

	/**
	 * Read only in fullScreen, where true adds the light status bar flag.
	 */
	public boolean isLightMode = AppConfig.lightStatusBar;
	/**
	 * Read only in fullScreen on Lollipop and above; with isHideNavBar it picks between the two
	 * hide methods.
	 */
	public boolean isHideStatusBar = false;
	public boolean isHideNavBar = false;

	/**
	 * Only written on Android N and above, so on older versions it stays false and the
	 * split-screen shortcuts in onResume/onPause never apply.
	 */
	public boolean isMultiWindow = false; //是否处于分屏状态
	public boolean isInterceptMultiWindow = true; //分屏时是否跳过onResume/onPause中的处理

	/**
	 * Set true in onResume and false in onPause before any early return, so it tracks visibility
	 * even in split-screen mode.
	 */
	public AtomicBoolean isResumed = new AtomicBoolean(false); //页面是否处于可见状态

	public WaterMarkController waterMarkController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any layout is set, so buildWatermark inside setContentView finds it
		// non-null; released in onDestroy.
		waterMarkController = new WaterMarkController(this);
		// Registration here is undone in onDestroy; both receivers are local to the app.
		initReceiver();
		progressDialog = new LoadingDialog(BaseActivity.this);
		dialog = new ProgressDialog(this);
		// Registers this activity so finishAll on app exit can reach it; onDestroy removes it
		// again.
		MyApplication.getApplicationInstance().localeManager.addActivity(this);
		
		// Only the first activity measures the screen; later ones reuse the static values until a
		// configuration change updates them.
		if (screenWidth == 0 || screenHeight == 0) {
			Display display = getWindow().getWindowManager()
					.getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}
		// Static, so each new activity replaces the shared instance that onActivityResult forwards
		// results to.
		mShareAPI = UMShareAPI.get(this);
	}

	/**
	 * On Android N and above the context's locale depends on LanguageSetting.mode: a modifiable
	 * mode uses the saved language if present, English-only forces en_US, and any other mode or
	 * older version passes the context through unchanged.
	 */
	@Override
	public void attachBaseContext(Context newBase) {
		//兼容多语言
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (LanguageSetting.mode == LanguageSetting.Mode.LANGUAGE_MODIFIABLE) {
                if (LocaleUtil.hasSavedLanguage(newBase)) {
                    String languageShared = LocaleUtil.getSavedLanguage(newBase);
                    // An empty saved value leaves the context as it is.
                    if (!languageShared.equals("")) {
                        String[] split = LocaleUtil.splitLanguage(languageShared);

                        // A saved value that splits into fewer than two parts also falls back to
                        // the plain context, since split[0] and split[1] are needed below.
                        if (split == null || split.length < 2) {
                            super.attachBaseContext(newBase);
                            return;
                        }
                        super.attachBaseContext(LocaleUtil.createLocaleContext(newBase, split[0], split[1]));
                    } else {
                        super.attachBaseContext(newBase);
                    }
                } else {
                    // No saved language yet, so the helper's default locale context is used.
                    super.attachBaseContext(LocaleUtil.createDefaultLocaleContext(newBase));
                }
            } else if (LanguageSetting.mode == LanguageSetting.Mode.ENGLISH_ONLY) {
                // Forced English; the split of "en_US" supplies the language and country passed to
                // createLocaleContext.
                String[] split = LocaleUtil.splitLanguage("en_US");
                super.attachBaseContext(LocaleUtil.createLocaleContext(newBase, split[0], split[1]));
            } else {
                super.attachBaseContext(newBase);
            }
        }
		else{
			super.attachBaseContext(newBase);
		}
	}

	/***
	 * 获取语言信息
	 * */
	public static String getLang(){
		// Below Android N the language comes from DeviceHelper, on N and above from LocaleUtil,
		// both read from the application context.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			return DeviceHelper.getLanguage(MyApplication.getApplicationInstance());
		}else{
			return LocaleUtil.getLanguage(MyApplication.getApplicationInstance());
		}
	}

	/***
	 * 获取接口使用的语言信息
	 * 返回: 中文--zh, 其他--en
	 * */
	public static String getLangforInterface(){;

		// Only two results are possible: "zh" when DeviceHelper reports Chinese, "en" otherwise.
		return DeviceHelper.isChinese(MyApplication.getApplicationInstance())?"zh":"en";
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		waterMarkController.release();
		if (broadCastReceive != null) {
			AppLifecycleManager.unregisterLocalReceiver(this, broadCastReceive);
		}
		if (_UpdateServiceReceiver != null) {
			AppLifecycleManager.unregisterLocalReceiver(this, _UpdateServiceReceiver);
		}
		MyApplication.getApplicationInstance().localeManager.removeActivity(this);
		// The exit work runs on a separate thread after this activity's own cleanup, finishing
		// every registered activity before killing the process.
		if(isAppExiting) {
			Thread t = new Thread() {
				@Override
				public void run() {
					MyApplication.getApplicationInstance().localeManager.finishAll();
					AppLifecycleManager.killApp();
				}
			};
			t.start();	
		}
	}

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		super.onMultiWindowModeChanged(isInMultiWindowMode);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			isMultiWindow = isInMultiWindowMode;
		}
	}

	//预览加载底部刷新
	public void addFooter(ListView listView) {
		// The inflated view is stored in loadingView so removeFooter can remove that same
		// instance; a second call replaces the reference, so only the latest footer can then be
		// removed.
		inflater_loading = LayoutInflater.from(MyApplication
				.getApplicationInstance());
		loadingView = inflater_loading.inflate(R.layout.m_loading, null);
		loading_pb = (ProgressBar) loadingView.findViewById(R.id.m_loading_pb);
		loading_pb.setVisibility(View.VISIBLE);
		loading_tv = (TextView) loadingView.findViewById(R.id.m_loading_tv);
		loading_tv.setVisibility(View.VISIBLE);
		loading_tv.setText("正在加载……");
		listView.addFooterView(loadingView);
	}

	public void removeFooter(ListView listView) {
		listView.removeFooterView(loadingView);
	}

	public void toastToMessage(int resid) {
		ToastMaker.makeText(BaseActivity.this, resid, Toast.LENGTH_SHORT).show();
	}

	/**
	 *
	 * toastToMessageSquare  吐司可设置时长
	 * @param resid
	 * @param duration 时长
	 */
	@SuppressLint("WrongConstant")
	public void toastToMessageSquare(int resid, int duration) {
		// Uses the application context and centers the toast; duration is passed straight through.
		ToastUtil.makeText(MyApplication.getApplicationInstance(), resid, duration, Gravity.CENTER, 0, 0, 0).show();

	}


	public void toastToMessage(String message) {
		ToastMaker.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Does nothing if the dialog is already showing, so a new message does not replace one on
	 * screen; any exception is printed rather than thrown.
	 */
	public void showProgressDialog(String msg, boolean cancelable) {
		try {
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.setCancelable(cancelable);
				progressDialog.setMessage(msg);
				if (!isFinishing()) { //若界面结束,则不要再弹窗
					progressDialog.show();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void showProgressDialog(int resId, boolean cancelable) {
		showProgressDialog(resId, cancelable, null);
	}

	public void showProgressDialog(int resId, boolean cancelable,
			DialogInterface.OnCancelListener onCancelListener) {
		try {
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.setCancelable(cancelable);
				progressDialog.setMessage(resId);
				if (!isFinishing()) {
					progressDialog.show();
				}
				// The cancel listener is attached only when this call actually configured the
				// dialog, i.e. it was not already showing.
				if (onCancelListener != null)
					progressDialog.setOnCancelListener(onCancelListener);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void hideProgressDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initContentView(int resLayoutId) {
		setContentView(resLayoutId);
	}

	/**
	 * broadCastReceive is initialized at its declaration, which runs before onCreate, so it is
	 * already non-null when registered here.
	 */
	public void initReceiver() {

		IntentFilter filter2 = new IntentFilter("com.exit.app");
		AppLifecycleManager.registerLocalReceiver(this, broadCastReceive, filter2);

		_UpdateServiceReceiver = new UpdateServiceReceiver(this);
		IntentFilter filter3 = new IntentFilter(
				"com.ralreno.rhtx.action.APPUPDATE");
		AppLifecycleManager.registerLocalReceiver(this, _UpdateServiceReceiver, filter3);
	}

	/**
	 * On the exit action it sets the static exit flag and finishes, so this activity's onDestroy
	 * starts the app-wide shutdown.
	 */
	public BroadcastReceiver broadCastReceive = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if ("com.exit.app".equals(intent.getAction())) {
				BaseActivity.isAppExiting = true;
				BaseActivity.this.finish();
			}
		}
	};


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the share library complete authorization flows that return through an activity
		// result.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Message 0 stores the popup anchor id and posts mThread, message 1 closes the popup, and
	 * message 2 shows a toast for the string resource in arg1.
	 */
	public final Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				latOutId = String.valueOf(msg.obj);
				baseHandler.post(mThread);
				break;
			case 1:
				closePopupwins();
				break;
			case 2:
				final int x = msg.arg1;
				toastToMessage(x);
				break;
			}
		}
	};

	@Override
	public void setContentView(int layoutResID) {
		// Window features must be requested before content is added, so this comes before
		// super.setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 不显示程序的标题栏
		setStatusBar();
		super.setContentView(layoutResID);
		// setStatusBar already called setRootView before the layout existed; this second call
		// reaches the newly inflated root view.
		if (AppConfig.immersiveStatusBar) {
			setRootView(this);
		}

		// Only these chat and friend-circle screens get the immersive input helper, and only in
		// immersive mode.
		if (AppConfig.immersiveStatusBar
				&& (this instanceof IMMessageListActivity
				|| this instanceof IMGroupMessageListActivity
				|| this instanceof IMBatchMessageListActivity
				|| this instanceof FriendCircleActivity
				|| this instanceof UI_MyDomainTextDetailActivity
				|| this instanceof FriendCircleMessageDetailActivity
		)) {
			ImmersiveInputHelper.attach(this);
		}
		// Runs last so the inflated layout's watermark view can be found.
		buildWatermark();
	}

	public void buildWatermark() { //挂载水印
		// Layouts without a waterMark view are left without a watermark.
		ImageView imgView = (ImageView) findViewById(R.id.waterMark);
		if (imgView != null && waterMarkController != null) {
			waterMarkController.attach(imgView);
		}
	}

	public void setStatusBar() {
		// Immersive mode draws under the status bar and fits the root view; otherwise the bar gets
		// status_color with the configured alpha.
		if (AppConfig.immersiveStatusBar) {
			fullScreen(this);
			setRootView(this);
		} else {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				StatusBarHelper.setColor(BaseActivity.this, getResources().getColor(R.color.status_color), AppConfig.statusBarAlpha);
			}else{
				StatusBarHelper.setColor(BaseActivity.this, getResources().getColor(R.color.status_color), AppConfig.statusBarAlpha);
			}
		}
	}

	/**
	 * Posted to baseHandler, so run executes on the handler's thread as a Runnable rather than as
	 * a started thread.
	 */
	public final Thread mThread = new Thread() {
		@Override
		public void run() {
			// Drops any other pending post of itself so the popup open is not queued twice.
			baseHandler.removeCallbacks(mThread);
			if (bRun == false) {
				bRun = true;
				openPopupwin(Integer.parseInt(latOutId));
			}
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	public void onClick(View v) {
	}

	/**
	 * id must be a view id present in this activity's layout; it anchors the popup.
	 */
	public void startPro(int id) {
		flag = true;
		baseHandler.obtainMessage(0, id).sendToTarget();
	}

	/**
	 * time is the delay in milliseconds before message 1 closes the popup.
	 */
	public void stopPro(long time) {
		flag = false;
		Message msg = baseHandler.obtainMessage(1);
		baseHandler.sendMessageDelayed(msg, time);
	}

	@SuppressWarnings("deprecation")
	private void openPopupwin(int id) {
		@SuppressLint("RtlHardcoded")
		ViewGroup group = (ViewGroup) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow, null);
		// The popup covers the whole cached screen size.
		popupWindow = new PopupWindow(group, screenWidth, screenHeight);
		try {
			// If showing fails, closePopupwins resets bRun so a later startPro can try again.
			popupWindow.showAtLocation((View) findViewById(id), Gravity.CENTER, 0, 0);
			popupWindow.update();
		} catch (Exception e) {
			closePopupwins();
		}
	}

	/**
	 * Dismiss errors are swallowed, then bRun is reset so the next start message can open a new
	 * popup.
	 */
	private final void closePopupwins() {
		if (popupWindow != null && popupWindow.isShowing()) {
			try {
				popupWindow.dismiss();
			} catch (NullPointerException e1) {
			} catch (IllegalArgumentException e2) {
			}
		}
		if (mThread != null) {
			mThread.interrupt();
			bRun = false;
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}


	/**
	 * android 4.4及以上版本，使用 沉浸式状态栏
	 * @param Activity
	 */
	private void fullScreen(Activity Activity) {
		// Lollipop and above lay content under a transparent status bar or hide the bars; KitKat
		// only adds the translucent status flag; older versions change nothing.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = Activity.getWindow();
				View decorView = window.getDecorView();

				if (isHideStatusBar){
					if (isHideNavBar){ //既要隐藏，状态栏和虚拟导航栏，都要沉浸式
						hideStatusBarAndNavBar();
					}else{// 只隐藏状态栏，虚拟导航栏透明
						hideStatusBarAndTransNavBar();
					}
				}else{
					// With isLightMode the light status bar flag is added to the two layout flags,
					// giving dark icons on a light background.
					decorView.setSystemUiVisibility(isLightMode ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.setStatusBarColor(Color.TRANSPARENT);
				}
			} else {
				Window window = Activity.getWindow();
				WindowManager.LayoutParams localLayoutParams = window.getAttributes();
				// The translucent flag is OR'ed into the existing flags so other window flags are
				// kept.
				localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
				window.setAttributes(localLayoutParams);
			}
		}
	}

	public void hideStatusBarAndNavBar(){
		// Below Jelly Bean only the status bar can be hidden, via the fullscreen window flag;
		// later versions also hide the navigation bar.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	public void hideStatusBarAndTransNavBar(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//沉浸式状态栏和虚拟导航栏
			Window window = getWindow();
			// The translucent flags are cleared because setStatusBarColor and
			// setNavigationBarColor have no effect while they are set.
			window.clearFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
							|WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//状态栏和虚拟导航栏半透明
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	/**
	 * Only direct children of the content frame that are ViewGroups get fitsSystemWindows, which
	 * pads them clear of the system bars.
	 */
	public static void setRootView(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}

		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		for (int i = 0, count = parent.getChildCount(); i < count; i++) {
			View childView = parent.getChildAt(i);
			if (childView instanceof ViewGroup) {
				childView.setFitsSystemWindows(true);
				((ViewGroup) childView).setClipToPadding(true);
			}
		}
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Refreshes the static size after rotation so the next popup matches the new screen.
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}

	/**
	 * 显示软键盘
	 * 
	 * @param context
	 * @param mEditText
	 */
	public void showKeyboard(Context context, EditText mEditText) {

		// The keyboard is shown only when the input method reports the given EditText as active.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 是否处于活动状态（即第一个输入方法窗口是如何交互的）
		boolean isOpIsActive = imm.isActive(mEditText);
		if (isOpIsActive && mEditText != null) {
			// 显示输入法软键盘
			imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param context
	 * @param mEditText
	 */

	public void hideKeyboard(Context context, EditText mEditText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Checks the input method as a whole rather than a specific view, then hides it using the
		// EditText's window token.
		boolean isOpIsActive = imm.isActive(); // 是否处于活动状态（即第一个输入方法窗口是如何交互的）
		if (isOpIsActive && mEditText != null) {
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
	}

	public void requestLocPermission() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// If any one of the three permissions is missing, all three are requested together;
			// otherwise only GPS availability is checked.
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_COARSE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_PHONE_STATE)
					!= PackageManager.PERMISSION_GRANTED) {
				toastToMessage(R.string.no_location_permission);
				ActivityCompat.requestPermissions(BaseActivity.this, new String[]
						{Manifest.permission.ACCESS_COARSE_LOCATION,
								Manifest.permission.ACCESS_FINE_LOCATION,
								Manifest.permission.READ_PHONE_STATE}, BAIDU_READ_PHONE_STATE);
			}else {
				LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
				boolean gps = locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if (!gps) {
					toastToMessage(R.string.please_switch_on_location);
				}
			}
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		// Every screen started for a result slides in from the right; finish plays the reverse.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	//关闭页面的过渡动画
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result, coarse location, is checked for a denial.
		if (requestCode == BAIDU_READ_PHONE_STATE && grantResults.length > 0
				&& grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			toastToMessage(R.string.get_location_permission_fail);
		}
	}

	@Override
	public void finishNoti(String action) {
	}

	/**
	 * Revokes Sina and Tencent authorization only where it exists; progress and results go through
	 * authListener.
	 */
	public void removeWeiboAuthors() {
		if (UMShareAPI.get(BaseActivity.this).isAuthorize(BaseActivity.this, SHARE_MEDIA.SINA)) {
			UMShareAPI.get(BaseActivity.this).deleteOauth(BaseActivity.this, SHARE_MEDIA.SINA, authListener);
		}
		if (UMShareAPI.get(BaseActivity.this).isAuthorize(BaseActivity.this, SHARE_MEDIA.TENCENT)) {
			UMShareAPI.get(BaseActivity.this).deleteOauth(BaseActivity.this, SHARE_MEDIA.TENCENT, authListener);
		}
	}

	/**
	 * Uses the ProgressDialog made in onCreate for progress and shows a toast for each outcome.
	 */
	public UMAuthListener authListener = new UMAuthListener(){
		@Override
		public void onStart(SHARE_MEDIA platform) {
			SocializeUtils.safeShowDialog(dialog);

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			SocializeUtils.safeCloseDialog(dialog);
			Toast.makeText(BaseActivity.this,R.string.success,Toast.LENGTH_LONG).show();

		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			SocializeUtils.safeCloseDialog(dialog);
			Toast.makeText(BaseActivity.this,getString(R.string.fail)+":"+t.getMessage(),Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			SocializeUtils.safeCloseDialog(dialog);
			Toast.makeText(BaseActivity.this,R.string.cancel,Toast.LENGTH_LONG).show();
		}
	};





	@Override
	public void onPause() {
		super.onPause();
		// In split-screen mode with interception on, the service start and screenshot stop below
		// are skipped.
		isResumed.set(false);
		if (isMultiWindow) {
			if (isInterceptMultiWindow) {
				return;
			}
		} else {
			// Starts the status service only when it is not already running, as a foreground
			// service on Android O and above.
			if (AppConfig.appStatusServiceEnabled && !AppStatusService.isRunning()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					startForegroundService(new Intent(this, AppStatusService.class));
				} else {
					startService(new Intent(this, AppStatusService.class));
				}
			}
			if(AppConfig.screenshotFeedbackEnabled) {
				ScreenshotMonitor.getInstance().stop();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isResumed.set(true);
		if (isMultiWindow) {
			if (isInterceptMultiWindow) {
				return;
			}
		} else {
			AppLifecycleManager.checkGestureLock(this, isNeeded);

			if (AppConfig.screenshotFeedbackEnabled) {
				// The listener is replaced on each resume, so a screenshot opens the feedback
				// screen from the activity that resumed last, passing the image path as "path".
				ScreenshotMonitor.getInstance().setListener(new ScreenshotMonitor.OnScreenshotListener() {
					@Override
					public void onScreenshot(String path) {
						Intent intent = new Intent(BaseActivity.this, ScreenShotmalFunctionActivity.class);
						intent.putExtra("path", path);
						startActivity(intent);
					}
				});

				ScreenshotMonitor.getInstance().start();
			}
		}


		// Also skipped when the split-screen early return above is taken.
		AccountController.onActivityResume(this);
	}



}
