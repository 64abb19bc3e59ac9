/*
 * A Weex component that hosts a WebViewUI and links page script with Weex. A "src" attribute goes
 * through setProperty to setUrl, which rewrites it with the instance's rewriteUri for the "web"
 * type before loading. executeJsFunction runs a named page function and returns its result to the
 * Weex callback. fireWeexEvent is marked as a JavaScript interface and turns page calls into Weex
 * events. Every one of these methods uses the webView field, which initComponentHostView assigns.
 */
package com.ralreno.oncon.weex.component;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.ralreno.oncon.widget.WebViewUI;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

import java.util.HashMap;
import java.util.Map;

import unnamed.WeexInstance;

/**
 *
 * webview组件
 *
 */
public class YXWXWeb extends WXComponent<WebViewUI> {

    /**
     * Assigned in initComponentHostView. executeJsFunction, reload and loadUrl dereference it
     * directly.
     */
    public WebViewUI webView;

    public YXWXWeb(WeexInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public YXWXWeb(WeexInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public YXWXWeb(WeexInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
    }

    public YXWXWeb(WeexInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onFinishLayout() {
        super.onFinishLayout();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @JSMethod
    public void executeJsFunction(final String functionName, final String args, final JSCallback callback) {
        // With a null or empty name nothing is evaluated and the callback is never invoked.
        if (!TextUtils.isEmpty(functionName)) {
            // args is inserted verbatim as the argument list. For example, name "greet" and args
            // "'a',1" give javascript:greet('a',1), while a null args becomes greet(null) through
            // string concatenation.
            webView.evaluateJavascript("javascript:" + functionName + "(" + args + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (callback != null) {
                        // The callback gets the raw string result under the key "res".
                        Map<String, Object> map = new HashMap<>();
                        map.put("res", value);
                        callback.invoke(map);
                    }
                }
            });

        }
    }

    @JavascriptInterface
    public void fireWeexEvent(final String weexMethod, String args) {
        if (null == args) {
            // Substituting an empty string keeps "data" a non-null string in every event.
            args = "";
        }
        final Map<String, Object> par = new HashMap<>();
        par.put("data", args);
        // Posting to the view moves fireEvent off the thread the JavaScript bridge calls from and
        // onto the view's thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                fireEvent(weexMethod, par);
            }
        });
    }


    @JSMethod
    public void reload() {
        webView.reload();
    }

    @Override
    public WebViewUI initComponentHostView(@NonNull Context context) {


        webView = new WebViewUI(context);
        webView.setWebChromeClient(new WebChromeClient());
        return webView;
    }


    @WXComponentProp(name = "src")
    public void setUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A URL that arrives before the host view exists is dropped, not stored for later.
        if (getHostView() == null || TextUtils.isEmpty(url)) {
            return;
        }
        WeexInstance weexInstance = getInstance();

        Uri uri = Uri.parse(url);
        // The instance may map the page URL to another address; whatever rewriteUri returns is
        // what gets loaded.
        loadUrl(weexInstance.rewriteUri(uri,"web").toString());

    }

    private void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();

    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public boolean setProperty(String key, Object param) {


        switch (key) {
            case "src":
                // A value that can't be read as a string is ignored, but true is still returned,
                // so super never sees "src".
                String uri = WXUtils.getString(param, null);
                if (uri != null) {
                    setUrl(uri);
                }
                return true;
            default:
                return super.setProperty(key, param);
        }
    }

}
