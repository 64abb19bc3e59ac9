/*
 * Shows chat images full screen in a swipeable pager. loadImages reads onconId, msgId and the
 * "showOne" flag from the extras. It builds one NetImageView for each image message of the
 * conversation, or a single one for the message passed as "Msg", and starts on the page whose
 * message id matches msgId. Only the starting page loads its image at once; onPageSelected loads
 * each other page when it is first shown and updates the "n/total" title. onDestroy recycles every
 * page's bitmap.
 */
package com.ralreno.oncon.app.im.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.adapter.ViewPageAdapter;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.widget.NetImageView;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImDataManager;
import unnamed.PathUtils;
import unnamed.StringUtils2;

public class ImageBatchShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public TitleView titleView;
    public ViewPagerFixed viewPager;
    public List<View> imageViews;
    public ArrayList<SIXmppMessage> messages;
    public ViewPageAdapter pagerAdapter;
    /**
     * Zero-based index of the page shown; the title displays it plus one.
     */
    public int currentIndex;
    /**
     * The number of pages: the count of image messages, or 1 in single mode.
     */
    public int pageCount;
    public String onconId;
    public String msgId;
    public String localImgId;
    public boolean showSingle = false;
    public SIXmppMessage singleMessage;

    private void loadImages() {
        Bundle extra = getIntent().getExtras();
        onconId = extra.getString("onconId");
        msgId = extra.getString("msgId");
        localImgId = extra.getString("localImgId");

        // showOne defaults to false, which shows the whole conversation's images.
        showSingle = extra.getBoolean("showOne", false);
        if (showSingle) {
            singleMessage = (SIXmppMessage) extra.getSerializable("Msg");
        }

        try {
            // The title bar is made transparent and given a text shadow, so it stays readable over
            // the image.
            titleView.setBG(R.color.transparent);
            titleView.setTitleShadow(1, 0, 3f, R.color.title_center_text_color);
            messages = new ArrayList<>();
            // The image messages are fetched in both modes, but single mode then overwrites
            // pageCount with 1 and builds no views from them.
            messages.addAll(ImDataManager.getInstance().getImageMessages(onconId));
            pageCount = messages.size();
            imageViews = new ArrayList<>();

            if (showSingle) {
                // 只显示单张图片

                NetImageView iv = new NetImageView(this);
                // A non-empty local imagePath is used as the source; otherwise the path is the
                // image directory plus imageFileId, for example getImageDir() + "abc" for file id
                // "abc".
                if (!StringUtils2.isEmpty(singleMessage.imagePath)) {
                    iv.setImageSource(singleMessage.imagePath, singleMessage.imageFileId);
                } else {
                    iv.setImageSource(PathUtils.getImageDir() + singleMessage.imageFileId, singleMessage.imageFileId);
                }

                imageViews.add(iv);
                currentIndex = 0;
                pageCount = 1;// 页数信息设为1
            } else {
                // 显示聊天记录中的图片
                for (int i = 0; i < pageCount; i++) {
                    SIXmppMessage msg = messages.get(i);
                    // The last message whose id equals msgId sets the start page; with no match,
                    // currentIndex keeps its default of 0.
                    if (msgId.equals(msg.id)) {
                        currentIndex = i;
                    }
                    NetImageView iv = new NetImageView(this);
                    if (!StringUtils2.isEmpty(msg.imagePath)) {
                        iv.setImageSource(msg.imagePath, msg.imageFileId);
                    } else {
                        iv.setImageSource(PathUtils.getImageDir() + msg.imageFileId, msg.imageFileId);
                    }

                    imageViews.add(iv);

                }
            }

            // Java adds the two ints before joining the strings, so currentIndex 2 and pageCount 5
            // give "3/5".
            titleView.setTitle(currentIndex + 1 + "/" + pageCount);

            pagerAdapter = new ViewPageAdapter(imageViews);
            viewPager.setAdapter(pagerAdapter);// 绑定适配器
            viewPager.setCurrentItem(currentIndex);

            // Only the starting page loads eagerly, so opening a long history does not load every
            // image.
            NetImageView itemView = (NetImageView) imageViews.get(currentIndex);
            itemView.loadImage();
        } catch (Exception e) {
            e.getMessage();
            toastToMessage(R.string.pic_load_failed);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A click on the title's left button does nothing here; the back key closes the
            // screen.
            case R.id.common_title_TV_left:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isHideStatusBar = true;
        setContentView(R.layout.activity_image_batch_show);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏

        titleView = (TitleView) findViewById(R.id.title);
        viewPager = (ViewPagerFixed) findViewById(R.id.content);

        loadImages();
        // The listener is attached after loadImages, so setCurrentItem during loading does not
        // call onPageSelected.
        viewPager.setOnPageChangeListener(this);

    }

    @Override
    public void onDestroy() {
        // Every view in imageViews was created as a NetImageView, so the cast holds for each
        // element.
        super.onDestroy();
        try {
            if (imageViews != null) {
                for (View iv : imageViews) {
                    ((NetImageView) iv).recycleBitmap();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Ignores out-of-range pages and re-selection of the current page; otherwise it loads that
        // page's image and moves the title, for example selecting page 0 of 5 shows "1/5".
        if (arg0 >= 0 && arg0 <= pageCount - 1 && currentIndex != arg0) {
            NetImageView itemView = (NetImageView) imageViews.get(arg0);
            itemView.loadImage();
            currentIndex = arg0;

            titleView.setTitle((currentIndex + 1) + "/" + pageCount);
        }
    }

}
