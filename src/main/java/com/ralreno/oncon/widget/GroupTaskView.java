/*
 * Shows a group task card in a chat. On inflation the content area is set to five sevenths of the
 * screen width. setMessage parses the key/value extension in the message text. The title and
 * description are Base64-decoded, the start time is shown as is, and each value follows a label
 * string. A missing key shows an empty value after its label.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.onloc.common.util.Base64;

import java.io.IOException;
import java.util.Map;

import unnamed.MessageView;

public class GroupTaskView extends LinearLayout implements MessageView{

	public LinearLayout contentLayout;
	public TextView nameView,descView,timeView;


	public GroupTaskView(Context context) {
		super(context);
		initView();
	}

	public GroupTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public GroupTaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.message_grouptask, this);
		contentLayout = (LinearLayout) findViewById(R.id.content);
		nameView = (TextView) findViewById(R.id.group_task_name);
		descView= (TextView) findViewById(R.id.group_task_desc);
		timeView = (TextView) findViewById(R.id.group_task_time);
		LayoutParams layoutParams = (LayoutParams)contentLayout.getLayoutParams();
		// Multiplies before dividing, so no precision is lost early. For example, a width of 1080
		// gives 5400 / 7 = 771.
		layoutParams.width = BaseActivity.screenWidth*5/7;
	}

	@Override
	public void setMessage(SIXmppMessage message) {
		Map<String,String> map = OnconIMMessage.parseExtMsg(message.textContent);

		try {
			// Bytes become text in the platform default charset. A decode failure skips the
			// remaining fields, so views after the failing one keep their earlier text.
			String grouptaskname =map.containsKey("taskTitle")? new String(Base64.decode(map.get("taskTitle"))):"";
			nameView.setText(getContext().getString(R.string.grouptaskName)+" "+grouptaskname);
			String grouptaskdesc = map.containsKey("taskDesc")? new String(Base64.decode(map.get("taskDesc"))):"";
			descView.setText(getContext().getString(R.string.grouptaskDesc)+" "+grouptaskdesc);
			String grouptasktime = map.containsKey("startTime")? map.get("startTime"):"";
			timeView.setText(getContext().getString(R.string.grouptaskTime)+" "+grouptasktime);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
