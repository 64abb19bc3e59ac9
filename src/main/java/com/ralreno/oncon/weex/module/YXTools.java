package com.ralreno.oncon.weex.module;

import android.widget.Toast;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import unnamed.CallbackData;
import unnamed.JsonUtil;

/**
 * Weex module "YXTools": small helpers for mini app pages.
 */
public class YXTools extends WXModule {

    /** Shows para's "message" briefly ("duration": "long" for a longer toast). */
    @JSMethod(uiThread = true)
    public void toast(String para) {
        try {
            CallbackData req = JsonUtil.parseObject(para);
            String message = req.containsKey("message") ? req.getString("message") : "";
            boolean longer = req.containsKey("duration") && "long".equals(req.getString("duration"));
            Toast.makeText(mWXSDKInstance.getContext(), message, longer ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
