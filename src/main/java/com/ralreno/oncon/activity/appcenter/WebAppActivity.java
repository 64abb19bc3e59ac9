/*
 * Hosts one web app in a MyWebView under a TitleView. onCreate builds the views, then setValues
 * reads the "title", "appid", "app" and "path" extras. When an "app" object is supplied, the app
 * opens at once through AppController. Otherwise the id goes into WebAppCache.pendingAppIds, a
 * progress dialog shows, and a sync starts; onSyncComplete then posts to AppLoadHandler, which
 * hides the dialog and opens the app. The activity registers as the sync listener in onCreate and
 * removes itself under the same key in onDestroy.
 */
package com.ralreno.oncon.activity.appcenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.webview.MyWebView;
import com.tencent.smtt.sdk.WebBackForwardList;

import unnamed.AppConfig;
import unnamed.AppController;
import unnamed.ClipboardUtils;
import unnamed.ShareDialog;
import unnamed.ShareHelper;
import unnamed.WebAppCache;

public class WebAppActivity extends BaseActivity implements WebAppCache.WebAppSyncListener {

	/**
	 * Message code that onSyncComplete sends and that AppLoadHandler checks.
	 */
	public final static int MSG_LIMIT_REACHED = 0;
	public TitleView titleView;
	public MyWebView webView;

	/**
	 * From the "title" extra; it is also the title handed to the share sheet.
	 */
	public String titleText = "";
	
    /**
     * Falls back to a resource string the first time the share dialog opens with it empty.
     */
    public String shareText = "";
	/**
	 * Passed as the last argument of showShareSheet.
	 */
	public String shareDesc = "";
	/**
	 * Stays null unless the "app" extra is present, and null selects the sync-then-open path.
	 */
	public PersonAppData appData;
	public String appId = "";
	public String appPath = "";
	public AppController appLoader;
	/**
	 * Created with the activity, so it handles messages on the looper of the thread that built the
	 * activity.
	 */
	public	AppLoadHandler handler = new AppLoadHandler();
	/**
	 * Created on first use and reused by later calls.
	 */
	public ShareDialog shareDialog = null;
	
	public LinearLayout topLayout;

	/**
	 * Each call sets a new item listener. Every item works on the web view's current URL: an empty
	 * URL shows a toast instead. Each handled item dismisses the dialog afterwards.
	 */
	private void showShareDialog() {
		if (shareDialog == null) {
			shareDialog = new ShareDialog(WebAppActivity.this);
		}
		if (TextUtils.isEmpty(shareText)) {
			shareText = getString(R.string.extra_share_deafult_text);
		}
		
		shareDialog.setShareItemListener(new ShareDialog.ShareItemListener() {

			@Override
			public void onItemClick(int id) {
				if (id == R.id.shareScreen_TV) {
					webView.goHome();
					getShareDialog(WebAppActivity.this).dismiss();
				}else if (id == R.id.share_TV) {

					if (!TextUtils.isEmpty(webView
							.getCurrUrl())) {
						// Passes an empty image URL, with the current page as the detail URL.
						showShareSheet(getTitleText(WebAppActivity.this), getShareText(WebAppActivity.this), "", webView
								.getCurrUrl(), getShareDesc(WebAppActivity.this));
					} else {
						Toast.makeText(WebAppActivity.this, getString(R.string.url_null),
								Toast.LENGTH_SHORT).show();
					}
					getShareDialog(WebAppActivity.this).dismiss();

				} else if (id == R.id.copy_url_TV) {
					if (!TextUtils.isEmpty(webView
							.getCurrUrl())) {
						ClipboardUtils.copyText(WebAppActivity.this, webView
								.getCurrUrl());
						Toast.makeText(WebAppActivity.this,
								getString(R.string.copy_url_success),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(WebAppActivity.this, getString(R.string.url_null),
								Toast.LENGTH_SHORT).show();
					}
					getShareDialog(WebAppActivity.this).dismiss();

				} else if (id == R.id.open_in_browser_TV) {
					if (!TextUtils.isEmpty(webView
							.getCurrUrl())) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri
								.parse(webView.getCurrUrl());
						intent.setData(content_url);
						startActivity(intent);
					} else {
						Toast.makeText(WebAppActivity.this, getString(R.string.url_null),
								Toast.LENGTH_SHORT).show();
					}
					getShareDialog(WebAppActivity.this).dismiss();

				} 

			}
		});

		shareDialog.showAt(WebAppActivity.this.topLayout);
	}

    private void initView() {
        // Resize mode shrinks the window for the keyboard, so focused inputs in the page stay
        // visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        titleView = (TitleView) findViewById(R.id.title);
        
        webView = (MyWebView) findViewById(R.id.webview);
        webView.setTitleV(titleView);

        topLayout=(LinearLayout) findViewById(R.id.topLayout);
        // Pull-to-refresh on the page is enabled only when AppConfig.refreshScope is
        // ALL_PAGE_REFRESH.
        if (AppConfig.refreshScope == AppConfig.RefreshScope.ALL_PAGE_REFRESH) {
            webView.enableRefresh();
        } else {
            webView.disableRefresh();
        }
    }

    /**
     * Needs titleView, webView and appLoader to be set first. Missing extras become "" or null.
     * Any exception is printed and swallowed, leaving the page unloaded.
     */
    private void setValues() {
        try {

			this.titleText = this.getIntent().hasExtra("title") ? this.getIntent()
					.getStringExtra("title") : "";
			titleView.setTitle(this.titleText);
			// The scan icon appears whenever the intent carries any extras at all, not only a
			// title.
			if(this.getIntent().getExtras() != null){
				titleView.setRightImg(R.drawable.ic_scan);
			}
			this.appId = this.getIntent().hasExtra("appid") ? this.getIntent()
					.getStringExtra("appid") : "";

			this.appData = this.getIntent().hasExtra("app") ?  (PersonAppData)this.getIntent().getSerializableExtra("app") : null;
			this.appPath = this.getIntent().hasExtra("path") ? this.getIntent()
					.getStringExtra("path") : "";

			webView.setAppid(this.appId);
			if(this.appData == null){
				// Adds the id once, so opening the same app again does not add a second entry.
				if(!WebAppCache.pendingAppIds.contains(appId)){
					WebAppCache.pendingAppIds.put(appId, appId);
				}
				this.showProgressDialog(R.string.wait,true);
				// The result arrives later through onSyncComplete.
				WebAppCache.sync(true);
			}else{
				appLoader.openWebAppByIdWithUrl(webView.webView, this.appId, appPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }


	@Override
	public void onSyncComplete() {
		
		// Routes the load through the handler instead of running it on the caller's thread.
		handler.sendEmptyMessage(MSG_LIMIT_REACHED);
	
	}

	public class AppLoadHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_LIMIT_REACHED){
				// Acts only when no "app" object was supplied, the case in which setValues started
				// the sync.
				if(getAppData(WebAppActivity.this)==null){
					WebAppActivity.this.hideProgressDialog();
					getAppLoader(WebAppActivity.this).openWebAppByIdWithUrl(getWebView(WebAppActivity.this).webView, getAppId(WebAppActivity.this), getAppPath(WebAppActivity.this));
					
				}
			}
		}
		
		
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result for request 10003 opens the share menu, using the bitmap path the
		// result carries. Any other result, including a cancelled 10003, goes to the web view.
		if (Activity.RESULT_OK == resultCode && 10003 == requestCode) {
			ShareHelper.getInstance(this).setShowAllItems(false);
			ShareHelper.getInstance(this).showShareMenu(findViewById(R.id.topLayout), data.getStringExtra("BackgroundBitmapPath"));
			ShareHelper.getInstance(this).showPopup();
		}else{
			webView.onActivityResult(requestCode, resultCode, data);
		}
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                // Steps back through web history, or finishes when there is none.
                webView.goBackOrFinish(true);
                break;
            case R.id.common_title_TV_left2:
                WebAppActivity.this.finish();
                break;
            case R.id.common_title_TV_right:
            	// The order is the page's own menu first, then its home page, and only then the
            	// share dialog.
            	if(webView.hasRightMenuData()){
					webView.handleMenuClick(titleView);
				} else if(webView.hasHomePage()) {
					webView.openHomePage();
				} else {
					showShareDialog();
				}
                break;
            case R.id.common_title_TV_right2:
				// Does nothing when the page has neither menu data nor a help URL.
				if (webView.hasRightMenuData()) {
					webView.triggerSingleMenuItem();
				} else if (webView.hasHelpUrl()) {
					webView.openHelpPage();
				}
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set and appLoader created before initView and
        // setValues use them.
        setContentView(R.layout.activity_webview);
        appLoader = new AppController(this);

        initView();
        setValues();
         // The key must match the one passed to removeListener in onDestroy.
         MyApplication.getApplicationInstance().addListener("LISTENER_SYNC_WEB_APP", this);
    }


	@Override
	public void onDestroy() {
		// Any Throwable during teardown is printed rather than allowed to crash the closing
		// activity.
		try {
			super.onDestroy();
		    MyApplication.getApplicationInstance().removeListener("LISTENER_SYNC_WEB_APP", this);
		    ShareHelper.clearInstance();
		    topLayout.removeAllViews();
		    webView.destroy();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	    
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the web history first; only when that is empty does the key reach the web
        // view and then the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.handleBackPressed();
            return true;
        }

        if(webView.onKeyDown(keyCode, event)){
        	return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    // Number of steps back from currPosition over consecutive history entries with the same URL.
    private int countSameUrlBack(int currPosition, WebBackForwardList list) {
        // Example: URLs [A, B, B, B] with currPosition 3. Index 3 matches 2, then 2 matches 1,
        // then 1 differs from 0, so the result is 3 - 1 = 2. At index 0 the else branch yields
        // currPosition.
        int i = currPosition;
        int backCount = i;
        while (i >= 0) {
            if (i >= 1 && list.getItemAtIndex(i).getUrl().equals(list.getItemAtIndex(i - 1).getUrl())) {
                backCount = currPosition - i;
                i--;
            } else {
                backCount = currPosition - i;
                break;
            }
        }
        return backCount;
    }

	public void showShareSheet(String title, String content,
							   String imgUrl, String detailUrl, String share_url) {

		// ShareHelper is a shared instance, released by clearInstance in onDestroy.
		ShareHelper.getInstance(this).setShowAllItems(false);
		ShareHelper.getInstance(this).showShareDialog(findViewById(R.id.topLayout), "", title, content, imgUrl, "", detailUrl, share_url,false, 18);
		ShareHelper.getInstance(this).showPopup();
	}

	/**
	 * Static accessors that the inner listener and handler use to reach this activity's fields.
	 */
	public static MyWebView getWebView(WebAppActivity activity) {
		return activity.webView;
	}
	public static ShareDialog getShareDialog(WebAppActivity activity) {
		return activity.shareDialog;
	}
	public static String getTitleText(WebAppActivity activity) {
		return activity.titleText;
	}
	public static String getShareText(WebAppActivity activity) {
		return activity.shareText;
	}
	public static String getShareDesc(WebAppActivity activity) {
		return activity.shareDesc;
	}
	public static PersonAppData getAppData(WebAppActivity activity) {
		return activity.appData;
	}
	public static String getAppId(WebAppActivity activity) {
		return activity.appId;
	}
	public static String getAppPath(WebAppActivity activity) {
		return activity.appPath;
	}

	public static AppController getAppLoader(WebAppActivity activity) {
		return activity.appLoader;
	}
	
}
