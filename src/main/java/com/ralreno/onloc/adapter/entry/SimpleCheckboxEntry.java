/*
 * Builds a row with a bold title and a checkbox labelled with value. getView keeps references to
 * both views, so callers can read the checkbox's state later. The setters change only fields, so
 * new text appears only in views built by a later getView.
 */
package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralreno.oncon.R;

public class SimpleCheckboxEntry extends BaseSelfControlInfoEntry {
	public String name;
	public String value;

	public String tagId;
	public TextView titleTv = null;
	public CheckBox valueCheckbox = null;

	public SimpleCheckboxEntry(String name, String value, String tagId,
			Context context) {
		super();
		this.name = name;
		this.value = value;
		this.tagId = tagId;
		this.mContext = context;
	}

	public String getName() {
		return name;
	}

	public String getTagId() {
		return tagId;
	}

	public TextView getTitleTv() {
		return titleTv;
	}

	public String getValue() {
		return value;
	}

	public CheckBox getValueCheckbox() {
		return valueCheckbox;
	}

	@Override
	public View getView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View row = inflater
				.inflate(R.layout.w_selfcontrol_info_checkbox, null);
		titleTv = (TextView) row.findViewById(R.id.sci_checkbox_title);
		valueCheckbox = (CheckBox) row.findViewById(R.id.sci_checkbox_value);

		titleTv.setText(name);
		// The value is the checkbox's label; its checked state is left as the layout defines it.
		valueCheckbox.setText(value);
		
		// Bold comes from the text paint, not the typeface, so it works even without a bold font.
		titleTv.getPaint().setFakeBoldText(true);

		return row;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public void setTitleTv(TextView titleTv) {
		this.titleTv = titleTv;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setValueCheckbox(CheckBox valueCheckbox) {
		this.valueCheckbox = valueCheckbox;
	}

}
