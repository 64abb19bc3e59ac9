/*
 * Hosts a web page inside a LinearLayout and adds pull-to-refresh, offline and error overlays,
 * fullscreen video, barcode-scanner key input, image saving, right-menu actions and back
 * navigation around it. initView inflates the layout, wires the WebViewUI listeners and the
 * FullscreenChromeClient, and registers the view with NetworkChangeReceiver. Load errors and lost
 * connectivity are posted to messageHandler as message 3016, which picks the overlay to show. Back
 * presses go through handleBackPressed to goBackOrFinish, which skips history entries that repeat
 * a URL. The host must forward onActivityResult for file uploads, and call destroy to leave the
 * static listener list.
 */
package com.ralreno.oncon.widget.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.MyChromeClientExt;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.app.sip.util.NetworkChangeReceiver;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.CustomWebTitleView;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.WebViewUI;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.Base64Codec;
import unnamed.BarcodeScanner;
import unnamed.CacheCleaner;
import unnamed.CheckBoxConfirmDialog;
import unnamed.DeviceHelper;
import unnamed.FullscreenChromeClient;
import unnamed.NetworkUtils2;
import unnamed.PopupMenu;
import unnamed.RightMenuData;
import unnamed.StringUtils2;
import unnamed.UrlOpener;

/**
 * Implements NetworkChangeListener so that onNetChange runs on connectivity changes; initView adds
 * the instance to NetworkChangeReceiver.listeners and only destroy removes it.
 */
public class MyWebView extends LinearLayout implements NetworkChangeReceiver.NetworkChangeListener {

    /**
     * Request code the host activity passes back through onActivityResult for the single-file
     * chooser; on Lollipop and later its result is handled by handleFileChooserResult.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 1001;
    /**
     * Request code for the multi-image upload branch of onActivityResult, which delivers one Uri,
     * or Uri.EMPTY or an empty array when cancelled.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE_ALT = 1002;
    public static int state;

    public View rootView;
    public RelativeLayout networkErrorLayout;
    public RelativeLayout networkEmptyLayout;
    public TextView networkEmptyText;
    public WebViewUI webView;
    public CustomWebTitleView customTitleView;
    public TitleView titleView;
    public NetworkUtils2 networkMonitor;

    public ProgressBar progressBar;
    public ImageView loadingImage;
    public RightMenuData rightMenuData;
    public PopupMenu popupMenu;
    public BarcodeScanner barcodeScanner;
    /**
     * Copied into webView.noCustomTitle and the jsapi only inside setmCustomWebTitleV, so it must
     * be set before that call to take effect.
     */
    public boolean rightAlwaysShown = false;

    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by enableRefresh and disableRefresh; the scroll listener re-enables pull-to-refresh at
     * scrollY 0 only while this is true.
     */
    public boolean atTop = false;
    /**
     * Acts as the output of loadBitmap: downloadBitmap and decodeBase64Bitmap write the image here
     * instead of returning it.
     */
    public Bitmap cachedBitmap = null;
    /**
     * Static, so one monitor is shared by every instance; it guards the lazy creation of the
     * barcode scanner and the exit dialog.
     */
    public static final Object LOCK = new Object();
    public CheckBoxConfirmDialog exitAppDialog;
    /** Uptime of the back press that last showed the 'press again' toast. */
    public long lastBackPressTime = 0;
    /**
     * Holds the pending file-upload callbacks and the camera file path that onActivityResult
     * consumes, and receives the title views from setTitleV and setmCustomWebTitleV.
     */
    public FullscreenChromeClient chromeClient;

    /**
     * Every constructor ends in initView, so the view is fully wired whether it is built in code
     * or inflated from XML.
     */
    public MyWebView(Context context) {
        super(context);
        initView();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(11)
    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Lazily creates one scanner with double-checked locking. Its listener wraps the scan as JSON
     * and, if the context is a BaseActivity or FragmentBaseActivity, toasts it. It then calls the
     * page's getBarcodeByScanner with that JSON as an object literal, not a quoted string: a scan
     * of 123 runs javascript:getBarcodeByScanner({"content":"123"});
     */
    private BarcodeScanner getBarcodeScanner() {
        if (barcodeScanner == null) {
            synchronized (LOCK) {
                if (barcodeScanner == null) {
                    barcodeScanner = new BarcodeScanner(new BarcodeScanner.OnScanListener() {
                        @Override
                        public void onScanResult(String data) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("content", data);
                            } catch (JSONException e) {
                                Log.error(e);
                            }

                            // With any other context type, no toast is shown, but the page still
                            // receives the result.
                            if (MyWebView.this.getContext() instanceof BaseActivity) {
                                ((BaseActivity) MyWebView.this.getContext()).toastToMessage(json.toString());
                            } else if (MyWebView.this.getContext() instanceof FragmentBaseActivity) {
                                ((FragmentBaseActivity) MyWebView.this.getContext()).toastToMessage(json.toString());
                            }
                            // 将扫码结果回传给网页
                            webView.loadUrl("javascript:getBarcodeByScanner(" + json.toString() + ");");
                        }
                    });
                }
            }
        }
        return barcodeScanner;
    }

    /**
     * Builds the exit dialog once. The message variant is chosen from
     * AppConfig.showExitDialogMessage when the dialog is first created, so a later change of that
     * flag does not affect it. Confirm dismisses the dialog and calls goBackOrFinish(true), which
     * finishes the activity when there is no history left.
     */
    private CheckBoxConfirmDialog getExitAppDialog() {
        if (exitAppDialog == null) {
            synchronized (LOCK) {
                if (exitAppDialog == null) {
                    exitAppDialog = new CheckBoxConfirmDialog(MyWebView.this.getContext());
                    if (AppConfig.showExitDialogMessage) {
                        exitAppDialog.setTitleVisibility(View.VISIBLE);
                        exitAppDialog.setMessage(R.string.dialog_message);
                    } else {
                        exitAppDialog.setTitleVisibility(View.GONE);
                        exitAppDialog.setMessage(R.string.confirm_to_quit);
                    }
                    exitAppDialog.setPositiveButton(R.string.confirm, (dialog, which) -> {
                        dialog.dismiss();
                        goBackOrFinish(true);
                    });
                    exitAppDialog.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                }
            }
        }
        return exitAppDialog;
    }

    /**
     * Hides the whole swipe container so that an error or empty overlay is what remains visible;
     * showRefreshLayout undoes it.
     */
    private void hideRefreshLayout() {
        swipeRefreshLayout.setVisibility(GONE);
    }

    private void initView() {
        try {
            // A WebView is constructed and discarded before inflation; any exception is only
            // printed, so the layout is still inflated.
            new WebView(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Inflating with this view as the root attaches the layout's children here, and rootView
        // receives this same view back.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.widget_mywebview, MyWebView.this);

        progressBar = rootView.findViewById(R.id.pbar);
        loadingImage = rootView.findViewById(R.id.loading_image);
        networkMonitor = new NetworkUtils2(MyWebView.this.getContext());
        // The list is static, so this view stays referenced from it until destroy removes it.
        NetworkChangeReceiver.listeners.add(this);

        networkEmptyLayout = rootView.findViewById(R.id.network_Empty_Layout);
        networkEmptyText = rootView.findViewById(R.id.flag_Network_Empty_1);
        networkErrorLayout = rootView.findViewById(R.id.network_Error_Layout);
        TextView openNetworkSetting = rootView.findViewById(R.id.open_Network_Setting);
        TextView refreshWeexPage = rootView.findViewById(R.id.refresh_Weex_Page);
        openNetworkSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system Wi-Fi settings so the user can reconnect; no reload follows
                // here, because onNetChange reloads once the network returns.
                getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        // Retry reloads the page, hides both overlays and shows the page container again; if the
        // load fails again, the error listener posts 3016 and the overlay comes back.
        refreshWeexPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
                getNetworkErrorLayout(MyWebView.this).setVisibility(GONE);
                getNetworkEmptyLayout(MyWebView.this).setVisibility(GONE);
                showRefreshView(MyWebView.this);
            }
        });
        swipeRefreshLayout = rootView.findViewById(R.id.wv_pull_refresh_scrollview);
        // The WebViewUI gets a back-reference to this wrapper through setMyWebView.
        webView = rootView.findViewById(R.id.webviewui);
        webView.setMyWebView(this);
        // initRefreshListeners dereferences both swipeRefreshLayout and webView, so it must run
        // after both are looked up.
        initRefreshListeners();
        chromeClient = new FullscreenChromeClient(getContext(), webView, progressBar, loadingImage);
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = findViewById(R.id.videoLayout);
        // Inflated with a null root, so the loading view has no parent until the chrome client
        // places it.
        View loadingVideoView = LayoutInflater.from(getContext()).inflate(R.layout.widget_mywebview_loading_video, null);
        chromeClient.setNonVideoLayout(nonVideoLayout);
        chromeClient.setVideoLayout(videoLayout);
        chromeClient.setLoadingView(loadingVideoView);
        // Entering fullscreen sets FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON and dims the system
        // bars; leaving clears both flags and restores normal system UI. The context must be an
        // Activity here, because its window is cast and changed.
        chromeClient.setToggledFullscreenCallback(new FullscreenChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = ((Activity) getContext()).getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    ((Activity) getContext()).getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    WindowManager.LayoutParams attrs = ((Activity) getContext()).getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    ((Activity) getContext()).getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });
        webView.setWebChromeClient(chromeClient);
        webView.setWebChromeClientExtension(new MyChromeClientExt());
        // Both error paths stop the load, post message 3016 with the status or error code in arg1
        // and the description in obj, and end the refresh spinner. The handler reads only arg1: an
        // HTTP 404 with the network up shows the empty overlay with the text 404.
        webView.errorListener = new WebViewUI.ReceivedErrorListener() {
            @Override
            public void onReceivedError2(WebView view, int errorCode, String description, String failingUrl) {
                view.stopLoading();
                messageHandler.obtainMessage(3016, errorCode, 0, description).sendToTarget();
                stopRefresh();
            }

            @Override
            public void onReceivedHttpError2(WebView view, WebResourceRequest request, WebResourceResponse error) {
                view.stopLoading();
                messageHandler.obtainMessage(3016, error.getStatusCode(), 0, error.getReasonPhrase()).sendToTarget();
                stopRefresh();
            }
        };
        webView.pageStartListener = new WebViewUI.PageStartListener() {
            @Override
            public void onPageStarted2(WebView view, String url, Bitmap favicon) {
            }
        };
        // After each page finishes, the custom title shows back and home icons when there is
        // history, and hides them when there is none; nothing happens until setmCustomWebTitleV
        // has supplied a title view.
        webView.pageFinishListener = new WebViewUI.PageFinishListener() {
            @Override
            public void onPageFinished2(WebView view, String url) {
                if (view.canGoBack()) {
                    if (customTitleView != null) {
                        customTitleView.setLeftViewOfLeftLL(R.drawable.ic_back);
                        customTitleView.setLeftViewTVOfLeftLLImg(R.drawable.ic_web_home);
                    }
                } else {
                    if (customTitleView != null) {
                        customTitleView.setLeftViewImgOfLeftLLVisible(false);
                        customTitleView.setLeftViewTVOfLeftLLVisible(false);
                    }
                }
            }
        };
        // Ends the pull-to-refresh spinner that a swipe reload or startRefresh turned on.
        webView.loadCompleteListener = new WebViewUI.LoadCompleteListener() {
            @Override
            public void onLoadComplete() {
                stopRefresh();
            }
        };

        // The flag is read once, during initView, so changing it later does not add or remove the
        // long-press handler.
        if (AppConfig.longClickSaveImage) {
            webView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only an image, or an image inside a link, opens the save dialog and consumes
                    // the long press; any other target returns false so the default handling runs.
                    final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                    if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                            || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        // The dialog is built on the locale manager's current context rather than
                        // on this view's context.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(MyApplication.getApplicationInstance().localeManager.getCurrentContext());
                        dialog.setItems(new String[]{"保存图片到本地"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String imgURL = hitTestResult.getExtra();
                                // The dialog has a single item, so index 0 is the only choice that
                                // saves.
                                if (which == 0) {
                                    // Saving runs off the main thread, because saveImage starts a
                                    // worker that downloads the image from the hit-test URL.
                                    new SaveImageThread(imgURL).start();
                                }
                            }
                        }).show();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Pull-to-refresh is gated two ways: canChildScrollUp keeps the gesture for the page while it
     * is scrolled down, and on API 23 and later the scroll listener enables or disables the layout
     * as the page scrolls.
     */
    private void initRefreshListeners() {
        // View.setOnScrollChangeListener exists only from API 23, so older devices rely on
        // canChildScrollUp alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webView.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Any nonzero scroll disables refresh; returning to scrollY 0 re-enables it
                    // only if atTop is true. After disableRefresh, the page stays without
                    // pull-to-refresh even at the top.
                    if (scrollY == 0) {
                        if (atTop)
                            swipeRefreshLayout.setEnabled(true);
                    } else {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
            });
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner started by the swipe is stopped later by the load-complete or error
                // listener.
                webView.reload();
            }
        });
        // 网页未滚动到顶部时不触发下拉刷新
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                // Returning true tells SwipeRefreshLayout that the child can still scroll up, so
                // the pull goes to the page instead of starting a refresh.
                return webView.getScrollY() > 0;
            }
        });
    }


    /**
     * Carries the hit-test image URL into run, which hands it to saveImage.
     */
    public class SaveImageThread extends Thread {
        public String imageUrl;

        public SaveImageThread(String url) {
            this.imageUrl = url;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        public void run() {
            saveImage(imageUrl);
        }
    }

    private void showRefreshLayout() {
        swipeRefreshLayout.setVisibility(VISIBLE);
    }

    /**
     * TextUtils.isEmpty treats null as empty, so this is false whether the help URL is unset or
     * blank; hasHomePage applies the same test.
     */
    public boolean hasHelpUrl() {
        return !TextUtils.isEmpty(webView.getJsapi().getHelpUrl());
    }

    /**
     * Returns the URL of the last page that finished loading, not the one currently loading.
     */
    public String getCurrUrl() {
        return webView.lastFinishedUrl;
    }

    public boolean hasHomePage() {
        return !TextUtils.isEmpty(webView.getJsapi().getHomePage());
    }

    public boolean hasRightMenuData() {
        return rightMenuData != null;
    }

    public void openHelpPage() {
        UrlOpener.loadUrlWithLanguage(webView, webView.getJsapi().getHelpUrl());
    }

    public void openHomePage() {
        UrlOpener.loadUrlWithLanguage(webView, webView.getJsapi().getHomePage());
    }

    /**
     * Teardown runs in this order: optional cache wipe, view removal, history clear and a blank
     * page, optional global cache reset, then leaving the listener list. Each web view step has
     * its own catch, so a failure in one does not skip the others.
     */
    public void destroy() {
        // Unless AppConfig.keepWebViewCache is set, both web view databases are deleted and the
        // cache is cleared, including disk files.
        if (!AppConfig.keepWebViewCache) {
            try {
                getContext().deleteDatabase("webview.db");
                getContext().deleteDatabase("webviewCache.db");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                webView.clearCache(true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        try {
            removeAllViews();
            // 清除浏览历史
            webView.clearHistory();
            // Loading about:blank after clearing history leaves the web view on an empty page.
            webView.loadUrl("about:blank");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // When AppConfig.resetCacheOnDestroy is set, the application-wide caches are cleared and
        // AppConfig.cacheToken is reset together with them.
        if (AppConfig.resetCacheOnDestroy) {
            Log.d("----");
            CacheCleaner.clearAll();
            AppConfig.cacheToken = "";
            CacheCleaner.reset(MyApplication.getApplicationInstance());

        }
        // Without this call, the static listener list would keep the view and keep calling
        // onNetChange on it.
        NetworkChangeReceiver.listeners.remove(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void pauseWebView() {
        // Forwards pause to the web view; resumeWebView is its counterpart.
        webView.onPause();
    }


    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Same as stopRefresh.
     */
    public void stopPullRefresh() {
        stopRefresh();
    }


    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void resumeWebView() {
        webView.onResume();
    }

    /**
     * 系统按键交给父类处理，其余按键交给扫码枪处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events are intercepted; any other action goes to the default handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKeyDown(keyCode, event);
        }
        // System keys keep their normal behaviour. Every other key is fed to the barcode scanner
        // and consumed by returning true, so a scanner that types its result as key presses drives
        // getBarcodeScanner.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_POWER:
                return super.onKeyDown(keyCode, event);
            default:
                getBarcodeScanner().handleKeyEvent(event);
                return true;
        }
    }

    @Override
    public void onNetChange(int netMobile) {
        // When the network is up, both overlays are hidden and the page container is shown, and
        // the page reloads only if the last load had failed.
        if (networkMonitor.isNetworkAvailable()) {
            networkEmptyLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            showRefreshLayout();
            if (webView.loadFailed) {
                webView.reload();
            }
        } else {
            // With no network, sendEmptyMessage leaves arg1 at 0, so the handler shows the offline
            // overlay without any status text.
            messageHandler.sendEmptyMessage(3016);
        }
    }

    public void startRefresh() {
        swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Tells the page that the back button was pressed by calling its yxAndroidBackBtnClick
     * function; KitKat and later use evaluateJavascript, older versions load a javascript: URL.
     */
    public void notifyBackButtonClick() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            webView.loadUrl("javascript:yxAndroidBackBtnClick()");
        } else {
            webView.evaluateJavascript("javascript:yxAndroidBackBtnClick()", null);
        }
    }

    public void setAppid(String appId) {
        webView.getJsapi().mAppId = appId;
    }

    /**
     * The same TitleView is shared with the chrome client and the jsapi, so all three update one
     * title bar.
     */
    public void setTitleV(TitleView titleView) {
        this.titleView = titleView;
        chromeClient.titleView = titleView;
        webView.getJsapi().setmTitleView(titleView);
    }

    public void setWebRightMenuData(RightMenuData data) {
        rightMenuData = data;
    }

    /**
     * Besides sharing the custom title with the chrome client and jsapi, this pushes the current
     * rightAlwaysShown value, which must already be set.
     */
    public void setmCustomWebTitleV(CustomWebTitleView customWebTitleV) {
        this.customTitleView = customWebTitleV;
        chromeClient.customTitleView = customWebTitleV;
        webView.getJsapi().setmCustomWebTitleView(customWebTitleV);
        webView.noCustomTitle = rightAlwaysShown;
        webView.getJsapi().rightAlwaysShown = rightAlwaysShown;
    }

    /**
     * Static entry point used by saveImage's worker thread.
     */
    public static void saveBitmap(MyWebView v, Bitmap bd, String name) {
        v.saveBitmapToGallery(bd, name);
    }

    /**
     * 根据Bitmap图片名保存至图库
     */
    private void saveBitmapToGallery(Bitmap bmp, String name) {
        File file = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // 保存到相册目录
            File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            file = new File(dcim, name);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // 通知媒体库扫描新保存的图片
            MyApplication.getApplicationInstance().localeManager.getCurrentContext()
                    .sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            // This runs on a background thread, so the Toast is shown through messageHandler on
            // the main thread and this thread ends.
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApplication.getApplicationInstance().localeManager.getCurrentContext(), "保存成功", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApplication.getApplicationInstance().localeManager.getCurrentContext(), "保存失败", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        } finally {
            try {
                // Any exception from this second close is swallowed, so it never replaces the
                // toast that has already been posted.
                out.close();
            } catch (Exception e) {
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // The network is checked again when the message is handled. If the network is
                    // up, the failure belongs to the page: the empty overlay shows, with the code
                    // when arg1 is nonzero. An HTTP 500 therefore shows 500, while arg1 0 leaves
                    // the previous text. If the network is down, the offline overlay shows only
                    // when AppConfig.showNetworkErrorPage is set; otherwise nothing changes.
                    case 3016:// 页面加载出错或网络不可用
                        if (getNetworkMonitor(MyWebView.this).isNetworkAvailable()) {
                            getNetworkEmptyLayout(MyWebView.this).setVisibility(View.VISIBLE);
                            if (msg.arg1 != 0) {
                                getNetworkEmptyText(MyWebView.this).setText(msg.arg1 + "");
                            }
                            hideRefreshView(MyWebView.this);
                        } else {
                            if (AppConfig.showNetworkErrorPage) {
                                getNetworkErrorLayout(MyWebView.this).setVisibility(View.VISIBLE);
                                hideRefreshView(MyWebView.this);
                            }
                        }
                        break;
                }
            } catch (Throwable t) {
                // Any throwable is logged so that a failed overlay update does not propagate out
                // of the handler.
                Log.error(AppConfig.logTag, t.getMessage(), t);
            }
        }
    };

    /**
     * These static accessors are how the anonymous listeners and the handler reach this instance's
     * overlays, monitor and container.
     */
    public static void hideRefreshView(MyWebView mbWebView) {
        mbWebView.hideRefreshLayout();
    }

    public static TextView getNetworkEmptyText(MyWebView mbWebView) {
        return mbWebView.networkEmptyText;
    }

    public static NetworkUtils2 getNetworkMonitor(MyWebView mbWebView) {
        return mbWebView.networkMonitor;
    }

    public static void showRefreshView(MyWebView mbWebView) {
        mbWebView.showRefreshLayout();
    }

    public static RelativeLayout getNetworkEmptyLayout(MyWebView mbWebView) {
        return mbWebView.networkEmptyLayout;
    }

    public static RelativeLayout getNetworkErrorLayout(MyWebView mbWebView) {
        return mbWebView.networkErrorLayout;
    }

    /**
     * Starts a worker thread that loads the bitmap and, on success, saves it under a name built
     * from the current time plus .jpg; a null bitmap posts the failure toast through
     * messageHandler.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void saveImage(final String picUrl) {
        try {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bm = loadBitmap(picUrl);
                    if (bm != null) {
                        SimpleDateFormat sdf = new SimpleDateFormat("SXS_yyyyMMddHHmmss", Locale.getDefault());
                        String date = sdf.format(new Date());
                        String fileName = date + ".jpg";
                        saveBitmap(MyWebView.this, bm, fileName);
                    } else {
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyApplication.getApplicationInstance().localeManager.getCurrentContext(), "保存失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
            t.start();
        } catch (Exception e) {
            Looper.prepare();
            Toast.makeText(MyApplication.getApplicationInstance().localeManager.getCurrentContext(), "保存失败", Toast.LENGTH_SHORT).show();
            Looper.loop();
            e.printStackTrace();
        }
    }

    /**
     * Performs network I/O on the calling thread, so it must run off the main thread, as
     * saveImage's worker does.
     */
    public Bitmap loadBitmap(String imageUrl) {
        // Any URL containing "http" is downloaded and a data URI is decoded. Any other URL (a
        // local file URL, for example) yields no bitmap.
        cachedBitmap = null;
        if (imageUrl.contains("http")) {
            downloadBitmap(imageUrl);
        } else if (imageUrl.startsWith("data:")) {
            decodeBase64Bitmap(imageUrl);
        }
        // The result is the shared cachedBitmap field. If a decode or download yields nothing, it
        // is null, so no earlier image is saved in its place.
        return cachedBitmap;
    }

    public void decodeBase64Bitmap(String imageUrl) {
        // The payload is the text after the first comma: for data:image/png;base64,AAAA, index 1
        // is AAAA. With no comma, the index lookup throws and the exception reaches the caller.
        byte[] decode = Base64Codec.decode(imageUrl.split(",")[1]);
        // decodeByteArray returns null for bytes that are not an image, which leads to the failure
        // toast.
        cachedBitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    /**
     * 下载网络图片并保存到cachedBitmap
     *
     * @param imageUrl
     */
    public void downloadBitmap(String imageUrl) {
        try {// 下载
            URL url = new URL(imageUrl);
            // The cast assumes an http or https scheme. A URL that only contains http elsewhere,
            // such as a file path, fails the cast; the catch prints it, and cachedBitmap stays
            // null.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // The decoded image is stored in cachedBitmap instead of being returned. Any exception
            // is only printed, and the field keeps the null that loadBitmap set.
            cachedBitmap = BitmapFactory.decodeStream(is);
            // The stream is closed only when decoding returns normally.
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing atTop also stops the scroll listener from re-enabling refresh when the page returns
     * to the top; enableRefresh sets both back.
     */
    public void disableRefresh() {
        this.atTop = false;
        swipeRefreshLayout.setEnabled(false);
    }

    public void enableRefresh() {
        this.atTop = true;
        swipeRefreshLayout.setEnabled(true);
    }

    public void goHome() {
        webView.goHome();
    }

    /** Takes a screenshot of the page and opens the screenshot screen to share it. */
    public void shareScreenshot() {
        webView.startScreenshot();
    }

    /**
     * With allowExitOnBack off, back only navigates and never finishes. With it on, finishAction
     * decides: NOTHING finishes when there is no history; DIALOG navigates or shows the exit
     * dialog once; TOAST needs a second press within 3000 ms of uptime. A press at 10000 toasts
     * and records 10000, a press at 12500 (2500 later) finishes, and a press at 14000 (4000 later)
     * would toast again.
     */
    public void handleBackPressed() {
        try {
            if (AppConfig.allowExitOnBack) {
                if (AppConfig.finishAction == AppConfig.FinishAction.FINISH_WITH_NOTHING) {// 无动作直接退出
                    goBackOrFinish(true);
                } else if (AppConfig.finishAction == AppConfig.FinishAction.FINISH_WITH_DIALOG) {// 显示确认退出对话框
                    if (webView.canGoBack()) {
                        goBackOrFinish(true);
                    } else {
                        if (!getExitAppDialog().isShowing()) {
                            getExitAppDialog().show();
                        }
                    }
                } else if (AppConfig.finishAction == AppConfig.FinishAction.FINISH_WITH_TOAST) {// 显示“再次点击退出”toast提示对话框
                    if (webView.canGoBack()) {
                        goBackOrFinish(true);
                    } else {
                        long time = SystemClock.uptimeMillis();
                        if ((time - lastBackPressTime) > 3000) {
                            Toast.makeText((Activity) getContext(), R.string.click_again_quit, Toast.LENGTH_LONG).show();
                            lastBackPressTime = time;
                        } else if ((time - lastBackPressTime) <= 3000) {
                            goBackOrFinish(true);
                        }
                    }
                }
            } else {
                goBackOrFinish(false);
            }
            // 总是隐藏网络错误页面
            networkEmptyLayout.setVisibility(GONE);
            networkErrorLayout.setVisibility(GONE);
            showRefreshLayout();
        } catch (Throwable t) {
            Log.error(t);
        }
    }


    /**
     * Performs the first item only when there are exactly two; with one, none or more than two
     * items nothing runs. rightMenuData must be set, as hasRightMenuData checks.
     */
    public void triggerSingleMenuItem() {
        if (rightMenuData.menuItems.size() <= 2) {
            if (rightMenuData.menuItems.size() == 2) {
                rightMenuData.menuItems.get(0).perform();
            } else {
                rightMenuData.menuItems.size();
            }
        }
    }

    /**
     * More than two items open the popup, exactly two perform the second item (the first is
     * reached through triggerSingleMenuItem), one performs that item, and zero does nothing.
     */
    public void handleMenuClick(View view) {
        if (rightMenuData.menuItems.size() > 2) {
            showPopupMenu(view);
        } else if (rightMenuData.menuItems.size() == 2) {
            rightMenuData.menuItems.get(1).perform();
        } else if (rightMenuData.menuItems.size() == 1) {
            rightMenuData.menuItems.get(0).perform();
        }
    }

    /**
     * The popup is created once but given the current rightMenuData before each show, so menu
     * changes are picked up.
     */
    public void showPopupMenu(View view) {
        if (popupMenu == null) {
            popupMenu = new PopupMenu(getContext());
        }
        popupMenu.setMenuData(rightMenuData);
        popupMenu.show(view);
    }

    public void setActivity(Activity activity) {
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * Steps back through a copy of the history taken before navigating, then shows the title of
     * the history item at the resulting index in whichever title views are set. From index 0 or 1,
     * it simply goes back: index 1 becomes 0, and item 0's title is shown. With no history, the
     * activity finishes only when finish is true.
     */
    public void goBackOrFinish(boolean finish) {
        try {
            if (webView.canGoBack()) {
                final WebBackForwardList wbfl = webView.copyBackForwardList();
                int cidx = wbfl.getCurrentIndex();

                Log.d("cidx------" + cidx);

                // 当前历史里有历史页面
                if (cidx >= 2) {
                    // The repeated-URL check runs only from index 2 up, and only when the current
                    // entry's URL equals the previous one; UrlOpener.countBackSameUrl then counts
                    // the run of repeats.
                    if (wbfl.getCurrentItem().getUrl().equals(wbfl.getItemAtIndex(cidx - 1).getUrl())) {
                        System.out.println("wbfl.getCurrentItem().getUrl()" + wbfl.getCurrentItem().getUrl());
                        System.out.println("wbfl.getItemAtIndex(cidx - 1).getUrl())" + wbfl.getItemAtIndex(cidx - 1).getUrl());
                        int back = UrlOpener.countBackSameUrl(cidx, wbfl);

                        // When the count reaches the current index, there is no different page to
                        // return to: no navigation happens, and the activity finishes if allowed.
                        if (back == cidx) {
                            // 无网页可退，退出程序
                            if (finish) {
                                ((Activity) getContext()).finish();
                            }
                            cidx = 0;
                        } else {
                            // 跳过url相同的历史页面
                            webView.goBackOrForward(-(back + 1));
                            cidx = cidx - back;
                        }
                    } else {
                        webView.goBack();
                        cidx = cidx - 1;
                    }
                } else {
                    webView.goBack();
                    cidx = cidx - 1;
                }
                // The title is read from the copy made before navigating, at the index worked out
                // above.
                if (cidx >= 0) {
                    WebHistoryItem whi = wbfl.getItemAtIndex(cidx);
                    if (customTitleView != null) {
                        customTitleView.titleTextView.setVisibility(View.VISIBLE);
                        customTitleView.titleTextView.setText(StringUtils2.nullToEmpty(whi.getTitle()));
                    }


                    if (titleView != null) {
                        titleView.setTitle(StringUtils2.nullToEmpty(whi.getTitle()));
                    }
                }

            } else {
                // 无网页可退，退出程序
                if (finish) {
                    ((Activity) getContext()).finish();
                }
            }
        } catch (Throwable t) {

            // Any failure while navigating is logged, and the activity finishes when finish is
            // true.
            try {
                com.ralreno.core.util.Log.error("MyWebView", t.getMessage(), t);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // 出现异常时直接退出
            if (finish) {
                ((Activity) getContext()).finish();
            }
        }

    }

    /**
     * 处理文件选择页面返回的结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before Lollipop, the single callback receives the picked Uri. If it is null, OK came
        // back with no intent, and the camera file exists, that file is used and announced to the
        // media scanner. The callback always receives a value, possibly null, and is then cleared.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {// 文件上传
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (chromeClient.uploadMessage == null) {
                    return;
                }

                Uri uri = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    uri = data.getData();
                }

                // 拍照返回时没有数据，使用拍照保存的文件
                if (uri == null && data == null && resultCode == Activity.RESULT_OK) {
                    // The camera result carries no data, so the file the chrome client prepared
                    // for the photo is used.
                    File cameraHighFile = new File(chromeClient.cameraFilePath);

                    if (cameraHighFile.exists()) {
                        uri = DeviceHelper.getFileUri(getContext(), cameraHighFile);
                        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                }

                chromeClient.uploadMessage.onReceiveValue(uri);
                chromeClient.uploadMessage = null;
            } else {
                handleFileChooserResult(requestCode, resultCode, data);
            }
        } else if (requestCode == FILE_CHOOSER_REQUEST_CODE_ALT) {// 多图上传
            // Returns early if no upload callback is pending for either API path.
            if (chromeClient.uploadMessage == null && chromeClient.uploadMessageAboveL == null) {
                return;
            }

            Uri uri = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                uri = data.getData();
            }

            // Before Lollipop, the single callback gets the Uri on OK or Uri.EMPTY otherwise; from
            // Lollipop on, the array callback gets a one-element array on OK or an empty array
            // otherwise. Each callback is cleared after use.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (null != chromeClient.uploadMessage) {
                    if (resultCode == Activity.RESULT_OK) {
                        chromeClient.uploadMessage.onReceiveValue(uri);
                        chromeClient.uploadMessage = null;
                    } else {
                        chromeClient.uploadMessage.onReceiveValue(Uri.EMPTY);
                        chromeClient.uploadMessage = null;
                    }
                }
            } else if (null != chromeClient.uploadMessageAboveL) {
                if (resultCode == Activity.RESULT_OK) {
                    chromeClient.uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                    chromeClient.uploadMessageAboveL = null;
                } else {
                    chromeClient.uploadMessageAboveL.onReceiveValue(new Uri[]{});
                    chromeClient.uploadMessageAboveL = null;
                }
            }
        }
    }

    @TargetApi(21)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && chromeClient.uploadMessageAboveL != null) {
            String dataString = null;
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    results = new Uri[1];
                    results[0] = DeviceHelper.getFileUri(getContext(), new File(chromeClient.cameraFilePath));
                } else {
                    dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // The callback is cleared after delivery, so a later result finds no pending callback
            // and is ignored.
            chromeClient.uploadMessageAboveL.onReceiveValue(results);
            chromeClient.uploadMessageAboveL = null;
        }
    }
}
