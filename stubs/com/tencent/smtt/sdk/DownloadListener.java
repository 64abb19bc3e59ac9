// Stand-in for the Tencent X5 (TBS) SDK's DownloadListener: the same listener as the system
// WebView's, so it can be handed to android.webkit.WebView as is.
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {
}
