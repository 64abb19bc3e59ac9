package unnamed;

import com.ralreno.oncon.widget.webview.BridgeWebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * The bridge web view's client: takes the bridge URLs the page loads (answers and queue notices)
 * and, once a page has loaded, sends it the messages queued before.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // left as it came
        }
        if (url.startsWith(BridgeUtil.RETURN_DATA)) {
            webView.handleJsResponse(url);
            return true;
        } else if (url.startsWith(BridgeUtil.OVERRIDE_SCHEMA)) {
            webView.fetchQueue();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        List<BridgeMessage> queued = webView.getStartupMessage();
        if (queued != null) {
            for (BridgeMessage m : queued) {
                webView.sendToJs(m);
            }
            webView.setStartupMessage(null);
        }
    }
}
