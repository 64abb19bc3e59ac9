package com.ralreno.oncon.weex.module;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import unnamed.CallbackData;
import unnamed.JsonUtil;

/**
 * Weex module "YX3rdPartySDK": hands over to other apps on the device (para: {"packagename"} or
 * {"url"} of a scheme the other app serves).
 */
public class YX3rdPartySDK extends WXModule {

    @JSMethod(uiThread = true)
    public CallbackData openApp(String para) {
        CallbackData res = new CallbackData();
        try {
            CallbackData req = JsonUtil.parseObject(para);
            Context context = mWXSDKInstance.getContext();
            Intent intent = null;
            if (req.containsKey("packagename")) {
                intent = context.getPackageManager().getLaunchIntentForPackage(req.getString("packagename"));
            } else if (req.containsKey("url")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(req.getString("url")));
            }
            if (intent == null) {
                res.put("status", "0");
                return res;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            res.put("status", "1");
        } catch (Exception e) {
            res.put("status", "0");
        }
        return res;
    }
}
