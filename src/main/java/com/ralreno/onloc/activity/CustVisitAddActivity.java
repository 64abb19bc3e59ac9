/*
 * Records a customer visit: the user picks a customer, types a visit note, attaches up to three
 * photos and waits for a location fix, then submits. A location request starts in onCreate. It
 * goes either through the GPS helper or through LocationService, depending on
 * OnlocContants.ONLY_GPS_LOC. Results land in the latitude, longitude and addr fields and reach
 * the screen through mUIHandler messages. Photos flow from a camera/gallery dialog through
 * onActivityResult into readPhotoInfo, which fills the bitmap, path and picPathMap slots. On
 * submit the input is validated and the photo paths are handed to createThreadForUploadImage,
 * whose callback builds the request; missionActiveAck then posts it, saves it locally and reports
 * the outcome back to mUIHandler.
 */
package com.ralreno.onloc.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.onloc.ability.TaskListAbility;
import com.ralreno.onloc.adapter.SelfControlInfoAdapter;
import com.ralreno.onloc.adapter.entry.BaseSelfControlInfoEntry;
import com.ralreno.onloc.adapter.entry.MultiImageViewEntry;
import com.ralreno.onloc.adapter.entry.SimpleEditTextEntry;
import com.ralreno.onloc.adapter.entry.SimpleSpinnerEntry;
import com.ralreno.onloc.adapter.entry.SimpleTextViewEntry;
import com.ralreno.onloc.common.constants.OnlocContants;
import com.ralreno.onloc.common.util.DateUtil;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.CustomerInfo;
import com.ralreno.onloc.entry.InfoCollPicListJsonBean;
import com.ralreno.onloc.entry.InfoCollPicUrlJsonBean;
import com.ralreno.onloc.entry.TaskFeedback;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.receiver.GoogleGPSBuilder;
import com.ralreno.onloc.receiver.Mars2Wgs;
import com.ralreno.onloc.widget.CameraGalleryWithClearChoiceDialog;
import com.ralreno.onloc.widget.InfoCollImageView;
import com.ralreno.onloc.widget.SelfControlInfoListView;
import com.ralreno.onloc.widget.TitleView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import unnamed.CameraCapture;
import unnamed.CoordinateConverter2;
import unnamed.ImageCompressUtil;
import unnamed.AppConfig;
import unnamed.LocationInfo2;
import unnamed.LocationListener2;
import unnamed.LocationService;

/**
 * Screen hooks inherited from BaseActivity build the layout, views, listeners and the
 * TaskListAbility held in mAbility. mAbility is cast back to TaskListAbility wherever the customer
 * list is loaded or a visit is saved.
 */
public class CustVisitAddActivity extends BaseActivity {
    public TitleView mTitleView;
    public ImageView butIv;

    public SelfControlInfoListView mListView;
    public SelfControlInfoAdapter mSelfControlInfoAdapter;

    public TaskFeedback taskFeedback;
    
    /**
     * One bitmap per photo slot, shown in pic1IV to pic3IV. They are recycled when replaced, when
     * cleared, and in onDestroy.
     */
    public Bitmap b1;
    public Bitmap b2;
    public Bitmap b3;
    /**
     * Local file path of the photo in the slot with the same number; readPhotoInfo sets it
     * together with picPathMap.
     */
    public String pic1;
    public String pic2;
    public String pic3;

    /**
     * The three location strings stay empty until a fix arrives. An empty latitude is how submit
     * and onPause tell that no fix has come yet.
     */
    public String latitude = "";
    public String longitude = "";
    public String addr = "";
    /**
     * Set by onPause when the activity leaves before any fix, so onResume knows to request a
     * location again.
     */
    private boolean locationPausedBeforeFix = false;
    /**拜访必填记录区*/
    public SimpleSpinnerEntry cviaCust;
    /**
     * Free-text visit record; submit rejects it when empty after StringUtil.repNull.
     */
    public SimpleEditTextEntry cviaInfo;
    // 实时位置
    public SimpleTextViewEntry aActuralLatitude;
    public SimpleTextViewEntry aActuralLongitude;
    public SimpleTextViewEntry aAddrStr;
    /**现场照片*/
    public InfoCollImageView pic1IV;
    public InfoCollImageView pic2IV;
    public InfoCollImageView pic3IV;
    /**
     * Wraps the three photo views as one list row; only the first view is visible at start.
     */
    public MultiImageViewEntry picIV;
    /**列表model*/
    public ArrayList<BaseSelfControlInfoEntry> entryList;
    //Google获取定位的参数
    public LocationManager locationManager;

    /**
     * Kept so the anonymous GPS listener and onDestroy can pass this activity to
     * GoogleGPSBuilder.removeLocationListener.
     */
    public Context context;

    public float screenDensity = 0;

    /**
     * Values of Message.what handled by UIHandler. Network results come from missionActiveAck; the
     * location codes come from getLoc, bdListener and startLocationListener.
     */
    public final static int MESSAGE_NETWORK_SUCCESS = 1;
    public final static int MESSAGE_NETWORK_FAIL    = 2;
    public final static int MESSAGE_LOCATION_OVERTIME    = 3;
    public final static int MESSAGE_LOCATION_GET    = 4;
    public final static int phone_fail    = 5;
    public final static int SHOW_OPENGPS_DIALOG    = 200;
    public final static int NOT_FOUND_SATELLITE    = 100;
    public final static int RELOC    = 500;

    public final static int    CORP_PHOTO_CODE = 2002;
    /**
     * Interrupted by stopLocationListener when it is not null.
     */
    public Thread locationOvertimeThread;

    /**
     * Maps a slot name ("pic1IV", "pic2IV", "pic3IV") to the local photo path. Submit turns its
     * values into the list of paths to upload, and the clear-photo handler rebuilds it.
     */
    public HashMap<String, String> picPathMap = new HashMap<String, String>();

    public Location googlelocation;

    @Override
    public void initContentView() {
        setContentView(R.layout.w_cust_visit_info_add);
    }

    @Override
    public void initViews() {
        // Screen density converts dp sizes to pixels for the photo thumbnails.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenDensity = dm.density;
        LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        picParams.setMargins(0, 0, 10, 0);
        // Thumbnails are 40 dp square. At density 2.0 that is 80 by 80 pixels. The right margin of
        // 10 is in raw pixels.
        picParams.height = (int)(40 * screenDensity);
        picParams.width = (int)(40 * screenDensity);
        // Title
        mTitleView = (TitleView) findViewById(R.id.cvia_tv);
        mListView = (SelfControlInfoListView) findViewById(R.id.cvia_lv);
        // 右侧按钮
        butIv = (ImageView) findViewById(R.id.cvia_submit);
        butIv.setVisibility(View.VISIBLE);
        // Row order in the list is: customer, visit record, longitude, latitude, address, photos.
        entryList = new ArrayList<BaseSelfControlInfoEntry>();
        //model
        
        ArrayList<CustomerInfo> listDataName = ((TaskListAbility) mAbility).findCustList4CustVisitAdd1();
        // Customer rows come from TaskListAbility. Submit reads the chosen CustomerInfo by the
        // spinner's selected position and treats -1 as nothing chosen.
        cviaCust = new SimpleSpinnerEntry(getString(R.string.cust_name), listDataName, "0", this, -1);
        entryList.add(cviaCust);
        cviaInfo = new SimpleEditTextEntry(getString(R.string.cust_visit_record), "", "0", this, "1", 300);
        entryList.add(cviaInfo);
        // 实时位置
        aActuralLongitude = new SimpleTextViewEntry(getString(R.string.actural_longitude), longitude, this);
        // longitude and latitude are still empty here; startLocationListener replaces the shown
        // values with the "getting location" text.
        entryList.add(aActuralLongitude);
        aActuralLatitude = new SimpleTextViewEntry(getString(R.string.actural_Latitude), latitude, this);
        entryList.add(aActuralLatitude);
        aAddrStr = new SimpleTextViewEntry(getString(R.string.actural_Attr),addr, this);
        entryList.add(aAddrStr);
        // 现场照片
        List<InfoCollImageView> listDataPicIV = new ArrayList<InfoCollImageView>();
        
        // All three slots share picParams and start with the add-photo image. Only slot 1 is
        // visible; readPhotoInfo reveals slot 2 and then slot 3 as photos arrive.
        pic1IV = new InfoCollImageView(this);
        pic1IV.setIsEdit(true);
        pic1IV.setId(R.id.iv1);
        pic1IV.iv.setImageResource(R.drawable.w_common_add_photo_a);
        pic1IV.setLayoutParams(picParams);
        pic1IV.setVisibility(View.VISIBLE);
        listDataPicIV.add(pic1IV); 
        pic2IV = new InfoCollImageView(this);
        pic2IV.setIsEdit(true);
        pic2IV.setId(R.id.iv2);
        pic2IV.iv.setImageResource(R.drawable.w_common_add_photo_a);
        pic2IV.setLayoutParams(picParams);
        pic2IV.setVisibility(View.GONE);
        listDataPicIV.add(pic2IV); 
        pic3IV = new InfoCollImageView(this);
        pic3IV.setIsEdit(true);
        pic3IV.setId(R.id.iv3);
        pic3IV.iv.setImageResource(R.drawable.w_common_add_photo_a);
        pic3IV.setLayoutParams(picParams);
        pic3IV.setVisibility(View.GONE);
        listDataPicIV.add(pic3IV);  
        picIV = new MultiImageViewEntry(getString(R.string.add_pic), listDataPicIV, this);
        entryList.add(picIV);
        mSelfControlInfoAdapter = new SelfControlInfoAdapter(this);
        mSelfControlInfoAdapter.setList(entryList);
        mListView.setAdapter(mSelfControlInfoAdapter);
        // A single TaskFeedback is reused for every submit attempt, so fields set by an earlier
        // failed attempt stay on it unless overwritten.
        taskFeedback = new TaskFeedback();
    }

    @Override
    public void setListeners() {
        mTitleView.setRightImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出当前窗口
                onBackPressed();
                // The title's right image acts as a close button and uses the exit animations
                // chosen in setKeyCodeBackAnim.
                overridePendingTransition(keyCodeBackInAnim, keyCodeBackOutAnim);
            }
        });
        // 拍照回显监听
        setPhotoOnClickListener();
        // 提交
        butIv.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The button is disabled so a second tap cannot start a second upload. Every early
                // return below enables it again, and so do the network success and failure
                // messages in UIHandler.
                butIv.setClickable(false);
                hiddenSoftInputKeyBorad(v);
                // 必须上传地址
                if (StringUtil.repNull(latitude).length() == 0) {
                    // Location is required: a visit cannot be sent until a fix has filled
                    // latitude. The error text shown after a timeout does not count, because only
                    // the display entries change then.
                    Toast.makeText(CustVisitAddActivity.this, getString(R.string.latitude_info_null), Toast.LENGTH_SHORT).show(); 
                    butIv.setClickable(true);
                    return;
                }
                taskFeedback.setAck_latitude(StringUtil.repNull(latitude));
                taskFeedback.setAck_longitude(StringUtil.repNull(longitude));
                //客户名称为必填
                int selectedItemPos = cviaCust.getSelectedItemPos();
                // A selected position of -1 means no customer is chosen.
                if (selectedItemPos == -1) {
                    Toast.makeText(CustVisitAddActivity.this, getString(R.string.cust_name_notselected), Toast.LENGTH_SHORT).show(); 
                    butIv.setClickable(true);
                    return;
                }
                // The customer number is read from the selected customer itself and becomes the
                // customer id, as in TaskInfoOfFeeAddActivity.
                String customerNumAdd = String.valueOf(cviaCust.getValue().get(cviaCust.getSelectedItemPos()).getNumber());
                taskFeedback.setCustomerId(customerNumAdd);
                // 拜访记录
                String info = StringUtil.repNull(cviaInfo.getValueEt().getText().toString());
                // repNull plus isNull rejects a note that is missing or empty.
                if (StringUtil.isNull(info)) {
                    Toast.makeText(CustVisitAddActivity.this, getString(R.string.task_feedback_info_notinputed), Toast.LENGTH_SHORT).show();
                    butIv.setClickable(true);
                    return;
                }
                taskFeedback.setAck_content(info);
                // ack_pic ack_pic1 ack_pic2
                taskFeedback.setAck_pic("");
                // The three picture fields are sent empty; the photos travel instead as the
                // picList that getBean4Net attaches.
                taskFeedback.setAck_pic1("");
                taskFeedback.setAck_pic2("");
                taskFeedback.setAck_time(DateUtil.getFullDateTimeString("-", ":"));
                // Snapshot of the photo paths, taken before the upload starts. It is final so the
                // callback can pass it to missionActiveAck, which stores the first three as local
                // paths.
                final ArrayList<String> localPathList=arrayListFromHashmap(picPathMap);
                //图片抓换路径成服务器URL
                createThreadForUploadImage(new AttendanceSignInNewActivity.AfterUploadImgInterface() {
					// Receives the list produced for the uploaded images; it may be null or empty.
					// The request is built from it, and missionActiveAck reports only through
					// mUIHandler messages, never by touching views directly.
					@Override
					public void linkImgUrl(ArrayList<String> list) {
						// 上传服务器
						if (list != null && list.size() > 0) {
							Log.debug(AppConfig.LOG_TAG, "list.size()===" + list.size());
						}
						List<TaskFeedback> taskFeedbacks = new ArrayList<TaskFeedback>();
						taskFeedbacks.add(getBean4Net(taskFeedback, list));
						missionActiveAck(taskFeedbacks, localPathList);
					}
				}, localPathList, R.id.v_cust_visit_info_rl, "5");
            }
            
        });
    }

    @Override
    public void setValues() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context must be set before super.onCreate, because the GPS listener and onDestroy use
        // it.
        context = this;
        super.onCreate(savedInstanceState);
        // startLocationListener writes to entries created in initViews, so it must run after
        // super.onCreate has built the views.
        startLocationListener();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restart location only when the activity was paused before any fix. Once latitude is
        // filled, returning to the screen keeps the first fix.
        if (locationPausedBeforeFix) {
            locationPausedBeforeFix = false;
            startLocationListener();
        }
    }
    
    @Override
    public void onPause() {
        // The listener is removed whenever the activity leaves the foreground, so callbacks stop
        // until onResume asks again, which it does if no fix had arrived.
        if (StringUtil.repNull(latitude).length() == 0) {
            // Example: the user opens the camera before a fix arrives. latitude is still empty, so
            // this flag is set, and on return onResume calls startLocationListener again.
            locationPausedBeforeFix = true;
        }
        // stopLocationListener removes only the LocationService listener. The GPS locationListener
        // is removed in onLocationChanged or onDestroy.
        stopLocationListener();
        super.onPause();
    }
    

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // No extra handling; the current view state is kept as is.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initAbility() {
        mAbility = new TaskListAbility(this);
    }


    /**
     * Shows the current coordinates and address, or the "getting location" text when they are
     * empty, then starts one of two location paths. The GPS path needs GPS switched on; otherwise
     * the settings dialog is shown and no request is made.
     */
    private void startLocationListener() {
        // 判断状态
        if (longitude != null && longitude.length() > 0)
            aActuralLatitude.setValue(latitude);
        else
            aActuralLatitude.setValue(getString(R.string.tip_location_geting));
        // An empty longitude shows the "getting location" text instead of a value.
        if (longitude != null && longitude.length() > 0)
            aActuralLongitude.setValue(longitude);
        else
            aActuralLongitude.setValue(getString(R.string.tip_location_geting));
        // addr is filled only by bdListener; the GPS path never sets it.
        if (addr != null && addr.length() > 0)
            aAddrStr.setValue(addr);
        else
            aAddrStr.setValue(getString(R.string.tip_location_geting));
        /**定位开关*/

        if (OnlocContants.ONLY_GPS_LOC) {
            /**用gps定位*/
            if (GoogleGPSBuilder.isGPSOpen(this)) {
                // Live updates go to locationListener. The offline callback delivers a location
                // that the log marks as coming from the cache. Both routes end in getLoc.
                GoogleGPSBuilder.getLocation1(this, locationListener, new GoogleGPSBuilder.OfflineLocationListener() {

                    @Override
                    public void offlineLocation(Location location) {

                        getLoc(location);
                        Log.debug(AppConfig.LOG_TAG,"通过缓存获取");
                    }
                });
            } else {
                // GPS is off, so nothing is requested; the user must enable it, and a later
                // startLocationListener (for example from onResume) asks again.
                mUIHandler.sendEmptyMessage(SHOW_OPENGPS_DIALOG);
            }
        } else {
            // The non-GPS path goes through LocationService, and its results arrive in
            // bdListener.locFinish.
            Log.debug(AppConfig.LOG_TAG,"临时定位 拜访定位开始");
            initLoc();
        }
    }

    private void initLoc() {
        // The null first argument is passed as is; the result comes back only through bdListener.
        LocationService.getInstance().requestLocation(null, bdListener);
    }

    /**
     * Handles a location from the GPS route. Null shows the error text and then sends RELOC, which
     * registers for direct GPS provider updates. Otherwise the coordinates are stored as strings
     * and MESSAGE_LOCATION_GET shows them. addr is left untouched here.
     */
    private void getLoc(Location location) {
        if (location == null) {
            Log.debug(AppConfig.LOG_TAG,"google定位失败原因location = null");
            mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
            // RELOC is queued after the timeout message, so the error text is on screen while the
            // new GPS request waits.
            mUIHandler.sendEmptyMessage(RELOC);
        } else {
            // StringUtil.parseStringFromDouble formats the raw GPS coordinates; no coordinate
            // conversion happens on this path.
            latitude = StringUtil.parseStringFromDouble(location.getLatitude());
            longitude = StringUtil.parseStringFromDouble(location.getLongitude());
            Log.debug(AppConfig.LOG_TAG,"google "+"定位成功 latitude="+latitude+" longitude="+longitude+"时间:"+StringUtil.getNowTime(new Date()));
            mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_GET);
        }
    }
    
    /**
     * GPS-path listener. Only onLocationChanged does work, and it unregisters itself after the
     * first fix, so a single location is taken.
     */
    public LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
        	getLoc(location);
        	Log.debug(AppConfig.LOG_TAG,"通过GPS获取");
            // Removing the listener right after getLoc stops further callbacks from overwriting
            // the fix that was just stored.
            GoogleGPSBuilder.removeLocationListener(context, locationListener);
        }
    };

    /**
     * LocationService callback. It accepts only GPS or network results; anything else, or null,
     * ends in MESSAGE_LOCATION_OVERTIME. An accepted result is converted and stored, and the
     * address is taken from the result.
     */
    public LocationListener2 bdListener = new LocationListener2() {

        @Override
        public void locFinish(LocationInfo2 location) {
            if (location == null) {
                /**接口返回定位失败结果*/
                Log.debug(AppConfig.LOG_TAG,"定位失败原因location = null");
                mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
                return;
            }
            // A result that is neither GPS nor network falls through to the error message in the
            // else branch.
            if (LocationService.isGpsResult(location) || LocationService.isNetworkResult(location)) {
                // The text is built only for the debug log; nothing else reads it.
                StringBuffer sb = new StringBuffer(256);
                sb.append("time : ");
                sb.append(location.getTime());
                sb.append("\\error code : ");
                sb.append(location.getErrorCode());
                sb.append("\\latitude : ");
                sb.append(location.getLatitude());
                sb.append("\\lontitude : ");
                sb.append(location.getLongitude());
                sb.append("\\radius : ");
                sb.append(location.getRadius());
                if (LocationService.isGpsResult(location)) {
                    sb.append("\\speed : ");
                    sb.append(location.getSpeed());
                    sb.append("\\satellite : ");
                    sb.append(location.getSatelliteNumber());
                } else if (LocationService.isNetworkResult(location)) {
                    sb.append("\\addr : ");
                    sb.append(location.getAddress());
                }
                Log.debug(AppConfig.LOG_TAG,"sb.toString()="+sb.toString());

                /******************转换坐标系WGS84*****************************************/
                double[] dou = CoordinateConverter2.convert(location.getLatitude(), location.getLongitude());
                // First conversion step: CoordinateConverter2 returns latitude at index 0 and
                // longitude at index 1.
                latitude = dou[0] + "";
                longitude = dou[1] + "";
                addr = location.getAddress();
                //转换坐标系
                String latlonStr = longitude.concat(",").concat(latitude);
                // Second step: the "longitude,latitude" string goes through Mars2Wgs. When no
                // comma comes back after the first character, the values from CoordinateConverter2
                // are kept.
                String latlonStr2 = Mars2Wgs.latlon02To84(latlonStr);
                // Example: a returned "116.3,39.9" splits at the comma into longitude "116.3" and
                // latitude "39.9".
                if (latlonStr2 != null && latlonStr2.indexOf(",") > 0) {
                    longitude = latlonStr2.substring(0, latlonStr2.indexOf(","));
                    latitude = latlonStr2.substring(latlonStr2.indexOf(",") + 1);
                }
                Log.debug(AppConfig.LOG_TAG,"临时拜访经纬度转换前="+latlonStr+" 后="+latlonStr2+" longitude="+longitude+" latitude="+latitude);
                /******************转换坐标系WGS84*****************************************/

                mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_GET);
                // The listener is stopped here, and the handler stops it again when it processes
                // MESSAGE_LOCATION_GET.
                stopLocationListener();
            } else {
                Log.debug(AppConfig.LOG_TAG,"定位失败原因="+location.getErrorCode());
                mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
            }
        }
    };

    /**
     * Created in a field initializer, so it binds to the thread that builds the activity. Its
     * messages are therefore handled on the UI thread even when sent from a network or location
     * callback.
     */
    public UIHandler mUIHandler = new UIHandler();

    /**
     * Interrupts the timeout thread when one is set, then detaches bdListener from
     * LocationService. The GPS listener is not touched here.
     */
    private void stopLocationListener() {
        if (locationOvertimeThread != null){
            locationOvertimeThread.interrupt();
        }
        LocationService.getInstance().removeListener(bdListener);
    }

    /** 更新位置 */
    private void updateToNewLocation(Location location) {
        // The locals shadow the fields of the same name. Only the two display entries change; the
        // latitude and longitude fields used by submit stay as they were.
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            String latStr = StringUtil.parseStringFromDouble(latitude);
            String lonStr = StringUtil.parseStringFromDouble(longitude);
            if (latStr != null && latStr.length() > 0)
                aActuralLatitude.setValue(latStr);
            else
                aActuralLatitude.setValue(getString(R.string.tip_location_geting));
            if (lonStr != null && lonStr.length() > 0)
                aActuralLongitude.setValue(lonStr);
            else
                aActuralLongitude.setValue(getString(R.string.tip_location_geting));
        }
    }

    /**
     * Returns true only when the GPS provider is enabled; network-based location is not
     * considered.
     */
    public boolean isGPSOpen() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps) {
            return true;
        }
        return false;
    }

    public class UIHandler extends Handler {

        /**
         * The private constructor limits instances to those this activity creates, such as
         * mUIHandler.
         */
        private UIHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success: enables the button again, stops the progress, shows the server message
                // and closes the screen with the back animations.
                case MESSAGE_NETWORK_SUCCESS:
                    butIv.setClickable(true);
                    stopPro(1L);
                    Toast.makeText(CustVisitAddActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    finish();
                    overridePendingTransition(keyCodeBackInAnim, keyCodeBackOutAnim);
                    break;
                // Failure keeps the screen open so the user can correct the input or try again;
                // msg.obj holds the server or save error text.
                case MESSAGE_NETWORK_FAIL:
                    butIv.setClickable(true);
                    stopPro(1L);
                    Toast.makeText(CustVisitAddActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Stops listening and shows the error text in all three entries. latitude itself
                // is not cleared, so submit still depends on whether an earlier fix set it.
                case MESSAGE_LOCATION_OVERTIME:
                    stopLocationListener();
                    aActuralLatitude.setValue(getString(R.string.tip_location_err));
                    aActuralLongitude.setValue(getString(R.string.tip_location_err));
                    aAddrStr.setValue(getString(R.string.tip_location_err));
                    break;
                // latitude, longitude and addr were written before this message was sent, so the
                // entries show the final stored values.
                case MESSAGE_LOCATION_GET:
                    stopLocationListener();
                    aActuralLatitude.setValue(latitude);
                    aActuralLongitude.setValue(longitude);
                    aAddrStr.setValue(addr);
                    break;
                // Shows msg.obj, or the generic phone error text when it is null or empty.
                case phone_fail:
                    Toast
                    .makeText(
                        CustVisitAddActivity.this,
                        StringUtil.isNull((String) msg.obj) ? getString(R.string.phone_error) : (String) msg.obj,
                        Toast.LENGTH_SHORT).show();
                    break;
                // Non-cancelable notice telling the user the GPS signal found no satellites; the
                // only button just dismisses it.
                case NOT_FOUND_SATELLITE:
                    // GPS 信号差，请在信号好的地方重试
                    new AlertDialog.Builder(CustVisitAddActivity.this).setCancelable(false).setTitle("提示")
                        .setMessage("GPS信号太差,没有搜到卫星,请在室外或者信号好的地方重试.")
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            }).create().show();
                    break;
                case SHOW_OPENGPS_DIALOG:
                    // Offers to open location settings; Cancel only dismisses. After enabling GPS
                    // the user needs a new startLocationListener call, for example by pausing and
                    // resuming the screen.
                    new AlertDialog.Builder(CustVisitAddActivity.this).setCancelable(false).setTitle("提示")
                        .setMessage("没有打开GPS,请点击设置打开GPS,然后重新定位").setNegativeButton("设置", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent settingsIntent = new Intent();
                                    // This action string is the value of
                                    // Settings.ACTION_LOCATION_SOURCE_SETTINGS.
                                    settingsIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                                    // FLAG_ACTIVITY_NEW_TASK is set on the settings intent before
                                    // it is launched.
                                    settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    try {
                                        CustVisitAddActivity.this.startActivity(settingsIntent);
                                    }
                                    catch (ActivityNotFoundException ex) {
                                        // Falls back to the general settings screen when no
                                        // activity handles the location settings action. A failure
                                        // there too is ignored.
                                        settingsIntent.setAction(Settings.ACTION_SETTINGS);
                                        try {
                                            CustVisitAddActivity.this.startActivity(settingsIntent);
                                        }
                                        catch (Exception e) {
                                        }
                                    }
                                }
                            }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                    break;
                case RELOC:
                    // 重新定位
                    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // Requests updates with a minimum interval of 100 * 1000 ms (100 s) and a
                    // minimum distance of 500 m. They go to locationListener, which unregisters
                    // itself after the first fix.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100 * 1000, 500, locationListener);
                    break;
                default:
                    break;
            }
        }
    }

    /** 隐藏键盘 */
    public void hiddenSoftInputKeyBorad(View view) {
        // Hides the keyboard using the tapped view's window token, so the toasts after submit are
        // not hidden behind it.
        InputMethodManager inMethodImpl = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inMethodImpl.hideSoftInputFromWindow(view.getWindowToken(), 0);
    };

    // 上传
    private void missionActiveAck(List<TaskFeedback> list, ArrayList<String> localPathList) {
        // Sends the request and waits for the reply in this call; every outcome is reported to
        // mUIHandler as a message.
        NetInterfaceStatusDataStruct qryJsonBean = new NetInterface(this).missionActiveAck(list);
        // Status "1" means the server accepted the feedback. Any other status sends
        // MESSAGE_NETWORK_FAIL with the server message.
        if ("1".equals(qryJsonBean.getStatus())) {
            // The server's returned object becomes the feedback number used for the local record.
            taskFeedback.setTaskFeedNumber((String)qryJsonBean.getObj());
            // getBean4Net cleared the local path fields before the request, so the server never
            // sees them. They are filled only now, for the local save. Example: with two paths,
            // PicaPath and PicaPath1 are set and PicaPath2 stays null.
            if (localPathList != null && localPathList.size() > 0)
                taskFeedback.setPicaPath(localPathList.get(0));//pica_path
            if (localPathList != null && localPathList.size() > 1)
                taskFeedback.setPicaPath1(localPathList.get(1));/*pica_path1*/
            if (localPathList != null && localPathList.size() > 2)
                taskFeedback.setPicaPath2(localPathList.get(2));/*pica_path2*/
            // 写入数据库
            long rst = ((TaskListAbility) mAbility).saveCustVisit(taskFeedback);
            // A negative row result from saveCustVisit counts as failure, even though the server
            // already accepted the visit.
            if (rst >= 0) {
                Message fmsg = new Message();
                fmsg.what = MESSAGE_NETWORK_SUCCESS;
                fmsg.obj = qryJsonBean.getMessage();
                mUIHandler.sendMessage(fmsg);
            } else {
                Message fmsg = new Message();
                fmsg.what = MESSAGE_NETWORK_FAIL;
                fmsg.obj = getString(R.string.cust_visit_fail);
                mUIHandler.sendMessage(fmsg);
            }

        } else {
            // Server rejection: the message text is passed through for the toast.
            Message msg = new Message();
            msg.what = MESSAGE_NETWORK_FAIL;
            msg.obj = qryJsonBean.getMessage();
            mUIHandler.sendMessage(msg);
        }
    }


    @Override
    public void setKeyCodeBackAnim() {
        // These animations are used by every overridePendingTransition call in this screen.
        keyCodeBackInAnim = R.anim.w_hold;
        keyCodeBackOutAnim = R.anim.w_activity_bottom_out;
    }

    /**
     * Edits the given TaskFeedback in place and returns the same object. The mission id and all
     * picture and path fields are cleared, and the uploaded URLs are attached as a picList.
     */
    private TaskFeedback getBean4Net(TaskFeedback tf, ArrayList<String> result) {
        /**picULR的json*/
        tf.setMissionId(null);
        tf.setPica(null);
        tf.setPica1(null);
        tf.setPica2(null);
        tf.setPicaPath(null);
        tf.setPicaPath1(null);
        tf.setPicaPath2(null);

        ArrayList<InfoCollPicUrlJsonBean> picList = new ArrayList<InfoCollPicUrlJsonBean>();
        // With a null or empty result, setPicList is not called, so any picList already on the
        // reused object stays.
        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                InfoCollPicUrlJsonBean picListJsonBean = new InfoCollPicUrlJsonBean();
                picListJsonBean.setUrl(result.get(i));
                picList.add(picListJsonBean);
            }
            InfoCollPicListJsonBean picsJsonBean = new InfoCollPicListJsonBean();
            picsJsonBean.setPicList(picList);
            tf.setPicList(picsJsonBean);
        }

        // The same object as tf is returned, so taskFeedback itself now has the cleared fields.
        return tf;
    }

    /** 压缩图片 */
    private void compressImage(Bitmap image, int kb) {

        // A null bitmap returns without doing anything.
        if (image == null) {
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Starts by encoding at full quality to measure the size.
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
            int options = 90;
            // The size is compared in whole KB using integer division, so 1500 bytes counts as 1
            // KB.
            while (baos.toByteArray().length / 1024 > kb) { // 循环判断如果压缩后图片是否大于kb,大于继续压缩
                // Quality steps: 100, then 80, 70, and so on down to 10, then 9 to 1. Once quality
                // 1 is still too large, the method gives up.
                if (options > 10) {
                    options -= 10;
                } else if (options > 1) {
                    options--;
                } else {
                    return;
                }

                // The stream is reset before each new encode, so its size reflects only the latest
                // quality.
                baos.reset();// 重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            }
        } catch (Exception e) {

        } finally {
            try {
                baos.close();
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Handles only request code 1001. The photo path comes from CameraCapture.getPhotoPath rather
     * than the intent, and resultCode is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 获取拍照后返回的图片
        String fromViewName = getIntent().getStringExtra("fromViewName");
        // fromViewName names the slot the user tapped; the photo click listeners store it in this
        // activity's intent before opening the dialog.
        if (requestCode == 1001) {
            String filePath = CameraCapture.getPhotoPath();
            Log.debug(AppConfig.LOG_TAG,"filePath==="+filePath);
            // An empty path or a missing file ends the handling here, and super.onActivityResult
            // is then not reached.
            if(StringUtil.isNull(filePath)){
                return;
            }
            File file=new File(filePath);
            // ImageCompressUtil rewrites the file at the same path before it is decoded.
            if(file.exists()){
                // 压缩图片
                ImageCompressUtil.compress(filePath,filePath,1,false);
            }
            if(!file.exists()){
                return;
            }
            // readPhotoInfo decodes the file and puts it into the slot named by fromViewName.
            readPhotoInfo(filePath, fromViewName);
        }
        // Only reached when the request code is not 1001 or the photo was read.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**获取图片的路径等信息处理*/
    public void readPhotoInfo(String photo, String fromViewName){
        // Any failure, including decodeFile returning null for an unreadable file, is caught and
        // shown as a read-photo-failed toast.
        try{
            // Each slot branch recycles the old bitmap, decodes the new file, shows it, and
            // records its path in both the slot field and picPathMap.
            if("pic1IV".equalsIgnoreCase(fromViewName)) {
                if(b1!=null&&!b1.isRecycled()){
                    b1.recycle();
                }
                if(!StringUtil.isNull(photo)) {
                    b1 = BitmapFactory.decodeFile(photo);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    b1.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    pic1IV.iv.setImageBitmap(b1);
                    pic1 = photo;
                    picPathMap.put(fromViewName, pic1);
                }
            } else if("pic2IV".equalsIgnoreCase(fromViewName)) {
                if(b2!=null&&!b2.isRecycled()){
                    b2.recycle();
                }
                if(!StringUtil.isNull(photo)) {
                    b2 = BitmapFactory.decodeFile(photo);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    b2.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    pic2IV.iv.setImageBitmap(b2);
                    pic2 = photo;
                    picPathMap.put(fromViewName, pic2);
                }
            } else if("pic3IV".equalsIgnoreCase(fromViewName)) {
                if(b3!=null&&!b3.isRecycled()){
                    b3.recycle();
                }
                if(!StringUtil.isNull(photo)) {
                    b3 = BitmapFactory.decodeFile(photo);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    b3.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    pic3IV.iv.setImageBitmap(b3);
                    pic3 = photo;
                    picPathMap.put(fromViewName, pic3);
                }
            }
            // Reveals one more slot per photo read, regardless of which slot was filled. First
            // photo: slot 2 appears. Second: slot 3 appears. Third: all are already visible and
            // nothing changes.
            if(pic2IV.getVisibility() == View.GONE) {
                pic2IV.setVisibility(View.VISIBLE);
            } else if(pic3IV.getVisibility() == View.GONE) {
                pic3IV.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            Log.error(AppConfig.LOG_TAG,e.getMessage(),e);
            Toast.makeText(this, getString(R.string.read_photo_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**对现场照片进行操作*/
    public void setPhotoOnClickListener() {
        // 照片1
        if (pic1IV != null)
            pic1IV.setOnClickListener(new View.OnClickListener() {
                // Each slot opens the camera/gallery/clear dialog with its image view, its current
                // bitmap, its slot name and the shared path map.
                @Override
                public void onClick(View v) {
                    // 弹出选择照片或照相对话框
                    CameraGalleryWithClearChoiceDialog until = new CameraGalleryWithClearChoiceDialog(CustVisitAddActivity.this,
                        pic1IV.iv, b1, "pic1IV", picPathMap);
                    until.addOnChoiceClickListener(mOnChoiceClickListener);
                    // Stored in the activity's own intent so onActivityResult can tell which slot
                    // the captured photo belongs to.
                    getIntent().putExtra("fromViewName", "pic1IV");
                    until.show();
                }
            });

        // 照片2
        if (pic2IV != null)
            pic2IV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 弹出选择照片或照相对话框
                    CameraGalleryWithClearChoiceDialog until = new CameraGalleryWithClearChoiceDialog(CustVisitAddActivity.this,
                        pic2IV.iv, b2, "pic2IV", picPathMap);
                    until.addOnChoiceClickListener(mOnChoiceClickListener);
                    getIntent().putExtra("fromViewName", "pic2IV");
                    until.show();
                }
            });

        // 照片3
        if (pic3IV != null)
            pic3IV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 弹出选择照片或照相对话框
                    CameraGalleryWithClearChoiceDialog until = new CameraGalleryWithClearChoiceDialog(CustVisitAddActivity.this,
                        pic3IV.iv, b3, "pic3IV", picPathMap);
                    until.addOnChoiceClickListener(mOnChoiceClickListener);
                    getIntent().putExtra("fromViewName", "pic3IV");
                    until.show();
                }
            });
    }

    /**拍照和相册选择图片后返回的选择事件*/
    public CameraGalleryWithClearChoiceDialog.OnChoiceClickListener mOnChoiceClickListener = new CameraGalleryWithClearChoiceDialog.OnChoiceClickListener() {

        // Only CLEAR_PIC is handled. The remaining live photos are packed into the first slots,
        // and the slot after them shows the add-photo image.
        @Override
        public void onClicked(int which) {
            if (which == CameraGalleryWithClearChoiceDialog.CLEAR_PIC) {
                // All slots are hidden first; the branches below show only the ones that end up in
                // use.
                pic1IV.setVisibility(RelativeLayout.GONE);
                pic2IV.setVisibility(RelativeLayout.GONE);
                pic3IV.setVisibility(RelativeLayout.GONE);
                // Collects each bitmap that is still live with its path, in slot order, skipping
                // any that is already recycled.
                List<Bitmap> picbitmapList = new ArrayList<Bitmap>();
                List<String> picbitmapStringList = new ArrayList<String>();
                if (b1 != null && !b1.isRecycled()) {
                    // The copy is taken before recycle frees the original pixels; the copy is what
                    // gets shown again.
                    picbitmapList.add(b1.copy(Bitmap.Config.ARGB_8888, false));
                    picbitmapStringList.add(pic1);
                    b1.recycle();
                }
                if (b2 != null && !b2.isRecycled()) {
                    picbitmapList.add(b2.copy(Bitmap.Config.ARGB_8888, false));
                    picbitmapStringList.add(pic2);
                    b2.recycle();
                }
                if (b3 != null && !b3.isRecycled()) {
                    picbitmapList.add(b3.copy(Bitmap.Config.ARGB_8888, false));
                    picbitmapStringList.add(pic3);
                    b3.recycle();
                }
                // The map is rebuilt from the live photos in order. Example: if b1 is recycled and
                // b2 and b3 are live, the map becomes pic1IV with the old pic2 path and pic2IV
                // with the old pic3 path.
                picPathMap.clear();
                String[] slotNames = {"pic1IV", "pic2IV", "pic3IV"};
                for (int i = 0; i < picbitmapStringList.size(); i++) {
                    picPathMap.put(slotNames[i], picbitmapStringList.get(i));
                }
                // 图片列表重新赋值，全部放到一页
                if (picbitmapList.size() == 0) {
                    // Count 0: only slot 1 is shown, with the add-photo image. Counts 1 and 2 show
                    // the photos plus one empty slot after them; count 3 shows all three photos.
                    pic1IV.setVisibility(RelativeLayout.VISIBLE);
                    pic1IV.iv.setImageResource(R.drawable.w_common_add_photo_a);
                } else if (picbitmapList.size() == 1) {
                    b1 = picbitmapList.get(0);
                    pic1IV.setVisibility(RelativeLayout.VISIBLE);
                    pic1IV.iv.setImageBitmap(b1);
                    pic1 = picbitmapStringList.get(0);
                    pic2IV.setVisibility(RelativeLayout.VISIBLE);
                    pic2IV.iv.setImageResource(R.drawable.w_common_add_photo_a);
                } else if (picbitmapList.size() == 2) {
                    b1 = picbitmapList.get(0);
                    pic1IV.setVisibility(RelativeLayout.VISIBLE);
                    pic1IV.iv.setImageBitmap(b1);
                    pic1 = picbitmapStringList.get(0);
                    b2 = picbitmapList.get(1);
                    pic2IV.setVisibility(RelativeLayout.VISIBLE);
                    pic2IV.iv.setImageBitmap(b2);
                    pic2 = picbitmapStringList.get(1);

                    pic3IV.setVisibility(RelativeLayout.VISIBLE);
                    pic3IV.iv.setImageResource(R.drawable.w_common_add_photo_a);
                } else if (picbitmapList.size() == 3) {
                    b1 = picbitmapList.get(0);
                    pic1IV.setVisibility(RelativeLayout.VISIBLE);
                    pic1IV.iv.setImageBitmap(b1);
                    pic1 = picbitmapStringList.get(0);
                    b2 = picbitmapList.get(1);
                    pic2IV.setVisibility(RelativeLayout.VISIBLE);
                    pic2IV.iv.setImageBitmap(b2);
                    pic2 = picbitmapStringList.get(1);
                    b3 = picbitmapList.get(2);
                    pic3IV.setVisibility(RelativeLayout.VISIBLE);
                    pic3IV.iv.setImageBitmap(b3);
                    pic3 = picbitmapStringList.get(2);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Each bitmap is recycled and nulled so the pixel memory is released when the screen
        // closes.
        if (b1 != null) {
            b1.recycle();
            b1 = null;
        }
        if (b2 != null) {
            b2.recycle();
            b2 = null;
        }
        if (b3 != null) {
            b3.recycle();
            b3 = null;
        }
        // Removes the GPS listener in case no fix ever arrived to unregister it; context was set
        // in onCreate.
        GoogleGPSBuilder.removeLocationListener(context, locationListener);
        super.onDestroy();
    }

}
