/*
 * Shows a swipeable full-screen gallery of media items passed in the launching intent, titled
 * "position/total". initViewPager reads the "index" and "list" extras and builds one
 * NetImageVideoView for each String[] entry, passing its first two elements to bindMedia. It hands
 * the views to ViewPageAdapter and loads only the starting page. onPageSelected then loads each
 * newly selected page and updates the title, and onDestroy releases media on every view that was
 * built.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.adapter.ViewPageAdapter;
import com.ralreno.oncon.widget.NetImageVideoView;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public class ImageVideoShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	public TitleView titleView;
	public ViewPagerFixed viewPager;// 页卡内容
	public List<View> views;
	public ViewPageAdapter adapter;
	/**
	 * Each entry is read by position: element 0 and element 1 go to bindMedia, so every array
	 * needs at least two elements.
	 */
	public ArrayList<String[]> images;
	public int pageCount;
	public int currentIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_image_batch_show);
		titleView = findViewById(R.id.title);
		viewPager = findViewById(R.id.content);
		initViewPager();
		viewPager.setOnPageChangeListener(this);
	}

	private void initViewPager() {
		Bundle bundle = getIntent().getExtras();
		// Zero-based position of the item to open first; a missing key yields 0.
		currentIndex = bundle.getInt("index");
		images = (ArrayList<String[]>) bundle
				.getSerializable("list");
		try {
			titleView.setBG(R.color.transparent);
			titleView.setTitleShadow(1.0f, 0.0f, 3.0f, R.color.title_center_text_color);
			pageCount = images.size();
			views = new ArrayList<View>();
			// Every page view is created up front, but its media is loaded only when the page is
			// first shown or selected.
			for(int i = 0; i < pageCount; i++){//全部生成
				NetImageVideoView picView = new NetImageVideoView(this);
				String[] media = images.get(i);
				picView.bindMedia(media[0], media[1]);
				views.add(picView);
			}
			// The title is one-based: opening index 2 of 5 items shows "3/5".
			titleView.setTitle((currentIndex + 1) + "/"
					+ images.size());
			adapter = new ViewPageAdapter(views);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(currentIndex);
			NetImageVideoView currentView = (NetImageVideoView) views.get(currentIndex);
			currentView.loadMedia();
		} catch (Throwable e) {
			toastToMessage(R.string.pic_load_failed);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (views != null) {
				for (View view : views) {
					NetImageVideoView picView = (NetImageVideoView) view;
					// Each view is cast to NetImageVideoView before release; any exception in this
					// loop is swallowed.
					picView.releaseMedia();
				}
			}
		} catch (Exception e) {

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int i) {
		// Only in-range positions are handled, and reselecting the current page does not reload it
		// or change the title.
		if (i >= 0 && i <= pageCount - 1) {
			if(currentIndex != i){
				NetImageVideoView view = (NetImageVideoView) views.get(i);
				view.loadMedia();
				currentIndex = i;
				titleView.setTitle((currentIndex + 1) + "/"
						+ images.size());
			}
			
		}
	}

}
