/*
 * Lists all app categories in a five-column grid, with a horizontal category strip kept in step
 * above it. A worker thread gathers categories, notification counts and install state into local
 * collections, then posts them to the UI thread. There they are copied into the shared lists, and
 * ACTION_RELOAD rebuilds both adapters. Scrolling the grid updates the strip's selection, and
 * choosing in the strip scrolls the grid. A local "ONCON_MYAPP_CHANGEED" receiver lives from
 * onCreate to onDestroy, and finishNoti and a successful delete both start a reload.
 */
package com.ralreno.oncon.activity.appcenter;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonAppNotiData;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppConfig;
import unnamed.AppController;
import unnamed.AppLifecycleManager;

/**
 * 全部应用
 */
public class AppCenterAllActivity extends BaseActivity {
    /**
     * 刷新列表的消息
     */
    public static final int ACTION_RELOAD = 1;

    /**
     * 应用列表与类别列表
     */
    public RecyclerView appRecyclerView;
    public RecyclerView categoryRecyclerView;

    /**
     * 标题栏
     */
    public TitleView titleView;

    /**
     * 应用数据操作
     */
    public AppController dataManager;

    /**
     * 应用列表适配器
     */
    public AppcenterAllAdapter appAdapter;
    public AppcenterAllCatAdapter catAdapter;

    /**
     * 应用变化广播接收器
     */
    public OnNotiReceiver notiReceiver;

    /**
     * 数据
     */
    public List<PersonAppCategoryData> categories = new ArrayList<>();//分类
    /**
     * displayItems and categoryList hold the same categories in the same order; displayItems feeds
     * the grid adapter and categoryList feeds the strip.
     */
    public List<Object> displayItems = new ArrayList<>();
    public List<PersonAppCategoryData> categoryList = new ArrayList<>();
    public HashMap<String, PersonAppNotiData> notiMap = new HashMap<>();
    /**
     * Filled the first time a load meets a native app while this list is empty; later loads reuse
     * it.
     */
    public List<PackageInfo> installedPackages = new ArrayList<>();//手机内安装的包（应用）

    /**
     * 顶栏目标tab
     */
    public String selectedCatId;

    /**
     * 权限判断：是否有应用的管理权限
     */
    public boolean permissioned = false;

    /**
     * 应用管理人快捷入口
     */
    public ImageView catManageIcon;

    /**
     * 线程与各种变量
     */
    public AtomicBoolean loadingFlag = new AtomicBoolean(false);
    /**
     * Created on the thread that builds the activity, so its posts and messages run there; the
     * loader uses it to hand results back.
     */
    public ReloadHandler reloadHandler = new ReloadHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_centre_all);

        dataManager = new AppController(this);

        // May be null if the caller omits "appCatId"; rebuildCategories then matches no
        // category.
        selectedCatId = getIntent().getStringExtra("appCatId");
        // Defaults to false. It controls the manage icon and is passed to the grid adapter.
        permissioned = getIntent().getBooleanExtra("permissioned", false);

        initViews();

        // Runs after initViews because the reload message notifies adapters that must already
        // exist.
        loadAppsInBackground();

        notiReceiver = new OnNotiReceiver();
        notiReceiver.addListener("ONCON_MYAPP_CHANGEED", this);
        IntentFilter intentFilter = new IntentFilter("ONCON_MYAPP_CHANGEED");
        AppLifecycleManager.registerLocalReceiver(this, notiReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is wrapped so that a failure during teardown is only logged.
        try {
            if (notiReceiver != null) {
                AppLifecycleManager.unregisterLocalReceiver(this, notiReceiver);
            }
        } catch (Throwable e) {
            Log.printException(e);
        }
    }

    /**
     * 通知结束后重新加载
     */
    @Override
    public void finishNoti(String notiId) {
        super.finishNoti(notiId);
        // Each finished notification triggers a fresh load, subject to loadingFlag.
        loadAppsInBackground();
    }

    /**
     * 后台线程加载应用项
     */
    private void loadAppsInBackground() {
        // Only one load runs at a time; a request made while a load is running is dropped, not
        // queued.
        if (!loadingFlag.compareAndSet(false, true)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    String myGroupId = MyApplication.getApplicationInstance().settingsStore.getGroupId();

                    // New data is built in local collections on this worker thread and copied into
                    // the shared lists on the UI thread; the adapters only see new data after
                    // ACTION_RELOAD triggers rebuildCategories.
                    HashMap<String, PersonAppNotiData> newNotiMap = new HashMap<>();
                    newNotiMap.putAll(dataManager.getAppNotiMap());

                    List<PersonAppCategoryData> newCategories = new ArrayList<>();
                    newCategories.addAll(dataManager.getCategoriesWithApps(myGroupId, MyApplication.getApplicationInstance().settingsStore.getEmpId(), 0));

                    //首次遇到原生应用时读取已安装的包（应用）
                    boolean needRefreshPackages = installedPackages.size() == 0;
                    for (PersonAppCategoryData categoryData : newCategories) {
                        for (PersonAppData appData : categoryData.list) {
                            if (appData.isNative() && needRefreshPackages) {
                                needRefreshPackages = false;
                                refreshPackageList();
                            }
                            // Each app takes its update flag from installedPackages and its badge
                            // count from newNotiMap, or "0" when it has no entry.
                            appData.hasNewVersion = dataManager.isInstalledUpToDate(appData, installedPackages);
                            PersonAppNotiData appNotiData = newNotiMap.get(appData.app_id);
                            appData.appNotiNum = appNotiData == null ? "0" : appNotiData.num + "";
                        }

                    }
                    //我的应用，我的群功能
                    if (AppConfig.enableCommonCategories) {
                        // Each built category is inserted at its own idx. pcd1 goes in first, so
                        // pcd2's idx counts positions after that insertion.
                        PersonAppCategoryData pcd1 = dataManager.buildCommonlyMyCategory(myGroupId, newCategories);
                        PersonAppCategoryData pcd2 = dataManager.buildCommonlyEnterCategory(myGroupId, newCategories);
                        newCategories.add(pcd1.idx, pcd1);
                        newCategories.add(pcd2.idx, pcd2);
                    }
                    // The shared lists change only on the UI thread, and ACTION_RELOAD is queued
                    // after the copy so rebuildCategories sees the new data.
                    reloadHandler.post(() -> {
                        notiMap.clear();
                        notiMap.putAll(newNotiMap);
                        categories.clear();
                        categories.addAll(newCategories);
                        reloadHandler.sendEmptyMessage(ACTION_RELOAD);
                    });
                } catch (Exception e) {
                    Log.printException(e);
                } finally {
                    // Cleared even on failure, and before the posted copy runs, so a new load may
                    // start as soon as the worker ends.
                    loadingFlag.set(false);
                }

            }
        }.start();

    }

    /**
     * Synchronized on the activity; clears and refills the shared list in place.
     */
    private synchronized void refreshPackageList() {
        installedPackages.clear();
        installedPackages.addAll(dataManager.getInstalledPackages2());
    }

    /**
     * Copies categories into both display lists and finds the index of selectedCatId. With no
     * match or a null id, the index stays 0; if ids repeat, the last match wins.
     */
    private void rebuildCategories() {
        try {
            displayItems.clear();
            categoryList.clear();
            int currentVisibleIndex = 0;
            int i = 0;

            for (PersonAppCategoryData categoryData : categories) {
                displayItems.add(categoryData);
                this.categoryList.add(categoryData);
                if (selectedCatId != null && selectedCatId.equals(categoryData.categoryId)) {
                    currentVisibleIndex = i;
                }
                i++;
            }
            appAdapter.notifyDataSetChanged();

            catAdapter.notifyDataSetChanged();

            // Scrolls after both adapters are notified, so the position exists in the refreshed
            // grid.
            scrollToCategory(currentVisibleIndex);
        } catch (Throwable e) {
            Log.printException(e);
        }
    }

    private void scrollToCategory(int index) {
        // -1 means there is no position, so the call does nothing.
        if (index == -1) return;
        appRecyclerView.scrollToPosition(index);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) appRecyclerView.getLayoutManager();
        // The grid's GridLayoutManager is a LinearLayoutManager, so this cast holds; offset 0 puts
        // the item at the top edge.
        linearLayoutManager.scrollToPositionWithOffset(index, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.common_title_TV_left) {
            finish();
        }
    }

    /**
     * Handles only ACTION_RELOAD, which rebuilds the lists on the handler's thread.
     */
    public class ReloadHandler extends Handler {
        public WeakReference<AppCenterAllActivity> activityRef;

        public ReloadHandler(AppCenterAllActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AppCenterAllActivity activity = activityRef.get();
            switch (msg.what) {
                case ACTION_RELOAD:
                    rebuildCategories();
                    break;
            }
        }
    }

    private void initViews() {
        appRecyclerView = findViewById(R.id.rv);//从布局获取各元素
        categoryRecyclerView = findViewById(R.id.cat_rv);
        catManageIcon = findViewById(R.id.cat_mng);
        titleView = findViewById(R.id.title);

        //初始化
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int itemIdx) {
                int itemViewType = appAdapter.getItemViewType(itemIdx);
                return itemViewType != 5 ? 5 : 1;
            }
        });
        appRecyclerView.setLayoutManager(manager);
        appAdapter = new AppcenterAllAdapter(this, displayItems);
        appAdapter.appActionHandler = dataManager;
        appAdapter.permissioned = permissioned;
        appAdapter.enabled = true;
        // b carries the delete result; on success the list reloads before the toast.
        appAdapter.modeListener = b -> {
            if (b) {
                //删除成功，刷新列表页
                loadAppsInBackground();
                toastToMessage(R.string.delete_app_seccess);
            } else {
                //操作失败
                toastToMessage(R.string.delete_app_fail);
            }
        };

        appAdapter.refreshMemberInfo();

        appRecyclerView.setAdapter(appAdapter);
        appRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Every scroll step re-syncs the strip's selection.
                triggerCategorySync();
            }
        });

        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        catAdapter = new AppcenterAllCatAdapter(this, categoryList, selectedCatId);
        catAdapter.listener = new AppcenterAllCatAdapter.CategorySelectListener() {
            @Override
            public void onSelected(int index) {
                scrollToCategory(index);
            }
        };
        categoryRecyclerView.setAdapter(catAdapter);
        // The manage icon shows only with permission, and it opens WebViewActivity with
        // dataManager.getGroupName() as the "url" extra.
        catManageIcon.setVisibility(permissioned ? View.VISIBLE : View.GONE);
        catManageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppCenterAllActivity.this, WebViewActivity.class);
                intent.putExtra("url", dataManager.getGroupName());
                startActivity(intent);
            }
        });
    }

    private void triggerCategorySync() {
        //按列表首个可见项同步选中的分类
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) appRecyclerView.getLayoutManager();
        // The first visible grid position is used directly as an index into categoryList.
        int centerItem = linearLayoutManager.findFirstVisibleItemPosition();
        catAdapter.selectedCategoryId = categoryList.get(centerItem).categoryId;
        // Redraws the whole strip so the new selection shows.
        catAdapter.notifyDataSetChanged();

    }
}
