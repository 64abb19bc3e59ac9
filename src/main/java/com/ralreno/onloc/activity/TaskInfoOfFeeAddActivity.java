/*
 * Runs a form for adding feedback to one task: a customer picker, an abnormal-status checkbox,
 * required text, the device location and an optional photo. Location lookup starts in onCreate and
 * its callbacks store the coordinates in the latitude and longitude fields. Those callbacks post
 * to mUIHandler, which updates the two location rows. The submit button checks the form, fills
 * taskFeedback and passes any local photo paths to createThreadForUploadImage. Its callback calls
 * missionGetAck, which sends the feedback to the server, saves it locally and posts the outcome
 * back to mUIHandler.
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
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.onloc.ability.TaskListAbility;
import com.ralreno.onloc.adapter.SelfControlInfoAdapter;
import com.ralreno.onloc.adapter.entry.BaseSelfControlInfoEntry;
import com.ralreno.onloc.adapter.entry.SimpleCheckboxEntry;
import com.ralreno.onloc.adapter.entry.SimpleEditTextEntry;
import com.ralreno.onloc.adapter.entry.SimpleImageViewEntry;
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
import com.ralreno.onloc.widget.SelfControlInfoListView;
import com.ralreno.onloc.widget.TitleView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import unnamed.AppConfig;
import unnamed.CameraCapture;
import unnamed.CoordinateConverter2;
import unnamed.ImageCompressUtil;
import unnamed.LocationInfo2;
import unnamed.LocationListener2;
import unnamed.LocationService;

public class TaskInfoOfFeeAddActivity extends BaseActivity {

    /**
     * Read from the TASK_ID extra, with 0 when the extra is absent.
     */
    public int taskId ;
    public String taskNumber ;
    /**
     * Created once in initViews and filled field by field on each submit, so a second submit
     * reuses the same object.
     */
    public TaskFeedback taskFeedback;
    /**
     * Bitmap shown in the photo row; readPhotoInfo recycles the previous one before decoding a new
     * file, and onDestroy recycles the last one.
     */
    public Bitmap b;
    public String path;
    /**
     * Maps a photo view key (here only "pic1IV") to the local file path of the chosen photo;
     * submit turns its values into the list of files to upload.
     */
    public HashMap<String,String> picPathMap = new HashMap<String, String>();
    /**
     * Assigned in onCreate before super.onCreate, so the GPS listener removal in onLocationChanged
     * and onDestroy receives the activity rather than null.
     */
    public Context context;
    public ImageView butIv;
    public TitleView mTitleView;
    public SelfControlInfoListView mListView;
    public SelfControlInfoAdapter mSelfControlInfoAdapter;
    public ArrayList<BaseSelfControlInfoEntry> entryList;
    public SimpleSpinnerEntry tifaCust;
    public SimpleCheckboxEntry tifaStatus;
    public SimpleEditTextEntry tifaInfo;
    public SimpleTextViewEntry aActuralLongitude;
    public SimpleTextViewEntry aActuralLatitude;
    public SimpleImageViewEntry tifaPic;
    /**
     * Message codes handled by UIHandler; they do not collide with SHOW_OPENGPS_DIALOG,
     * NOT_FOUND_SATELLITE or RELOC declared further down.
     */
    public final static int MESSAGE_NETWORK_SUCCESS = 1;
    public final static int MESSAGE_NETWORK_FAIL = 2;
    public static final int CORP_PHOTO_CODE = 2002;
    /**
     * Stays 0 until initViews reads the display metrics, so the photo size computed there depends
     * on initViews running first.
     */
    public float screenDensity = 0.0f;
    //--------------定位相关--------------------------------------------------------
    public final static int MESSAGE_LOCATION_OVERTIME = 3;
    public final static int MESSAGE_LOCATION_GET = 4;
    /**
     * An empty latitude means no fix has arrived yet; submit refuses to send and onPause marks the
     * lookup for restart while it stays empty.
     */
    public String latitude = "";
    public String longitude = "";
    public Thread locationOvertimeThread;
    public LocationManager locationManager;
    public Location googlelocation;
    /**
     * Set by onPause only while no fix is stored, and cleared by onResume when it restarts the
     * lookup.
     */
    private boolean locationPausedBeforeFix = false;


    @Override
    public void initAbility() {
    	// The casts to TaskListAbility in initViews and missionGetAck depend on mAbility being
    	// this type.
    	mAbility = new TaskListAbility(this);
    }
    @Override
    public void initContentView() {
        setContentView(R.layout.w_task_info_fee_add);
    }
    @Override
    public void initViews() {
        // 取得屏幕密度
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The density scales the 40 dp photo thumbnail, for example a density of 2.0 gives 80 by
        // 80 pixels.
        screenDensity = metric.density;

        mTitleView = (TitleView) findViewById(R.id.tif_tv);
        mListView = (SelfControlInfoListView) findViewById(R.id.tif_lv);
        butIv = (ImageView) findViewById(R.id.tif_submit);
        butIv.setVisibility(View.VISIBLE);
        entryList = new ArrayList<BaseSelfControlInfoEntry>();

        //------------------------业务反馈时将任务编号传递过来---------------------------------//
        Intent intent = getIntent();
        taskId = intent.getIntExtra("TASK_ID",0);
        taskNumber = StringUtil.repNull(intent.getStringExtra("TASK_NUMBER"));
        // Only customers tied to this task number are offered in the spinner.
        ArrayList<CustomerInfo> custList = ((TaskListAbility)mAbility).findCustList4FeeAdd1(taskNumber);
        // Submit treats getSelectedItemPos() of -1 as no customer chosen and stops with a message.
        tifaCust = new SimpleSpinnerEntry(getString(R.string.cust_name),custList,
                "0",this,-1);
        entryList.add(tifaCust);
        //------------------------业务反馈状态---------------------------------//

        tifaStatus = new SimpleCheckboxEntry(getString(R.string.task_feedback_status),
                getString(R.string.task_feedback_status_unormal),
                "0",this);
        // Submit maps this checkbox to status "2" when checked and "1" when unchecked.
        entryList.add(tifaStatus);

        //------------------------业务反馈信息---------------------------------//

        tifaInfo = new SimpleEditTextEntry(
                getString(R.string.task_feedback_info),
                "", "0",this,"1",300);
        entryList.add(tifaInfo);

        //------------------------业务反馈经度---------------------------------//

        aActuralLongitude = new SimpleTextViewEntry(getString(R.string.actural_longitude),longitude,this);
        entryList.add(aActuralLongitude);
        //------------------------业务反馈纬度---------------------------------//

        aActuralLatitude = new SimpleTextViewEntry(getString(R.string.actural_Latitude),latitude,this);
        entryList.add(aActuralLatitude);

        //------------------------业务反馈照片---------------------------------//

        tifaPic = new SimpleImageViewEntry(getString(R.string.add_pic),b,"", null, this);
        // Placeholder drawable shown until a photo is read in.
        tifaPic.setValueResourceId(R.drawable.w_common_add_photo_a);
        tifaPic.setPicSize((int)(40 * screenDensity), (int)(40 * screenDensity));
        entryList.add(tifaPic);

        mSelfControlInfoAdapter = new SelfControlInfoAdapter(this);
        mSelfControlInfoAdapter.setList(entryList);
        mListView.setAdapter(mSelfControlInfoAdapter);
        // Created here so the submit handler can fill it without a null check.
        taskFeedback = new TaskFeedback();

    }

    @Override
    public void setValues() {
        
    }

    @Override
    public void setListeners() {
        // The right title image acts as back, using the exit animation set in setKeyCodeBackAnim.
        mTitleView.setRightImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
           		overridePendingTransition(keyCodeBackInAnim, keyCodeBackOutAnim);
            }
        });
        tifaPic.setPhotoOnClickListener(new View.OnClickListener() {
        	
        			@Override
        			public void onClick(View v) {
        				// The dialog receives the row's image view, the current bitmap, the key
        				// "pic1IV" and the shared path map.
        				CameraGalleryWithClearChoiceDialog picCamraDialog = new CameraGalleryWithClearChoiceDialog(TaskInfoOfFeeAddActivity.this, tifaPic
                                .getValueIv(), b, "pic1IV",picPathMap);
        				// The key is stored on the activity's own intent so onActivityResult can
        				// read it back when the camera returns.
        				getIntent().putExtra("fromViewName", "pic1IV");
                        picCamraDialog.show();
        			
        	}
        });
        
        //------------------------提交反馈---------------------------------//
        butIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	hiddenSoftInputKeyBorad( view );
                // Submission waits for a location fix because the feedback carries the device
                // coordinates.
                if( StringUtil.repNull(latitude).length() == 0 ){
                    Toast.makeText(TaskInfoOfFeeAddActivity.this, TaskInfoOfFeeAddActivity.this.getString(R.string.latitude_info_null), Toast.LENGTH_SHORT).show();
                	butIv.setClickable( true );
                    return;
                }
                // The stored coordinates are copied in before the other checks, so an early return
                // still leaves them on taskFeedback.
                taskFeedback.setAck_latitude( latitude );
                taskFeedback.setAck_longitude( longitude );
            	
                hiddenSoftInputKeyBorad( view );
                // taskNumber, not the numeric taskId, is sent as the mission id.
                taskFeedback.setMissionId(taskNumber);
                if(tifaCust.getSelectedItemPos() == -1){
                    Toast.makeText(TaskInfoOfFeeAddActivity.this, TaskInfoOfFeeAddActivity.this.getString(R.string.cust_name_notselected), Toast.LENGTH_SHORT).show();
                	butIv.setClickable( true );
                	return;
                }
                String customerNumber;

                String customerName = tifaCust.getValue().get(tifaCust.getSelectedItemPos()).getName()+"("+tifaCust.getValue().get(tifaCust.getSelectedItemPos()).getNumber()+")";
                // The customer number is read from the selected customer itself, not from the
                // "name(number)" label built on the line above.
                customerNumber = String.valueOf(tifaCust.getValue().get(tifaCust.getSelectedItemPos()).getNumber());
                // The number goes through String.valueOf before it is set as the customer id.
                taskFeedback.setCustomerId(customerNumber);
                String status = "";
                // Checked sets status "2" and unchecked sets "1", so status always holds one of
                // these two values here.
                if(tifaStatus.getValueCheckbox().isChecked()){
                    status = "2";
                }else{
                    status = "1";
                }
                if(StringUtil.isNull(status)){
                    Toast.makeText(TaskInfoOfFeeAddActivity.this, TaskInfoOfFeeAddActivity.this.getString(R.string.task_feedback_status_notselected),Toast.LENGTH_SHORT).show();
                    butIv.setClickable( true );
                    return;
                }
                taskFeedback.setAck_stautus(status);
                // Empty feedback text is rejected with a message before any upload starts.
                String info = StringUtil.repNull(tifaInfo.getValueEt().getText().toString());
                if(StringUtil.isNull(info)){
                    Toast.makeText(TaskInfoOfFeeAddActivity.this, TaskInfoOfFeeAddActivity.this.getString(R.string.task_feedback_info_notinputed), Toast.LENGTH_SHORT).show();
                    butIv.setClickable( true );
                    return;
                }
                taskFeedback.setAck_content(info);


                // Local picture fields are cleared before upload; getBean4Net clears them again
                // and attaches the uploaded URLs instead.
                taskFeedback.setPica(null);
                taskFeedback.setPicaPath(null);
                taskFeedback.setAck_pic("");
                // Feedback time is the current moment, formatted by DateUtil with "-" between date
                // parts and ":" between time parts.
                taskFeedback.setAck_time( DateUtil.getFullDateTimeString("-", ":"));
                // Declared final so the upload callback below can pass the same local paths on to
                // missionGetAck.
                final ArrayList<String> localPathList = arrayListFromHashmap(picPathMap);
            	// createThreadForUploadImage receives the local paths and a callback; linkImgUrl
            	// later gets the uploaded image URLs and builds the request from them.
            	createThreadForUploadImage(new AttendanceSignInNewActivity.AfterUploadImgInterface() {
					
					@Override
					public void linkImgUrl(ArrayList<String> list) {
						// The URL list may be null or empty when no photo was chosen, and both
						// cases still send the feedback.
						if(list!=null&&list.size()>0) {
							Log.debug(AppConfig.LOG_TAG, "list.size()===" + list.size());
						}
						List<TaskFeedback> beans = new ArrayList<TaskFeedback>();
                        // getBean4Net changes taskFeedback itself and returns it, so the list
                        // holds the same object the screen keeps.
                        beans.add(getBean4Net(taskFeedback,list));
                        // Local paths go along so the saved record can keep the first photo's file
                        // path.
                        missionGetAck(beans,localPathList);
					}
				},localPathList,R.id.task_fee_add_rl,"5");
            }
        });

    }

    @Override
    public void setKeyCodeBackAnim() {
    	// Both back paths, the title button and a successful submit, use these animations.
    	keyCodeBackInAnim = R.anim.w_hold;
    	keyCodeBackOutAnim = R.anim.w_activity_bottom_out;
	}
    
    /**
     * Location and network callbacks reach the screen only through this handler, so every view
     * update they cause runs on the handler's thread.
     */
    public class UIHandler extends Handler{
		private UIHandler(){	
		}
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
            case MESSAGE_NETWORK_SUCCESS:
            	// Both network outcomes call stopPro(1) before showing the message.
            	stopPro(1);
            	Toast.makeText(TaskInfoOfFeeAddActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
    	    	// Success shows the server's message and closes the screen with the exit
    	    	// animation.
    	    	onBackPressed();
    	   		overridePendingTransition(keyCodeBackInAnim, keyCodeBackOutAnim);
                break;
            case MESSAGE_NETWORK_FAIL:
            	stopPro(1);
                Toast.makeText(TaskInfoOfFeeAddActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                break;
            case MESSAGE_LOCATION_OVERTIME:
                // A timeout or failed fix stops the lookup and puts the error text in both
                // location rows.
                stopLocationListener();
                aActuralLatitude.setValue(getString(R.string.tip_location_err));
                aActuralLongitude.setValue(getString(R.string.tip_location_err));
                break;
            case MESSAGE_LOCATION_GET:
                // A fix stops the lookup and shows the stored coordinates, which are already in
                // their final form.
                stopLocationListener();
                aActuralLatitude.setValue(latitude);
                aActuralLongitude.setValue(longitude);
                break;
            case SHOW_OPENGPS_DIALOG:
                AlertDialog.Builder builder = new AlertDialog.Builder(TaskInfoOfFeeAddActivity.this);
                // The dialog cannot be dismissed by back or outside touch; the user must pick
                // Settings or Cancel.
                builder.setCancelable(false)
                        .setTitle("提示")
                        .setMessage("没有打开GPS,请点击设置打开GPS,然后重新定位")
                        .setNegativeButton("设置",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0,
                                                int arg1) {

                                // Opens the location source settings first and falls back to the
                                // general settings screen when nothing handles that action; a
                                // second failure is ignored.
                                Intent intent = new Intent();
                                intent
                                        .setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own
                                // task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    intent.setAction(Settings.ACTION_SETTINGS);
                                    try {
                                        startActivity(intent);
                                    } catch (Exception e1) {
                                    }
                                }
                            }
                        })
                        .setPositiveButton("取消",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();//点击取消关闭对话框
                            }
                        })
                        .create()
                        .show();
                break;
            case NOT_FOUND_SATELLITE:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(TaskInfoOfFeeAddActivity.this);
                // Shown only when a message with this code arrives; it only informs the user and
                // starts no new lookup.
                builder2.setCancelable(false)
                        .setTitle("提示")
                        .setMessage("GPS信号太差,没有搜到卫星,请在室外或者信号好的地方重试.")
                        .setPositiveButton("知道了",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();//关闭对话框
                            }
                        })
                        .create()
                        .show();
                break;
            case RELOC:
                // Posted by getLoc after a null location; it asks for GPS updates again through
                // the same listener, at most every 100000 ms and only after 500 m of movement.
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100000, 500, locationListener);
                break;
            }
		}
	}
    /**
     * Sends the feedback list to the server through NetInterface; a status of "1" counts as
     * accepted, and only then is the feedback saved locally with the server's number.
     */
    private void missionGetAck(List<TaskFeedback> taskAcks , ArrayList<String> picUrlPathList){
        NetInterfaceStatusDataStruct status =  new NetInterface(this).missionGetAck( taskAcks );
        if ("1".equals(status.getStatus())) {
            // 存储任务反馈
            taskFeedback.setTaskFeedNumber((String)status.getObj());
        	// Only the first local path is kept as the saved record's picture path, so with two
        	// photos the second is not stored locally.
        	if(picUrlPathList!=null&&picUrlPathList.size()>0){
			        	taskFeedback.setPicaPath(picUrlPathList.get(0));
        	}
            // A result above 0 from saveTaskFeedBack counts as saved; otherwise the screen shows
            // the local failure text even though the server accepted the feedback.
            if(((TaskListAbility)mAbility).saveTaskFeedBack( taskFeedback )>0){
                Message ms = new Message();
                ms.what = MESSAGE_NETWORK_SUCCESS;
                ms.obj = status.getMessage();
                mUIHandler.sendMessage(ms);
            }else{
                Message ms = new Message();
                ms.what = MESSAGE_NETWORK_FAIL;
                ms.obj = getString(R.string.task_feedback_fail);
                mUIHandler.sendMessage(ms);
            }
        }else {
            // Server rejection shows the server's own message.
            Message ms = new Message();
            ms.what = MESSAGE_NETWORK_FAIL ;
            ms.obj = status.getMessage();
            mUIHandler.sendMessage(ms);
        }
        // Runs after every branch, so the button is clickable again whatever the outcome.
        butIv.setClickable( true );
    }

    @Override
	public void onDestroy() {
    	// Only b is recycled; the bitmap held by the dialog or the image row is not touched here.
    	if( b != null  ){
    		b.recycle();
    	}
    	// Removes the platform GPS listener in case no fix arrived and onLocationChanged never
    	// removed it.
    	GoogleGPSBuilder.removeLocationListener(context, locationListener);
    	super.onDestroy();
	}

    @Override
    public void onRefresh() {    		
    	super.onRefresh();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Restarts the lookup only when onPause stopped it before a fix arrived; a screen that
        // already has coordinates keeps them.
        if (locationPausedBeforeFix) {
            locationPausedBeforeFix = false;
            startLocationListener();
        }
    }

    /**
     * Only the "pic1IV" key is handled; any other key leaves the bitmap and the path map
     * unchanged.
     */
    public void readPhotoInfo( String path , String fromViewName ){
		try {
	    	if( "pic1IV".equalsIgnoreCase( fromViewName ) ){
	    		if (b != null && !b.isRecycled()) {
		            b.recycle();
		        }
	    		if( StringUtil.isNull( path ) ){
	    			
	    		}else{
	                // The decoded bitmap replaces the shown photo, and the path stored under the
	                // same key replaces any earlier choice, so only one photo is uploaded.
	                b = BitmapFactory.decodeFile(path);
	                ByteArrayOutputStream bao = new ByteArrayOutputStream();
	    			b.compress(Bitmap.CompressFormat.JPEG, 50, bao);
	    			tifaPic.setBitmap(b);
	    			picPathMap.put( fromViewName , path );
	    		}
	    	}
	    } catch (Exception e) {
	    	// Any failure while reading or decoding ends in a toast instead of a crash.
	    	Toast.makeText(this, getString(R.string.w_read_photo_fail), Toast.LENGTH_SHORT).show();
	    }
	}
    
    @Override
    public void onConfigurationChanged(Configuration configuration) {
    	super.onConfigurationChanged(configuration);
    }
    // 清空本地图片字段，并把上传后的图片地址放入图片列表
    private TaskFeedback getBean4Net( TaskFeedback bean , ArrayList<String> picUrlPathList ){
    	bean.setPica(null);
    	bean.setPica1(null);
    	bean.setPica2(null);
    	bean.setPicaPath(null);
    	bean.setPicaPath1(null);
    	bean.setPicaPath2(null);
    	ArrayList <InfoCollPicUrlJsonBean> urlList =  new  ArrayList<InfoCollPicUrlJsonBean>();
    	if( picUrlPathList != null &&  picUrlPathList.size() > 0 ){
    		for (int i = 0; i < picUrlPathList.size(); i++) {
    			InfoCollPicUrlJsonBean urlBean = new InfoCollPicUrlJsonBean();
        		urlBean.setUrl( picUrlPathList.get( i ) );
        		urlList.add( urlBean );
			}
    		InfoCollPicListJsonBean infoCollPicListJsonBean = new InfoCollPicListJsonBean();
    		infoCollPicListJsonBean.setPicList( urlList );
    		bean.setPicList( infoCollPicListJsonBean );
    	}
    	return bean;
    }
    //-----------------------定位服务相关-------------------------------------------------//
    private void startLocationListener(){
        // Both rows depend on the longitude value, so they show coordinates or the waiting text
        // together.
        if(longitude!=null&&longitude.length()>0){
            aActuralLatitude.setValue(latitude);
        }else {
            aActuralLatitude.setValue(getString(R.string.tip_location_geting));
        }

        if(longitude!=null&&longitude.length()>0){
            aActuralLongitude.setValue(longitude);
        }else {
            aActuralLongitude.setValue(getString(R.string.tip_location_geting));
        }
        if(OnlocContants.ONLY_GPS_LOC) {
            if (GoogleGPSBuilder.isGPSOpen(TaskInfoOfFeeAddActivity.this)) {
                // GPS results come through locationListener; the offline callback feeds a cached
                // location into the same getLoc path.
                GoogleGPSBuilder.getLocation1(TaskInfoOfFeeAddActivity.this,
                        locationListener, new GoogleGPSBuilder.OfflineLocationListener() {
                            @Override
                            public void offlineLocation(Location location) {
                                getLoc(location);
                                Log.debug(AppConfig.LOG_TAG, "通过缓存获取");
                            }
                        });
            } else {
                // With GPS off, no lookup starts; the handler shows the dialog that leads to the
                // location settings.
                Message ms = new Message();
                ms.what = SHOW_OPENGPS_DIALOG;
                mUIHandler.sendMessage(ms);
            }
        }else {
            Log.debug(AppConfig.LOG_TAG, "任务反馈定位开始");
            // initLoc starts the LocationService lookup with bdListener as its callback.
            initLoc();
        }
    }

    /**
     * This stops the LocationService listener and any timeout thread. It does not remove the
     * platform GPS listener; that listener removes itself in onLocationChanged. It runs on pause,
     * so a location already in progress is dropped when the screen leaves the foreground, and is
     * started again on resume if no fix had arrived.
     */
    private void stopLocationListener() {
        if (locationOvertimeThread != null)
            locationOvertimeThread.interrupt();
        LocationService.getInstance().stopLocation(bdListener);
    }

    /**
     * GPS定位监听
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

        // Handles the first GPS fix and then unregisters itself, so later movement does not
        // overwrite the coordinates.
        @Override
        public void onLocationChanged(Location location) {
            // 当GPS定位信息发生改变时，更新定位
            getLoc(location);
            Log.debug(AppConfig.LOG_TAG, "通过GPS获取");
            // Needs the context field set in onCreate.
            GoogleGPSBuilder.removeLocationListener(context, locationListener);
        }
    };

    /**
     * Stores a GPS or cached location as text and posts MESSAGE_LOCATION_GET. A null location
     * posts the timeout message, which shows the error, and then RELOC, which asks for GPS updates
     * again.
     */
    private void getLoc(Location location){
        if (location == null) {
            Log.debug(AppConfig.LOG_TAG, "google定位失败原因location = null");
            mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
            mUIHandler.sendEmptyMessage(RELOC);
            return;
        }
        // The raw GPS values are stored without the conversion bdListener applies.
        latitude = StringUtil.parseStringFromDouble(location.getLatitude());
        longitude =  StringUtil.parseStringFromDouble(location.getLongitude());
        Log.debug(AppConfig.LOG_TAG, "google"+ " 定位成功 latitude=" + latitude + " longitude="
                + longitude+"时间:"+StringUtil.getNowTime(new Date()));
        mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_GET);
    }
    /**
     * Callback for LocationService results; it rejects a null result or one that is neither GPS
     * nor network, then converts the coordinates and stores them.
     */
    public LocationListener2 bdListener = new LocationListener2() {
        @Override
        public void locFinish(LocationInfo2 locinfo) {
            if (locinfo == null) {
                Log.debug(AppConfig.LOG_TAG, "定位失败原因location = null");
                mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
                return;
            }
            if (!LocationService.isGpsLocation(locinfo) && !LocationService.isNetworkLocation(locinfo)) {
                Log.debug(AppConfig.LOG_TAG, "定位失败原因=" + locinfo.getErrorCode());
                mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
                return;
            }

            // The text built here is only written to the debug log.
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(locinfo.getTime());
            sb.append("\\error code : ");
            sb.append(locinfo.getErrorCode());
            sb.append("\\latitude : ");
            sb.append(locinfo.getLatitude());
            sb.append("\\lontitude : ");
            sb.append(locinfo.getLongitude());
            sb.append("\\radius : ");
            sb.append(locinfo.getRadius());
            if (LocationService.isGpsLocation(locinfo)) {
                sb.append("\\speed : ");
                sb.append(locinfo.getSpeed());
                sb.append("\\satellite : ");
                sb.append(locinfo.getSatelliteNumber());
            } else if (LocationService.isNetworkLocation(locinfo)) {
                sb.append("\\addr : ");
                sb.append(locinfo.getAddress());
            }
            Log.debug(AppConfig.LOG_TAG, "sb.toString()="+sb.toString());
            // The converter returns latitude in element 0 and longitude in element 1, which is how
            // they are stored here.
            double[] dd = CoordinateConverter2.convertToGcj02(locinfo.getLatitude(),locinfo.getLongitude());
            latitude = dd[0]+"";
            longitude = dd[1]+"";
            //---------------wgs84  经纬度------------------------//
            String ll = (longitude).concat(",").concat(latitude);
            String wgs84 = Mars2Wgs.latlon02To84(ll);
            // A null result, or one with no comma after its first character, leaves the converted
            // values from the step above in place.
            if(wgs84!=null&&wgs84.indexOf(",")>0){
                longitude = wgs84.substring(0, wgs84.indexOf(","));
                latitude = wgs84.substring(wgs84.indexOf(",")+1);
            }
            Log.debug(AppConfig.LOG_TAG, "任务反馈经纬度转换前="+ll+" 后="+wgs84+" longitude="+longitude+" latitude="+latitude);
            mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_GET);
            // Stops the LocationService lookup once a usable result is stored.
            stopLocationListener();
        }
    };
    /**
     * Handler() binds to the Looper of the thread that builds the activity, which is the main
     * thread, so updates posted from callbacks land there.
     */
    public UIHandler mUIHandler = new UIHandler();

    private void initLoc() {
        // Passes null as the first argument and bdListener as the callback; results arrive in
        // locFinish.
        LocationService.getInstance().startLocation(null, bdListener);
    }

    /**
     * Reports whether the GPS provider is enabled, using the platform LocationManager directly.
     */
    public boolean isGPSOpen() {
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
                ;
    }
    /**
     * These codes are distinct from the network and location codes 1 to 4, so one switch in
     * UIHandler can handle all of them.
     */
    public static final int SHOW_OPENGPS_DIALOG = 200;
    public static final int NOT_FOUND_SATELLITE = 100;
    public static final int RELOC = 500;

    @Override
    public void onPause() {
        // 关闭定位
        if (StringUtil.repNull(latitude).length() == 0) {
            locationPausedBeforeFix = true;
        }
        // Stops the lookup on every pause, even when a fix is already stored.
        stopLocationListener();
        super.onPause();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The key was stored on this intent when the photo row was tapped.
        String fromViewName = getIntent().getStringExtra("fromViewName");
        switch (requestCode) {
            // Request code 1001 is the camera result; the photo path comes from CameraCapture, not
            // from the result intent.
            case 1001:
                String sf = CameraCapture.getPhotoPath();
                Log.debug(AppConfig.LOG_TAG, "filePath===" + sf);
                if (StringUtil.isNull(sf)) {
                    return;
                }
                File file = new File(sf);
                if (file.exists()) {
                    // 压缩图片
                    ImageCompressUtil.compressImage(sf, sf, 1, false);
                }
                // The file is checked again after compression, and readPhotoInfo runs only when it
                // still exists.
                if (!file.exists()) {
                    return;
                }
                readPhotoInfo(sf, fromViewName);
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Hides the soft keyboard attached to the window of the given view.
     */
    public void hiddenSoftInputKeyBorad( View v ){
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the listener calls that pass context get the activity.
        context = this;
        super.onCreate(savedInstanceState);
        // startLocationListener writes to the location rows built in initViews, so those rows must
        // exist by this point.
        startLocationListener();
    }

}
