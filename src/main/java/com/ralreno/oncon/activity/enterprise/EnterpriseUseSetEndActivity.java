/*
 * Shows the closing screen of an enterprise setup flow. The right-hand title text opens the main
 * screen on the app-centre tab and finishes this activity. The back key is swallowed, so that
 * title action is the way out.
 */
package com.ralreno.oncon.activity.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import unnamed.AppConfig;
import unnamed.AppLifecycleManager;

public class EnterpriseUseSetEndActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initController();
		initContentView();
		initViews();
		setValues();
		setListeners();
	}

	public void initController() {
	}

	public void initContentView() {
		setContentView(R.layout.enter_useset_end);
	}

	public void initViews() {
	}

	public void setValues() {
	}

	public void setListeners() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.common_title_TV_right: {
			Intent intent = AppLifecycleManager
					.getMainIntent(this);
			// The "ActivityWillSwitch" extra selects which main tab opens.
			intent.putExtra("ActivityWillSwitch",
					AppConfig.MainTab.AppCentre);
			startActivity(intent);
			finish();
			break;
		}

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so back does nothing here. Other keys return false
		// without calling super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return true;
		}
		return false;
	}

}
