package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralreno.oncon.widget.CustomWebTitleView;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.WebViewUI;
import com.ralreno.oncon.widget.webview.MyWebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

/**
 * The web view's chrome client: shows the load progress and the page title, plays videos full
 * screen (the video view goes into the video layout while the normal layout hides) and serves the
 * page's file chooser.
 */
public class FullscreenChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final Context context;
    private final WebViewUI webView;
    private final ProgressBar progressBar;
    private final ImageView loadingImage;
    private View nonVideoLayout;
    private ViewGroup videoLayout;
    private View loadingView;
    private View customView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    public TitleView titleView;
    public CustomWebTitleView customTitleView;
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageAboveL;
    public String cameraFilePath;

    public FullscreenChromeClient(Context context, WebViewUI webView, ProgressBar progressBar, ImageView loadingImage) {
        this.context = context;
        this.webView = webView;
        this.progressBar = progressBar;
        this.loadingImage = loadingImage;
    }

    public void setNonVideoLayout(View nonVideoLayout) {
        this.nonVideoLayout = nonVideoLayout;
    }

    public void setVideoLayout(ViewGroup videoLayout) {
        this.videoLayout = videoLayout;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public void setToggledFullscreenCallback(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    public boolean isCustomViewShowing() {
        return customView != null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
        if (loadingImage != null && newProgress >= 100) {
            loadingImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (titleView != null && title != null && !title.startsWith("http")) {
            titleView.setTitle(title);
        }
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        if (videoLayout != null) {
            videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            videoLayout.setVisibility(View.VISIBLE);
        }
        if (nonVideoLayout != null) {
            nonVideoLayout.setVisibility(View.INVISIBLE);
        }
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        if (videoLayout != null) {
            videoLayout.removeView(customView);
            videoLayout.setVisibility(View.INVISIBLE);
        }
        if (nonVideoLayout != null) {
            nonVideoLayout.setVisibility(View.VISIBLE);
        }
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        customView = null;
        customViewCallback = null;
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    /** Back leaves a full-screen video first; true when it did so and back is used up. */
    public boolean onBackPressed() {
        if (isCustomViewShowing()) {
            onHideCustomView();
            return true;
        }
        return false;
    }

    public View getVideoLoadingProgressView() {
        return loadingView;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        uploadMessageAboveL = filePathCallback;
        openChooser();
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadMessage = uploadFile;
        openChooser();
    }

    /** Offers the camera (its photo goes to cameraFilePath) and the file pickers. */
    private void openChooser() {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        cameraFilePath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, DeviceHelper.getFileUri(context, new File(cameraFilePath)));
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("*/*");
        Intent chooser = Intent.createChooser(pick, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(chooser, MyWebView.FILE_CHOOSER_REQUEST_CODE);
        }
    }
}
