/*
 * Asks the user for the camera permission on behalf of the web page and answers with the outcome.
 * DeviceHelper.requestPermissions reports back through either onPermissionGranted, which answers
 * status "1", or onDenied, which answers status "0". Each answer adds a fixed desc text. If the
 * request call itself throws, the answer is status "0" with the exception message as desc.
 */
package com.ralreno.core.util.js.handler;

import android.Manifest;

import com.ralreno.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceHelper;
import unnamed.PermissionCallback;

/**
 * 接口名：申请打开照相机权限
 */
public class RequestAccessCameraJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        // Shared by all three answer paths, granted, denied and thrown; whichever runs fills this
        // one object.
        final JSONObject err = new JSONObject();
        try {
            DeviceHelper.requestPermissions(new PermissionCallback() {
                @Override
                public void onPermissionGranted(String[] permissions) {
                    try {
                        err.put("status", "1");
                        err.put("desc", "camera permission granted");
                        returnResNew(err);
                    } catch (Throwable e) {
                        Log.e(e);
                    }
                }

                @Override
                public void onDenied(String[] rejections) {
                    try {
                        err.put("status", "0");
                        err.put("desc", "camera permission denied");
                        returnResNew(err);
                    } catch (Throwable e) {
                        Log.e(e);
                    }
                }

            }, Manifest.permission.CAMERA);
        } catch (Throwable e) {
            err.put("status", "0");
            err.put("desc", e.getMessage());
            returnResNew(err);
        }
    }

}
