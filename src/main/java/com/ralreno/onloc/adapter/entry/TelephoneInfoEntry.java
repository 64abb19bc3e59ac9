/*
 * Shows a titled phone number with call and text-message buttons that act on the stored number.
 * getView inflates the row and wires both listeners. It hides both buttons when the number text is
 * empty. The listeners read value at tap time.
 */
package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;

/*********************************************
 * 客户信息-手机号码显示样式
 *********************************************/
public class TelephoneInfoEntry extends BaseSelfControlInfoEntry {
	public String name;
	public String value;
	public TextView titleTv;
	public TextView valueTv;
	public ImageView callIv;
	public ImageView smsIv;

	public TelephoneInfoEntry(String name, String value, Context context) {
		super();
		this.name = name;
		this.value = value;
		this.mContext = context;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public View getView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.w_selfcontrol_info_tp, null);
		titleTv = (TextView) view.findViewById(R.id.sci_tp_title);
		valueTv = (TextView) view.findViewById(R.id.sci_tp_value);
		callIv = (ImageView) view.findViewById(R.id.sci_tp_calliv);
		smsIv = (ImageView) view.findViewById(R.id.cit_sms_iv);
		titleTv.setText(name);
		valueTv.setText(value);
		titleTv.getPaint().setFakeBoldText(true);
		callIv.setOnClickListener(mOnClickListener);
		smsIv.setOnClickListener(mSMSClickListener);
		// A null or empty value leaves the text empty, so its length is 0 and both buttons are
		// hidden.
		if (valueTv == null || valueTv.getText().length() < 1) {
			callIv.setVisibility(View.GONE);
			smsIv.setVisibility(View.GONE);
		}
		return view;
	}

	public View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// ACTION_CALL places the call directly rather than opening the dialer, which on
			// Android needs the CALL_PHONE permission. The number is appended to "tel:" as stored.
			Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ value));
			mContext.startActivity(dialIntent);
		}
	};
	public View.OnClickListener mSMSClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// ACTION_SENDTO with an "smsto:" URI opens a messaging app addressed to the number
			// without sending anything itself.
			Uri uri = Uri.parse("smsto:" + value);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			mContext.startActivity(it);
		}
	};
}
