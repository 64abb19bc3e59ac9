/*
 * Asks GetPosition for the device's current position and returns it to JavaScript, renaming
 * locTime to currenttime on the way. Setup failures are answered with {"status":"0"}.
 */
package com.ralreno.oncon.weex.module;

import com.ralreno.core.util.js.GetPosition;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import unnamed.CallbackData;
import unnamed.JsonException;
import unnamed.JsonUtil;

/**
 * 本地位置
 * 注意：访问修饰符请使用public，否则没有模块没有返回值。
 */
public class YXLocation extends WXModule {

    /**
     *获取当前经纬度,筛选
     * @param paramsOrig 入参暂无
     */
    @JSMethod(uiThread = false)
    public void getCurrentPosition(String paramsOrig, final JSCallback jsCallback) {
        try {
            // paramsOrig is never read. The result comes back through the listener, so the
            // callback fires when GetPosition reports and not when this method returns.
            GetPosition getPosition = new GetPosition(mWXSDKInstance.getContext(), new GetPosition.PositionListener() {
                @Override
                public void getCurrentPosition(String value) {
                    CallbackData position = JsonUtil.parseMap(value);
                    // For example, {"locTime":"t"} is returned as {"currenttime":"t"}.
                    if (position.containsKey("locTime")) {
                        position.put("currenttime", position.getString("locTime"));
                        position.remove("locTime");
                    }

                    jsCallback.invoke(position);
                }
            });

            // Only exceptions thrown by the constructor or by this call reach the catch below.
            getPosition.getCurrentPosition();
        }
        catch (Exception e) {
            CallbackData failRes = this.genFailRes();
            jsCallback.invoke(failRes);
        }
    }

    private CallbackData genFailRes() {
        CallbackData failJson = new CallbackData();
        try {
            failJson.put("status", "0"); // 0表示失败，1表示成功
        }
        catch (JsonException e) {
            e.printStackTrace();
        }

        return failJson;
    }
}
