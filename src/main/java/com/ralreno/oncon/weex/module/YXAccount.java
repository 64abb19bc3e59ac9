package com.ralreno.oncon.weex.module;

import com.ralreno.core.util.js.GetBaseAppId;
import com.ralreno.core.util.js.GetUserInfo;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import unnamed.CallbackData;
import unnamed.JsonUtil;

/**
 * Weex module "YXAccount": the signed-in user's information, as the web JSApi gives it.
 */
public class YXAccount extends WXModule {

    private CallbackData parse(String json) {
        try {
            return JsonUtil.parseObject(json);
        } catch (Exception e) {
            CallbackData res = new CallbackData();
            res.put("status", "0");
            return res;
        }
    }

    @JSMethod(uiThread = false)
    public CallbackData getUserInfo() {
        return parse(new GetUserInfo().getUserInfo());
    }

    @JSMethod(uiThread = false)
    public CallbackData get4ANumber() {
        return parse(new GetUserInfo().get4ANumber());
    }

    @JSMethod(uiThread = false)
    public CallbackData getBaseAppId() {
        return parse(new GetBaseAppId().getBaseAppId());
    }
}
