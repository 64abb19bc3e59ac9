/*
 * Shows a dialog holding a DatePicker and a TimePicker and hands the chosen value, as text, to an
 * OnDateTimeSetListener. Each show method inflates common_datetime, applies the showDate and
 * showTime flags, and seeds the pickers from value through initPickers (year-month-day
 * hour:minute) or initPickersFromValue (hour:minute). It then builds the dialog and calls
 * onDateChanged once, so formattedValue is filled before any change. Later picker changes rewrite
 * formattedValue through onDateChanged, or through snapMinute when dateLinked, and the positive
 * button passes it on. isInRange separately checks the clock against an "HH:mm" window.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/************************************************************************
*一个可日期和时间分开选择的对话框
*************************************************************************/
public class DateTimePickerDialog implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener{    
	public DatePicker datePicker; //用来选择日期
	public TimePicker timePicker; //用来选择小时和分钟
	public AlertDialog dialog;  //提示框
	public Activity activity;
	/**
	 * Text handed to the listener on confirm; rewritten by onDateChanged and snapMinute in the
	 * format chosen by showDate and showTime, and null until a show method runs.
	 */
	public String formattedValue=null;
	/**
	 * Seed for the pickers. A value containing a space goes to initPickers in showPickerDialog and
	 * showDateDialog, and anything else goes to initPickersFromValue; both may overwrite it with a
	 * display string built from the current time.
	 */
	public String value=null;
	/**
	 * Together with showTime this picks the output format: date only gives "yyyy-MM-dd", both give
	 * "yyyy-MM-dd HH:mm", and without showDate it is "HH:mm" whatever showTime says.
	 */
	public boolean showDate=false;
	public boolean showTime=true;
	
	/**
	 * When true, time changes go to snapMinute, which rounds minutes to MINUTE_STEP; set by the
	 * init methods from their linked argument.
	 */
	public boolean dateLinked = false;
	public static final int MINUTE_STEP=15;
	/**
	 * Re-entry guard: snapMinute sets the minute itself, which fires onTimeChanged again, and this
	 * flag makes that nested call return at once.
	 */
	public boolean adjustingMinute=false;
	
    public  DateTimePickerDialog(Activity _activity,String _value){
        activity=_activity;
        value=_value;
    }
    public  void initPickers(DatePicker datePicker,TimePicker timePicker,boolean linked){
    	Calendar calendar = Calendar.getInstance();
		this.dateLinked = linked;
		// Value is read as "year-month-day hour:minute", and the month in the text is one-based,
		// so it is lowered by one for Calendar. Without a space, split(" ")[1] throws
		// ArrayIndexOutOfBoundsException, so callers check for a space first.
		if(!StringUtils2.isEmpty(value)){
			String date=value.split(" ")[0];
			String time=value.split(" ")[1];
			
			int colonIndex =time.indexOf(":");
			String hour="";
			String min="";
			if (colonIndex!=-1){
				hour =time.substring(0, time.indexOf(":"));
				min=time.substring(time.indexOf(":")+1, time.length());
			}
			if(!StringUtils2.isEmpty(hour)&&!StringUtils2.isEmpty(min)){
				calendar=Calendar.getInstance();	
				calendar.set(Integer.parseInt(date.split("-")[0]), Integer.parseInt(date.split("-")[1])-1, Integer.parseInt(date.split("-")[2]), 
						Integer.valueOf(hour.trim()), Integer.valueOf(min.trim()));
			}else{
				value = calendar.get(Calendar.YEAR) + activity.getResources().getString(R.string.fc_message_year)
						+ calendar.get(Calendar.MONTH) + activity.getResources().getString(R.string.fc_message_month)
						+ calendar.get(Calendar.DAY_OF_MONTH) + activity.getResources().getString(R.string.fc_message_day)
						+ calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
			}
		}else{
			value = calendar.get(Calendar.YEAR) + activity.getResources().getString(R.string.fc_message_year)
					+ calendar.get(Calendar.MONTH) + activity.getResources().getString(R.string.fc_message_month)
					+ calendar.get(Calendar.DAY_OF_MONTH) + activity.getResources().getString(R.string.fc_message_day)
					+ calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
		}
		// Passing this makes every later date change on the picker run onDateChanged.
		datePicker.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE),
				this);
		
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		
    }
    @SuppressLint("NewApi")
	public AlertDialog showPickerDialog(final OnDateTimeSetListener callback){
    	LinearLayout layoutview = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker)layoutview.findViewById(R.id.datepicker);
		if (showDate){
			datePicker.setVisibility(View.VISIBLE);
		}
		timePicker = (TimePicker)layoutview.findViewById(R.id.timepicker);
		if(!showTime){
			timePicker.setVisibility(View.GONE);
		}
		// A space marks the full date-and-time form; otherwise the value is treated as hour:minute
		// on today's date.
		if(value!=null&&value.contains(" ")){
			initPickers(datePicker,timePicker,false);
		}else{
			initPickersFromValue(datePicker,timePicker,false);
		}
		// The 12-hour display affects only the picker; getCurrentHour still reports 0 to 23, so
		// the HH in formattedValue stays 24-hour.
		timePicker.setIs24HourView(false);
		timePicker.setOnTimeChangedListener(this);
		
		dialog =  new AlertDialog.Builder(activity)//创建
		.setTitle(activity.getResources().getString(R.string.setting_time))
		.setView(layoutview)
		.setPositiveButton(activity.getResources().getString(R.string.btn_setting), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(callback!=null){
					callback.onDateTimeSet(formattedValue);
				}
			}
		})
		.setNegativeButton(activity.getResources().getString(R.string.cancal_chooser_contact), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
		// Fills formattedValue from the seeded pickers, so confirming without touching anything
		// still sends a value. It must follow the assignment to dialog, because onDateChanged
		// calls dialog.setTitle; the arguments are ignored.
		onDateChanged(null, 0, 0, 0);	
		return dialog;
	}
	
	@Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
    	// Values come from both pickers rather than the arguments, so the call works with nulls
    	// and zeros and always joins the current date and time; seconds keep the clock's value,
    	// which none of the patterns print.
    	Calendar cal = Calendar.getInstance();  
		cal.set(datePicker.getYear(),  
		    datePicker.getMonth(),  
		    datePicker.getDayOfMonth(),  
		    timePicker.getCurrentHour(),  
		    timePicker.getCurrentMinute());  
		if(showDate){
			if(!showTime){
		    	SimpleDateFormat simpleDateFormat =   
				new SimpleDateFormat("yyyy-MM-dd");   
		    	formattedValue = simpleDateFormat.format(cal.getTime());
			}else{
		    formattedValue = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(cal.getTime());
			}
		}else{
	    	SimpleDateFormat simpleDateFormat =   
			new SimpleDateFormat("HH:mm");   
	    	formattedValue = simpleDateFormat.format(cal.getTime());
		}
    	dialog.setTitle(activity.getResources().getString(R.string.setting_time));
    }
    
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Linked dialogs snap minutes and format inside snapMinute; unlinked ones just rebuild
		// formattedValue.
		if(dateLinked){
			snapMinute(view, hourOfDay, minute);
		}else{
		onDateChanged(null, 0, 0, 0);
		}
	}
	
	public  void initPickersFromValue(DatePicker datePicker,TimePicker timePicker,boolean linked){
    	Calendar calendar = Calendar.getInstance();
		this.dateLinked = linked;
		// Here value is read as "hour:minute", and parseCalendar places that hour and minute on
		// today's date.
		if(!StringUtils2.isEmpty(value)){
			int colonIndex =value.indexOf(":");
			String hour="";
			String min="";
			if (colonIndex!=-1){
				hour =value.substring(0, value.indexOf(":"));
				min=value.substring(value.indexOf(":")+1, value.length());
			}
			if(!StringUtils2.isEmpty(hour)&&!StringUtils2.isEmpty(min)){
				calendar = parseCalendar(hour, min);
			}else{
				value = calendar.get(Calendar.YEAR) + activity.getResources().getString(R.string.fc_message_year)
						+ calendar.get(Calendar.MONTH) + activity.getResources().getString(R.string.fc_message_month)
						+ calendar.get(Calendar.DAY_OF_MONTH) + activity.getResources().getString(R.string.fc_message_day)
						+ calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
			}
		}else{
			// An empty value becomes the current time as unpadded text: hour 9 and minute 5 give
			// "9:5".
			value = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
		}
		datePicker.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE),
				this);
		
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		
    }
    /**
     * 是否在工作时间
     */
    public static boolean isInWorkingHours() {
    	// Compares the current time with the working window held in the application's
    	// settingsStore, using the same bound rules as isInRange.
    	return isInRange(MyApplication.getApplicationInstance().settingsStore
    			.getWorkStartTime(), MyApplication.getApplicationInstance().settingsStore.getWorkEndTime());
    }
    
	/**
	 * 设置时间
	 */
	public AlertDialog showTimeDialog(final OnDateTimeSetListener callback){
		LinearLayout layoutview = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		// This dialog reads the date picker with id datepicker2 instead of datepicker, and always
		// seeds from the hour:minute form with minute snapping on.
		datePicker = (DatePicker)layoutview.findViewById(R.id.datepicker2);
		if (showDate){
			datePicker.setVisibility(View.VISIBLE);
		}
		timePicker = (TimePicker)layoutview.findViewById(R.id.timepicker);
		if(!showTime){
			timePicker.setVisibility(View.GONE);
		}
		initPickersFromValue(datePicker,timePicker,true); // the time dialog is given "HH:mm"
		timePicker.setIs24HourView(false);
		timePicker.setOnTimeChangedListener(this);
		
		dialog =  new AlertDialog.Builder(activity)//创建
		.setTitle(activity.getResources().getString(R.string.setting_time))
		.setView(layoutview)
		.setPositiveButton(activity.getResources().getString(R.string.btn_setting), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(callback!=null){
					callback.onDateTimeSet(formattedValue);
				}
			}
		})
		.setNegativeButton(activity.getResources().getString(R.string.cancal_chooser_contact), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
		onDateChanged(null, 0, 0, 0);
		return dialog;
	}
	/**
	 * 设置日期
	 */
	public AlertDialog showDateDialog(final OnDateTimeSetListener callback){
		LinearLayout layoutview = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker)layoutview.findViewById(R.id.datepicker);
		if (showDate){
			datePicker.setVisibility(View.VISIBLE);
		}
		timePicker = (TimePicker)layoutview.findViewById(R.id.timepicker);
		if(!showTime){
			timePicker.setVisibility(View.GONE);
		}
		// Same seeding choice as showPickerDialog, but linked, so time changes snap to
		// MINUTE_STEP.
		if(value!=null&&value.contains(" ")){
			initPickers(datePicker,timePicker,true);
		}else{
			initPickersFromValue(datePicker,timePicker,true);
		}
		timePicker.setIs24HourView(false);
		timePicker.setOnTimeChangedListener(this);
		
		dialog =  new AlertDialog.Builder(activity)//创建
		.setTitle(activity.getResources().getString(R.string.setting_time))
		.setView(layoutview)
		.setPositiveButton(activity.getResources().getString(R.string.btn_setting), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(callback!=null){
					callback.onDateTimeSet(formattedValue);
				}
			}
		})
		.setNegativeButton(activity.getResources().getString(R.string.cancal_chooser_contact), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
		onDateChanged(null, 0, 0, 0);
		return dialog;
	}
    /**
     * 提示框
     */
	public AlertDialog showDialogWithCallbacks(final OnDateTimeSetListener callback,final OnCancelListener cancelCallback,
			int positiveString,int negativeString,int titleString){
		LinearLayout layoutview = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker)layoutview.findViewById(R.id.datepicker);
		if (showDate){
			datePicker.setVisibility(View.VISIBLE);
		}
		timePicker = (TimePicker)layoutview.findViewById(R.id.timepicker);
		if(!showTime){
			timePicker.setVisibility(View.GONE);
		}
		// Seeds only from the hour:minute form, unlinked; title and button labels come from the
		// string resource ids passed in.
		initPickersFromValue(datePicker,timePicker,false);
		timePicker.setIs24HourView(false);
		timePicker.setOnTimeChangedListener(this);
		
		dialog =  new AlertDialog.Builder(activity)//创建
			.setTitle(titleString)
			.setView(layoutview)
			.setPositiveButton(positiveString, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(callback!=null){
						callback.onDateTimeSet(formattedValue);
					}
				}
			})
			.setNegativeButton(negativeString, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Unlike the other dialogs, the negative button reports to cancelCallback when
					// one is given.
					if(cancelCallback!=null){
						cancelCallback.onCancel();
					}
				}
			})
			.show();
		onDateChanged(null, 0, 0, 0);	
		return dialog;
	}
    /**
     * @param startTime
     *            "HH:mm"
     * @param endTime
     *            "HH:mm"
     * @return 当前时间是否在区间内
     */
    /** The same as isInRange. */
    public static boolean isInTimeRange(String startTime, String endTime) {
        return isInRange(startTime, endTime);
    }

    public static boolean isInRange(String startTime, String endTime) {
        // The clear is overridden by setTimeInMillis; only the hour and minute are used
        // afterwards.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(System.currentTimeMillis());
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Zero-pads by prefixing "00" and keeping the last two characters: hour 9 and minute 5
        // give "09" and "05", so currentTime is "0905", parsed later as 905.
        String hourStr = "00" + hour;
        String minStr = "00" + c.get(Calendar.MINUTE);
        String currentTime = hourStr
                .substring(hourStr.length() - 2)
                + minStr.substring(minStr.length() - 2);

        String minPart ="";
        // A missing bound, or the full-day window "00:00" to "23:59", counts as always inside.
        if(startTime==null||startTime.length()==0||endTime==null||endTime.length()==0||("00:00".equals(startTime)&&"23:59".equals(endTime))){
        	return true;
        }
        int colonIndex =startTime.indexOf(":");
        String hourPart="";
        if (colonIndex!=-1){
        	hourPart =startTime.substring(0, startTime.indexOf(":"));
        	minPart=startTime.substring(startTime.indexOf(":")+1);
        }
        // Removing the colon turns "08:30" into "0830", read as 830, so times compare as HHmm
        // integers. A start without a colon leaves both parts empty, which makes the method return
        // false below.
        startTime=hourPart.concat(minPart);
		colonIndex =endTime.indexOf(":");
        if (colonIndex!=-1){
        	hourPart =endTime.substring(0, endTime.indexOf(":"));
        	minPart=endTime.substring(endTime.indexOf(":")+1);
        }
        endTime=hourPart.concat(minPart);  
        if(!StringUtils2.isEmpty(startTime)&&!StringUtils2.isEmpty(endTime)){
        	int beginTime = Integer.parseInt(startTime);
            int now = Integer.parseInt(currentTime);
            int finishTime = Integer.parseInt(endTime);
            boolean flag = false;
            // A window crossing midnight, such as 2200 to 0600, gives false from 600 through 2200
            // inclusive, and true from 2201 to 2359 and from 0 to 559.
            if (beginTime > finishTime) {
                if (now <= beginTime && now >= finishTime) {
                    flag = false;
                } else {
                    flag = true;
                }
            } else if (beginTime == finishTime) {
                // Equal bounds are true only at that exact minute.
                if (now < beginTime || now > finishTime) {
                    flag = false;
                } else {
                    flag = true;
                }
            } else {
                // An ordinary window excludes both ends: 0830 to 1730 gives false at 830 and at
                // 1730, and true from 831 through 1729.
                if (now >= 0 && now <= beginTime || now >= finishTime
                        && now <= 2359) {
                    flag = false;
                } else {
                    flag = true;
                }
            }
            return flag;
        }else{
        	return false;
        }
    }
	private void snapMinute(TimePicker view, int hourOfDay, int minute) {    
	    if (adjustingMinute) {    
	      return;    
	    }    
	    // Rounds to multiples of MINUTE_STEP. A minute one past a multiple is taken as a step up
	    // and jumps to the next multiple; any other off-step minute drops to the multiple below.
	    // With 15, 16 gives 30, 29 gives 15, and 46 gives 60, which wraps to 0.
	    int mod = (minute % MINUTE_STEP);    
	    if (mod != 0) {    
	      int minutesIndex = (minute / MINUTE_STEP);    
	      minute = (MINUTE_STEP * minutesIndex) + (minute == (MINUTE_STEP * minutesIndex + 1) ? MINUTE_STEP : 0);    
	    if (minute == 60) {    
	      minute = 0;    
	    }
	    adjustingMinute = true;    
	    view.setCurrentMinute(minute);    
	    adjustingMinute = false;    
	    }    
	    view.setCurrentHour(hourOfDay);  
	    // Rebuilds formattedValue from the snapped minute with the same format rules as
	    // onDateChanged, but leaves the dialog title alone.
	    Calendar cal = Calendar.getInstance();  
		cal.set(datePicker.getYear(),  
		    datePicker.getMonth(),  
		    datePicker.getDayOfMonth(),  
		    view.getCurrentHour(),  
		    view.getCurrentMinute());  
		if(showDate){
			if(!showTime){
		    	SimpleDateFormat simpleDateFormat =   
				new SimpleDateFormat("yyyy-MM-dd");   
		    	formattedValue = simpleDateFormat.format(cal.getTime());
			}else{
		    formattedValue = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(cal.getTime());
			}
		}else{
	    	SimpleDateFormat simpleDateFormat =   
			new SimpleDateFormat("HH:mm");   
	    	formattedValue = simpleDateFormat.format(cal.getTime());
		}
	}
	/**
	 * 显示日期
	 */
	public void showDatePicker(){
		// Besides showing the picker, this makes the next update include the date in
		// formattedValue.
		showDate=true;
		if(datePicker!=null){
			datePicker.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 设置时间
	 * @param hour 小时
	 * @param min 分钟
	 * @return 今天该时刻的日历
	 */
	private Calendar parseCalendar(String hour, String min){
		// set() leaves seconds and milliseconds at their current values; a non-numeric hour or
		// minute throws NumberFormatException.
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 
				Integer.valueOf(hour.trim()), Integer.valueOf(min.trim()));
		return calendar;
	}
	/**
	 * 隐藏时间
	 */
	public void hideTimePicker(){
		// With showDate still on, the output becomes "yyyy-MM-dd"; without showDate it stays
		// "HH:mm".
		showTime=false;
		if(timePicker!=null){
			timePicker.setVisibility(View.GONE);
		}
	}
	/** The listener of show(); it may be set after the dialog is shown. */
	public OnDateTimeSetListener onDateTimeSetListener;

	public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
		this.onDateTimeSetListener = listener;
	}

	/** Shows the date and time picker; the confirmed value goes to the listener set by setOnDateTimeSetListener. */
	public AlertDialog show() {
		// The wrapper reads onDateTimeSetListener only on confirm, so it uses whichever listener
		// is set at that moment; with none set, the value is dropped.
		return showPickerDialog(new OnDateTimeSetListener() {
			@Override
			public void onDateTimeSet(String datetime) {
				if (onDateTimeSetListener != null) {
					onDateTimeSetListener.onDateTimeSet(datetime);
				}
			}
		});
	}

	public interface OnDateTimeSetListener{
		public void onDateTimeSet(String datetime);
	}
	
	public interface OnCancelListener{
		public void onCancel();
	}
}
