/*
 * Inflates a section header row and shows the stored text in its title view. The text is set only
 * during getView, so a later change to value appears only in rows built afterwards.
 */
package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;

/*********************************************
 * 标题栏显示样式
 *********************************************/
public class TitleBarEntry extends BaseSelfControlInfoEntry {
	public String value;
	public TextView titleTv;

	public TitleBarEntry(String value, Context context) {
		super();
		this.value = value;
		this.mContext = context;
	}

	public String getValue() {
		return value;
	}

	@Override
	public View getView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.w_selfcontrol_info_tb, null);
		titleTv = (TextView) view.findViewById(R.id.sci_tb_title);
		titleTv.setText(value);
		return view;
	}

}
