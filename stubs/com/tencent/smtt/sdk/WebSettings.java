// Stand-in for the Tencent X5 (TBS) SDK's WebSettings: with no X5 core on the host, every setting
// is handed on to the system WebView's android.webkit.WebSettings.
package com.tencent.smtt.sdk;

public class WebSettings extends android.webkit.WebSettings {

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    @Override public void setNavDump(boolean a) { settings.setNavDump(a); }
    @Override public boolean getNavDump() { return settings.getNavDump(); }
    @Override public void setSupportZoom(boolean a) { settings.setSupportZoom(a); }
    @Override public boolean supportZoom() { return settings.supportZoom(); }
    @Override public void setMediaPlaybackRequiresUserGesture(boolean a) { settings.setMediaPlaybackRequiresUserGesture(a); }
    @Override public boolean getMediaPlaybackRequiresUserGesture() { return settings.getMediaPlaybackRequiresUserGesture(); }
    @Override public void setBuiltInZoomControls(boolean a) { settings.setBuiltInZoomControls(a); }
    @Override public boolean getBuiltInZoomControls() { return settings.getBuiltInZoomControls(); }
    @Override public void setDisplayZoomControls(boolean a) { settings.setDisplayZoomControls(a); }
    @Override public boolean getDisplayZoomControls() { return settings.getDisplayZoomControls(); }
    @Override public void setAllowFileAccess(boolean a) { settings.setAllowFileAccess(a); }
    @Override public boolean getAllowFileAccess() { return settings.getAllowFileAccess(); }
    @Override public void setAllowContentAccess(boolean a) { settings.setAllowContentAccess(a); }
    @Override public boolean getAllowContentAccess() { return settings.getAllowContentAccess(); }
    @Override public void setLoadWithOverviewMode(boolean a) { settings.setLoadWithOverviewMode(a); }
    @Override public boolean getLoadWithOverviewMode() { return settings.getLoadWithOverviewMode(); }
    @Override public void setEnableSmoothTransition(boolean a) { settings.setEnableSmoothTransition(a); }
    @Override public boolean enableSmoothTransition() { return settings.enableSmoothTransition(); }
    @Override public void setUseWebViewBackgroundForOverscrollBackground(boolean a) { settings.setUseWebViewBackgroundForOverscrollBackground(a); }
    @Override public boolean getUseWebViewBackgroundForOverscrollBackground() { return settings.getUseWebViewBackgroundForOverscrollBackground(); }
    @Override public void setSaveFormData(boolean a) { settings.setSaveFormData(a); }
    @Override public boolean getSaveFormData() { return settings.getSaveFormData(); }
    @Override public void setSavePassword(boolean a) { settings.setSavePassword(a); }
    @Override public boolean getSavePassword() { return settings.getSavePassword(); }
    @Override public void setTextZoom(int a) { settings.setTextZoom(a); }
    @Override public int getTextZoom() { return settings.getTextZoom(); }
    @Override public void setAcceptThirdPartyCookies(boolean a) { settings.setAcceptThirdPartyCookies(a); }
    @Override public boolean getAcceptThirdPartyCookies() { return settings.getAcceptThirdPartyCookies(); }
    @Override public void setTextSize(android.webkit.WebSettings.TextSize a) { settings.setTextSize(a); }
    @Override public android.webkit.WebSettings.TextSize getTextSize() { return settings.getTextSize(); }
    @Override public void setDefaultZoom(android.webkit.WebSettings.ZoomDensity a) { settings.setDefaultZoom(a); }
    @Override public android.webkit.WebSettings.ZoomDensity getDefaultZoom() { return settings.getDefaultZoom(); }
    @Override public void setLightTouchEnabled(boolean a) { settings.setLightTouchEnabled(a); }
    @Override public boolean getLightTouchEnabled() { return settings.getLightTouchEnabled(); }
    @Override public void setUseDoubleTree(boolean a) { settings.setUseDoubleTree(a); }
    @Override public boolean getUseDoubleTree() { return settings.getUseDoubleTree(); }
    @Override public void setUserAgent(int a) { settings.setUserAgent(a); }
    @Override public int getUserAgent() { return settings.getUserAgent(); }
    @Override public void setUseWideViewPort(boolean a) { settings.setUseWideViewPort(a); }
    @Override public boolean getUseWideViewPort() { return settings.getUseWideViewPort(); }
    @Override public void setSupportMultipleWindows(boolean a) { settings.setSupportMultipleWindows(a); }
    @Override public boolean supportMultipleWindows() { return settings.supportMultipleWindows(); }
    @Override public void setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm a) { settings.setLayoutAlgorithm(a); }
    @Override public android.webkit.WebSettings.LayoutAlgorithm getLayoutAlgorithm() { return settings.getLayoutAlgorithm(); }
    @Override public void setStandardFontFamily(java.lang.String a) { settings.setStandardFontFamily(a); }
    @Override public java.lang.String getStandardFontFamily() { return settings.getStandardFontFamily(); }
    @Override public void setFixedFontFamily(java.lang.String a) { settings.setFixedFontFamily(a); }
    @Override public java.lang.String getFixedFontFamily() { return settings.getFixedFontFamily(); }
    @Override public void setSansSerifFontFamily(java.lang.String a) { settings.setSansSerifFontFamily(a); }
    @Override public java.lang.String getSansSerifFontFamily() { return settings.getSansSerifFontFamily(); }
    @Override public void setSerifFontFamily(java.lang.String a) { settings.setSerifFontFamily(a); }
    @Override public java.lang.String getSerifFontFamily() { return settings.getSerifFontFamily(); }
    @Override public void setCursiveFontFamily(java.lang.String a) { settings.setCursiveFontFamily(a); }
    @Override public java.lang.String getCursiveFontFamily() { return settings.getCursiveFontFamily(); }
    @Override public void setFantasyFontFamily(java.lang.String a) { settings.setFantasyFontFamily(a); }
    @Override public java.lang.String getFantasyFontFamily() { return settings.getFantasyFontFamily(); }
    @Override public void setMinimumFontSize(int a) { settings.setMinimumFontSize(a); }
    @Override public int getMinimumFontSize() { return settings.getMinimumFontSize(); }
    @Override public void setMinimumLogicalFontSize(int a) { settings.setMinimumLogicalFontSize(a); }
    @Override public int getMinimumLogicalFontSize() { return settings.getMinimumLogicalFontSize(); }
    @Override public void setDefaultFontSize(int a) { settings.setDefaultFontSize(a); }
    @Override public int getDefaultFontSize() { return settings.getDefaultFontSize(); }
    @Override public void setDefaultFixedFontSize(int a) { settings.setDefaultFixedFontSize(a); }
    @Override public int getDefaultFixedFontSize() { return settings.getDefaultFixedFontSize(); }
    @Override public void setLoadsImagesAutomatically(boolean a) { settings.setLoadsImagesAutomatically(a); }
    @Override public boolean getLoadsImagesAutomatically() { return settings.getLoadsImagesAutomatically(); }
    @Override public void setBlockNetworkImage(boolean a) { settings.setBlockNetworkImage(a); }
    @Override public boolean getBlockNetworkImage() { return settings.getBlockNetworkImage(); }
    @Override public void setBlockNetworkLoads(boolean a) { settings.setBlockNetworkLoads(a); }
    @Override public boolean getBlockNetworkLoads() { return settings.getBlockNetworkLoads(); }
    @Override public void setJavaScriptEnabled(boolean a) { settings.setJavaScriptEnabled(a); }
    @Override public void setAllowUniversalAccessFromFileURLs(boolean a) { settings.setAllowUniversalAccessFromFileURLs(a); }
    @Override public void setAllowFileAccessFromFileURLs(boolean a) { settings.setAllowFileAccessFromFileURLs(a); }
    @Override public void setPluginsEnabled(boolean a) { settings.setPluginsEnabled(a); }
    @Override public void setPluginState(android.webkit.WebSettings.PluginState a) { settings.setPluginState(a); }
    @Override public void setPluginsPath(java.lang.String a) { settings.setPluginsPath(a); }
    @Override public void setDatabasePath(java.lang.String a) { settings.setDatabasePath(a); }
    @Override public void setGeolocationDatabasePath(java.lang.String a) { settings.setGeolocationDatabasePath(a); }
    @Override public void setAppCacheEnabled(boolean a) { settings.setAppCacheEnabled(a); }
    @Override public void setAppCachePath(java.lang.String a) { settings.setAppCachePath(a); }
    @Override public void setAppCacheMaxSize(long a) { settings.setAppCacheMaxSize(a); }
    @Override public void setDatabaseEnabled(boolean a) { settings.setDatabaseEnabled(a); }
    @Override public void setDomStorageEnabled(boolean a) { settings.setDomStorageEnabled(a); }
    @Override public boolean getDomStorageEnabled() { return settings.getDomStorageEnabled(); }
    @Override public java.lang.String getDatabasePath() { return settings.getDatabasePath(); }
    @Override public boolean getDatabaseEnabled() { return settings.getDatabaseEnabled(); }
    @Override public void setGeolocationEnabled(boolean a) { settings.setGeolocationEnabled(a); }
    @Override public boolean getJavaScriptEnabled() { return settings.getJavaScriptEnabled(); }
    @Override public boolean getAllowUniversalAccessFromFileURLs() { return settings.getAllowUniversalAccessFromFileURLs(); }
    @Override public boolean getAllowFileAccessFromFileURLs() { return settings.getAllowFileAccessFromFileURLs(); }
    @Override public boolean getPluginsEnabled() { return settings.getPluginsEnabled(); }
    @Override public android.webkit.WebSettings.PluginState getPluginState() { return settings.getPluginState(); }
    @Override public java.lang.String getPluginsPath() { return settings.getPluginsPath(); }
    @Override public void setJavaScriptCanOpenWindowsAutomatically(boolean a) { settings.setJavaScriptCanOpenWindowsAutomatically(a); }
    @Override public boolean getJavaScriptCanOpenWindowsAutomatically() { return settings.getJavaScriptCanOpenWindowsAutomatically(); }
    @Override public void setDefaultTextEncodingName(java.lang.String a) { settings.setDefaultTextEncodingName(a); }
    @Override public java.lang.String getDefaultTextEncodingName() { return settings.getDefaultTextEncodingName(); }
    @Override public void setUserAgentString(java.lang.String a) { settings.setUserAgentString(a); }
    @Override public java.lang.String getUserAgentString() { return settings.getUserAgentString(); }
    @Override public void setNeedInitialFocus(boolean a) { settings.setNeedInitialFocus(a); }
    @Override public void setRenderPriority(android.webkit.WebSettings.RenderPriority a) { settings.setRenderPriority(a); }
    @Override public void setCacheMode(int a) { settings.setCacheMode(a); }
    @Override public int getCacheMode() { return settings.getCacheMode(); }
    @Override public void setMixedContentMode(int a) { settings.setMixedContentMode(a); }
    @Override public int getMixedContentMode() { return settings.getMixedContentMode(); }
    @Override public void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean a) { settings.setVideoOverlayForEmbeddedEncryptedVideoEnabled(a); }
    @Override public boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled() { return settings.getVideoOverlayForEmbeddedEncryptedVideoEnabled(); }
    @Override public void setOffscreenPreRaster(boolean a) { settings.setOffscreenPreRaster(a); }
    @Override public boolean getOffscreenPreRaster() { return settings.getOffscreenPreRaster(); }
    @Override public void setSafeBrowsingEnabled(boolean a) { settings.setSafeBrowsingEnabled(a); }
    @Override public boolean getSafeBrowsingEnabled() { return settings.getSafeBrowsingEnabled(); }
    @Override public void setForceDark(int a) { settings.setForceDark(a); }
    @Override public int getForceDark() { return settings.getForceDark(); }
    @Override public void setAlgorithmicDarkeningAllowed(boolean a) { settings.setAlgorithmicDarkeningAllowed(a); }
    @Override public boolean isAlgorithmicDarkeningAllowed() { return settings.isAlgorithmicDarkeningAllowed(); }
    @Override public void setDisabledActionModeMenuItems(int a) { settings.setDisabledActionModeMenuItems(a); }
    @Override public int getDisabledActionModeMenuItems() { return settings.getDisabledActionModeMenuItems(); }
}
