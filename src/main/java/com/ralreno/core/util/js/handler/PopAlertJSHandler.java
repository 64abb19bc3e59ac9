/*
 * Shows an alert with a title, a message and one button from the request params, and replies to
 * the page once the alert closes. Pressing the button and cancelling it both reply status "1", so
 * the page cannot tell the two apart. Cancelling means back or an outside tap, which work because
 * the alert is cancelable. Missing params give status "0" at once.
 */
package com.ralreno.core.util.js.handler;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ralreno.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 警示框
 *
 *
 */
public class PopAlertJSHandler extends BaseJSHandler{

    @Override
    public void deal() throws JSONException {
        final JSONObject err = new JSONObject();
        try{
            JSONObject params = req.getJSONObject("params");
            String title = params.getString("title");
            String message = params.getString("message");
            String button = params.getString("button");
            // The dialog is built and shown on the calling thread, without runOnUiThread, and
            // needs a context from the webView that can host a dialog.
            new AlertDialog.Builder(webView.getContext())
                    .setTitle(title).setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is dismissed before the reply is sent, and reply errors
                            // are only logged.
                            dialog.dismiss();
                            try {
                                err.put("status", "1");
                                PopAlertJSHandler.this.returnResNew(err);
                            }catch (Throwable e){
                                Log.logError(e);
                            }
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling replies the same status "1" as the button.
                            dialog.dismiss();
                            try {
                                err.put("status", "1");
                                PopAlertJSHandler.this.returnResNew(err);
                            }catch (Throwable e){
                                Log.logError(e);
                            }
                        }
                    })
                    .show();
        }catch (Throwable e){
            // Reached when params, title, message or button is absent, or when the dialog cannot
            // be built or shown.
            err.put("status", "0");
            this.returnResNew(err);
        }

    }
}
