/*
 * Shows the global loading overlay with the "text" value from params and answers status "1". A
 * missing params or text key, or any throw from showLoading, answers status "0" instead.
 */
package com.ralreno.core.util.js.handler;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseController;

/**
 * 显示全局的loading遮照层JS方法
 *
 */
public class PopLoadingStartJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        JSONObject res = new JSONObject();
        try {
            JSONObject params = req.getJSONObject("params");
            // "text" is required, because getString throws when the key is absent.
            String text = params.getString("text");
            BaseController.showLoading(webView.getContext(), text, true);
            res.put("status", "1");
        } catch (Throwable e) {
            res.put("status", "0");
        }
        returnResNew(res);
    }

}
