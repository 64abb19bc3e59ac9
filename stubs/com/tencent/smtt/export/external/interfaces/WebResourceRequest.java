// Stand-in for the Tencent X5 (TBS) SDK's WebResourceRequest: the system WebView's request,
// handed on by com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();
}
