package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.os.Bundle;

import com.ralreno.oncon.activity.BaseActivity;

import java.util.List;

import unnamed.SelectionManager;
import unnamed.StringUtils2;

/**
 * A new conversation with the contacts just picked (SelectionManager): one contact opens the
 * 1:1 chat, several open a batch chat to all of them. Nothing picked closes the screen.
 */
public class IMNewMessageActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> ids = SelectionManager.getInstance().getSelectedIds();
		if (ids != null && ids.size() == 1) {
			Intent intent = new Intent(this, IMMessageListActivity.class);
			intent.putExtra("data", StringUtils2.toChatId(ids.get(0)));
			startActivity(intent);
		} else if (ids != null && ids.size() > 1) {
			StringBuilder sb = new StringBuilder();
			for (String id : ids) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(StringUtils2.toChatId(id));
			}
			Intent intent = new Intent(this, IMBatchMessageListActivity.class);
			intent.putExtra("data", sb.toString());
			startActivity(intent);
		}
		SelectionManager.getInstance().clear();
		finish();
	}
}
