/*
 * Sets or changes the lock pattern through a step counter driven by onPatternDetected. With no
 * saved pattern, step 0 records a pattern and step 1 confirms and saves it; with a saved one, step
 * 0 checks the old pattern, step 1 records the new one and step 2 confirms it. A failed check or a
 * mismatched confirmation shows the wrong mode and keeps the step, so the user retries against the
 * same first pattern. onCreate picks the opening prompt from whether a pattern is saved.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.lockpattern.LockPatternView;

import java.util.List;

import unnamed.LockPatternStore;

public class SetLockPatternActivity extends BaseActivity {

	public TextView memoText;
	public LockPatternView patternView;
	public LockPatternStore passwordStore;
	/**
	 * String form of the first entry of the new pattern, compared with the confirming entry.
	 */
	public String firstPattern;
	/**
	 * 0:表示开始（设置新密码或验证旧密码）
	 * 1:无旧密码时确认新密码，有旧密码时输入新密码
	 * 2:有旧密码时确认新密码
	 */
	public int step = 0;		

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finance_act_setlockpattern);
		memoText = (TextView) findViewById(R.id.memo);
		patternView = (LockPatternView) findViewById(R.id.lpv_lock);
		passwordStore = new LockPatternStore(this);
		patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

			@Override
			public void onPatternStart() {

			}

			@Override
			public void onPatternCleared() {

			}

			@Override
			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

			}

			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				// The saved pattern is re-read on every detected pattern, so the branch follows
				// the store rather than a value cached at start.
				if (TextUtils.isEmpty(passwordStore.getSavedPattern())) {
					if (step == 0) {
						firstPattern = LockPatternStore.toPatternString(pattern);
						memoText.setText(R.string.f_confirm_new_pwd);
						patternView.clearPattern();
						step = 1;
					} else if (step == 1) {
						// Patterns are compared as strings from toPatternString, so equal cell
						// sequences match.
						if (firstPattern.equals(LockPatternStore.toPatternString(pattern))) {
							passwordStore.savePattern(pattern);
							memoText.setText(R.string.f_pwd_setted);
							patternView.clearPattern();
							finish();
						} else {
							patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
							memoText.setText(R.string.f_pwd_error);
							patternView.clearPattern();
						}
					}
				} else {
					if (step == 0) {
						// A result of 0 is treated as a failed check; any other value moves on to
						// entering the new pattern.
						if (passwordStore.verifyPattern(pattern) == 0) {
							patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
							memoText.setText(R.string.f_pwd_error);
							patternView.clearPattern();
						} else {
							memoText.setText(R.string.f_input_new_pwd);
							patternView.clearPattern();
							step = 1;
						}
					} else if (step == 1) {
						firstPattern = LockPatternStore.toPatternString(pattern);
						memoText.setText(R.string.f_confirm_new_pwd);
						patternView.clearPattern();
						step = 2;
					} else if (step == 2) {
						if (firstPattern.equals(LockPatternStore.toPatternString(pattern))) {
							passwordStore.savePattern(pattern);
							memoText.setText(R.string.f_pwd_setted);
							patternView.clearPattern();
							finish();
						} else {
							patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
							memoText.setText(R.string.f_pwd_error);
							patternView.clearPattern();
						}
					}
				}
			}
		});

		if (TextUtils.isEmpty(passwordStore.getSavedPattern())) {
			memoText.setText(R.string.f_set_pwd);
		} else {
			memoText.setText(R.string.f_input_old_pwd);
		}
	}

}
