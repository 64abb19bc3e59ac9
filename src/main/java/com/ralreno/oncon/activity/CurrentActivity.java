/*
 * Shows the account's saved CurrentData items as horizontal pages of grids inside a ScrollLayout,
 * with a page number and left and right arrows. Each onResume calls setValues, which reloads the
 * items from CurrentHelper, sizes the grid from the screen width and root layout height, and
 * builds one GridView with its CurrentPageAdapter per page. ScrollLayout reports page changes
 * through onPageSelected, which refreshes the indicator.
 */
package com.ralreno.oncon.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CurrentData;
import com.ralreno.oncon.data.db.CurrentHelper;
import com.ralreno.oncon.widget.ScrollLayout;

import java.util.ArrayList;

import unnamed.CurrentPageAdapter;
import unnamed.MediaUtil;
import unnamed.StringUtils2;

public class CurrentActivity extends BaseActivity implements View.OnClickListener,ScrollLayout.PageListener{
	
	
	public GridView pageGrid;
	public ScrollLayout scrollLayout;
	public RelativeLayout indicatorLayout;
	public ImageView leftArrow, rightArrow;
	public TextView pageNoView;
	public LinearLayout rootLayout;
	public TextView noDataView;
	
	public ArrayList<CurrentData> currentList;
	public CurrentHelper currentHelper;
	
	public int pageCount;
	
	public int currentPage;
	
	/**
	 * Defaults only; setValues recomputes both from the display size.
	 */
	public int rowsPerPage = 4;
	public int columnsPerRow = 4;
	public DisplayMetrics displayMetrics;
	public int itemWidth = 70;// 每列宽度单位dp
	public int itemHeight = 75;// 每行高度单位dp
	
	/**
	 * Holds this build's adapters, one per page; cleared before every rebuild.
	 */
	public ArrayList<CurrentPageAdapter> pageAdapters = new ArrayList<CurrentPageAdapter>();
	
	/**
	 * When true, a click on the scroll layout rebuilds the pages; its value is also copied into
	 * every new adapter as reloadAttentionStatus.
	 */
	public boolean needReloadValues = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Display metrics are captured once here; setValues uses their pixel width.
		displayMetrics = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		initContentView();
		initViews();
		setListeners();
	}
	
	public void initContentView() {
		setContentView(R.layout.activity_current_attention);
	}

	public void initViews() {
		scrollLayout = (ScrollLayout)findViewById(R.id.scrolayout);
		noDataView = (TextView)findViewById(R.id.no_data);
		indicatorLayout = (RelativeLayout)findViewById(R.id.scrolllayout_pageno_indicator);
		leftArrow = (ImageView)findViewById(R.id.scrolllayout_pageno_indicator_left);
		rightArrow = (ImageView)findViewById(R.id.scrolllayout_pageno_indicator_right);
		pageNoView = (TextView)findViewById(R.id.scrolllayout_pageno_indicator_center);
		rootLayout = (LinearLayout)findViewById(R.id.activity_current_root);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scrolayout:
			// The flag is cleared before setValues, so the adapters built by this rebuild receive
			// false.
			if(needReloadValues){
				needReloadValues = false;
				setValues();
			}
			break;
		case R.id.common_title_TV_left:
			finish();
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onPageSelected(View view, int whichScreen) {
		switch (view.getId()) {
		case R.id.scrolayout:
			updatePageIndicator(whichScreen);
			break;
		}
	}
	
	/**
	 * Shows the page number 1-based, hides it when there is only one page, and hides the left
	 * arrow on the first page and the right arrow on the last; for 3 pages and whichScreen 2 it
	 * shows "3", the left arrow and no right arrow.
	 */
	public void updatePageIndicator(int whichScreen){
		currentPage = whichScreen;
		if(pageCount>1){
			pageNoView.setVisibility(View.VISIBLE);
		}else{
			pageNoView.setVisibility(View.GONE);
		}
		pageNoView.setText(currentPage+1+"");
		if (currentPage + 1 == 1) {
			leftArrow.setVisibility(View.GONE);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
		}
		if (currentPage + 1 == pageCount) {
			rightArrow.setVisibility(View.GONE);
		} else {
			rightArrow.setVisibility(View.VISIBLE);
		}
	}
	
	public void setListeners() {
		scrollLayout.setPageListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setValues();
	}
	
	/**
	 * Rebuilds everything from storage each time; the old list is cleared and dropped first.
	 */
	public void setValues() {
		if(currentList != null){
			currentList.clear();
			currentList = null;
		}
		// The helper is created once per activity instance, keyed by the account username.
		if(currentHelper == null){
			currentHelper = new CurrentHelper(
					AccountData.getInstance().getUsername());
		}
		// Without a bound phone number the grid, the indicator and the no-data text are all
		// hidden.
		if (!StringUtils2.isEmpty(AccountData.getInstance()
				.getBindphonenumber())) {
			currentList = currentHelper.findAll();
			// Only a null result shows the no-data text; an empty list takes the other branch and
			// yields zero pages.
			if (currentList == null) {
				scrollLayout.setVisibility(View.GONE);
				indicatorLayout.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
				return;
			} else {
				scrollLayout.setVisibility(View.VISIBLE);
				indicatorLayout.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				
				// Worked example: 360 dp width gives (360-20)/70 = 4 columns and 500 dp height
				// gives (500-24)/75 = 6 rows; a height of 0 gives (0-24)/75 = 0 in integer
				// division, so rows fall back to 4.
				int width = MediaUtil.pxToDp(this, displayMetrics.widthPixels);
				int height = MediaUtil.pxToDp(this, rootLayout.getHeight());
				columnsPerRow = (width - 20) / itemWidth;
				rowsPerPage = (height - 24) / itemHeight;
				rowsPerPage = rowsPerPage==0?4:rowsPerPage;
				// Pages round up: 30 items at 6 rows of 4 columns (24 per page) give ceil(1.25) =
				// 2 pages.
				pageCount = (int) Math.ceil((float) currentList.size()
						/ (rowsPerPage * columnsPerRow));
				// Old grids are removed only when a previous build created at least one page.
				if(pageGrid != null){
					pageGrid = null;
					scrollLayout.removeAllViews();
				}
				pageAdapters.clear();
				for (int i = 0; i < pageCount; i++) {
					pageGrid = new GridView(this);
					// Each adapter gets the full list with its page index and the grid size, and
					// takes its own slice of the items.
					CurrentPageAdapter adapter = new CurrentPageAdapter(this, currentList, i,
							rowsPerPage, columnsPerRow);
					adapter.reloadAttentionStatus = needReloadValues;
					pageAdapters.add(adapter);
					pageGrid.setAdapter(adapter);
					pageGrid.setNumColumns(columnsPerRow);
					pageGrid.setHorizontalSpacing(10);
					pageGrid.setVerticalSpacing(10);
					pageGrid.setFocusable(true);
					pageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
					scrollLayout.addView(pageGrid);
				}
				// Syncs the indicator with the page ScrollLayout currently shows.
				updatePageIndicator(scrollLayout.getCurScreen());
			}
			
		} else {
			scrollLayout.setVisibility(View.GONE);
			indicatorLayout.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			return;
		}
	}
}
