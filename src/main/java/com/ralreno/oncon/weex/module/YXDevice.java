package com.ralreno.oncon.weex.module;

import com.ralreno.core.util.js.GetNetWorkInfo;
import com.ralreno.core.util.js.GetNetWorkType;
import com.ralreno.core.util.js.getAppInfo;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import unnamed.CallbackData;
import unnamed.JsonUtil;

/**
 * Weex module "YXDevice": the network and the app of the device.
 */
public class YXDevice extends WXModule {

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
    public CallbackData getNetworkType() {
        return parse(new GetNetWorkType().getNetWorkType());
    }

    @JSMethod(uiThread = false)
    public CallbackData getNetworkInfo() {
        return parse(new GetNetWorkInfo().getNetWorkInfo());
    }

    @JSMethod(uiThread = false)
    public CallbackData getAppInfo() {
        return parse(new getAppInfo().getAppInfo());
    }
}
