/*
 * Shows a dialog with a text field for a web-page request and reports which button was pressed
 * along with the entered text. deal reads title, message, buttons and an optional defaultText from
 * req's params, builds the dialog, and passes the button labels to build2Buttons. build2Buttons
 * adds one or two buttons, and each one dismisses the dialog after its listener runs. Each
 * listener hides the keyboard and answers through returnResNew with status "1", the button label
 * and the text. Any failure while reading params or building the dialog answers status "0"
 * instead.
 */
package com.ralreno.core.util.js.handler;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ralreno.core.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.KeyboardUtil;

public class PopInputJSHandler extends PopJSHandler {

    @Override
    public void deal() throws JSONException {
        // One JSONObject is shared by the failure path and both button listeners, so whichever
        // path fires fills it and sends it.
        final JSONObject err = new JSONObject();
        try {
            JSONObject params = req.getJSONObject("params");
            final String title = params.getString("title");
            String message = params.getString("message");
            final JSONArray buttons = params.getJSONArray("buttons");
            String defaultText;
            // defaultText is optional and the field starts empty without it. title, message and
            // buttons are required, because getString and getJSONArray throw when a key is absent
            // and send the code to the catch.
            if (params.has("defaultText")) {
                defaultText = params.getString("defaultText");
            } else {
                defaultText = "";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    webView.getContext()).setTitle(title)
                    .setMessage(message).setCancelable(true);
            final EditText input = new EditText(webView.getContext());
            input.setText(defaultText);
            builder.setView(input);
            // The listeners read their labels again by index. Button two's listener runs only when
            // buttons has at least two entries, because build2Buttons adds no second button
            // otherwise.
            build2Buttons(builder, buttons, new DialogInterface.OnClickListener() {// 按钮一的点击事件
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                KeyboardUtil.hideKeyboard(webView.getContext(), input);
                                err.put("status", "1");
                                err.put("button", buttons.getString(0));
                                err.put("text", input.getText());
                                returnResNew(err);
                            } catch (Throwable e) {
                                Log.e(e);
                            }
                        }
                    },
                    new DialogInterface.OnClickListener() {// 按钮二的点击事件
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                KeyboardUtil.hideKeyboard(webView.getContext(), input);
                                err.put("status", "1");
                                err.put("button", buttons.getString(1));
                                err.put("text", input.getText());
                                returnResNew(err);
                            } catch (Throwable e) {
                                Log.e(e);
                            }
                        }
                    });
            builder.show();
        } catch (Throwable e) {
            err.put("status", "0");
            returnResNew(err);
        }
    }

}
