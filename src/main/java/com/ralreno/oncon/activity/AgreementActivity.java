/*
 * Shows either the service agreement or the privacy policy as HTML read from an asset file in a
 * scrolling text view. Which one is shown depends on the "type" extra compared against localized
 * strings.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;

import unnamed.FileUtils;

public class AgreementActivity extends BaseActivity{

	public TitleView titleView;
	public TextView contentView;

	public void initController() {
	}

	public void initContentView() {
		setContentView(R.layout.agreement);
	}

	public void initViews() {
		titleView=(TitleView) findViewById(R.id.agreement_title);

		contentView=(TextView)findViewById(R.id.help_TV_1);
		// Scrolling is done by the TextView's movement method, not by a ScrollView.
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		Linkify.addLinks(contentView, Linkify.ALL);
	}

	public void setListeners() {
	}

	public void setValues() {
		// Requires the "type" extra: when it is missing, type is null and equals throws. It must
		// equal one of the two localized labels exactly. Any other value leaves the title and text
		// unset.
		String type=getIntent().getStringExtra("type");
		if(type.equals(getString(R.string.service_protocol))){
			titleView.setTitle(getString(R.string.service_protocol));
			contentView.setText(Html.fromHtml(FileUtils.readAssetText("service_agreement.htm")));
		}else if(type.equals(getString(R.string.privacy_policy))){
			titleView.setTitle(getString(R.string.privacy_policy));
			contentView.setText(Html.fromHtml(FileUtils.readAssetText("privacy_policy.htm")));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()== R.id.common_title_TV_left){
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initController();
		initContentView();
		initViews();
		setValues();
		setListeners();
	}

}
