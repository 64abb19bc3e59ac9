/*
 * Shows a news page in a web view with a title bar and share actions. setValues reads the URL,
 * title and share fields from intent extras and hands them to the ShareHelper instance, which
 * later share actions reuse. The right title button opens a ShareDialog that can screenshot,
 * share, copy the URL or open it in a browser. Back presses go to the web chrome client first,
 * then to the web history, and only then close the screen. Lifecycle callbacks pause and resume
 * the web view, and onDestroy clears ShareHelper.
 */
package com.ralreno.oncon.app.im.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.webview.MyWebView;

import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.ClipboardUtils;
import unnamed.ShareDialog;
import unnamed.ShareHelper;
import unnamed.UrlOpener;

/**
 * Description : 新闻详情
 */
public class IMNewsDetailActivity extends BaseActivity {
    public static final int MSG_REPORT_RESULT = 1;
    public TitleView titleView;

    public MyWebView webView;

    public LinearLayout topLayout;

    public String title, brief;

    public String msgId;

    public String pubAccount;

    public String author;

    public String imageUrl;

    public boolean isSend = false;

    public String url;

    public View anchorView = null;
    /**
     * Turns a report ApiResult into toast text. An empty status gives report_this_content plus
     * fail, and status "0" gives report_this_content plus success. Any other status shows its
     * description, or the fail text if the description is empty. For example, status "2" with
     * description "busy" toasts "busy". A null result, or any message other than
     * MSG_REPORT_RESULT, is ignored.
     */
    @SuppressLint("HandlerLeak")
    public Handler reportHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REPORT_RESULT) {
                ApiResult apiResult = (ApiResult) msg.obj;
                if (apiResult != null) {
                    String ret = null;
                    if (TextUtils.isEmpty(apiResult.getStatus())) {
                        ret = getString(R.string.report_this_content) + getString(R.string.fail);
                    } else if (apiResult.getStatus().equals("0")) {
                        ret = getString(R.string.report_this_content) + getString(R.string.success);
                    } else {
                        if (TextUtils.isEmpty(apiResult.getDescription())) {
                            ret = getString(R.string.report_this_content) + getString(R.string.fail);
                        } else {
                            ret = apiResult.getDescription();
                        }
                    }
                    toastToMessage(ret);
                }
            }
        }
    };

    /**
     * Each item closes the dialog after its action; the copy and browser items use the url that
     * setValues read.
     */
    private void showShareMenu() {
        final ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.setOnItemClickListener(new ShareDialog.OnItemClickListener() {

            @Override
            public void onItemClick(int viewId) {
                if (viewId == R.id.shareScreen_TV) {
                    webView.shareScreenshot();
                    shareDialog.dismiss();
                } else if (viewId == R.id.share_TV) {
                    ShareHelper.getInstance(IMNewsDetailActivity.this).showPopup();
                    shareDialog.dismiss();
                } else if (viewId == R.id.copy_url_TV) {
                    ClipboardUtils.copyText(IMNewsDetailActivity.this, url);
                    Toast.makeText(IMNewsDetailActivity.this,
                            getString(R.string.copy_url_success),
                            Toast.LENGTH_LONG).show();
                    shareDialog.dismiss();
                } else if (viewId == R.id.open_in_browser_TV) {
                    Intent browserIntent = new Intent();
                    browserIntent.setAction(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(url));
                    startActivity(browserIntent);
                    shareDialog.dismiss();
                }
            }
        });
        shareDialog.showAt(topLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        initView();
        setValues();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the inner web view's history and state into the bundle.
        webView.webView.saveState(outState);
    }

    private void initView() {
        // Locks the screen to portrait unless landscape is enabled in AppConfig.
        if (!AppConfig.supportLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        titleView = (TitleView) findViewById(R.id.title);
        webView = (MyWebView) findViewById(R.id.webview);
        webView.setTitleV(titleView);
        // Pull-to-refresh is on only when the refresh scope is the whole page.
        if (AppConfig.refreshScope == AppConfig.RefreshScope.ALL_PAGE_REFRESH) {
            webView.enableRefresh();
        } else {
            webView.disableRefresh();
        }

        topLayout = (LinearLayout) findViewById(R.id.topLayout);
    }

    /**
     * Each absent extra becomes "" rather than null. The URL and title steps catch their own
     * exceptions, so a failure there still lets the remaining extras load and the share data be
     * set up.
     */
    private void setValues() {

        try {
            url = getIntent().hasExtra("key_news_url") ? getIntent()
                    .getStringExtra("key_news_url") : "";

            UrlOpener.loadUrlWithLanguage(webView.webView, url);
        } catch (Exception e) {
        }

        try {
            title = getIntent().hasExtra("key_news_title") ? getIntent()
                    .getStringExtra("key_news_title") : "";
            titleView.setTitle(title);

        } catch (Exception e) {
        }

        msgId = getIntent().hasExtra("msgId") ? getIntent().getStringExtra("msgId") : "";
        brief = getIntent().hasExtra("brief") ? getIntent().getStringExtra("brief") : "";
        pubAccount = getIntent().hasExtra("pub_account") ? getIntent().getStringExtra("pub_account") : "";
        author = getIntent().hasExtra("author") ? getIntent().getStringExtra("author") : "";
        imageUrl = getIntent().hasExtra("image_url") ? getIntent().getStringExtra("image_url") : "";
        isSend = getIntent().getBooleanExtra("isSend", false);

        // When the title is empty, the brief is used as the share title; the trailing 18 is passed
        // through as given.
        ShareHelper.getInstance(this).showShareDialog(findViewById(R.id.topLayout), msgId, TextUtils.isEmpty(title) ? brief : title, brief, pubAccount, author, url, imageUrl, isSend, 18);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 10003 is handled here: it reopens the share menu
        // with its reduced item set and the returned BackgroundBitmapPath. Every other result goes
        // to the web view, for example file-chooser results.
        if (RESULT_OK == resultCode && 10003 == requestCode) {
            ShareHelper.getInstance(this).setShowAllItems(false);
            ShareHelper.getInstance(this).showShareMenu(findViewById(R.id.topLayout), data.getStringExtra("BackgroundBitmapPath"));
            ShareHelper.getInstance(this).showPopup();
        } else {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The chrome client gets the first chance to consume the back press. After that, web
        // history is walked back before the activity itself closes.
        if (!webView.chromeClient.onBackPressed()) {
            if (webView.canGoBack()) {
                webView.handleBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int viewId = v.getId();
        // The left button steps back like the system back key, while the second left button closes
        // the page at once, whatever the web history holds.
        if (viewId == R.id.common_title_TV_left) {
            onBackPressed();
        } else if (viewId == R.id.common_title_TV_left2) {
            finish();

        } else if (viewId == R.id.common_title_TV_right) {
            showShareMenu();

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the web view paused while the page is hidden; onResume resumes it.
        webView.pauseWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the ShareHelper used by this page is cleared last.
        ShareHelper.clearInstance();
    }

}
