/*
 * Entry screen before the camera. A tap asks for the camera permission, and once it is granted,
 * opens PreCameraActivity and closes this screen; a denial leaves this screen open.
 */
package com.ralreno.oncon.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;

import unnamed.DeviceHelper;
import unnamed.PermissionCallback;

public class PreViewBreforeActivity extends BaseActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_view_brefore);
    }

    /**
     * Used as a click handler. The navigation happens inside the permission callback, so nothing
     * opens until the result arrives.
     */
    public void click(View v){
        DeviceHelper.requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permissions) {
                startActivity(new Intent(PreViewBreforeActivity.this, PreCameraActivity.class));
                finish();
            }

            @Override
            public void onDenied(String[] permissions) {

            }
        }, Manifest.permission.CAMERA);
    }

    public void close(View v){
        finish();
    }
}
