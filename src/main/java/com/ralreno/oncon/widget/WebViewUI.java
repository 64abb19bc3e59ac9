/*
 * Wraps the SDK WebView with the app's full setup: each constructor runs init(), which applies
 * settings, loads a bridge script from assets, installs the download and page-lifecycle clients,
 * and registers a JSApi object. Page loads flow through the WebViewClient. onPageStarted resets
 * the per-page state (currentUrl, loadFailed, lastFinishedUrl), the error callbacks may set
 * loadFailed, and onPageFinished reads that flag to decide on analytics and bridge injection.
 * Downloads go from the DownloadListener to a confirm dialog and then to DownloadTask, which
 * shares the cookie, userAgent and downloadDir fields with the listener. A two-finger touch
 * handler zooms the page, and a screenshot flow hands the captured image to a photo editor.
 */
package com.ralreno.oncon.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.androidyuan.lib.screenshot.ScreenShotActivity;
import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.JSApi;
import com.ralreno.core.util.js.VideoJSInterface;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.widget.webview.MyWebView;
import com.ralreno.photoedit.activity.PhotoEditActivity;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import unnamed.AnalyticsAgent;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.AppLifecycleManager;
import unnamed.CheckBoxConfirmDialog;
import unnamed.CryptoUtils;
import unnamed.FileIntentHelper;
import unnamed.FileNameHelper;
import unnamed.FileUtils;
import unnamed.HashUtils;
import unnamed.JsapiTicketHelper;
import unnamed.MediaUtil;
import unnamed.NetworkUtils2;
import unnamed.PathUtils;
import unnamed.ScreenShotCallback;
import unnamed.SsoLoginUtil;
import unnamed.StringUtils2;
import unnamed.ToastUtil;

/**
 * 功能说明： webview 增加了很多监听。
 */
public class WebViewUI extends WebView implements View.OnTouchListener {
    /**
     * Image URLs starting with this prefix are answered locally by shouldInterceptRequest(String),
     * which treats the rest of the URL as a head-image name.
     */
    public static final String IMG_SRC_PREFIX = "http://yixin/h5/img/src/";
    /**
     * What values handled by messageHandler; any other value is ignored there.
     */
    public static final int MSG_HIDE_PROGRESS = 1001;
    public static final int MSG_SHOW_PROGRESS = 1002;
    public static final int MSG_RELOAD = 1003;

    // 当前的 WebView 是否已经注入了 JavaScript
    public boolean bridgeInjected = false;
    // 已加载完成的 url
    public String lastFinishedUrl = "";
    // 当前的 url
    public String currentUrl = "";
    /**
     * Starts as the engine default, and gets AppConfig.userAgentSuffix appended in init();
     * downloadWithRedirects sends it as the User-Agent header.
     */
    public String userAgent = "";
    /**
     * Set to the URL of the last download started; both error callbacks skip one error for this
     * URL and then clear it, so a later error on the same URL is reported.
     */
    public String downloadUrl = "";
    public Context context;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view, so messages
     * run there; progress messages only act when the context is a BaseActivity or
     * FragmentBaseActivity.
     */
    public final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // MSG_SHOW_PROGRESS shows the activity's own wait dialog, not the progressDialog field
            // used for downloads.
            switch (msg.what) {
                case MSG_HIDE_PROGRESS:
                    if (getContext() instanceof BaseActivity) {
                        ((BaseActivity) getContext()).hideProgressDialog();
                    } else if (getContext() instanceof FragmentBaseActivity) {
                        ((FragmentBaseActivity) getContext()).hideProgressDialog();
                    }
                    break;
                case MSG_SHOW_PROGRESS:
                    if (getContext() instanceof BaseActivity) {
                        ((BaseActivity) getContext()).showProgressDialog(R.string.wait, true);
                    } else if (getContext() instanceof FragmentBaseActivity) {
                        ((FragmentBaseActivity) getContext()).showProgressDialog(R.string.wait, true);
                    }
                    break;
                case MSG_RELOAD:
                    reload();
                    break;
            }
        }
    };
    /**
     * Built and registered as "JSApi" at the end of init(), and registered again on every
     * onPageFinished; the page callbacks use it to reach the title views and the home page.
     */
    public JSApi jsApi;

    //请求出错
    public boolean loadFailed = false;
    /**
     * Guard flag so the video interface is registered at most once per view.
     */
    public boolean videoInterfaceAdded;
    /**
     * Cookie string shared by the download listener, syncCookies and DownloadTask; it holds the
     * cookie most recently read from the CookieManager, or the one kept for writing back.
     */
    public String cookie;
    /**
     * The text of the asset js/yxjs.js, read once by loadJsScript and run again by injectBridge
     * after each newly finished URL.
     */
    public String jsScript;

    //不更新自定义标题栏
    public boolean noCustomTitle = false;
    /**
     * Set in onPageFinished; minus pageStartTime it gives the load duration passed to analytics,
     * for example 2400 - 1000 = 1400 ms.
     */
    public long pageFinishTime;
    public long pageStartTime;
    public WebChromeClient chromeClient;
    public MyWebView myWebView;

    /**
     * When true and JSApi has no home page, the title bar's right image becomes the scan icon on
     * page start and finish.
     */
    public boolean showScanButton = true;


    /**
     * Positions of the first and second pointer at the last zoom reference point, set on the
     * second finger down and moved forward after each move event.
     */
    public float downX1;
    public float downY1;
    public float downX2;
    public float downY2;
    /**
     * Latest positions of the two pointers during a move; compared with the down fields to measure
     * pinch distance.
     */
    public float moveX1;
    public float moveY1;
    public float moveX2;
    public float moveY2;
    /**
     * Spinner shown while a download runs; it is non-null only while shown, because both dismiss
     * paths reset it to null.
     */
    public ProgressDialog progressDialog;
    public LoadCompleteListener loadCompleteListener;
    public NetworkUtils2 cacheHelper;
    public String downloadDir;
    /**
     * Replaced by each showDownloadDialog call; the download listener shows it right after
     * building it.
     */
    public CheckBoxConfirmDialog downloadDialog;
    public ReceivedErrorListener errorListener;
    public PageStartListener pageStartListener;
    public PageFinishListener pageFinishListener;

    /**
     * Listener registered by takeScreenshot under "LISTENER_SCREEN_SHOT"; it removes itself after
     * the first result, so each screenshot call gets at most one callback.
     */
    public ScreenShotCallback screenShotListener = new ScreenShotCallback() {
        @Override
        public void onResult(boolean result, String imgPath) {
            // Only a successful capture opens the photo editor, with the saved image path and a
            // share action; the context must be an Activity for the startActivityForResult call.
            if (result) {
                Intent intent = new Intent(getContext(), PhotoEditActivity.class);
                intent.putExtra("BackgroundBitmapPath", imgPath);
                intent.putExtra("finishEvent", PhotoEditActivity.FinishAction.SHARE);
                ((Activity) getContext()).startActivityForResult(intent, 10003);
            }
            MyApplication.getApplicationInstance().removeListener("LISTENER_SCREEN_SHOT", screenShotListener);

        }
    };

    /**
     * All three constructors keep the context and run init(), so every instance gets the same
     * settings and clients no matter how it is inflated.
     */
    public WebViewUI(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WebViewUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public WebViewUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * 注入视频相关的 JS 接口
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    private void addJavascriptInterface() {
        // Registers a VideoJSInterface under "_VideoEnabledWebView" with the current chromeClient;
        // the flag keeps later calls from registering it twice.
        if (!videoInterfaceAdded) {
            VideoJSInterface vjsi = new VideoJSInterface();
            vjsi.chromeClient = chromeClient;
            addJavascriptInterface(vjsi, "_VideoEnabledWebView");
            videoInterfaceAdded = true;
        }
    }

    /**
     * Applies all settings and installs the download listener, the WebViewClient and the JSApi
     * object; it reads AppConfig at construction, so config changes made later do not reach an
     * existing view.
     */
    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init() {

        // Download target directory, used both by downloads and when opening a finished file.
        downloadDir = PathUtils.getDownloadPath();
        cacheHelper = new NetworkUtils2(context);
        final WebSettings webSettings = getSettings();
        // 支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 支持地理位置
        webSettings.setGeolocationEnabled(true);
        // Geolocation data is kept in the app's private files directory.
        webSettings.setGeolocationDatabasePath(getContext().getFilesDir().getPath());
        // 自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 不支持多窗口
        webSettings.setSupportMultipleWindows(false);
        // 支持使用http和https混合访问
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http content.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // File-URL script access follows AppConfig.allowFileUrlAccess; both settings are set
            // together in each branch.
            if (AppConfig.allowFileUrlAccess) {
                //是否允许通过file url加载的Javascript读取本地文件
                webSettings.setAllowFileAccessFromFileURLs(true);
                //是否允许通过file url加载的Javascript读取本地文件和其他域的URL资源
                webSettings.setAllowUniversalAccessFromFileURLs(true);
            } else {
                //是否允许通过file url加载的Javascript读取本地文件
                webSettings.setAllowFileAccessFromFileURLs(false);
                //是否允许通过file url加载的Javascript读取本地文件和其他域的URL资源
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }
        }
        // onTouch always returns false, so this listener only watches the pinch and the WebView
        // still gets every event.
        setOnTouchListener(this);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 是否记住密码
        webSettings.setSavePassword(AppConfig.savePassword);
        // 自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //窗口适应页面
        webSettings.setLoadWithOverviewMode(true);
        // Together with overview mode, the page is laid out at its wide viewport and then scaled
        // to fit the screen.
        webSettings.setUseWideViewPort(true);
        //设置文字缩放
        webSettings.setTextZoom(AppConfig.textZoom);
        // Keeps the final user agent for the download requests, which bypass the WebView.
        userAgent = webSettings.getUserAgentString();
        // The suffix is added only when the config has one; otherwise the engine default stays.
        if (!TextUtils.isEmpty(AppConfig.userAgentSuffix)) {
            userAgent = userAgent + " " + AppConfig.userAgentSuffix;
            webSettings.setUserAgentString(userAgent);
            Log.d("webSettings.getUserAgentString():" + webSettings.getUserAgentString());
        }

        // With web caching turned off, pages load with LOAD_NO_CACHE, yet DOM storage, the
        // database and the app cache are still enabled.
        if (!AppConfig.webCacheEnabled) {
            webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDatabasePath(context.getDir("database", 0).getPath());
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            String appCacheDir = context.getDir("cache", 0).getPath();
            webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
            webSettings.setAppCachePath(appCacheDir);
            // App cache limit of 1024 * 1024 * 8 = 8,388,608 bytes (8 MiB), the same in both
            // branches.
            webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        } else {

            // The network state is checked once here: online uses LOAD_DEFAULT, offline prefers
            // cached copies; a network change after construction does not switch the mode.
            if (cacheHelper.isNetworkAvailable()) {
                webSettings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
            } else {
                webSettings.setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDatabasePath(context.getDir("database", 0).getPath());
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCachePath(context.getDir("cache", 0).getPath());
            webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        }

        // When the settings extension is present only its picture mode is set; otherwise image
        // loading is turned on through the standard settings.
        if (getSettingsExtension() != null) {
            getSettingsExtension().setPicModel(1);
        } else {
            webSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片
            webSettings.setBlockNetworkImage(false);// 不阻止加载网络图片
        }

        // The view does not save its own state for instance-state restore.
        setSaveEnabled(false);
        // Reads the bridge script into jsScript so injectBridge can run it after each page
        // finishes; the run made here happens before any page is loaded.
        loadJsScript();
        setDownloadListener(new DownloadListener() {
            public void onDownloadStart(final String url, String userAgent, final String contentDisposition, final String mimetype,
                                        long contentLength) {
                // Recorded first so the error callbacks can ignore the error that a download URL
                // produces in the page.
                downloadUrl = url;
                // 判断sd卡是否存在
                String status = Environment.getExternalStorageState();
                boolean canwrite;
                // Downloads need mounted external storage; otherwise a toast says there is no SD
                // card and nothing else happens.
                if (status.equals(Environment.MEDIA_MOUNTED)) {
                    canwrite = true;
                } else {
                    canwrite = false;
                }
                if (canwrite) {
                    // Syncs and reads the cookie for the download URL so the file request can
                    // carry the same session.
                    CookieSyncManager.createInstance(context).sync();
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookie = cookieManager.getCookie(url);
                    // Without a Content-Disposition header the file name must be fetched from the
                    // server, which means network I/O on a worker thread.
                    if (TextUtils.isEmpty(contentDisposition)) {//无法获取
                        // The worker waits one second, asks the server for the name, then switches
                        // to the UI thread to build and show the dialog; an interruption leaves
                        // the name empty, and DownloadTask will try to resolve it again.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String fileName = "";
                                try {
                                    Thread.sleep(1000);
                                    fileName = resolveFileName(url, cookie);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // A final copy is needed because the inner Runnable can only
                                // capture effectively final locals.
                                final String finalFileName = fileName;
                                ((Activity) getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The context must be an Activity for runOnUiThread; a
                                            // failure while building or showing the dialog is only
                                            // logged.
                                            showDownloadDialog(url, finalFileName);
                                            if (!downloadDialog.isShowing()) {
                                                downloadDialog.show();
                                            }
                                        } catch (Exception e) {
                                            Log.error(e);
                                        }
                                    }
                                });

                            }
                        }).start();

                    } else {
                        // The name is taken from the text after the first '='. Example:
                        // attachment; filename="a%20b.pdf" splits into two parts, the second is
                        // "a%20b.pdf" with quotes, which become a%20b.pdf and then decode to "a
                        // b.pdf".
                        String[] temp = contentDisposition.split("=");
                        String fileName = "";
                        if (temp != null && temp.length >= 2) {
                            fileName = temp[1];
                        }
                        // Quotes are removed before the empty check, so a header of filename=""
                        // counts as having no name.
                        fileName = fileName.replace("\"", "");
                        if (!fileName.equals("")) {
                            try {
                                // The single-argument decode also turns '+' into a space; a
                                // decoding failure is logged and the raw name is kept.
                                fileName = URLDecoder.decode(fileName);
                            } catch (Throwable e) {
                                Log.error(e);
                            }
                            showDownloadDialog(url, fileName);
                        } else {
                            // With no name after '=', the platform guesses one from the URL, the
                            // header and the MIME type.
                            fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                            showDownloadDialog(url, fileName);
                        }
                        if (!downloadDialog.isShowing()) {
                            downloadDialog.show();
                        }

                    }
                } else {
                    // Reached when external storage is not mounted.
                    Toast.makeText(context, context.getResources().getString(R.string.moreapp_sdcard_not_exist), Toast.LENGTH_SHORT).show();
                }
            }
        });
        setWebViewClient(new WebViewClient() {

            // A page resubmitting a form is always allowed to resend, with no prompt.
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                resend.sendToTarget();
            }

            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (url != null && url.startsWith("yixin://")) {
                }
            }

            /*
             * 加载完毕后，注入桥接的JS
             */
            @JavascriptInterface
            @Override
            public void onPageFinished(WebView view, String url) {
                // Cookies are synced before the try block, so a failure there is not caught by the
                // logging handler below.
                syncCookies(url);

                try {
                    Log.d("WebView onPageFinished:" + url);
                    super.onPageFinished(view, url);

                    // The analytics event name has a failed or finished prefix plus the JSApi app
                    // id, and carries the load time since onPageStarted.
                    pageFinishTime = System.currentTimeMillis();
                    AnalyticsAgent.onEvent(getContext(), (loadFailed? AppConstants.WEB_LOAD_FAILED: AppConstants.WEB_LOAD_FINISHED) + ":" + StringUtils2.toSafeString(jsApi.mAppId), null, null, pageFinishTime - pageStartTime);
                    // Registers JSApi again after every finished page, on top of the registration
                    // made in init().
                    addJavascriptInterface(jsApi, "JSApi");

                    if (!TextUtils.isEmpty(url) && !url.startsWith("yixin://") && !url.equals(lastFinishedUrl)) {
                        lastFinishedUrl = url;
                        injectBridge();
                    }

                    // Once the page is done the right image shows again; the close button appears
                    // when there is history to move through.
                    if (jsApi != null && jsApi.getmTitleView() != null) {
                        jsApi.getmTitleView().setRightImgVisible(true);
                        // Only shows the close button; nothing here hides it when the history is
                        // empty.
                        if (canGoBack() || canGoForward()) {
                            jsApi.getmTitleView().showCloseButton();
                        }

                        // A home page set on JSApi takes priority, and the back-home icon replaces
                        // the scan icon.
                        if (!TextUtils.isEmpty(jsApi.getHomePage())) {
                            jsApi.getmTitleView().setRightImg(R.drawable.btn_back_home);
                        } else if (showScanButton) {
                            jsApi.getmTitleView().setRightImg(R.drawable.ic_scan);

                        }
                    }


                    // The custom title view is updated only when noCustomTitle is false; without a
                    // home page its right view stays hidden.
                    if (jsApi != null && jsApi.getmCustomWebTitleView() != null && !noCustomTitle) {
                        jsApi.getmCustomWebTitleView().setRightViewOfRightLLVisible(true);
                        if (canGoBack() || canGoForward()) {
                            jsApi.getmCustomWebTitleView().setLeftViewTVOfLeftLLVisible(true);
                        }

                        if (!TextUtils.isEmpty(jsApi.getHomePage())) {
                            jsApi.getmCustomWebTitleView().setRightViewOfRightLL(R.drawable.btn_back_home);
                        } else {
                            jsApi.getmCustomWebTitleView().setRightViewOfRightLLVisible(false);
                        }
                    }


                    // Reset after injection so the guard in injectBridge does not block the next
                    // newly finished URL.
                    bridgeInjected = false;

                    // Outside listeners run last, after the bridge and the title bar are done; a
                    // throw from them is logged by the catch below.
                    if (WebViewUI.this.pageFinishListener != null) {
                        WebViewUI.this.pageFinishListener.onPageFinished2(view, url);
                    }
                    if (WebViewUI.this.loadCompleteListener != null) {
                        WebViewUI.this.loadCompleteListener.onLoadComplete();
                    }

                } catch (Throwable e) {
                    Log.error(e);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                try {
                    Log.d("WebView onPageStarted:" + url);
                    // Per-page state is reset here, before any error or finish callback of this
                    // load reads it.
                    currentUrl = url;
                    loadFailed = false;
                    // Clearing lastFinishedUrl lets a reload of the same URL inject the bridge
                    // again.
                    lastFinishedUrl = "";
                    super.onPageStarted(view, url, favicon);
                    AnalyticsAgent.onPageStart(url);
                    if (WebViewUI.this.pageStartListener != null) {
                        WebViewUI.this.pageStartListener.onPageStarted2(view, url, favicon);
                    }
                    // Start time is taken after the listener runs, so the load time does not
                    // include the listener's own work.
                    pageStartTime = System.currentTimeMillis();


                    // During loading the right image is hidden; onPageFinished shows it again.
                    if (jsApi != null && jsApi.getmTitleView() != null) {
                        jsApi.getmTitleView().setRightImgVisible(false);
                        if (canGoBack() || canGoForward()) {
                            jsApi.getmTitleView().showCloseButton();
                        }

                        if (!TextUtils.isEmpty(jsApi.getHomePage())) {
                            jsApi.getmTitleView().setRightImg(R.drawable.btn_back_home);
                        } else if (showScanButton) {
                            jsApi.getmTitleView().setRightImg(R.drawable.ic_scan);

                        }
                    }

                    if (jsApi != null && jsApi.getmCustomWebTitleView() != null && !noCustomTitle) {
                        jsApi.getmCustomWebTitleView().setRightViewOfRightLLVisible(false);
                        if (canGoBack() || canGoForward()) {
                            jsApi.getmCustomWebTitleView().setLeftViewTVOfLeftLLVisible(true);
                        }
                        if (!TextUtils.isEmpty(jsApi.getHomePage())) {
                            jsApi.getmCustomWebTitleView().setRightViewOfRightLL(R.drawable.btn_back_home);
                        } else {
                            jsApi.getmCustomWebTitleView().setRightViewOfRightLLVisible(false);
                        }
                    }
                    // navigator.languages is forced to the app language; before KitKat script can
                    // only run through loadUrl, and from KitKat evaluateJavascript is used.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        loadUrl("javascript:navigator.languages=['" + BaseActivity.getLang() + "']");
                        loadUrl("javascript:navigator.languages[0]='" + BaseActivity.getLang() + "'");
                    } else {
                        evaluateJavascript("javascript:navigator.languages=['" + BaseActivity.getLang() + "']", null);
                        evaluateJavascript("javascript:navigator.languages[0]='" + BaseActivity.getLang() + "'", null);
                    }
                } catch (Throwable e) {
                    Log.error(e);
                }
            }

            @Override
            public @RequiresApi(api = Build.VERSION_CODES.M)
            void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                try {
                    Log.d(
                            "request:" + (request == null ? " is null " : request.getUrl()) + ";"
                                    + "error:" + (errorResponse == null ? " is null " : errorResponse.getStatusCode() + "-" + errorResponse
                                    .getReasonPhrase()));
                    // Two modes: with showAllWebErrors every failing request is reported, except
                    // subresource favicon requests and the yixin scheme; otherwise only an error
                    // for currentUrl is.
                    if (AppConfig.showAllWebErrors) {
                        // A subresource favicon failure is only logged, with no toast, no failed
                        // flag and no listener call.
                        if (!request.isForMainFrame()
                                && request.getUrl().getPath().endsWith("/favicon.ico")) {
                            //加载favicon.ico 错误不弹出提示
                            Log.d("favicon.ico 请求错误" + errorResponse.getStatusCode() + errorResponse.getReasonPhrase());
                        } else {
                            String scheme = request.getUrl().getScheme();
                            // The yixin scheme is never reported; an empty scheme is treated as a
                            // normal URL.
                            if (TextUtils.isEmpty(scheme) || !scheme.equals("yixin")) {
                                loadFailed = true;
                                super.onReceivedHttpError(view, request, errorResponse);
                                Log.log("jxerr", "request.getUrl() = " + request.getUrl());
                                showToastMessage(context.getString(R.string.open_web_fail, errorResponse.getStatusCode() + " "
                                        + errorResponse.getReasonPhrase() + " " + request.getUrl()));

                                if (errorListener != null) {
                                    errorListener.onReceivedHttpError2(view, request, errorResponse);
                                }
                            }
                        }
                    } else if (currentUrl.equals(request.getUrl().toString())) {
                        // Main-URL mode: the same scheme rule applies, then the code filters and
                        // the download URL are checked before anything is reported.
                        String scheme = request.getUrl().getScheme();
                        if (TextUtils.isEmpty(scheme) || !scheme.equals("yixin")) {
                            // Status codes 801 and 805 return early with no flag, toast or
                            // listener call.
                            if (errorResponse.getStatusCode() == 801 || errorResponse.getStatusCode() == 805) {
                                return;
                            }
                            //忽略下载链接产生的错误
                            if (downloadUrl.equals(request.getUrl().toString())) {
                                // The error from a URL that started a download is skipped once,
                                // and downloadUrl is cleared so only that single error is ignored.
                                downloadUrl = "";
                                return;
                            }

                            loadFailed = true;
                            super.onReceivedHttpError(view, request, errorResponse);
                            Log.log("jxerr", "request.getUrl() = " + request.getUrl());
                            showToastMessage(context.getString(R.string.open_web_fail, errorResponse.getStatusCode() + " "
                                    + errorResponse.getReasonPhrase() + " " + request.getUrl()));

                            if (errorListener != null) {
                                errorListener.onReceivedHttpError2(view, request, errorResponse);
                            }
                        }
                    }
                } catch (Throwable e) {
                    Log.error(e);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    if (failingUrl.startsWith("yixin://")) {
                        return;
                    }
                    Log.d(errorCode + ":" + description + "-" + failingUrl);
                    // In show-all mode any other failing URL is reported; otherwise codes 801 and
                    // 805 and the pending download URL are skipped, and only a failure of
                    // currentUrl is reported.
                    if (AppConfig.showAllWebErrors) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        Log.log("jxerr", "failingUrl -- " + failingUrl);
                        showToastMessage(context.getString(R.string.open_web_fail, errorCode + " " + description + " " + failingUrl));
                        loadFailed = true;

                        if (errorListener != null) {
                            errorListener.onReceivedError2(view, errorCode, description, failingUrl);
                        }
                    } else {
                        if (errorCode == 801 || errorCode == 805) {
                            return;
                        }
                        //忽略下载链接产生的错误
                        if (downloadUrl.equals(failingUrl)) {
                            // Clearing the stored URL means only the first error for a download
                            // URL is ignored.
                            downloadUrl = "";
                            return;
                        }

                        // Failures of subresources, whose URL differs from currentUrl, are not
                        // reported in this mode.
                        if (currentUrl.equals(failingUrl)) {
                            super.onReceivedError(view, errorCode, description, failingUrl);
                            Log.log("jxerr", "failingUrl -- " + failingUrl);
                            showToastMessage(context.getString(R.string.open_web_fail, errorCode + " " + description + " " + failingUrl));
                            loadFailed = true;

                            if (errorListener != null) {
                                errorListener.onReceivedError2(view, errorCode, description, failingUrl);
                            }
                        }
                    }
                } catch (Throwable e) {
                    Log.error(e);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request == null || request.getUrl() == null || !request.getUrl().toString().startsWith("yixin://")) {
                    Log.d(
                            "request:" + (request == null ? " is null " : request.getUrl()) + ";"
                                    + "error:" + (error == null ? " is null " : error.getErrorCode() + "-" + error.getDescription()));
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d(
                        "error:" + (error == null ? " is null " : error.getUrl() + error.getPrimaryError()));
                // AppConfig.ignoreSslError picks between going on with the load and the default
                // SSL error handling.
                if (AppConfig.ignoreSslError) {
                    handler.proceed();
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public
            @Override
            WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                try {
                    // Each part is null-checked before use; only a main-frame favicon request is
                    // served from the bundled asset, and anything else goes to the default
                    // handling.
                    if (request != null
                            && request.isForMainFrame()
                            && request.getUrl() != null
                            && request.getUrl().getPath() != null
                            && request.getUrl().getPath().endsWith("/favicon.ico")) {
                        // If the asset cannot be opened, the exception is printed and the request
                        // falls through to super.
                        return new WebResourceResponse("image/png", null, new BufferedInputStream(view.getContext().getAssets().open("empty_favicon.ico")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto, tel and sms links open in an outside app and always return true so the
                // WebView does not load them; if no app handles them, the context must be a
                // BaseActivity for the toast.
                if (url.startsWith("mailto:")) {
                    // 处理邮件网页地址
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        ((BaseActivity) getContext()).toastToMessage(R.string.no_right_mail);
                        Log.error(e);
                    }
                    return true;
                } else if (url.startsWith("tel:")) {
                    // 处理拨打电话网页地址
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        ((BaseActivity) getContext()).toastToMessage(R.string.no_right_tel);
                        Log.error(e);
                    }
                    return true;
                } else if (url.startsWith("sms:")) {
                    // 处理短信发送电话网页地址
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        ((BaseActivity) getContext()).toastToMessage(R.string.no_right_sendsms);
                        Log.error(e);
                    }
                    return true;
                } else if (url.contains("alipays://platformapi")) {
                    // The alipays check uses contains, not a prefix; if no app takes it, the URL
                    // goes on to the scheme check below instead of returning.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                        return true;
                    } catch (Exception e) {
                    }
                }

                // The scheme check ignores case; yixin, http, https, file, ftp and rtmp load in
                // the WebView through super.
                String lowerUrl = url.toLowerCase();
                // Any other scheme is handled here and the method returns true in every branch, so
                // the WebView never loads it by its own default path.
                if (!lowerUrl.startsWith("yixin://") && !lowerUrl.startsWith("http://") && !lowerUrl
                        .startsWith("https://") && !lowerUrl.startsWith("file://") && !lowerUrl
                        .startsWith("ftp://") && !lowerUrl.startsWith("rtmp://")) {
                    // 处理扩展资源 外部app
                    if (AppConfig.loadCustomSchemeInWebView && getContext().getPackageName().equalsIgnoreCase("com.ralreno.conference")) {
                        // Custom schemes load inside this view, with an Accept-Language header,
                        // only when the config flag is on and the app's package matches one fixed
                        // name.
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Accept-Language", BaseActivity.getLang());
                        view.loadUrl(url, extraHeaders);
                        return true;
                    } else {
                        // Otherwise an ACTION_VIEW intent is tried; a failure is only logged and
                        // the link is still treated as handled.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            getContext().startActivity(intent);
                        } catch (Exception e) {
                            Log.error(e);
                        }
                        return true;
                    }
                } else {
                    // For the standard schemes super returns the default, letting the WebView load
                    // the URL itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Any URL that contains /favicon.ico, in any case and from any frame, gets the
                // bundled asset; a missing asset falls through to the checks below.
                if (url.toLowerCase().contains("/favicon.ico")) {
                    try {
                        return new WebResourceResponse("image/png", null, new BufferedInputStream(view.getContext().getAssets().open("empty_favicon.ico")));
                    } catch (FileNotFoundException e) {
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (url.startsWith(IMG_SRC_PREFIX)) {
                    // A one-slot array so the anonymous callback can store a response; the method
                    // returns whatever the slot holds when it reaches the return.
                    final WebResourceResponse[] resonpse = new WebResourceResponse[1];
                    final String headImgPath = url.replace(IMG_SRC_PREFIX, "");
                    // A prefix with no name after it is not intercepted and goes to super.
                    if (!TextUtils.isEmpty(headImgPath)) {
                        // The cached file is tried first; a hit is returned as a PNG at full
                        // quality.
                        Bitmap bm = HeadBitmapData.getInstance().loadHeadBitmapFromFile(headImgPath);
                        if (bm == null) {
                            // On a miss a built-in placeholder drawable is returned as a PNG, and
                            // a load of the real image is started.
                            bm = MediaUtil.resourceToBitmap(R.drawable.qmen);
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
                            resonpse[0] = new WebResourceResponse("image/png", "UTF-8", new ByteArrayInputStream(bos.toByteArray()));

                            // The callback encodes the loaded bitmap into the same slot; a null
                            // bitmap leaves the placeholder in place.
                            HeadBitmapData.getInstance().loadHeadBitmap(headImgPath,
                                    true, new HeadBitmapData.LoadHeadBitmapCallback() {
                                        @Override
                                        public void headBitmapLoaded(String headerImageName, Bitmap headBitmap) {
                                            if (headBitmap != null) {
                                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                                headBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                                                resonpse[0] = new WebResourceResponse("image/png", "UTF-8", new ByteArrayInputStream(bos.toByteArray()));

                                            }
                                        }
                                    });
                        } else {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
                            resonpse[0] = new WebResourceResponse("image/png", "UTF-8", new ByteArrayInputStream(bos.toByteArray()));
                        }
                        // Returns the placeholder or the cached image; an image the callback
                        // stores after this point is not part of this response.
                        return resonpse[0];
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }
        });

        // JSApi is created last, after the clients, so it exists before any page finishes loading,
        // and it receives this view.
        jsApi = new JSApi(context, this);
        addJavascriptInterface(jsApi, "JSApi");

    }

    /**
     * Outside hook for the load errors that this view reports; it gets the same arguments as the
     * WebViewClient callbacks.
     */
    public interface ReceivedErrorListener {
        void onReceivedError2(WebView view, int errorCode, String description, String failingUrl);

        void onReceivedHttpError2(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
    }


    /**
     * Opens a connection to the URL, with the cookie when one is given, and builds a name from the
     * Content-Disposition and Content-Type headers. It runs network I/O, so callers use worker
     * threads.
     */
    public static String resolveFileName(String url, String cookie) {
        String s = "";
        HttpURLConnection con = null;
        try {
            URL url2 = new URL(url);
            Log.log("fileLog=====1", url2.toString());
            con = (HttpURLConnection) url2.openConnection();
            // An empty or null cookie sends no Cookie header.
            if (!TextUtils.isEmpty(cookie)) {
                con.setRequestProperty("Cookie", cookie);
            }
            Log.log("fileLog=====2", con.toString());
            con.connect();
            // The header may be absent; the null is passed to the name helper as it is.
            String clen = con.getHeaderField("Content-Disposition");
            Log.log("fileLog=====3", clen);
            String type = con.getHeaderField("Content-Type");
            Log.log("fileLog=====4", type);
            // Parameters after ';' are removed from the MIME type. Example: "application/pdf;
            // charset=x" becomes "application/pdf".
            if (type.contains(";")) {
                String type2 = type.substring(0, type.indexOf(";"));
                Log.log("fileLog111=====5", type2);
                s = FileNameHelper.guessFileName(url, clen, type2);
            } else {
                s = FileNameHelper.guessFileName(url, clen, type);
            }
            Log.log("fileLog=====6", s);
            // The guessed name is URL-decoded, so %20 becomes a space and '+' becomes a space.
            s = URLDecoder.decode(s);
        } catch (Exception e) {
            Log.error(e);
            // Any failure, including a missing Content-Type header, gives an empty name, which
            // callers take to mean the name is unknown.
            s = "";
        } finally {
            if (con != null) {
                try {
                    con.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return s;
    }

    private void injectImageClickHandler() {
        // Sets an onclick on each img element present when this runs, and passes the image's src
        // to window.JSApi.openImage; images added later get no handler.
        loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++)  "
                + "{"
                + "    objs[i].onclick=function()         "
                + "{          window.JSApi.openImage(this.src);         }  }" + "})()");

    }

    /** Goes back to the first page of this view's history. */
    public void goHome() {
        // The current history index is the number of back steps to the first entry. Example: at
        // index 3, goBackOrForward(-3) jumps to entry 0; at index 0 nothing happens.
        int steps = copyBackForwardList().getCurrentIndex();
        if (steps > 0) {
            goBackOrForward(-steps);
        }
    }

    public void startScreenshot() {
        takeScreenshot();
    }

    public void takeScreenshot() {
        // The timestamp in milliseconds makes each screenshot file name unique, for example
        // screenshot_1700000000000.png.
        String path = PathUtils.getScreenshotPath() + "screenshot_" + System.currentTimeMillis() + ".png";
        startScreenShotActivity(path);
        // The listener is registered after the activity starts, and it removes itself once it gets
        // a result.
        MyApplication.getApplicationInstance().addListener("LISTENER_SCREEN_SHOT", screenShotListener);
    }


    private Bitmap captureBitmap() {
        // Draws the captured Picture into an ARGB_8888 bitmap of the same size, at 4 bytes per
        // pixel; a 1080 x 5000 page takes about 21.6 MB.
        Picture picture = capturePicture();
        Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        picture.draw(canvas);
        return bitmap;
    }

    private void dismissProgressDialog() {
        // Safe to call more than once; the null check and reset make extra calls do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Reads the asset in 1 KB chunks into memory, keeps the text in jsScript and runs it once now;
     * toString uses the platform default charset.
     */
    private void loadJsScript() {
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            is = getResources().getAssets().open("js/yxjs.js");
            byte buf[] = new byte[1024];
            int len = 0;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((len = is.read(buf)) > 0) {
                bos.write(buf, 0, len);
            }
            jsScript = bos.toString();
            // Before KitKat script can only run as a javascript: URL; from KitKat
            // evaluateJavascript is used with no result callback.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                loadUrl("javascript:" + jsScript);
            } else {
                evaluateJavascript(jsScript, null);
            }
        } catch (IOException e) {
            Log.error(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }

            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Runs the bridge script, then connectYixinJSBridge when the page defines that function, then
     * sets navigator.languages; any exception is only logged.
     */
    private void injectBridge() {
        Log.d("enter");
        // 注入bridge
        try {
            // A load that reported an error gets no bridge; loadFailed is reset on the next page
            // start.
            if (!bridgeInjected && !loadFailed) {
                Log.d("deal");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    loadUrl("javascript:" + jsScript);
                    loadUrl("javascript:typeof connectYixinJSBridge === 'function' ? connectYixinJSBridge() : false;");
                    loadUrl("javascript:navigator.languages=['" + BaseActivity.getLang() + "']");
                } else {
                    evaluateJavascript(jsScript, null);
                    evaluateJavascript("javascript:typeof connectYixinJSBridge === 'function' ? connectYixinJSBridge() : false;", null);
                    evaluateJavascript("javascript:navigator.languages=['" + BaseActivity.getLang() + "']", null);
                }
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }


    /**
     * Creates the download spinner only when none is showing, so a second download does not stack
     * dialogs; the back key can cancel it, but a touch outside cannot.
     */
    private void showProgressDialog2() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getResources().getString(R.string.moreapp_downloading));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            // A dismiss from any path, including cancel, clears the field so the next download can
            // create a new spinner.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    progressDialog = null;
                }
            });
            progressDialog.show();
        }
    }


    public void onScriptEvent(String event) {

    }

    @Override
    public void destroy() {
        // Drops the app-level "LISTENER_WEBVIEW" registration and the ticket state for this view
        // before the engine is destroyed.
        MyApplication.getApplicationInstance().removeListener("LISTENER_WEBVIEW", this);
        JsapiTicketHelper.clear(this);

        super.destroy();
    }

    public JSApi getJsapi() {

        return jsApi;
    }

    public Context getmContext() {
        return context;
    }

    public interface LoadCompleteListener {
        void onLoadComplete();
    }

    public interface PageProgressListener {
        void onPageProgress(WebView view, String url, Bitmap favicon);
    }

    public interface PageRenderListener {
        void onPageRender(WebView view, String url, Bitmap favicon);
    }


    public interface PageStartListener {
        void onPageStarted2(WebView view, String url, Bitmap favicon);
    }


    public interface PageFinishListener {
        void onPageFinished2(final WebView view, String url);
    }


    /**
     * Tracks a two-finger pinch and calls zoomIn or zoomOut each time the finger distance changes
     * by at least 25 pixels from the last reference.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Single-finger events and pointer-up are ignored; only a second pointer going down and
        // later moves matter.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Only exactly two pointers count; pointer index 0 fills the first point and index
                // 1 the second.
                if (event.getPointerCount() == 2) {
                    for (int i = 0; i < event.getPointerCount(); i++) {
                        if (i == 0) {
                            moveX1 = event.getX(i);
                            moveY1 = event.getY(i);
                        } else if (i == 1) {
                            moveX2 = event.getX(i);
                            moveY2 = event.getY(i);
                        }
                    }
                    // Straight-line distances between the two fingers. Example: down at (0,0) and
                    // (60,80) gives 100; moved to (0,0) and (78,104) gives 130, a gain of 30 >=
                    // 25, so zoomIn runs.
                    float disOld = (float) Math.sqrt(Math.pow(downX2 - downX1, 2) + Math.pow(downY2 - downY1, 2));
                    float disNew = (float) Math.sqrt(Math.pow(moveX2 - moveX1, 2) + Math.pow(moveY2 - moveY1, 2));
                    Log.log("onTouch", "disOld=" + disOld + "|disNew=" + disNew);
                    // A change under 25 in either direction does nothing, which keeps small jitter
                    // from zooming.
                    if ((disOld - disNew) >= 25) {
                        zoomOut();
                    } else if ((disNew - disOld) >= 25) {
                        zoomIn();
                    }
                    // The current points become the new reference, so each further 25-pixel change
                    // gives one more zoom step.
                    downX1 = moveX1;
                    downX2 = moveX2;
                    downY1 = moveY1;
                    downY2 = moveY2;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Setting the reference when the second finger goes down keeps the first move from
                // being measured against old points.
                if (event.getPointerCount() == 2) {
                    for (int i = 0; i < event.getPointerCount(); i++) {
                        if (i == 0) {
                            downX1 = event.getX(i);
                            downY1 = event.getY(i);
                        } else if (i == 1) {
                            downX2 = event.getX(i);
                            downY2 = event.getY(i);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                break;
        }

        // Returns false so the WebView still handles the touch, including scrolling and its own
        // zoom.
        return false;
    }

    /**
     * Passes the wrapper on to JSApi when it exists; since init() always creates JSApi, the branch
     * is taken after construction.
     */
    public void setMyWebView(MyWebView myWebView) {
        this.myWebView = myWebView;
        if (jsApi != null) {
            jsApi.setMyWebView(myWebView);
        }
    }

    /**
     * The client is kept so the video interface can be given it when it is registered.
     */
    @Override
    public void setWebChromeClient(WebChromeClient chromeClient) {
        super.setWebChromeClient(chromeClient);
        this.chromeClient = chromeClient;
    }

    /**
     * 打开截图页面，并根据标题栏和应用栏的显示状态传递参数
     */
    private void startScreenShotActivity(String path) {
        // The screenshot screen gets the target path and flags that say whether the title bar and
        // app bar are showing.
        Intent intent = new Intent(getContext(), ScreenShotActivity.class);
        intent.putExtra("path", path);
        // APPTITLE_VISIBLE becomes false when the custom title view exists and is GONE, or when
        // there is no custom view and the standard title view is GONE; it becomes true only when
        // jsApi is null, and in other cases it is not set.
        if (jsApi != null) {
            if (jsApi.getmCustomWebTitleView() != null) {
                if (jsApi.getmCustomWebTitleView().getVisibility() == View.GONE) {
                    intent.putExtra("APPTITLE_VISIBLE", false);
                }
            } else if (jsApi.getmTitleView() != null && jsApi.getmTitleView().getVisibility() == View.GONE) {
                intent.putExtra("APPTITLE_VISIBLE", false);
            }
        } else {
            intent.putExtra("APPTITLE_VISIBLE", true);
        }
        // APPBAR_VISIBLE is always set, true or false.
        if (AppLifecycleManager.isAppBarVisible(getContext())) {
            intent.putExtra("APPBAR_VISIBLE", true);
        } else {
            intent.putExtra("APPBAR_VISIBLE", false);
        }
        getContext().startActivity(intent);
    }

    /**
     * Downloads url into parentPath under fileName and returns the saved name, or null on any
     * failure; it calls itself to follow a 302 Location.
     */
    private String downloadWithRedirects(String url, String fileName, String cookies, String parentPath) {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        try {
            // Only the last part of the name is kept, so a name with folders still lands directly
            // in the target folder.
            fileName = toBaseFileName(fileName);
            // An auth code is added only for hosts in the cookie domain; other URLs are requested
            // unchanged.
            String newUrl = appendAuthCode(url);

            URL url2 = new URL(newUrl);
            urlConnection = (HttpURLConnection) url2.openConnection();
            try {
                urlConnection.setConnectTimeout(60 * 1000);
                urlConnection.setReadTimeout(60 * 1000);
                urlConnection.addRequestProperty("User-Agent", userAgent);
                urlConnection.addRequestProperty("Content-Type", "text/plain;charset=UTF-8");
                // The CASTGC cookie is added only when the config has a value and the host is in
                // the cookie domain or is the SSO server. Example: cookies "a=1" gives
                // "a=1;CASTGC=<value>;Domain=<SSO host>".
                boolean ssoHost = isCookieDomainHost(url2.getHost()) || SsoLoginUtil.SSO_SERVER_HOST.equalsIgnoreCase(url2.getHost());
                String requestCookies = cookies + (TextUtils.isEmpty(AppConfig.casTgc) || !ssoHost ? "" : ";CASTGC=" + AppConfig.casTgc + ";Domain=" + SsoLoginUtil.SSO_SERVER_HOST);
                urlConnection.addRequestProperty("Cookie", requestCookies);
                in = urlConnection.getInputStream();
                // getContentLength is -1 when the server sends no length, and then an existing
                // file never matches.
                int filesize = urlConnection.getContentLength();
                Log.info("url:" + url + ";fileName=" + fileName + ";filesize=" + filesize + ";responsecode:" + urlConnection.getResponseCode());
                File path = new File(parentPath);
                // Only the last folder level is created here.
                if (!path.exists() && !path.isDirectory()) {
                    path.mkdir();
                }
                File f = new File(parentPath, fileName);
                if (f.exists()) {
                    // A file of the same size is taken as already downloaded, and its name is
                    // returned without downloading again; this path does not call
                    // writeStreamToFile, so silentDownload keeps its value.
                    if (f.length() == filesize) {
                        Log.info("The file has already exists.");

                        return fileName;
                    } else {
                        Log.info("The file has already exists, but size=" + f.length() + ";filesize=" + filesize);
                        f.delete();
                    }
                }
                // A 200 response is written through writeStreamToFile, which saves under
                // downloadDir; DownloadTask passes downloadDir as parentPath, so the size check
                // and the write use the same folder.
                if (200 == urlConnection.getResponseCode()) {
                    writeStreamToFile(fileName, in);
                    return fileName;
                } else if (302 == urlConnection.getResponseCode()) {
                    // A 302 reaching this point is followed by calling this method with the
                    // Location header, the same name, cookies and folder; the auth code is then
                    // added again for hosts in the cookie domain.
                    return downloadWithRedirects(urlConnection.getHeaderField("Location"), fileName, cookies, parentPath);
                }
            } catch (Exception e) {
                Log.error(e);
            }
        } catch (Exception e) {
            Log.error(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Log.error(e);
                }
            }

            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                    Log.error(e);
                }
            }
        }
        // Reached for other status codes or after any exception, including a failed write, since
        // writeStreamToFile throws a RuntimeException on error.
        return null;
    }

    /**
     * 只保留文件名的最后一段，去掉其中的目录部分
     */
    private static String toBaseFileName(String fileName) {
        // Backslashes become slashes so both kinds of separator are removed. Example:
        // "dir\\sub/a.txt" gives "a.txt".
        String name = new File(fileName.replace('\\', '/')).getName();
        // A name that is "." or ".." gives an empty string.
        if (".".equals(name) || "..".equals(name)) {
            return "";
        }
        return name;
    }

    /**
     * True when the host equals the cookie domain or is a subdomain of it, ignoring case and a
     * leading dot.
     */
    public static boolean isCookieDomainHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String h = host.toLowerCase();
        // Example: a domain of ".example.org" becomes "example.org"; then "a.example.org" matches
        // and "badexample.org" does not, because of the dot in the suffix check.
        String domain = SsoLoginUtil.COOKIE_DOMAIN.toLowerCase();
        if (domain.startsWith(".")) {
            domain = domain.substring(1);
        }
        return h.equals(domain) || h.endsWith("." + domain);
    }

    private void showToastMessage(String message) {
        // Error toasts appear only when AppConfig.showWebToast is on, and they show centered.
        if (AppConfig.showWebToast) {
            Toast toast = ToastUtil.makeText(context, message, Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
            toast.show();
        }
    }


    /**
     * Gated by AppConfig.syncWebCookie; it reads the manager's cookie for url into the cookie
     * field, or writes the kept cookie back when the manager has none.
     */
    private void syncCookies(String url) {

        if (AppConfig.syncWebCookie) {
            CookieSyncManager instance = CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // A non-empty cookie from the manager replaces the field, so the latest session is
            // what downloads use.
            String cookie2 = cookieManager.getCookie(url);
            if (!TextUtils.isEmpty(cookie2)) {
                cookie = cookie2;
            } else if (!TextUtils.isEmpty(cookie)) {

                // Puts the kept cookie back for this URL, for when the manager has lost it.
                cookieManager.setCookie(url, cookie);
            }
            // sync pushes the changes to storage before this method returns.
            instance.sync();
        }
    }

    /**
     * Appends code=<token> to URLs whose host is in the cookie domain; other URLs come back
     * unchanged.
     */
    private String appendAuthCode(String url) {
        if (isCookieDomainHost(Uri.parse(url).getHost())) {
            String id = StringUtils2.toSafeString(MyApplication.getApplicationInstance().settingsStore.getUserId());
            String number = AccountData.getInstance().getBindphonenumber();
            String pwd = AccountData.getInstance().getPassword();
            String t = "";
            // A password already starting with {md5} in any case is used as it is; otherwise it is
            // hashed and given the {MD5} prefix first, so the encryption always gets the prefixed
            // form.
            if (pwd.toLowerCase().startsWith("{md5}")) {
                t = HashUtils.encode(CryptoUtils.encrypt(id, number, pwd, AppConfig.authCodeKey));
            } else {
                t = HashUtils.encode(CryptoUtils.encrypt(id, number, "{MD5}" + CryptoUtils.md5(pwd), AppConfig.authCodeKey));
            }
            url += (url.indexOf("?") > 0 ? "&" : "?") + "code=" + t;
        }
        return url;
    }

    /**
     * Builds the confirm dialog but does not show it; callers show it through downloadDialog.
     */
    private void showDownloadDialog(final String url, final String fileName) {
        // A new dialog is made on every call, replacing the field's earlier one.
        downloadDialog = new CheckBoxConfirmDialog(context);
        downloadDialog.setFrom(8);
        String title2 = getResources().getString(R.string.webview_download_tip, fileName);
        downloadDialog.setMessage(title2);
        // Confirm closes the dialog and starts a DownloadTask with the URL and the name as shown;
        // an empty name is resolved again in the background.
        downloadDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                new DownloadTask().execute(url, fileName);
            }
        });
        downloadDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 将输入流写入文件
     */
    private void writeStreamToFile(String fileName, InputStream in) {
        // The name goes through toBaseFileName again and is always saved under downloadDir, with
        // missing folders created.
        File destFile = new File(downloadDir, toBaseFileName(fileName));
        FileOutputStream fos;
        // Reset on every write, so a true value set before a download that writes a file does not
        // survive it, and the finished toast then shows.
        silentDownload = false;
        try {
            destFile.getParentFile().mkdirs(); // 如果当前目录不存在，创建它
            fos = new FileOutputStream(destFile);
            int hasRead;
            byte[] buffer = new byte[2048];
            // Copies in 2 KB chunks until read returns -1.
            while ((hasRead = in.read(buffer)) != -1) {
                fos.write(buffer, 0, hasRead);
            }

            fos.flush();
            fos.close();
        } catch (Throwable e) {
            Log.error(e);
            // Rethrown so downloadWithRedirects treats a failed write as a failed download.
            throw new RuntimeException(e);
        }

    }

    /**
     * When true, DownloadTask skips the finished toast; writeStreamToFile sets it back to false.
     */
    public boolean silentDownload;

    /**
     * The dialog, the spinner and the result handling run on the UI thread; only the name lookup
     * and the transfer run in the background.
     */
    public class DownloadTask extends AsyncTask<String, Void, String> {
        @Override
        @SuppressLint("WrongThread")
        public String doInBackground(String... params) {
            // params must hold the URL at index 0 and the file name at index 1.
            String url = params[0];
            String fileName = params[1];
            try {
                // An empty name from the dialog is resolved from the server here, off the UI
                // thread.
                if (TextUtils.isEmpty(fileName)) {
                    fileName = resolveFileName(url, cookie);
                }
                // Uses the cookie field as it is at this moment, which the download listener or
                // syncCookies may have updated.
                return downloadWithRedirects(url, fileName, cookie, downloadDir);
            } catch (Exception e) {
                Log.error(e);
            }
            return null;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The spinner shows before the background work starts.
            showProgressDialog2();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            // A null result, from any failure or status code, shows the network timeout toast.
            if (result == null) {
                Toast.makeText(context, context.getResources().getString(R.string.update_networktimeout), Toast.LENGTH_SHORT).show();
            } else {
                File file = new File(downloadDir, result);
                Log.info("Path=" + file.getAbsolutePath());
                if (!silentDownload) {
                    String title2 = context.getResources().getString(R.string.download) + context.getResources().getString(R.string.finish);
                    Toast.makeText(context, title2, Toast.LENGTH_SHORT).show();
                }
                try {
                    // Opens the file with a matching app and then copies it to Downloads; if no
                    // app can open it, the copy does not happen and a toast is shown.
                    context.startActivity(FileIntentHelper.getOpenFileIntent(file.getAbsolutePath()));
                    FileUtils.saveToDownloads(getContext(), file.getAbsolutePath());
                } catch (Exception e) {
                    Toast.makeText(context, context.getResources().getString(R.string.cant_open_suffix_file), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

    }

}
