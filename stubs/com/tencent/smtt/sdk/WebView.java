// Stand-in for the Tencent X5 (TBS) SDK's WebView: no X5 core can be had on the host, so this is
// the system android.webkit.WebView (pages, addJavascriptInterface, evaluateJavascript, loadUrl,
// history and cookies are its own), with the X5-typed settings, clients and callbacks handed on
// to and from the android.webkit ones.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.PermissionRequest;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.MediaAccessPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.util.ArrayList;
import java.util.List;

public class WebView extends android.webkit.WebView {

    private WebSettings settings;
    private WebChromeClient chromeClient;
    private ProxyWebChromeClientExtension chromeClientExtension;
    private ChromeClientAdapter chromeClientAdapter;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public WebSettings getSettings() {
        if (settings == null) {
            settings = new WebSettings(super.getSettings());
        }
        return settings;
    }

    /** The X5-core-only settings; there is no X5 core on the host, so there are none. */
    public IX5WebSettingsExtension getSettingsExtension() {
        return null;
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        android.webkit.WebBackForwardList list = super.copyBackForwardList();
        return list == null ? null : new WebBackForwardList(list);
    }

    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client == null ? null : new ClientAdapter(client));
    }

    public void setWebChromeClient(WebChromeClient client) {
        this.chromeClient = client;
        installChromeClientAdapter();
    }

    public void setWebChromeClientExtension(ProxyWebChromeClientExtension extension) {
        this.chromeClientExtension = extension;
        installChromeClientAdapter();
    }

    private void installChromeClientAdapter() {
        if (chromeClientAdapter == null) {
            chromeClientAdapter = new ChromeClientAdapter();
        }
        super.setWebChromeClient(chromeClientAdapter);
    }

    private static WebResourceRequest wrap(final android.webkit.WebResourceRequest request) {
        if (request == null) {
            return null;
        }
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return request.getUrl();
            }

            @Override
            public boolean isForMainFrame() {
                return request.isForMainFrame();
            }
        };
    }

    private static android.webkit.WebResourceResponse unwrap(WebResourceResponse response) {
        if (response == null) {
            return null;
        }
        android.webkit.WebResourceResponse result = new android.webkit.WebResourceResponse(
                response.getMimeType(), response.getEncoding(), response.getData());
        String reason = response.getReasonPhrase();
        if (reason != null && !reason.trim().isEmpty()) {
            result.setStatusCodeAndReasonPhrase(response.getStatusCode(), reason);
        }
        if (response.getResponseHeaders() != null) {
            result.setResponseHeaders(response.getResponseHeaders());
        }
        return result;
    }

    /** Hands the system WebView's client callbacks on to the app's X5 WebViewClient. */
    private class ClientAdapter extends android.webkit.WebViewClient {
        private final WebViewClient client;

        ClientAdapter(WebViewClient client) {
            this.client = client;
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return client.shouldOverrideUrlLoading(WebView.this, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
            return client.shouldOverrideUrlLoading(WebView.this, wrap(request));
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            client.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            client.onPageFinished(WebView.this, url);
        }

        @Override
        public void onLoadResource(android.webkit.WebView view, String url) {
            client.onLoadResource(WebView.this, url);
        }

        @Override
        public void onFormResubmission(android.webkit.WebView view, Message dontResend, Message resend) {
            client.onFormResubmission(WebView.this, dontResend, resend);
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            client.onReceivedError(WebView.this, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                    final android.webkit.WebResourceError error) {
            client.onReceivedError(WebView.this, wrap(request), new WebResourceError() {
                @Override
                public int getErrorCode() {
                    return error.getErrorCode();
                }

                @Override
                public CharSequence getDescription() {
                    return error.getDescription();
                }
            });
        }

        @Override
        public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                        android.webkit.WebResourceResponse response) {
            WebResourceResponse errorResponse = response == null ? null : new WebResourceResponse(
                    response.getMimeType(), response.getEncoding(), response.getStatusCode(),
                    response.getReasonPhrase(), response.getResponseHeaders(), response.getData());
            client.onReceivedHttpError(WebView.this, wrap(request), errorResponse);
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler handler,
                                       final SslError error) {
            client.onReceivedSslError(WebView.this, new SslErrorHandler() {
                @Override
                public void proceed() {
                    handler.proceed();
                }

                @Override
                public void cancel() {
                    handler.cancel();
                }
            }, error == null ? null : new com.tencent.smtt.export.external.interfaces.SslError() {
                @Override
                public int getPrimaryError() {
                    return error.getPrimaryError();
                }

                @Override
                public String getUrl() {
                    return error.getUrl();
                }
            });
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
            return unwrap(client.shouldInterceptRequest(WebView.this, url));
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                                        android.webkit.WebResourceRequest request) {
            return unwrap(client.shouldInterceptRequest(WebView.this, wrap(request)));
        }
    }

    /**
     * Hands the system WebView's chrome callbacks on to the app's X5 WebChromeClient, and camera /
     * microphone requests to the app's ProxyWebChromeClientExtension.
     */
    private class ChromeClientAdapter extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            if (chromeClient != null) {
                chromeClient.onProgressChanged(WebView.this, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            if (chromeClient != null) {
                chromeClient.onReceivedTitle(WebView.this, title);
            }
        }

        @Override
        public void onShowCustomView(View view, final CustomViewCallback callback) {
            if (chromeClient == null) {
                super.onShowCustomView(view, callback);
                return;
            }
            chromeClient.onShowCustomView(view, new IX5WebChromeClient.CustomViewCallback() {
                @Override
                public void onCustomViewHidden() {
                    callback.onCustomViewHidden();
                }
            });
        }

        @Override
        public void onHideCustomView() {
            if (chromeClient != null) {
                chromeClient.onHideCustomView();
            }
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView webView,
                                         final android.webkit.ValueCallback<Uri[]> filePathCallback,
                                         final FileChooserParams params) {
            if (chromeClient == null) {
                return super.onShowFileChooser(webView, filePathCallback, params);
            }
            return chromeClient.onShowFileChooser(WebView.this, new ValueCallback<Uri[]>() {
                @Override
                public void onReceiveValue(Uri[] value) {
                    filePathCallback.onReceiveValue(value);
                }
            }, params == null ? null : new WebChromeClient.FileChooserParams() {
                @Override
                public int getMode() {
                    return params.getMode();
                }

                @Override
                public String[] getAcceptTypes() {
                    return params.getAcceptTypes();
                }

                @Override
                public boolean isCaptureEnabled() {
                    return params.isCaptureEnabled();
                }

                @Override
                public CharSequence getTitle() {
                    return params.getTitle();
                }

                @Override
                public String getFilenameHint() {
                    return params.getFilenameHint();
                }

                @Override
                public Intent createIntent() {
                    return params.createIntent();
                }
            });
        }

        @Override
        public void openFileChooser(final android.webkit.ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            if (chromeClient == null) {
                super.openFileChooser(uploadFile, acceptType, capture);
                return;
            }
            chromeClient.openFileChooser(new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri value) {
                    uploadFile.onReceiveValue(value);
                }
            }, acceptType, capture);
        }

        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            long resources = 0;
            for (String resource : request.getResources()) {
                if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                    resources |= MediaAccessPermissionsCallback.BITMASK_RESOURCE_VIDEO_CAPTURE;
                } else if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                    resources |= MediaAccessPermissionsCallback.BITMASK_RESOURCE_AUDIO_CAPTURE;
                }
            }
            MediaAccessPermissionsCallback callback = new MediaAccessPermissionsCallback() {
                @Override
                public void invoke(String origin, long granted, boolean retain) {
                    List<String> grant = new ArrayList<>();
                    if ((granted & BITMASK_RESOURCE_VIDEO_CAPTURE) != 0) {
                        grant.add(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
                    }
                    if ((granted & BITMASK_RESOURCE_AUDIO_CAPTURE) != 0) {
                        grant.add(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
                    }
                    if (grant.isEmpty()) {
                        request.deny();
                    } else {
                        request.grant(grant.toArray(new String[0]));
                    }
                }
            };
            if (chromeClientExtension != null && resources != 0
                    && chromeClientExtension.onPermissionRequest(String.valueOf(request.getOrigin()), resources, callback)) {
                return;
            }
            super.onPermissionRequest(request);
        }
    }
}
