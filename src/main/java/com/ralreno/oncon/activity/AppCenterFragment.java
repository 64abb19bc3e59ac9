/*
 * Runs the app center screen: a row of three fixed shortcut apps above a grid of apps grouped by
 * category, plus an organisation bar and a management bar. Data is gathered on short-lived worker
 * threads, each guarded by its own AtomicBoolean so a second request while one runs is dropped
 * rather than queued. Results reach the UI through MessageHandler, where refreshDisplayItems
 * rebuilds the flat lists that the two AppcenterAdapter instances draw. Reloads are triggered by
 * local ONCON_* broadcasts, application listeners for app notices and company-list sync, package
 * add/remove broadcasts, date/time-zone broadcasts and pull-to-refresh. onCreateView builds
 * everything once and reuses rootView, and onDestroy undoes the registrations.
 */
package com.ralreno.oncon.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.appcenter.MngView;
import com.ralreno.oncon.activity.appcenter.OrgView;
import com.ralreno.oncon.adapter.AppcenterAdapter;
import com.ralreno.oncon.app.team.NoEnterAccountPromptView;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonAppNotiData;
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.ralreno.oncon.data.db.MemberHelper;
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

import unnamed.AppCenterListener;
import unnamed.FaceResourceUtil;
import unnamed.AppController;
import unnamed.AnalyticsAgent;
import unnamed.AppCenterApi;
import unnamed.AppLifecycleManager;
import unnamed.AppNotiListener;
import unnamed.OptionDialog;
import unnamed.AppConfig;
import unnamed.AppRefresher;
import unnamed.DateUtils2;
import unnamed.AdRefresher;
import unnamed.ApiResult;
import unnamed.DeviceHelper;
import unnamed.AppBadgeHelper;
import unnamed.AppConstants;
import unnamed.StringUtils2;

@SuppressLint({"HandlerLeak", "SimpleDateFormat", "InflateParams"})
public class AppCenterFragment extends BaseFragment implements AppNotiListener, AppCenterListener {
    // Mixed-type rows for appAdapter, rebuilt in refreshDisplayItems: optionally the whole adList
    // as one element, then each category followed by its apps (headers only in categoryOnlyMode),
    // then the string "unknown" as a last row when there is at least one category.
    public List<Object> displayItems = new ArrayList<>();//原始数据
    // Filled from topApps in refreshDisplayItems and drawn by topAdapter; timeReceiver edits the
    // calendar entry in place.
    public List<Object> topDisplayItems = new ArrayList<>();//常用应用数据

    public RecyclerView appRecyclerView;
    public SwipeRefreshLayout refreshLayout;
    public AppcenterAdapter appAdapter;

    public RecyclerView topRecyclerView;
    public AppcenterAdapter topAdapter;

    /*** 应用广告*/
    public List<AppAdData> adList = new ArrayList<AppAdData>();
    /*** 我的应用*/
    public ArrayList<PersonAppCategoryData> categories = new ArrayList<PersonAppCategoryData>();
    /*** 应用消息条数*/
    public HashMap<String, PersonAppNotiData> notiMap = new HashMap<String, PersonAppNotiData>();
    /*** 已安装应用列表*/
    public List<PackageInfo> installedPackages = new ArrayList<PackageInfo>();
    /*** 头部图标列表*/
    public List<PersonAppData> topApps = new ArrayList<>();
    /*** 我的企业列表*/
    public List<CompanyData> companies = new ArrayList<CompanyData>();

    public FragmentBaseActivity hostActivity;
    public View rootView;
    // Codes handled by MessageHandler; MSG_INIT has no case there and falls into default.
    public static final int MSG_INIT = 1;
    public static final int MSG_NO_COMPANY = 2;
    public static final int MSG_NOTI_REFRESH = 3;
    public static final int MSG_STOP_REFRESH = 4;
    public static final int MSG_RELOAD_APPS = 5;

    public static final int MSG_TOGGLE_MNG = 6;
    public static final int MSG_NOTIFY_ADAPTER = 7;
    public static final int MSG_LOAD_DONE = 8;

    public OrgView orgView;
    public MngView mngView;

    // Each receiver is bound to a single ONCON_* action in registerNotiReceivers, delivers to
    // finishNoti and is unregistered in onDestroy.
    public OnNotiReceiver myAppNotiReceiver;
    public OnNotiReceiver myEnterNotiReceiver;
    public OnNotiReceiver myCompanyNotiReceiver;
    public OnNotiReceiver notiDialogReceiver;

    public CompanyListHelper companyListHelper;//企业信息

    public AppController appDataProvider;

    // Written by onResume, onPause, onHiddenChanged and refreshIfStale.
    public boolean visible = false;
    // Set by the swipe gesture and consumed once by onCompanyListSynced, which then asks for a
    // forced reload and clears it.
    public boolean pullRefreshing = false;
    // Guards loadAllAppData so at most one load thread runs; a call made while one is running
    // returns without doing anything.
    public AtomicBoolean loadingApps = new AtomicBoolean(false);
    // Static, so the double-checked creation in getCompanyListHelper is serialised across all
    // instances of this fragment.
    public static final Object COMPANY_LOCK = new Object();
    // The no-argument Handler constructor binds to the Looper of the thread that constructs the
    // fragment, so messages and posted runnables run there.
    public MessageHandler handler = new MessageHandler(this);
    public BroadcastReceiver packageReceiver;
    // Guards checkPermission so only one manager-rights request is in flight.
    public AtomicBoolean checkingPermission = new AtomicBoolean(false);

    // Filled by loadMemberInfo from settingsStore; companyCode also keys the stored refresh time
    // and the manager flag.
    public String companyCode;
    public String enterpriseId;
    public MemberData currentMember;
    public MemberHelper memberHelper;//个人信息

    /*** 扫描菜单*/
    public OptionDialog menuPopup;
    public FrameLayout topContainer;

    public ViewPager viewPager;

    /**
     * 接收时间改变
     *
     */
    public BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) || (Intent.ACTION_DATE_CHANGED
                    .equalsIgnoreCase(intent.getAction()))) {
                try {
                    for (int i = 0; i < topDisplayItems.size(); i++) {
                        Object obj = topDisplayItems.get(i);
                        if (obj instanceof PersonAppData) {
                            PersonAppData data = (PersonAppData) obj;
                            if (data.app_logo_resid == R.drawable.my_appcenter_topapp_cal) {
                                data.app_logo_txt = DateUtils2.formatDate(new Date());
                                // loadTopApps creates a single calendar entry, so the search stops
                                // at the first match.
                                break;
                            }
                        }
                    }
                    // 刷新界面
                    topAdapter.notifyDataSetChanged();
                } catch (Throwable e) {
                    Log.logException(e);
                }
            }
        }
    };

    /*** 刷新安装应用有无升级*/
    public AtomicBoolean refreshingVersions = new AtomicBoolean(false);
    /*** 刷新未读消息数*/
    public AtomicBoolean refreshingNoti = new AtomicBoolean(false);
    /*** 无企业账号 */
    public NoEnterAccountPromptView noEnterAccountPromptView;
    // Guards showNoEnterAccountPromptView against re-entry while it is adding or removing the
    // prompt.
    public AtomicBoolean updatingPromptView = new AtomicBoolean(false);


    /**
     * 检查已安装应用有无升级
     */
    private void checkNewVersionsAsync() {
        // Re-evaluates hasNewVersion for every loaded app on a worker thread and redraws only if
        // some flag flipped; e.g. two apps where one goes from false to true gives one
        // MSG_NOTIFY_ADAPTER, and no flips give none.
        if (refreshingVersions.compareAndSet(false, true)) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        boolean first = true;
                        boolean changed = false;
                        for (PersonAppCategoryData pcd : categories) {
                            for (PersonAppData pad : pcd.list) {
                                // The installed-package list is reloaded at most once per pass,
                                // and only when a native app is met; with no native apps the
                                // cached list is left untouched.
                                if (pad.isNative() && first) {
                                    reloadInstalledPackages();
                                    first = false;
                                }
                                boolean oldHasNewVersion = pad.hasNewVersion;
                                // Takes the result of appDataProvider.isInstalledUpToDate for this
                                // app against the cached package list.
                                pad.hasNewVersion = appDataProvider.isInstalledUpToDate(pad, installedPackages);
                                if (pad.hasNewVersion != oldHasNewVersion) {
                                    changed = true;
                                }
                            }
                        }
                        if (changed)
                            handler.sendEmptyMessage(MSG_NOTIFY_ADAPTER);
                    } catch (Exception e) {
                        Log.logException(e);
                    } finally {
                        // Cleared in finally so a failed pass does not block later package
                        // broadcasts from starting a new one.
                        refreshingVersions.set(false);
                    }
                }
            }.start();
        }
    }

    /**
     * 刷新已安装应用信息（原子操作）
     *
     * @Title: reloadInstalledPackages
     */
    private synchronized void reloadInstalledPackages() {
        installedPackages.clear();
        installedPackages.addAll(appDataProvider.getInstalledPackages2());
    }

    /**
     * 设置首页title
     *
     * @Title: updateTitle
     */
    private void updateTitle() {
        // A custom string named "appstore" wins; TextUtils.isEmpty treats null and "" alike, so
        // either falls back to the bundled R.string.appstore.
        String title = FaceResourceUtil.getCustomString(hostActivity, "appstore");
        if (TextUtils.isEmpty(title)) {
            title = hostActivity.getString(R.string.appstore);
        }
        mTitleView.setYxTitleCenterTxt(title);
        mTitleView.setLeftViewImgOfLeftLLVisible(false);
    }

    /**
     * 刷新列表
     *
     * @Title: refreshDisplayItems
     */
    @SuppressWarnings("unchecked")
    private void refreshDisplayItems() {
        // Runs on the handler thread after MSG_LOAD_DONE and turns the loaded collections into
        // adapter rows; any error is logged and leaves the lists as far as they got.
        try {
            //-------------------------------筹建---------------------------------------
            displayItems.clear();
            // The org bar is shown with no enterprise id, or for company code "9999" when
            // AppConfig.defaultEnterUsesCompanyList is off; otherwise it depends on the company
            // count read below.
            if (TextUtils.isEmpty(MyApplication.getApplicationInstance().settingsStore.getEnterpriseId())
                    || ("9999".equals(companyCode) && !AppConfig.defaultEnterUsesCompanyList)) {
                orgView.setVisibility(View.VISIBLE);
                orgView.refreshOrgName();
            } else {
                // 所在企业
                companies.clear();
                companies.addAll(getCompanyListHelper().findAll());
                // With zero or one company there is nothing to switch to, so the bar hides; two or
                // more show it.
                if (companies == null || companies.size() <= 1) {
                    orgView.setVisibility(View.GONE);
                } else {
                    orgView.setVisibility(View.VISIBLE);
                    orgView.refreshOrgName();
                }
            }

            //-------------------------------管理---------------------------------------
            if (MyApplication.getApplicationInstance().settingsStore.isAppManager(companyCode)
                    && !AppConfig.categoryOnlyMode) {
                mngView.setVisibility(View.VISIBLE);
            } else {
                mngView.setVisibility(View.GONE);
            }

            //-------------------------------常用---------------------------------------
            topDisplayItems.clear();
            topDisplayItems.addAll(topApps);
            topAdapter.notifyDataSetChanged();

            //-------------------------------我的应用---------------------------------------
            // 广告
            if (AppConfig.showAppCenterAd && adList.size() > 0) {
                // The ad list goes in as a single element, so the adapter gets one row for the
                // whole ad area.
                displayItems.add(adList);
            }
            for (PersonAppCategoryData pcd : categories) {
                displayItems.add(pcd);
                // Example: two categories holding 3 and 2 apps, with ads, give 9 rows (ads,
                // header, 3 apps, header, 2 apps, "unknown"); in categoryOnlyMode the same data
                // gives 4 rows.
                if (!AppConfig.categoryOnlyMode) {
                    displayItems.addAll(pcd.list);
                }
            }
            if (categories.size() > 0)
                displayItems.add("unknown");
            appAdapter.notifyDataSetChanged();
        } catch (Throwable e) {
            Log.logException(e);
        }
    }

    @Override
    public void finishNoti(String intentName) {
        super.finishNoti(intentName);
        if ("ONCON_MYAPP_CHANGEED".equals(intentName)) {
            // Uses the staleness check rather than a forced refresh, then hides any progress
            // dialog opened by startRefresh.
            refreshAll(false);
            hideProgressDialog();// 我的应用刷新后，隐藏滚动条
        }
        if ("ONCON_MYENTER_CHANGEED".equals(intentName)) {
            // After an enterprise change the company list, member info and title are reloaded
            // before MSG_RELOAD_APPS forces a server refresh, so that refresh reads the new
            // companyCode.
            companies.clear();
            companies.addAll(getCompanyListHelper().findAll());

            loadMemberInfo();
            updateTitle();
            handler.sendEmptyMessage(MSG_RELOAD_APPS);
        }
        if ("ONCON_NOTI_DIALOG".equals(intentName)) {// 收到弹框，所在企业有可能变了
            // A dialog notice may mean the current enterprise changed, so only the member fields
            // are reloaded here.
            loadMemberInfo();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.yxTitle_Right_LL_RLRight) {//点击“扫一扫”
            if (!AppConfig.nfcEnabled) {
                DeviceHelper.startCaptureActivity(hostActivity);
            } else {
                showScanMenu();
            }
        } else if (v.getId() == R.id.yxTitle_Left_LL_RL) {
            hostActivity.finish();
        }
    }


    // rootView is kept across view re-creation; a view can have one parent only, so a reused root
    // is first detached from its old container before being returned.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.activity_app_centre, container, false);
            hostActivity = (FragmentBaseActivity) getActivity();
            // Order matters: memberHelper and currentMember must exist for loadMemberInfo,
            // companyCode must be loaded before refreshAll reads it, and initViews must run before
            // refreshAll because checkPermission touches mngView and appAdapter.
            appDataProvider = new AppController(hostActivity);
            memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
            currentMember = new MemberData();
            loadMemberInfo();
            initViews(rootView);
            refreshAll(false);
            registerNotiReceivers();
            updateTitle();
        }
        // Checked on every call, so a reused root still gets the back icon when the intent asks
        // for it.
        if (hostActivity.getIntent() != null && hostActivity.getIntent().getBooleanExtra("needBack", false)) {
            mTitleView.setLeftViewOfLeftLL(R.drawable.ic_back);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            if (null != myAppNotiReceiver)
                AppLifecycleManager.unregisterLocalReceiver(hostActivity, myAppNotiReceiver);
            if (null != myEnterNotiReceiver)
                AppLifecycleManager.unregisterLocalReceiver(hostActivity, myEnterNotiReceiver);
            if (null != myCompanyNotiReceiver)
                AppLifecycleManager.unregisterLocalReceiver(hostActivity, myCompanyNotiReceiver);
            if (null != notiDialogReceiver)
                AppLifecycleManager.unregisterLocalReceiver(hostActivity, notiDialogReceiver);
            MyApplication.getApplicationInstance().removeListener("LISTENER_APP_NOTI", this);
            MyApplication.getApplicationInstance().removeListener("LISTENER_SYNC_COMPANYLIST", this);
            if (packageReceiver != null)
                hostActivity.unregisterReceiver(packageReceiver);
            if (timeReceiver != null)
                hostActivity.unregisterReceiver(timeReceiver);
            // Drops the no-account prompt and anything else placed over the list.
            topContainer.removeAllViews();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visible = !hidden;
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;

        AnalyticsAgent.onPageResume(AppConstants.appCenterPath);
        AnalyticsAgent.onEvent(MyApplication.getApplicationInstance(), AppConstants.appCenterEvent, null, null);
        showNoEnterAccountPromptView();
    }


    /**
     * 显示无角色提示界面,初始化控件状态
     */
    @Override
    public void showNoEnterAccountPromptView() {
        if (updatingPromptView.compareAndSet(false, true)) {
            // The prompt view instance is reused, and a view that still has a parent cannot be
            // added again, so old copies are removed first.
            for (int i = 0; i < topContainer.getChildCount(); i++) {
                View view = topContainer.getChildAt(i);
                if (view instanceof NoEnterAccountPromptView) {
                    topContainer.removeView(view);
                }
            }
            if (canDealByUserRole()) {
                refreshLayout.setEnabled(true);
                appRecyclerView.setEnabled(true);
                mTitleView.rightLayout.setEnabled(true);
                mTitleView.leftLayout.setEnabled(true);
            } else {
                if (noEnterAccountPromptView == null) {
                    noEnterAccountPromptView = new NoEnterAccountPromptView(hostActivity);
                }
                topContainer.addView(noEnterAccountPromptView);

                refreshLayout.setEnabled(false);
                appRecyclerView.setEnabled(false);
                mTitleView.rightLayout.setEnabled(false);
                mTitleView.leftLayout.setEnabled(false);
            }
            updatingPromptView.set(false);
        }
    }

    // Lazily creates the company DB helper for the current username with double-checked locking on
    // COMPANY_LOCK.
    private CompanyListHelper getCompanyListHelper() {
        if (companyListHelper == null) {
            synchronized (COMPANY_LOCK) {
                if (companyListHelper == null) {
                    companyListHelper = new CompanyListHelper(
                            AccountData.getInstance().getUsername());
                }
            }
        }
        return companyListHelper;
    }

    /**
     * 判断是否是管理员
     */
    private void checkPermission() {
        // Only runs when AppConfig.checkAppManager is set: the manager flag is cleared and the bar
        // hidden at once, then the server is asked; only a "permissioned" value equal to "true"
        // restores the flag and posts MSG_TOGGLE_MNG, so failures leave the user without manager
        // rights.
        if (AppConfig.checkAppManager && checkingPermission.compareAndSet(false, true)) {
            mngView.setVisibility(View.GONE);
            MyApplication.getApplicationInstance().settingsStore.setAppManager(companyCode, false);
            appAdapter.notifyDataSetChanged();
            new Thread() {
                @Override
                public void run() {
                    try {
                        AppCenterApi api = new AppCenterApi(hostActivity);
                        ApiResult sa = api.getAppOrderRight(hostActivity.getPackageName(), companyCode);
                        if (sa.isSuccess()) {
                            JSONObject json = (JSONObject) sa.getData();
                            if (json.has("permissioned") && !json.isNull("permissioned") && "true".equals(json.getString("permissioned"))) {
                                MyApplication.getApplicationInstance().settingsStore.setAppManager(companyCode, true);
                                handler.sendEmptyMessage(MSG_TOGGLE_MNG);
                            }
                        }
                    } catch (Exception e) {
                        Log.logException(e);
                    } finally {
                        checkingPermission.set(false);
                    }
                }
            }.start();
        }
    }


    // Refreshes the fields of the existing currentMember object instead of replacing it; both
    // adapters hold that same object, so they see the new values without being reassigned.
    private void loadMemberInfo() {
        companyCode = StringUtils2.safeString(MyApplication.getApplicationInstance().settingsStore.getEnterCode());
        enterpriseId = StringUtils2.safeString(MyApplication.getApplicationInstance().settingsStore.getEnterpriseId());
        currentMember.mobile = AccountData.getInstance().getBindphonenumber();
        MemberData md = memberHelper.findMem(companyCode, currentMember.mobile);
        // Name and enterid come from the member table keyed by company code and bound phone
        // number; no match gives empty strings.
        if (md != null) {
            currentMember.name = md.name;
            currentMember.enterid = md.enterid;
        } else {
            currentMember.name = "";
            currentMember.enterid = "";
        }
        currentMember.empid = StringUtils2.safeString(MyApplication.getApplicationInstance().settingsStore.getEmpId());
        currentMember.enter_code = companyCode;
    }

    /**
     * 注册接收时间改变的广播
     *
     * @Title: registerTimeReceiver
     */
    private void registerTimeReceiver() {
        // Registered on the activity and unregistered in onDestroy; it feeds timeReceiver.
        IntentFilter iTimezoneChanged = new IntentFilter();
        iTimezoneChanged.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        iTimezoneChanged.addAction(Intent.ACTION_DATE_CHANGED);
        getActivity().registerReceiver(this.timeReceiver, iTimezoneChanged);
    }

    // Rebuilds the three fixed shortcuts (calendar, to-do, tasks) from embedded JSON, then
    // overrides the logo with a local drawable and marks each with position "TOP" and an idx of 0,
    // 1 and 2 in insertion order.
    private void loadTopApps() {
        topApps.clear();

        //日历
        PersonAppData topData1 = new PersonAppData();
        topData1.parseFromJsonString("{\"app_id\":\"yx_appid2020120414525093602\",\"app_name\":\"日历\",\"app_type\":\"web\",\"app_version\":\"1.0.0\",\"app_logo\":\"http://www.officeapp.example/appsImages/AppIcon_yxCalendar.png\",\"app_rel_time\":\"2020-12-04 14:52:51.0\",\"app_author\":\"acme\",\"app_remarks\":\"\",\"app_desc_url\":\"\",\"install_url\":\"\",\"load_url\":\"http://meet.workspace.example/calendarApp/portal_manager/index\",\"packagename\":\"\",\"transact_key\":\"YOUR_TRANSACT_KEY\",\"comm_param\":\"\",\"app_class1_name\":\"\",\"app_class1_priority\":0,\"app_class1_code\":\"\",\"app_class2_name\":\"\",\"app_class2_priority\":0,\"app_class2_code\":\"\",\"priority\":0,\"attr_code\":100,\"attr_name\":\"我的办公\",\"browser\":\"in\"}");
        topData1.app_logo_resid = R.drawable.my_appcenter_topapp_cal;
        // Only the calendar carries text, today's date, which timeReceiver keeps current.
        topData1.app_logo_txt = DateUtils2.formatDate(new Date());
        topData1.position = "TOP";
        topData1.idx = topApps.size();
        topApps.add(topData1);

        //待办
        PersonAppData topData2 = new PersonAppData();
        topData2.parseFromJsonString("{\"app_id\":\"yx_appid2018122721254041202\",\"app_name\":\"待办\",\"app_type\":\"weex\",\"app_version\":\"1.0.0\",\"app_logo\":\"http://dfs.workspace.example/group1/M00/00/11/CsoKyVwk06KALDtmAAAI9Tm2Dcg259.png\",\"app_rel_time\":\"2018-12-27 21:25:40.0\",\"app_author\":\"devuser\",\"app_remarks\":\"\",\"app_desc_url\":\"\",\"install_url\":\"\",\"load_url\":\"http://www.officeapp.example/weexApp/todo/index.js\",\"packagename\":\"\",\"transact_key\":\"YOUR_TRANSACT_KEY\",\"comm_param\":\"\",\"app_class1_name\":\"\",\"app_class1_priority\":0,\"app_class1_code\":\"\",\"app_class2_name\":\"\",\"app_class2_priority\":0,\"app_class2_code\":\"\",\"priority\":0,\"attr_code\":100,\"attr_name\":\"我的办公\",\"browser\":\"in\"}");
        topData2.app_logo_resid = R.drawable.my_appcenter_topapp_todo;
        topData2.position = "TOP";
        topData2.idx = topApps.size();
        topApps.add(topData2);

        //任务
        PersonAppData topData3 = new PersonAppData();
        topData3.parseFromJsonString("{\"app_id\":\"yx_appid2018122721273766502\",\"app_name\":\"任务\",\"app_type\":\"weex\",\"app_version\":\"1.0.0\",\"app_logo\":\"http://dfs.workspace.example/group1/M00/A3/A8/CsoKylwtrZuAcmY6AAAICeh8sW4414.png\",\"app_rel_time\":\"2018-12-27 21:27:37.0\",\"app_author\":\"devuser\",\"app_remarks\":\"\",\"app_desc_url\":\"\",\"install_url\":\"\",\"load_url\":\"http://www.officeapp.example/weexApp/task/index.js\",\"packagename\":\"\",\"transact_key\":\"YOUR_TRANSACT_KEY\",\"comm_param\":\"\",\"app_class1_name\":\"\",\"app_class1_priority\":0,\"app_class1_code\":\"\",\"app_class2_name\":\"\",\"app_class2_priority\":0,\"app_class2_code\":\"\",\"priority\":0,\"attr_code\":100,\"attr_name\":\"我的办公\",\"browser\":\"in\"}");
        topData3.app_logo_resid = R.drawable.my_appcenter_topapp_task;
        topData3.position = "TOP";
        topData3.idx = topApps.size();
        topApps.add(topData3);
    }

    /**
     * 显示扫描菜单
     */
    private void showScanMenu() {
        // The dialog is built once and its listener replaced on every show; only the scan and chip
        // options dismiss it.
        if (menuPopup == null) {
            menuPopup = new OptionDialog(hostActivity);
        }
        menuPopup.setOptionListener(new OptionDialog.OptionDialogListener() {
            @Override
            public void onOptionClick(int viewId) {
                if (viewId == R.id.scan_TV) {
                    DeviceHelper.startCaptureActivity(hostActivity);
                    menuPopup.dismiss();
                } else if (viewId == R.id.chip_TV) {
                    // The chip option opens AppConfig.nfcUrl in the in-app WebViewActivity with
                    // the NFC title.
                    Intent intent = new Intent(hostActivity, WebViewActivity.class);
                    intent.putExtra("url", AppConfig.nfcUrl);
                    intent.putExtra("title", hostActivity.getString(R.string.nfc_title));
                    hostActivity.startActivity(intent);
                    menuPopup.dismiss();
                }
            }
        });
        menuPopup.show(topContainer);
    }

    /**
     * 加载所有数据
     */
    private void loadAllAppData() {
        // Loads ads, notice counts and categories on a worker thread and hands them to the handler
        // thread; the enterprise code is read once at the start, so one pass works on a single
        // company.
        if (loadingApps.compareAndSet(false, true)) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        String entCode = MyApplication.getApplicationInstance().settingsStore.getEnterCode();
                        loadTopApps();

                        // New data is built in local collections on this worker thread and copied
                        // into the shared lists on the main thread, just before MSG_LOAD_DONE.
                        List<AppAdData> newAdList = new ArrayList<AppAdData>();
                        if (AppConfig.showAppCenterAd) {
                            newAdList.addAll(appDataProvider.getAllAppHelper().findAppCenterAD());
                        }
                        HashMap<String, PersonAppNotiData> newNotiMap = new HashMap<String, PersonAppNotiData>();
                        newNotiMap.putAll(appDataProvider.getAppNotiMap());
                        ArrayList<PersonAppCategoryData> newCategories = new ArrayList<PersonAppCategoryData>();
                        newCategories.addAll(appDataProvider.getCategories(entCode,
                                MyApplication.getApplicationInstance().settingsStore.getEmpId(), 0));

                        // Unlike checkNewVersionsAsync, the package list is reloaded here only
                        // when the cache is empty; a filled cache is reused.
                        boolean first = installedPackages.size() == 0;
                        for (PersonAppCategoryData pcd : newCategories) {
                            for (PersonAppData pad : pcd.list) {
                                if (pad.isNative() && first) {
                                    reloadInstalledPackages();
                                    first = false;
                                }
                                pad.hasNewVersion = appDataProvider.isInstalledUpToDate(pad, installedPackages);
                                PersonAppNotiData pand = newNotiMap.get(pad.app_id);
                                // Apps without a notice entry get the string "0"; others get their
                                // num as text.
                                pad.appNotiNum = pand == null ? "0" : pand.num + "";
                            }
                        }
                        // In categoryOnlyMode two extra groups are inserted at their own idx; the
                        // second insert shifts everything after it, e.g. idx 2 then 3 in a list of
                        // 4 gives positions 2 and 3 in a list of 6. An idx past the list size
                        // throws and the pass is logged and abandoned.
                        if (AppConfig.categoryOnlyMode) {
                            PersonAppCategoryData uncategories = appDataProvider.getUncategorizedApps(entCode, newCategories);
                            PersonAppCategoryData notDesktopAppData = appDataProvider.getNotDesktopApps(entCode, newCategories);
                            newCategories.add(uncategories.idx, uncategories);
                            newCategories.add(notDesktopAppData.idx, notDesktopAppData);
                        }
                        // The shared lists are swapped on the handler thread, and MSG_LOAD_DONE is
                        // queued after that so refreshDisplayItems sees the new data.
                        handler.post(() -> {
                            if (AppConfig.showAppCenterAd) {
                                adList.clear();
                                adList.addAll(newAdList);
                            }
                            notiMap.clear();
                            notiMap.putAll(newNotiMap);
                            categories.clear();
                            categories.addAll(newCategories);
                            handler.sendEmptyMessage(MSG_LOAD_DONE);
                        });
                    } catch (Exception e) {
                        Log.logException(e);
                    } finally {
                        // Cleared once the runnable is posted, which can be before it runs, so a
                        // new load may start before the previous copy happens.
                        loadingApps.set(false);
                    }
                }
            }.start();
        }
    }

    /**
     * 刷新消息
     */
    private void refreshNotiCounts() {
        // Re-reads notice counts and writes the count string onto every loaded app; the adapter is
        // redrawn only when some count string differs, e.g. "2" becoming "3".
        if (refreshingNoti.compareAndSet(false, true)) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        notiMap.clear();
                        notiMap.putAll(appDataProvider.getAppNotiMap());

                        boolean changed = false;
                        for (PersonAppCategoryData pcd : categories) {
                            for (PersonAppData pad : pcd.list) {
                                PersonAppNotiData pand = notiMap.get(pad.app_id);
                                String oldNum = pad.appNotiNum;
                                pad.appNotiNum = pand == null ? "0" : pand.num + "";
                                if (!pad.appNotiNum.equalsIgnoreCase(oldNum)) {
                                    changed = true;
                                }
                            }
                        }
                        if (changed)
                            handler.sendEmptyMessage(MSG_NOTIFY_ADAPTER);
                    } catch (Exception e) {
                        Log.logException(e);
                    } finally {
                        refreshingNoti.set(false);
                    }
                }
            }.start();
        }
    }

    // Wires the title, swipe layout, org and management bars and both grids; must run before
    // anything uses appAdapter, topAdapter or mTitleView.
    public void initViews(View root) {
        mTitleView = (CustomWebTitleView) root.findViewById(R.id.title);

        topContainer = (FrameLayout) root.findViewById(R.id.topLayout);
        /* 下拉控件 */
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.pull_refresh_scrollview);
        // A swipe marks pullRefreshing and asks AdRefresher to refresh; the spinner is stopped by
        // MSG_STOP_REFRESH from onCompanyListSynced.
        refreshLayout.setOnRefreshListener(() -> {
            pullRefreshing = true;
            AdRefresher.refresh();
        });

        orgView = (OrgView) root.findViewById(R.id.org);
        mngView = (MngView) root.findViewById(R.id.mng);
        appRecyclerView = (RecyclerView) root.findViewById(R.id.rv);

        GridLayoutManager manager;
        // categoryOnlyMode uses one column on a transparent background (colour 0), so every row is
        // full width.
        if (AppConfig.categoryOnlyMode) {
            manager = new GridLayoutManager(hostActivity, 1);
            // 替换背景图
            appRecyclerView.setBackgroundColor(0);
        } else {
            // 设置背景图
            appRecyclerView.setBackgroundColor(Color.WHITE);
            // Twelve spans let mixed rows share one grid: view type 5 takes 3 spans (4 per row),
            // type 3 takes 4 spans (3 per row), anything else takes the full 12.
            manager = new GridLayoutManager(hostActivity, 12);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (appAdapter.getItemViewType(position)) {
                        case 5:
                            return 3;
                        case 3:
                            return 4;
                    }
                    return 12;
                }
            });
        }
        appRecyclerView.setLayoutManager(manager);
        appAdapter = new AppcenterAdapter(hostActivity, displayItems);
        appAdapter.controller = appDataProvider;
        // Called with the outcome of an app delete; success reloads through the staleness check
        // and toasts, failure only toasts.
        appAdapter.listener = success -> {
            if (success) {
                refreshAll(false);
                toastToMessage(R.string.delete_app_seccess);
            } else {
                toastToMessage(R.string.delete_app_fail);
            }
        };
        // Shares currentMember with the adapter, which is why loadMemberInfo mutates it in place.
        appAdapter.member = currentMember;
        appAdapter.topContainer = viewPager;
        appAdapter.bottomContainer = refreshLayout;
        appRecyclerView.setAdapter(appAdapter);
        appRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Swipe-to-refresh is allowed only when the list is scrolled to the very top: an
                // empty list enables it, and a first child with top -40 disables it.
                refreshLayout.setEnabled(recyclerView.getChildCount() == 0 ? true : recyclerView.getChildAt(0).getTop() >= 0);
            }
        });

        topRecyclerView = (RecyclerView) root.findViewById(R.id.toprv);
        // Three columns fit the three fixed shortcuts into one row.
        GridLayoutManager topLayoutManager = new GridLayoutManager(hostActivity, 3);
        topRecyclerView.setLayoutManager(topLayoutManager);
        topAdapter = new AppcenterAdapter(hostActivity, topDisplayItems);
        topAdapter.controller = appDataProvider;
        topAdapter.member = currentMember;
        topRecyclerView.setAdapter(topAdapter);

        // The right button's icon follows AppConfig.nfcEnabled, matching what onClick does with
        // it.
        if (AppConfig.showTitleRightButton) {
            mTitleView.setRightViewOfRightLLVisible(true);
            if (AppConfig.nfcEnabled) {
                mTitleView.setRightViewOfRightLL(R.drawable.ic_nfc);
            } else {
                mTitleView.setRightViewOfRightLL(R.drawable.ic_app_center);
            }
        } else {
            mTitleView.setRightViewOfRightLLVisible(false);
        }


        setTitleSkinEnable();
        onViewsReady(root);
    }

    private void onViewsReady(View root) {

    }

    @Override
    public void onCompanyListSynced(ApiResult sa) {
        if (null != sa) {
            if (sa.isSuccess()) {
                ArrayList array = (ArrayList) sa.getData();
                if (null != array && array.size() > 0) {
                    if (pullRefreshing) {
                        handler.sendEmptyMessage(MSG_RELOAD_APPS);
                        pullRefreshing = false;
                    }
                } else {
                    handler.sendEmptyMessage(MSG_NO_COMPANY);
                }
            }
        }
        // Sent in every case, so the swipe spinner never stays on after a sync.
        handler.sendEmptyMessage(MSG_STOP_REFRESH);
    }

    // true forces a server refresh with a progress dialog; false reloads from local data and only
    // hits the server when the cached data is stale. The badge update receives the same flag.
    public void refreshAll(boolean syncLastMsg) {
        refreshIfStale(syncLastMsg);
        AppBadgeHelper.update(syncLastMsg);
    }

    // Registers one local receiver per ONCON_* action, title click handlers, the package receiver,
    // the application listeners and the time receiver; onDestroy undoes these.
    public void registerNotiReceivers() {
        myAppNotiReceiver = new OnNotiReceiver();
        myAppNotiReceiver.addNotiListener("ONCON_MYAPP_CHANGEED", this);
        IntentFilter filter = new IntentFilter("ONCON_MYAPP_CHANGEED");
        AppLifecycleManager.registerLocalReceiver(hostActivity, myAppNotiReceiver, filter);

        myEnterNotiReceiver = new OnNotiReceiver();
        myEnterNotiReceiver.addNotiListener("ONCON_MYENTER_CHANGEED", this);
        IntentFilter filter2 = new IntentFilter("ONCON_MYENTER_CHANGEED");
        AppLifecycleManager.registerLocalReceiver(hostActivity, myEnterNotiReceiver, filter2);

        myCompanyNotiReceiver = new OnNotiReceiver();
        myCompanyNotiReceiver.addNotiListener("ONCON_MYCOMMANY_CHANGEED", this);
        IntentFilter filter3 = new IntentFilter("ONCON_MYCOMMANY_CHANGEED");
        AppLifecycleManager.registerLocalReceiver(hostActivity, myCompanyNotiReceiver, filter3);

        notiDialogReceiver = new OnNotiReceiver();
        notiDialogReceiver.addNotiListener("ONCON_NOTI_DIALOG", this);
        IntentFilter dialogFilter = new IntentFilter("ONCON_NOTI_DIALOG");
        AppLifecycleManager.registerLocalReceiver(hostActivity, notiDialogReceiver,
                dialogFilter);

        rootView.findViewById(R.id.yxTitle_Left_LL_RL).setOnClickListener(this);
        rootView.findViewById(R.id.yxTitle_Left_LL_TV).setOnClickListener(this);
        rootView.findViewById(R.id.yxTitle_Right_LL_RLRight).setOnClickListener(this);
        rootView.findViewById(R.id.yxTitle_Left_LL).setOnClickListener(this);

        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                intent.getDataString().substring(8);
                // Both installs and removals re-check versions.
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    checkNewVersionsAsync();
                }
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    checkNewVersionsAsync();
                }
            }
        };
        IntentFilter filter2s = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter2s.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, and an IntentFilter with no data scheme
        // would not match them.
        filter2s.addDataScheme("package");
        hostActivity.registerReceiver(packageReceiver, filter2s);

        MyApplication.getApplicationInstance().addListener("LISTENER_SYNC_COMPANYLIST", this);
        MyApplication.getApplicationInstance().addListener("LISTENER_APP_NOTI", this);

        registerTimeReceiver();
    }

    // Example: a stored time 25 hours old is 90,000,000 ms, above 86,400,000, so a silent refresh
    // runs; 2 hours old only re-checks manager rights. A missing stored time forces a refresh with
    // dialog and skips the local load.
    private void refreshIfStale(boolean syncLastMsg) {
        if (syncLastMsg) {
            startRefresh(true);//刷新
        } else {
            String lastRefTime = MyApplication.getApplicationInstance().settingsStore.getAppCenterRefreshTime(companyCode);
            // 上次刷新时间为空
            if (TextUtils.isEmpty(lastRefTime)) {
                startRefresh(true);
                return;
            }
            Date date = null;
            // The stored refresh time is per company code and parsed with the default time zone.
            SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                date = sdf.parse(lastRefTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Cached local data is shown first in both the fresh and the stale case.
            loadAllAppData();
            // 应用中心缓存时间大于1天
            if ((System.currentTimeMillis() - date.getTime()) > 24 * 60 * 60 * 1000) {
                visible = false;
                startRefresh(false);
            } else {
                checkPermission();
            }
        }
    }

    @Override
    public void onAdded(String appId, String msg) {
        PersonAppNotiData pnd = PersonAppNotiData.parse(appId, msg);
        if (!notiMap.containsKey(appId) || notiMap.get(appId).num != pnd.num)
            refreshNotiCounts();
    }

    @Override
    public void onChanged() {
        handler.sendEmptyMessage(MSG_NOTI_REFRESH);
    }

    @Override
    public void onRemoved(String appId) {
        if (notiMap.containsKey(appId)) {
            refreshNotiCounts();
        }
    }

    // Shows the wait dialog only when asked and the fragment is user-visible, then starts the
    // server refresh and the manager-rights check.
    private synchronized void startRefresh(boolean showDialog) {
        if (showDialog && getUserVisibleHint()) {
            showProgressDialog(R.string.wait, true);
        }
        AppRefresher.refresh();
        checkPermission();
    }

    // Back sends the user to the launcher and consumes the key; other keys return false so the
    // caller handles them.
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppLifecycleManager.goToLauncher(hostActivity);
            return true;
        } else {
            return false;
        }
    }

    // Holds the fragment weakly; MSG_NO_COMPANY and MSG_NOTI_REFRESH go through that reference,
    // while the other cases use the enclosing fragment's fields directly.
    public class MessageHandler extends Handler {
        public WeakReference<AppCenterFragment> fragmentRef;

        public MessageHandler(AppCenterFragment fragment) {
            fragmentRef = new WeakReference<AppCenterFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AppCenterFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case MSG_NO_COMPANY:
                    fragment.hostActivity.toastToMessage(R.string.inexistent_company);
                    break;
                case MSG_LOAD_DONE:
                    refreshDisplayItems();
                    break;
                case MSG_NOTI_REFRESH:
                    fragment.loadAllAppData();
                    break;
                case MSG_STOP_REFRESH:
                    refreshLayout
                            .setRefreshing(false);
                    break;
                case MSG_RELOAD_APPS:
                    refreshAll(true);
                    break;
                case MSG_TOGGLE_MNG:
                    // In categoryOnlyMode the management bar stays hidden and the list is redrawn
                    // instead, matching refreshDisplayItems.
                    if (AppConfig.categoryOnlyMode) {
                        appAdapter.notifyDataSetChanged();
                        mngView.setVisibility(View.GONE);
                    } else {
                        mngView.setVisibility(View.VISIBLE);
                    }
                    break;

                case MSG_NOTIFY_ADAPTER:
                    appAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    }
}
