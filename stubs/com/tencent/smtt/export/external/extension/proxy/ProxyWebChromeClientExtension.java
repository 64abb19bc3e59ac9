// Stand-in for the Tencent X5 (TBS) SDK's ProxyWebChromeClientExtension: com.tencent.smtt.sdk.WebView
// asks it about a page's camera/microphone requests before denying them.
package com.tencent.smtt.export.external.extension.proxy;

import com.tencent.smtt.export.external.interfaces.MediaAccessPermissionsCallback;

public class ProxyWebChromeClientExtension {

    /**
     * Returns true when the request is taken over (the callback is then answered later); false
     * leaves it to the default handling, which denies it.
     */
    public boolean onPermissionRequest(String origin, long resources, MediaAccessPermissionsCallback callback) {
        return false;
    }
}
