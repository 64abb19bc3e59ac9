/*
 * Shows one job-plan visit taken from the intent and records the user arriving at or leaving the
 * customer site. onResume starts location listening and a 20-second timeout thread. locFinish
 * converts each usable fix, stores it in the shared longitude and latitude fields, and stops
 * listening. A tap on the start or end button works only when the visit date is today: it shows
 * the progress dialog and starts a worker thread that waits for a fix, checks it with isValidLoc,
 * then calls jobPlanRequest to update the local database and upload the record. Worker threads
 * never touch views; they post message codes to mUIHandler, which updates the panels and the
 * dialog on the main thread, while isRunning, longitude and latitude are shared across all these
 * threads.
 */
package com.ralreno.onloc.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.onloc.common.util.DateUtil;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.JobPlanDbAdapter;
import com.ralreno.onloc.entry.JobPlanInfo;
import com.ralreno.onloc.entry.Visit_Record_ManUploadBean;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.receiver.Mars2Wgs;
import com.ralreno.onloc.widget.TitleView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import unnamed.AppConfig;
import unnamed.CoordinateConverter2;
import unnamed.DistanceUtil;
import unnamed.LocationInfo2;
import unnamed.LocationListener2;
import unnamed.LocationService;
import unnamed.NetworkUtils2;

/**
 * 客户详情
 */
public class JobPlanHandSubmitActivity extends BaseActivity implements LocationListener2 {

    /*-------------------UI处理Handler对象----------------*/
	public UIHandler mUIHandler = new UIHandler(this);
	/**到达客户现场成功*/
	public static final int MESSAGE_START_SUCCESS = 1;
	/**离开客户现场成功*/
	public static final int MESSAGE_END_SUCCESS = 2;	
	/**定位失败*/	
	public static final int MESSAGE_LOC_FAIL = 3;
	/**定位超时*/
	public static final int MESSAGE_LOCATION_OVERTIME = 4;
	/**关闭状态提示框*/
	public static final int MESSAGE_DISMISS = 6;
	/**等待定位成功，服务器返回处理*/
	public static final int MEAASGE_UPDATE_PROGRESS_IN = 7;
	/**获取不到程序进入ID*/
	public static final int MEAASGE_NO_ENTERID = 8;  


	/**
	 * Holds the activity through a WeakReference so queued messages do not keep a finished
	 * activity reachable. Because the no-argument Handler constructor binds to the creating
	 * thread's Looper, and this field is set while the activity is built, handleMessage runs on
	 * the main thread.
	 */
	public static class UIHandler extends Handler{
		public WeakReference<JobPlanHandSubmitActivity> mActivity;
		public UIHandler(JobPlanHandSubmitActivity activity){
		    this.mActivity = new WeakReference<JobPlanHandSubmitActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
		    JobPlanHandSubmitActivity jobPlanHandSubmitActivity = this.mActivity.get();
		    switch (msg.what) {
			// Both success codes swap the sign panel for the result panel and differ only in text;
			// MESSAGE_LOC_FAIL also fills the detail line.
			case MESSAGE_START_SUCCESS:
			    jobPlanHandSubmitActivity.jobplan_RL_sign.setVisibility(View.GONE);
			    jobPlanHandSubmitActivity.jobplan_RL_result.setVisibility(View.VISIBLE);
			    jobPlanHandSubmitActivity.jobplan_result_des.setText(R.string.jobplan_start_get_suc); 
			    break;
			case MESSAGE_END_SUCCESS:
			    jobPlanHandSubmitActivity.jobplan_RL_sign.setVisibility(View.GONE);
			    jobPlanHandSubmitActivity.jobplan_RL_result.setVisibility(View.VISIBLE);
			    jobPlanHandSubmitActivity.jobplan_result_des.setText(R.string.jobplan_start_get_out);
			    break;
			case MESSAGE_LOC_FAIL:
			    jobPlanHandSubmitActivity.jobplan_RL_sign.setVisibility(View.GONE);
			    jobPlanHandSubmitActivity.jobplan_RL_result.setVisibility(View.VISIBLE);
			    jobPlanHandSubmitActivity.jobplan_result_des.setText(R.string.jobplan_start_error_loc);
			    jobPlanHandSubmitActivity.jobplan_result_info.setText(R.string.jobplan_start_error_loc_des);
			    break;
			// Only stops listening; the visible failure comes from the MESSAGE_LOC_FAIL that the
			// timeout thread sends alongside, or from a click thread that then finds longitude
			// still empty.
			case MESSAGE_LOCATION_OVERTIME:
			    try {
				jobPlanHandSubmitActivity.stopLocationListener();
			    } catch (Exception e) {}
			    break;
	
			// Dismiss is sent more than once on some paths, so the isShowing check turns repeats
			// into no-ops. Each real dismissal runs the dismiss listener from initViews, which
			// re-enables the buttons.
			case MESSAGE_DISMISS:
			    try {
				if (jobPlanHandSubmitActivity.dialog != null && jobPlanHandSubmitActivity.dialog.isShowing()) {
					jobPlanHandSubmitActivity.dialog.dismiss();
				}
			    } catch (Exception e) {}
			    break;
			// Replaces the locating text once a fix is in hand and the network request is about to
			// block.
			case MEAASGE_UPDATE_PROGRESS_IN:
			    jobPlanHandSubmitActivity.dialog.setMessage(jobPlanHandSubmitActivity.getString(R.string.w_tip_network_loading));
			    break;
		    }
		}
    
    }

	/*-------------------页面UI组件---------------------*/
	public TitleView job_handsubmit_title;
	public TextView jobplan_TV_name;
	public TextView jobplan_TV_date;
	public TextView jobplan_TV_time; 
	public TextView jobplan_TV_memo;
	public TextView jobplan_start;
	public TextView jobplan_end;
	public ImageView jobplan_IV_loc;
	
	public TextView jobplan_result_des;
	public TextView jobplan_result_info;
	public RelativeLayout jobplan_RL_sign;
	public RelativeLayout jobplan_RL_result;
	
	/**
	 * Filled in setValues from the "memberToDetail" extra and may be null; jobPlanRequest changes
	 * its begin time, end time and state in place.
	 */
	public JobPlanInfo jobplanInfo;
	public ProgressDialog dialog;
	/**
	 * Latest timeout thread; an older thread compares itself with this field and exits once it has
	 * been replaced.
	 */
	public Thread locationOvertimeThread;// 定位超时线程
	public NetworkUtils2 nsc;
	
	/**
	 * Empty until locFinish stores a fix; the click threads treat an empty longitude as no fix
	 * yet. Written on the location callback and read on worker threads.
	 */
	public String longitude = "";
	public String latitude = "";
	/**
	 * True while listening for location; cleared by stopLocationListener, which releases the click
	 * threads' polling loops and ends the timeout loop.
	 */
	public boolean isRunning = true;

	@Override
	public void initContentView() {
		setContentView(R.layout.w_jobplan_handsubmit);
	}

	public void initController() {
		// Registers this activity as the LocationService listener, so fixes arrive through
		// locFinish.
		LocationService.getInstance().init(null,this);
		nsc = new NetworkUtils2(getApplicationContext());
	}
	
	
	@Override
	public void initViews() {
		job_handsubmit_title = (TitleView) findViewById(R.id.job_handsubmit_title);
		jobplan_TV_name = (TextView) findViewById(R.id.jobplan_TV_name);
		jobplan_TV_date = (TextView) findViewById(R.id.jobplan_TV_date);
		jobplan_TV_time = (TextView) findViewById(R.id.jobplan_TV_time);
		jobplan_TV_memo = (TextView) findViewById(R.id.jobplan_TV_memo);
		jobplan_start = (TextView) findViewById(R.id.jobplan_start);
		jobplan_end = (TextView) findViewById(R.id.jobplan_end);
		jobplan_IV_loc = (ImageView) findViewById(R.id.jobplan_IV_loc);
		jobplan_result_des = (TextView) findViewById(R.id.jobplan_result_des);
		jobplan_result_info = (TextView) findViewById(R.id.jobplan_result_info);
		jobplan_RL_sign = (RelativeLayout) findViewById(R.id.jobplan_RL_sign);
		// The sign panel starts visible and the result panel hidden; handler messages swap them
		// once an outcome is known.
		jobplan_RL_sign.setVisibility(View.VISIBLE);
		jobplan_RL_result = (RelativeLayout) findViewById(R.id.jobplan_RL_result);
		jobplan_RL_result.setVisibility(View.GONE);
		
		// The dialog is cancelable, and cancel, any key and dismiss all re-enable the start button
		// so the user can try again. On dismiss, the end button is re-enabled only when a begin
		// time exists and no end time does, that is, after arrival but before leaving.
		dialog = new ProgressDialog(JobPlanHandSubmitActivity.this);
		dialog.setMessage(getString(R.string.locing));
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				jobplan_start.setClickable(true);
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				jobplan_start.setClickable(true);
				return false;
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				jobplan_start.setClickable(true);
				if (jobplanInfo != null && !StringUtil.isNull(jobplanInfo.getBeginTime())
						&& StringUtil.isNull(jobplanInfo.getEndTime())) {
					jobplan_end.setClickable(true);
				}
			}
		});
	}


	/**
	 * A null fix, or one that is neither GPS nor address based, only stops listening. For example,
	 * after a null fix isRunning turns false while longitude stays empty, so a waiting click
	 * thread leaves its loop and reports failure.
	 */
	@Override
	public void locFinish(LocationInfo2 location) {
		try {
			if (location == null) {
				//无数据信息
				mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
				return;
			}
			if (!LocationService.isGpsLocation(location) && !LocationService.isAddressLocation(location)) {
				//非手机自身定位，无效信息判断
				mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
				return;
			}
			// Wrapped separately so a failure while building the log line cannot stop the
			// coordinates from being stored below.
			try {
				Log.log(AppConfig.LOG_TAG,
						getClass().getName() + ":onReceiveLocation():" + this);
				StringBuffer sb = new StringBuffer(256);
				sb.append("time : ");
				sb.append(location.getTime());
				sb.append(",error code : ");
				sb.append(location.getErrorCode());
				sb.append(",latitude : ");
				sb.append(location.getLatitude());
				sb.append(",lontitude : ");
				sb.append(location.getLongitude());
				sb.append(",radius : ");
				sb.append(location.getRadius());
				if (LocationService.isGpsLocation(location)) {
					sb.append(",speed : ");
					sb.append(location.getSpeed());
					sb.append(",satellite : ");
					sb.append(location.getSatellites());
				} else if (LocationService.isAddressLocation(location)) {
					sb.append(",addr : ");
					sb.append(location.getAddress());
				}
				sb.append(",sdk version : ");
				sb.append(LocationService.getInstance().getVersion());
				Log.log(AppConfig.LOG_TAG, "位置信息:"+sb.toString());
			} catch (Exception e) {
			}
			// 获取经纬度
			double[] gg;
			
			// The converter returns latitude at index 0 and longitude at index 1; they are joined
			// as "lon,lat" for Mars2Wgs. If its result holds a comma after the first character, it
			// is split back, so "120.1,30.2" gives longitude "120.1" and latitude "30.2";
			// otherwise the converted values stay.
			gg = CoordinateConverter2.convert(location.getLatitude(), location.getLongitude());
			
			latitude = gg[0] + "";
			longitude = gg[1] + "";
			String before = longitude.concat(",").concat(latitude);
			
			String after = Mars2Wgs.latlon02To84(before);
			//Mars2Wgs convert must have a lon,lat
			if (after!=null&&after.indexOf(",")>0) {
				longitude = after.substring(0, after.indexOf(","));
				latitude = after.substring(after.indexOf(",")+1);
			}
				
			Log.log(AppConfig.LOG_TAG,"定时定位前="+before+" 后="+after+" longitude="+longitude+" latitude="+latitude);
			// Clearing isRunning here ends the click threads' waiting and stops the timeout thread
			// when it next wakes.
			stopLocationListener();
		} catch (Exception e) {
		}
	}	

	private void stopLocationListener(){
		isRunning = false;
		LocationService.getInstance().unregisterListener(this);
	}
	
	@Override
	public void setListeners() {
		// The title's back arrow finishes the activity with the bottom-in animation over a held
		// one.
		job_handsubmit_title.setLeftImageOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
		    	overridePendingTransition(
						R.anim.w_activity_bottom_in,
						R.anim.w_hold);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.jobplan_start) {// 到达客户现场

			// DateUtil.dateCompare must return 0 for today's date string against the visit date,
			// otherwise only a toast appears. The button is disabled before the dialog shows, and
			// no worker starts while the dialog is already visible, so repeated taps cannot start
			// a second thread.
			if (DateUtil.dateCompare(
					DateUtil.getDateString(DateUtil.getCurrentDate()),
					jobplanInfo.getVisitDate()) != 0) {
				Toast.makeText(this,
						getResources().getString(R.string.enact_jobplan_detil),
						Toast.LENGTH_SHORT).show();
			} else {
				jobplan_start.setClickable(false);
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// The thread prepares a Looper but never loops on it, so it ends once
							// done; all UI changes go through mUIHandler on the main thread.
							Looper.prepare();
							// Blocks this worker thread, checking every 5 seconds, until locFinish
							// has stored a longitude or location listening has stopped.
							while (StringUtil.isNull(longitude) && isRunning) {
								try {
									Thread.sleep(5 * 1000);
								} catch (Exception e) {
								}
							}
							// An empty longitude here means listening stopped, through timeout, a
							// rejected fix or onPause, without a stored fix.
							if (StringUtil.isNull(longitude)) {
								mUIHandler.sendEmptyMessage(MESSAGE_DISMISS);
								Message msg = new Message();
								msg.what = MESSAGE_LOC_FAIL;
								mUIHandler.sendMessage(msg);
								mUIHandler.sendEmptyMessage(MESSAGE_DISMISS);
								return;
							} else {
								//等待定位成功，提示转变
								mUIHandler.sendEmptyMessage(MEAASGE_UPDATE_PROGRESS_IN);
								// 信息回调处理是否有效位置
								if (jobplanInfo != null) {
									// A fix outside range ends the attempt with the failure panel,
									// and no database write or upload happens.
									if (!isValidLoc(longitude, latitude, jobplanInfo)) {
										mUIHandler.sendEmptyMessage(MESSAGE_DISMISS);
										Message msg = new Message();
										msg.what = MESSAGE_LOC_FAIL;
										mUIHandler.sendMessage(msg);
										return;
									}
									//同步操作，阻塞IO远程请求
									NetInterfaceStatusDataStruct status = jobPlanRequest(
											jobplanInfo, "0");
									// Only server status "1" shows the success panel. Any other
									// status just dismisses the dialog and leaves the sign panel,
									// although jobPlanRequest has already saved the begin time
									// locally.
									if ("1".equals(status.getStatus())) {
										mUIHandler.sendEmptyMessage(MESSAGE_START_SUCCESS);
									}
								}
								
								mUIHandler.sendEmptyMessage(MESSAGE_DISMISS);
								
							}
						}
					}).start();
				}
			}
		} else if (id == R.id.jobplan_end) {// 离开客户现场

			// Mirrors the start branch, but disables the end button, sends status "1" to
			// jobPlanRequest and shows the leave message on success.
			if (DateUtil.dateCompare(
					DateUtil.getDateString(DateUtil.getCurrentDate()),
					jobplanInfo.getVisitDate()) != 0) {
				Toast.makeText(this,
						getResources().getString(R.string.enact_jobplan_detil),
						Toast.LENGTH_SHORT).show();
			} else {
				jobplan_end.setClickable(false);
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							Looper.prepare();
							while (StringUtil.isNull(longitude) && isRunning) {
								try {
									Thread.sleep(5 * 1000);
								} catch (Exception e) {
								}
							}
							if (StringUtil.isNull(longitude)) {
								mUIHandler.sendEmptyMessage(MESSAGE_DISMISS);
								Message msg = new Message();
								msg.what = MESSAGE_LOC_FAIL;
								mUIHandler.sendMessage(msg);
								mUIHandler.sendEmptyMessage(MESSAGE_DISMISS);
								return;
							} else {
								//等待定位成功，提示转变
								mUIHandler.sendEmptyMessage(MEAASGE_UPDATE_PROGRESS_IN);
								// 信息回调处理是否有效位置
								if (jobplanInfo != null) {

									if (!isValidLoc(longitude, latitude, jobplanInfo)) {
										mUIHandler.sendEmptyMessage(MESSAGE_DISMISS);
										Message msg = new Message();
										msg.what = MESSAGE_LOC_FAIL;
										mUIHandler.sendMessage(msg);
										return;
									}
									//同步操作，阻塞IO远程请求
									NetInterfaceStatusDataStruct status = jobPlanRequest(
											jobplanInfo, "1");
									if ("1".equals(status.getStatus())) {
										mUIHandler.sendEmptyMessage(MESSAGE_END_SUCCESS);
									}
								}
								
								mUIHandler.sendEmptyMessage(MESSAGE_DISMISS);
								
							}
						}
					}).start();
				}
			}
		} else if (id == R.id.jobplan_IV_loc) {// 现场位置

			// Opens CustInfolocActivity with a one-element String array "lon,lat," built from the
			// customer's stored coordinates under the "LOCATIONS" key.
			Intent intent2 = new Intent(JobPlanHandSubmitActivity.this,
					CustInfolocActivity.class);
			String printStr = jobplanInfo.getLongitude() + ","
					+ jobplanInfo.getLatitude() + ",";

			String[] resultline1 = { printStr };
			intent2.putExtra("LOCATIONS", resultline1);

			startActivity(intent2);
		}
	}

	// 判断是否在有效范围内
	private boolean isValidLoc(String longitude, String latitude,
			JobPlanInfo jobplanInfo) {
		// Returns false when the customer has no stored longitude or latitude. Otherwise
		// DistanceUtil.getDistance takes (lon, lat, lon, lat), and an absolute distance of up to
		// 500 passes: 320 gives true, 650 gives false. A non-numeric coordinate makes
		// Double.parseDouble throw, and this method does not catch it.
		boolean isValidLoc = false;
		Log.log(AppConfig.LOG_TAG, "判断是否在有效范围内,客户的经纬度" + jobplanInfo.getLongitude() + ","
				+ jobplanInfo.getLatitude());
		if (!StringUtil.isNull(jobplanInfo.getLongitude())
				&& !StringUtil.isNull(jobplanInfo.getLatitude())) {
			double difference = DistanceUtil.getDistance(Double.parseDouble(longitude),
					Double.parseDouble(latitude),
					Double.parseDouble(jobplanInfo.getLongitude()),
					Double.parseDouble(jobplanInfo.getLatitude()));
			Log.log(AppConfig.LOG_TAG, "实际经纬度：" + longitude + "," + latitude + "  客户经纬度："
					+ jobplanInfo.getLongitude() + "," + jobplanInfo.getLatitude());
			Log.log(AppConfig.LOG_TAG, "与客户实际距离是：  " + Math.abs(difference) + "  difference="
					+ 500);
			if (Math.abs(difference) <= 500) {
				Log.log(AppConfig.LOG_TAG, "在客户现场有效范围内");
				isValidLoc = true;
			} else
				Log.log(AppConfig.LOG_TAG, "不在客户现场内");
		}
		return isValidLoc;
	}

	/**
	 * @param jobplanInfo
	 * @param status
	 *            0-到达客户现场 1-离开客户现场
	 */
	private NetInterfaceStatusDataStruct jobPlanRequest(JobPlanInfo jobplanInfo,
			String status) {
		// Runs on a click worker thread and blocks on both database and network. For status "0" or
		// "1" it stamps jobplanInfo with the current DateUtil.getDateMonthString time, sets state
		// "2" and saves it through updateStartEndTime before the upload, so the local record
		// changes even if the upload fails. Any other status skips the local update but still
		// uploads.
		JobPlanDbAdapter jobPlanDbAdapter = (JobPlanDbAdapter) DatabaseMan
				.getInstance(JobPlanHandSubmitActivity.this).getDbAdapter(
						"JobPlanDbAdapter");

		// 按照规则，将信息存入本地数据库
		if ("0".equals(status)) {
			Log.log(AppConfig.LOG_TAG, DateUtil.getDateMonthString() + " 到了客户现场");
			jobplanInfo.setBeginTime(DateUtil.getDateMonthString());
			jobplanInfo.setJobplan_state("2");
			jobplanInfo.setJob_task_id(jobplanInfo.getJob_task_id());
			jobPlanDbAdapter.updateStartEndTime(jobplanInfo);

		} else if ("1".equals(status)) {
			Log.log(AppConfig.LOG_TAG, DateUtil.getDateMonthString() + " 离开客户现场");
			jobplanInfo.setEndTime(DateUtil.getDateMonthString());
			jobplanInfo.setJobplan_state("2");
			jobplanInfo.setJob_task_id(jobplanInfo.getJob_task_id());
			jobPlanDbAdapter.updateStartEndTime(jobplanInfo);
		}

		// 将纪录上传到服务器

		Log.log(AppConfig.LOG_TAG, "开始上报服务器");
		ArrayList<Visit_Record_ManUploadBean> uploadlist = new ArrayList<Visit_Record_ManUploadBean>();
		Visit_Record_ManUploadBean item = new Visit_Record_ManUploadBean();
		item.setJob_task_id(jobplanInfo.getJob_task_id());
		item.setStatus(status);
		item.setCustomerId(jobplanInfo.getCustomerId());
		// Falls back to the customer's stored coordinates when no fix has been stored.
		item.setLongitude(StringUtil.isNull(longitude) ? jobplanInfo.getLongitude() : longitude);
		item.setLatitude(StringUtil.isNull(latitude) ? jobplanInfo.getLatitude() : latitude);
		// Both known status branches set state "2" just above, so for "0" or "1" isnormal is "0";
		// it becomes "1" only for another status whose stored state is not "2".
		item.setIsnormal(!"2".equals(jobplanInfo.getJobplan_state()) ? "1" : "0");
		uploadlist.add(item);
		
		NetInterface netInterface = new NetInterface(JobPlanHandSubmitActivity.this);
		NetInterfaceStatusDataStruct status2 = netInterface.jobPlanRecordHandUpdate(uploadlist);
		// 上报成功，更新本地上报状态
		if ("1".equals(status2.getStatus())) {
			jobplanInfo.setIsreported("0");
			for (Visit_Record_ManUploadBean obj : uploadlist) {
				obj.setIsnormal("0");
				jobPlanDbAdapter.updateIs_Reported(obj);
			}
		}
		return status2;
	}

	@Override
	public void onResume() {
		// Listening stopped without a fix, for example after onPause, so it is restarted with this
		// listener. When a fix already exists, isRunning stays false and the new timeout thread's
		// loop ends at once.
		if (!isRunning && StringUtil.isNull(longitude)) {
			isRunning = true;
			LocationService.getInstance().init(null, this);
		}
		startLocationListener();
		// The pattern is "yyyy-MM-dd HH:mm", so the first 10 characters are the date and the text
		// from index 11 is the time.
		String timeString = getDateTimeString("-", ":");
		if (null != jobplan_TV_date) {
			jobplan_TV_date.setText(timeString.substring(0, 10)); // 2014-01-01
		}
		if (null != jobplan_TV_time) {
			jobplan_TV_time.setText(timeString.substring(11)); // 10:01
		}
		super.onResume();
	}

	@Override
	public void setValues() {
		// When a begin or end time exists, the matching button shows that time followed by its
		// suffix and is disabled. When neither exists, only start is enabled.
		Bundle bundleData = getIntent().getExtras();
		jobplanInfo = (JobPlanInfo) getIntent().getSerializableExtra(
				"memberToDetail");
		if (jobplanInfo != null) {
			jobplan_TV_name.setText(jobplanInfo.getCustomer_name());
			job_handsubmit_title.setTitle(jobplanInfo.getCustomer_complay());
			if (!StringUtil.isNull(jobplanInfo.getBeginTime())) {
				jobplan_start.setText(StringUtil.repNull(
						jobplanInfo.getBeginTime()).concat("到达"));
				jobplan_start.setClickable(false);
				jobplan_start.setBackgroundResource(R.drawable.w_jobplan_submit_no);
			}
			if (!StringUtil.isNull(jobplanInfo.getEndTime())) {
				jobplan_end.setText(StringUtil.repNull(jobplanInfo.getEndTime())
						.concat("离开"));
				jobplan_end.setClickable(false);
				jobplan_end.setBackgroundResource(R.drawable.w_jobplan_submit_no);
			}
			if (StringUtil.isNull(jobplanInfo.getBeginTime())
					&& StringUtil.isNull(jobplanInfo.getEndTime())) {
				jobplan_start.setClickable(true);
				jobplan_end.setClickable(false);
				jobplan_end.setBackgroundResource(R.drawable.w_jobplan_submit_no);
			}

		}

		String timeString = getDateTimeString("-", ":");
		jobplan_TV_date.setText(timeString.substring(0, 10)); // 2014-01-01
		jobplan_TV_time.setText(timeString.substring(11));// 10:01
	}

	@Override
	public void initAbility() {

	}

	@Override
	public void setKeyCodeBackAnim() {

	}

	/**
	 * Builds the pattern from the two separators; with "-" and ":" it is "yyyy-MM-dd HH:mm",
	 * always 16 characters, which the substring calls rely on.
	 */
	private String getDateTimeString(String sep1, String sep2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy" + sep1 + "MM" + sep1
				+ "dd HH" + sep2 + "mm");
		Calendar calendar = Calendar.getInstance();
		return sdf.format(calendar.getTime());
	}
	
	private void startLocationListener(){
		locationOvertimeThread = new Thread(new Runnable() {// 定位超时
			
			@Override
			public void run() {
				// Runs every 20 seconds until stopLocationListener clears isRunning; each round
				// that wakes with isRunning still set closes the dialog, unregisters the listener
				// and shows the location-failure panel.
				while (isRunning) {
					try {
						Thread.sleep(20 * 1000);
						// The identity check stops an older thread once onResume has started a
						// newer one, so only one timeout fires per listening round.
						if (!isRunning || Thread.currentThread() != locationOvertimeThread) {
							break;
						}
						mUIHandler.sendEmptyMessage(MESSAGE_DISMISS);
						mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
						mUIHandler.sendEmptyMessage(MESSAGE_LOC_FAIL);
						mUIHandler.post(new Runnable() {
							@Override
							public void run() {
								// Re-enables start only while no arrival has been recorded, so a
								// completed arrival stays locked.
								if (jobplanInfo == null || StringUtil.isNull(jobplanInfo.getBeginTime())) {
									jobplan_start.setClickable(true);
								}
							}
						});
					} catch (InterruptedException e) {
					}
				}
			}
		});
		locationOvertimeThread.start();
	}

	@Override
	public void onPause() {
		// Stops listening while paused; onResume restarts it only if no fix was stored.
		stopLocationListener();
		super.onPause();
	}
	@Override
	public void onDestroy() {
		LocationService.getInstance().unregisterListener(this);
		
		if(locationOvertimeThread!=null){
			// Interrupt wakes the timeout thread from its sleep; with isRunning already cleared by
			// onPause, its loop then ends.
			locationOvertimeThread.interrupt();
		}
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press re-enables the start button before the default key handling.
		jobplan_start.setClickable(true);
		return super.onKeyDown(keyCode, event);
	}
}
