/*
 * Shows a one-line tip for a group task event in a chat. setMessage parses the key/value extension
 * in the message text and resolves the operator and task creator. Each becomes the "you"/"your"
 * string when it equals the bound phone number, and a contact display name otherwise. It then
 * fills a template picked by subtype, putting the operator in $yyy$ and the creator in $xxx$.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.Map;

import unnamed.ContactNameResolver;
import unnamed.ImDataManager;
import unnamed.MessageView;

public class GroupTaskOtherView extends LinearLayout implements MessageView{

	public TextView tipText;

	public ContactNameResolver contactService;

	public GroupTaskOtherView(Context context) {
		super(context);
		initView();
	}

	public GroupTaskOtherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public GroupTaskOtherView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.message_grouptask_other, this);
		tipText = (TextView) findViewById(R.id.grouptask_other_tip);
	}

	@Override
	public void setMessage(SIXmppMessage message) {
		// Stays null when the text holds neither subtype, and setText(null) then shows an empty
		// tip.
		String tipStr =null;
		contactService = ImDataManager.getInstance().getContactNameResolver();
		Map<String,String> map = OnconIMMessage.parseExtMsg(message.textContent);
		String operatorName;
		// The "operator" and "taskCreator" keys must be present, because a missing key makes
		// equals throw a NullPointerException.
		if (map.get("operator").equals(AccountData.getInstance().getBindphonenumber())) {
			operatorName = MyApplication.getApplicationInstance().getString(R.string.you);
		} else {
			operatorName = contactService.getDisplayName(map.get("operator"));
		}
		String taskCreatorname;
		if (map.get("taskCreator").equals(AccountData.getInstance().getBindphonenumber())) {
			taskCreatorname = MyApplication.getApplicationInstance().getString(R.string.your);
		} else {
			taskCreatorname = contactService.getDisplayName(map.get("taskCreator"));
		}
		// Searches the raw message text, not the parsed map, and checks subtype 3 before subtype
		// 4.
		if (message.textContent.contains("subtype=3")) {
			tipStr =MyApplication.getApplicationInstance().getString(R.string.getTask).replace("$yyy$",operatorName).replace("$xxx$",taskCreatorname);
		} else if (message.textContent.contains("subtype=4")) {
			tipStr =MyApplication.getApplicationInstance().getString(R.string.getlastTask) .replace("$yyy$",operatorName).replace("$xxx$",taskCreatorname);
		}
		tipText.setText(tipStr);
	}
}
