package com.ralreno.oncon.weex.module;

import com.ralreno.oncon.weex.WeexSDK;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import android.content.Intent;

import unnamed.UrlOpener;

/**
 * Weex module "event": opens a URL from a page, weex bundles (.js) in a weex page, others in the
 * web view.
 */
public class YXEventModule extends WXModule {

    @JSMethod(uiThread = true)
    public void openURL(String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        if (path.endsWith(".js") && WeexSDK.getInstance() != null) {
            WeexSDK.getInstance().openWeexActivity(url);
        } else {
            Intent intent = new Intent();
            intent.setClassName(mWXSDKInstance.getContext(), UrlOpener.WEB_SCREEN);
            intent.putExtra("url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mWXSDKInstance.getContext().startActivity(intent);
        }
    }
}
