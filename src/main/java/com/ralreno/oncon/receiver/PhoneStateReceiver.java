/*
 * Shows a caller-ID overlay window with the name, organization and department of a stored member
 * whose mobile matches the number of an outgoing or ringing call, and removes it again. onReceive
 * first builds, once per process, the window manager, telephony manager, layout params and
 * CallerIDView kept in static fields. It then passes the number straight to showCallerInfo for
 * outgoing calls, or through handleCallState for the custom phone-state broadcast. showCallerInfo
 * fills the view and posts MSG_SHOW to the handler, which adds the view once overlay permission is
 * present; the static ringing flag decides whether a hide is scheduled eight seconds later.
 */
package com.ralreno.oncon.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.db.DepartmentHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.OrgHelper;
import com.ralreno.oncon.widget.CallerIDView;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.DeviceHelper;
import unnamed.PermissionCallback;
import unnamed.StringUtils2;

public class PhoneStateReceiver extends BroadcastReceiver {
    public static final int MSG_SHOW = 1;
    public static final int MSG_HIDE = 2;

    /**
     * These static fields are shared by every receiver instance and are created lazily in
     * initViews.
     */
    public static WindowManager windowManager;
    public static TelephonyManager telephonyManager;
    public static CallerIDView callerIdView;
    public static WindowManager.LayoutParams layoutParams;
    /**
     * Set on each onReceive so the handler can start the settings activity and read the package
     * name.
     */
    public Context context;
    /**
     * Set true when the phone rings and false on an outgoing call; going idle does not clear it.
     */
    public static boolean ringing;

    @Override
    public void onReceive(Context context, Intent intent) {


        // When the feature is off, nothing is initialized or shown.
        if (!AppConfig.callerIdEnabled) {
            return;
        }

        this.context = context;

        // 获取系统窗口
        initViews(context);

        // 呼出电话
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            showCallerInfo(context, false, number);
            // The overlay is added later through the handler, so addViewAndScheduleHide reads
            // ringing as false here and schedules the eight-second hide.
            ringing = false;
        } else if ("com.ralreno.oncon.PHONE_STATE".equals(intent.getAction())) {

            // On Android 6.0 and above the number is handled only after READ_CALL_LOG is granted;
            // if it is denied, no overlay appears.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                DeviceHelper.requestPermission(new PermissionCallback() {
                    @Override
                    public void onPermissionGranted(String[] permissions) {
                        handleIncomingNumber(PhoneStateReceiver.this, number);
                    }

                    @Override
                    public void onDenied(String[] permissions) {
                    }
                }, Manifest.permission.READ_CALL_LOG);
            } else {
                handleCallState(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
            }
        }

    }

    /**
     * Called from the permission callback; forwards the number to that receiver's handleCallState.
     */
    public static void handleIncomingNumber(PhoneStateReceiver receiver, String number) {
        receiver.handleCallState(number);
    }

    /**
     * MSG_SHOW adds the overlay and MSG_HIDE removes it, both on the handler's thread.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW:

                	try {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							// Without overlay permission, the system page for granting it to this
							// package is opened and the view is not shown for this call.
							if (!Settings.canDrawOverlays(getContext(PhoneStateReceiver.this).getApplicationContext())) {//6.0才用动态权限
								Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext(PhoneStateReceiver.this).getPackageName()));
								// NEW_TASK is required because the activity is started from a
								// non-activity context.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								getContext(PhoneStateReceiver.this).startActivity(intent);

							}else{
								showOverlay(PhoneStateReceiver.this);
							}
						}else{
							showOverlay(PhoneStateReceiver.this);
						}
					}catch (Exception e){
                		// Exceptions from addView, such as adding the view while it is still
                		// attached, are logged here.
                		Log.logException(e);
					}

                    break;
                case MSG_HIDE:
                    hideOverlay(PhoneStateReceiver.this);
                    break;
            }
        }

    };

    /**
     * 初始化参数
     *
     * @param context
     */
    private void initViews(Context context) {
        DisplayMetrics dis = new DisplayMetrics();
        WindowManager systemWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        systemWindowManager.getDefaultDisplay().getMetrics(dis);
        // For a screen 1920 pixels tall the overlay gets 960 + 100 = 1060 pixels; the value is
        // only used when layoutParams is first built.
        int height = dis.heightPixels / 2 + 100;
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            // From Android 8.0 app overlays must use TYPE_APPLICATION_OVERLAY; older versions use
            // TYPE_SYSTEM_ALERT.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            // Not focusable and not touch-modal, so the overlay takes no key focus and touches
            // outside it reach the windows below.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = height;
            layoutParams.format = PixelFormat.RGBA_8888;
        }
        // The view is built once with the first context and reused for later calls; its close
        // button removes it.
        if (callerIdView == null) {
            callerIdView = new CallerIDView(context);
            callerIdView.setCloseClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideOverlay(PhoneStateReceiver.this);
                }
            });
        }
    }

    private void showCallerInfo(Context context, boolean incoming, String number) {

        //判断有无账号登录
        if(TextUtils.isEmpty(AccountData.getInstance().getUsername())){
            return;
        }

        MemberHelper helper = new MemberHelper(
                AccountData.getInstance().getUsername());
        // A null or empty result means an unknown caller, so no overlay is shown.
        ArrayList<MemberData> memberDatas = helper.getMembersByMobile(number);
        if (memberDatas == null || memberDatas.size() == 0) {
            return;
        }

        // Matching below compares the normalized number with each member's stored mobile.
        String mobile = StringUtils2.normalizeMobile(number);
        MemberData memberData = null;
        // The first pass prefers the member whose enter_code equals the current enter code; the
        // second falls back to the first mobile match. With matches under codes A and B and
        // current code B, the B entry wins.
        for (MemberData md : memberDatas) {
            if (mobile.equals(md.mobile)) {
                if(MyApplication.getApplicationInstance().settingsStore.getEnterCode().equals(md.enter_code)){
                    memberData = md;
                    break;
                }
            }
        }
        if (memberData == null){//账号和code均不相同
            for (MemberData md : memberDatas) {
                if (mobile.equals(md.mobile)) {
                    memberData = md;
                    break;
                }
            }
        }

        // Still null when no returned member's mobile equals the normalized number.
        if (memberData == null) {
            return;
        }

        OrgHelper orgHelper = new OrgHelper(
                AccountData.getInstance().getUsername());
        Orgnization orgnization = orgHelper.findRealOrg(memberData.enter_code);
        if (orgnization == null) {
            return;
        }

        DepartmentHelper departmentHelper = new DepartmentHelper(
                AccountData.getInstance().getUsername());
        // Department text is built as organization real name, a slash, then the full department
        // name.
        StringBuffer sb = new StringBuffer();
        sb.append(orgnization.real_name);
        sb.append("/");
        sb.append(departmentHelper.getWholeDeptNameById(memberData.enter_code,
                memberData.deptid));
        // Both branches set the same three fields.
        if (incoming) {
            callerIdView.setMobile(number);
            callerIdView.setName(memberData.name);
            callerIdView.setDept(sb.toString());

        } else {
            callerIdView.setMobile(number);
            callerIdView.setName(memberData.name);
            callerIdView.setDept(sb.toString());
        }

        // The view is added on the handler, not here.
        handler.sendEmptyMessage(MSG_SHOW);
    }

    private void handleCallState(final String phone) {
        // Reads the current call state from TelephonyManager rather than from the intent.
        switch (telephonyManager.getCallState()) {
            case TelephonyManager.CALL_STATE_RINGING:
                ringing = true;
                showCallerInfo(context, true, phone);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Only an answered incoming call removes the view on off-hook; for an outgoing
                // call it stays until idle or the timed hide.
                if (ringing) {
                    removeCallerView();
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                removeCallerView();
                break;
        }
    }

    private void removeCallerView() {
        // removeView throws when the view is not attached; that is ignored, so idle, off-hook, the
        // close button and the timer may each try to remove it.
        if (windowManager != null && callerIdView != null) {
            try {
                windowManager.removeView(callerIdView);
            } catch (Exception e) {
            }
        }
    }

    public static Context getContext(PhoneStateReceiver receiver) {
        return receiver.context;
    }

    public static void hideOverlay(PhoneStateReceiver receiver) {
        receiver.removeCallerView();
    }

    public static void showOverlay(PhoneStateReceiver receiver) {
        receiver.addViewAndScheduleHide();
    }

    private void addViewAndScheduleHide() {
        windowManager.addView(callerIdView, layoutParams);
        // While ringing, the view stays until the call is answered, goes idle or is closed;
        // otherwise it is hidden after 8000 ms.
        if (!ringing) {
            new Thread() {
                public void run() {
                    try {
                        // An interrupted sleep is ignored and the hide is still sent.
                        Thread.sleep(8000);
                    } catch (Exception e) {
                    }
                    try {
                        handler.sendEmptyMessage(MSG_HIDE);
                    } catch (Exception e) {
                        Log.logException(e);
                    }
                }

                ;
            }.start();
        }
    }


}
