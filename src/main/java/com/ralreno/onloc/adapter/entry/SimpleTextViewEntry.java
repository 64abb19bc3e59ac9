/*
 * Builds a read-only row with a bold title and a text value. isNew picks the layout, and style
 * picks optional extras. NO_SPLIT hides the divider. Style 2 shows a location button whose click
 * handler the caller adds through setLocBtnOnClickListener. Style 3 shows a mail button that opens
 * a send-mail chooser addressed to value. Fields that affect the layout must be set before
 * getView, which inflates a new row on each call.
 */
package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;

public class SimpleTextViewEntry extends BaseSelfControlInfoEntry {

	public String name;
	public String value;
	public TextView titleTv;
	public TextView valueTv;
	public ImageView latitudeIv;
	public static final int SPLIT = 0;
	public static final int NO_SPLIT = 1;
	/**
	 * Only NO_SPLIT hides the divider. Styles 2 and 3 keep the divider and add a button, and any
	 * other value gets the plain row.
	 */
	public int style = SPLIT;
	/**
	 * Read only in getView, so changing it after a row is built has no effect on that row.
	 */
	public boolean isNew = false;

	public SimpleTextViewEntry(String name, String value, Context context) {
		super();
		this.name = name;
		this.value = value;
		this.mContext = context;
	}

	public SimpleTextViewEntry(String name, String value, Context context,
			int style) {
		super();
		this.name = name;
		this.value = value;
		this.mContext = context;
		this.style = style;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public TextView getValueTv() {
		return valueTv;
	}

	@Override
	public View getView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = null;
		if (isNew) {
			view = inflater.inflate(
					R.layout.w_selfcontrol_info_tv_newstyle, null);
		} else {
			view = inflater.inflate(R.layout.w_selfcontrol_info_tv, null);
		}
		titleTv = (TextView) view.findViewById(R.id.sci_tv_title);
		valueTv = (TextView) view.findViewById(R.id.sci_tv_value);
		titleTv.setText(name);
		valueTv.setText(value);
		titleTv.getPaint().setFakeBoldText(true);
		if (style == NO_SPLIT) {
			View splitView = view.findViewById(R.id.sci_view_split);
			// The null check lets NO_SPLIT work with a layout that has no divider view.
			if (splitView != null) {
				splitView.setVisibility(View.GONE);
			}
		}
		if (style == 2) {
			latitudeIv = (ImageView) view
					.findViewById(R.id.sci_locv_lociv);
			latitudeIv.setImageResource(R.drawable.w_location_but);
			latitudeIv.setVisibility(View.VISIBLE);
		}
		if (style == 3) {
			latitudeIv = (ImageView) view
					.findViewById(R.id.sci_locv_lociv);
			latitudeIv.setImageResource(R.drawable.w_email_but);
			latitudeIv.setVisibility(View.VISIBLE);
			latitudeIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("message/rfc822");
					// EXTRA_EMAIL is given as the String array that receivers usually read.
					intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { value });
					mContext.startActivity(Intent.createChooser(intent, "发送邮件..."));

				}
			});
		}
		return view;
	}

	/**
	 * Needs an earlier getView call with style 2 or 3, since latitudeIv is assigned only there and
	 * is null otherwise.
	 */
	public void setLocBtnOnClickListener(View.OnClickListener listener) {

		latitudeIv.setClickable(true);
		latitudeIv.setOnClickListener(listener);
	}

	/**
	 * Once getView has bound valueTv, this also updates the shown text. Before that, only the
	 * field changes.
	 */
	public void setValue(String value) {
		this.value = value;
		if (valueTv != null) {
			valueTv.setText(value);
		}
	}

	public void setValueTv(TextView valueTv) {
		this.valueTv = valueTv;
	}
}
