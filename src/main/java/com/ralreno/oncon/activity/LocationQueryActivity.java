/*
 * Shows a place on a map, either one passed in through intent extras or the device's own position
 * from live location updates. onCreate reads the extras and registers for the map-ready callback.
 * Nothing is drawn or located until onMapReady calls showInitialLocation, which picks between
 * those two sources. In collection mode a loading dialog is shown from readExtras and closed
 * through DismissHandler after the first fix arrives. The collect button saves the latest fix as a
 * location message and closes the screen. onDestroy unregisters the listener and tears the map
 * down.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.MyCollHelper;
import com.ralreno.oncon.map.CustomMapView;

import java.util.List;
import java.util.UUID;

import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.LocationInfo2;
import unnamed.LocationListener2;
import unnamed.LocationService;
import unnamed.LoadingDialog;
import unnamed.PoiInfo;
import unnamed.StringUtils2;

public class LocationQueryActivity extends BaseActivity implements
        View.OnClickListener , CustomMapView.OnMapReadyListener{

    /**
     * Set to null in onDestroy; the listener checks for null so fixes that arrive after teardown
     * are ignored.
     */
    public CustomMapView mapView;
    /**
     * Latest fix delivered to LocationResultListener; it stays null until the first fix, and
     * onClick reads it when saving.
     */
    public LocationInfo2  myLocation;
    public LocationResultListener locationListener;

    /**
     * Cleared on the first fix so the address popup is shown only once, while later fixes just
     * move the marker.
     */
    public boolean firstLocate = true;
    /**
     * Static, so it is shared by every instance and replaced on each inflate.
     */
    public static View popupView = null;

    /**
     * Kept as strings from the extras; an empty string means not supplied, and they are parsed
     * only when all three are present.
     */
    public String longitude = "";
    public String latitude = "";
    public String address = "";
    //是否是收藏模式
    public boolean collMode = false;
    public  static Button collButton;
    public static final String LONGITUDE_KEY = "LONGITUDE";
    public static final String LATITUDE_KEY = "LATITUDE";
    public static final String ADDRESS_KEY = "ADDRESS";
    public static final String COLL_KEY = "COLL";
    /**
     * The only message code DismissHandler acts on; other codes just reach the base handler.
     */
    public static final int DISMISS_DIALOG_MSG = 301;
    //加载对话框
    public LoadingDialog loadingDialog;
    //消息处理handle
    public DismissHandler handler = new DismissHandler();

    /**
     * Created only in collection mode, then filled and stored by onClick.
     */
    public SIXmppMessage collMessage;
    public MyCollHelper collHelper;
    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppLifecycleManager.releaseResources(getApplicationContext());
        setContentView(R.layout.location_query);
        locationListener = new LocationResultListener();
        collButton = (Button) findViewById(R.id.coll_loc);
        // Runs before the visibility check below because it is what sets collMode.
        readExtras();
        mapView = (CustomMapView) findViewById(R.id.lq_mv);
        // The location choice waits for this callback, so showInitialLocation never runs against a
        // map that is not ready.
        mapView.setOnMapReadyListener(this);
        if (collMode) {
            collButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The mere presence of COLL_KEY turns on collection mode, whatever its value; it also creates
     * the message, a helper keyed by the account username, and a visible loading dialog.
     */
    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(LONGITUDE_KEY))
                this.longitude = extras
                        .getString(LONGITUDE_KEY);
            if (extras.containsKey(LATITUDE_KEY))
                this.latitude = extras
                        .getString(LATITUDE_KEY);
            if (extras.containsKey(ADDRESS_KEY))
                this.address = extras.getString(ADDRESS_KEY);
            if (extras.containsKey(COLL_KEY)) {
                this.collMode = true;
                collMessage = new SIXmppMessage();
                collHelper = new MyCollHelper(AccountData.getInstance().getUsername());
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setText(getString(R.string.locing));
                loadingDialog.show();
            }

        }
    }


    /**
     * A static marker is shown only if longitude, latitude and address are all non-empty. For
     * example, "116.4", "39.9" and "" fall through to live location instead. A non-numeric
     * coordinate makes parseDouble throw.
     */
    private void showInitialLocation(){
        System.out.println("---------------------lon:" + this.longitude + ";lat:"+this.latitude + ";add:" + this.address);
        if (!TextUtils.isEmpty(this.longitude) && !TextUtils.isEmpty(this.latitude)
                && !TextUtils.isEmpty(this.address)) {
            LocationInfo2 locationInfo = new LocationInfo2();
            locationInfo.setLongitude(Double.parseDouble(this.longitude));
            locationInfo.setLatitude(Double.parseDouble(this.latitude));
            locationInfo.setAddress(this.address);
            popupView = getLayoutInflater().inflate(R.layout.locpopup, null);
            TextView lataddress = (TextView) popupView
                    .findViewById(R.id.detailloc);
            lataddress.setText(this.address);
            mapView.showLocation(
                    locationInfo,
                    R.drawable.ic_loc1,
                    popupView);
        }else{
            // Fixes then arrive in LocationResultListener.locFinish.
            mapView.startLocation(locationListener);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        }else if(id == R.id.coll_loc){
            // The collections screen is started before the fix is checked, so it opens whether the
            // save succeeds or fails.
            Intent collIntent = new Intent(this,MyCollectionsActivity.class);
            startActivity(collIntent);
            //获取位置，收藏
            if(myLocation != null && myLocation.getLongitude()!= 0 && myLocation.getLongitude()!= 0){
                Toast.makeText(LocationQueryActivity.this, getResources().getString(R.string.coll_success), Toast.LENGTH_LONG).show();
                collMessage.id = UUID.randomUUID().toString();
                collMessage.from = AccountData.getInstance().getBindphonenumber();
                collMessage.contentType = SIXmppMessage.ContentType.TYPE_LOC;
                collMessage.time = System.currentTimeMillis();
                // The content joins key=value fields with "|||", carrying the raw longitude and
                // latitude and the address passed through StringUtils2.encode.
                collMessage.textContent = "m1_extend_msg@@@sitech-oncon@@@v1.0|||type=2|||coor=bd09ll|||long=" + myLocation.longitude + "|||lat=" + myLocation.latitude + "|||loc="+ StringUtils2.encode(myLocation.getAddress());
                collHelper.insertMessage("", false,collMessage);
            }else{
                Toast.makeText(LocationQueryActivity.this, getResources().getString(R.string.coll_fail), Toast.LENGTH_LONG).show();
            }
            // The screen closes on both the success and the failure branch.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the location service from calling back into this destroyed activity.
        LocationService.getInstance().removeListener(locationListener);
        // Any Throwable from map teardown is swallowed, so destruction always completes.
        try{
            mapView.stopLocation();
            mapView.onDestroy();
            mapView = null;
        }catch (Throwable e){

        }
    }

    @Override
    public void onPause() {
        // Forwards the activity lifecycle to the map view, which needs it.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onMapReady() {
        showInitialLocation();
    }

    /**
     * 监听函数，有新位置的时候，格式化成字符串，输出到日志中
     */
    public class LocationResultListener implements LocationListener2 {
        /**
         * Null fixes are ignored. Each fix updates myLocation and the map marker; the first also
         * shows the address popup. A diagnostic text is then built and logged at debug level.
         */
        @Override
        public void locFinish(LocationInfo2 location) {
            if(location != null){
                if(mapView != null){
                    myLocation = location;
                    mapView.setMyLocation(location);
                    if (firstLocate) {
                        firstLocate = false;
                        popupView = getLayoutInflater().inflate(R.layout.locpopup, null);
                        ((TextView) popupView.findViewById(R.id.detailloc))
                                .setText(location.getAddress());
                        mapView.showPopup(popupView,location);
                    }
                    StringBuffer sb = new StringBuffer(256);
                    sb.append("time : ");
                    sb.append(location.getTime());
                    sb.append("\nerror code : ");
                    sb.append(location.getErrorCode());
                    sb.append("\nlatitude : ");
                    sb.append(location.getLatitude());
                    sb.append("\nlontitude : ");
                    sb.append(location.getLongitude());
                    sb.append("\nradius : ");
                    sb.append(location.getRadius());
                    // The checks run in order, so only the first matching kind adds its describe
                    // line.
                    if (LocationService.isGpsLocation(location)) {// GPS定位结果
                        sb.append("\nspeed : ");
                        sb.append(location.getSpeed());
                        sb.append("\nsatellite : ");
                        sb.append(location.getSatelliteNumber());
                        sb.append("\nheight : ");
                        sb.append(location.getHeight());
                        sb.append("\ndirection : ");
                        sb.append(location.getDirection());
                        sb.append("\naddr : ");
                        sb.append(location.getAddress());
                        sb.append("\ndescribe : ");
                        sb.append("gps定位成功");

                    } else if (LocationService.isNetworkLocation(location)) {// 网络定位结果
                        sb.append("\naddr : ");
                        sb.append(location.getAddress());
                        // 运营商信息
                        sb.append("\noperationers : ");
                        sb.append(location.getOperators());
                        sb.append("\ndescribe : ");
                        sb.append("网络定位成功");
                    } else if (LocationService.isOfflineLocation(location)) {
                        sb.append("\ndescribe : ");
                        sb.append("离线定位成功，离线定位结果也是有效的");
                    } else if (LocationService.isServerError(location)) {
                        sb.append("\ndescribe : ");
                        sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                    } else if (LocationService.isNetworkError(location)) {
                        sb.append("\ndescribe : ");
                        sb.append("网络不同导致定位失败，请检查网络是否通畅");
                    } else if (LocationService.isCriteriaError(location)) {
                        sb.append("\ndescribe : ");
                        sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                    }
                    sb.append("\nlocationdescribe : ");
                    sb.append(location.getLocationDescribe());// 位置语义化信息
                    // The POI section is left out entirely when there is no list.
                    List<PoiInfo> list = location.getPoiList();// POI信息
                    if (list != null) {
                        sb.append("\npoilist size = : ");
                        sb.append(list.size());
                        for (PoiInfo p : list) {
                            sb.append("\npoi= : ");
                            sb.append(p.getId() + " "
                                    + p.getName() + " "
                                    + p.getRank());
                        }
                    }
                    Log.debug(AppConfig.LOG_TAG, sb.toString());
                    // Every fix in collection mode sends a dismiss message; repeats are harmless
                    // because the handler checks isShowing.
                    if (collMode == true) {
                        //停止加载框
                        handler.sendEmptyMessage(DISMISS_DIALOG_MSG);
                    }
                }

            }
        }

    }
    //传递消息关闭加载框
    public class DismissHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Guards against a dialog that was never created (when not in collection mode) or is
            // already gone.
            if (msg.what == DISMISS_DIALOG_MSG) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

            }

            super.handleMessage(msg);
        }
    }
}
