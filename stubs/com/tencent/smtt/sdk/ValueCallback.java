// Stand-in for the Tencent X5 (TBS) SDK's ValueCallback: the same callback as the system
// WebView's, so it can be handed to android.webkit.WebView as is.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
