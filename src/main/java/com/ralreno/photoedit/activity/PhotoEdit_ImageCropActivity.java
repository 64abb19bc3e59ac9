/*
 * Lets the user crop an image: it reads the source path from "OBackgroundBitmapPath" and the
 * output path from "BackgroundBitmapPath", shows the decoded image in a CropImageView with a free
 * aspect ratio, and on the right button saves the crop to the output path and returns that path
 * with RESULT_OK. The left button returns RESULT_CANCELED, and a crop failure shows a toast and
 * keeps the screen open.
 */
package com.ralreno.photoedit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.photoedit.crop.CropImageView;

import unnamed.BitmapSaver;

/**
 * 
 * 照片编辑界面中 重新选择背景图
 * 
 */
public class PhotoEdit_ImageCropActivity extends BaseActivity implements View.OnClickListener {
	public CropImageView cropImageView;
	public View leftButton;
	public View rightButton;
	public String outputPath;
	public String originalPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoedit_cropimage_activity);

		// 获取裁紧信息（裁剪前的图片，裁剪后的图片名称路径)
		Intent intent = getIntent();
		originalPath = intent.getStringExtra("OBackgroundBitmapPath");
		outputPath = intent.getStringExtra("BackgroundBitmapPath");
		// decodeFile returns null when the path is null or cannot be decoded, and that null is
		// then passed to setImageBitmap.
		Bitmap bitmap = BitmapFactory.decodeFile(originalPath);
		cropImageView = (CropImageView) findViewById(R.id.cropmageView);

		leftButton = findViewById(R.id.common_title_TV_left);
		leftButton.setOnClickListener(this);
		rightButton = findViewById(R.id.common_title_TV_right);
		rightButton.setOnClickListener(this);
		Bitmap bb = BitmapFactory.decodeResource(getResources(), R.drawable.crop_button);
		cropImageView.setCropOverlayCornerBitmap(bb);
		cropImageView.setImageBitmap(bitmap);
		cropImageView.setGuidelines(1);
		cropImageView.setFixedAspectRatio(false);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.common_title_TV_left) {
			// 返回
			setResult(RESULT_CANCELED, new Intent());
			finish();
		} else if (viewId == R.id.common_title_TV_right) {
			// 保存
			Bitmap bitmap;
			try {
				bitmap = cropImageView.getCroppedImage();
			} catch (Throwable e) {
				e.printStackTrace();
				toastToMessage(R.string.photo_crop_error);
				return;
			}
			BitmapSaver.saveBitmap(bitmap, outputPath, 100, this);
			Intent intent = new Intent();
			// The result carries back the same output path the caller passed in, so the caller
			// reads the crop from that file.
			intent.putExtra("BackgroundBitmapPath", outputPath);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
