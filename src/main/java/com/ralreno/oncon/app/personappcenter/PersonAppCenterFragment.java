/*
 * Shows the personal app center: a 12-column grid in which each app category is followed by its
 * apps, with a notification count and a new-version flag on each app. reloadData goes through
 * refreshAppData, which either shows a progress dialog and calls SyncHelper.sync, or starts
 * loadAppsAsync. loadAppsAsync fills categories and appNotiMap on a worker thread under LOCK, then
 * posts REFRESH_APPS_ASYNC_COMMPLETED so that RefreshHandler has buildItemList flatten them into
 * items, the list the adapter shows. Broadcasts, package install events and notification-listener
 * callbacks start reloads or background passes (refreshNotiNums, checkNativeUpdates), and these
 * post REFRESH_NOTI to redraw. Each background job has an AtomicBoolean guard, so a call made
 * while that job runs is dropped, not queued. Receivers registered in registerReceivers are
 * released in onDestroy.
 */
package com.ralreno.oncon.app.personappcenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseFragment;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.activity.enterprise.EnterpriseBusiOpenActivity;
import com.ralreno.oncon.app.team.NoEnterAccountPromptView;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonAppNotiData;
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.CustomWebTitleView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import unnamed.AppBadgeHelper;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.AppController;
import unnamed.AppLifecycleManager;
import unnamed.AppNotiListener;
import unnamed.AnalyticsAgent;
import unnamed.ApiResult;
import unnamed.DeviceHelper;
import unnamed.FaceResourceUtil;
import unnamed.OptionDialog;
import unnamed.SyncHelper;

/**
 * 应用中心
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat", "InflateParams"})
public class PersonAppCenterFragment extends BaseFragment implements AppNotiListener {

    // Runs background results on the thread whose Looper it was built with; the no-argument
    // Handler constructor takes the current thread's Looper, so the field initializer binds it to
    // the thread that constructs the fragment. Each message's what is one of the codes declared
    // below.
    public class RefreshHandler extends Handler {

        /**
         * Held weakly, so a message still in the queue does not on its own keep the fragment
         * reachable.
         */
        public WeakReference<PersonAppCenterFragment> fragmentRef;

        public RefreshHandler(PersonAppCenterFragment fragment) {
            super();
            this.fragmentRef = new WeakReference<PersonAppCenterFragment>(
                    fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PersonAppCenterFragment fragment = this.fragmentRef.get();
            switch (msg.what) {
               // msg.obj is an ApiResult. Only status "0" with audit "2" and a flag key acts: flag
               // "1" marks the current user as enterprise, while flag "0" with isadmin "1" opens
               // EnterpriseBusiOpenActivity. Any other combination does nothing, and a JSON read
               // failure is logged and dropped.
               case SYNC_MEMBER_INFO:
                    ApiResult rt = (ApiResult) msg.obj;
                    try {
                        if ("0".equals(rt.getStatus())) {
                            JSONObject json = (JSONObject) rt.getData();
                            if (json != null && json.has("audit")
                                    && "2".equals(json.getString("audit"))
                                    && json.has("flag")) {
                                if ("1".equals(json.getString("flag"))) {
                                    MyApplication.getInstance()
                                            .myself
                                            .setEnterpriseFlag(true);
                                } else if ("0".equals(json.getString("flag"))
                                        && json.has("isadmin")
                                        && "1".equals(json.getString("isadmin"))) {
                                    fragment.hostActivity.startActivity(new Intent(
                                            fragment.hostActivity, EnterpriseBusiOpenActivity.class));
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.exception(e);
                    }
                    break;
                // Posted by onChanged; loadAppsAsync ignores the request if a load is already
                // running.
                case REFRESH_APPLY_ITEM_COMPLETED:
                    fragment.loadAppsAsync();
                    break;
                case REFRESH_ALL_COMPLETED:
                    refreshLayout.setRefreshing(false);
                    break;
                case REFRESH_ALL:
                    reloadData(true);
                    break;
                // Inserts the management entry at most once, because of the contains check. It
                // goes at index 1 when the org entry is present and at index 0 otherwise, e.g.
                // [org, A, a1] becomes [org, mng, A, a1], and [A, a1] becomes [mng, A, a1].
                case REFRESH_APPS_COMPLETED:
                    if (!items
                            .contains(hostActivity
                                    .getString(R.string.my_appcenter_item_mng))) {
                        int index = items
                                .contains(hostActivity
                                        .getString(R.string.my_appcenter_item_org)) ? 1
                                        : 0;
                        items
                                .add(
                                        index,
                                        hostActivity
                                                .getString(R.string.my_appcenter_item_mng));
                        adapter
                                .notifyDataSetChanged();
                    }
                    break;
                // The background passes change fields of PersonAppData objects already in items,
                // so only a redraw is needed and the list itself is not rebuilt.
                case REFRESH_NOTI:
                    adapter
                            .notifyDataSetChanged();
                    break;
               // Last step of loadAppsAsync: items is rebuilt here and not on the worker thread.
               case REFRESH_APPS_ASYNC_COMMPLETED:
                   buildItemList();
                   break;
            }
        }
    }

    // Message codes read by RefreshHandler.handleMessage; each must stay distinct.
    public static final int SYNC_MEMBER_INFO = 1;

    public static final int REFRESH_APPLY_ITEM_COMPLETED = 3;

    public static final int REFRESH_ALL_COMPLETED = 4;

    public static final int REFRESH_ALL = 5;

    public static final int REFRESH_APPS_COMPLETED = 6;

    public static final int REFRESH_NOTI = 7;

    public static final int REFRESH_APPS_ASYNC_COMMPLETED = 8;

    // Static, so it is shared by every instance. It guards categories, appNotiMap and the
    // PersonAppData objects inside them between the worker threads, buildItemList, onAdded and
    // onRemoved.
    public static final Object LOCK = new Object();

    /**
     * 异步加载应用列表数据的完成重置请求标志的查询锁
     */
    public AtomicBoolean loadingApps = new AtomicBoolean(false);

    public SwipeRefreshLayout refreshLayout;

    public RecyclerView rv;

    // Created in initViews around the items list itself, so every change to items is followed by
    // notifyDataSetChanged on the handler thread.
    public PersonAppCenterAdapter adapter;

    /**
     * 应用列表
     */
    public List<Object> items = new ArrayList<>();

    /**
     * 应用分类列表
     */
    public ArrayList<PersonAppCategoryData> categories = new ArrayList<>();

    /**
     * key是应用id，值是消息数据
     */
    public HashMap<String, PersonAppNotiData> appNotiMap = new HashMap<>();

    /**
     * 手机上已安装应用，用于对比是否有新版本
     */
    public List<PackageInfo> installedPackages = new ArrayList<>();

    // Source of categories, notification counts, installed packages and version checks; it is
    // created in onCreateView before initViews, because the adapter takes it as dataManager.
    public AppController appController;

    public CompanyListHelper companyListHelper;

    // Registered in registerReceivers and unregistered in onDestroy. Each one forwards its single
    // action to finishNoti; the company action reaches only super.finishNoti.
    public OnNotiReceiver appChangedReceiver, enterChangedReceiver, notiDialogReceiver, companyChangedReceiver;

    // True after onResume and when the fragment is unhidden; false after onPause, when hidden, and
    // before the silent sync in refreshAppData.
    public boolean isShowing = false;

    // Empty hook, called last in initViews.
    private void initExtraViews(final View v) {
    }

    // Cached, so the view tree, receivers and data are set up only on the first onCreateView.
    public View rootView;
    public FrameLayout flTopLayout;

    // Cast from getActivity in onCreateView, so the host must be a FragmentBaseActivity.
    public FragmentBaseActivity hostActivity;

    // Created lazily and reused on later calls to showNoEnterAccountPromptView.
    public NoEnterAccountPromptView promptView;
    // Registered directly on hostActivity and not through AppLifecycleManager, so it is released
    // with hostActivity.unregisterReceiver.
    public BroadcastReceiver packageReceiver;

    // Called with the action of a broadcast. An app change reloads without a dialog and hides any
    // progress dialog. An enterprise change reloads member info and the title, then queues
    // REFRESH_ALL, which reloads with a dialog. A notification dialog only reloads member info.
    @Override
    public void finishNoti(String action) {
        super.finishNoti(action);
        if ("ONCON_MYAPP_CHANGEED".equals(action)) {
            reloadData(false);
            hideProgressDialog();
        }
        if ("ONCON_MYENTER_CHANGEED".equals(action)) {
            if(adapter!=null){
                adapter.loadMemberInfo();
            }
            updateTitle();
            refreshHandler.sendEmptyMessage(REFRESH_ALL);
        }
        if ("ONCON_NOTI_DIALOG".equals(action)) {
            if(adapter!=null){
                adapter.loadMemberInfo();
            }
        }
    }

    // Click listeners are attached to four title views in registerReceivers; only the right area
    // and the left container act here, and the others reach only super.onClick.
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.yxTitle_Right_LL_RLRight) {
            // 开启时显示扫一扫和NFC选项，否则直接扫一扫
            if (AppConfig.nfcEnabled) {
                showScanPopup();
            } else {
                DeviceHelper.startCaptureActivity(hostActivity);
            }
        }else if(v.getId() == R.id.yxTitle_Left_LL_RL){
            hostActivity.finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A reused root is detached from its old parent first, because Android refuses to add a
        // view that already has a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Order matters: hostActivity and appController must exist before initViews builds the
            // adapter, and initViews sets mTitleView and the handler targets that reloadData,
            // registerReceivers and updateTitle use.
            rootView = inflater.inflate(
                    R.layout.activity_app_centre, container,false);
            hostActivity = (FragmentBaseActivity) getActivity();
            appController = new AppController(this.hostActivity);
            initViews(rootView);
            reloadData(false);
            registerReceivers();
            updateTitle();
        }
        // The "needBack" extra is set by PersonAppCenterFragmentActivity. It is checked on every
        // onCreateView, so the back icon also appears on a reused root.
        if (hostActivity.getIntent()!=null && hostActivity.getIntent().getBooleanExtra("needBack",false)){
            mTitleView.setLeftViewOfLeftLL(R.drawable.ic_back);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Everything sits in one catch of Throwable, so if one step throws, the error is printed
        // and the steps after it do not run.
        try {
            super.onDestroy();
            if (appChangedReceiver != null) {
                AppLifecycleManager.unregisterNotiReceiver(hostActivity, appChangedReceiver);
            }
            if (enterChangedReceiver != null) {
                AppLifecycleManager.unregisterNotiReceiver(hostActivity, enterChangedReceiver);
            }
            if(companyChangedReceiver != null){
                AppLifecycleManager.unregisterNotiReceiver(hostActivity,companyChangedReceiver);
            }
            if (notiDialogReceiver != null) {
                AppLifecycleManager.unregisterNotiReceiver(hostActivity, notiDialogReceiver);
            }
            MyApplication.getInstance().removeListener("LISTENER_APP_NOTI", this);
            if(packageReceiver!=null){
                hostActivity.unregisterReceiver(packageReceiver);
            }
            flTopLayout.removeAllViews();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment counts as not showing; showing again sets it back to true.
        isShowing = !hidden;
    }

    @Override
    public void onPause() {
        super.onPause();
        isShowing = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isShowing = true;
        AnalyticsAgent.trackPage(AppConstants.appCenterPath);
        AnalyticsAgent.trackEvent(MyApplication
                        .getInstance(),
                AppConstants.appCenterEvent, null, null);
        // Checked on every resume, because the user's role may change while the screen is away.
        showNoEnterAccountPromptView();
    }

    /**
     * 防止重复更新无企业账号提示视图
     */
    public AtomicBoolean updatingPrompt = new AtomicBoolean(false);

    @Override
    public void showNoEnterAccountPromptView() {
        // compareAndSet makes a call that arrives during an update return at once, without
        // touching the views.
        if (updatingPrompt.compareAndSet(false, true)) {
            // Earlier prompt views are removed first, because promptView is reused and can only be
            // added while it is detached.
            for (int i = 0; i < flTopLayout.getChildCount(); i++) {
                View v = flTopLayout.getChildAt(i);
                if (v instanceof NoEnterAccountPromptView) {
                    flTopLayout.removeView(v);
                }
            }
            // When the role is allowed, refresh, list, adapter and both title areas are enabled.
            // Otherwise they are all disabled and the prompt covers the top layout.
            if (canDealByUserRole()) {
                refreshLayout.setEnabled(true);
                rv.setEnabled(true);
                adapter.enabled = true;
                mTitleView.rightLayout.setEnabled(true);
                mTitleView.leftLayout.setEnabled(true);
            } else {
                if (promptView == null) {
                    promptView = new NoEnterAccountPromptView(hostActivity);
                }
                flTopLayout.addView(promptView);
                refreshLayout.setEnabled(false);
                rv.setEnabled(false);
                adapter.enabled = false;
                mTitleView.rightLayout.setEnabled(false);
                mTitleView.leftLayout.setEnabled(false);
            }
            updatingPrompt.set(false);
        }
    }

    /**
     * 显示扫一扫弹框选项
     */
    public OptionDialog optionDialog;
    // The dialog is built once and reused, but its listener is set on every call. The scan option
    // starts capture, and the chip option opens WebViewActivity with AppConfig.nfcUrl. Either one
    // dismisses the dialog; any other id leaves it open.
    private void showScanPopup() {
        if (optionDialog == null) {
            optionDialog = new OptionDialog(hostActivity);
        }
        optionDialog.setOnOptionClickListener(new OptionDialog.OptionDialogListener() {
            @Override
            public void onOptionClick(int id) {
                if(id == R.id.scan_TV){
                    DeviceHelper.startCaptureActivity(hostActivity);
                    optionDialog.dismiss();
                }else if(id == R.id.chip_TV){
                    Intent toWebView = new Intent(hostActivity,
                            WebViewActivity.class);
                    toWebView.putExtra("url", AppConfig.nfcUrl);
                    toWebView.putExtra("title",hostActivity.getString(R.string.nfc_title));
                    hostActivity.startActivity(toWebView);
                    optionDialog.dismiss();
                }
            }
        });
        optionDialog.show(flTopLayout);
    }

    /**
     * 查询新版本，在新线程中处理
     */
    public AtomicBoolean checkingUpdates = new AtomicBoolean(false);
    // Created in the field initializer, so it exists before onCreateView and is bound to the
    // constructing thread's Looper.
    public RefreshHandler refreshHandler = new RefreshHandler(this);
    // Called on package install and removal broadcasts. On a new thread and under LOCK, it
    // recomputes hasNewVersion for every app, then posts REFRESH_NOTI only if at least one flag
    // changed.
    private void checkNativeUpdates() {
        if (checkingUpdates.compareAndSet(false, true)) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        boolean isFirst = true, hasChanged = false;
                        synchronized (LOCK) {
                        for (PersonAppCategoryData data : categories) {
                            for (PersonAppData appData : (List<PersonAppData>) data.list) {
                                // isFirst makes the installed-package list reload at most once per
                                // pass, and only when there is a native app; a pass with no native
                                // app keeps the cached list.
                                if (appData.isNative() && isFirst) {
                                    reloadInstalledPackages();
                                    isFirst = false;
                                }
                                boolean hasNew = appData.hasNewVersion;
                                appData.hasNewVersion = appController.isInstalledUpToDate(
                                        appData, installedPackages);
                                if (appData.hasNewVersion != hasNew) {
                                    hasChanged = true;
                                }
                            }
                        }
                        }
                        if (hasChanged) {
                            refreshHandler.sendEmptyMessage(REFRESH_NOTI);
                        }
                    } catch (Exception e) {
                        Log.exception(e);
                    } finally {
                        // Reset in finally, so a failed pass does not block every later call.
                        checkingUpdates.set(false);
                    }
                }
            }.start();
        }
    }

    /**
     * 刷新所有的消息计数，在新线程中处理
     */
    public AtomicBoolean refreshingNoti = new AtomicBoolean(false);

    // Replaces appNotiMap with appController's current map, then sets each app's count string: an
    // app with a count of 3 gets "3", and an app with no entry gets "0". REFRESH_NOTI is posted
    // only when some string changed.
    private void refreshNotiNums() {
        if (refreshingNoti.compareAndSet(false, true)) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        boolean hasChanged = false;
                        synchronized (LOCK) {
                        appNotiMap.clear();
                        appNotiMap.putAll(appController.getAppNotiMap());
                        for (PersonAppCategoryData data : categories) {
                            for (PersonAppData appData : (List<PersonAppData>) data.list) {
                                PersonAppNotiData notiData = appNotiMap.get(appData.app_id);
                                String old = appData.appNotiNum;
                                appData.appNotiNum = notiData == null
                                        ? "0"
                                        : (notiData.num + "");
                                // The strings are compared; an old value of null never matches, so
                                // the first assignment counts as a change.
                                if (!appData.appNotiNum.equalsIgnoreCase(old)) {
                                    hasChanged = true;
                                }
                            }
                        }
                        }
                        if (hasChanged) {
                            refreshHandler.sendEmptyMessage(REFRESH_NOTI);
                        }
                    } catch (Exception e) {
                        Log.exception(e);
                    } finally {
                        refreshingNoti.set(false);
                    }
                }
            }.start();

        }
    }

    /**
     * 刷新已安装应用数据
     */
    private synchronized void reloadInstalledPackages() {
        // Synchronized on the fragment instance; the callers in this file also hold LOCK while
        // they call it.
        installedPackages.clear();
        installedPackages.addAll(appController.getInstalledPackages2());
    }


    /***
     *显示个人应用中心标题栏
     */
    private void updateTitle() {
        // A skin text under "appstore" overrides the title, and the string resource is used when
        // that text is empty or missing.
        String temp = FaceResourceUtil.getText(hostActivity, "appstore");
        if (TextUtils.isEmpty(temp)) {
            temp = hostActivity.getString(R.string.appstore);
        }
        mTitleView.setYxTitleCenterTxt(temp);
        mTitleView.setLeftViewImgOfLeftLLVisible(false);
    }

    /**
     * 按分类展开应用列表并刷新界面
     */
    private void buildItemList() {
        // Flattens each category followed by its apps, e.g. categories A with a1, a2 and B with b1
        // give [A, a1, a2, B, b1]. items is cleared outside LOCK but filled inside it, while the
        // worker threads change categories.
        try {
            items.clear();
            synchronized (LOCK) {
                for (PersonAppCategoryData data : categories) {
                    items.add(data);
                    items.addAll(data.list);
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Throwable e) {
            Log.exception(e);
        }
    }

    /**
     * 重新加载应用列表
     */
    @Override
    public void onChanged() {
        // Routed through the handler, so the reload starts from the handler thread and not from
        // the caller's thread.
        refreshHandler.sendEmptyMessage(REFRESH_APPLY_ITEM_COMPLETED);
    }

    // Back is consumed and passed to AppLifecycleManager; every other key returns false, so the
    // caller handles it.
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {// 点击的是返回键
            AppLifecycleManager.handleBack(hostActivity);
            return true;
        }
        return false;
    }

    /**
     * 消息数量有变化时刷新消息计数
     */
    @Override
    public void onAdded(String key, String value) {
        // A full recount is skipped only when the key is already known with the same num; a new
        // key or a changed count starts refreshNotiNums.
        PersonAppNotiData newData = PersonAppNotiData.parse(key, value);
        synchronized (LOCK) {
            if (appNotiMap.containsKey(key) && appNotiMap.get(key).num == newData.num) {
                return;
            }
        }
        refreshNotiNums();
    }

    @Override
    public void onRemoved(String key) {
        // A removal leads to a recount only when the key was in the current map. refreshNotiNums
        // only starts a thread, so calling it while LOCK is held does not block.
        synchronized (LOCK) {
            if (appNotiMap.containsKey(key)) {
                refreshNotiNums();
            }
        }
    }

    public void initViews(View v) {
        mTitleView = (CustomWebTitleView) v.findViewById(R.id.title);
        flTopLayout = (FrameLayout) v.findViewById(R.id.topLayout);
        refreshLayout = (SwipeRefreshLayout) v
                .findViewById(R.id.pull_refresh_scrollview);
        // Both messages are queued in order, so reloadData(true) runs first and the spinner clears
        // as soon as it returns, not when the background loading ends.
        refreshLayout.setOnRefreshListener(() -> {
            refreshHandler.sendEmptyMessage(REFRESH_ALL);
            refreshHandler.sendEmptyMessage(REFRESH_ALL_COMPLETED);
        });
        rv = (RecyclerView) v.findViewById(R.id.rv);

        // 12 spans per row. View types 1, 2 and 4, and any unlisted type, take the full row; type
        // 3 takes 4 spans (3 per row), and type 5 takes 3 spans (4 per row).
        GridLayoutManager gridLayoutManager = new GridLayoutManager(hostActivity, 12);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                switch (viewType) {
                    case 2:
                    case 1:
                        return 12;
                    case 3:
                        return 4;
                    case 4:
                        return 12;
                    case 5:
                        return 3;
                }
                return 12;
            }
        });


        rv.setLayoutManager(gridLayoutManager);
        adapter = new PersonAppCenterAdapter(hostActivity, items);
        adapter.dataManager = appController;

        // Result of a delete from the adapter: success reloads without a dialog and shows a
        // success toast, and failure shows only a toast.
        adapter.listener = isSuc -> {
            if (isSuc) {
                reloadData(false);
                toastToMessage(R.string.delete_app_seccess);
            } else {
                toastToMessage(R.string.delete_app_fail);
            }
        };
        adapter.loadMemberInfo();
        rv.setAdapter(adapter);
        mTitleView.setRightViewOfRightLLVisible(false);
        setTitleSkinEnable();
        initExtraViews(v);

    }

    // refresh true always shows the dialog and syncs; false lets refreshAppData choose by the last
    // update time. The same flag goes to AppBadgeHelper.
    public void reloadData(boolean refresh) {
        refreshAppData(refresh);
        AppBadgeHelper.refresh(refresh);
    }

    // Called once, from the first onCreateView. Each OnNotiReceiver listens for one action and
    // forwards it to finishNoti. onDestroy must undo each registration made here, including the
    // package receiver and the LISTENER_APP_NOTI listener.
    public void registerReceivers() {
        appChangedReceiver = new OnNotiReceiver();
        appChangedReceiver.addListener("ONCON_MYAPP_CHANGEED", this);
        IntentFilter appFilter = new IntentFilter("ONCON_MYAPP_CHANGEED");
        AppLifecycleManager.registerNotiReceiver(hostActivity, appChangedReceiver,
                appFilter);

        enterChangedReceiver = new OnNotiReceiver();
        enterChangedReceiver.addListener("ONCON_MYENTER_CHANGEED", this);
        IntentFilter entFilter = new IntentFilter("ONCON_MYENTER_CHANGEED");
        AppLifecycleManager.registerNotiReceiver(hostActivity, enterChangedReceiver,
                entFilter);

        //添加部分组织通知
        companyChangedReceiver = new OnNotiReceiver();
        companyChangedReceiver.addListener("ONCON_MYCOMMANY_CHANGEED", this);
        IntentFilter groupFilter = new IntentFilter("ONCON_MYCOMMANY_CHANGEED");
        AppLifecycleManager.registerNotiReceiver(hostActivity, companyChangedReceiver,
                groupFilter);

        notiDialogReceiver = new OnNotiReceiver();
        notiDialogReceiver.addListener("ONCON_NOTI_DIALOG", this);
        IntentFilter dialogFilter = new IntentFilter("ONCON_NOTI_DIALOG");
        AppLifecycleManager.registerNotiReceiver(hostActivity, notiDialogReceiver,
                dialogFilter);
        rootView.findViewById(R.id.yxTitle_Left_LL_RL).setOnClickListener(this);
        rootView.findViewById(R.id.yxTitle_Left_LL_TV).setOnClickListener(this);
        rootView.findViewById(R.id.yxTitle_Right_LL_RLRight).setOnClickListener(this);
        rootView.findViewById(R.id.yxTitle_Left_LL).setOnClickListener(this);


        // 广播接收者
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Package broadcasts carry a data string such as "package:com.example.app";
                // substring(8) drops the eight-character "package:" prefix.
                String packageName = intent.getDataString()
                        .substring(8);
                // 接收安装广播
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    checkNativeUpdates();
                }
                // 接收卸载广播
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    checkNativeUpdates();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(
                Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would not
        // match them.
        intentFilter.addDataScheme("package");
        hostActivity.registerReceiver(packageReceiver, intentFilter);
        MyApplication
                .getInstance().addListener("LISTENER_APP_NOTI", this);
    }

    // The dialog appears only when show is true and the fragment is user-visible, but sync is
    // always called, so showLoading(false) is a sync without a dialog.
    private synchronized void showLoading(boolean show) {
        if (show && getUserVisibleHint()) {
            showProgressDialog(R.string.wait, true);
        }
        SyncHelper.sync();
    }

    /**
     * 加载app列表数据
     * 
     * @param isShowPD
     *            是否显示ProgressDialog
     */
    private void refreshAppData(boolean isShowPD) {
        // Without a forced dialog, the stored update time for the account decides: if it is empty
        // (first visit), show the dialog and sync. Otherwise load the local data asynchronously,
        // and if more than 86400000 ms (24 hours) have passed, also sync silently; e.g. 25 hours
        // is 90000000 ms, which is over the limit, so a sync runs.
        if (isShowPD) {
            showLoading(true);
        } else {
            String lastrefreshtime = MyApplication
                    .getInstance()
                    .myself
                    .getAppUpdateTime(MyApplication
                            .getInstance()
                            .myself.getAccount());
            if (TextUtils.isEmpty(lastrefreshtime)) {
                // 首次进入
                showLoading(true);
            } else {
                Date lastRefreshDate = null;
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                try {
                    lastRefreshDate = format.parse(lastrefreshtime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //异步加载应用数据
                loadAppsAsync();
                // 检查最后一次刷新时间是否超过1天
                if (System.currentTimeMillis() - lastRefreshDate.getTime() > 86400000L) {
                    isShowing = false;
                    showLoading(false);
                }
            }
        }
    }

    // On a new thread and under LOCK, it reloads the notification map and the categories for the
    // current account and enterprise, then sets each app's version flag and count string.
    // REFRESH_APPS_ASYNC_COMMPLETED then rebuilds items on the handler thread. A call made while a
    // load runs is dropped.
    private void loadAppsAsync() {
        if (loadingApps.compareAndSet(false, true)) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        synchronized (LOCK) {
                        appNotiMap.clear();
                        appNotiMap.putAll(appController.getAppNotiMap());
                        categories.clear();
                        categories.addAll(appController.getCategories(MyApplication.getInstance().myself.getAccount(), MyApplication.getInstance().myself.getEnterpriseId(), 2));
                        int size = installedPackages.size();
                        // Installed packages are fetched only when the cache is empty; otherwise
                        // the cached list is used, and checkNativeUpdates keeps it current after
                        // install or removal broadcasts.
                        boolean isFirst = size == 0;
                        for (PersonAppCategoryData data : categories) {
                            for (PersonAppData appData : (List<PersonAppData>) data.list) {
                                if (appData.isNative() && isFirst) {
                                    reloadInstalledPackages();
                                    isFirst = false;
                                }
                                appData.hasNewVersion = appController.isInstalledUpToDate(
                                        appData, installedPackages);
                                PersonAppNotiData notiData = appNotiMap.get(appData.app_id);
                                appData.appNotiNum = notiData == null ? "0" : (notiData.num + "");
                            }
                        }
                        }
                        //接下来由主线程接管继续操作
                        refreshHandler.sendEmptyMessage(REFRESH_APPS_ASYNC_COMMPLETED);
                    } catch (Exception e) {
                        Log.exception(e);
                    } finally {
                        // Reset in finally, so one failed load does not block later loads.
                        loadingApps.set(false);
                    }
                }
            }.start();
        }
    }
}
