package com.ralreno.core.util.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ralreno.oncon.widget.WebViewUI;
import com.ralreno.oncon.widget.webview.MyWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A page's window.JSApi.deal call with a func name reaches the handler of that func, and the
 * answer goes back to the page's bridge under the call's callback id.
 */
@RunWith(RobolectricTestRunner.class)
public class JSApiDealTest {

    private static final String BRIDGE = "javascript:YixinJSBridge._handleMessageFromYixin(";

    private static JSONObject answerTo(WebViewUI webView) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith(BRIDGE));
        return new JSONObject(js.substring(BRIDGE.length(), js.lastIndexOf(')')));
    }

    @Test
    public void dealRunsTheFuncsHandlerAndAnswersTheCallbackId() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyWebView page = new MyWebView(activity);
        WebViewUI webView = page.webView;
        JSApi jsApi = webView.getJsapi();
        // the object the page reaches as window.JSApi
        assertSame(jsApi, shadowOf(webView).getJavascriptInterface("JSApi"));

        jsApi.deal("{\"func\":\"webPullRefreshStop\",\"__msg_type\":\"call\","
                + "\"__callback_id\":\"cb_42\",\"params\":{}}");
        JSONObject res = answerTo(webView);
        assertEquals("cb_42", res.getString("__callback_id"));
        assertEquals("callback", res.getString("__msg_type"));
        assertEquals("1", res.getJSONObject("__params").getJSONObject("err_msg").getString("status"));

        jsApi.deal("{\"func\":\"noSuchFunc\",\"__msg_type\":\"call\",\"__callback_id\":\"cb_43\"}");
        res = answerTo(webView);
        assertEquals("cb_43", res.getString("__callback_id"));
        JSONObject err = new JSONObject(res.getJSONObject("__params").getString("err_msg"));
        assertEquals("0", err.getString("status"));
        assertEquals("not support", err.getString("desc"));
    }
}
