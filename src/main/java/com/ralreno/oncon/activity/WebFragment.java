/*
 * Shows one web page or web app in a MyWebView, chosen by the SkinButtonBean in the fragment's
 * arguments, with a configurable title bar. Setup is deferred: lazyLoad, called from onResume and
 * when the fragment becomes visible, runs init only once the root view exists and the fragment is
 * visible, guarded by initialized; later calls reload or reapply the arguments. App-wide listeners
 * and the local broadcast turn events into messages for MessageHandler, which clears the web
 * cache, reloads, reapplies the arguments, or records a return-home request for the next lazyLoad.
 * onDestroy releases the web view and listeners and resets the flags.
 */
package com.ralreno.oncon.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.webview.MyWebView;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ApiResult;
import unnamed.AppCenterListener;
import unnamed.AppConfig;
import unnamed.AppController;
import unnamed.AppLifecycleManager;
import unnamed.ButtonType;
import unnamed.DeviceHelper;
import unnamed.FaceResourceUtil;
import unnamed.FriendCircleStorage;
import unnamed.OptionDialog;
import unnamed.SkinButtonBean;
import unnamed.SkinKeys;
import unnamed.SkinParser;
import unnamed.StringUtils2;
import unnamed.UrlOpener;
import unnamed.WebAppCache;
import unnamed.WebViewListener;

public class WebFragment extends BaseFragment implements OnNotiReceiver.NotiListener, WebAppCache.WebAppSyncListener, WebViewListener,
        AppCenterListener {

    public static final int MSG_CLEAR_CACHE = 1001;
    public static final int MSG_LOAD = 1002;
    public static final int MSG_RELOAD = 1003;

    public static final int MSG_GO_HOME = 1004;

    /**
     * Set in initViews; stays null until init runs, which is why several paths check it before
     * use.
     */
    public MyWebView webView;
    public LinearLayout topLayout;
    public OptionDialog popupMenu;
    /**
     * The button's openUrl after resolveMemberUrl has added its url params; this is what the web
     * view loads.
     */
    public String processedUrl;
    public Activity activity;
    public OnNotiReceiver notiReceiver;
    public AppController contentLoader;
    /**
     * Last value given by setUserVisibleHint; while it is false, lazyLoad does nothing but the
     * return-home step.
     */
    public boolean visible;
    /**
     * Becomes true when init first runs and false again in onDestroy; compareAndSet lets init run
     * only once per lifetime even if lazyLoad is called twice.
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Holds the marker written by MSG_GO_HOME; lazyLoad compares it and empties it once it has
     * stepped back.
     */
    public String pendingLoad;
    public MessageHandler messageHandler = new MessageHandler(this);
    public String url;
    /**
     * True once rootView has been inflated, so init does not run before the views it looks up
     * exist.
     */
    public boolean created = false;

    /**
     * Created without a Looper, so it handles messages on the Looper of the thread that built the
     * fragment; listener events thus become view work done in arrival order.
     */
    public class MessageHandler extends Handler {
        public WeakReference<WebFragment> fragmentRef;

        public MessageHandler(WebFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            WebFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case MSG_LOAD:
                    // Reapplying the arguments loads the page again; stopRefresh then ends any
                    // pull-to-refresh still shown.
                    fragment.applyArguments();
                    if (fragment.webView != null){
                        fragment.webView.stopRefresh();
                    }
                    break;
                case MSG_CLEAR_CACHE:
                    try {
                        // Removes the WebView database files; clearCache(true) also removes cached
                        // files on disk, and any error is only printed.
                        fragment.getContext().deleteDatabase("webview.db");
                        fragment.getContext().deleteDatabase("webviewCache.db");
                        fragment.webView.webView.clearHistory();
                        fragment.webView.webView.clearCache(true);
                    } catch (Throwable e){
                        e.printStackTrace();
                    }
                    break;
                case MSG_RELOAD:
                    if (fragment.webView != null) {
                        Log.d("load");
                        fragment.webView.webView.reload();
                    }
                    break;
                case MSG_GO_HOME:
                    // Only records the request; the history is walked back in lazyLoad the next
                    // time the fragment resumes or becomes visible.
                    pendingLoad = "9999";
                    break;
                default:
                    break;
            }
        }
    }

    private void bindTitleClicks() {
        rootView.findViewById(R.id.yxTitle_Left_LL_RL).setOnClickListener(this);
        rootView.findViewById(R.id.yxTitle_Left_LL_TV).setOnClickListener(this);

        rootView.findViewById(R.id.yxTitle_Right_LL_RLLeft).setOnClickListener(this);
        rootView.findViewById(R.id.yxTitle_Right_LL_RLCenter).setOnClickListener(this);
        rootView.findViewById(R.id.yxTitle_Right_LL_RLRight).setOnClickListener(this);
        rootView.findViewById(R.id.yxTitle_Center_Txt).setOnClickListener(this);
    }

    /**
     * The dialog is built once and reused, but its listener is set again on each show; both
     * options dismiss it after starting their activity.
     */
    private void showPopupMenu() {
        if (popupMenu == null) {
            popupMenu = new OptionDialog(getActivity());
        }
        popupMenu.setListener(new OptionDialog.OptionDialogListener() {
            @Override
            public void onOptionClick(int optionID) {
                if (optionID == R.id.scan_TV) {
                    DeviceHelper.startCaptureActivity(WebFragment.this.getActivity());

                    popupMenu.dismiss();
                } else if (optionID == R.id.chip_TV) {
                    Intent callSmartcardIntent = new Intent(WebFragment.this.getActivity(), WebViewActivity.class);
                    callSmartcardIntent.putExtra("url", AppConfig.NFC_URL);
                    Log.info(AppConfig.LOG_TAG, "url: ----- " + AppConfig.NFC_URL);
                    callSmartcardIntent.putExtra("title", WebFragment.this.getActivity().getResources().getString(R.string.nfc_title));
                    WebFragment.this.getActivity().startActivity(callSmartcardIntent);

                    popupMenu.dismiss();
                }
            }
        });
        popupMenu.show(topLayout);
    }

    private void init() {
        // Order matters: initViews finds the title and web view, and contentLoader must exist,
        // before applyArguments uses them.
        initViews(rootView);

        contentLoader = new AppController(getActivity());

        bindTitleClicks();
        applyArguments();

    }

    @Override
    public void onWebAppSynced(ApiResult apiResult) {
        if (AppConfig.RELOAD_ON_WEB_APP_SYNC){
            Log.d("load");
            messageHandler.sendEmptyMessage(MSG_LOAD);
        }
    }

    public void applyArguments() {
        try {
            // The skin is read from storage on every call, so a MSG_LOAD picks up skin changes as
            // well as the button.
            skinParserBean = (SkinParser) FriendCircleStorage.readObject(SkinKeys.SKINPARSERENTITY,
                    MyApplication.getApplicationInstance());
            Bundle bundle = getArguments();
            if (null != bundle) {
                skinParserButtonBean = (SkinButtonBean) bundle.get("skinparserbuttonbean");
                if (null != skinParserButtonBean) {
                    url = skinParserButtonBean.url;
                    // The title text is only changed when the button has a non-empty url; the page
                    // itself is chosen by type below.
                    if (!StringUtils2.isNull(url)) {
                        if (mTitleView != null) {
                            mTitleView.titleTextView.setVisibility(View.VISIBLE);
                            String titleName = skinParserButtonBean.name;
                            titleName = FaceResourceUtil.toDisplayText(activity, titleName);
                            mTitleView.titleTextView.setText(titleName);
                        }
                    }
                    // A URL button loads openUrl with its url params and a web app button is
                    // opened by its id; other types load nothing but still get their title style.
                    // Both loads are skipped while webView is null.
                    if (ButtonType.TYPE_URL.equals(
                            skinParserButtonBean.type)) {
                        // 需要处理的URL
                        processedUrl = skinParserButtonBean.openUrl;
                        if (!StringUtils2.isNull(processedUrl)) {
                            if (webView != null) {
                                processedUrl = UrlOpener.resolveMemberUrl(processedUrl,
                                        StringUtils2.nullToEmpty(skinParserButtonBean.urlParams),
                                        "");
                                // WEBVIEW 加载路径
                                Log.d("load");
                                UrlOpener.loadUrl(webView, processedUrl);
                            }
                        }
                    } else if (ButtonType.TYPE_WEB_APP.equals(
                            skinParserButtonBean.type)) {
                        if (webView != null){
                            String webAppId = skinParserButtonBean.webAppId;
                            if (!TextUtils.isEmpty(webAppId)){
                                contentLoader.openWebAppById(getActivity(), webView.webView, webAppId);
                            }
                        }

                    }

                    initTitle(skinParserBean, skinParserButtonBean.titleStyle);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a failed cast of the stored skin or the bean, stops the
            // remaining steps and is only printed.
            e.printStackTrace();
        }

    }

    @Override
    public void finishNoti(String noti) {
        super.finishNoti(noti);
        if ("CWT_LOAD_HOME".equals(noti)) {
            Log.d("CWT返回首页");
            messageHandler.sendEmptyMessage(MSG_GO_HOME);
        }
    }

    public void initViews(View rootView) {
        mTitleView = rootView.findViewById(R.id.title);
        // Four cases: style enabled and full gives the full style, enabled but not full gives
        // applyStyle(true), disabled and not full gives applyStyle(false), and disabled with full
        // leaves the title as laid out.
        if (AppConfig.WEB_TITLE_STYLE_ENABLED) {
            if (AppConfig.WEB_TITLE_FULL_STYLE) {
                mTitleView.applyFullStyle();
            } else {
                mTitleView.applyStyle(true);
            }
        } else if (!AppConfig.WEB_TITLE_FULL_STYLE) {
            mTitleView.applyStyle(false);
        }
        webView = rootView.findViewById(R.id.tab_webview);
        topLayout = rootView.findViewById(R.id.topLayout);

        webView.rightAlwaysShown = true;
        webView.setmCustomWebTitleV(mTitleView);

        //判断页面是否做刷新功能
        if (AppConfig.WEB_REFRESH_SCOPE
                == AppConfig.RefreshScope.ALL_PAGE_REFRESH) {
            //1.全部页面都支持下拉刷新
            webView.enableRefresh();
        } else {
            //2.只有非审批页面支持刷新
            webView.disableRefresh();
        }

        if (AppConfig.NFC_ENABLED) {
            mTitleView.setRightViewOfRightLL(R.drawable.ic_nfc);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        // With NFC on, the right-most title item opens the scan and NFC menu instead of sending
        // its button event.
        if (vId == R.id.yxTitle_Right_LL_RLRight) {
            if (AppConfig.NFC_ENABLED) {
                showPopupMenu();
            } else {
                onClickEvent(ButtonType.EVENT_RIGHT_RIGHT);
            }
        } else if (vId == R.id.yxTitle_Right_LL_RLLeft) {
            onClickEvent(ButtonType.EVENT_RIGHT_LEFT);
        } else if (vId == R.id.yxTitle_Right_LL_RLCenter) {
            onClickEvent(ButtonType.EVENT_RIGHT_CENTER);
        } else if (vId == R.id.yxTitle_Left_LL_RL) {
            webView.handleBackPressed();
        } else if (vId == R.id.yxTitle_Left_LL_TV) {
            Log.d("home_icon");
            // Calls handleBackPressed while canGoBack is true, taking the page back to the first
            // entry in its history.
            while (webView.canGoBack()) {
                webView.handleBackPressed();
            }
        } else if (vId == R.id.yxTitle_Center_Txt) {
            if (!AppConfig.TITLE_REFRESH_DISABLED) {
                webView.startRefresh();
            }
        }
    }

    /**
     * Registers for the sync, webview and company list events and for the local return home
     * broadcast; onDestroy removes the three app listeners and the broadcast receiver.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        MyApplication.getApplicationInstance().addListener("LISTENER_SYNC_WEB_APP", this);
        MyApplication.getApplicationInstance().addListener("LISTENER_WEBVIEW", this);
        MyApplication.getApplicationInstance().addListener("LISTENER_SYNC_COMPANYLIST", this);
        IntentFilter filter = new IntentFilter();
        // The action is both added to the filter and registered on notiReceiver with this
        // fragment; finishNoti reacts to it.
        filter.addAction("CWT_LOAD_HOME");
        notiReceiver = new OnNotiReceiver();
        notiReceiver.register("CWT_LOAD_HOME", this);
        AppLifecycleManager.registerLocalReceiver(activity,
                notiReceiver, filter);
    }

    public View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept and reused when the view is recreated; it is detached from its old
        // parent first, because a view that has a parent cannot be added to another.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.activity_tab_web, container, false);
            created = true;
        }
        // ADJUST_RESIZE shrinks the window for the soft keyboard so inputs in the page stay
        // visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // All release steps share one try, so an error is logged and skips the later steps; the
        // flags below are reset in any case.
        try {
            super.onDestroy();
            if (webView != null) {
                webView.destroy();
            }
            MyApplication.getApplicationInstance().removeListener("LISTENER_SYNC_WEB_APP", this);
            MyApplication.getApplicationInstance().removeListener("LISTENER_WEBVIEW", this);
            MyApplication.getApplicationInstance().removeListener("LISTENER_SYNC_COMPANYLIST", this);
            AppLifecycleManager.unregisterLocalReceiver(activity, notiReceiver);
            if (topLayout != null) {
                topLayout.removeAllViews();
            }
        } catch (Throwable e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        // Resetting the flags lets a later visible lazyLoad run init again.
        initialized.set(false);
        created = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Example: a hint of true that arrives before onCreateView only sets visible; init then
        // runs on the next onResume, when created is also true.
        if (getUserVisibleHint()) {
            visible = true;
            onVisible();

        } else {
            visible = false;
            onInvisible();
        }
    }

    public void onInvisible() {

    }

    public void onVisible() {
        lazyLoad();
    }

    public void lazyLoad() {

        // 收到返回首页通知后，回退到首页
        if (TextUtils.equals("9999", pendingLoad)) {
            pendingLoad = "";
            while (webView.canGoBack()) {
                webView.handleBackPressed();
            }
        } else if (created && visible) {
            if (initialized.compareAndSet(false, true)) {
                init();
            } else if (webView != null) {
                if (skinParserButtonBean != null && !skinParserButtonBean.isRefreshDisabled()) {
                    // In the main activity of one specific package, a plain WebView reload is done
                    // only while the main screen is not visible; elsewhere the button decides
                    // between reapplying the arguments and a reload.
                    if (AppLifecycleManager.isMainActivity(getContext())
                            && getContext().getPackageName().equals("com.ralreno.yjp")) {
                        if (!FragmentMainActivity.sMainVisible) {
                            webView.webView.reload();
                        }
                    } else if (skinParserButtonBean != null) {
                        if (skinParserButtonBean.needsReapply()) {
                            this.loadWebView();
                        } else {
                            this.reloadWebView();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void reloadWebView() {
        // These methods only post messages, so callers on any thread hand the work to
        // MessageHandler instead of touching the web view directly.
        messageHandler.sendEmptyMessage(MSG_RELOAD);
    }

    @Override
    public void loadWebView() {
        Log.d("load");
        messageHandler.sendEmptyMessage(MSG_LOAD);
    }

    @Override
    public void clearWebCache() {
        messageHandler.sendEmptyMessage(MSG_CLEAR_CACHE);
    }

    @Override
    public void onWebViewLoad() {
        Log.d("load");
        messageHandler.sendEmptyMessage(MSG_LOAD);
    }
}
