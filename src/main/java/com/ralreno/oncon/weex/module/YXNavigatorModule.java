package com.ralreno.oncon.weex.module;

import android.app.Activity;

import com.ralreno.oncon.weex.WeexSDK;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import unnamed.CallbackData;
import unnamed.JsonUtil;

/**
 * Weex module "navigator": push opens the page of para's "url" in a new weex page, pop closes the
 * current one.
 */
public class YXNavigatorModule extends WXModule {

    private static CallbackData result(String status) {
        CallbackData res = new CallbackData();
        res.put("status", status);
        return res;
    }

    @JSMethod(uiThread = true)
    public void push(String para, JSCallback callback) {
        try {
            CallbackData req = JsonUtil.parseObject(para);
            String url = req.containsKey("url") ? req.getString("url") : "";
            if (url.length() == 0 || WeexSDK.getInstance() == null) {
                if (callback != null) callback.invoke(result("0"));
                return;
            }
            WeexSDK.getInstance().openWeexActivity(url);
            if (callback != null) callback.invoke(result("1"));
        } catch (Exception e) {
            if (callback != null) callback.invoke(result("0"));
        }
    }

    @JSMethod(uiThread = true)
    public void pop(String para, JSCallback callback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            ((Activity) mWXSDKInstance.getContext()).finish();
            if (callback != null) callback.invoke(result("1"));
        } else if (callback != null) {
            callback.invoke(result("0"));
        }
    }
}
