/*
 * Runs a front-or-back camera preview, lets the user capture a frame, saves it as a rotated JPEG
 * and passes the file path to ShowImgActivity. A new CameraController is built in onResume and on
 * each camera switch, and any earlier controller is released first. The controller reports back
 * through cameraCallback. kacha only raises a flag, and the next onPictureTaken callback consumes
 * it: it saves the bytes with the preview size and camera id recorded in onPreviewStarted, then
 * opens the viewer. A RESULT_OK from that viewer also closes this screen.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralreno.camera.camerautil.Codeview;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

import unnamed.CameraController;
import unnamed.CameraListener;
import unnamed.JpegSaver;

public class PreCameraActivity extends BaseActivity  {

        public View previewView;

        public Camera.Size previewSize;
        /**
         * Starts on the front camera. change() flips this between 0 and 1, and the value goes
         * straight to the builder as the camera id.
         */
        public Integer cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        public Integer cameraId;
        public CameraController cameraController;
        public String photoPath;
        /**
         * Set by kacha and cleared after every onPictureTaken call, so one tap saves at most one
         * picture.
         */
        public boolean capturePending = false;
        private void initPreview() {
            previewView = findViewById(R.id.preview);
        }
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_pre_camera);

            Codeview cv= (Codeview) findViewById(R.id.cv);

            // Keeps the display awake for as long as the preview is shown.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                //隐藏系统bar
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // In sticky immersive mode, a swipe shows the hidden navigation bar briefly, and
                // then it hides again.
                params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                getWindow().setAttributes(params);
            }
            // Locks the screen to its current orientation, so the display rotation handed to the
            // controller does not change under the preview.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            // previewView must be looked up here, before onResume gives it to the controller.
            initPreview();
        }

        @Override
        public void onDestroy() {
            // Nulling the field after release keeps onResume from releasing the same controller
            // again.
            if (cameraController!=null) {
                cameraController.release();
                cameraController = null;
            }
            super.onDestroy();
        }

        @Override
        public void onResume() {
            // A controller left over from an earlier resume is released before the new one is
            // built, so two controllers never run at once.
            if (cameraController != null) {
                cameraController.release();
            }
            // Here the preview size is fixed at 1080 by 1920, while change() uses the view's
            // measured size. The rotation comes from the current display. Build, init and start
            // run in that order.
            cameraController = new CameraController.CameraControllerBuilder()
                    .previewViewSize(new Point(1080,1920))
                    .rotation(getWindowManager().getDefaultDisplay().getRotation())
                    .specificCameraId(cameraFacing!=null?cameraFacing:Camera.CameraInfo.CAMERA_FACING_FRONT)
                    .isMirror(false)
                    .previewOn(previewView)
                    .cameraListener(cameraCallback)
                    .build();
            cameraController.init();
            cameraController.start();
            super.onResume();
        }

        public void change(View view) {
            // Toggles 1 to 0 and 0 to 1. For example, the front value 1 becomes (1 + 1) % 2 = 0.
            cameraFacing = (cameraFacing +1) % 2;
            cameraController.release();
            cameraController = new CameraController.CameraControllerBuilder()
                    .previewViewSize(new Point(previewView.getMeasuredWidth(),previewView.getMeasuredHeight()))
                    .rotation(getWindowManager().getDefaultDisplay().getRotation())
                    .specificCameraId(cameraFacing!=null?cameraFacing:Camera.CameraInfo.CAMERA_FACING_FRONT)
                    .isMirror(false)
                    .previewOn(previewView)
                    .cameraListener(cameraCallback)
                    .build();
            cameraController.init();
            cameraController.start();
        }

        /**
         * Only marks a capture as wanted; the actual saving happens in the next onPictureTaken.
         */
        public void kacha(View view) {
            capturePending = true;
        }

        public CameraListener cameraCallback = new CameraListener() {
            @Override
            public void onPreviewStarted(Camera camera, int cameraId, int mRotation, boolean flip180) {
                // Kept for the JPEG saver, which needs the frame width and height along with the
                // camera id.
                previewSize = camera.getParameters().getPreviewSize();
                PreCameraActivity.this.cameraId =cameraId;
                Log.debug("相机id",cameraId+" ");
            }
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {

                if (capturePending) {
                    // Passes a copy of the frame bytes so the saver does not share the callback's
                    // array. A null path means saving failed, and a toast is shown instead.
                    photoPath = JpegSaver.getInstance().saveRotatedJpeg(PreCameraActivity.this, data.clone(), cameraId, previewSize.width, previewSize.height);
                    if (photoPath != null) {
                        openPhotoActivity();
                    } else {
                        Toast.makeText(PreCameraActivity.this, "拍照失败", Toast.LENGTH_SHORT).show();
                    }
                }
                capturePending = false;
            }

            @Override
            public void onCameraClosed() {

            }

            @Override
            public void onProgress(int step, int total) {

            }

            @Override
            public void onError(Exception e) {

            }
        };

        /**
         * Request code 10010 is matched in onActivityResult. photoPath is cleared once it is in
         * the bundle, so the next capture starts empty.
         */
        private void openPhotoActivity() {
            Intent it = new Intent(PreCameraActivity.this, ShowImgActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("path", photoPath);
            it.putExtra("bundle", bundle);

            startActivityForResult(it, 10010);
            photoPath = null;
        }
        @Override
        public void onActivityResult(final int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Only an OK result from the photo viewer closes this screen. Any other result or
            // request code leaves the camera screen open.
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case 10010:
                        finish();
                        break;

                    default:

                        break;
                }
            }
        }
}
