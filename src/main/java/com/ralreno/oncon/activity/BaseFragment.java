/*
 * Provides a base fragment with shared helpers for loading dialogs, toasts, a full-screen popup,
 * the UI language, and a title bar built from skin configuration. On creation it caches the screen
 * size in static fields, creates a loading dialog and registers with the application as a
 * notification listener; it unregisters on destroy. Title buttons come from a worksheet in the
 * SkinParser service: initSkinParser finds the worksheet name, initTitle walks its buttons, and
 * initTitleVisibility draws each one on mTitleView and records it in onClickSpbbBeanList.
 * onClickEvent later reads that map to pick the screen to open.
 */
package com.ralreno.oncon.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.feng.skin.manager.base.BaseFragmentActivity;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.CustomWebTitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.AppLifecycleManager;
import unnamed.ButtonType;
import unnamed.ChatNotifier;
import unnamed.ClickGuard;
import unnamed.CorpInfoCallback;
import unnamed.DeviceHelper;
import unnamed.FriendCircleStorage;
import unnamed.LoadingDialog;
import unnamed.LocaleUtil;
import unnamed.SkinAttr;
import unnamed.SkinButtonBean;
import unnamed.SkinInflaterFactory;
import unnamed.SkinManager;
import unnamed.SkinParser;
import unnamed.SkinWorksheetBean;
import unnamed.ServiceKeys;
import unnamed.StringUtils2;
import unnamed.ToastMaker;

public class BaseFragment extends cn.feng.skin.manager.base.BaseFragment implements View.OnClickListener,
        OnNotiReceiver.NotiListener, CorpInfoCallback {
    /**
     * Message code used by queryUserCorpInfo and recognised by WeakFragmentHandler.
     */
    public static final int QueryUserCropInfo = 0x01;
    public LoadingDialog progressDialog;
    public Activity activity;
    /**
     * Static, so one popup is shared by every BaseFragment instance and closePopupwins dismisses
     * whichever one is showing.
     */
    public static PopupWindow popupWindow;
    /**
     * Filled once in onCreate from the display metrics and then reused by every instance; zero
     * means not yet measured.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Must hold a decimal view id, because mThread passes it to Integer.parseInt, which throws on
     * any other text.
     */
    public static String latOutId;

    /**
     * Opens the popup at most once while bRun is true, then sleeps one millisecond; closePopupwins
     * clears bRun so a later run can open it again.
     */
    public final Thread mThread = new Thread() {
        @Override
        public void run() {
            if (!bRun) {
                bRun = true;
                openPopupwin(Integer.parseInt(BaseFragment.latOutId));//展示
            }
            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    public static boolean bRun = false;

    /**
     * Dismiss failures are swallowed, so closing always goes on to interrupt mThread and reset
     * bRun.
     */
    private final void closePopupwins() {
        if(popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (NullPointerException e) {

            } catch (IllegalArgumentException e) {

            }
        }
        if(mThread != null) {
            mThread.interrupt();
            bRun = false;
        }
    }

    /**
     * Below API 24 only "zh" or "en" can come back, depending on whether the device locale is
     * Chinese; from API 24 the language comes from LocaleUtil unchanged.
     */
    public static String getLang() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (DeviceHelper.isChineseLocale(MyApplication
                    .getApplicationInstance())) {
                return "zh";
            } else {
                return "en";
            }
        } else {
            return LocaleUtil.getLanguage(MyApplication
                    .getApplicationInstance());
        }
    }

    /**
     * The popup is sized to the cached screen size, so onCreate must have run first; otherwise
     * both sizes are zero.
     */
    private void openPopupwin(int anchorId) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.popupwindow, null);
        popupWindow = new PopupWindow(menuView, screenWidth, screenHeight);
        // If the anchor view is missing or the window cannot be shown, closePopupwins resets the
        // shared popup state.
        try {
            popupWindow.showAtLocation((View) activity.findViewById(anchorId), Gravity.CENTER, 0, 0);
            popupWindow.update();
        } catch (Exception e) {
            closePopupwins();
        }
    }

    public static boolean flag = false;

    /**
     * Only sets the static flag; showTime is ignored.
     */
    public void startPro(int showTime) {
        flag = true;
    }

    /**
     * Only clears the static flag; proName is ignored.
     */
    public void stopPro(long proName) {
        flag = false;
    }

    /**
     * 无账号进入提示页面
     */
    public void showNoEnterAccountPromptView() {

    }

    public WeakFragmentHandler mHandler = new WeakFragmentHandler(this);

    /**
     * Inner class that holds the fragment through a WeakReference and is bound to the looper of
     * the thread that builds the fragment.
     */
    public class WeakFragmentHandler extends Handler {

        public WeakReference<BaseFragment> fragmentRef;

        public WeakFragmentHandler(BaseFragment fragment) {
            fragmentRef = new WeakReference<BaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment fragment = fragmentRef.get();
            // Errors thrown by the prompt are logged and not passed on, so a failing subclass
            // override cannot break message handling.
            if (msg.what == QueryUserCropInfo) {
                try {
                    showNoEnterAccountPromptView();
                } catch (Throwable e) {
                    Log.e(e);
                }
            }
        }
    }

    @Override
    public void queryUserCorpInfo() {
        // Posts a message so the prompt runs on the handler's looper thread rather than on the
        // caller's thread.
        mHandler.sendEmptyMessage(QueryUserCropInfo);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        progressDialog = new LoadingDialog(activity);

        // Only the first fragment measures the display; later instances reuse the static values.
        if(screenWidth == 0 || screenHeight == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
        // Paired with removeListener in onDestroy under the same key.
        MyApplication.getApplicationInstance().addListener("LISTENER_NoEnter", this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void finishNoti(String type) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getApplicationInstance().removeListener("LISTENER_NoEnter", this);

    }

    /**
     * 获取当前用户是否在此角色之下
     */
    public boolean canDealByUserRole() {
        boolean canDo = true;
        // Returns false whenever ClickGuard is blocking; otherwise it returns true.
        if (ClickGuard.isBlocked()) {
            return false;
        }

        return canDo;
    }

    /**
     * 显示加载进度条
     */
    public void showProgressDialog(int msg,boolean pCancelable) {
        // A dialog that is already showing keeps its message and cancelable setting; msg is a
        // string resource id.
        if (null != progressDialog && !progressDialog.isShowing()) {
            progressDialog.setCancelable(pCancelable);
            progressDialog.setMessageRes(msg);
            progressDialog.show();
        }
    }

    /**
     * 释放进度条
     */
    public void hideProgressDialog() {
        // Does nothing when the dialog is not showing, so calling it twice is harmless.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void onBarClicked() {

    }

    /**
     * 文字吐丝
     */
    public void toastToMessage(String msg) {
        ToastMaker.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public void toastToMessage(int msg) {
        ToastMaker.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public SkinWorksheetBean skinParserWorksheetBean = null;



    public SkinButtonBean skinParserButtonBean = null;
    public SkinParser skinParserBean = null;

    /**
     * mTitleView must be assigned before this runs, because initTitleVisibility skips buttons
     * while it is null.
     */
    public void initSkinParser() {
        try {
            skinParserBean = (SkinParser) FriendCircleStorage.getService(ServiceKeys.SKIN_PARSER, MyApplication.getApplicationInstance());
            Bundle bundle = getArguments();
            if(bundle != null) {
                // Reads the same argument key that onClickEvent writes when it opens
                // WebFragmentActivity.
                skinParserButtonBean = (SkinButtonBean)bundle.get("skinparserbuttonbean");
                if(skinParserButtonBean != null) {
                    String worksheetName = skinParserButtonBean.worksheetName;
                    initTitle(skinParserBean,worksheetName);
                }
            }
        } catch(Exception e) {
            // A missing service or a wrongly typed argument is printed and ignored, which leaves
            // the title bar unchanged.
            e.printStackTrace();
        }
    }

    /**
     * 根据工作表初始化标题栏按钮
     */
    public void initTitle(SkinParser skinParser,String worksheetName) {
        // Returns early for an empty name, a worksheet that is not found, or a worksheet with no
        // buttons.
        if(StringUtils2.isEmpty(worksheetName)) {
            return;
        }
        skinParserWorksheetBean = skinParser.worksheets.get(worksheetName);
        if(skinParserWorksheetBean == null
                || skinParserWorksheetBean.buttons == null
                || !(skinParserWorksheetBean.buttons.size()>0)) {
            return;
        }

        LinkedHashMap<String, SkinButtonBean> viewBtns = skinParserWorksheetBean.buttons;

        if(viewBtns == null || !(viewBtns.size()>0)) {
            return;
        }
        // Buttons are visited in LinkedHashMap insertion order. When two buttons share a position,
        // the later one overwrites the earlier one's entry in onClickSpbbBeanList, so the later
        // one handles the click.
        Iterator iter = viewBtns.keySet().iterator();
        while (iter.hasNext()) {

            Object key = iter.next();
            SkinButtonBean value = viewBtns.get(key.toString());

            if(value == null) {
                continue;
            }

            // Every non-null button goes to initTitleVisibility, whatever branch it matches.
            if(ButtonType.WEB_LINK.equals(value.type)
                    || ButtonType.WEB_TAB.equals(value.type)) {
                initTitleVisibility(value);
            } else if(ButtonType.ORGANIZATION.equals(value.action)) {
                initTitleVisibility(value);
            } else if(ButtonType.IM_LIST.equals(value.action)) {
                initTitleVisibility(value);
            } else if(ButtonType.APP_CENTER.equals(value.action)) {
                initTitleVisibility(value);
            } else if(ButtonType.MORE.equals(value.action)) {
                initTitleVisibility(value);
            } else {
                initTitleVisibility(value);
            }
        }
    }

    //标题栏按钮点击
    public void onClickEvent(String key) {
        // key is one of the position or slot constants that initTitleVisibility uses as map keys.
        if(onClickSpbbBeanList == null || !(onClickSpbbBeanList.size()>0)) {
            return;
        }
        SkinButtonBean value = onClickSpbbBeanList.get(key);
        Intent intent = null;
        Bundle bundle = null;
        if(value != null) {
            // Web buttons open WebFragmentActivity and pass the whole bean, serialized. Other
            // buttons are routed by action, and an action that matches no branch does nothing.
            if(ButtonType.WEB_LINK.equals(value.type)
                    || ButtonType.WEB_PAGE.equals(value.type)
                    || ButtonType.WEB_TAB.equals(value.type)) {
                bundle = new Bundle();
                bundle.putSerializable("skinparserbuttonbean", value);
                intent = new Intent(activity, WebFragmentActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                if(ButtonType.ORGANIZATION.equals(value.action)) {
                    intent = new Intent(activity,OrganizationFragmentActivity.class);
                    startActivity(intent);
                } else if(ButtonType.IM_LIST.equals(value.action)) {
                    intent = new Intent(activity,IMListFragmentActivity.class);
                    startActivity(intent);
                } else if(ButtonType.APP_CENTER.equals(value.action)) {
                    intent = new Intent(activity,AppCenterNewFragmentActivity.class);
                    startActivity(intent);
                } else if(ButtonType.MORE.equals(value.action)) {
                    intent = new Intent(activity,MoreFragmentActivity.class);
                    startActivity(intent);
                } else if(ButtonType.SCAN.equals(value.action)) {
                    DeviceHelper.startCaptureActivity(activity);
                }
            }
        }
    }

    public CustomWebTitleView mTitleView;
    /**
     * Maps a title position or slot key to the button drawn there; filled by initTitleVisibility
     * and read by onClickEvent.
     */
    public HashMap<String, SkinButtonBean> onClickSpbbBeanList = new HashMap<String, SkinButtonBean>();

    public void initTitleVisibility(SkinButtonBean value) {
        if(mTitleView == null) {
            return;
        }

        // The checks run in a fixed order: left position, then the three slots, then right
        // position. A button whose position is RIGHT but whose slot is LEFT_SLOT therefore ends up
        // in the left slot.
        if(ButtonType.LEFT.equals(value.position)) {
            // The organization action gets its own left icon; every other left button uses the
            // default icon.
            if(ButtonType.ORGANIZATION.equals(value.action)) {
                mTitleView.setLeftViewOfLeftLL(R.drawable.custom_webtitle_left_img_community);
            } else {
                mTitleView.setLeftViewOfLeftLL(R.drawable.custom_webtitle_left_img);
            }
            onClickSpbbBeanList.put(ButtonType.LEFT,value);
        } else if(ButtonType.LEFT_SLOT.equals(value.slot)) {
            mTitleView.setLeftViewOfRightLL(R.drawable.custom_webtitle_right_img_left);
            onClickSpbbBeanList.put(ButtonType.LEFT_SLOT,value);
        } else if(ButtonType.CENTER_SLOT.equals(value.slot)) {
            mTitleView.setCenterViewOfRightLL(R.drawable.custom_webtitle_right_img_center);
            onClickSpbbBeanList.put(ButtonType.CENTER_SLOT,value);
        } else if(ButtonType.RIGHT_SLOT.equals(value.slot)) {
            mTitleView.setRightViewOfRightLL(R.drawable.custom_webtitle_right_img_right);
            onClickSpbbBeanList.put(ButtonType.RIGHT_SLOT,value);
        } else if(ButtonType.RIGHT.equals(value.position)) {
            mTitleView.setRightViewOfRightLL(R.drawable.custom_webtitle_right_img_right);
            onClickSpbbBeanList.put(ButtonType.RIGHT,value);
        }

        // The badge index follows the same order as the placement checks: 0 for left, 2, 3 and 4
        // for the slots, and 4 for right. For example, 5 unread chats on a CENTER_SLOT button call
        // setBadgeCount(3, 5). A count of zero leaves the badge as it is.
        if(ButtonType.IM_LIST.equals(value.action)) {
            int unreadCount = ChatNotifier.getInstance().getTotalUnreadCount();
            if(unreadCount>0) {
                if(ButtonType.LEFT.equals(value.position)) {
                    mTitleView.setBadgeCount(0,unreadCount);
                } else if(ButtonType.LEFT_SLOT.equals(value.slot)) {
                    mTitleView.setBadgeCount(2,unreadCount);
                } else if(ButtonType.CENTER_SLOT.equals(value.slot)) {
                    mTitleView.setBadgeCount(3,unreadCount);
                } else if(ButtonType.RIGHT_SLOT.equals(value.slot)) {
                    mTitleView.setBadgeCount(4, unreadCount);
                } else if(ButtonType.RIGHT.equals(value.position)) {
                    mTitleView.setBadgeCount(4, unreadCount);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Runs only inside the main activity. It needs mTitleView to be set and getContext() to be a
     * BaseFragmentActivity, or the cast throws.
     */
    public void setTitleSkinEnable() {
        if(AppLifecycleManager.isMainActivity(activity)) {
            // Sets the skin background and text colour at once, then passes the same attributes to
            // the activity's SkinInflaterFactory.
            mTitleView.views.setBackground(SkinManager.getInstance().getDrawable(R.drawable.common_title_bg));
            mTitleView.channel.setTextColor(SkinManager.getInstance().getColor(R.color.title_center_text_color));
            SkinInflaterFactory mSkinInflaterFactory = ((BaseFragmentActivity) getContext()).mSkinInflaterFactory;// get the factory
            List<SkinAttr> viewAttrs = new ArrayList<>();
            viewAttrs.add(new SkinAttr("background", R.drawable.common_title_bg));
            mSkinInflaterFactory.applySkin(getContext(), mTitleView.views, viewAttrs);
            List<SkinAttr> textViewAttrs = new ArrayList<>();
            textViewAttrs.add(new SkinAttr("textColor", R.color.title_center_text_color));
            mSkinInflaterFactory.applySkin(getContext(), mTitleView.channel, textViewAttrs);
        }
    }
}
