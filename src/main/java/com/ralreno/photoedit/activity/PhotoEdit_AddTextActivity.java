/*
 * A screen with one text field whose right title button returns the typed text as the "text" extra
 * with RESULT_OK; the left button closes without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
package com.ralreno.photoedit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

public class PhotoEdit_AddTextActivity extends BaseActivity{
	public TextView textEdit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so it must not look up views.
		initController();
		setContentView(R.layout.photoedit_addtext_activity);
		initView();	
		setValue();
		initListeners();
	}
	public void initController() {
	}
	
	public void initView(){		
	    // Null until this runs; onClick reads it for the result.
	    textEdit = (TextView)findViewById(R.id.text_edit);
	  
	}

		
	public void setValue() {

		
	}

	public void initListeners() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.common_title_TV_left) {
			finish();
		} else if (v.getId() == R.id.common_title_TV_right) {
			Intent intent = new Intent();
			intent.putExtra("text", textEdit.getText().toString());
			setResult(RESULT_OK, intent);
			this.finish();
		} 
	}
	

}
