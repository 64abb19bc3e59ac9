/*
 * Shows a centered toast with the requested text for a duration given in seconds, then answers
 * status "1", or status "0" on any failure.
 */
package com.ralreno.core.util.js.handler;

import android.text.TextUtils;
import android.view.Gravity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ToastMaker;

/**
 * 弹出提示信息JS方法
 */
public class PopPromptJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        JSONObject res = new JSONObject();
        try {
            JSONObject params = req.getJSONObject("params");
            String text = params.getString("text");
            String _duration = params.getString("duration");
            // The "duration" key must exist, since getString throws without it, but an empty value
            // keeps this 2-second default. For example "5" becomes 5 * 1000L = 5000 ms, and a
            // non-numeric value makes parseInt throw, which answers status "0".
            int duration = 2;// 默认2秒
            if (!TextUtils.isEmpty(_duration)) {
                duration = Integer.parseInt(_duration);
            }
            ToastMaker.makeText(webView.getContext(), text, duration * 1000L, Gravity.CENTER)
                    .show();
            res.put("status", "1");
        } catch (Throwable e) {
            res.put("status", "0");
        }
        returnResNew(res);
    }

}
