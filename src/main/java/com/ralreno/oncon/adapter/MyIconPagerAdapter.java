/*
 * Pages a fixed list of prebuilt views in a ViewPager and looks up each page's title and subtitle
 * by the same index. The view list sets the page count, so the title and subtitle lists need at
 * least as many entries as there are views. Each view is used as its own page key: instantiateItem
 * returns the view, and isViewFromObject compares by identity.
 */
package com.ralreno.oncon.adapter;

import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import unnamed.PageTitleSource;

/**
 * 自定义ViewPager适配器 可做viewpager切换指示
 */
public class MyIconPagerAdapter extends PagerAdapter implements
		PageTitleSource {

	public ArrayList<View> pageViews;
	public ArrayList<String> pageTitles;
	public ArrayList<String> pageSubtitles;

	public MyIconPagerAdapter(ArrayList<View> pageViews,
			ArrayList<String> pageTitles, ArrayList<String> pageSubtitles) {
		this.pageViews = pageViews;
		this.pageTitles = pageTitles;
		this.pageSubtitles = pageSubtitles;
	}

	@Override
	public String getSubtitle(int position) {
		return pageSubtitles.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// The bound check skips removal when the view list has shrunk below the page being
		// destroyed, which avoids an index error on a stale position.
		if (position < pageViews.size())
			((ViewPager) container).removeView(pageViews.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return pageTitles.get(position);
	}

	@Override
	public int getIconResId(int index) {
		// Every index reports 0, so no page supplies an icon resource.
		return 0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pageViews.get(position), 0);
		return pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager keeps no adapter state, and restoreState ignores whatever
		// it is given.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}
}
