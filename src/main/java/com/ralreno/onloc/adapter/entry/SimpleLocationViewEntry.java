/*
 * Builds a row with a label, an optional value and a location button. Tapping the button opens
 * CustInfolocActivity with the stored coordinates. The constructors only store text and the
 * Context. getView inflates a new row on each call and attaches the shared click listener. That
 * listener reads longitude, latitude and title when tapped, so later changes to those fields reach
 * the launched screen.
 */
package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.onloc.activity.CustInfolocActivity;
import com.ralreno.onloc.common.util.StringUtil;

/**
 * 位置信息样式
 */
public class SimpleLocationViewEntry extends BaseSelfControlInfoEntry {
	public String name;
	public String longitude;
	public String latitude;
	public String title;
	public String value;

	public TextView titleTv;
	public TextView valueTv;
	public ImageView locationIv;
	public static final int SPLIT = 0;
	public static final int NO_SPLIT = 1;

	/**
	 * Leaves value null, so getView does not set the value text and the row keeps whatever its
	 * layout supplies.
	 */
	public SimpleLocationViewEntry(String name, String longitude, String latitude,
			String title, Context context) {
		super();
		this.name = name;
		this.longitude = longitude;
		this.latitude = latitude;
		this.title = title;
		mContext = context;
	}

	public SimpleLocationViewEntry(String name, String longitude, String latitude,
			String title, String value, Context context) {
		super();
		this.name = name;
		this.longitude = longitude;
		this.latitude = latitude;
		this.title = title;
		mContext = context;
		this.value = value;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	@Override
	public View getView() {
		// Each call inflates a new row and rebinds titleTv, valueTv and locationIv to it, so these
		// fields always point at the most recently built row.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.w_selfcontrol_info_locv, null);
		titleTv = (TextView) view.findViewById(R.id.sci_locv_title);
		valueTv = (TextView) view.findViewById(R.id.sci_locv_value);
		locationIv = (ImageView) view.findViewById(R.id.sci_locv_lociv);
		titleTv.setText(name);
		if (!StringUtil.isNull(value)) {
			valueTv.setText(value);
		}
		locationIv.setImageResource(R.drawable.w_location_but);
		locationIv.setOnClickListener(mOnClickListener);
		// If either coordinate is null or empty, both the title and the button are hidden, so a
		// row without a position shows only its value.
		if (longitude == null || longitude.length() < 1 || latitude == null
				|| latitude.length() < 1) {

			titleTv.setVisibility(View.GONE);
			locationIv.setVisibility(View.GONE);
		}
		titleTv.getPaint().setFakeBoldText(true);
		return view;
	}

	public View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, CustInfolocActivity.class);
			// Packs one entry as "longitude,latitude,title", for example "116.4,39.9,Office", into
			// a one-element array under the "LOCATIONS" extra. The label sent is title, not name.
			intent.putExtra("LOCATIONS", new String[] { longitude + ","
					+ latitude + "," + title });
			mContext.startActivity(intent);
		}
	};
}
