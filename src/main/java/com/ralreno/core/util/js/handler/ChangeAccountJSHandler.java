/*
 * Handles a switch-account call: it starts the logout-with-prompt flow on the hosting activity and
 * reports success in the text-wrapped form as soon as that call returns.
 */
package com.ralreno.core.util.js.handler;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLifecycleManager;

/**
 * 切换账号
 */
public class ChangeAccountJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        Activity context = (Activity) webView.getContext();
        AppLifecycleManager.logoutWithPrompt(context, true);
        JSONObject data = new JSONObject();
        data.put("status", Status_Success);
        returnRes(data);
    }

}
