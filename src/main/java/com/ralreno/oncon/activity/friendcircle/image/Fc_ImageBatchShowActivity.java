/*
 * Full-screen pager that shows one or more images, one Fc_NetImageView per page, with a title
 * giving the current page over the total. setupImages reads the launch extras and picks one of
 * three sources: a single web image URL, a serialized list of AdvertiseImage items, or a single
 * local file plus file id. Each view only stores its paths when built. Its image is loaded or
 * downloaded when refresh is called, which happens for the current page in onStart and for each
 * newly selected page in onPageSelected. onDestroy releases every page view.
 */
package com.ralreno.oncon.activity.friendcircle.image;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.adapter.ViewPageAdapter;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdvertiseImage;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.BaseApi;
import unnamed.PathConfig;
import unnamed.StringUtils2;

/**
 * 朋友圈图片浏览
 */
public class Fc_ImageBatchShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Index of the page currently shown. It drives the title and decides which view onStart
     * refreshes, and it starts equal to initialPosition.
     */
    public int position;
    public TitleView titleView;
    public ArrayList<AdvertiseImage> photoList = new ArrayList<AdvertiseImage>();
    public ViewPageAdapter adapter;
    public AlertDialog.Builder dialogBuilder;
    public List<View> views;
    public ViewPager viewPager;
    /**
     * Number of pages built in setupImages: the photo list size, or 1 in the single-image modes.
     */
    public int pageCount;
    public int initialPosition;

    public String filePath;
    public String fileId;
    public String webImage;
    public String[] batchShowItems;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Result code 20 with an empty intent is set up front so the caller receives it however
        // the activity ends; onDestroy sets it again.
        this.setResult(20, new Intent());
        this.isHideStatusBar = true;
        setContentView(R.layout.activity_image_batch_show);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        titleView = (TitleView) this.findViewById(R.id.title);
        viewPager = (ViewPager) this.findViewById(R.id.content);

        // Pages are built before the page listener is attached, so the initial setCurrentItem
        // fires no onPageSelected; onStart loads the first page instead.
        setupImages();

        viewPager.addOnPageChangeListener(this);

    }

    private void setupImages(){
        titleView.setBG(R.color.transparent);
        titleView.setTitleShadow(1.0F, 0.0F, 3.0F, R.color.title_center_text_color);

        dialogBuilder = new AlertDialog.Builder(this);
        batchShowItems = getResources().getStringArray(R.array.batcheshow_image);
        Bundle bundle = this.getIntent().getExtras();

        // Without extras, position falls back to 0, photoList keeps its empty initial list and
        // webImage stays null, so the single-file branch below builds one page.
        if (null != bundle) {
            initialPosition = bundle.getInt("position");
            photoList = (ArrayList<AdvertiseImage>) bundle.getSerializable("photo_list");
            position = initialPosition;
            filePath = getIntent().getStringExtra("filepath");
            fileId = this.getIntent().getStringExtra("fileid");
            webImage = bundle.getString("webImage");
        } else {
            position = 0;
        }

        views = new ArrayList<View>();
        Fc_NetImageView netView1;
        // A non-empty webImage wins over the photo list. Otherwise there is one page per photo, or
        // one page from filePath and fileId when the list is null (missing extra) or empty.
        if(TextUtils.isEmpty(webImage)){
            if(photoList != null && photoList.size() > 0){
                pageCount = photoList.size();

                for (int i = 0; i < pageCount; i++) {
                    netView1 = new Fc_NetImageView(this);

                    AdvertiseImage photo = photoList.get(i);

                    if (!StringUtils2.isEmpty(photo.url)) {
                        if (photo.url.indexOf("http://") == -1 && photo.url.indexOf("https://") == -1) {
                            netView1.load(PathConfig.ROOT_DIR + photo.url, AppConstants.IMAGE_DIR + photo.url, photo);
                        } else {
                            String name = "";
                            if (photo.url.lastIndexOf("/") != -1) {
                                name = photo.url.substring(photo.url.lastIndexOf("/") + 1);
                            }
                            if (!StringUtils2.isEmpty(name)) {
                                netView1.load(PathConfig.WEB_IMAGE_DIR + name, photo.url, photo);
                            }
                        }
                    }
                    // Every photo adds a view, loaded or not, so view indexes stay equal to photo
                    // list positions and to the starting position.
                    views.add(netView1);
                }
            }else{
                netView1 = new Fc_NetImageView(this);
                pageCount = 1;
                String imagePath = BaseApi.getFileUrl(fileId);
                netView1.load(filePath, imagePath);
                views.add(netView1);
            }

        }else{
            netView1 = new Fc_NetImageView(this);
            pageCount = 1;
            // If webImage has no "/", lastIndexOf returns -1 and the whole string becomes the file
            // name.
            String shortName = webImage.substring(webImage.lastIndexOf("/") + 1);
            netView1.load(AppConfig.getWebImageDir()
                    + shortName, webImage);
            views.add(netView1);
        }

        // Pages count from 1 in the title: position 2 of 5 shows "3/5".
        titleView.setTitle((position + 1) + "/" + pageCount);

        adapter = new ViewPageAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
    }

    public void onDestroy() {
        super.onDestroy();
        try {
            Intent it = new Intent();
            this.setResult(20, it);
        } catch (Exception e) {
        }

        try {
            if (views != null) {
                // The cast relies on setupImages having added only Fc_NetImageView pages. An
                // exception ends the loop silently so teardown is not interrupted.
                for (View view : views) {
                    ((Fc_NetImageView) view).release();
                }
            }
        } catch (Exception e) {
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and consumes the key, so the base class never sees
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //滑动事件：滚动状态改变
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //滑动事件：当前页面和偏移页面的滚动控制
        //position为左边或者上边的页面的位置
    }

    /**
     * Selecting the page already shown, or an index outside 0..pageCount-1, does nothing.
     * Otherwise the new page is refreshed, which shows or downloads its image, and the title is
     * updated.
     */
    @Override
    public void onPageSelected(int position) {
        //滑动事件：选中新的页面position
        if (position >= 0 && position <= (pageCount - 1) && this.position != position) {
            Fc_NetImageView view = (Fc_NetImageView) views.get(position);

            view.refresh();
            this.position = position;
            titleView.setTitle((this.position + 1) + "/" + pageCount);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreate and after every return to this screen, so it loads the starting page
        // on launch and reloads the current page later.
        Fc_NetImageView view = (Fc_NetImageView) views.get(position);
        view.refresh();
    }
}
