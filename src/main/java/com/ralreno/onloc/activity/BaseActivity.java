/*
 * Abstract base for the app's screens. onCreate removes the title bar, records the display size,
 * registers the activity with the application's locale manager and creates shared network helpers.
 * It then calls the subclass hooks initAbility, initContentView, initViews, setValues,
 * setKeyCodeBackAnim and setListeners in that order. setContentView applies the status-bar mode
 * chosen by AppConfig. A Handler created with the activity takes messages from worker threads to
 * open or close a full-screen popup, show account or IMEI dialogs, or toast and finish when there
 * is no network. Worker-thread helpers upload files and query mobile registration status,
 * reporting through callback interfaces.
 */
package com.ralreno.onloc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.appcenter.WebAppActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.onloc.OnLocUtils;
import com.ralreno.onloc.ability.BaseAbility;
import com.ralreno.onloc.busi.BusiDealService;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.filehttp.Fastdfs;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.receiver.OnLocService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import unnamed.AppLifecycleManager;
import unnamed.LoadingDialog;
import unnamed.ToastUtil;
import unnamed.AppConfig;
import unnamed.StringUtils2;
import unnamed.StatusBarHelper;
import unnamed.NetworkUtils2;

public abstract class BaseActivity extends cn.feng.skin.manager.base.BaseActivity implements DialogInterface.OnCancelListener, View.OnClickListener {
	
	/**
	 * Message codes for mBaseHandler. START_PRO carries a view id in obj and opens the popup over
	 * that view. STOPPRO closes the popup. The other three carry text for a dialog or toast.
	 */
	public static final int MESSAGE_START_PRO = 0;
	public static final int MESSAGE_STOPPRO = 1;
	public static final int MESSAGE_NOACCOUNT = 2;// 没开通账号的消息
	public static final int MESSAGE_NOMATCH_IMEI = 3;
	public static final int MESSAGE_NONET=4;//没有网络的消息
	/**
	 * Set to this in onCreate, so it is null before that; the dialog helpers check for null before
	 * using it.
	 */
	public Context context;
	// 加载框
	public LoadingDialog progressDialog;
	public static final float TARGET_HEAP_UTILIZATION = 0.75f;
	public ProgressDialog dialog;
	public int screenWidth;
	/**
	 * Static, so it is shared by every instance and overwritten by each onCreate, while
	 * screenWidth belongs to each instance. Both are used as the popup size.
	 */
	public static int screenHeight;
  public static String activity_component;

	// 网络状态变化监听
	public IntentFilter mIntenFilter;
	public ConnectivityManager mConnectivityManager;
	public BroadcastReceiver mReceiver;
  
	public static String fromChannel;

  /**
   * Only onDestroy reads it, calling its onDestroy when it is non-null.
   */
  public BaseAbility mAbility;
  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
   
    // Bound to this activity. showProgressDialog and hideProgressDialog reuse this one instance.
    progressDialog = new LoadingDialog(BaseActivity.this);
    
    WindowManager wm = getWindow().getWindowManager();
    Display display = wm.getDefaultDisplay();
    // Pixel size of the default display at creation. It is not refreshed on rotation, because
    // onConfigurationChanged only calls super.
    screenWidth = display.getWidth();
    screenHeight = display.getHeight();
   
    // Paired with removeActivity in onDestroy.
    MyApplication.getInstance().localeManager.addActivity(this);
    context = this;
   
    // Both fields start null in every new instance, so these branches create fresh helpers once
    // per activity.
    if (nsc == null) {
			nsc = new NetworkUtils2(context);
		}
		if (netInterface == null) {
		  netInterface = new NetInterface(context);
		}
    
    // The hooks run in this fixed order after the shared fields above are set, so each one can use
    // context, the screen size, progressDialog and the network helpers.
    initAbility();
    initContentView();
    initViews();
    setValues();
    setKeyCodeBackAnim();
    setListeners();
	}

  /**
   * 初始化体验模块类
   */
  public abstract void initAbility();

  @Override
  public void setContentView(int layoutResID) {
    // requestFeature is only accepted before content is set, which is why it and setStatusBar run
    // before super.setContentView.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    setStatusBar();
    super.setContentView(layoutResID);
    // In overlay mode, the setRootView call inside setStatusBar runs while the content view has no
    // children yet. This second call, after inflation, is the one that reaches the new layout
    // root.
    boolean statusBarOverlay = AppConfig.statusBarOverlay;
    if (statusBarOverlay) {
      setRootView(this);
    }
  }

  /**
   * In overlay mode, content is drawn behind the status bar through fullScreen. Otherwise the bar
   * is tinted with R.color.status_color, using AppConfig.statusBarDark.
   */
  public void setStatusBar(){
	  if (AppConfig.statusBarOverlay){
      fullScreen(this);
      setRootView(this);
    }else {
		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
			StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.status_color), AppConfig.statusBarDark);
		}else {
			StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.status_color), AppConfig.statusBarDark);
		}

	}
  }

  /**
   * API 21 and up: full-screen stable layout flags, a transparent status bar, and light-status-bar
   * icons when darkStatusBarFlag is set. API 19 and 20: the translucent-status flag only. Below
   * 19: nothing changes.
   */
  private void fullScreen(Activity activity) {
    int sdkInt = Build.VERSION.SDK_INT;
    if (sdkInt >= 19) {
      if (sdkInt >= 21) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (AppConfig.darkStatusBarFlag){
          option = option | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(option);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
      } else {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        attributes.flags |= flagTranslucentStatus;
        window.setAttributes(attributes);
      }
    }
  }


  /**
   * The KitKat cutoff matches fullScreen's minimum level. Each ViewGroup child of the content view
   * gets fitsSystemWindows and clipToPadding, so it is padded below the status bar instead of
   * sitting under it. Children that are not ViewGroups are left unchanged.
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

  public static final int REFRESH_CODE = 1003;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only REFRESH_CODE triggers a refresh, whatever the resultCode.
    switch (requestCode) {
      case REFRESH_CODE:// 刷新
        onRefresh();
    }
  }

  /**
   * Re-runs setValues. It is called when a REFRESH_CODE result returns and on every onRestart.
   */
  public void onRefresh() {
    setValues();
  }

  @Override
  public void onRestart() {
    super.onRestart();
    onRefresh();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onClick(View v) {

  }

  public abstract void initContentView();

  public abstract void initViews();

  public abstract void setValues();

  /**
   * 设置Activity 返回时的动画
   *
   * @title setKeyCodeBackAnim
   * @return void
   */
  public int keyCodeBackInAnim = 0;
  public int keyCodeBackOutAnim = 0;

  public abstract void setKeyCodeBackAnim();

  public abstract void setListeners();

  @Override
  public void onDestroy() {
    // Released before the activity leaves the locale manager and before super.onDestroy runs.
    if (mAbility != null) {
      mAbility.onDestroy();
    }
    MyApplication.getInstance().localeManager.removeActivity(this);
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Calls the parent class's onBackPressed directly, not this class's override or any subclass
    // override, then finishes. Returning true stops the key from being processed any further.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      super.onBackPressed();
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 按返回键
   */
  @Override
  public void onBackPressed() {
    // Finishes without calling super.
    finish();
  }

  /**
   * @title regNetReceiver
   */
  public void regNetReceiver() {
    // onCreate does not call this; a subclass must call it to get connectivity broadcasts.
    mIntenFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    mReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        handleNetworkStausChange(context, intent);
      }
    };
    registerReceiver(mReceiver, mIntenFilter);
  }

  /**
   * @param context
   * @param intent  处理网络状态变化
   * @return void
   *
   */
  public void handleNetworkStausChange(Context context, Intent intent) {
    // Three independent steps. If the active network is available, the foreground location service
    // starts. If the application instance exists, the location service is started. If mobile or
    // wifi is connected, stored batch locations are resent.
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    if (null != activeNetworkInfo && activeNetworkInfo.isAvailable()) {
      OnLocUtils.startLocFGService();
    }
    if (null != MyApplication.getInstance()) {
      AppLifecycleManager.startLocationService(MyApplication.getInstance());
    }

		// Uses a new checker built from the broadcast's context, not the nsc field.
		NetworkUtils2 networkChecker = new NetworkUtils2(context);
		boolean mobileNetStatus = networkChecker.isMobileConnected();
		boolean wifiNetStatus = networkChecker.isWifiConnected();
    Log.print(AppConfig.LOC_LOG_TAG, "\u7f51\u7edc\u72b6\u6001\u8bfb\u6570[mobileNetStatus:" + mobileNetStatus + ";wifiNetStatus:" + wifiNetStatus + ";]");
    if (mobileNetStatus || wifiNetStatus) {
      Log.print(AppConfig.LOC_LOG_TAG, "\u7f51\u7edc\u53ef\u7528\uff0c\u5373\u5c06\u8865\u4f20\u5b9a\u4f4d\u6570\u636e...");
      // dealBatchLocation runs off the receiver's thread, and every qualifying broadcast starts
      // another thread.
      new Thread(new Runnable() {
        @Override
        public void run() {
          BusiDealService busiDealService = new BusiDealService(MyApplication.getInstance());
          busiDealService.dealBatchLocation();
        }
      }).start();
    }
  }

  @Override
  public void onCancel(DialogInterface dialog) {

  }

  // 开启进度对话框
  public void showProgressDialog(int resId, boolean iscancel) {
    // Does nothing while the dialog is already showing, so a second call does not change its
    // message or cancelability.
    if (progressDialog != null && !progressDialog.isShowing()) {
      progressDialog.setCancelable(iscancel);
      progressDialog.setMessage(resId);
      progressDialog.show();
    }
  }

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

  public String getImagePath() {
    return imagePath;
  }

  public void setImagePath(String imagePath) {
    this.imagePath = imagePath;
  }

  public static final int GALLERY_RESULT_CODE = 1002;

	public static final int CAMERA_RESULT_CODE = 1001;

	public static final int CORP_PHOTO_CODE = 2002;

	/**
	 * Defaults to an empty string; accessed through getImagePath and setImagePath.
	 */
	public String imagePath = "";
    
    public String cust_param="";
    
    public String persion_info="";

	/**
	 * Static state shared by all activities. bRun makes mThread open at most one popup until
	 * closePopupwins resets it. popupWindow is also static, so a STOPPRO from any activity closes
	 * the popup whichever activity opened it.
	 */
	public static boolean bRun = false;
	public static String latOutId;
	public static PopupWindow popupWindow;
	public static boolean flag = false;
	/**
	 * Exceptions from dismissing are swallowed. Resetting bRun lets the next START_PRO open a
	 * popup again.
	 */
	private final void closePopupwins() {
		if (popupWindow != null && popupWindow.isShowing()) {
			try {
				popupWindow.dismiss();
			} catch (NullPointerException e) {
			} catch (IllegalArgumentException e) {
			}
		}
		if (mThread != null) {
			mThread.interrupt();
			bRun = false;
		}
	}
	/**
	 * This Thread object is posted to mBaseHandler as a Runnable, so run executes on the handler's
	 * looper thread, not as a separate thread. removeCallbacks drops any copies of it still
	 * queued.
	 */
	public final Thread mThread = new Thread() {
		@Override
		public void run() {
			mBaseHandler.removeCallbacks(mThread);
			if (!bRun) {
				bRun = true;
				// latOutId holds the view id as text from START_PRO and is parsed back; for
				// example, id 42 becomes "42" and then 42 again.
				openPopupwin(Integer.parseInt(latOutId));
			}
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Worker threads, such as the upload thread through startPro, post here, so the popups,
	 * dialogs and toasts are all created on this handler's thread.
	 */
	public final Handler mBaseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_START_PRO:
					// msg.obj is the Integer from startPro, turned into text for mThread.
					latOutId = String.valueOf(msg.obj);
					mBaseHandler.post(mThread);
					break;
				case MESSAGE_STOPPRO:
					closePopupwins();
					break;
				case MESSAGE_NOACCOUNT://没开通组群通能
				{
					String errMsg = String.valueOf(msg.obj);
					showNoOpenAccountDialog(errMsg);
				}
				break;
				case MESSAGE_NOMATCH_IMEI:
				{
					String errMsg = String.valueOf(msg.obj);
					showNoMatchIMEIDialog(errMsg);
				}
				break;
				case MESSAGE_NONET://没有网络
				{
					// Falls back to tip_network_error when StringUtil.isNull rejects the text,
					// then finishes the activity.
					Toast.makeText(context, StringUtil.isNull((String) msg.obj) ? getString(R.string.tip_network_error) : (String) msg.obj, Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
				default:
					break;
			}
		}
	};

	private void openPopupwin(int id) {
		// The popup covers screenWidth by screenHeight, centred over the view with the given id.
		// If showing it throws, for example because that view is missing, closePopupwins resets
		// the state.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup layout = (ViewGroup) inflater.inflate(
				R.layout.popupwindow, null);
		popupWindow = new PopupWindow(layout, screenWidth,
				screenHeight);

		try {
			popupWindow.showAtLocation((View) findViewById(id), Gravity.CENTER, 0, 0);
			popupWindow.update();
		} catch (Exception e) {
			closePopupwins();
		}

	}

	/**
	 * The static flag is true from here until stopPro. The int id is boxed into msg.obj.
	 */
	public void startPro(int buttonId) {
		flag = true;
		mBaseHandler.obtainMessage(MESSAGE_START_PRO, buttonId).sendToTarget();

	}

	/**
	 * flag is cleared at once, but the popup closes only after delayTime milliseconds.
	 */
	public void stopPro(long delayTime) {
		flag = false;
		Message msg = mBaseHandler.obtainMessage(MESSAGE_STOPPRO);
		mBaseHandler.sendMessageDelayed(msg, delayTime);
	}

	/**
	 * The same fallback text as MESSAGE_NONET, but it only shows a toast and does not finish.
	 */
	public void publicDilog(Message msg) {
		if (context != null) {
			Toast.makeText(context, StringUtil.isNull((String) msg.obj) ? getString(R.string.tip_network_error) : (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	}

	public void publicSuc(){
		MyApplication application = (MyApplication) this.getApplication();
	}

	/**
	 * Posts to mBaseHandler, so it can be called from any thread; null text is passed through
	 * StringUtil.repNull first.
	 */
	public void showNoOpenAccount(String errMsg) {
		mBaseHandler.obtainMessage(MESSAGE_NOACCOUNT, StringUtil.repNull(errMsg)).sendToTarget();
	}

	private void showNoOpenAccountDialog(String errMsg) {
		// The dialog is skipped when the activity is finishing. Confirm also finishes the
		// activity.
		if (context != null && !((BaseActivity) context).isFinishing()) {
			AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(context.getString(R.string.memo)).setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
					dialog.dismiss();
				}
			}).setMessage(StringUtil.repNull(errMsg)).show();
		}
	}

	public void showNoMatchIMEI(String errMsg){
		mBaseHandler.obtainMessage(MESSAGE_NOMATCH_IMEI, StringUtil.repNull(errMsg)).sendToTarget();
	}

	public void showNoNet(String errMsg){
		mBaseHandler.obtainMessage(MESSAGE_NONET, StringUtil.repNull(errMsg)).sendToTarget();
	}

	/**
	 * Empty text falls back to imei_nomatch_msg. Next opens WebAppActivity with appid
	 * IMEI_ERROR_WEBAPPID and then finishes; cancel only finishes.
	 */
	private void showNoMatchIMEIDialog(String errMsg) {
		if (context == null || ((BaseActivity) context).isFinishing()) {
			return;
		}
		String aMsg;
		if(TextUtils.isEmpty(errMsg)){
			aMsg = getString(R.string.imei_nomatch_msg);;
		}else{
			aMsg = errMsg;
		}
		new AlertDialog.Builder(context).setTitle(context.getString(R.string.memo)).setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intentWeb = new Intent(BaseActivity.this, WebAppActivity.class);
				intentWeb.putExtra("appid",OnLocService.IMEI_ERROR_WEBAPPID);
				startActivity(intentWeb);
				finish();
				dialog.dismiss();
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				dialog.dismiss();
			}
		}).setMessage(aMsg).show();
	}
 
	/**
	 * Keeps only the values, in the map's iteration order, and casts each one to String. Keys are
	 * discarded.
	 */
	public  ArrayList<String> arrayListFromHashmap(HashMap map){
		final ArrayList<String> list_img  = new ArrayList<String>();
		Set set = map.entrySet();					
		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			Map.Entry<Object, Object> entry = (Map.Entry<Object, Object>) iterator.next();
			list_img.add((String) entry.getValue());
		}
		return list_img;
	}
	/**
	 * 开子线程上传文件，完成后回调上传结果
	 * @title createThreadForUploadImage
	 * @param afterUploadImgInterface
	 * @param picFileList
	 * @param layOutId
	 * @param type-图片，语音文件类型
	 * @return void
	 *
	 */
	public void createThreadForUploadImage(final AttendanceSignInNewActivity.AfterUploadImgInterface afterUploadImgInterface, final ArrayList<String> picFileList, final int layOutId, final String type) {
		// Only URLs from uploads reported as successful are added. Failed uploads are dropped, so
		// the list can be shorter than picFileList.
		final ArrayList<String> list_img  = new ArrayList<String>();
		new Thread(new Runnable() {		
			public void run() {
				// Runs on the worker thread; startPro posts to the handler, which shows the popup
				// over layOutId.
				startPro(layOutId);				
				// An empty list leads to a callback with null, not with an empty list.
				if (picFileList.size()>0) {
					for (int i = 0; i < picFileList.size(); i++) {
						if(StringUtil.isNull(picFileList.get(i))){
							continue;
						}
						String filePath = picFileList.get(i);
						// A thumbnail path is mapped to its video, for example
						// "/a/Thumbnail/x.jpg" becomes "/a/Video/x.mp4". replace changes every
						// occurrence of each word.
						if(null!=filePath&&-1!=filePath.indexOf("Thumbnail")&&-1!=filePath.indexOf(".jpg")){
							filePath = filePath.replace("Thumbnail", "Video").replace(".jpg", ".mp4");
						}
						new Fastdfs().upload(filePath,type,BaseActivity.this.context,new Fastdfs.onUploadFinishLisener(){
							@Override
							public void onUploadFinish(boolean flag, String msg) {
								if(flag){
									list_img.add(msg);
								}
							}
						});
						
					}
					// Called on the worker thread, so a receiver that updates views must move that
					// work to the UI thread.
					afterUploadImgInterface.linkImgUrl(list_img);
				}else{
					afterUploadImgInterface.linkImgUrl(null);
				}
			}
		}).start();
	}
	
  /**
   * Toast-无背景信息汇报
   *
   * @param id
   * @title toastToMessage
   * @return void
   *
   */
  public void toastToMessage(int id) {
    // Same as the String overload after resolving the resource id.
    ToastUtil.makeToast(this, getString(id), 17, 0, 0, 0)
        .show();
  }

	/**
	 * Toast-无背景信息汇报
	 *
	 * @param msg
	 * @title toastToMessage
	 * @return void
	 *
	 */
	public void toastToMessage(String msg) {
		ToastUtil.makeToast(this, msg, 17, 0, 0, 0)
				.show();
	}

  /**
   * Created in onCreate. netInterface is also recreated in w_getMobileState if it is null.
   */
  public NetworkUtils2 nsc = null;
  public NetInterface netInterface = null;

  /**
   * @param onGetMobileStatesListener
   * @title w_getMobileState
   * @return void
   *
   */
  public void w_getMobileState(
      final OngetMobileStatesListener onGetMobileStatesListener) {
    // Created and shown on the calling thread, so this method needs a thread that can show
    // dialogs. Cancelling reaches onCancel, which does nothing; the worker still runs, then
    // dismisses the dialog and calls the listener.
    final ProgressDialog privatedialog = new ProgressDialog(BaseActivity.this);
    privatedialog
        .setMessage(getString(R.string.w_tip_network_loading));
    privatedialog.setOnCancelListener(BaseActivity.this);
    privatedialog.show();
    new Thread(new Runnable() {

      @Override
      public void run() {
        // Uses nsc from onCreate. Both branches dismiss the dialog before calling the listener,
        // and the listener runs on the worker thread. The bound phone number is normalized before
        // the status query.
        if (nsc.isNetworkAvailable() ) {
          NetInterfaceStatusDataStruct serviceStatusDataStruct = new NetInterfaceStatusDataStruct();
          if (netInterface == null) {
            netInterface = new NetInterface(context);
          }
          serviceStatusDataStruct = netInterface.getMobileRegStatus(StringUtils2.normalizePhoneNumber(AccountData.getInstance().getBindphonenumber()));

          privatedialog.dismiss();
          if (onGetMobileStatesListener != null) {
            onGetMobileStatesListener.onGetMobileStates(serviceStatusDataStruct);
          }
        }else {
          privatedialog.dismiss();
          if (onGetMobileStatesListener != null) {
            onGetMobileStatesListener.onNoNet();
          }
        }
      }
    }).start();
  }

  /**
   * For each w_getMobileState call, a non-null listener receives exactly one of these two methods.
   */
  public interface OngetMobileStatesListener {

    public void onGetMobileStates(NetInterfaceStatusDataStruct serviceStatusDataStruct);

    public void onNoNet();
  }
}
