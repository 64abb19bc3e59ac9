// Stand-in for the Tencent X5 (TBS) SDK's SslErrorHandler: answers the system WebView's
// android.webkit.SslErrorHandler, handed on by com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
