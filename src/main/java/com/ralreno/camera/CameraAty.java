/*
 * Camera screen that drives a CameraContainer for taking photos and recording video and shows a
 * saved thumbnail next to the shutter. Clicks go to onClick, which cycles flash modes, swaps the
 * capture and record controls, and starts or stops recording; the container reports back through
 * onPictureTaken and onThumbnailReady. The recording flag tracks an active recording so the exit
 * paths can stop it before finishing. Several exits set RESULT_OK, including any result that
 * arrives for request 20102.
 */
package com.ralreno.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.linj.camera.view.CameraContainer;
import com.linj.camera.view.CameraView;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.io.File;
import java.util.List;

import unnamed.FileUtils;
import unnamed.PathUtils;

/**
 * 相机页面：包含一个相机控制的Container,控制拍摄、录像以及显示缩略图
 */
public class CameraAty extends BaseActivity implements View.OnClickListener,
        CameraContainer.PhotoCallback {

    public static final String TAG = "CameraAty";

    public CameraContainer cameraContainer;
    public ImageView thumbnailView;
    public ImageView videoIcon;
    public ImageButton captureButton;
    public ImageButton recordButton;
    public ImageView flashButton;
    public ImageButton switchModeButton;
    public ImageView switchCameraButton;
    public ImageView settingButton;
    /**
     * True goes with the record button shown and capture hidden, as set in onCreate and in the
     * else branch of the mode switch.
     */
    public boolean photoMode = true;
    public boolean recording = false;// 是否在录像

    /**
     * Shows the first .jpg listed in the thumbnail directory, and marks it as video when its path
     * contains "video"; with no files the image is cleared and the video icon is shown.
     */
    private void updateThumbnail() {// 更新缩略图

        List<File> imgs = FileUtils.listFilesWithSuffix(
                PathUtils.getThumbnailDir(), ".jpg");

        if (imgs != null && imgs.size() > 0) {
            // A file that fails to decode leaves the view and icon unchanged.
            Bitmap imgThumb = BitmapFactory.decodeFile(imgs.get(0).getAbsolutePath());
            if (imgThumb != null) {
                thumbnailView.setImageBitmap(imgThumb);
                String path = imgs.get(0).getAbsolutePath();
                if (path.contains("video")) { // 视频加标识
                    videoIcon.setVisibility(View.VISIBLE);

                } else {
                    videoIcon.setVisibility(View.GONE);

                }

            }
        } else {

            thumbnailView.setImageBitmap(null);
            videoIcon.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Stops the container's recording, resets the flag and the record button's background, then
     * closes the screen without setting a result.
     */
    private void stopRecordAndExit() {
        cameraContainer.stopRecord(this);// 停止录像
        recording = false;
        recordButton.setBackgroundResource(R.drawable.btn_shutter_record);
        finish();
    }

    @Override
    public void onPictureTaken(Bitmap bitmap) {

        // Re-enables the shutter disabled in onClick, so a second picture can only start after
        // this callback.
        captureButton.setClickable(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Closes this screen with RESULT_OK whenever request 20102 returns, whatever its
            // result code.
            case 20102:
                try {
                    setResult(Activity.RESULT_OK);
                    finish();
                } catch (Exception ex) {
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        final int itemId = v.getId();
        if (itemId == R.id.common_title_TV_left) {// 取消
            setResult(Activity.RESULT_OK);
            finish();
        } else if (itemId == R.id.btn_shutter_camera) {// 拍照
            captureButton.setClickable(false);// 处理拍照连拍的情况
            cameraContainer.takePicture(this);
        } else if (itemId == R.id.btn_thumbnail) {
            finish();// 退出相机
        } else if (itemId == R.id.btn_flash_mode) {// 闪光灯
            // Each click advances the flash from ON to OFF, OFF to AUTO, AUTO to TORCH and TORCH
            // back to ON, updating the icon; any other mode changes nothing.
            if (cameraContainer.getFlashMode() == CameraView.FlashMode.ON) {
                cameraContainer.setFlashMode(CameraView.FlashMode.OFF);
                flashButton.setImageResource(R.drawable.btn_flash_off);
            } else if (cameraContainer.getFlashMode() == CameraView.FlashMode.OFF) {
                cameraContainer.setFlashMode(CameraView.FlashMode.AUTO);
                flashButton.setImageResource(R.drawable.btn_flash_auto);
            } else if (cameraContainer.getFlashMode() == CameraView.FlashMode.AUTO) {
                cameraContainer.setFlashMode(CameraView.FlashMode.TORCH);
                flashButton.setImageResource(R.drawable.btn_flash_torch);
            } else if (cameraContainer.getFlashMode() == CameraView.FlashMode.TORCH) {
                cameraContainer.setFlashMode(CameraView.FlashMode.ON);
                flashButton.setImageResource(R.drawable.btn_flash_on);
            }
        } else if (itemId == R.id.btn_switch_mode) {// 视频、拍照切换
            if (photoMode) {
                switchModeButton.setImageResource(R.drawable.ic_switch_camera);
                captureButton.setVisibility(View.VISIBLE);
                recordButton.setVisibility(View.GONE);
                photoMode = false;
                // Switching to the capture controls also calls stopRecordAndExit, which closes
                // this screen.
                cameraContainer.setMode(0);
                stopRecordAndExit();
            } else {
                switchModeButton.setImageResource(R.drawable.ic_switch_video);
                captureButton.setVisibility(View.GONE);
                recordButton.setVisibility(View.VISIBLE);
                photoMode = true;
                cameraContainer.setMode(0);
            }
        } else if (itemId == R.id.btn_shutter_record) {// 录像开始结束
            // startRecord's return sets the flag, so a failed start leaves the button and the idle
            // state unchanged.
            if (!recording) {
                cameraContainer.setMode(0);
                recording = cameraContainer.startRecord();// 录像
                if (recording) {
                    recordButton
                            .setBackgroundResource(R.drawable.btn_shutter_recording);
                }
            } else {
                stopRecordAndExit();
            }
        } else if (itemId == R.id.btn_switch_camera) {// 前后置摄像头切换
            cameraContainer.switchCamera();
        } else if (itemId == R.id.btn_other_setting) {// 剩余项的设置
            cameraContainer.showSettings();
        } else {
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.camera);

        cameraContainer = (CameraContainer) findViewById(R.id.container);
        thumbnailView = (ImageView) findViewById(R.id.btn_thumbnail);
        videoIcon = (ImageView) findViewById(R.id.videoicon);

        captureButton = (ImageButton) findViewById(R.id.btn_shutter_camera);
        recordButton = (ImageButton) findViewById(R.id.btn_shutter_record);
        switchCameraButton = (ImageView) findViewById(R.id.btn_switch_camera);
        flashButton = (ImageView) findViewById(R.id.btn_flash_mode);
        switchModeButton = (ImageButton) findViewById(R.id.btn_switch_mode);
        settingButton = (ImageView) findViewById(R.id.btn_other_setting);
        thumbnailView.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        switchModeButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        updateThumbnail();// 显示之前已拍摄的照片

        /**
         * 初始化闪光灯模式、切换模式按钮、拍摄按钮
         */
        cameraContainer.setFlashMode(CameraView.FlashMode.OFF);
        // Starts with flash off and the record control shown, matching photoMode set to true.
        switchModeButton.setImageResource(R.drawable.ic_switch_video);
        captureButton.setVisibility(View.GONE);
        recordButton.setVisibility(View.VISIBLE);
        photoMode = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops a running recording first, then finishes with RESULT_OK and consumes the key;
        // every other key returns false as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 退出
            if (recording) {
                cameraContainer.stopRecord(this);// 停止录像
                recording = false;
            }
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onThumbnailReady(Bitmap bitmap, boolean isVideo) {

        if (bitmap != null) {
            // The container's bitmap is centre-cropped and scaled to 213 by 213 pixels for the
            // thumbnail button; a null bitmap leaves the previous thumbnail and icon in place.
            Bitmap thumbBmp = ThumbnailUtils.extractThumbnail(bitmap, 213, 213);
            thumbnailView.setImageBitmap(thumbBmp);
            if (isVideo) {
                videoIcon.setVisibility(View.VISIBLE);

            } else {
                videoIcon.setVisibility(View.GONE);

            }
        }
    }
}
