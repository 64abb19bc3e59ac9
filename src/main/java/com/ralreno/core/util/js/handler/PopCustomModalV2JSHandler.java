/*
 * Shows PopCustomModalDialog with one page per entry in the params "items", each needing image,
 * title and message, plus up to two buttons from "buttons". The dialog is created on the UI
 * thread. Each button click replies status "1" with that button's label. Parse failures reply
 * status "0" at once, while failures in building or showing the dialog are only logged.
 */
package com.ralreno.core.util.js.handler;

import android.app.Activity;
import android.view.View;

import com.ralreno.core.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义视图Modal
 *
 *
 */
public class PopCustomModalV2JSHandler extends PopJSHandler {

    @Override
    public void deal() throws JSONException {
        final JSONObject err = new JSONObject();
        try {
            JSONObject params = req.getJSONObject("params");
            JSONArray items = params.getJSONArray("items");

            final List<PopCustomModalContentData> contents = new ArrayList<>();
            // Pages follow the array order. An item missing any of the three keys throws, and the
            // whole request replies "0". An empty items array gives a dialog with no pages and a
            // hidden indicator.
            for (int i = 0;i < items.length();i ++){
                JSONObject item = items.getJSONObject(i);
                String image = item.getString("image");
                String title = item.getString("title");
                String message = item.getString("message");
                PopCustomModalContentData content = new PopCustomModalContentData();
                content.image = image;
                content.title = title;
                content.message = message;
                contents.add(content);
            }


            JSONArray buttons = params.getJSONArray("buttons");




            // A missing button becomes "". For example, ["Cancel","OK"] sets both buttons, while
            // [] hides both buttons and the divider. Entries past the second are ignored.
            final String lbtn = buttons.length() > 0 ? buttons.getString(0) : "";
            final String rbtn = buttons.length() > 1 ? buttons.getString(1) : "";

            ((Activity)webView.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dialog construction runs on the UI thread. An error here is logged and the
                    // page gets no reply.
                    try {
                        PopCustomModalDialog dialog = new PopCustomModalDialog(webView.getContext(), contents,
                                lbtn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    err.put("status", "1");
                                    err.put("button", lbtn);
                                    PopCustomModalV2JSHandler.this.returnResNew(err);
                                }catch (JSONException e){
                                    Log.logError(e);
                                }
                            }
                        }, rbtn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The shared object's "status" and "button" are replaced on
                                    // each click before the reply is sent.
                                    err.put("status", "1");
                                    err.put("button", rbtn);
                                    PopCustomModalV2JSHandler.this.returnResNew(err);
                                }catch (JSONException e){
                                    Log.logError(e);
                                }
                            }
                        });
                        dialog.show();
                    } catch (Throwable e) {
                        Log.logError(e);
                    }
                }
            });


        } catch (Throwable e) {
            // Reached when params, items or buttons is absent, when an item is malformed, or when
            // the webView's context is not an Activity.
            err.put("status", "0");
            this.returnResNew(err);
        }
    }
}
