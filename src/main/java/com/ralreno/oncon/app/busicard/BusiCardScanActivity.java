/*
 * Captures a business card image for a caller and returns its file path in the "path" extra with
 * RESULT_OK. The JCameraView4Scan view supplies either a photo or, for a recorded video, an image
 * saved from its first frame. The title's right button instead opens
 * FriendCicleSelectImageActivity for a single album pick, which comes back under request 20010.
 * Camera errors, failures and onFinish return RESULT_CANCELED with no data.
 */
package com.ralreno.oncon.app.busicard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.cjt2325.cameralibrary.JCameraView4Scan;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.widget.TitleView;

import java.io.File;
import java.util.List;

import unnamed.AlbumSelectionHolder;
import unnamed.CameraErrorListener;
import unnamed.CameraEventListener;
import unnamed.ImageSaver;
import unnamed.MediaItem;
import unnamed.PathUtils;
import unnamed.PickedImages;

public class BusiCardScanActivity extends BaseActivity {
    public JCameraView4Scan cameraView;
    public TitleView titleView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked image is read from AlbumSelectionHolder rather than from the returned intent,
        // and resultCode is not checked; with a null or empty selection the screen stays open.
        if (20010 == requestCode) {
            final List<MediaItem> dataList = AlbumSelectionHolder.getSelected();
            if (dataList != null && dataList.size() > 0) {
                // Only the first item is used, matching the limit of one passed to the picker, and
                // its path is taken before the shared selection state is cleared below.
                final String imagePath = dataList.get(0).path;
                // 清空相册选择状态
                PickedImages.images.clear();
                AlbumSelectionHolder.selectedItems.clear();
                AlbumSelectionHolder.reset();
                Intent it = new Intent();
                it.putExtra("path", imagePath);
                setResult(Activity.RESULT_OK, it);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.common_title_TV_right) {
            // 选择相册
            Intent intent = new Intent(this, FriendCicleSelectImageActivity.class);
            // The extras ask for a single image with camera and video options off; the request
            // code 20010 must match the check in onActivityResult.
            intent.putExtra("need_select", 1);
            intent.putExtra("show_limit_num", "1");
            intent.putExtra("channel", "jsapi_getphoto");
            intent.putExtra("showCamera", false);
            intent.putExtra("showVideo", false);
            intent.putExtra("rate", "1");
            startActivityForResult(intent, 20010);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_busi_card_scan_activity);

        titleView = (TitleView) findViewById(R.id.title);
        titleView.setBG(R.color.busicard_scan_title_bg);
        titleView.setTvCenterTextColor(Color.WHITE);
        titleView.getRightView().setTextColor(Color.WHITE);

        cameraView = (JCameraView4Scan) findViewById(R.id.jcameraview);

        //设置视频保存路径
        cameraView.setSaveVideoPath(PathUtils.getSaveVideoPath());

        //设置提示文字
        cameraView.setTip(getString(R.string.busicard_scan_tip));

        //设置视频质量
        cameraView.setMediaQuality(1600000);

        // Both error callbacks end the screen with RESULT_CANCELED and no intent, so a caller that
        // checks for RESULT_OK skips them.
        cameraView.setErrorLisenter(new CameraErrorListener() {
            @Override
            public void onError() {
                //错误监听
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

            @Override
            public void onFailure() {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        //JCameraView监听
        cameraView.setJCameraLisenter(new CameraEventListener() {
            @Override
            public void onPictureTaken(Bitmap bitmap) {
                //获取图片bitmap
                String resultImagePath = ImageSaver.saveBitmap(bitmap);
                Intent it = new Intent();
                it.putExtra("path", resultImagePath);
                setResult(Activity.RESULT_OK, it);
                finish();
            }

            @Override
            public void onVideoRecorded(String url, Bitmap firstFrame, long durationMillis) {
                // The video itself is not returned; its first frame is saved under the video's
                // file name and that image path is returned as for a photo.
                String resultImagePath = ImageSaver.saveVideoThumbnail(new File(url).getName(), firstFrame);
                Intent it = new Intent();
                it.putExtra("path", resultImagePath);
                setResult(Activity.RESULT_OK, it);
                finish();
            }

            @Override
            public void onFinish() {
                // No picture was taken, so this returns canceled with no data.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraView.c();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.d();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
