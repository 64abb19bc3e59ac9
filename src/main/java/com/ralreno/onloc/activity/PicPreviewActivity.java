/*
 * Shows one local image file, named by the localPath intent extra, centred on the screen inside a
 * TouchView. initAbility captures the path and the screen size, and setValues then queues either a
 * load or an error toast on UIHandler, so decoding and view updates both happen in handleMessage.
 * showImage sizes and places the view from the decoded bitmap. The single bitmap field bm is
 * recycled before each reload and again in onDestroy.
 */
package com.ralreno.onloc.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.onloc.widget.TitleView;
import com.ralreno.onloc.widget.TouchView;

import java.io.File;

import unnamed.AppConstants;
import unnamed.StringUtils2;

/**
 * 
 *         查看图片
 * 
 */
public class PicPreviewActivity extends BaseActivity {

    /**
     * Message codes for UIHandler: decode the file at localPath and show it, or show the image
     * error toast.
     */
    public static final int MSG_RESET_IMAGE_URI = 1;
    public static final int MSG_RECEIVE_FILE_ERROR = 2;
    public TouchView imageV;
    public TitleView title;
    /**
     * Currently decoded image; null until the first load, and recycled but not set back to null by
     * recyleBM.
     */
    public Bitmap bm = null;
    public String localPath = "";
    public UIHandler mUIHandler = new UIHandler();
    /**
     * Screen size in pixels, copied in initAbility; showImage fits and centres the picture within
     * it.
     */
    public int screen_width;
    public int screen_height;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Built with the no-argument Handler constructor during field initialisation, so it runs on
     * the looper of the thread that creates the activity.
     */
    public class UIHandler extends Handler {
        private UIHandler() {}

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESET_IMAGE_URI:
                    // Frees the previous bitmap before decoding a new one, so two full images are
                    // not held at once.
                    if (bm != null && !bm.isRecycled()) {
                        bm.recycle();
                        System.gc();
                    }
                    try {
                        // Any exception from decoding or placing the image is only printed, and
                        // the view keeps what it showed before.
                        bm = ThumbnailUtils.createImageThumbnail(localPath, 320, false);
                        imageV.setImageBitmap(bm);
                        showImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_RECEIVE_FILE_ERROR:
                    toastToMessage(R.string.im_imageshow_error);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 
     * 计算图片居中显示的尺寸
     */
    private void showImage() {
        try {
            int pic_w = bm.getWidth();
            int pic_h = bm.getHeight();

            AbsoluteLayout.LayoutParams lp = null;

            // 如果没有超过屏幕设置，这居中显示
            if (pic_w <= screen_width && pic_h <= screen_height) {
                // Example: a 320x240 bitmap on a 720x1280 screen is placed at x=(720-320)/2=200,
                // y=(1280-240)/2=520.
                lp = new AbsoluteLayout.LayoutParams(pic_w, pic_h, (screen_width - pic_w) / 2, (screen_height - pic_h) / 2);
            }
            // 如果超出屏幕，按比例缩放
            else {
                // Divides by the larger overflow ratio so both sides fit. Example: 1440x1920 on
                // 720x1280 gives 2.0 and 1.5, so rate is 2.0, size 720x960, placed at x=0, y=160.
                float rate = (float) pic_w / (float) screen_width;
                float rate2 = (float) pic_h / (float) screen_height;
                rate = rate >= rate2 ? rate : rate2;
                // Guards the division below: a non-positive ratio leaves the size unchanged.
                if (rate <= 0) {
                    rate = 1;
                }
                pic_w = (int) (pic_w / rate);
                pic_h = (int) (pic_h / rate);
                // 居中显示
                lp = new AbsoluteLayout.LayoutParams(pic_w, pic_h, (screen_width - pic_w) / 2, (screen_height - pic_h) / 2);
            }
            imageV.setLayoutParams(lp);
        } catch (Exception e) {
            Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
        }
    }

    @Override
    public void initAbility() {
        // Extras are optional; without them localPath stays empty and setValues shows the error
        // toast.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            this.localPath = (String) b.get("localPath");
        }
        screen_width = this.screenWidth;
        screen_height = BaseActivity.screenHeight;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initContentView() {
        setContentView(R.layout.w_pic_preview);
        imageV = (TouchView) findViewById(R.id.pic_pre_iv);
        title = (TitleView) findViewById(R.id.title);
    }

    @Override
    public void setValues() {
        // Needs localPath from initAbility; an empty path queues the error message instead of a
        // load.
        if (!StringUtils2.isEmpty(localPath)) {
            loadBM();
        } else {
            mUIHandler.sendEmptyMessage(MSG_RECEIVE_FILE_ERROR);
        }
    }

    @Override
    public void setListeners() {
        title.setLeftImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void loadBM() {

        // Loads only when there is no live bitmap and the file exists with at least one byte;
        // otherwise nothing is queued and no error is shown.
        if (bm == null || bm.isRecycled()) {
            File file = new File(localPath);
            if (file.exists() && file.length() > 0) {
                mUIHandler.sendEmptyMessage(MSG_RESET_IMAGE_URI);
            }
        }
    }

    /**
     * 
     * 回收Bitmap
     */
    public void recyleBM() {
        // Exceptions from recycling are caught and dropped.
        try {
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
                System.gc();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles bm after the base teardown has run.
        recyleBM();
    }

    @Override
    public void setKeyCodeBackAnim() {
        keyCodeBackInAnim = R.anim.w_hold;
        keyCodeBackOutAnim = R.anim.w_activity_scale_out;
    }

}
