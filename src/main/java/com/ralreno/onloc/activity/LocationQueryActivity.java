/*
 * Shows the user's position on a map, lets them search nearby places by keyword and plans walking
 * or driving routes to a chosen place. setListeners checks the account state first; if the account
 * is enabled it starts the location service and posts MESSAGE_WONLOC_DESPONSE, whose handler runs
 * startRequestData, and that request's outcome comes back through mHandler as MESSAGE_SUCCESS or
 * MESSAGE_NETWORK_OVER. Separately, once the map reports ready, initBaiduMap adds a listener that
 * keeps currLocation current, and every search and route request starts from that field. A keyword
 * returned by SearchActivity starts a POI search whose result is drawn as markers and also listed
 * in searchdetailLV, with detailBT switching between the two views. Tapping drive or walk on the
 * map's route view asks mRoutePlanSearch for a route, and the result replaces the map overlays.
 */
package com.ralreno.onloc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.map.CustomMapView;
import com.ralreno.onloc.adapter.DetailAdapter;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.http.NetInterfaceWithUI;
import com.ralreno.onloc.widget.TitleView;

import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.DeviceHelper;
import unnamed.DriveRoute;
import unnamed.LocationInfo2;
import unnamed.LocationListener2;
import unnamed.PoiSearchManager;
import unnamed.LocationService;
import unnamed.PoiDetailResult;
import unnamed.PoiErrorCode;
import unnamed.PoiSearchResult;
import unnamed.Poi;
import unnamed.RoutePlanSearch;
import unnamed.StringUtils2;
import unnamed.TransitRoute;
import unnamed.WalkingRoute;

/**
 * 定位查询
 */
public class LocationQueryActivity extends BaseActivity implements
        PoiSearchManager.OnPoiResultListener, RoutePlanSearch.OnRoutePlanResultListener,
		CustomMapView.OnMapReadyListener, CustomMapView.OnRouteViewClickListener {

    /**
     * Message codes dispatched by mHandler: success ends in onRefresh, network-over carries the
     * server message in obj for publicDilog, and the third code starts the location-rule request.
     */
    public static final int MESSAGE_SUCCESS = 0;
    public static final int MESSAGE_NETWORK_OVER = 1;
    public static final int MESSAGE_WONLOC_DESPONSE = 3;

    /**
     * Kept in a field so onDestroy can remove this same listener instance from LocationService.
     */
    public LocationListener2 locListener;
    /**
     * Cleared by the first non-null fix, so only that fix goes through setMyLocation; every later
     * fix uses setMyLocationUnChangeZoom.
     */
    public boolean isFirstLocation = true;

    public TitleView loc_titlev;
    public ProgressBar searchPB;
    public CustomMapView mMapView;
    public RelativeLayout searchLayout;
    public EditText searchET;
    public RelativeLayout detail;
    public RelativeLayout title_bar;
    public Button gobackBT;
    public TextView titleTV;
    public Button detailBT;
    public ListView searchdetailLV;
    public DetailAdapter detailAdapter;

    public String searchKeyWord;
    /**
     * Latest non-null fix from locListener; it stays null until the first fix arrives, and
     * searchNearby refuses to search while it is null.
     */
    public LocationInfo2 currLocation;
    public PoiSearchManager mPoiSearch;
    public RoutePlanSearch  mRoutePlanSearch;
    /**
     * Last successful POI result, kept so that switching from the list back to the map can redraw
     * its markers.
     */
    public PoiSearchResult searchPoiResult;
    public Dialog dialog;
    /**
     * Created without an explicit Looper, so it binds to the thread that builds the activity; the
     * account and rule callbacks hand their UI work to it by message code.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SUCCESS:
                    onRefresh();
                    break;
                case MESSAGE_NETWORK_OVER:
                    publicDilog(msg);
                    break;
                case MESSAGE_WONLOC_DESPONSE:
                    startRequestData();
                    break;
            }
        }
    };


    public void initContentView() {
        AppLifecycleManager.releaseResources(getApplicationContext());
        setContentView(R.layout.w_location_query);

    }

    public void initViews() {
        loc_titlev = (TitleView)findViewById(R.id.loc_titlev);
        searchPB=(ProgressBar)findViewById(R.id.searchPB);
        mMapView = (CustomMapView) findViewById(R.id.bmapView);
        // initBaiduMap runs only from onMapReady, so the location overlay is added after the map
        // is ready, not here.
        mMapView.setOnMapReadyListener(this);
        mMapView.setRouteViewClickListener(this);
        searchLayout=(RelativeLayout)findViewById(R.id.searchLayout);
        searchET=(EditText)findViewById(R.id.searchET);
        detail=(RelativeLayout)findViewById(R.id.detail);
        title_bar=(RelativeLayout)findViewById(R.id.title_bar);
        gobackBT=(Button)findViewById(R.id.gobackBT);
        titleTV=(TextView)findViewById(R.id.titleTV);
        detailBT=(Button)findViewById(R.id.detailBT);
        searchdetailLV=(ListView)findViewById(R.id.searchdetailLV);
    }

    @Override
    public void initAbility() {
    }

    public void onRefresh() {
    }

    public void setKeyCodeBackAnim() {
    }


    @Override
    public void setListeners() {
        // Branches on the account status: "1" continues to the rule request, "2" and "4" show
        // their messages, "3" first tries mobileOpenAccount, and any other status does nothing.
        w_getMobileState(new OngetMobileStatesListener() {

            @Override
            public void onGetMobileStates(NetInterfaceStatusDataStruct statusData) {
                if ("1".equals(statusData.getStatus())) {
                    // The location service is started before the rule request is posted.
                    AppLifecycleManager.startLocationService(LocationQueryActivity.this);
                    mHandler.sendEmptyMessage(MESSAGE_WONLOC_DESPONSE);
                    // 开通则返回
                    return;
                } else if ("2".equals(statusData.getStatus())) {
                    showNoOpenAccount(StringUtil.repNull(statusData.getMessage()));
                    return;
                } else if ("3".equals(statusData.getStatus())) {
                    // The device id, or its fallback, and the bound phone number (null becomes
                    // empty) are sent to mobileOpenAccount, which is called inline here and whose
                    // status is checked the same way.
                    String mobilIMEI = DeviceHelper.getDeviceIdOrFallback(context);
                    if (netInterface == null) {
                        netInterface = new NetInterface(LocationQueryActivity.this);
                    }
                    // 开通
                    NetInterfaceStatusDataStruct statusData2 = netInterface
                            .mobileOpenAccount(mobilIMEI, StringUtils2.nullToEmpty(AccountData
                                    .getInstance().getBindphonenumber()));
                    if ("1".equals(statusData2.getStatus())) {
                        AppLifecycleManager.startLocationService(LocationQueryActivity.this);
                        mHandler.sendEmptyMessage(MESSAGE_WONLOC_DESPONSE);
                        return;
                    } else if ("4".equals(statusData2.getStatus())) {
                        showNoMatchIMEI(StringUtil.repNull(statusData2.getMessage()));
                        return;
                    } else {
                        // Any status other than "1" or "4" from the open-account call shows the
                        // no-network dialog with the server's text.
                        showNoNet(StringUtils2.nullToEmpty(statusData2.getMessage()));
                        return;
                    }
                } else if ("4".equals(statusData.getStatus())) {
                    showNoMatchIMEI(StringUtil.repNull(statusData.getMessage()));
                    return;
                }
            }

            @Override
            public void onNoNet() {
                // Without a network the dialog uses the local sync_msg_no_network string instead
                // of a server message.
                showNoNet(getResources().getString(R.string.sync_msg_no_network));
            }
        });
    }

    /**
     * 初始化百度地图
     */
    public void initBaiduMap() {

        locListener = new LocationListener2() {

            @Override
            public void locFinish(LocationInfo2 address) {
                // Null fixes are ignored, so once currLocation is set it never returns to null.
                if (address==null){
                    return;
                }
                currLocation=address;
                if (isFirstLocation) {  //仅第一次定位时设置位置和缩放
                    isFirstLocation = false;
                    mMapView.setMyLocation(address);
                } else {
                    mMapView.setMyLocationUnChangeZoom(address);
                }
            }

        };
        mMapView.addOverlay(locListener);
    }

    public void setValues() {
        // All three views share this activity as click listener; onClick tells them apart by view
        // id.
        searchET.setOnClickListener(this);
        gobackBT.setOnClickListener(this);
        detailBT.setOnClickListener(this);
        searchdetailLV.setOnItemClickListener(onItemClickListener);
    }


    /**
     * Builds a NetInterfaceWithUI whose listener turns status "1" into MESSAGE_SUCCESS and
     * anything else into MESSAGE_NETWORK_OVER carrying the message, then starts the request with
     * dealLocRule.
     */
    private void startRequestData() {
        NetInterfaceWithUI netInterfaceWithUI = new NetInterfaceWithUI(LocationQueryActivity.this,
             new NetInterfaceWithUI.NetInterfaceListener() {

            @Override
            public void finish(NetInterfaceStatusDataStruct data) {
                if ("1".equals(data.getStatus())) {
                    mHandler.sendEmptyMessage(MESSAGE_SUCCESS);
                } else {
                    Message msg = new Message();
                    msg.what = MESSAGE_NETWORK_OVER;
                    msg.obj = data.getMessage();
                    mHandler.sendMessage(msg);

                }
            }
        });
        netInterfaceWithUI.dealLocRule();
    }

    @Override
    public void onClick(View mView) {
        super.onClick(mView);
        int id = mView.getId();
        if (id == R.id.searchET) {
            // Request code 0; the chosen keyword comes back in onActivityResult as the "name"
            // extra.
            Intent intent = new Intent(LocationQueryActivity.this, SearchActivity.class);
            startActivityForResult(intent, 0);

        } else if (id == R.id.gobackBT) {
            // Returns to the search bar by hiding the title bar and the list; markers already on
            // the map are left in place.
            title_bar.setVisibility(View.GONE);
            searchdetailLV.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);

        } else if (id == R.id.detailBT) {
            // The button's label doubles as the view state. While it reads "map" the list is
            // showing, so a tap hides the list and relabels it "list". Otherwise the tap shows the
            // list, relabels it "map" and redraws the saved result. After a search the label
            // starts as "list", so the first tap opens the list.
            if (getResources().getString(R.string.map).equals(detailBT.getText().toString())) {
                searchdetailLV.setVisibility(View.GONE);
                detailBT.setText(getResources().getString(R.string.list));
                title_bar.setVisibility(View.VISIBLE);
            } else {
                searchdetailLV.setVisibility(View.VISIBLE);
                detailBT.setText(getResources().getString(R.string.map));
                title_bar.setVisibility(View.VISIBLE);
                if (searchPoiResult != null) {
                    drawPoiResult(searchPoiResult);
                }
            }

        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // No data, as when SearchActivity is closed without a result, leaves the screen as it was.
        if (intent == null)
            return;
        searchKeyWord = intent.getStringExtra("name");
        // An empty keyword also leaves the search bar showing and starts no search.
        if ("".equals(searchKeyWord)) {
            return;
        }
        searchLayout.setVisibility(View.GONE);
        titleTV.setText(searchKeyWord);
        title_bar.setVisibility(View.VISIBLE);
        // Set to "list" so the first detailBT tap after a search opens the result list.
        detailBT.setText(getResources().getString(R.string.list));
        searchNearby(searchKeyWord);

    }

    public void searchNearby(String name) {
        // Without a first fix there is no search centre, so the user gets the loading tip and
        // nothing is started.
        if (currLocation == null) {
			Toast.makeText(
					this,
					getResources()
                            .getString(
                                    R.string.w_location_query_search_nearby_tip_location_loading),
					Toast.LENGTH_LONG).show();
            return;
        }
        // Shown here and hidden again in onGetPoiResult.
        searchPB.setVisibility(View.VISIBLE);
        // 初始化搜索模块，注册搜索事件监听
        mPoiSearch = PoiSearchManager.newInstance();
        mPoiSearch.setOnPoiResultListener(this);

        // 初始化路线规划
        mRoutePlanSearch = RoutePlanSearch.newInstance();
        mRoutePlanSearch.setOnRoutePlanResultListener(this);
        // Searches around currLocation for the keyword, passing 5000 and 0 as its numeric
        // arguments.
        mPoiSearch.search(currLocation, name, 5000, 0);
    }


    public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Hides the list, relabels the button to "list" and centres the map on the tapped
            // place; positions index the adapter built from the latest successful result.
            searchdetailLV.setVisibility(View.GONE);
            LocationQueryActivity.this.detailBT.setText(getResources().getString(R.string.list));
            Poi item = detailAdapter.getItem(position);
            LocationQueryActivity.this.mMapView.setTarget(item.location);
        }
    };

    @Override
    public void onMapReady() {
        initBaiduMap();
    }

    @Override
    public void onGetPoiResult(PoiSearchResult poiResult) {
        // Hidden before any check so the progress bar never stays visible after a reply. A null or
        // not-found result only logs; any other non-success code is dropped silently and keeps the
        // previous result.
        searchPB.setVisibility(View.GONE);
        if (poiResult == null || poiResult.errorCode == PoiErrorCode.ErrorCode.RESULT_NOT_FOUND) {
            Log.e(AppConfig.LOG_TAG, "未找到结果");
            return;
        }
        if (poiResult.errorCode == PoiErrorCode.ErrorCode.NO_ERROR) {
            searchPoiResult=poiResult;
            drawPoiResult(poiResult);
            // The adapter is rebuilt for each result so list positions match poiResult.getPois().
            detailAdapter=new DetailAdapter(this.context,poiResult.getPois());
            searchdetailLV.setAdapter(detailAdapter);
        }
    }

    private void drawPoiResult(PoiSearchResult poiResult){
        // Clears every overlay, re-adds the current location through
        // setMyLocationUnChangeTargetAndZoom, adds the result markers, then hooks marker taps to
        // showPopupView.
        mMapView.clearAll();
        mMapView.setMyLocationUnChangeTargetAndZoom(currLocation);
        mMapView.setPoi(poiResult);
        mMapView.setPoiClickListener(new CustomMapView.OnPoiClickListener(){

            @Override
            public void onPoiClick(Poi poi) {
                showPopupView(poi);
            }
        });
    }

    private void showPopupView(Poi poi) {
        // Clears the map with hidePopupView before calling setLocation with the tapped place's
        // location.
        hidePopupView();
        mMapView.setLocation(poi.location);
    }

    private void hidePopupView(){
        mMapView.clearMap();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiResult) {
        // Detail replies show a toast, either the fixed not-found text or "name: address".
        if (poiResult.errorCode != PoiErrorCode.ErrorCode.NO_ERROR) {
            Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(context,
                    poiResult.getName() + ": " + poiResult.getAddress(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetDrivingRouteResult(DriveRoute result) {
        // Every route reply hides the progress bar first; a null or failed reply is only logged,
        // and a good one replaces all overlays with the route.
        searchPB.setVisibility(View.GONE);
        if (result == null || result.errorCode != PoiErrorCode.ErrorCode.NO_ERROR) {
            Log.e(AppConfig.LOG_TAG, "【线路规划】抱歉，未找到结果");
            return;
        }
        if (result.errorCode == PoiErrorCode.ErrorCode.NO_ERROR) {
            mMapView.clearAll();
            mMapView.setDriveRoute(result);
        }
    }

    @Override
    public void onDriveClick(LocationInfo2 to) {
        // Drives from currLocation to the tapped place using route mode 2.
        searchPB.setVisibility(View.VISIBLE);
        routePlanSearch(2, currLocation.getLatitude(), currLocation.getLongitude()
                ,to.getLatitude(),to.getLongitude());
    }

    @Override
    public void onGetTransitRouteResult(TransitRoute result) {
        searchPB.setVisibility(View.GONE);
        if (result == null || result.errorCode != PoiErrorCode.ErrorCode.NO_ERROR) {
            Log.e(AppConfig.LOG_TAG, "【线路规划】抱歉，未找到结果");
            return;
        }
        if (result.errorCode == PoiErrorCode.ErrorCode.NO_ERROR) {
            mMapView.clearAll();
            mMapView.setTransitRoute(result);
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRoute result) {
        searchPB.setVisibility(View.GONE);
        if (result == null || result.errorCode != PoiErrorCode.ErrorCode.NO_ERROR) {
            Log.e(AppConfig.LOG_TAG, "【线路规划】抱歉，未找到结果");
            return;
        }
        if (result.errorCode == PoiErrorCode.ErrorCode.NO_ERROR) {
            mMapView.clearAll();
            mMapView.setWalkingRoute(result);
        }
    }

    @Override
    public void onWalkClick(LocationInfo2 to) {
        // Walks from currLocation to the tapped place using route mode 1.
        searchPB.setVisibility(View.VISIBLE);
        routePlanSearch(1, currLocation.getLatitude(), currLocation.getLongitude()
                ,to.getLatitude(),to.getLongitude());
    }

    // routeMode: 1 步行, 2 驾车, 3 公交
    public void routePlanSearch(int routeMode, double startLat, double startLon,double endLat, double endLon) {
        // A mode other than 1, 2 or 3 issues no search; this activity's click handlers only pass 1
        // and 2.
        switch(routeMode){
            case 2:
                mRoutePlanSearch.driveSearch(startLat,startLon,endLat,endLon);
                break;
            case 3:
                mRoutePlanSearch.transitSearch(startLat,startLon,endLat,endLon);
                break;
            case 1:
                mRoutePlanSearch.walkingSearch(startLat,startLon,endLat,endLon);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map's pause and resume follow the activity's own lifecycle.
        mMapView.onPauseMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResumeMap();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出时移除定位监听
        LocationService.getInstance().removeListener(locListener);
        // 释放poi检索
        try {
            // Teardown sits inside a catch of Throwable, so a failure while destroying the search
            // or the map is printed and does not end onDestroy with an exception.
            if (mPoiSearch != null) {
                mPoiSearch.destroy();
            }
            if (mMapView != null) {
                mMapView.onDestroyMap();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
