/*
 * Shows the enterprise's total and free storage, plus one row per sub-organization with its used
 * space and backup time. onCreate calls initController first because setValues needs the
 * StorageInfoHelper and LayoutInflater it creates. It then sets the layout, finds the views and
 * fills them. Totals carry a literal "G" suffix, while the free and used sizes go through
 * formatSize.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.StorageData;
import com.ralreno.oncon.data.StorageSubData;

import unnamed.AnalyticsAgent;
import unnamed.AppConstants;
import unnamed.StorageInfoHelper;

public class StorageAndBakupActivity extends BaseActivity {

	// 企业总存储空间
	public TextView totalStorageText;
	// 企业剩余存储空间
	public TextView emptyStorageText;
	// 子组织部分数据
	public LinearLayout storageContainer;

	public LayoutInflater inflater;

	public StorageInfoHelper storageHelper;

	public void initContentView() {
		setContentView(R.layout.storage_bakup);
	}

	public void initViews() {
		totalStorageText = (TextView) findViewById(R.id.entTotalStorTV);
		emptyStorageText = (TextView) findViewById(R.id.entEmptyStorTV);
		storageContainer = (LinearLayout) findViewById(R.id.storageLL);
	}

	public void initController() {
		storageHelper = new StorageInfoHelper();
		inflater = LayoutInflater.from(this);
	}

	/**
	 * getStorageInfo is called twice: the first result fills the totals and the second builds the
	 * rows. Rows are added only when subs is non-null and non-empty, each with height
	 * more_item_height.
	 */
	public void setValues() {
		StorageData storage = storageHelper.getStorageInfo();
		totalStorageText.setText(storage.space_total + "G");
		emptyStorageText.setText(storageHelper.formatSize(storage.space_unused));

		StorageData storageData = storageHelper.getStorageInfo();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.more_item_height));
		if (storageData.subs != null && storageData.subs.size() > 0) {
			for (int i = 0; i < storageData.subs.size(); i++) {
				View v = createItemView(storageData.subs.get(i), i,
						storageData.subs.size());
				storageContainer.addView(v, lp);
			}
		}
	}

	/**
	 * 构造子组织部分数据的 item view
	 */
	private View createItemView(final StorageSubData subData, int index,
			int size) {
		// Only the last row (index size - 1) uses the bottom layout. With a single row, the index
		// 0 branch is taken first, so that row gets the ordinary layout.
		View view = null;
		if (index == 0) {
			view = inflater.inflate(R.layout.storage_bakup_item, null);
		} else if (index == size - 1) {
			view = inflater.inflate(R.layout.storage_bakup_item_bottom, null);
		} else {
			view = inflater.inflate(R.layout.storage_bakup_item, null);
		}

		TextView nameText = (TextView) view.findViewById(R.id.nameTV);
		nameText.setText(subData.name);

		TextView storageText = (TextView) view.findViewById(R.id.storageTV);
		storageText.setText(storageHelper.formatSize(subData.space_used));

		TextView baktimeText = (TextView) view.findViewById(R.id.baktimeTV);
		baktimeText.setText(subData.backup_time);

		return view;
	}

	/**
	 * The title's left button closes the screen; the base class handles the click first.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewID = v.getId();
		if (viewID == R.id.common_title_TV_left) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initController();
		initContentView();
		initViews();
		setValues();
		setListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen to the analytics agent each time it comes to the foreground.
		AnalyticsAgent.setCurrentPage(AppConstants.storageSettingPath);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void setListeners() {
	}

}
