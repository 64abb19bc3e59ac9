package com.ralreno.core.util;

import android.Manifest;

import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension;
import com.tencent.smtt.export.external.interfaces.MediaAccessPermissionsCallback;

import unnamed.DeviceHelper;
import unnamed.PermissionCallback;

public class MyChromeClientExt extends ProxyWebChromeClientExtension {



    @Override
    public boolean onPermissionRequest(String origin, long resources, final MediaAccessPermissionsCallback callback) {
        // When bit 2 of resources is requested, the CAMERA permission is asked for and only that
        // bit is granted to the origin. On denial no resources are granted. Returning true
        // claims the request; other resources go to the default handling.
        final String Ofirgin = origin;
        final long res = resources;
        if ((2L & res) != 0) {
            DeviceHelper.requestPermissions(new PermissionCallback() {
                @Override
                public void onPermissionGranted(String[] permissions) {
                    Log.d("------------------");
                    callback.invoke(Ofirgin, 2L, true);

                }

                @Override
                public void onDenied(String[] permissions) {
                    Log.d("------------------");
                    callback.invoke(Ofirgin, 0L, false);
                }
            }, Manifest.permission.CAMERA);
            Log.d("------------------");

            return true;
        } else {
            return super.onPermissionRequest(origin, resources, callback);
        }
    }
}
