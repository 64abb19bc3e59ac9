/*
 * Search bar that reuses the shared SearchBar setup with its own layout resource.
 */
package com.ralreno.oncon.app.loc;

import android.content.Context;
import android.util.AttributeSet;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.SearchBar;

public class LocSearchBar extends SearchBar{

	public LocSearchBar(Context context) {
		super(context);
	}

	public LocSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LocSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

	}

	@Override
	public void initLayout(){
		// Assigned before the base initLayout is called, so the value is already set when that
		// setup runs.
		channel = R.layout.app_loc_search_bar;

		super.initLayout();
	}

}
