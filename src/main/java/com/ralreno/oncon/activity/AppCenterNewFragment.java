/*
 * Drives an app center screen: a categorized grid of the user's apps with notice badges, a
 * three-column row of built-in apps, an optional strip of app classes and a bar naming the current
 * organization. onCreateView builds the view once, registers receivers and listeners, then calls
 * refreshOrgInfo, which reads the current org from userConfig and asks refreshAppClassesState
 * whether to refetch app data and app classes from the server or reuse locally stored data, based
 * on a 24-hour age check. Worker threads do network and package-list work and post codes to
 * ResultHandler or UiHandler, which redraw the grid or the class strip. Notice callbacks and local
 * broadcasts update notiMap and post MSG_REFRESH_GRID, which rebuilds the grid lists in place.
 */
package com.ralreno.oncon.activity;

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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshScrollView;
import com.ralreno.oncon.activity.enterprise.EnterpriseBusiOpenActivity;
import com.ralreno.oncon.adapter.TopAppAdapter;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonAppNotiData;
import com.ralreno.oncon.data.db.AllAppHelper;
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.CustomWebTitleView;
import com.ralreno.oncon.widget.MyAppSticklyGridHeadersView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppCenterListener;
import unnamed.AppClassItemView;
import unnamed.FaceResourceUtil;
import unnamed.AppCenterGridAdapter;
import unnamed.AppController;
import unnamed.AnalyticsAgent;
import unnamed.AppCenterApi;
import unnamed.AppLifecycleManager;
import unnamed.AppNotiListener;
import unnamed.OptionDialog;
import unnamed.AppConfig;
import unnamed.AppRefresher;
import unnamed.StringUtils2;
import unnamed.DateUtils2;
import unnamed.AppStoreClient;
import unnamed.AdRefresher;
import unnamed.ApiResult;
import unnamed.DeviceHelper;
import unnamed.AppBadgeHelper;
import unnamed.AppConstants;

/**
 * Fragment behind the app center page; it is both the click handler for its own title and bar
 * views and the listener for app notices, company-list syncs and local change broadcasts.
 */
@SuppressLint({"HandlerLeak","SimpleDateFormat","InflateParams"})
public class AppCenterNewFragment extends BaseFragment implements AppNotiListener,AdapterView.OnItemClickListener,AppCenterListener{

    // Set from getActivity() in onCreateView and used as the Context for every view, dialog,
    // receiver and Intent the fragment creates.
    public FragmentBaseActivity hostActivity;
    // Source of the category list, notice map, grouped app items, installed packages and app store
    // id; created once in onCreateView.
    public AppController appDataHelper;
    // Built at field initialization, so it handles messages on the looper of the thread that
    // constructs the fragment; background threads and listener callbacks post here to get work
    // back onto that thread.
    public ResultHandler resultHandler = new ResultHandler(this);
    // Set to true by pull-to-refresh and consumed once in onCompanyListSynced, where it triggers a
    // forced enterprise refresh and is reset to false.
    public boolean refreshPending = false;

    public MyAppSticklyGridHeadersView myAppGrid;
    public OnNotiReceiver myAppNotiReceiver;
    public OnNotiReceiver myEnterNotiReceiver;
    public OnNotiReceiver myCompanyNotiReceiver;
    public OnNotiReceiver notiDialogReceiver;
    public TextView orgNameText;
    public ImageView headerIcon;
    public TextView headerText;
    public String orgName;
    public View rootView;
    public String orgId;
    public String companyId;
    public BroadcastReceiver packageReceiver;

    public CompanyListHelper companyListHelper;

    // Grouped grid rows from buildAppGroups; cleared and refilled in reloadAppData, and the same
    // list object is handed to AppCenterGridAdapter when the adapter is first built.
    public List<Object> appItems = new ArrayList<>();
    public ArrayList<PersonAppCategoryData> categories = new ArrayList<>();
    // App id to notice data; each entry's num is compared in onAdded to skip redundant refreshes.
    public HashMap<String, PersonAppNotiData> notiMap = new HashMap<>();
    // Filled either from the server by loadAppClasses or from the local database by
    // loadAppClassData, then drawn by refreshAppClasses.
    public ArrayList<AppClassData> appClasses = new ArrayList<>();
    public ArrayList<AppAdData> appAds = new ArrayList<>();

    // Refilled on packageThread by refreshInstalledApps and passed to the grid adapter when it is
    // created.
    public List<PackageInfo> installedPackages = new ArrayList<>();
    // Three fixed entries built by loadBuiltinApps; rebuilt on date or time-zone changes so the
    // calendar icon text stays current.
    public List<PersonAppData> builtinApps = new ArrayList<>();

    // Codes read only by ResultHandler; UiHandler has its own set further down, and the equal
    // values 1 and 7 mean different things in each handler.
    public static final int MSG_APP_CLASSES_LOADED = 1;
    public static final int MSG_COMPANY_MISSING = 3;
    public static final int MSG_REFRESH_GRID = 4;
    public static final int MSG_REFRESH_MY_APPS = 7;
    public static final int MSG_REFRESH_ENTERPRISE = 8;
    public static final int MSG_REFRESH_INSTALLED = 9;
    public LinearLayout topLayout;
    public RecyclerView topAppList;
    public TopAppAdapter topAppAdapter;
    public OptionDialog nfcDialog;
    // Holds the last installed-package loader; refreshInstalledApps starts a new one only when
    // this is null or TERMINATED, so at most one runs at a time.
    public Thread packageThread;
    // True between onResume and onPause and while the fragment is not hidden; refreshAppData also
    // clears it on the stale-cache path.
    public boolean visible = false;
    // Builds a 1-pixel-wide, full-height separator placed between cells of the app class strip.
    private View createDivider() {
        View view = new View(hostActivity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setBackgroundResource(R.color.list_division);
        return view;
    }

    // Back sends the user to the launcher instead of popping the fragment, and returning true
    // marks the key as consumed; any other key returns false so the host handles it.
    public boolean onBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 按了返回键
            AppLifecycleManager.goToLauncher(hostActivity);
            return true;
        }
        return false;
    }

    // Each cell takes a quarter of screenWidth, so four classes fit across; for example a
    // 1080-pixel screen gives 270-pixel cells. Clicks on the cell go to this fragment's onClick.
    private LinearLayout createClassItem(AppClassData currAppClassData, int position) {
        LinearLayout layout;
        LinearLayout.LayoutParams layoutp = new LinearLayout.LayoutParams(screenWidth / 4,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layout = new LinearLayout(hostActivity);
        layout.setLayoutParams(layoutp);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(R.drawable.app_item_bg);
        layout.setOnClickListener(this);

        AppClassItemView itemView = new AppClassItemView(currAppClassData, hostActivity);
        layout.addView(itemView);
        return layout;
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {


    }

    // The wait dialog appears only when asked for and the fragment is visible to the user; the
    // ONCON_MYAPP_CHANGEED branch of finishNoti hides it again. The class strip is also hidden and
    // rechecked on every call.
    private synchronized void showLoadingThenRefresh(boolean dialog){
        if(dialog && getUserVisibleHint()) showProgressDialog(R.string.wait, true);
        AppRefresher.refresh();
        refreshAppClassVisibility();
    }

    // Rereads the org name, categories, notices and grouped apps for the current org and company
    // from appDataHelper, then redraws the grid; runs on the handler thread through
    // MSG_REFRESH_GRID.
    private synchronized void reloadAppData(){
        orgName = StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().userConfig.getCurrentOrgName());

        // The lists are cleared and refilled rather than replaced, so the objects given to the
        // grid adapter at construction stay the ones being filled.
        categories.clear();
        categories.addAll(appDataHelper.getCategoryList());

        notiMap.clear();
        notiMap.putAll(appDataHelper.getAppNotiMap());

        appItems.clear();
        appItems.addAll(appDataHelper.buildAppGroups(MyApplication.getApplicationInstance().userConfig.getCurrentOrgId(),
                MyApplication.getApplicationInstance().userConfig.getCurrentCompanyId(),null));
        refreshAppGrid();
    }

    // The first call builds the adapter and wires its click, long-click and delete callbacks;
    // later calls reuse it and only refresh and notify. Either way the grid height is then set by
    // hand to fit all rows.
    private synchronized void refreshAppGrid() {
        AppCenterGridAdapter adapter = null;
        if (appGridAdapter == null) {
            adapter = new AppCenterGridAdapter(hostActivity, appItems, categories, notiMap, installedPackages);
            // After a delete, success reruns refreshOrgInfo without a forced load so the cached
            // data and grid are rebuilt; either result shows a toast.
            adapter.listener = new AppCenterGridAdapter.AppGridDeleteListener() {
                @Override
                public void onStateChanged(boolean result) {
                    if (result) {
                        refreshOrgInfo(false);
                        toastToMessage(R.string.delete_app_seccess);
                    } else {
                        toastToMessage(R.string.delete_app_fail);
                    }
                }
            };
            adapter.refreshData();
            myAppGrid.setAdapter(adapter);
            myAppGrid.setOnItemClickListener(adapter.itemClickListener);
            myAppGrid.setOnItemLongClickListener(adapter.itemLongClickListener);
            appGridAdapter = adapter;
        } else {
            adapter = appGridAdapter;
            adapter.refreshData();
            adapter.notifyDataSetChanged();
        }
        adapter.loadUserInfo();
        //重新设置mygridview的高度
        ViewGroup.LayoutParams params = myAppGrid.getLayoutParams();
        int lineNum = adapter.getLineCount();
        int gridHeight = hostActivity.getResources().getDimensionPixelSize(R.dimen.appcenter_item_height) * lineNum;
        int titleHeight = hostActivity.getResources().getDimensionPixelSize(R.dimen.appcenter_item_title_height);
        int divideHeight = hostActivity.getResources().getDimensionPixelSize(R.dimen.community_list_divider_w_height);
        params.height = gridHeight + (titleHeight + divideHeight) * categories.size();
        myAppGrid.setLayoutParams(params);
    }

    // Prefers a custom "appstore" string from FaceResourceUtil and falls back to the packaged
    // R.string.appstore when it is empty; also shows the scroll view and hides the left title
    // image.
    private void refreshTitle(){
        pullRefreshScrollView.setVisibility(View.VISIBLE);
        String title = FaceResourceUtil.getCustomString(hostActivity, "appstore");
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.appstore);
        }
        mTitleView.setYxTitleCenterTxt(title);
        mTitleView.setLeftViewImgOfLeftLLVisible(false);
    }

    // Called for the actions registered in registerListeners; each branch checks one action
    // string, and anything else is left to the superclass.
    @Override
    public void finishNoti(String action) {
        super.finishNoti(action);
        // 我的应用通知
        if ("ONCON_MYAPP_CHANGEED".equals(action)) {
            // Reruns with needLoad false, so the stored update time decides whether more loading
            // is needed, and closes the wait dialog opened by showLoadingThenRefresh.
            refreshOrgInfo(false);
            hideProgressDialog();
        }

        // 我的企业通知
        if ("ONCON_MYENTER_CHANGEED".equals(action)) {
            refreshTitle();
            // MSG_REFRESH_ENTERPRISE makes ResultHandler call refreshOrgInfo(true), forcing a
            // server reload for the new enterprise.
            resultHandler.sendEmptyMessage(MSG_REFRESH_ENTERPRISE);
        }

        if("ONCON_NOTI_DIALOG".equals(action)){
            if(appGridAdapter != null) {
                appGridAdapter.refreshData();
            }
        }
    }

    // Dispatches by view id: the title's right button opens the scanner, or the scan/chip dialog
    // when NFC is supported; the org bar opens organization selection; app_add and app_manage open
    // WebViewActivity with their URLs.
    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.yxTitle_Right_LL_RLRight) {
            if(!AppConfig.SUPPORT_NFC) DeviceHelper.startCaptureActivity(hostActivity);
            else showScanChipDialog();
        } else if (v.getId() == R.id.appcentre_org_name_layout) {
            AnalyticsAgent.onEvent(MyApplication.getApplicationInstance(), AppConstants.EVENT_CHOOSE_ORG, null, null);
            startActivity(new Intent(hostActivity, ChooseOrganizationActivity.class));
        } else if (v.getId() == R.id.add_app) {

        } else if (v.getId() == R.id.yxTitle_Left_LL_RL) {
            hostActivity.finish();
        } else if (v.getId() == R.id.yxTitle_Left_LL_TV) {

        } else if (v.getId() == R.id.app_add) {
            Intent intent = new Intent(hostActivity, WebViewActivity.class);
            intent.putExtra("url", AppConfig.APP_ADD_URL);
            startActivity(intent);
        } else if (v.getId() == R.id.app_manage) {
            Intent intent = new Intent(hostActivity, WebViewActivity.class);
            // The URL passed to the web view comes from appDataHelper.getAppStoreAppId.
            String url = appDataHelper.getAppStoreAppId();
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    // The view is inflated and set up only once and kept in rootView; on later calls the cached
    // view is detached from its old parent before being returned, since a view can have only one
    // parent.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.activity_new_app_centre, container, false);
            hostActivity = (FragmentBaseActivity) getActivity();
            appDataHelper = new AppController(hostActivity);
            allAppHelper = new AllAppHelper(AccountData.getInstance().getUsername());
            companyListHelper = new CompanyListHelper(AccountData.getInstance().getUsername());
            initViews(rootView);
            // Listening first: the app list sync that refreshOrgInfo may start ends with the
            // ONCON_MYAPP_CHANGEED notice.
            registerListeners();
            refreshOrgInfo(false);
            refreshTitle();
        }
        // Checked on every call, so a host started with needBack=true always shows a back icon in
        // the title.
        if(hostActivity.getIntent() != null) {
            if (hostActivity.getIntent().getBooleanExtra("needBack", false)) {
                mTitleView.setLeftViewOfLeftLL(R.drawable.ic_back);
            }
        }
        return rootView;
    }

    // Unregisters the four local receivers, both application listeners and the package and date
    // receivers that registerListeners set up. The whole body is one try block, so an exception
    // stops the remaining steps and is only printed.
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            if (myAppNotiReceiver != null)
                AppLifecycleManager.unregisterLocalReceiver(hostActivity, myAppNotiReceiver);
            if (myEnterNotiReceiver != null)
                AppLifecycleManager.unregisterLocalReceiver(hostActivity, myEnterNotiReceiver);
            if (myCompanyNotiReceiver != null)
                AppLifecycleManager.unregisterLocalReceiver(hostActivity, myCompanyNotiReceiver);
            if (notiDialogReceiver != null)
                AppLifecycleManager.unregisterLocalReceiver(hostActivity, notiDialogReceiver);

            MyApplication.getApplicationInstance().removeListener("LISTENER_APP_NOTI", this);
            MyApplication.getApplicationInstance().removeListener("LISTENER_SYNC_COMPANYLIST", this);
            if (packageReceiver != null) {
              hostActivity.unregisterReceiver(packageReceiver);
            }
            if(dateTimeReceiver !=null){
                hostActivity.unregisterReceiver(dateTimeReceiver);
            }
            topLayout.removeAllViews();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Visible means not hidden; onResume and onPause also update this flag.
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
        // Reports the page and an app-center event to analytics on every resume.
        AnalyticsAgent.setCurrentPage(AppConstants.PAGE_APP_CENTER);
        AnalyticsAgent.onEvent(MyApplication.getApplicationInstance(), AppConstants.EVENT_APP_CENTER, null, null);
    }

    // Guard flags read and set inside the worker threads of loadAdsFromServer and loadAppClasses
    // to skip a load while another is running; each is cleared in its finally block.
    public boolean adLoading = false;
    public boolean classLoading = false;

    /**
     * 存储到数据库
     */
    private void loadAdsFromServer() {
        if (AppConfig.SHOW_APP_AD) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (adLoading) return;
                        adLoading = true;

                        final ApiResult ret = new AppStoreClient(hostActivity).getAdvertisementImages(
                                MyApplication.getApplicationInstance().userConfig.getCurrentOrgId(), "100");
                        if ("0".equals(ret.getStatus())) {
                            try {
                                // Only a non-empty result replaces appAds and the stored ads (all
                                // old rows deleted, then each new one added); an empty result
                                // keeps both and still posts MSG_LOAD_AD_DONE.
                                if (ret.getData() != null && ((ArrayList)ret.getData()).size() > 0) {
                                    appAds.clear();
                                    appAds.addAll((ArrayList)ret.getData());
                                    allAppHelper.delAppAd();
                                    for (AppAdData adData : appAds) {
                                        allAppHelper.addAppAd(adData);
                                    }
                                }
                            } catch (Exception e) {
                                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                            } finally {
                                if(uiHandler!=null){
                                    uiHandler.obtainMessage(MSG_LOAD_AD_DONE).sendToTarget();
                                }
                            }
                        }else{
                            if(uiHandler!=null){
                                // A non-"0" status posts MSG_SHOW_NO_COMPANY, which UiHandler
                                // handles the same way as a finished load, by calling refreshAds.
                                uiHandler.obtainMessage(MSG_SHOW_NO_COMPANY).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                    } finally {
                        adLoading = false;
                    }
                }
            }).start();
        }
    }

    /**
     * 从服务上下载应用分类数据
     */
    private void loadAppClasses() {
        if (AppConfig.SHOW_APP_CLASS) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (classLoading) return;
                        classLoading = true;

                        final ApiResult ret = new AppStoreClient(hostActivity).getAppClasses();
                        if ("0".equals(ret.getStatus())) {
                            try {
                                // A non-empty result replaces appClasses and adds each class to
                                // the local database; unlike the ad path no stored rows are
                                // deleted first.
                                if (ret.getData() != null && ((ArrayList)ret.getData()).size() > 0) {
                                    appClasses.clear();
                                    appClasses.addAll((ArrayList)ret.getData());
                                    for (AppClassData appClassData : appClasses) {
                                        allAppHelper.addAppClass(appClassData);
                                    }
                                }
                            } catch (Exception e) {
                                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                            } finally {
                                if (uiHandler != null) {
                                    uiHandler.obtainMessage(MSG_LOAD_APP_CLASSES).sendToTarget();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                    } finally {
                        classLoading = false;
                    }
                }
            }).start();
        }
    }

    public AppCenterGridAdapter appGridAdapter;
    public AllAppHelper allAppHelper;
    public PullToRefreshScrollView pullRefreshScrollView;
    public LinearLayout appClassLayout;

    // Codes read only by UiHandler; values 1 to 4 are chained, while the package codes are set to
    // 6 and 7.
    public static final int MSG_LOAD_APP_CLASSES = 1;
    public static final int MSG_LOAD_AD_DONE = MSG_LOAD_APP_CLASSES + 1;
    public static final int MSG_SHOW_NO_COMPANY = MSG_LOAD_AD_DONE + 1;
    public static final int MSG_REFRESH_AD = MSG_SHOW_NO_COMPANY + 1;
    public static final int MSG_PACKAGE_ADDED = 6;
    public static final int MSG_PACKAGE_REMOVED = 7;

    // One flag drives app data, app classes and badges: true forces server loads, false lets each
    // use its cached-age rule.
    private void refreshAppClassesState(boolean isSelectOrg) {
        refreshAppData(isSelectOrg);
        loadAppClassData(isSelectOrg);
        AppBadgeHelper.refresh(isSelectOrg);
    }

    // Main-thread handler for refresh, toast and enterprise-check messages; it keeps the fragment
    // in a WeakReference but, being an inner class, some cases call the outer fragment's methods
    // directly.
    public class ResultHandler extends Handler {
        public WeakReference<AppCenterNewFragment> wAppCenterFragment;
        public ResultHandler(AppCenterNewFragment appCenterNewFragment) {
            wAppCenterFragment = new WeakReference<AppCenterNewFragment>(
                    appCenterNewFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AppCenterNewFragment activity = wAppCenterFragment.get();
            switch (msg.what) {
            case MSG_REFRESH_ENTERPRISE:
                // Forces a full server reload for the current org.
                refreshOrgInfo(true);
                break;
            case MSG_REFRESH_GRID:
                activity.reloadAppData();
                break;
            case MSG_COMPANY_MISSING:
                activity.hostActivity.toastToMessage(R.string.inexistent_company);
                break;
            case MSG_REFRESH_MY_APPS:
                // Ends the pull-to-refresh spinner; onCompanyListSynced posts this after every
                // sync result.
                getScrollView().onRefreshComplete();
                break;
            case MSG_REFRESH_INSTALLED:
                refreshAppGrid();
                break;
            // msg.obj must be an ApiResult whose data is a JSONObject. Only an audit value of "2"
            // is acted on: flag "1" sets the enterprise flag in userConfig, while flag "0" with
            // isadmin "1" opens EnterpriseBusiOpenActivity.
            case MSG_APP_CLASSES_LOADED:
                ApiResult ret = (ApiResult) msg.obj;
                try {
                    if ("0".equals(ret.getStatus())) {
                        JSONObject jsonObject = (JSONObject) ret.getData();
                        if (jsonObject == null) return;
                        if (jsonObject.has("audit") && "2".equals(jsonObject.getString("audit"))) {
                            if (jsonObject.has("flag")) {
                                if ("1".equals(jsonObject.getString("flag"))) {
                                    MyApplication.getApplicationInstance().userConfig.setEnterpriseFlag(true);
                                } else if ("0".equals(jsonObject.getString("flag"))
                                        && jsonObject.has("isadmin") && "1".equals(jsonObject.getString("isadmin"))) {
                                    activity.hostActivity.startActivity(new Intent(activity.hostActivity, EnterpriseBusiOpenActivity.class));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                }
                break;
            default:
                break;
            }
        }
    }

    // Created at field initialization, so it runs on the looper of the constructing thread; worker
    // threads and the package receiver post here.
    public UiHandler uiHandler = new UiHandler();
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case MSG_REFRESH_AD:
                break;
            case MSG_SHOW_NO_COMPANY:
            // A failed ad fetch and a finished one both redraw ads.
            case MSG_LOAD_AD_DONE:
                refreshAds();
                break;
            case MSG_LOAD_APP_CLASSES:
                refreshAppClasses();
                break;
            case MSG_PACKAGE_ADDED:
            // Both package events reload the whole installed list; the package name carried in
            // msg.obj is not read.
            case MSG_PACKAGE_REMOVED:
                refreshInstalledApps();
                break;
            default:
                break;
            }
        }
    }

    // True fetches ads from the server. Otherwise the stored update time decides: empty fetches,
    // older than 86,400,000 ms (24 × 60 × 60 × 1000) fetches, and newer reads ads from the
    // database and redraws.
    public void loadAdData(boolean needLoad) {
        if (needLoad) {
            loadAdsFromServer();
        } else {
            String time = allAppHelper.findADUpdateTime();
            if (StringUtils2.isEmpty(time)) {
                loadAdsFromServer();
            } else if (!StringUtils2.isEmpty(time)) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
                Date d1 = null;
                try {
                    d1 = df.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Example: a time stored 25 hours ago gives about 90,000,000 ms, which is above
                // the limit, so ads are refetched; one from 2 hours ago gives 7,200,000 ms, so the
                // database copy is used.
                long diff = System.currentTimeMillis() - d1.getTime();
                if (diff > 86400000) {
                    loadAdsFromServer();
                } else {// 小于24小时直接取数据库
                    appAds.clear();
                    appAds.addAll(allAppHelper.findAppCenterAD());
                    refreshAds();
                }
            }
        }
    }

    // Same rule as loadAdData, applied to app classes: forced, missing or over-24-hour-old data is
    // fetched from the server, and anything newer is read from the database and drawn at once.
    public void loadAppClassData(boolean needLoad){
        if (needLoad) {
            loadAppClasses();
        } else {
            String time = allAppHelper.findAppClassUpdateTime();
            if (StringUtils2.isEmpty(time)) {
                loadAppClasses();
            } else if (!StringUtils2.isEmpty(time)) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
                Date d1 = null;
                try {
                    d1 = df.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long diff = System.currentTimeMillis() - d1.getTime();
                if (diff > 86400000) {
                    loadAppClasses();
                } else {// 小于24小时直接取数据库
                    appClasses.clear();
                    appClasses.addAll(allAppHelper.findAppClass());
                    refreshAppClasses();
                }
            }
        }
    }

    // Decides how to refresh the app grid. True always does a full refresh with the wait dialog;
    // otherwise the per-org update time from userConfig decides.
    private void refreshAppData(boolean needLoad) {
        // 到服务重新获取应用数据
        if (needLoad) {
            showLoadingThenRefresh(true);
        } else {
            // 判断当前公司是否存在，如果存在则判定时间
            String lastupdate = MyApplication.getApplicationInstance().userConfig.getAppUpdateTime(orgId);
            // With no stored time, a full refresh with the dialog runs unless the org id is "9999"
            // and AppConfig.ALLOW_DEFAULT_ORG is off; in that case nothing is loaded here.
            if (StringUtils2.isEmpty(lastupdate) && (!"9999".equals(orgId) || AppConfig.ALLOW_DEFAULT_ORG)) {
                showLoadingThenRefresh(true);
            } else if (!StringUtils2.isEmpty(lastupdate)) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
                Date d1 = null;
                try {
                    d1 = df.parse(lastupdate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long diff = System.currentTimeMillis() - d1.getTime();
                // Stale data (over 24 hours): the grid is drawn from local data at once and
                // installed packages are reloaded, then a refresh runs without the dialog.
                if (diff > 86400000) {
                    resultHandler.sendEmptyMessage(MSG_REFRESH_GRID);
                    refreshInstalledApps();
                    visible = false;
                    showLoadingThenRefresh(false);
                } else {// 小于24小时直接取数据库
                    // Fresh data: only the class strip check, a grid redraw from local data and an
                    // installed-package reload; no refresh through AppRefresher.
                    refreshAppClassVisibility();
                    resultHandler.sendEmptyMessage(MSG_REFRESH_GRID);
                    refreshInstalledApps();
                }
            }
        }
    }

    private void initOtherViews(View rootView) {

    }

    private List getInstalledPackages(){
        return  installedPackages;
    }

    private AppController getAppDataHelper(){
        return appDataHelper;
    }

    private ResultHandler getResultHandler(){
        return resultHandler;
    }

    private View getRootView(){
        return rootView;
    }

    private boolean setRefreshPending(boolean result){
        refreshPending = result;
        return refreshPending;
    }

    private FragmentBaseActivity getHostActivity(){
        return hostActivity;
    }

    private OptionDialog getNfcDialog(){
        return nfcDialog;
    }

    private TopAppAdapter getTopAppAdapter(){
        return topAppAdapter;
    }

    private PullToRefreshScrollView getScrollView(){
        return pullRefreshScrollView;
    }

    // Lists installed packages off the main thread, refills installedPackages and posts
    // MSG_REFRESH_INSTALLED so ResultHandler redraws the grid. A call made while a loader is still
    // running starts nothing.
    private void refreshInstalledApps(){
        if (packageThread == null || packageThread.getState() == Thread.State.TERMINATED) {
            packageThread = new Thread() {
                @Override
                public void run() {
                    try {
                        getInstalledPackages().clear();
                        getInstalledPackages().addAll(getAppDataHelper().getInstalledPackages2());
                        getResultHandler().sendEmptyMessage(MSG_REFRESH_INSTALLED);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            packageThread.start();
        }
    }

    // Hides the app class strip first and shows it again only if AppConfig.CHECK_APP_PUBLISH_RIGHT
    // is on and the server reports "permissioned" as the string "true" for this package and org;
    // otherwise the strip stays hidden.
    private void refreshAppClassVisibility(){
        if(getRootView()!=null&&getRootView().findViewById(R.id.app_class_layout)!=null){
            getRootView().findViewById(R.id.app_class_layout).setVisibility(View.GONE);
        }

        if (AppConfig.CHECK_APP_PUBLISH_RIGHT) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        final ApiResult ret = new AppCenterApi(getHostActivity()).getAppOrderRight(getHostActivity().getPackageName(),
                                MyApplication.getApplicationInstance().userConfig.getCurrentOrgId());
                        // The network call runs on the worker thread, but the view change is
                        // posted with runOnUiThread because views may only be touched on the main
                        // thread.
                        getHostActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (ret.isSuccess()) {
                                        JSONObject jsonObject = (JSONObject) ret.getData();
                                        if (jsonObject.has("permissioned") && !jsonObject.isNull("permissioned")
                                                && "true".equals(jsonObject.getString("permissioned"))) {
                                            getRootView().findViewById(R.id.app_class_layout).setVisibility(View.VISIBLE);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    } catch (Throwable e) {
                        Log.error(AppConfig.LOG_TAG, e.getMessage());
                    }
                }
            }.start();
        }
    }

    // Listens for time-zone and date changes so the calendar entry's day text can be rebuilt; the
    // receiver is unregistered in onDestroy.
    private void registerDateTimeReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);//时区发生改变
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);//日期发生改变
        getActivity().registerReceiver(dateTimeReceiver,intentFilter);
    }

    // Rebuilds builtinApps in place from three fixed JSON records (calendar, to-do and task) with
    // local icon resources; only the calendar entry gets text, today's day from
    // DateUtils2.formatDay, drawn on its icon.
    private void loadBuiltinApps(){
        builtinApps.clear();
        PersonAppData calApp = new PersonAppData();
        calApp.parseFromJsonString("{\"app_id\":\"CALENDAR_APP_ID\",\"app_name\":\"日历\",\"app_type\":\"web\",\"app_version\":\"1.0.0\",\"app_logo\":\"http://www.portal.example/appsImages/AppIcon_yxCalendar.png\",\"app_rel_time\":\"2020-12-04 14:52:51.0\",\"app_author\":\"appvendor\",\"app_remarks\":\"\",\"app_desc_url\":\"\",\"install_url\":\"\",\"load_url\":\"http://huiyi.workspace.example/calendarApp/portal_manager/index\",\"packagename\":\"\",\"transact_key\":\"TRANSACT_KEY_PLACEHOLDER\",\"comm_param\":\"\",\"app_class1_name\":\"\",\"app_class1_priority\":0,\"app_class1_code\":\"\",\"app_class2_name\":\"\",\"app_class2_priority\":0,\"app_class2_code\":\"\",\"priority\":0,\"attr_code\":100,\"attr_name\":\"我的办公\",\"browser\":\"in\"}");
        calApp.app_logo_resid = R.drawable.my_appcenter_topapp_cal;
        calApp.app_logo_txt = DateUtils2.formatDay(new Date());
        builtinApps.add(calApp);
        PersonAppData todoApp = new PersonAppData();
        todoApp.parseFromJsonString("{\"app_id\":\"TODO_APP_ID\",\"app_name\":\"待办\",\"app_type\":\"weex\",\"app_version\":\"1.0.0\",\"app_logo\":\"http://dfs.workspace.example/group1/M00/00/11/CsoKyVwk06KALDtmAAAI9Tm2Dcg259.png\",\"app_rel_time\":\"2018-12-27 21:25:40.0\",\"app_author\":\"devuser\",\"app_remarks\":\"\",\"app_desc_url\":\"\",\"install_url\":\"\",\"load_url\":\"http://www.portal.example/weexApp/todo/index.js\",\"packagename\":\"\",\"transact_key\":\"TRANSACT_KEY_PLACEHOLDER\",\"comm_param\":\"\",\"app_class1_name\":\"\",\"app_class1_priority\":0,\"app_class1_code\":\"\",\"app_class2_name\":\"\",\"app_class2_priority\":0,\"app_class2_code\":\"\",\"priority\":0,\"attr_code\":100,\"attr_name\":\"我的办公\",\"browser\":\"in\"}");
        todoApp.app_logo_resid = R.drawable.my_appcenter_topapp_todo;
        builtinApps.add(todoApp);
        PersonAppData taskApp = new PersonAppData();
        taskApp.parseFromJsonString("{\"app_id\":\"TASK_APP_ID\",\"app_name\":\"任务\",\"app_type\":\"weex\",\"app_version\":\"1.0.0\",\"app_logo\":\"http://dfs.workspace.example/group1/M00/A3/A8/CsoKylwtrZuAcmY6AAAICeh8sW4414.png\",\"app_rel_time\":\"2018-12-27 21:27:37.0\",\"app_author\":\"devuser\",\"app_remarks\":\"\",\"app_desc_url\":\"\",\"install_url\":\"\",\"load_url\":\"http://www.portal.example/weexApp/task/index.js\",\"packagename\":\"\",\"transact_key\":\"TRANSACT_KEY_PLACEHOLDER\",\"comm_param\":\"\",\"app_class1_name\":\"\",\"app_class1_priority\":0,\"app_class1_code\":\"\",\"app_class2_name\":\"\",\"app_class2_priority\":0,\"app_class2_code\":\"\",\"priority\":0,\"attr_code\":100,\"attr_name\":\"我的办公\",\"browser\":\"in\"}");
        taskApp.app_logo_resid = R.drawable.my_appcenter_topapp_task;
        builtinApps.add(taskApp);
    }


    // On a time-zone or date change, rebuilds the built-in entries so the calendar day text is
    // current, then tells topAppAdapter to redraw.
    public BroadcastReceiver dateTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())
                    || Intent.ACTION_DATE_CHANGED.equalsIgnoreCase(intent.getAction())) {
                loadBuiltinApps();
                getTopAppAdapter().notifyDataSetChanged();
            }
        }
    };

    // Stores the parsed notice and posts a grid refresh. A notice whose count equals the stored
    // one returns early: stored num 3 with new num 3 does nothing, while new num 4 replaces the
    // entry and refreshes.
    @Override
    public void onAdded(String appId, String json) {
        PersonAppNotiData notiData = PersonAppNotiData.parse(appId, json);
        if (notiMap.containsKey(appId) && notiMap.get(appId).num == notiData.num) return;
        notiMap.put(appId, notiData);
        resultHandler.sendEmptyMessage(MSG_REFRESH_GRID);
    }

    // Posts a refresh only when a notice for the app was actually stored, so removing an unknown
    // id costs nothing.
    @Override
    public void onRemoved(String appId) {
        if (notiMap.containsKey(appId)) {
            notiMap.remove(appId);
            resultHandler.sendEmptyMessage(MSG_REFRESH_GRID);
        }
    }

    @Override
    public void onChanged() {
        resultHandler.sendEmptyMessage(MSG_REFRESH_GRID);
    }

    // Rereads org id, company id and org name from userConfig (null becomes empty), updates the
    // org bar, then starts the app data, class and badge refreshes with the given flag.
    public void refreshOrgInfo(boolean needLoad) {
        orgId = StringUtils2.nullToEmpty(MyApplication.getApplicationInstance()
                .userConfig.getCurrentOrgId());
        companyId = StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().userConfig
                .getCurrentCompanyId());
        orgName = StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().userConfig
                .getCurrentOrgName());
        // With a named org that is not "9999" (or ALLOW_DEFAULT_ORG on), the bar is hidden when
        // exactly one company is stored and shows the org name otherwise; a null company list
        // leaves the bar as it was. Any other case shows the company_null text.
        if (!StringUtils2.isEmpty(orgName) && (!"9999".equals(orgId) || AppConfig.ALLOW_DEFAULT_ORG)) {
            ArrayList<CompanyData> listCompanies = companyListHelper.findAll();
            if (listCompanies != null){
                if(listCompanies.size() == 1){
                    rootView.findViewById(R.id.appcentre_org_name_layout).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.appcentre_org_name_layout).setVisibility(View.VISIBLE);
                    orgNameText.setText(orgName);
                }
            }
        } else {
            rootView.findViewById(R.id.appcentre_org_name_layout).setVisibility(View.VISIBLE);
            orgNameText.setText(getResources().getString(R.string.company_null));
        }
        refreshAppClassesState(needLoad);
    }

    // Registers one local receiver for each of the four change actions with this fragment as
    // listener, click handlers for the title and bar views, a system receiver for package install
    // and removal, two application listeners and the date receiver; onDestroy undoes each.
    public void registerListeners() {
        myAppNotiReceiver = new OnNotiReceiver();
        myAppNotiReceiver.addListener("ONCON_MYAPP_CHANGEED", this);
        IntentFilter myAppFilter = new IntentFilter("ONCON_MYAPP_CHANGEED");
        AppLifecycleManager.registerLocalReceiver(hostActivity, myAppNotiReceiver, myAppFilter);
        myEnterNotiReceiver = new OnNotiReceiver();
        myEnterNotiReceiver.addListener("ONCON_MYENTER_CHANGEED", this);
        IntentFilter myEnterFilter = new IntentFilter("ONCON_MYENTER_CHANGEED");
        AppLifecycleManager.registerLocalReceiver(hostActivity, myEnterNotiReceiver, myEnterFilter);
        myCompanyNotiReceiver = new OnNotiReceiver();
        myCompanyNotiReceiver.addListener("ONCON_MYCOMMANY_CHANGEED", this);
        IntentFilter myCompanyFilter = new IntentFilter("ONCON_MYCOMMANY_CHANGEED");
        AppLifecycleManager.registerLocalReceiver(hostActivity, myCompanyNotiReceiver, myCompanyFilter);
        notiDialogReceiver = new OnNotiReceiver();
        notiDialogReceiver.addListener("ONCON_NOTI_DIALOG", this);
        IntentFilter notiDialogFilter = new IntentFilter("ONCON_NOTI_DIALOG");
        AppLifecycleManager.registerLocalReceiver(hostActivity, notiDialogReceiver, notiDialogFilter);
        rootView.findViewById(R.id.yxTitle_Left_LL_RL).setOnClickListener(this);
        rootView.findViewById(R.id.yxTitle_Left_LL_TV).setOnClickListener(this);
        rootView.findViewById(R.id.yxTitle_Right_LL_RLRight).setOnClickListener(this);
        rootView.findViewById(R.id.appcentre_org_name_layout).setOnClickListener(this);
        rootView.findViewById(R.id.yxTitle_Left_LL).setOnClickListener(this);
        rootView.findViewById(R.id.add_app).setOnClickListener(this);
        rootView.findViewById(R.id.app_add).setOnClickListener(this);
        rootView.findViewById(R.id.app_manage).setOnClickListener(this);
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // data string has the form "package:<name>"
                String packageName = intent.getDataString().substring(8);
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    uiHandler.obtainMessage(MSG_PACKAGE_ADDED, packageName).sendToTarget();
                }
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    uiHandler.obtainMessage(MSG_PACKAGE_REMOVED, packageName).sendToTarget();
                }
            }
        };
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // not match them.
        packageFilter.addDataScheme("package");
        hostActivity.registerReceiver(packageReceiver, packageFilter);
        MyApplication.getApplicationInstance().addListener("LISTENER_SYNC_COMPANYLIST", this);
        MyApplication.getApplicationInstance().addListener("LISTENER_APP_NOTI", this);
        registerDateTimeReceiver();
    }

    // Looks up the views, wires pull-to-refresh, sets up the three-column top app list and picks
    // the title's right-button icon. loadBuiltinApps runs before the adapter is built so the
    // adapter gets a filled list.
    public void initViews(View rootView) {
        mTitleView = (CustomWebTitleView) rootView.findViewById(R.id.title);
        topLayout = (LinearLayout) rootView.findViewById(R.id.topLayout);
        pullRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
        orgNameText = (TextView) rootView.findViewById(R.id.appcentre_org_name);
        appClassLayout = (LinearLayout)rootView.findViewById(R.id.app_class_layout);
        pullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-to-refresh only marks a refresh as pending and starts AdRefresher; the
                // reload happens when onCompanyListSynced sees the pending flag, and
                // MSG_REFRESH_MY_APPS then stops the spinner.
                setRefreshPending(true);
                AdRefresher.refresh(true);
            }
        });
        myAppGrid = (MyAppSticklyGridHeadersView) rootView.findViewById(R.id.myapp);
        topAppList =  (RecyclerView)rootView.findViewById(R.id.topapp);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),3);
        topAppList.setLayoutManager(gridLayoutManager);
        loadBuiltinApps();
        topAppAdapter = new TopAppAdapter(hostActivity,appDataHelper,builtinApps);
        topAppList.setAdapter(topAppAdapter);

        if(AppConfig.SHOW_TITLE_RIGHT_BUTTON){
            mTitleView.setRightViewOfRightLLVisible(true);
            if (AppConfig.SUPPORT_NFC)
                mTitleView.setRightViewOfRightLL(R.drawable.ic_nfc);
            else
                mTitleView.setRightViewOfRightLL(R.drawable.ic_app_center);
        } else {
            mTitleView.setRightViewOfRightLLVisible(false);
        }

        setTitleSkinEnable();
        initOtherViews(rootView);
    }

    // Rebuilds the class strip from appClasses with a divider before every cell but the first:
    // three classes give cell, divider, cell, divider, cell. An empty list leaves the strip empty.
    private void refreshAppClasses() {
        appClassLayout.removeAllViews();
        for (int i = 0; i < appClasses.size(); i++) {
            if (i > 0) {
                appClassLayout.addView(createDivider());
            }
            appClassLayout.addView(createClassItem(appClasses.get(i), i));
        }
    }

    private void refreshAds() {
    }

	// Handles a company-list sync result. A successful non-empty result forces one enterprise
	// refresh if a pull-to-refresh is pending and then clears the flag; success with a null or
	// empty list posts the missing-company toast; any result, including failure or null, ends the
	// pull spinner.
	@Override
	public void onCompanyListSynced(ApiResult ret) {
		if(ret!=null&&ret.isSuccess()){
			final ArrayList<PersonAppData> listApps = (ArrayList<PersonAppData>) ret.getData();
			if (listApps != null && listApps.size() > 0) {
			    if(refreshPending){
			        resultHandler.sendEmptyMessage(MSG_REFRESH_ENTERPRISE);
			        refreshPending = false;
                }
			} else {
				resultHandler.sendEmptyMessage(MSG_COMPANY_MISSING);
			}
		}
        resultHandler.sendEmptyMessage(MSG_REFRESH_MY_APPS);
	}

    // Creates the scan/chip dialog once and reuses it, replacing its listener on each show. The
    // scan option starts the capture screen; the chip option opens WebViewActivity at NFC_CHIP_URL
    // with the NFC title; both close the dialog, and topLayout is passed to show.
    private void showScanChipDialog(){
        if (nfcDialog == null) {
            nfcDialog = new OptionDialog(hostActivity);
        }
        nfcDialog.setOptionListener(new OptionDialog.OptionDialogListener() {
            @Override
            public void onOptionClick(int id) {
                if(id== R.id.scan_TV){
                    DeviceHelper.startCaptureActivity(getHostActivity());
                    getNfcDialog().dismiss();
                } else if(id == R.id.chip_TV){
                    Intent intent = new Intent(getHostActivity(), WebViewActivity.class);
                    intent.putExtra("url", AppConfig.NFC_CHIP_URL);
                    intent.putExtra("title", getHostActivity().getResources().getString(R.string.nfc_title));
                    getHostActivity().startActivity(intent);
                    getNfcDialog().dismiss();
                }
            }
        });
        nfcDialog.show(topLayout);
    }
}
