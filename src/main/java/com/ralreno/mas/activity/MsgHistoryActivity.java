/*
 * Lets the user choose SMS or MMS and a start and end day, then runs a first-page history query
 * and, when it reports status "0", opens the list screen with the chosen type. Each picked day
 * becomes an eight-character yyyyMMdd string from formatDate, so comparing the strings orders the
 * days. The static msgType and the startDate and endDate fields link the click handlers, the
 * picker callbacks and queryMessages. An accelerometer listener is registered in onResume and
 * removed in onPause and onDestroy.
 */
package com.ralreno.mas.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HistoryLoader;
import unnamed.HistoryQuery;
import unnamed.HistoryStore;
import unnamed.QueryResult;

public class MsgHistoryActivity extends BaseActivity implements SensorEventListener{
	public Button queryButton,backButton;
	public RadioButton smsRadio,mmsRadio;
	public TextView startTimeText,endTimeText;
	public DatePickerDialog startDatePicker,endDatePicker;
	public Calendar calendar;
	public SensorManager sensorManager;
	public Vibrator vibrator;
	public HistoryQuery historyQuery;	//历史记录查询类
	public AccountData accountData;
	
	/**
	 * An empty string means no start day has been picked yet, and queryMessages then sends no
	 * query.
	 */
	public String startDate = "";
	/**
	 * Set to today's day in initData, so an end day exists before any picker is used.
	 */
	public String endDate;
	/**
	 * Static, and read inside the query callback, so it holds the type selected when the result
	 * arrives; it is sent to the list screen as the "msgType" extra.
	 */
	public static int msgType;	//消息类型0-短信，1-彩信
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mas_history);
		initView();
		initData();
	}
	
	/**
	 * 初始化组件
	 */
	private void initView(){
		queryButton = (Button)findViewById(R.id.mas_history_queryMsgBtn);
		backButton =  (Button)findViewById(R.id.mas_history_backBtn);
		smsRadio = (RadioButton)findViewById(R.id.mas_history_msgType_sms);
		mmsRadio = (RadioButton)findViewById(R.id.mas_history_msgType_mms);
		startTimeText = (TextView)findViewById(R.id.mas_history_startTime);
		endTimeText = (TextView)findViewById(R.id.mas_history_endTime);
		
		smsRadio.setChecked(true);
		msgType = 0;
		queryButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		mmsRadio.setOnClickListener(this);
		smsRadio.setOnClickListener(this);
		
		startTimeText.setOnClickListener(this);
		endTimeText.setOnClickListener(this);	
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		  calendar = Calendar.getInstance();
		  accountData = AccountData.getInstance();
		  sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		  vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		  // Calendar.MONTH counts from zero, hence the +1 here and in the text shown beside it.
		  endDate = formatDate(calendar.get(calendar.YEAR),calendar.get(calendar.MONTH)+1,calendar.get(calendar.DAY_OF_MONTH));
		  endTimeText.setText(calendar.get(calendar.YEAR)+"年"
					+ (calendar.get(calendar.MONTH) + 1)+"月"
					+ calendar.get(calendar.DAY_OF_MONTH) +"日");
	}
	
	/**
	 * 调用查询类
	 */
	private void queryMessages(){
		// A new query object is built on each press; the callback opens the list only when the
		// status is "0", and any other status does nothing on this screen.
		historyQuery = new HistoryQuery(MsgHistoryActivity.this,
				new HistoryQuery.Callback() {
					@Override
					public void onResult(QueryResult result) {
						if (result.getStatus().equals("0")) {
							Intent intent = new Intent(MsgHistoryActivity.this, MsgHistroryListActivity.class);
							intent.putExtra("msgType", msgType);
							startActivity(intent);
						} 
					}

				});
		
		// Empties the shared store before a fresh query so that results from an earlier search are
		// not mixed into the new list.
		if(HistoryStore.getInstance().getMessageCount()>0){
			HistoryStore.getInstance().clear();
		}
		
	  // If no start day was picked, or a day failed the check in formatDate and left "", the press
	  // is silently ignored.
	  if(!startDate.equals("")&& !endDate.equals("")){
		  // With both values in fixed-width yyyyMMdd form, string order is day order; an equal
		  // start and end passes, so a single-day range is allowed.
		  if(endDate.compareTo(startDate)<0){
			  Toast.makeText(this, getResources().getString(R.string.mas_history_dateError_tips),Toast.LENGTH_LONG).show();
			  return;
		  }
		  if(msgType == 0){
			  // Page index 0 asks for the first page; the list screen later requests the page
			  // after the store's current page index.
			  historyQuery.querySms(startDate,endDate, 0,accountData.getLastBindphonenumber(),HistoryLoader.enterCode);
		  }else if(msgType == 1){
			  historyQuery.queryMms(startDate, endDate,0,accountData.getLastBindphonenumber(),HistoryLoader.enterCode);
		  }
		}
	}
	
	/**
	 * 格式化日期
	 */
	private String formatDate(int year, int month, int day){
		// Builds year, two-digit month and two-digit day; month 3 and day 7 give "03" and "07", so
		// a four-digit year Y gives "Y0307".
		StringBuffer tempDate = new StringBuffer();
	    if(!isValidDate(year,month,day)){
	    	Toast.makeText(this, "请检查起始时间或结束时间", Toast.LENGTH_SHORT).show();
	    	// An empty result makes queryMessages skip the query.
	    	return "";
	    }
	    tempDate.append(year);
	    if(month>9){
	    	tempDate.append(month);
	    }else{
	    	tempDate.append("0"+month);
	    }
	    if(day>9){
	    	tempDate.append(day);
	    }else{
	    	tempDate.append("0"+day);
	    }
	    return tempDate.toString();
	}
	
	/**
	 * 格式检查
	 */
	 private boolean isValidDate(int year, int month, int day){
		  // Checks only ranges: year above 1000, month 1 to 12, day 1 to 31; it does not check how
		  // many days a month has.
		  boolean validate = true;
		  validate &= year>1000;
		  validate &= month > 0 && month < 13;
		  validate &= day > 0 && day < 32;
		  return validate;
	  }
	 
	
	/**
	 * 弹出日期对话框
	 * @param id
	 */
	private void showDatePicker(int id) {
		if (id == R.id.mas_history_startTime) {
			// Both pickers open on the day stored in calendar when the screen was created, not on
			// the day already picked.
			startDatePicker = new DatePickerDialog(MsgHistoryActivity.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							startTimeText.setText(year+"年"
									+ (monthOfYear + 1) +"月" + dayOfMonth +"日");
							startDate = formatDate(year, monthOfYear+1,dayOfMonth);
						}
					}, calendar.get(Calendar.YEAR), calendar
					.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
			startDatePicker.show();
		} else if (id == R.id.mas_history_endTime) {
			endDatePicker = new DatePickerDialog(MsgHistoryActivity.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// endDate is assigned before the check, so after a rejected pick it
							// holds the earlier day while the text still shows the previous one,
							// and queryMessages rejects it again with a toast.
							endDate = formatDate(year, monthOfYear+1,
									dayOfMonth);
							// When no start day is picked, startDate is "", which sorts before any
							// non-empty string, so every valid end day passes.
							if(endDate.compareTo(startDate)<0){
								Toast.makeText(MsgHistoryActivity.this, "结束时间必须晚于开始时间",Toast.LENGTH_LONG).show();
								return;
							}
							endTimeText.setText(year
									+ "年" + (monthOfYear + 1)
									+ "月" + dayOfMonth +"日");						
						}
					}, calendar.get(Calendar.YEAR), calendar
					.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
					endDatePicker.show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.mas_history_backBtn:
			finish();
			break;
		case R.id.mas_history_msgType_sms:
			smsRadio.setChecked(true);
			mmsRadio.setChecked(false);
			msgType = 0;
			break;
		case R.id.mas_history_msgType_mms:
			smsRadio.setChecked(false);
			mmsRadio.setChecked(true);
			msgType = 1;
			break;
		case R.id.mas_history_queryMsgBtn:
			queryMessages();
			break;
		case R.id.mas_history_endTime:
			showDatePicker(v.getId());
			break;
		case R.id.mas_history_startTime:
			showDatePicker(v.getId());
			break;
			default:
		}
		// Each click, handled here or not, is passed on to the base class afterwards.
		super.onClick(v);
	}
	
	
	@Override
	public void onPause() {
		// Unregistering while paused stops sensor callbacks to a screen that is not in the
		// foreground.
		sensorManager.unregisterListener(this);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// Registered on each resume to match the removal in onPause.
		Sensor sersor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, sersor, SensorManager.SENSOR_DELAY_NORMAL);
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		sensorManager.unregisterListener(this);
		super.onDestroy();
	}
	
	/**
	 * Reads launch extras into static fields of HistoryLoader; the enter code stored there is
	 * passed by queryMessages to both query types.
	 */
	public void setValues(){
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			if(bundle.containsKey("myapp_info")){
				String myapp_info = bundle.getString("myapp_info");
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(myapp_info);
					// A malformed JSON string or a missing "cust_param" key is caught and only
					// logged, leaving custParam unchanged.
					HistoryLoader.custParam = jsonObject.getString("cust_param");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(bundle.containsKey("enter_code")){
				String enter_code = bundle.getString("enter_code");
				// A null or empty "enter_code" extra leaves the current enterCode in place.
				if(enter_code!=null&&enter_code.length()>0){
					HistoryLoader.enterCode = enter_code;
				}
			} 
			
		}
	}
	
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	
	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if(sensorType == Sensor.TYPE_ACCELEROMETER){
			// The test looks for any of the three axis readings above 14 in magnitude.
			if((Math.abs(values[0])>14 || Math.abs(values[1])>14 || Math.abs(values[2])>14)){
			}
		}
		
	}
	


}
