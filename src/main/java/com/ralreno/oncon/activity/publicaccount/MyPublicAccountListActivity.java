/*
 * Shows the user's public accounts as pages of grids inside a ScrollLayout, with a page number and
 * left and right arrows. onCreate builds the manager, views and listeners, then posts MSG_REFRESH.
 * That message, and each account sync callback except onEventNotified, reaches setValues through
 * UpdateHandler, which reloads the accounts and rebuilds one empty grid view per page. Adapters
 * are made only when a page is needed: loadPage starts a PageAdapterLoader for a grid without one,
 * and that loader hands an AdapterBinder to the UI thread. The binder builds the adapter, records
 * it in adapters and closes the progress dialog.
 */
package com.ralreno.oncon.activity.publicaccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.widget.ScrollLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.AnalyticsAgent;
import unnamed.AppConstants;
import unnamed.ApiResult;
import unnamed.PublicAccountGridAdapter;
import unnamed.PublicAccountListener;
import unnamed.PublicAccountManager;

public class MyPublicAccountListActivity extends BaseActivity implements ScrollLayout.PageListener,
		ScrollLayout.PageDataListener, PublicAccountListener, View.OnTouchListener {

	/**
	 * This is the only message UpdateHandler acts on; any other what value is ignored.
	 */
	public static final int MSG_REFRESH = 1;

	public ScrollLayout scrollLayout; // 翻页容器

	public RelativeLayout indicatorLayout; // 翻页指示器容器

	public ImageView leftIndicator; // 翻页左指示器图片
	public ImageView rightIndicator;// 翻页右指示器图片
	public TextView centerIndicator;// 翻页中指示器文字

	public TextView noDataView;
	
	public int currentPage;
	public int pageCount;
	public PublicAccountManager controller;
	public PublicAccountGridView gridView;

	public ArrayList<PublicAccountGridAdapter> adapters = new ArrayList<PublicAccountGridAdapter>();
	public ArrayList<PublicAccountData> accounts = new ArrayList<PublicAccountData>();
	public ArrayList<PublicAccountGridView> gridViews = new ArrayList<PublicAccountGridView>();

	public UpdateHandler handler = new UpdateHandler(this);

	/**
	 * Holds the activity weakly so a queued refresh does not keep a closed activity alive; if the
	 * activity has been collected, the message is dropped.
	 */
	public static class UpdateHandler extends Handler {

		public WeakReference<MyPublicAccountListActivity> activityRef;

		public UpdateHandler(MyPublicAccountListActivity activity) {
			this.activityRef = new WeakReference<MyPublicAccountListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MyPublicAccountListActivity activity = activityRef.get();
			if (msg.what == MSG_REFRESH && activity != null) {
				activity.setValues();
			}
		}
	}

	/**
	 * If the grid already has an adapter, it is set on the grid again from a background thread
	 * that posts to the UI thread. Otherwise a progress dialog is shown, unless the activity is
	 * finishing, and PageAdapterLoader builds the adapter; AdapterBinder hides the dialog
	 * afterwards.
	 */
	private void loadPage(final int position, final PublicAccountGridView grid) {
		if (grid.getAdapter() != null) {
			new Thread(new Runnable() {
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							grid.setAdapter(grid.getAdapter());
						}
					});
				}
			}).start();
		} else {
			if (!isFinishing()) {
				showProgressDialog(R.string.wait, false);
			}
			new Thread(new PageAdapterLoader(this, position, grid)).start();
		}
	}

	/**
	 * Stores pageNo as currentPage and shows it 1-based. With pageCount 3, page 0 shows "1" with
	 * the left arrow hidden, and page 2 shows "3" with the right arrow hidden. With a single page
	 * the number is hidden and both arrows are hidden, since page 0 is both first and last.
	 */
	private void updatePageIndicator(int pageNo) {
		this.currentPage = pageNo;
		if (pageCount <= 1) {
			centerIndicator.setVisibility(View.GONE);
		} else {
			centerIndicator.setVisibility(View.VISIBLE);
		}
		centerIndicator.setText("" + (currentPage + 1));
		if (currentPage + 1 == 1) {
			leftIndicator.setVisibility(View.GONE);
		} else {
			leftIndicator.setVisibility(View.VISIBLE);
		}
		if (currentPage + 1 == pageCount) {
			rightIndicator.setVisibility(View.GONE);
		} else {
			rightIndicator.setVisibility(View.VISIBLE);
		}
	}

	public void initContentView() {
		setContentView(R.layout.public_account_list);
	}

	public void initController() {
		controller = new PublicAccountManager(this);
	}

	public void initViews() {
		scrollLayout = findViewById(R.id.scrolayout);
		leftIndicator = findViewById(R.id.scrolllayout_pageno_indicator_left);
		rightIndicator = findViewById(R.id.scrolllayout_pageno_indicator_right);
		centerIndicator = findViewById(R.id.scrolllayout_pageno_indicator_center);

		noDataView = findViewById(R.id.no_data);
		
		indicatorLayout = findViewById(R.id.scrolllayout_pageno_indicator);
	}

	/**
	 * The left title button closes the page and the right one opens PublicAccountListActivity,
	 * each after logging an analytics event.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			// 退出
			AnalyticsAgent.onEvent(getApplicationContext(), AppConstants.publicAccountBackEvent, null, null);
			finish();
		} else if (id == R.id.common_title_TV_right) {
			AnalyticsAgent.onEvent(getApplicationContext(), AppConstants.publicAccountListEvent, null, null);
			startActivity(new Intent(this, PublicAccountListActivity.class));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initController();

		initContentView();

		initViews();

		setListeners();

		handler.sendEmptyMessage(MSG_REFRESH);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Must use the same key as setListeners so the registration made there is removed.
		MyApplication.getApplicationInstance().removeListener("LISTENER_PUBLIC_ACCOUNT_SYN", this);
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart(AppConstants.publicAccountPath);
	}

	/**
	 * Any touch on a page grid clears the state of every adapter built so far. Returning false
	 * leaves the event for the grid to handle as usual.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (adapters != null && adapters.size() > 0) {
			for (PublicAccountGridAdapter adapter : adapters) {
				adapter.resetState();
			}
		}

		return false;
	}

	public void setListeners() {
		scrollLayout.setPageListener(this);
		scrollLayout.setPageDataListener(this);
		
		MyApplication.getApplicationInstance().addListener("LISTENER_PUBLIC_ACCOUNT_SYN", this);
	}

	/**
	 * Rebuilds everything from controller.getAllAccounts(). With no accounts, only the empty-data
	 * view is shown. Otherwise the existing grids and adapters are discarded, one grid per page is
	 * added, and only the page in view gets an adapter.
	 */
	public void setValues() {

		accounts = controller.getAllAccounts();

		if (accounts == null || accounts.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
			scrollLayout.setVisibility(View.GONE);
			indicatorLayout.setVisibility(View.GONE);
			return;
		}

		noDataView.setVisibility(View.GONE);
		scrollLayout.setVisibility(View.VISIBLE);
		indicatorLayout.setVisibility(View.VISIBLE);

		gridView = new PublicAccountGridView(this);
		// Ceiling of accounts divided by itemsPerPage; a grid is made here only to read
		// itemsPerPage. Example: 20 accounts at 9 per page give 2 + 1 = 3 pages.
		pageCount = accounts.size() / gridView.itemsPerPage + (accounts.size() % gridView.itemsPerPage > 0 ? 1 : 0);
		if (gridView != null) {
			scrollLayout.removeAllViews();
		}
		adapters.clear();
		gridViews.clear();

		for (int i = 0; i < pageCount; i++) {
			gridView = new PublicAccountGridView(this);
			gridView.setOnTouchListener(this);
			gridViews.add(gridView);
			scrollLayout.addView(gridView);
		}

		// Clamps the current screen to the last page. For example, if the layout was on screen 4
		// and a refresh leaves 3 pages, page 2 is loaded and snapped to.
		loadPage(scrollLayout.getCurScreen() >= pageCount - 1 ? pageCount - 1 : scrollLayout.getCurScreen(),
				 gridViews.get(scrollLayout.getCurScreen() >= pageCount - 1 ? pageCount - 1 : scrollLayout.getCurScreen()));

		if (scrollLayout.getCurScreen() >= pageCount - 1) {
			scrollLayout.snapToScreen(pageCount - 1);
		}

		updatePageIndicator(scrollLayout.getCurScreen());
	}

	@Override
	public void onAccountSynced(String account) {
		handler.sendEmptyMessage(MSG_REFRESH);
	}

	@Override
	public void onAccountUpdated(PublicAccountData account) {
		handler.sendEmptyMessage(MSG_REFRESH);
	}

	@Override
	public void onSyncResult(ApiResult result) {
		handler.sendEmptyMessage(MSG_REFRESH);
	}

	@Override
	public void onEventNotified(String data) {

	}

	@Override
	public void onPageSelected(View v, int index) {
		if (v.getId() == R.id.scrolayout) {
			updatePageIndicator(index);
		}
	}

	/**
	 * Called for the page that needs data; index must be within gridViews, that is, below
	 * pageCount.
	 */
	@Override
	public void onPageDataChanged(View v, int index) {
		if (v.getId() == R.id.scrolayout) {
			loadPage(index, gridViews.get(index));
		}
	}

}
