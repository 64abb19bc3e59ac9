/*
 * Shows apps grouped by class, with one ViewPager tab per class read from the local app database.
 * Each tab is an ElasticScrollView list whose adapter shares one list in pageDataLists. Loads run
 * on worker threads or in a NetworkRequestManager callback, and their results go to
 * messageHandler, which applies them on the main thread through replaceData (first page) or
 * appendData (next page); pageIndexes holds the page number for each class name. loadMode picks
 * the source: 0 reads the DB first, calls getAppList and writes the results to the DB, while other
 * values call queryDeveloperApps without caching. Package broadcasts and detail-screen results
 * update install flags in the lists already loaded.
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
import android.view.View;
import android.widget.AdapterView;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.adapter.MyIconPagerAdapter;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.AllAppHelper;
import com.ralreno.oncon.widget.ElasticScrollView;
import com.ralreno.oncon.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.AccountController;
import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.AppController;
import unnamed.AppListAdapter;
import unnamed.ListViewUtils;
import unnamed.NetworkRequestManager;
import unnamed.StringUtils2;
import unnamed.TeamsHubApiClient;

/**
 * Acts as click, refresh/load-more and item-click listener for every tab, so each callback first
 * finds its class from the view's tag_code tag.
 */
public class MoreAppByClassActivity 
	extends BaseActivity
	implements View.OnClickListener,ElasticScrollView.OnRefreshLoadMoreListener,AdapterView.OnItemClickListener{
	public MyIconPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    /**
     * Items asked for per request; a reply of exactly this many items is taken to mean more pages
     * may exist.
     */
    public int pageSize = 10;
    public int loadMode = 0;// ={0:从中间件获取数据中间件=DB;1:从业务获取数据}
    /**
     * Hold the latest pull-to-refresh and load-more worker threads; each new request replaces the
     * reference without waiting for the previous one.
     */
    public Thread refreshThread,loadMoreThread;
    public AccountController loadHelper;
    public AppController packageHelper;
    public AllAppHelper appDbHelper;
    /**
     * A class name appears here only once its first load has started, which is how loadPage skips
     * tabs that were already loaded.
     */
    public HashMap<String,Integer> pageIndexes = new HashMap<String,Integer>();//<分类名:页索引>
    /**
     * appClasses, pageViews, pageAdapters and pageDataLists are parallel: index i in each belongs
     * to the same class, filled in that order by initView.
     */
    public ArrayList<AppClassData> appClasses = new ArrayList<AppClassData>();
    public ArrayList<View> pageViews = new ArrayList<View>();
    public ArrayList<AppListAdapter> pageAdapters = new ArrayList<AppListAdapter>();
    /**
     * Each inner list is the same object handed to the matching AppListAdapter, so changing it and
     * then calling notifyDataSetChanged updates that tab.
     */
    public ArrayList<ArrayList<PersonAppData>> pageDataLists = new ArrayList<ArrayList<PersonAppData>>();
    /**
     * Message codes for messageHandler; data messages carry the class index in arg1 and the app
     * list in obj.
     */
    public static final int MSG_UPDATE_DATA  = 3;
	public static final int MSG_LOAD_FAILED  = 4;
	public static final int MSG_APPEND_DATA  = 5;
	public static final int MSG_PACKAGE_ADDED  = 6;
	public static final int MSG_PACKAGE_REMOVED  = 7;
	public static final int MSG_REFRESH_ALL  = 8;
	
	/**
	 * Registered in setListener and unregistered in onDestroy; it only forwards the package name
	 * to the handler so list changes happen on the main thread.
	 */
	public BroadcastReceiver packageReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// The data string has the form "package:<name>", and the 8-character "package:" prefix
			// is dropped, so "package:com.example.app" gives "com.example.app".
			String packageName = intent.getDataString().substring(8);
	        if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
	        	messageHandler.obtainMessage(MSG_PACKAGE_ADDED , packageName).sendToTarget();
	        }
	        if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
	        	messageHandler.obtainMessage(MSG_PACKAGE_REMOVED , packageName).sendToTarget();
	        }
		}
    	
    };
	
	/**
	 * Created while the activity object is built, so it is bound to the main looper, and every UI
	 * change from worker threads goes through it.
	 */
	public MessageHandler messageHandler = new MessageHandler();
	@SuppressLint("HandlerLeak")
    public class MessageHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// Casts of msg.obj assume the sender matches each code: a list of PersonAppData for
			// data codes, a String for package codes and a Boolean for MSG_REFRESH_ALL.
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_APPEND_DATA:// 添加数据
				MoreAppByClassActivity.this.appendData(msg.arg1, (ArrayList<PersonAppData>)msg.obj);
				break;
			case MSG_UPDATE_DATA:// 更新数据
				MoreAppByClassActivity.this.replaceData(msg.arg1, (ArrayList<PersonAppData>)msg.obj);
				break;
			// Ends the pull-down header and the no-more-data footer of the tab in arg1, so its
			// list can be refreshed or paged again after a failed request.
			case MSG_LOAD_FAILED:
				try {
					((ElasticScrollView)pageViews.get(msg.arg1)).resetHeader();
		    		((ElasticScrollView)pageViews.get(msg.arg1)).setNoMoreData(false);
                } catch (Exception e) {
                    Log.error(AppConstants.LOG_TAG, e.getMessage(), e); 
                }

		    	break;
			case MSG_PACKAGE_ADDED:
				try{
					MoreAppByClassActivity.this.onPackageChanged((String) msg.obj,  true);
		        }catch (Exception e) {
		            Log.error(AppConstants.LOG_TAG, e.getMessage(), e); 
		        }
				break;
			case MSG_PACKAGE_REMOVED:
				try{
					MoreAppByClassActivity.this.onPackageChanged((String) msg.obj, false);
		        }catch (Exception e) {
		            Log.error(AppConstants.LOG_TAG, e.getMessage(), e); 
		        }
				break;
			// Reloads only the tab currently shown; obj says whether to use the dialog-backed
			// request path in fetchPage (true) or the plain background thread (false).
			case MSG_REFRESH_ALL:
				boolean isSteppedRefreshTabPage = (Boolean) msg.obj;
				int currentIdx = MoreAppByClassActivity.this.viewPager.getCurrentItem();
				
				MoreAppByClassActivity.this.fetchPage(currentIdx, isSteppedRefreshTabPage);

				break;
			}
		}
    }
    
    /**
     * 从DB(loadMode==0)或从业务(loadMode!=0)取相应分类的首页数据
     */
    private void loadPage(int classIndex){
        // params is null when classIndex is outside appClasses, for example when there are no
        // classes at all.
        final String[] params = this.getClassParams(classIndex);
        if (params == null){
            messageHandler.obtainMessage(MSG_LOAD_FAILED).sendToTarget();
            return;
        }
        // Loading is done once per class: returning visitors to a tab keep the data they already
        // had, and new data comes only from refresh or load more.
        Integer p = pageIndexes.get(params[0]);
        if (p != null){//数据已加载
            return;
        }
        // Setting the index to 0 before the thread starts marks the class as loaded at once, so a
        // second selectPage during the load does not start another one.
        pageIndexes.put(params[0], 0);
    
        ((ElasticScrollView)pageViews.get(classIndex)).setFooterState(4);
        new Thread(new Runnable(){

            @Override
            public void run() {
                // In DB mode the user sees cached rows first through MSG_UPDATE_DATA; the network
                // result then replaces them through a second MSG_UPDATE_DATA.
                if (MoreAppByClassActivity.this.loadMode == 0){//先从DB取第一页数据,再从网络取数据并更新
                    ArrayList<PersonAppData> data =  appDbHelper.findAllApp(pageIndexes.get(params[0]), pageSize, params[1], params[2], params[3]);
                    if (data != null && data.size() > 0){//先显示DB中的数据
                        messageHandler.obtainMessage(MSG_UPDATE_DATA, classIndex, 0, data).sendToTarget();
                    }
                 
                    TeamsHubApiClient appClient = new TeamsHubApiClient(MoreAppByClassActivity.this);
                    ApiResult result = appClient.getAppList(MyApplication.getApplicationInstance().settingsStore.getUsername(), 
                    MyApplication.getApplicationInstance().settingsStore.getToken(),AccountData.getInstance().getBindphonenumber(), params[1], params[2], params[3],
                    pageIndexes.get(params[0]), pageSize);

                    // A result code of "0" is the only one treated as success; any other code
                    // sends MSG_LOAD_FAILED for this tab.
                    if ("0".equals(result.getResultCode())) {
                        try{
                            @SuppressWarnings("unchecked")
                            ArrayList<PersonAppData> moreAppList = (ArrayList<PersonAppData>) result.getData();
                            if (moreAppList != null) {
                                for (PersonAppData appData : moreAppList) {
                                    // Network rows are added to the DB without deleting the old
                                    // ones first; only fetchPage clears the class before
                                    // inserting.
                                    appDbHelper.addApp(params[1],params[2],params[3], appData);//DB处理
                                }
                                messageHandler.obtainMessage(MSG_UPDATE_DATA , classIndex, 0, moreAppList).sendToTarget();
                            }else{
                                messageHandler.obtainMessage(MSG_LOAD_FAILED, classIndex, 0).sendToTarget();
                            }
                        }catch(Exception e) {
                            Log.error(AppConstants.LOG_TAG, e.getMessage(), e); 
                            messageHandler.obtainMessage(MSG_LOAD_FAILED, classIndex, 0).sendToTarget();
                        }
                    }else{
                        messageHandler.obtainMessage(MSG_LOAD_FAILED, classIndex, 0).sendToTarget();
                    }
                }else{
                    TeamsHubApiClient appClient = new TeamsHubApiClient(MoreAppByClassActivity.this);
                    // The business query takes the class name (params[0]) instead of the three DB
                    // filter values.
                    ApiResult result = appClient.queryDeveloperApps(MyApplication.getApplicationInstance().settingsStore.getUsername(), 
                    params[0],AccountData.getInstance().getBindphonenumber(), pageIndexes.get(params[0]), pageSize);
                    if ("0".equals(result.getResultCode())) {
                        try{
                            @SuppressWarnings("unchecked")
                            ArrayList<PersonAppData> moreAppList = (ArrayList<PersonAppData>) result.getData();
                            // A null list here still goes to replaceData, whose exception handler
                            // logs the failure.
                            messageHandler.obtainMessage(MSG_UPDATE_DATA , classIndex, 0, moreAppList).sendToTarget();
                        }catch(Exception e) {
                            Log.error(AppConstants.LOG_TAG, e.getMessage(), e); 
                        }
                    }else{
                        messageHandler.obtainMessage(MSG_LOAD_FAILED, classIndex, 0).sendToTarget();
                    }
                }

            }
        }).start();
    }
	
    /**
     * 选中页时调用
     */
    public void selectPage(int classIndex){
        // 加载分类数据
        loadPage(classIndex);
    }
    
    /**
     * 重新加载指定分类的首页数据
     * @param classIndex
     */
    private void fetchPage(final int classIndex, final boolean isSteppedRefreshTabPage) {

        // Used by pull-to-refresh (isSteppedRefreshTabPage false) and the title refresh button
        // (true); both always reload page 0, no matter what has been loaded before.
        final String[] params = this.getClassParams(classIndex);
        if (params == null){
            messageHandler.obtainMessage(MSG_LOAD_FAILED).sendToTarget();
            return;
        }
        // Resetting to 0 lets the next replaceData set the index to 1 when a full page comes back,
        // so paging starts again from the top.
        pageIndexes.put(params[0], 0);

            // The true branch uses NetworkRequestManager with its dialog shown, and its callback
            // plays the same role as the worker-thread code in the false branch.
            if (isSteppedRefreshTabPage) {

                try {
                        if (this.loadMode == 0){
                                NetworkRequestManager mgr = new NetworkRequestManager(MoreAppByClassActivity.this, 
                                    new NetworkRequestManager.ResultCallback(){
                                        @Override
                                        public void finish(ApiResult result){
                                            if ("0".equals(result.getResultCode())) {
                                                try{
                                                    @SuppressWarnings("unchecked")
                                                    List<PersonAppData> moreAppList = (List<PersonAppData>) result.getData();
                                                    if (moreAppList != null) {
                                                        // Old DB rows for the class are deleted only after a
                                                        // non-null list arrives, so a failed refresh leaves
                                                        // the cached rows in place.
                                                        appDbHelper.delApp(params[1],params[2],params[3]);
                                                        for (PersonAppData appData : moreAppList) {
                                                            appDbHelper.addApp(params[1],params[2],params[3], appData);//DB处理
                                                        }
                                                        messageHandler.obtainMessage(MSG_UPDATE_DATA , classIndex, 0, moreAppList).sendToTarget();
                                                    }else{
                                                        messageHandler.obtainMessage(MSG_LOAD_FAILED, classIndex, 0).sendToTarget();
                                                    }
                                                } catch (Exception e) {
                                                    Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
                                                    messageHandler.obtainMessage(MSG_LOAD_FAILED, classIndex, 0).sendToTarget();
                                                }
                                            }else{
                                                messageHandler.obtainMessage(MSG_LOAD_FAILED, classIndex, 0).sendToTarget();
                                            }
                                        }
                                }
                                );
                                mgr.setShowDialog(true);
                                // fetchPaged is given the same user, token, phone, class filters,
                                // page 0 and pageSize as getAppList in the thread branch.
                                mgr.fetchPaged(
                                    MyApplication.getApplicationInstance().settingsStore.getUsername(),
                                    MyApplication.getApplicationInstance().settingsStore.getToken(),
                                    AccountData.getInstance().getBindphonenumber(),
                                    params[1],
                                    params[2],
                                    params[3],
                                    pageIndexes.get(params[0]), 
                                    pageSize
                                );
                        }else{//从业务取数据
                                NetworkRequestManager mgr = new NetworkRequestManager(MoreAppByClassActivity.this, 
                                    new NetworkRequestManager.ResultCallback(){
                                        @Override
                                        public void finish(ApiResult result){
                                            if ("0".equals(result.getResultCode())) {
                                                try{
                                                    @SuppressWarnings("unchecked")
                                                    ArrayList<PersonAppData> moreAppList = (ArrayList<PersonAppData>) result
                                                    .getData();
                                                    messageHandler
                                                    .obtainMessage(MSG_UPDATE_DATA , classIndex, 0, moreAppList)
                                                    .sendToTarget();
                                                }catch (Exception e) {
                                                    Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
                                                }
                                            }else{
                                                messageHandler.obtainMessage(MSG_LOAD_FAILED, classIndex, 0).sendToTarget();
                                            }
                                        }
                                  }
                                );
                                mgr.setShowDialog(true);
                                // fetchRange is the dialog-backed form of queryDeveloperApps,
                                // using the class name, page 0 and pageSize.
                                mgr.fetchRange(
                                    MyApplication.getApplicationInstance().settingsStore.getUsername(),
                                    params[0],
                                    AccountData.getInstance().getBindphonenumber(), 
                                    pageIndexes.get(params[0]),
                                    pageSize
                                );
                            
                        }

                    } catch (Exception e) {
                        e.getStackTrace();
                    }

            } else {// 下拉刷新
                // Pull-to-refresh: the request runs on a new thread, and the ElasticScrollView
                // header is reset later by replaceData or by the MSG_LOAD_FAILED handler.
                this.refreshThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        if (MoreAppByClassActivity.this.loadMode == 0) {

                            TeamsHubApiClient appClient = new TeamsHubApiClient(MoreAppByClassActivity.this);
                            ApiResult result = appClient.getAppList(
                                    MyApplication.getApplicationInstance().settingsStore.getUsername(),
                                    MyApplication.getApplicationInstance().settingsStore.getToken(),
                                    AccountData.getInstance().getBindphonenumber(), 
                                    params[1],params[2],params[3],
                                    pageIndexes.get(params[0]), pageSize);
                            
                            if ("0".equals(result.getResultCode())) {
                                try {
                                        @SuppressWarnings("unchecked")
                                        List<PersonAppData> moreAppList = (List<PersonAppData>) result.getData();
                                        if (moreAppList != null) {
                                            // 删除老数据并插入新数据
                                            appDbHelper.delApp(params[1],params[2],params[3]);
                                            for (PersonAppData appData : moreAppList) {
                                                appDbHelper.addApp(params[1],params[2],params[3], appData);
                                            }

                                            messageHandler.obtainMessage(MSG_UPDATE_DATA , classIndex, 0, moreAppList).sendToTarget();
                                        } else {
                                            messageHandler.obtainMessage(MSG_LOAD_FAILED, classIndex, 0).sendToTarget();
                                        }
                                } catch (Exception e) {
                                    Log.error(AppConstants.LOG_TAG, e.getMessage(),e);
                                    messageHandler.obtainMessage(MSG_LOAD_FAILED, classIndex, 0).sendToTarget();
                                }
                            } else {
                                messageHandler.obtainMessage(MSG_LOAD_FAILED, classIndex, 0).sendToTarget();
                            }
                        } else {
                            TeamsHubApiClient appClient = new TeamsHubApiClient(
                                    MoreAppByClassActivity.this);
                            ApiResult result = appClient.queryDeveloperApps(MyApplication.getApplicationInstance()
                                            .settingsStore.getUsername(),
                                            params[0],
                                            AccountData.getInstance().getBindphonenumber(),
                                            pageIndexes.get(params[0]),
                                            pageSize);
                            if ("0".equals(result.getResultCode())) {
                                try {
                                    @SuppressWarnings("unchecked")
                                    ArrayList<PersonAppData> moreAppList = (ArrayList<PersonAppData>) result
                                            .getData();


                                    messageHandler
                                            .obtainMessage(MSG_UPDATE_DATA , classIndex, 0, moreAppList)
                                            .sendToTarget();
                                } catch (Exception e) {
                                    Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
                                }
                            } else {
                                messageHandler.obtainMessage(MSG_LOAD_FAILED, classIndex, 0).sendToTarget();
                            }
                        }

                    }
                });
                this.refreshThread.start();

            }
    
    }
    
    /**
     * 加载指定分类页的下一页数据(append到最后)
     */
    private void loadNextPage(int classIndex){
        // Load more is not guarded by pageIndexes, so it can run even for a tab whose first load
        // has not finished.
        final String[] params = this.getClassParams(classIndex);
        if (params == null){
            messageHandler.obtainMessage(MSG_LOAD_FAILED).sendToTarget();
            return;
        }
        // 加载下一页
        if (this.loadMode == 0) {
            // New pages are appended to the DB rows of the class and to the visible list through
            // MSG_APPEND_DATA.
            this.loadMoreThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    TeamsHubApiClient appClient = new TeamsHubApiClient(MoreAppByClassActivity.this);
                    ApiResult result = appClient
                            .getAppList(MyApplication.getApplicationInstance().settingsStore.getUsername(),
                            		MyApplication.getApplicationInstance().settingsStore.getToken(),
                                    AccountData.getInstance().getBindphonenumber(),
                                    params[1],
                                    params[2],
                                    params[3],
                                    (pageIndexes.get(params[0])==0 ? (pageIndexes.get(params[0])+1):pageIndexes.get(params[0])), 
                                    pageSize);
                    if ("0".equals(result.getResultCode())) {
                        try {
                            @SuppressWarnings("unchecked")
                            List<PersonAppData> moreAppList = (List<PersonAppData>) result.getData();
                            if(moreAppList!=null){
                                for (PersonAppData appData : moreAppList) {
                                    appDbHelper.addApp(params[1], params[2], params[3], appData);
                                }
                            }
                            // A null list reaches appendData, which then fails inside its try
                            // block and only logs.
                            messageHandler.obtainMessage(MSG_APPEND_DATA,classIndex,0,moreAppList).sendToTarget();
                        } catch (Exception e) {
                            Log.error(AppConstants.LOG_TAG,e.getMessage(),e);
                        }
                    } else {
                        messageHandler.obtainMessage(MSG_LOAD_FAILED, classIndex, 0).sendToTarget();
                    }
                }
            });
            this.loadMoreThread.start();
        } else {
            this.loadMoreThread = new Thread(new Runnable() {

                @Override
                public void run() {
            TeamsHubApiClient appClient = new TeamsHubApiClient(MoreAppByClassActivity.this);
            ApiResult result = appClient.queryDeveloperApps(MyApplication.getApplicationInstance()
                    .settingsStore.getUsername(),
                    params[0],
                    AccountData.getInstance().getBindphonenumber(),
                    pageIndexes.get(params[0]), 
                    MoreAppByClassActivity.this.pageSize);
            if ("0".equals(result.getResultCode())) {
                try {
                    @SuppressWarnings("unchecked")
                    ArrayList<PersonAppData> moreAppList = (ArrayList<PersonAppData>) result.getData();
                    messageHandler.obtainMessage(MSG_APPEND_DATA, classIndex,0,moreAppList).sendToTarget();
                } catch (Exception e) {
                    Log.error(AppConstants.LOG_TAG,e.getMessage(), e);
                }
            } else {
                messageHandler.obtainMessage(MSG_LOAD_FAILED, classIndex, 0).sendToTarget();
            }
                }
            });
            this.loadMoreThread.start();
        }

    }
    
    /**
     * 
     * @param classIndex
     * @return  分类的请求参数 new String[]{分类名, 分类名, "1", ""}; 索引越界时返回null
     */
    private String[] getClassParams(int classIndex){
        // Index 0 is the key for pageIndexes and the business query; indexes 1 to 3 are the class
        // filters for the DB helper and getAppList, so for a class named "Tools" the result is
        // {"Tools","Tools","1",""}.
        String[] params = null;
        if (classIndex >-1 && classIndex < this.appClasses.size()){
            String key = this.appClasses.get(classIndex).name;
            params = new String[]{key,key,"1",""};
        }
        return params;
    }
	
	private void initContentView(){
		this.setContentView(R.layout.activity_test_view_pager_byclass);
	}
	
	
	
	/**
	 * Must run after setContentView and after appDbHelper exists, since it reads classes from the
	 * DB and looks up the pager and indicator views.
	 */
	private void initView(){
		appClasses.addAll(appDbHelper.findAppClass());

		//写入分类名(Tab标题)
		ArrayList<String> tabTitles = new ArrayList<String>();
		ArrayList<String> iconUrls = new ArrayList<String>();
		for(AppClassData acd:this.appClasses){
		    ElasticScrollView moreAppScrollView = new ElasticScrollView(this);
	        moreAppScrollView.setonRefreshListener(MoreAppByClassActivity.this);
	        moreAppScrollView.setOnItemClickListener(MoreAppByClassActivity.this);
	        // The class name on the tag is how onRefresh, onLoadMore and onItemClick later find
	        // the class index through findClassIndex.
	        moreAppScrollView.setTag(R.id.tag_code, acd.name);
	        ArrayList<PersonAppData> data = new ArrayList<PersonAppData>();
	        // The adapter gets the same list that is stored in pageDataLists, so the later
	        // clear/addAll calls in replaceData and appendData change what this adapter shows.
	        AppListAdapter moreAppByClassAdapter = new AppListAdapter(MoreAppByClassActivity.this, data);
	        moreAppScrollView.setAdapter(moreAppByClassAdapter);
	        
	        tabTitles.add(acd.name);
	        iconUrls.add(acd.logourl);
	        this.pageDataLists.add(data);
	        this.pageAdapters.add(moreAppByClassAdapter);//分类位置与adapter位置相同
	        this.pageViews.add(moreAppScrollView);
		}
		
		//初始化ContentPager
		this.pagerAdapter = new MyIconPagerAdapter(this.pageViews,tabTitles,iconUrls);

		this.viewPager = (ViewPager)findViewById(R.id.pager);
		//适配装填数据
		this.viewPager.setOffscreenPageLimit(2);
		this.viewPager.setAdapter(pagerAdapter);
		
		//初始化Tab样式及数据
		TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
		indicator.showAllTitles = true;
        indicator.setViewPager(this.viewPager);
        indicator.setVisibility(View.VISIBLE);
        // The listener is set on the indicator, which passes page changes on; selecting a tab
        // starts its first load only if that class has never been loaded.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
            	MoreAppByClassActivity.this.selectPage(index);
            }
        });		
	}
	
	private void setListener(){
		IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a "package:" data URI, and the filter matches only with this
		// scheme, which is also why onReceive strips that prefix.
		packageFilter.addDataScheme("package");
		this.registerReceiver(packageReceiver,packageFilter);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10001 is the request code used by onItemClick when it opens the detail screen; the
		// result extras carry the app as returned and its install status from before.
		if (requestCode == 10001) {
			PersonAppData	appData = (PersonAppData) data.getExtras().get("data");
		    String oldInstallStatus = data.getStringExtra("oldInstallStatus");
        	updateInstallStatus(appData,oldInstallStatus);
        }		
	}

	@Override
	public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
        	finish();
        } else if (id == R.id.common_title_TV_right) {
        	// Refreshes the tab in view through the dialog-backed path of fetchPage.
        	messageHandler.obtainMessage(MSG_REFRESH_ALL,true).sendToTarget();
        }
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		this.loadHelper = new AccountController(this);
		this.packageHelper = new AppController(this);
		// The DB helper is tied to the current account's username, so cached classes and apps are
		// kept per user.
		this.appDbHelper = new AllAppHelper(AccountData.getInstance().getUsername());
		
		// Order matters: the layout must exist before initView looks up views, and initView must
		// fill the tab lists before setCurrentItem and selectPage index them.
		initContentView();
		initView();
		setListener();
		
		// The tab of the class the caller chose (the first when none). Tab 0 is not reported through
		// onPageSelected at startup, so the start tab is loaded here directly.
		String chosen = getIntent().getStringExtra("classname");
		int start = chosen == null ? 0 : findClassIndex(chosen);
		this.viewPager.setCurrentItem(start);
		this.selectPage(start);
		

    }

	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in setListener; without it the receiver would outlive the
		// activity.
		unregisterReceiver(this.packageReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        try {
			// The row's position comes from its tag_position tag and not from the position
			// argument, and it indexes the class's list in pageDataLists.
			int appPosition = (Integer) view
					.getTag(R.id.tag_position);
			String key = (String) parent.getTag(R.id.tag_code);
			
			
			Intent intent = new Intent(this, MoreAppDetailActivity.class);
			// The chosen PersonAppData is passed as the "data" extra; onActivityResult expects the
			// same key back.
			intent.putExtra("data", this.pageDataLists.get(this.findClassIndex(key)).get(appPosition));
			startActivityForResult(intent, 10001);
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}

	@Override
	public void onLoadMore(View view) {
	    String key = (String) view.getTag(R.id.tag_code);
        // An unknown or missing tag maps to class 0 through findClassIndex.
        this.loadNextPage(findClassIndex(key));//ListView调用, 需要加载下一页
		
	}

	@Override
	public void onRefresh(View view) {
        String key = (String) view.getTag(R.id.tag_code);
        fetchPage(this.findClassIndex(key), false);//ListView下拉刷新, 重新加载首页数据
	}
	
	/**
	 * 如果我们此时正在看单个应用的详情页面，如果从服务器重新获取到的应用信息是另外安装状态
	 * 那么就需要更新安装状态
	 * @param appData 服务器返回的单个应用的信息
	 */
	public void updateInstallStatus(PersonAppData appData, String oldInstallStatus) {
		// Nothing happens when the status did not change, which saves a list scan and a redraw
		// after most detail visits.
		if(!oldInstallStatus.equals(appData.install_status)) {//原来的安装状态和新的安装状态不一样
			Iterator<ArrayList<PersonAppData>> it = this.pageDataLists.iterator();
			boolean isUpdated = false;
			int classIndex = 0;
			int updatedIndex = 0;
			// Every class list is scanned, because the same app can be listed under more than one
			// class; in each list the scan stops at the first app_id match.
			while(it.hasNext()){
			    ArrayList<PersonAppData> dataArray = it.next();
			    Iterator<PersonAppData> it2 = dataArray.iterator();
	            while(it2.hasNext()) {
	                PersonAppData needUpdateAppData = it2.next();
	                if(needUpdateAppData.app_id.equals(appData.app_id)) {
	                    needUpdateAppData.install_status = appData.install_status;
	                    isUpdated = true;
	                    // When several classes hold the app, updatedIndex ends as the last one
	                    // matched, and only that tab's adapter is notified below.
	                    updatedIndex = classIndex;
	                    break;
	                }
	            }
	            classIndex = classIndex + 1;
            }
			if(isUpdated){
			    this.pageAdapters.get(updatedIndex).notifyDataSetChanged();
			    ListViewUtils.refreshListView((((ElasticScrollView)this.pageViews.get(updatedIndex)).listView));
			}
		}
	}
	
	private int findClassIndex(String classCode){
	    // A name not found in appClasses falls back to index 0; the first exact name match wins.
	    int classIndex = 0;//如果未找到, 选中首个分类
	    for(int i=0; i< this.appClasses.size(); i++){
	        AppClassData acd = this.appClasses.get(i);
	        if (classCode.equals(acd.name)){
	            classIndex = i;
	            break;
	        }
	    }
	    return classIndex;
	}
	
	/**
	 * 安装或卸载应用时的响应
	 * @param packageName 安装应用包名
	 * @param addedOrRemoved true 安装；false 卸载
	 */
	
	public void onPackageChanged(String packageName, boolean addedOrRemoved) {
		Iterator<ArrayList<PersonAppData>> it = this.pageDataLists.iterator();
		boolean isUpdated = false;
		int classIndex = 0;
		int updatedIndex = 0;
		while(it.hasNext()){
		    ArrayList<PersonAppData> dataArray = it.next();
		    Iterator<PersonAppData> it2 = dataArray.iterator();
		    while(it2.hasNext()) {
		        PersonAppData app = it2.next();
		        if("native".equalsIgnoreCase(app.app_type)) {
		            String url = app.app_load_url;
		            if (!StringUtils2.isEmpty(url)){
		                String[] tempArray = url.split("//");
		                String p = tempArray[1];
		                if (!StringUtils2.isEmpty(p)) {
		                    tempArray = p.split("/");
		                    if (packageName.equals(tempArray[0])) {
		                        isUpdated = true;
		                        // Every matching entry in every class gets the new flag; the inner
		                        // loop does not stop at the first match.
		                        app.localInstalled = addedOrRemoved;
		                        updatedIndex = classIndex;
		                    }
		                }
		            }
		        }
		    }
		    classIndex = classIndex + 1;
		}
		// updatedIndex holds the last class that had a match, and only that tab is notified and
		// refreshed.
		if(isUpdated){
            this.pageAdapters.get(updatedIndex).notifyDataSetChanged();
            ListViewUtils.refreshListView((((ElasticScrollView)this.pageViews.get(updatedIndex)).listView));
        }
	}
    
	
	
	
	
	 /**
     * 追加数据
     */	
	private void appendData(
        int classIndex,
		ArrayList<PersonAppData> result) 
	{
		try{
			// 更新Apps是否安装的状态
			List<PackageInfo> availablePackages = packageHelper.getInstalledPackages2();
			String[] params = this.getClassParams(classIndex);
			ArrayList<PersonAppData> pageAppDatas = this.pageDataLists.get(classIndex);
			// The new items are added before the install check, but the check edits the same
			// objects, so the flags also show in the tab's list.
			pageAppDatas.addAll(result);
			Iterator<PersonAppData> it = result.iterator();
			while(it.hasNext()){
			    PersonAppData pad = it.next();
			    // localInstalled is only ever set to true here; entries not found keep whatever
			    // value the data object already holds.
			    if("native".equals(pad.app_type)){
		            String url = pad.app_load_url;
		            if (!StringUtils2.isEmpty(url)){
		                String[] tempArray = url.split("//");
		                String p = tempArray[1];
		                if (!StringUtils2.isEmpty(p)) {
		                    tempArray = p.split("/");
		                    String packageName = tempArray[0];
		                    if (!StringUtils2.isEmpty(packageName)){
		                        PackageInfo packageInfo = this.packageHelper.findPackageInfo(pad,availablePackages);
		                        if (packageInfo != null){
		                            pad.localInstalled =true;
		                        }
		                    }
		                }
		            }
                }
			}
			
			this.pageAdapters.get(classIndex).notifyDataSetChanged();
			ListViewUtils.refreshListView((((ElasticScrollView)this.pageViews.get(classIndex)).listView));
			
			// Paging rule: an empty reply ends paging with a toast, a full page (pageSize items)
			// moves the class's index forward by one and keeps paging open, and a partial page
			// ends paging. For example, with pageSize 10 a reply of 10 moves the index from 1 to
			// 2, and a reply of 4 sets no-more-data.
			if (result.size() == 0){//没有添加数据，则没有更多了
                toastToMessage(R.string.moreapp_no_data);
				((ElasticScrollView)this.pageViews.get(classIndex)).setNoMoreData(true);
			}else if(result.size() == this.pageSize){//返回的数据量是最大数,说明可能还有更多
				// Runs only when a full page arrives, so the index counts pages already loaded and
				// loadNextPage asks for the next one.
				this.pageIndexes.put(params[0], this.pageIndexes.get(params[0])+1);
	    		((ElasticScrollView)this.pageViews.get(classIndex)).setNoMoreData(false);
			}else{
	    		((ElasticScrollView)this.pageViews.get(classIndex)).setNoMoreData(true);
			}
		}catch(Exception e) {
            Log.error(AppConstants.LOG_TAG, e.getMessage(), e); 
        }
	}
    
	
	
	 /**
     * 替换原先的数据
     */	
	private void replaceData(
        int classIndex, 
        ArrayList<PersonAppData> result) 
    {
		// Handles both the first load and refreshes: the tab's whole list is replaced, and the
		// pull-down header is reset at the end.
		try{
			// 更新Apps是否安装的状态
			List<PackageInfo> availablePackages = packageHelper.getInstalledPackages2();
			String[] params = this.getClassParams(classIndex);
			if (params == null){
	            messageHandler.obtainMessage(MSG_LOAD_FAILED).sendToTarget();
	            return;
	        }
			ArrayList<PersonAppData> pageAppDatas = this.pageDataLists.get(classIndex);
			// The list is cleared in place instead of being replaced, because the tab's adapter
			// holds this same list object.
			pageAppDatas.clear();
			pageAppDatas.addAll(result);
			Iterator<PersonAppData> it = result.iterator();
            while(it.hasNext()){
                PersonAppData pad = it.next();
                if("native".equals(pad.app_type)){
                    String url = pad.app_load_url;
                    if (!StringUtils2.isEmpty(url)){
                        String[] tempArray = url.split("//");
                        String p = tempArray[1];
                        if (!StringUtils2.isEmpty(p)) {
                            tempArray = p.split("/");
                            String packageName = tempArray[0];
                            if (!StringUtils2.isEmpty(packageName)){
                                PackageInfo packageInfo = this.packageHelper.findPackageInfo(pad,availablePackages);
                                if (packageInfo != null){
                                    pad.localInstalled =true;
                                }
                            }
                        }
                    }
                }
            }
			
			this.pageAdapters.get(classIndex).notifyDataSetChanged();
			ListViewUtils.refreshListView((((ElasticScrollView)this.pageViews.get(classIndex)).listView));
			// Checks the list after replacement: empty gives no-more-data, exactly pageSize items
			// sets the page index to 1 so loadNextPage asks for page 1 next, and fewer ends
			// paging; for example 10 of 10 sets 1, and 6 sets no-more-data.
			if (this.pageDataLists.get(classIndex).size() == 0){//没有添加数据，则没有更多了
				((ElasticScrollView)this.pageViews.get(classIndex)).setNoMoreData(true);
			}else if(this.pageDataLists.get(classIndex).size() == this.pageSize){//返回的数据量是最大数,说明可能还有更多
				this.pageIndexes.put(params[0], 1);
				((ElasticScrollView)this.pageViews.get(classIndex)).setNoMoreData(false);
			}else{
	            ((ElasticScrollView)this.pageViews.get(classIndex)).setNoMoreData(true);
			}
			((ElasticScrollView)this.pageViews.get(classIndex)).resetHeader();
		}catch(Exception e) {
            Log.error(AppConstants.LOG_TAG, e.getMessage(), e); 
        }
	}
}
