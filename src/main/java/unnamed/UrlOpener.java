package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.tencent.smtt.sdk.WebBackForwardList;

import java.util.Locale;

/**
 * Opens links: in the app's web screen (WebViewActivity, with the "url" and "title" extras) or
 * in the phone's browser; fills the placeholders of app URLs; and keeps the web cookies.
 */
public class UrlOpener {

    /** The app's web screen. */
    public static final String WEB_SCREEN = "com.ralreno.oncon.activity.WebViewActivity";

    private final Context context;

    public UrlOpener(Context context) {
        this.context = context;
    }

    /** Opens url in the app's web screen under title when inApp, else in the phone's browser. */
    public void openUrl(String url, String title, boolean inApp) {
        if (url == null || url.length() == 0) {
            return;
        }
        Intent intent;
        if (inApp) {
            intent = new Intent().setClassName(context, WEB_SCREEN);
            intent.putExtra("url", url);
            intent.putExtra("title", title == null ? "" : title);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens url in the app's web screen. */
    public static void openWebView(Context context, String url) {
        new UrlOpener(context).openUrl(url, "", true);
    }

    /**
     * Opens a web app's url with its placeholders ({transact_key}, {enterid}, {groupid},
     * {username}) filled in: in webView when one is given, else as openUrl does, with the app's
     * id and transact key passed on to the web screen.
     */
    public void openUrlWithParams(String appId, String url, String title, boolean inApp, String transactKey,
                                  String userName, String groupId, String enterId, View webView) {
        if (url == null || url.length() == 0) {
            return;
        }
        url = fill(url, "{transact_key}", transactKey);
        url = fill(url, "{enterid}", enterId);
        url = fill(url, "{groupid}", groupId);
        url = fill(url, "{username}", userName);
        if (webView != null) {
            loadUrl(webView, url);
            return;
        }
        if (!inApp) {
            openUrl(url, title, false);
            return;
        }
        Intent intent = new Intent().setClassName(context, WEB_SCREEN);
        intent.putExtra("url", url);
        intent.putExtra("title", title == null ? "" : title);
        intent.putExtra("app_id", appId == null ? "" : appId);
        intent.putExtra("transact_key", transactKey == null ? "" : transactKey);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static String fill(String url, String placeholder, String value) {
        return url.replace(placeholder, value == null ? "" : Uri.encode(value));
    }

    /** An app URL with its {transact_key}, {enter_code} and {enterid} placeholders filled in. */
    public static String updateParam(String url, String transactKey, String enterCode, String enterId) {
        if (url == null) {
            return "";
        }
        url = fill(url, "{transact_key}", transactKey);
        url = fill(url, "{enter_code}", enterCode);
        return fill(url, "{enterid}", enterId);
    }

    /** A member page URL with its {transact_key} and {enter_code} placeholders filled in. */
    public static String resolveMemberUrl(String url, String transactKey, String manageEnterCode) {
        if (url == null) {
            return null;
        }
        url = fill(url, "{transact_key}", transactKey);
        return fill(url, "{enter_code}", manageEnterCode);
    }

    /** The web view itself, or the first one inside a layout that holds one (as MyWebView does). */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Loads url in the web view of view (a web view, or a layout holding one). */
    public static void loadUrl(View view, String url) {
        WebView web = findWebView(view);
        if (web != null && url != null && url.length() > 0) {
            web.loadUrl(url);
        }
    }

    /** Loads url with the phone's language (as "zh_CN") added as the "lang" parameter. */
    public static void loadUrlWithLanguage(View view, String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage() + (locale.getCountry().length() > 0 ? "_" + locale.getCountry() : "");
        loadUrl(view, url + (url.indexOf('?') >= 0 ? "&" : "?") + "lang=" + Uri.encode(lang));
    }

    /**
     * How many entries before the current one (at index current) have the current entry's URL,
     * counting back until one differs.
     */
    public static int countBackSameUrl(int current, WebBackForwardList list) {
        String url = list.getItemAtIndex(current).getUrl();
        int back = 0;
        for (int i = current - 1; i >= 0; i--) {
            if (url == null || !url.equals(list.getItemAtIndex(i).getUrl())) {
                break;
            }
            back++;
        }
        return back;
    }

    public static void clearCookies() {
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookies(null);
        cm.flush();
    }

    /** Sets the cookie name=value for domain and path in the web views. */
    public static void setWebCookie(String name, String path, String domain, String value) {
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        String cookie = name + "=" + (value == null ? "" : value) + "; path=" + (path == null || path.length() == 0 ? "/" : path)
                + "; domain=" + domain;
        cm.setCookie(domain, cookie);
        cm.flush();
    }
}
