// Stand-in for the Tencent X5 (TBS) SDK's MediaAccessPermissionsCallback: answers a page's request
// for camera/microphone; com.tencent.smtt.sdk.WebView turns the answer into a grant or denial of
// the system WebView's android.webkit.PermissionRequest.
package com.tencent.smtt.export.external.interfaces;

public interface MediaAccessPermissionsCallback {
    /** Resource bit for the camera; the app grants it after asking for the CAMERA permission. */
    long BITMASK_RESOURCE_VIDEO_CAPTURE = 2L;
    /** Resource bit for the microphone. */
    long BITMASK_RESOURCE_AUDIO_CAPTURE = 4L;

    void invoke(String origin, long resources, boolean retain);
}
