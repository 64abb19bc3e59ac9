/*
 * Lets the user save a piece of text as a collection entry. onCreate reads the intent's "isJs"
 * flag and optional prefill text and title. The right title-bar button builds a text message and
 * stores it through MyCollHelper under the current account's username. When "isJs" is true, a
 * title field is shown and both title and text are required; otherwise only the text is needed and
 * the user is sent on to MyCollectionsActivity.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.js.CollText;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.MyCollHelper;

import java.util.UUID;

public class MyCollAddTextActivity extends BaseActivity {
	public SIXmppMessage message;
	public TextView contentText;
	public TextView titleText;
	public MyCollHelper collHelper;
	/**
	 * Set once in onCreate and decides whether titleText is looked up, so titleText is non-null
	 * only when this is true.
	 */
	public boolean fromJs = false;
	public String jsText;
	public String jsTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycoll_add_text);
		contentText = (TextView) this.findViewById(R.id.text_coll);
		fromJs = getIntent().getBooleanExtra("isJs", false);
		if (fromJs) {
			titleText = (TextView) this.findViewById(R.id.text_coll_title);
			titleText.setVisibility(View.VISIBLE);
			jsText = getIntent().getStringExtra("text");
			jsTitle = getIntent().getStringExtra("title");
			// Both fields are prefilled only when the passed text is non-empty; a title passed
			// without text is ignored.
			if (!TextUtils.isEmpty(jsText)) {
				contentText.setText(jsText);
				titleText.setText(jsTitle);
			}
		}
		collHelper = new MyCollHelper(AccountData.getInstance()
				.getUsername());
		// One message object serves every save; each save overwrites its id, sender, type and
		// time.
		message = new SIXmppMessage();
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.common_title_TV_left:
			finish();
			break;
		case R.id.common_title_TV_right:
			String collText = contentText.getText().toString();
			// A fresh random id on every save, so pressing save again after an error yields a
			// distinct entry id.
			message.id = UUID.randomUUID().toString();
			message.from = AccountData.getInstance().getBindphonenumber();
			message.contentType = SIXmppMessage.ContentType.TYPE_TEXT;
			message.time = System.currentTimeMillis();
			if (fromJs) {
				String collTitle = titleText.getText().toString();
				if (!TextUtils.isEmpty(collTitle)
						&& !TextUtils.isEmpty(collText)) {
					message.textContent = collText;
					// In this path the title is stored in the message's nickname field.
					message.nickname = collTitle;
					collHelper.insertMessage("", false, message);
					CollText.getInstance(this, null).returnColl(true);
					finish();
				} else {
					// The literal 1 is the value of Toast.LENGTH_LONG.
					Toast.makeText(MyCollAddTextActivity.this, getResources()
							.getString(R.string.coll_titleanddetail_null), 1)
							.show();
				}
				
			} else {
				if (!TextUtils.isEmpty(collText)) {
					message.textContent = collText;
					collHelper.insertMessage("", false, message);
					startActivity(new Intent(MyCollAddTextActivity.this,
							MyCollectionsActivity.class));
					Toast.makeText(MyCollAddTextActivity.this, getResources()
							.getString(R.string.coll_success), Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(MyCollAddTextActivity.this, getResources()
							.getString(R.string.coll_detail_null), Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
	}

}
