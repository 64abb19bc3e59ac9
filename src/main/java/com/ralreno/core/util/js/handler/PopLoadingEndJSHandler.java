/*
 * Hides the global loading overlay through BaseController.hideLoading and answers with status "1",
 * or with status "0" if hiding throws. An answer is sent in both cases.
 */
package com.ralreno.core.util.js.handler;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseController;

/**
 * 关闭全局的loading遮照层JS方法
 *
 */
public class PopLoadingEndJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        JSONObject res = new JSONObject();
        try {
            BaseController.hideLoading(webView.getContext());
            res.put("status", "1");
        } catch (Throwable e) {
            res.put("status", "0");
        }
        returnResNew(res);
    }

}
