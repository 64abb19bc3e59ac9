/*
 * Lets the user choose a new password by typing it twice; the right title button passes the
 * password stored in AccountData, together with both entries, to AccountController.changePassword,
 * and the left button closes the screen.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import unnamed.AccountController;
import unnamed.BaseController;

public class SetPasswordActivity extends BaseActivity {
	/**
	 * Typed as BaseController, so onClick casts it back to AccountController.
	 */
	public BaseController controller;
	public EditText newPasswordInput;
	public EditText confirmPasswordInput;

	public void initContentView() {
		setContentView(R.layout.setpwd);

	}

	public void initController() {
		controller = new AccountController(this);
	}

	public void initViews() {
		newPasswordInput = (EditText) findViewById(R.id.newpwd_ET);
		confirmPasswordInput = (EditText) findViewById(R.id.confirmpwd_ET);

	}

	public void setListeners() {

	}

	public void setValues() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controller is created before the layout is set; setValues and setListeners have no
		// body here.
		initController();
		initContentView();
		initViews();
		setValues();
		setListeners();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			finish();
		} else if (id == R.id.common_title_TV_right) {
			((AccountController) controller).changePassword(
					AccountData.getInstance().getPassword(),
					newPasswordInput.getText().toString(),
					confirmPasswordInput.getText().toString());
		}
	}
}
