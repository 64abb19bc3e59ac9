// Stand-in for the Tencent X5 (TBS) SDK's SslError: the system WebView's SSL error
// (android.net.http.SslError), handed on by com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
    int getPrimaryError();

    String getUrl();
}
