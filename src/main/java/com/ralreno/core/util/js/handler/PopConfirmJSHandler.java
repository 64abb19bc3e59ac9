/*
 * Shows a confirm dialog with a title, a message and two buttons from the params "buttons".
 * build2Buttons, inherited from PopJSHandler, places the buttons on the builder. Each listener
 * replies status "1" with the label of buttons[0] or buttons[1]. Because the dialog is not
 * cancelable, a reply only ever comes from a button press.
 */
package com.ralreno.core.util.js.handler;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ralreno.core.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认框
 *
 *
 */
public class PopConfirmJSHandler extends PopJSHandler{

    @Override
    public void deal() throws JSONException {
        final JSONObject err = new JSONObject();
        try{
            JSONObject params = req.getJSONObject("params");
            String title = params.getString("title");
            String message = params.getString("message");
            final JSONArray buttons = params.getJSONArray("buttons");
            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext())
                    .setTitle(title).setMessage(message)
                    .setCancelable(false);
            // The first listener pairs with buttons[0] and the second with buttons[1]. Which
            // on-screen button each becomes is decided inside build2Buttons.
            build2Buttons(builder, buttons, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        err.put("status", "1");
                        // The label is read when the button is clicked. If the array lacks that
                        // index, the JSONException is only logged and the page gets no reply.
                        err.put("button", buttons.getString(0));
                        PopConfirmJSHandler.this.returnResNew(err);
                    }catch (JSONException e){
                        Log.logError(e);
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        err.put("status", "1");
                        err.put("button", buttons.getString(1));
                        PopConfirmJSHandler.this.returnResNew(err);
                    }catch (JSONException e){
                        Log.logError(e);
                    }
                }
            });
            builder.show();
        }catch (Throwable e){
            // Reached when params, title, message or buttons is absent, or when building or
            // showing the dialog throws.
            err.put("status", "0");
            this.returnResNew(err);
        }

    }
}
