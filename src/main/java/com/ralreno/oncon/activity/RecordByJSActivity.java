/*
 * Records a clip with a RecordButton into a temporary .mp4 file, delivers the path through
 * GetRecord, then closes. Delivery runs on a worker thread behind a progress dialog, and the
 * screen finishes back on the UI thread. A back press delivers an empty path instead.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;

import cn.zeffectn.view.recordbutton.view.RecordButton;

import com.ralreno.core.util.js.GetRecord;
import com.ralreno.oncon.R;

import java.io.File;

import unnamed.PathUtils;

public class RecordByJSActivity extends BaseActivity implements
		RecordButton.OnFinishedRecordListener {
	/**
	 * Static, so the timestamp is taken once when the class loads, and every instance in the
	 * process shares this path.
	 */
	public static final String outputPath = PathUtils.getTempDir() + System.currentTimeMillis() + ".mp4";

	public RecordButton recordButton;

	public void initContentView() {
		setContentView(R.layout.activity_record_byjs);
	}

	public void initView() {
		recordButton = (RecordButton) findViewById(R.id.record_btn);
	}

	public void setValue() {
		recordButton.setSavePath(outputPath);
		recordButton.setOnFinishedRecordListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initView();
		setValue();
	}

	private void showResult(final String path) {
		showProgressDialog(R.string.dealing_record, false);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread, which is why hiding the dialog and finishing go through
				// runOnUiThread.
				GetRecord.getInstance(RecordByJSActivity.this, null).returnRecord(path);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgressDialog();
						finish();
					}
				});
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		// Returns an empty path; showResult finishes the screen once it is delivered.
		showResult("");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.common_title_TV_left:
			onBackPressed();
			break;

		}
	}

	// RecordButton的回调函数
	@Override
	public void onFinishedRecord(String audioPath) {
		if (audioPath == null) {
			return;
		}
		File file = new File(audioPath);
		// A path whose file does not exist is dropped, so nothing is delivered and the screen
		// stays open.
		if (!file.exists()) {
			audioPath = null;
		}
		if(audioPath != null){
			showResult(audioPath);
		}

	}
}
