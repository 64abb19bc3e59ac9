/*
 * Lets the user take one photo with the device's first back-facing camera, pick a display time
 * from 1 to 9 on a wheel, and hand the saved picture's path back to the caller. onResume opens the
 * camera and adds a CameraPreview surface to the container, and onPause and onDestroy stop and
 * release it. The capture button calls takePicture with this activity as the JPEG callback.
 * onPictureTaken saves, rotates, rewrites and thumbnails the file, then posts MSG_CAPTURED so the
 * handler swaps the capture and time buttons for repeat and send. Send returns the stored path and
 * snapTime as the activity result.
 */
package com.ralreno.oncon.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.widget.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.AppConfig;
import unnamed.ArrayWheelAdapter;
import unnamed.CameraCapture;
import unnamed.MediaUtil;

public class SnapPicImageActivity extends BaseActivity implements
		Camera.PictureCallback, View.OnClickListener {
	/**
	 * Message codes read by handler: MSG_PREVIEW shows the shooting controls, MSG_CAPTURED shows
	 * the review controls, and MSG_TIME_TEXT refreshes the time label.
	 */
	public static final int MSG_PREVIEW = 0x01;
	public static final int MSG_CAPTURED = 0x02;
	public static final int MSG_TIME_TEXT = 0x03;

	public Camera camera;
	/**
	 * Index passed to Camera.open and Camera.getCameraInfo. openCamera sets it from
	 * findFrontCameraId, so it is -1 when no back-facing camera exists, and it keeps its old value
	 * if that lookup throws.
	 */
	public int cameraId = 0;
	public CameraPreview preview;
	public FrameLayout cameraContainer;
	public Button captureButton;
	public Button repeatButton;
	public Button sendButton;
	public Button cancelButton;
	/**
	 * Values offered by the wheel dialog. The chosen entry is copied into snapTime, which the send
	 * branch parses with Integer.parseInt.
	 */
	public String[] timeOptions = new String[] { "1", "2", "3", "4", "5", "6",
			"7", "8", "9" };
	public Button timeSettingButton;
	/**
	 * Selected display time as text, default "2". It is shown in the time button label and sent
	 * back as an int extra.
	 */
	public String snapTime = "2";
	/**
	 * Path returned to the caller. It is empty until a picture is saved, and onPictureTaken
	 * replaces it with the thumbnail path once the thumbnail is made.
	 */
	public String imagePath = "";

	/**
	 * Bound to the looper of the thread that constructs the activity, so button visibility changes
	 * run there in the order they were posted.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_PREVIEW:
				timeSettingButton.setVisibility(View.VISIBLE);
				captureButton.setVisibility(View.VISIBLE);
				repeatButton.setVisibility(View.GONE);
				sendButton.setVisibility(View.GONE);
				break;
			case MSG_CAPTURED:
				timeSettingButton.setVisibility(View.GONE);
				captureButton.setVisibility(View.GONE);
				repeatButton.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.VISIBLE);
				break;
			case MSG_TIME_TEXT:
				timeSettingButton.setText(snapTime
						+ getResources().getString(R.string.time_setting));
				break;
			}
		}

	};

	/**
	 * Scans cameras in index order and returns the first one whose facing is CAMERA_FACING_BACK,
	 * or -1 if there is none. For example, cameras [front, back] give 1.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private int findFrontCameraId() {
		int cameraId = -1;
		// Search for the first back facing camera
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraId = i;
				break;
			}
		}
		return cameraId;
	}

	/**
	 * Shows a toast and does nothing more when the device lacks the camera feature. Otherwise it
	 * resets the buttons to preview mode, picks the camera, clears the container and starts a
	 * fresh preview.
	 */
	private void openCamera() {
		// Open the default i.e. the first rear facing camera.
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			Toast.makeText(this, "No camera feature on this device",
					Toast.LENGTH_LONG).show();
		} else {
			// Sent before the camera is opened, so the capture and time buttons appear even if
			// opening fails.
			handler.sendEmptyMessage(MSG_PREVIEW);

			// A failure in the camera lookup is swallowed, and cameraId keeps its previous value.
			try {
				cameraId = findFrontCameraId();
			} catch (Exception e) {
			}

			if (cameraId >= 0) {

				cameraContainer = (FrameLayout) findViewById(R.id.camPreview);

				// Needed when repeat calls openCamera again; without it each retake would stack
				// another preview surface in the container.
				cameraContainer.removeAllViews();

				// Create our Preview view and add it to the preview container.
				startCameraPreview(cameraContainer, cameraId);

			} else {
				Toast.makeText(this, "No front facing camera found.",
						Toast.LENGTH_LONG).show();
			}

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();

	}

	private void initView() {
		setContentView(R.layout.snappic_image);
		captureButton = (Button) findViewById(R.id.snappic_capture);
		captureButton.setOnClickListener(this);
		timeSettingButton = (Button) findViewById(R.id.snappic_time_setting);
		timeSettingButton.setOnClickListener(this);
		timeSettingButton.setText(snapTime
				+ getResources().getString(R.string.time_setting));
		cancelButton = (Button) findViewById(R.id.snappic_cancal);
		cancelButton.setOnClickListener(this);
		repeatButton = (Button) findViewById(R.id.snappic_repeat);
		repeatButton.setOnClickListener(this);
		sendButton = (Button) findViewById(R.id.snappic_send);
		sendButton.setOnClickListener(this);
	}

	/**
	 * Dispatches by view id. Cancel finishes without setting a result.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.snappic_cancal) {
			finish();
		} else if (id == R.id.snappic_capture) {
			// Does nothing if the camera could not be opened, because camera is then null.
			if (camera != null) {
				try {
					// Any RuntimeException from takePicture is ignored, so a failed tap leaves the
					// screen unchanged.
					camera.takePicture(null, null, this);
				} catch (RuntimeException e) {
				}
			}
		} else if (id == R.id.snappic_time_setting) {
			// Builds a dialog holding a cyclic WheelView over timeOptions. Only the confirm button
			// copies the selected entry into snapTime and asks the handler to refresh the label.
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle(getResources().getText(R.string.snapp_select));
			final WheelView wheel = new WheelView(this);
			dialog.setButton(getResources().getText(R.string.confirm),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// getCurrentItem indexes timeOptions, so picking the third row gives
							// "3".
							snapTime = timeOptions[wheel.getCurrentItem()];
							handler.sendEmptyMessage(MSG_TIME_TEXT);
						}

					});
			dialog.setButton2(getResources().getText(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
			wheel.setVisibleItems(5);
			wheel.setCyclic(true);
			wheel.setAdapter(new ArrayWheelAdapter<String>(timeOptions));
			dialog.setView(wheel);
			dialog.show();
		} else if (id == R.id.snappic_repeat) {
			// Retake reopens the camera, which clears the container, starts a new preview and
			// switches back to the capture buttons. The earlier file is left on disk.
			openCamera();
		} else if (id == R.id.snappic_send) {
			Intent intent = new Intent();
			intent.putExtra("imagepath", imagePath);
			// A value of "0" is replaced by the default "2" before parsing.
			if (snapTime != null && snapTime.equals("0")) {
				snapTime = "2";
			}
			// Result extras are "imagepath", which holds the thumbnail path when one was created,
			// and "snapTime" as an int.
			intent.putExtra("snapTime", Integer.parseInt(snapTime));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		openCamera();

	}

	@Override
	public void onPause() {
		// Stops and releases the camera while paused so other apps can open it, and onResume
		// reopens it. Nulling the field lets the capture click and startCameraPreview see that no
		// camera is held.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onDestroy();
	}

	/**
	 * Releases any camera this activity still holds before opening cameraId, since the same camera
	 * cannot be opened twice. An open failure leaves camera null and adds no preview.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void startCameraPreview(FrameLayout cameraContainer, int cameraId) {

		// Release any previous instances of the camera
		if (camera != null) {
			camera.release();
			camera = null;
		}

		// Get the right instance of the camera
		try {
			camera = Camera.open(cameraId);
		} catch (RuntimeException e) {
			camera = null;
		}

		if (camera != null) {
			preview = new CameraPreview(this, camera);
			cameraContainer.addView(preview);

		}
	}

	/**
	 * SurfaceView that shows the camera preview. It keeps the camera it was built with, so a new
	 * instance is made each time the camera is reopened.
	 */
	public class CameraPreview extends SurfaceView implements
			SurfaceHolder.Callback {
		public SurfaceHolder holder;
		public Camera camera;

		public CameraPreview(Context context, Camera camera) {
			super(context);

			this.camera = camera;

			// Install a SurfaceHolder.Callback so we get notified when the
			// underlying surface is created and destroyed.
			holder = getHolder();
			holder.addCallback(this);
			// Push-buffer type, which camera preview surfaces need on older platform versions.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		public void updateDisplayOrientation() {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			int rotation = getWindowManager().getDefaultDisplay()
					.getRotation();
			int degrees = rotation * 90;
			int result;
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				result = (info.orientation + degrees) % 360;
				result = (360 - result) % 360; // compensate the mirror
			} else { // back-facing
				result = (info.orientation - degrees + 360) % 360;
			}
			camera.setDisplayOrientation(result);
			// Reads the preview size from the activity's camera field, not this.camera. Width and
			// height are swapped for 90 or 270, so a 640x480 preview gets a 480x640 surface.
			Camera.Size previewSize = SnapPicImageActivity.this.camera
					.getParameters().getPreviewSize();
			if (result == 90 || result == 270) {
				holder.setFixedSize(previewSize.height, previewSize.width);
			} else {
				holder.setFixedSize(previewSize.width, previewSize.height);
			}
		}

		/**
		 * Restarts the preview so the new orientation and fixed size take effect. Any failure is
		 * ignored and leaves no preview running.
		 */
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int weight,
				int height) {

			if (this.holder.getSurface() == null) {
				// preview surface does not exist
				return;
			}

			// stop preview before making changes
			try {
				camera.stopPreview();
			} catch (Exception e) {
				// ignore: tried to stop a non-existent preview
			}
			// make any resize, rotate or reformatting changes here
			// start preview with new settings

			try {
				updateDisplayOrientation();
				camera.setPreviewDisplay(this.holder);
				camera.startPreview();
			} catch (Exception e) {
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Starts the preview as soon as the surface exists. surfaceChanged then restarts it
			// with the orientation applied.
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (Exception e) {
			}
		}

		/**
		 * Left empty; the camera is released in onPause and onDestroy.
		 */
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}

	}

	/**
	 * Writes the raw JPEG bytes to a timestamped file under the app folder. It then decodes a
	 * downsampled copy, rotates it by the same angle the preview uses, and overwrites the file at
	 * JPEG quality 100. Any exception shows a toast and leaves the buttons in preview mode.
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		imagePath = Environment.getExternalStorageDirectory() + "/"
				+ AppConfig.APP_FOLDER + "/oncon/photos/camera_"
				+ System.currentTimeMillis() + ".jpg";
		File temp = new File(imagePath);
		File parent = temp.getParentFile();
		// Creates missing directories so opening the output stream does not fail.
		if (!parent.exists()) {
			parent.mkdirs();
		}

		// 写入文件
		FileOutputStream fos = null;
		Bitmap captureBitmap = null;
		try {
			fos = new FileOutputStream(imagePath);
			fos.write(data);
			fos.flush();
			fos.close();
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, cameraInfo);
			int rotation = getWindowManager().getDefaultDisplay().getRotation();
			int degrees = rotation * 90;
			int result;
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				result = (cameraInfo.orientation + degrees) % 360;
				result = (360 - result) % 360; // compensate the mirror
			} else { // back-facing
				result = (cameraInfo.orientation - degrees + 360) % 360;
			}
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// This first decode reads only the image bounds. MediaUtil.roundSampleSize uses them,
			// with the 160 * 960 argument, to choose inSampleSize.
			opt.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(imagePath, opt); // 此时返回bm为空
			opt.inSampleSize = MediaUtil.roundSampleSize(opt, -1, 160 * 960);
			opt.inJustDecodeBounds = false;
			captureBitmap = BitmapFactory.decodeFile(imagePath, opt);
			Matrix matrix = new Matrix();
			matrix.setRotate(result, captureBitmap.getWidth() / 2.f,
					captureBitmap.getHeight() / 2.f);
			// createBitmap with the matrix returns a new bitmap, and captureBitmap now refers to
			// the rotated one.
			captureBitmap = Bitmap.createBitmap(captureBitmap, 0, 0,
					captureBitmap.getWidth(), captureBitmap.getHeight(),
					matrix, true);

			fos = new FileOutputStream(imagePath);
			captureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			// 创建缩略图
			File imgOriginalFile = new File(imagePath);
			String thumbPath = CameraCapture.getThumbnailPath(imagePath);
			// The thumbnail is made only if the file exists; otherwise imagePath keeps the full
			// image path.
			if (imgOriginalFile.exists()) {
				ThumbnailUtils.createImageThumbnail(thumbPath, imagePath, 1,
						false);
				imagePath = thumbPath;
			}

			// Reached only after every step succeeded. It switches the buttons to repeat and send.
			handler.sendEmptyMessage(MSG_CAPTURED);
		} catch (Exception e) {
			Toast.makeText(this, "Can't save image.", Toast.LENGTH_LONG).show();
		} finally {
			// On success fos was already closed in the try block. This close covers an exception
			// thrown between open and close, and its IOException is ignored.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			if (captureBitmap != null && !captureBitmap.isRecycled()) {
				captureBitmap.recycle();
			}
		}
	}

}
