package com.ralreno.oncon.app.scanidcard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.cjt2325.cameralibrary.JCameraView4Scan;
import com.ralreno.core.util.js.GetIDCard;
import com.ralreno.oncon.R;

import unnamed.CameraErrorListener;
import unnamed.CameraEventListener;

/**
 * Camera screen for scanning an ID card for a web page: a plain stand-in, as the card recognizer
 * can't be had (README), so a taken picture gives no card data: the page is answered through GetIDCard with no info
 * (status "0"), as it is when the camera fails or the user leaves.
 */
public class CameraActivity extends Activity {

    public JCameraView4Scan cameraView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_im_activity);
        cameraView = (JCameraView4Scan) findViewById(R.id.jcameraview);
        cameraView.setErrorLisenter(new CameraErrorListener() {
            @Override
            public void onError() {
                answer();
            }

            @Override
            public void onFailure() {
                answer();
            }
        });
        cameraView.setJCameraLisenter(new CameraEventListener() {
            @Override
            public void onPictureTaken(Bitmap bitmap) {
                answer();
            }

            @Override
            public void onVideoRecorded(String url, Bitmap firstFrame, long duration) {
                answer();
            }

            @Override
            public void onFinish() {
                answer();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.d();
    }

    @Override
    protected void onPause() {
        cameraView.c();
        super.onPause();
    }

    /** Answers the page (without card data) and closes. */
    public void answer() {
        if (GetIDCard.instance != null) {
            GetIDCard.instance.returnIDCard(null);
        }
        finish();
    }
}
