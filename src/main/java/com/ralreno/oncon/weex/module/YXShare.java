/*
 * Opens the app's share popup from Weex JS: showShareMenu runs on the UI thread, reads title,
 * desc, source, web_url and img_url from para, and passes them to shareWithPopWindow, which drives
 * the ShareHelper singleton.
 */
package com.ralreno.oncon.weex.module;

import android.app.Activity;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import unnamed.CallbackData;
import unnamed.JsonUtil;
import unnamed.ShareHelper;

public class YXShare extends WXModule {
    /**
     * Clears ShareHelper first so getInstance builds a helper bound to this activity, then
     * configures it and shows the popup anchored to the activity's content view.
     */
    private void shareWithPopWindow(String title, String desc, String source, String web_url, String image_url) {
        Activity activity = (Activity) mWXSDKInstance.getContext();
        ShareHelper.clearInstance();
        //不显示其余分享项
        ShareHelper.getInstance(activity).setShowAllItems(false);
        ShareHelper.getInstance(activity).showShareDialog(activity.findViewById(android.R.id.content), "", title, desc, source, "", web_url, image_url, false, 18);
        ShareHelper.getInstance(activity).showPopup();
    }

    @JSMethod(uiThread = true)
    public void showShareMenu(String para) {
        CallbackData jsonObj = JsonUtil.parseObject(para);
        // An empty para is only logged, and no popup is shown.
        if (!TextUtils.isEmpty(para)) {
            shareWithPopWindow(jsonObj.getString("title"), jsonObj.getString("desc"), jsonObj.getString("source"),
                    jsonObj.getString("web_url"), jsonObj.getString("img_url"));
        } else {
            Log.logError("TAG", "showShareMenu：传入的参数为空");
        }
    }
}
