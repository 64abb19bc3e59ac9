// Stand-in for the Tencent X5 (TBS) SDK's IX5WebChromeClient: only its CustomViewCallback, which
// com.tencent.smtt.sdk.WebChromeClient.onShowCustomView hands to the app.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
