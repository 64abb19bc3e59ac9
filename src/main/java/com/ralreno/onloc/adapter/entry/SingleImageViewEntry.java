/*
 * Inflates a row holding one image view and exposes it through icau_complete_iv, so the caller can
 * set the image after getView. The field stays null until getView runs and is rebound to the new
 * row on each call.
 */
package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralreno.oncon.R;

public class SingleImageViewEntry extends BaseSelfControlInfoEntry {
	public LinearLayout valueLL;
	public ImageView icau_complete_iv;

	public SingleImageViewEntry(Context context) {
		super();
		this.mContext = context;
	}

	public ImageView getIcau_complete_iv() {
		return icau_complete_iv;
	}

	@Override
	public View getView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.w_selfcontrol_info_sinimage, null);

		icau_complete_iv = (ImageView) view.findViewById(R.id.icau_complete_iv);

		return view;
	}

	public void setIcau_complete_iv(ImageView icau_complete_iv) {
		this.icau_complete_iv = icau_complete_iv;
	}

}
