package com.ralreno.core.util.js;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * The page's "_VideoEnabledWebView" object: when a full-screen video of the page ends, the
 * custom (full-screen) view of the web view's chrome client is closed on the main thread.
 */
public class VideoJSInterface {

    public WebChromeClient chromeClient;

    @JavascriptInterface
    public void notifyVideoEnd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (chromeClient != null) {
                    chromeClient.onHideCustomView();
                }
            }
        });
    }
}
