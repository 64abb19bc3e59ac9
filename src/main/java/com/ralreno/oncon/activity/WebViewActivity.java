/*
 * Hosts a MyWebView page under a TitleView bar. setValues reads the URL, title, share data and
 * display flags from the launching intent's extras, rewrites the URL through UrlOpener and loads
 * it. WebViewListener callbacks post messages to ActivityHandler, which then clears the cache,
 * refreshes or reloads. Results from other activities go back to the page through the static image
 * and location callbacks, or are forwarded to the web view. Back presses, title-bar clicks and the
 * share menu decide between going back in web history, opening a follow-up activity and finishing.
 * finish and onDestroy then notify other components based on fromSource and currentUrl, and NFC
 * foreground dispatch is built in onCreate and toggled in onResume and onPause.
 */
package com.ralreno.oncon.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.webview.MyWebView;
import com.ralreno.onloc.common.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountController;
import unnamed.AlbumSelectionHolder;
import unnamed.AppConfig;
import unnamed.AppController;
import unnamed.AppLifecycleManager;
import unnamed.ClipboardUtils;
import unnamed.ConferenceManager;
import unnamed.DeviceHelper;
import unnamed.FlagFormat;
import unnamed.LiveManager;
import unnamed.LocationCallback;
import unnamed.MediaItem;
import unnamed.ShareDialog;
import unnamed.ShareHelper;
import unnamed.UrlOpener;
import unnamed.WebViewListener;

/**
 * web页面
 */
public class WebViewActivity extends BaseActivity implements WebViewListener {

    /**
     * Message codes handled by ActivityHandler; each is sent by exactly one of the three
     * WebViewListener callbacks below.
     */
    public static final int MSG_CLEAR_CACHE = 1001;
    public static final int MSG_REFRESH_PAGE = 1002;
    public static final int MSG_RELOAD = 1003;
    /**
     * Flag strings compared against hideTitle and keepStatusBar in setValues; only an exact "1"
     * counts as true, so any other value, including null, acts as false.
     */
    public static final String FLAG_TRUE = "1";
    public static final String FLAG_FALSE = "0";

    public MyWebView webView;
    public TitleView titleView;
    public LinearLayout topLayout;
    /**
     * Read from the "nextActivity" extra; holds either "main_activity" or a class name that
     * onBackPressed uses once web history is exhausted.
     */
    public String nextActivityName;
    public int pageIndex;
    public String titleText = "";
    public String shareContent = "";
    public String shareIcon = "";
    public String manageEnterCode = "";
    /**
     * Taken from the "currUrl" or "url" extra and then rewritten by UrlOpener.resolveMemberUrl;
     * the report entry and the notifications in onDestroy use the rewritten value.
     */
    public String currentUrl = "";
    public String transactKey = "";
    public String hideTitle = "";
    public String keepStatusBar = "";
    /**
     * Created on the first showShareMenu call and reused after that.
     */
    public ShareDialog shareMenu = null;

    /**
     * Value of the "from" extra; finish uses it to choose a follow-up action after closing.
     */
    public String fromSource = "";

    /**
     * Static, so one callback is shared by every instance and stays registered until it is
     * replaced; onActivityResult reads it to deliver the picked images.
     */
    public static ResultCallback imageResultCallback;
    public static LocationCallback locationCallback;

    public static final String DEFAULT_ENABLED = "1";
    public static final String DEFAULT_VISIBLE = "1";

    /**
     * Created with the activity and holding it through a WeakReference; the WebViewListener
     * callbacks send their requests here.
     */
    public ActivityHandler uiHandler = new ActivityHandler(this);


    @Override
    public void finish() {
        // Drops any orientation this activity requested, either portrait from initView or one
        // chosen by updateOrientation, before finishing.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.finish();
        // Runs after super.finish: "from_conf" reopens the conference with the base context,
        // "from_live_create" starts the live session, and any other value does nothing more.
        if ("from_conf".equals(fromSource)) {
            ConferenceManager.openConf(this.getBaseContext());
        } else if ("from_live_create".equals(fromSource)) {
            LiveManager.getInstance().startLive();
        }
    }

    @Override
    public void onClearCacheRequested() {
        // Posts a message instead of acting directly, so the work runs in
        // ActivityHandler.handleMessage on the looper of the thread that created the activity.
        uiHandler.sendEmptyMessage(MSG_CLEAR_CACHE);
    }

    @Override
    public void onRefreshRequested() {
        uiHandler.sendEmptyMessage(MSG_REFRESH_PAGE);
    }

    @Override
    public void onReloadRequested() {
        uiHandler.sendEmptyMessage(MSG_RELOAD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // -1 equals Activity.RESULT_OK. For request code 10003, the returned
        // "BackgroundBitmapPath" extra is passed to ShareHelper, which shows its menu with
        // setShowAllItems(false).
        if (-1 == resultCode && 10003 == requestCode) {

            ShareHelper.getInstance(this).setShowAllItems(false);
            ShareHelper.getInstance(this).showShareMenu(findViewById(R.id.topLayout), data.getStringExtra("BackgroundBitmapPath"));
            ShareHelper.getInstance(this).showPopup();

        } else if (resultCode == Activity.RESULT_OK && requestCode == 10089) {

            // Builds {"status":"1","images":[{"image":base64,"imageType":ext},…]}; a null or empty
            // selection gives status "0" with an empty images array.
            List<MediaItem> selectedItems = AlbumSelectionHolder.getSelectedItems();
            JSONObject result = new JSONObject();
            JSONArray images = new JSONArray();

            try {
                if (selectedItems != null && selectedItems.size() > 0) {
                    result.put("status", "1");
                    for (int i = 0; i < selectedItems.size(); i++) {

                        JSONObject obj = new JSONObject();

                        String path = selectedItems.get(i).path;
                        String imageBase64 = this.imageToBase64(path);
                        obj.put("image", imageBase64);
                        // Takes the last three characters of the path, so "/a/b.jpg" gives "jpg"
                        // and "/a/b.jpeg" gives "peg".
                        obj.put("imageType", path.substring(path.length() - 3, path.length()));
                        images.put(obj);
                    }
                } else {
                    result.put("status", "0");
                }
                result.put("images", images);
            } catch (JSONException e) {
                Log.logMessage("", e.toString());
            }

            // Delivered only when a callback is registered; a JSONException is logged and the
            // partly built result is still delivered.
            if (this.imageResultCallback != null)
                this.imageResultCallback.onResult(result);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 10090) {
            // Missing longitude or latitude become "", while locAddrStr can stay null; org.json's
            // put with a null value removes the key, so the key is then absent.
            String longitude = "", latitude = "";
            String locAddrStr = "";
            JSONObject result = new JSONObject();
            try {
                longitude = data.getStringExtra("longitude");
                longitude = longitude == null ? "" : longitude;
                latitude = data.getStringExtra("latitude");
                latitude = latitude == null ? "" : latitude;
                locAddrStr = data.getStringExtra("locAddrStr");

                result.put("longitude", longitude);
                result.put("latitude", latitude);
                result.put("locAddrStr", locAddrStr);
                if (this.locationCallback != null) {
                    this.locationCallback.onLocationResult(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Every other case, including non-OK results for the codes above, is handed to the web
            // view.
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Registered under "LISTENER_WEBVIEW" so the application can route WebViewListener calls
        // here; initView must run before setValues because setValues uses titleView and webView.
        MyApplication.getApplicationInstance().addListener("LISTENER_WEBVIEW", this);
        initView();
        setValues();

        // NFC setup needs both API level KitKat or later and AppConfig.nfcEnabled; onResume and
        // onPause repeat the same check, so nfcAdapter stays null otherwise.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && AppConfig.nfcEnabled) {
            initNfc();
        }

    }

    /**
     * Dispatch configuration built by initNfc and passed to enableForegroundDispatch in onResume.
     */
    public PendingIntent nfcPendingIntent;
    public IntentFilter[] nfcFilters;
    public String[][] nfcTechLists;
    public NfcAdapter nfcAdapter;

    @TargetApi(10)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void initNfc() {

        // getDefaultAdapter returns null on devices without NFC, which is why onResume and onPause
        // test for null.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP makes a tag scanned while this activity is in front reuse the running
        // instance instead of stacking a new one.
        Intent i = new Intent(this, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        nfcPendingIntent = PendingIntent.getActivity(this, 0, i, 0);

        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);

        try {
            ndef.addDataType("*/*");
            ndef.setPriority(Integer.MAX_VALUE);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            Log.logThrowable(AppConfig.logTag, "MalformedMimeTypeException", e);
        }

        nfcFilters = new IntentFilter[]{ndef,};
        // Tech dispatch is limited to NfcA tags.
        nfcTechLists = new String[][]{new String[]{NfcA.class.getName()},};


    }


    @Override
    public void onPause() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && AppConfig.nfcEnabled) {
            // Foreground dispatch is only allowed while the activity is resumed, so it is disabled
            // here and re-enabled in onResume.
            if (nfcAdapter != null) nfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
        // accelerometer stays null unless initSensor has assigned it; the listener is removed
        // while paused and registered again in onResume.
        if (accelerometer != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    @Override
    public void onResume() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && AppConfig.nfcEnabled) {
            if (nfcAdapter != null)
                nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, nfcFilters, nfcTechLists);
        }
        super.onResume();
        if (accelerometer != null) {
            sensorManager.registerListener(sensorListener, accelerometer,
                    SensorManager.SENSOR_DELAY_GAME);
        }

    }

    @Override
    public void onDestroy() {
        // super.onDestroy and the teardown share one try block, so a failure there still lets the
        // three currentUrl notifications below run.
        try {
            super.onDestroy();
            ShareHelper.clearInstance();
            topLayout.removeAllViews();
            webView.destroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        AccountController.handleWebViewUrl(currentUrl);
        AccountController.refreshIfUrlMatches(currentUrl);
        AppController.clearCommonAppNoti(currentUrl);
    }

    /**
     * Latest accelerometer readings, written by the sensor listener and read by
     * orientationCheckRunnable.
     */
    public float accelX;
    public float accelY;
    public float accelZ;

    /**
     * Locks the screen to portrait, then feeds every accelerometer reading into accelX, accelY and
     * accelZ.
     */
    private void initSensor() {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorListener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {

                accelX = event.values[0];
                accelY = event.values[1];
                accelZ = event.values[2];
                if (MyApplication.getApplicationInstance().settingsStore.isAutoRotateEnabled()) {
                    // Each reading cancels the pending check and schedules a new one 2000 ms
                    // later, so the check only runs after readings have stopped for two seconds,
                    // and only while auto-rotate is enabled in settingsStore.
                    handler.removeCallbacks(orientationCheckRunnable);
                    handler.postDelayed(orientationCheckRunnable, 2000);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    private void adjustTitleWidth() {
        // The title gets whatever width is left after four right-image widths; for example, 1080
        // px with titleview_right_img_w of 120 px gives a maximum of 600 px.
        int ww = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int dimenSize = 4 * getResources().getDimensionPixelSize(R.dimen.titleview_right_img_w);
        titleView.titleTextView.setMaxWidth(ww - dimenSize);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The first left button goes through onBackPressed, which respects web history; the second
        // finishes at once.
        if (v.getId() == R.id.common_title_TV_left) {
            this.onBackPressed();
        } else if (v.getId() == R.id.common_title_TV_left2) {
            finish();
        } else if (v.getId() == R.id.common_title_TV_right) {
            // Right-button priority: right-menu data from the page, then the home page, and the
            // share menu only when neither exists.
            if (webView.hasRightMenuData()) {
                webView.handleMenuClick(titleView);
            } else if (webView.hasHomePage()) {
                webView.openHomePage();
            } else {
                showShareMenu();
            }

        } else if (v.getId() == R.id.common_title_TV_right2) {

            // The second right button triggers the single menu item or opens the help page; with
            // neither, it does nothing.
            if (webView.hasRightMenuData()) {
                webView.triggerSingleMenuItem();
            } else if (webView.hasHelpUrl()) {
                webView.openHelpPage();
            }

        }
    }

    private void showShareMenu() {
        if (shareMenu == null) {
            shareMenu = new ShareDialog(this);
        }
        // An empty title or share content falls back to the default share text; the shareContent
        // field keeps that default for later calls.
        titleText = this.titleView.getCenterValue();
        titleText = TextUtils.isEmpty(titleText) ? getString(R.string.extra_share_deafult_text) : titleText;
        shareContent = TextUtils.isEmpty(shareContent) ? getString(R.string.extra_share_deafult_text) : shareContent;
        // The listener is replaced on every show, so it uses the current titleText and
        // shareContent.
        shareMenu.setItemListener(new ShareDialog.ShareItemListener() {

            @Override
            public void onItemSelected(int id) {
                if (id == R.id.shareScreen_TV) {
                    webView.goHome();
                    shareMenu.dismiss();
                } else if (id == R.id.share_TV) {

                    if (!TextUtils.isEmpty(webView.getCurrUrl())) {
                        shareWebPage(titleText, shareContent, "", webView.getCurrUrl(), shareIcon);
                    } else {
                        Toast.makeText(WebViewActivity.this,
                                getString(R.string.url_null), Toast.LENGTH_SHORT).show();
                    }
                    shareMenu.dismiss();
                } else if (id == R.id.copy_url_TV) {
                    // Copies only when the current URL is non-empty and the whole string matches
                    // Patterns.WEB_URL; otherwise the url_null toast is shown.
                    Pattern p = Patterns.WEB_URL;
                    Matcher m = p.matcher(webView.getCurrUrl());
                    if (!TextUtils.isEmpty(webView.getCurrUrl()) && m.matches()) {//有效链接
                        ClipboardUtils.copyText(WebViewActivity.this, webView.getCurrUrl());
                        Toast.makeText(WebViewActivity.this,
                                getString(R.string.copy_url_success), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(WebViewActivity.this,
                                getString(R.string.url_null), Toast.LENGTH_SHORT).show();
                    }
                    shareMenu.dismiss();
                } else if (id == R.id.open_in_browser_TV) {
                    // Uses the same validity check as copying, then hands the URL to whichever app
                    // handles ACTION_VIEW.
                    Pattern p = Patterns.WEB_URL;
                    Matcher m = p.matcher(webView.getCurrUrl());
                    if (!TextUtils.isEmpty(webView.getCurrUrl()) && m.matches()) {//有效链接
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(webView.getCurrUrl()));
                        startActivity(intent);
                    } else {
                        Toast.makeText(WebViewActivity.this,
                                getString(R.string.url_null), Toast.LENGTH_SHORT).show();
                    }
                    shareMenu.dismiss();
                } else if (id == R.id.Report_TV) {

                    // Opens another WebViewActivity on the report page; its reportReq parameter is
                    // the Base64 of a JSON object holding type, value (currentUrl), platform
                    // (package name) and account (bound phone number, or a device id when there is
                    // none).
                    Intent it = new Intent();
                    it.setClass(WebViewActivity.this, WebViewActivity.class);
                    JSONObject param = new JSONObject();
                    try {
                        param.put("type", "web");
                        param.put("value", currentUrl);
                        param.put("platform", getPackageName());
                        if (TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
                            param.put("account", DeviceHelper.getDeviceIdOrFallback(WebViewActivity.this));
                        } else {
                            param.put("account", AccountData.getInstance().getBindphonenumber());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    it.putExtra(
                            "url",
                            "https://www.report.example/nw/report?reportReq="
                                    + Base64.encodeBytes(param.toString().getBytes()));
                    startActivity(it);
                    shareMenu.dismiss();
                }
            }
        });

        shareMenu.show(topLayout);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The web view gets the first chance at each key; only keys it does not consume reach the
        // default handling.
        if (webView.onKeyDown(keyCode, event)) {
            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        // When back interception is on, the page is only notified, and no navigation or finish
        // happens here.
        if (AppConfig.backInterceptEnabled) {
            webView.notifyBackButtonClick();
            return;
        }

        // Back is ignored while the chrome client shows a custom view; otherwise web history is
        // consumed before the activity leaves.
        if (!webView.chromeClient.isCustomViewShowing()) {
            if (webView.canGoBack()) {
                webView.handleBackPressed();
            } else {
                // With history exhausted, "main_activity" opens the main intent, the gesture-lock
                // class opens with "first"=true, and any other name opens the login intent
                // instead. Class.forName runs first, so an unknown name throws, no activity
                // starts, and the exception is swallowed; finish runs in every case.
                if (!TextUtils.isEmpty(nextActivityName)) {
                    try {
                        if (nextActivityName.equals("main_activity")) {
                            goToMainActivity();
                        } else {
                            Intent in = new Intent(WebViewActivity.this, Class.forName(nextActivityName));
                            if (nextActivityName.equals("com.ralreno.oncon.activity.GestureLockSetActivity")) {
                                in.putExtra("first", true);
                                attachIntentExtras(in);
                                startActivity(in);
                            } else {
                                Intent i = AppLifecycleManager.loginIntent((Context) this);
                                //跳转的登录功能
                                attachIntentExtras(i);
                                startActivity(i);
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                finish();
            }
        }

    }

    private void goToMainActivity() {
        // Carries the menu tag, encryption info and navigation flags over to the main intent
        // before finishing.
        Intent mainIntent = AppLifecycleManager.getMainIntent(this);
        attachIntentExtras(mainIntent);
        startActivity(mainIntent);
        try {
            finish();
        } catch (Exception e) {
        }
    }

    public void shareWebPage(String title, String content, String filePath,
                             String url, String thumb) {

        ShareHelper.getInstance(this).setShowAllItems(false);
        // Anchors ShareHelper's dialog on topLayout, passing the given title, content, filePath,
        // url and thumb.
        ShareHelper.getInstance(this).showShareDialog(
                findViewById(R.id.topLayout), "", title, content, filePath, "", url,
                thumb, false, 18);
        ShareHelper.getInstance(this).showPopup();


    }

    /**
     * Holds the activity only weakly, so pending messages do not keep a finished activity
     * reachable through this reference.
     */
    public class ActivityHandler extends Handler {
        public WeakReference<WebViewActivity> v = null;

        public ActivityHandler(WebViewActivity activity) {
            v = new WeakReference<WebViewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WebViewActivity activity = v.get();
            switch (msg.what) {

                case MSG_CLEAR_CACHE:
                    try {
                        // Deletes the two named WebView databases, then clears history and the
                        // cache including disk files; any error is printed and ignored.
                        activity.deleteDatabase("webview.db");
                        activity.deleteDatabase("webviewCache.db");
                        activity.webView.webView.clearHistory();
                        activity.webView.webView.clearCache(true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_REFRESH_PAGE:
                    // Re-reads the intent extras and reloads the resolved URL, then stops the web
                    // view's refresh indicator.
                    activity.setValues();
                    if (activity.webView != null) {
                        activity.webView.stopRefresh();
                    }

                    break;
                case MSG_RELOAD:
                    if (activity.webView != null) {
                        activity.webView.webView.reload();
                    }
                    break;

                default:
                    break;
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the title's maximum width because the display width changes with rotation.
        adjustTitleWidth();
    }


    private void initView() {
        // Portrait is requested only when AppConfig.lockPortrait is false.
        if (!AppConfig.lockPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        webView = (MyWebView) findViewById(R.id.webview);
        titleView = (TitleView) findViewById(R.id.title);
        titleView.titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        adjustTitleWidth();
        webView.setTitleV(titleView);
        // Pull-to-refresh is enabled only when the refresh scope is ALL_PAGE_REFRESH.
        if (AppConfig.refreshMode == AppConfig.RefreshScope.ALL_PAGE_REFRESH) {
            webView.enableRefresh();
        } else {
            webView.disableRefresh();
        }

        topLayout = (LinearLayout) findViewById(R.id.topLayout);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

    }

    /**
     * Called from onCreate and on MSG_REFRESH_PAGE; missing extras default to "", and any
     * exception skips the rest, including loading the URL.
     */
    private void setValues() {

        try {
            nextActivityName = getIntent().hasExtra("nextActivity") ? getIntent().getStringExtra("nextActivity")
                    : "";
            titleText = getIntent().hasExtra("title") ? getIntent().getStringExtra(
                    "title") : "";
            shareContent = getIntent().hasExtra("share_content") ? getIntent()
                    .getStringExtra("share_content") : "";
            shareIcon = getIntent().hasExtra("share_icon") ? getIntent()
                    .getStringExtra("share_icon") : "";
            manageEnterCode = getIntent().hasExtra("manageentercode") ? getIntent()
                    .getStringExtra("manageentercode") : "";

            titleView.setTitle(titleText);
            webView.setAppid(getIntent().hasExtra("app_id")
                    ? getIntent().getStringExtra("app_id")
                    : "");
            // The scan icon is set whenever extras exist, but the right image is hidden either
            // way.
            if (getIntent().getExtras() != null) {
                titleView.setRightImg(R.drawable.ic_scan);
            }
            titleView.setRightImgVisible(false);

            // "currUrl" takes precedence over "url".
            if (getIntent().hasExtra("currUrl")) {
                currentUrl = getIntent().getStringExtra("currUrl");
            } else if (getIntent().hasExtra("url")) {
                currentUrl = getIntent().getStringExtra("url");
            } else {
                currentUrl = "";
            }

            transactKey = getIntent().hasExtra("transact_key") ? getIntent().getStringExtra("transact_key") : "";

            // An extra wins over the AppConfig default, which is mapped to "1" or "0". With
            // keepStatusBar "1", hideTitle "1" makes the title transparent and anything else shows
            // it; otherwise the title is hidden unless hideTitle is "1", in which case it is left
            // untouched.
            hideTitle = getIntent().hasExtra("hideTitle") ?
                    getIntent().getStringExtra("hideTitle") :
                    (AppConfig.hideTitleDefault ? FLAG_TRUE : FLAG_FALSE);
            keepStatusBar = getIntent().hasExtra("keepStatusBar") ?
                    getIntent().getStringExtra("keepStatusBar") :
                    (AppConfig.keepStatusBarDefault ? FLAG_TRUE : FLAG_FALSE);

            //优先判断顶部菜单栏的设置
            if (FLAG_TRUE.equals(keepStatusBar)) {
                //保留状态栏
                if (FLAG_TRUE.equals(hideTitle)) {
                    titleView.setTransparent();
                } else {
                    titleView.setTitleVisible(true);
                }
            } else {
                //不保留
                if (!FLAG_TRUE.equals(hideTitle)) {
                    titleView.setTitleVisible(false);
                }
            }

            fromSource = getIntent().hasExtra("from") ? getIntent().getStringExtra("from") : "";

            // Compared before the member rewrite: the title bar is hidden when the raw URL equals
            // a non-empty home page URL.
            if (TextUtils.equals(this.currentUrl, AppConfig.homePageUrl) &&
                    !TextUtils.isEmpty(AppConfig.homePageUrl)) {
                titleView.setVisibility(View.GONE);
            }

            //会员处理
            this.currentUrl = UrlOpener.resolveMemberUrl(currentUrl, transactKey, manageEnterCode);
            // The rewrite uses transactKey and manageEnterCode and is stored back into currentUrl,
            // so the report entry and onDestroy see the rewritten URL.
            UrlOpener.loadUrl(webView, this.currentUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Receives the status and images JSON that onActivityResult builds from the album selection.
     */
    public interface ResultCallback {
        /**
         * 请求结果回调
         *
         * @param result
         */
        void onResult(JSONObject result);
    }

    public SensorManager sensorManager;
    public Sensor accelerometer;
    public SensorEventListener sensorListener;

    public Handler handler = new Handler();
    /**
     * Static, so the time of the last orientation change is shared across instances; it is set
     * only by updateOrientation.
     */
    public static long lastOrientationChangeTime;

    public static long getLastOrientationChangeTime() {
        return lastOrientationChangeTime;
    }

    public Runnable orientationCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the check within 2000 ms of the last change; for example, a change at t=10000
            // ms suppresses a check at 11500 ms but not one at 12100 ms.
            if ((System.currentTimeMillis() - getLastOrientationChangeTime()) < 2000) //2秒
            {
                return;
            }
            updateOrientation(accelX, accelY, accelZ);
        }
    };

    /**
     * Last orientation requested by updateOrientation; it starts as portrait.
     */
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public void updateOrientation(float x, float y, float z) {
        int newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        int rotation = -1;

        // A rotation is only computed when the horizontal component is at least half of |z|; a
        // flat reading such as (0, 0, 9.8) keeps rotation at -1 and yields portrait. For (9.8, 0,
        // 0), atan2 gives 0°, so rotation is 90 and the result is landscape. For (0, 9.8, 0),
        // atan2 gives -90°, so rotation is 180 and the result is reverse portrait.
        if ((x * x + y * y) * 4 >= z * z) {
            rotation = 90 - Math.round((float) Math.atan2(-y, x) * (180 / (float) Math.PI));
            while (rotation >= 360) {
                rotation -= 360;
            }
            while (rotation < 0) {
                rotation += 360;
            }
        }

        // Open ranges, so the exact values 45, 135, 225 and 315, as well as angles of 45 or less
        // and 315 or more, fall back to portrait.
        if (rotation > 45 && rotation < 135)
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        else if (rotation > 135 && rotation < 225)
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        else if (rotation > 225 && rotation < 315)
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;

        // The orientation is requested and timestamped only when it differs from the last one,
        // which is what feeds the 2-second guard.
        if (newOrientation != orientation) {
            setRequestedOrientation(newOrientation);
            orientation = newOrientation;
            lastOrientationChangeTime = System.currentTimeMillis();
        }
    }

    /**
     * Copies the "menu_tag" and "encryptInfo" extras and the navigation flags from this activity's
     * intent to the next one.
     */
    private void attachIntentExtras(Intent intent) {
        if (getIntent().hasExtra("menu_tag")) {
            intent.putExtra("menu_tag", getIntent().getStringExtra("menu_tag"));
        }

        if (getIntent().hasExtra("encryptInfo")) {
            intent.putExtra("encryptInfo", getIntent().getStringExtra("encryptInfo"));
        }
        FlagFormat.copyNavigationFlags(getIntent(), intent);
    }


    /**
     * Static setters; each registration replaces the previous callback for every instance.
     */
    public static void setImageResultCallback(ResultCallback imageResultCallback) {
        WebViewActivity.imageResultCallback = imageResultCallback;
    }

    public static void setLocationCallback(LocationCallback locationCallback) {
        WebViewActivity.locationCallback = locationCallback;
    }

    /**
     * Returns null for an empty path or on an IOException; otherwise reads into a buffer sized by
     * available() and encodes it with NO_WRAP, so the string has no line breaks inside the JSON.
     */
    private String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String imgStr = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            byte[] data = new byte[inputStream.available()];
            inputStream.read(data);
            imgStr = android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return imgStr;
    }

}
