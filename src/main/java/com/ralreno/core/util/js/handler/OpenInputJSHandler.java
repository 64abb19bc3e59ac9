/*
 * Shows a text-entry popup when the web page asks for one, then answers the page with what was
 * typed. It reads "text" and "placeholder" from the request params and builds an
 * OpenInputPopWindow on the UI thread. The window's send callback replies with status "1" and the
 * typed content. If reading the params fails, the page gets status "0" at once instead.
 */
package com.ralreno.core.util.js.handler;

import android.app.Activity;

import com.ralreno.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开输入框
 *
 *
 */
public class OpenInputJSHandler extends BaseJSHandler{

    @Override
    public void deal() throws JSONException {
        // The same JSON object serves as both the failure and the success reply. It is final so
        // the nested send callback can fill it later.
        final JSONObject err = new JSONObject();
        try{
            JSONObject params = req.getJSONObject("params");
            final String text = params.getString("text");
            final String placeholder = params.getString("placeholder");
            ((Activity)webView.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Creating the popup runs inside runOnUiThread because the window is built
                    // from the webView's Activity. Any error here is only logged, so the page gets
                    // no reply in that case.
                    try {
                        OpenInputPopWindow modal = new OpenInputPopWindow((Activity) webView.getContext());
                        modal.setData(text, placeholder,new OpenInputPopWindow.OnSendListener() {
                            @Override
                            public void onSend(final String content) {
                                try {
                                    // Status and the typed text go into the shared object just
                                    // before replying. A content of "" is sent as is when the
                                    // field was left empty.
                                    err.put("status", "1");
                                    err.put("button", content);
                                    OpenInputJSHandler.this.returnResNew(err);
                                } catch (JSONException e) {
                                    Log.logError(e);
                                }
                            }
                        });
                        modal.showPopWindow();
                    }catch (Throwable e){
                        Log.logError(e);
                    }
                }
            });
        }catch (Throwable e){
            // Reached when params, "text" or "placeholder" is absent, because getString throws on
            // a missing key, or when the webView's context is not an Activity.
            err.put("status", "0");
            this.returnResNew(err);
        }
    }

}
