/*
 * Lets the user turn chat do-not-disturb on or off and pick its start and end times, then saves
 * them through NoDisturbPresenter. initViews fills the times from the stored settings first.
 * setValue then overrides them from the IM manager's current ChatNodisturb, using 00:00 and 23:59
 * for empty times, and wires the toggle to show or hide the time rows. The presenter is created
 * before the views and released in onDestroy.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.ChatNodisturb;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.ToggleButton;

import unnamed.AnalyticsAgent;
import unnamed.ImDataManager;
import unnamed.StringUtils2;
import unnamed.DateTimePickerDialog;
import unnamed.ApiResult;
import unnamed.ResultCallback;
import unnamed.NoDisturbPresenter;
import unnamed.AppConstants;

public class DisturbOpenOrCloseSetActivity extends BaseActivity{
	public ToggleButton switchButton;
	public LinearLayout timeLayout;
	public TextView startTimeView, endTimeView;
	public NoDisturbPresenter presenter;
	public ToggleButton.OnCheckedChangeListener switchListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		presenter = new NoDisturbPresenter(this);
		initContentView();
		initViews();
		setValue();
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsAgent.onPageResume(AppConstants.distrubSettingPath);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.release();
	}


	public void initViews() {
		switchButton = (ToggleButton) findViewById(R.id.disturb_openclose);
		timeLayout=(LinearLayout)findViewById(R.id.setting_time_ll);
		
		startTimeView = (TextView) findViewById(R.id.start_time_tv);
		endTimeView = (TextView) findViewById(R.id.end_time_tv);
		startTimeView.setText(MyApplication.getApplicationInstance().settingsStore.getNoDisturbStartTime());
		endTimeView.setText(MyApplication.getApplicationInstance().settingsStore.getNoDisturbEndTime());
	}
	
	public void initContentView() {
		setContentView(R.layout.activity_notdisturb_mode);
	}
	
	private void setValue(){
		ChatNodisturb nodisturb = ImDataManager.getInstance().getNodisturb();
		// A null setting means do-not-disturb is off, so the time rows are hidden.
		if (nodisturb==null) {
			switchButton.setChecked(false);
			timeLayout.setVisibility(View.GONE);
		}else {
			switchButton.setChecked(true);
			timeLayout.setVisibility(View.VISIBLE);
			startTimeView.setText(TextUtils.isEmpty(nodisturb.startTime)?"00:00":nodisturb.startTime);
			endTimeView.setText(TextUtils.isEmpty(nodisturb.endTime)?"23:59":nodisturb.endTime);
		}
		// Turning the switch on refills both times from the current setting or the defaults,
		// replacing any times picked before it was turned off.
		switchListener = new ToggleButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(ToggleButton view, boolean isOn) {
				if (isOn) {
					ChatNodisturb nodisturb = ImDataManager.getInstance().getNodisturb();
					timeLayout.setVisibility(View.VISIBLE);
					startTimeView.setText((nodisturb==null || TextUtils.isEmpty(nodisturb.startTime))?"00:00":nodisturb.startTime);
					endTimeView.setText((nodisturb==null || TextUtils.isEmpty(nodisturb.endTime))?"23:59":nodisturb.endTime);
				}else {
					timeLayout.setVisibility(View.GONE);
				}
			}
		};
		switchButton.setOnCheckedChangeListener(switchListener);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			finish();
		} else if (id == R.id.common_title_TV_right) {
			// When the switch is off, empty times are sent. The screen closes only on a successful
			// result and stays open on failure.
			presenter.saveNodisturb(switchButton.isChecked(),
					switchButton.isChecked()?startTimeView.getText().toString():"",
							switchButton.isChecked()?endTimeView.getText().toString():"",
									new ResultCallback() {
				
				@Override
				public void onResult(ApiResult apiResult) {
					if (apiResult.isSuccess()) {
						finish();
					}
				}
			});
		} else if (id == R.id.start_time_rl) {// 开始时间
			// The picker starts from the stored start time rather than the displayed text. The
			// picked value is formatted into the text view and saved only when the right button is
			// pressed.
			DateTimePickerDialog startTimePicker = new DateTimePickerDialog(this,
					MyApplication.getApplicationInstance().settingsStore.getNoDisturbStartTime());
			startTimePicker.showTimeDialog(new DateTimePickerDialog.OnDateTimeSetListener() {
				@Override
				public void onDateTimeSet(String dateTime) {
					startTimeView.setText(StringUtils2.formatTime(dateTime));
			}
			});
		} else if (id == R.id.end_time_rl) {// 结束时间
			DateTimePickerDialog endTimePicker = new DateTimePickerDialog(this,
					MyApplication.getApplicationInstance().settingsStore.getNoDisturbEndTime());
			endTimePicker.showTimeDialog(new DateTimePickerDialog.OnDateTimeSetListener() {
				@Override
				public void onDateTimeSet(String dateTime) {
					endTimeView.setText(StringUtils2.formatTime(dateTime));
			}
			});
		}
	} 
	
	/**
	 * 根据当前勿扰设置更新开关状态，须在setValue()之后调用
	 */
	private void updateSwitchState() {
		// Detaches the listener while setting the checked state so its refill logic does not run,
		// then reattaches it. When checked, the times are copied as stored, without the 00:00 and
		// 23:59 defaults.
		if (switchButton != null) {
			switchButton.setOnCheckedChangeListener(null);
			ChatNodisturb nodisturb = ImDataManager.getInstance().getNodisturb();
			switchButton.setChecked(nodisturb != null);
			if (switchListener != null) {
				switchButton.setOnCheckedChangeListener(switchListener);
			}

			if (switchButton.isChecked()) {
				timeLayout.setVisibility(View.VISIBLE);
				startTimeView.setText(nodisturb.startTime);
				endTimeView.setText(nodisturb.endTime);
			} else {
				timeLayout.setVisibility(View.GONE);
			}
		}
	}
}
