/*
 * Shows one app's details from the serializable PersonAppData passed as the "data" extra: its
 * name, logo, rating, and a two-tab pager with a brief tab and a comment tab. The logo comes from
 * AppController when it can produce a bitmap, and otherwise Glide loads app_logo_url with a
 * default placeholder. The title back button and the hardware back key both return RESULT_OK with
 * the install status read at startup (as "oldInstallStatus") and the app data. The pager adapter
 * builds each tab fragment once and caches it by position, and it gives the detail tab this
 * activity's region, rating and progress views.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.fragment.AppCommentFragment;
import com.ralreno.oncon.app.fragment.AppDetailFragment;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppController;

public class MoreAppDetailActivity extends FragmentBaseActivity implements View.OnClickListener {

	public TextView nameView, regionView;
	public ImageView appIconView;
	public RatingBar ratingBar;
	public PersonAppData appData;
	public AppController appController;
	public String installStatus;
	/**
	 * Tab labels are read from application resources; their count sets both the pager's page count
	 * and its offscreen limit.
	 */
	public String[] tabTitles = new String[] { MyApplication.getApplicationInstance().getResources().getString(R.string.brief), MyApplication.getApplicationInstance().getResources().getString(R.string.merchant_comment) };
	public ViewPager viewPager;
	public ProgressBar progressBar;
	public DetailPagerAdapter pagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appController = new AppController(this);
		initContentView();
		initViews();
		setValues();
	}

	public void initContentView() {
		setContentView(R.layout.activity_more_app_detail);
	}

	public void initViews() {
		// The extras must hold a PersonAppData under "data"; install_status is kept exactly as it
		// was on entry.
		appData = (PersonAppData) getIntent().getExtras().get("data");
		installStatus = appData.install_status;
		ratingBar = (RatingBar) findViewById(R.id.appcenter_more_app_rating);
		appIconView = (ImageView) findViewById(R.id.appcenter_more_app_detail_icon);
		nameView = (TextView) findViewById(R.id.appcenter_more_app_detail_name);
		regionView = (TextView) findViewById(R.id.appcenter_detail_region);
		progressBar = (ProgressBar) findViewById(R.id.downloadPB);
		pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		// A limit equal to the tab count keeps both tab fragments alive while the user switches
		// tabs.
		viewPager.setOffscreenPageLimit(tabTitles.length);
		viewPager.setAdapter(pagerAdapter);
		TabPageIndicator tabs = (TabPageIndicator) findViewById(R.id.indicator);
		tabs.setViewPager(viewPager);
		tabs.setVisibility(View.VISIBLE);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	public void setValues() {
		// When the controller returns a null bitmap, the logo is loaded over the network with the
		// default icon as placeholder.
		Bitmap bitmap = appController.loadLogoBitmap(appData);
		if (bitmap == null) {
			RequestOptions options = new RequestOptions().placeholder(R.drawable.app_default);
			Glide.with(this).load(appData.app_logo_url).apply(options).into(appIconView);
		} else {
			appIconView.setImageBitmap(bitmap);
		}
		nameView.setText(appData.app_name);
		if (!TextUtils.isEmpty(appData.download_times)) {
			String downloadTimes = appData.download_times;
		}
		if (!TextUtils.isEmpty(appData.app_size)) {
			String appSize = appData.app_size;
		}
		if (!TextUtils.isEmpty(appData.grade)) {
			// grade is text that must parse as a float; an empty grade leaves the bar at its
			// layout default.
			ratingBar.setRating(Float.parseFloat(appData.grade));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_TV_left_ll:
			returnResult();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so that the result is set before finishing; other keys return
		// false without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnResult();
			return true;
		}
		return false;
	}

	/**
	 * Called from both exit paths, so the caller gets RESULT_OK with the entry-time status and the
	 * app data either way.
	 */
	private void returnResult() {
		Bundle bundle = new Bundle();
		bundle.putString("oldInstallStatus", installStatus);
		bundle.putSerializable("data", appData);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	public class DetailPagerAdapter extends FragmentPagerAdapter {

		public FragmentManager fragmentManager;
		/**
		 * Fragments are cached by position so that getItem hands back the same fragment when it is
		 * asked again.
		 */
		public HashMap<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();

		public DetailPagerAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager = fm;
		}

		/**
		 * Removes the given fragments in one transaction and runs it at once; a null list is
		 * ignored.
		 */
		public void removeFragments(ArrayList<Fragment> fms) {
			if (fms != null) {
				FragmentTransaction ft = fragmentManager.beginTransaction();
				for (Fragment fm : fms) {
					ft.remove(fm);
				}
				ft.commit();
				fragmentManager.executePendingTransactions();
			}
		}

		public Fragment getFragment(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 is the detail tab and any other position is the comment tab; both get the
			// app data as their "data" argument.
			Fragment fragment = fragments.get(position);
			if (fragment == null) {
				if (position == 0) {
					fragment = new AppDetailFragment();
					((AppDetailFragment) fragment).regionView = regionView;
					((AppDetailFragment) fragment).ratingBar = ratingBar;
					((AppDetailFragment) fragment).downloadProgressBar = progressBar;
				} else {
					fragment = new AppCommentFragment();
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", appData);
				fragment.setArguments(bundle);
				fragments.put(position, fragment);
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index in range, so position 3 with two titles uses title 1; the
			// label is upper-cased.
			return tabTitles[position % tabTitles.length].toUpperCase();
		}

	}
}
