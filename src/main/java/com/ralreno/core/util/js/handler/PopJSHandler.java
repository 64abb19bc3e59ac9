/*
 * Base for dialog handlers that adds up to two buttons to an AlertDialog.Builder from a JSON array
 * of labels. build2Buttons wraps each caller listener so the dialog is dismissed after that
 * listener runs. A null listener still yields a button that only dismisses the dialog.
 */
package com.ralreno.core.util.js.handler;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class PopJSHandler extends BaseJSHandler {

    public void build2Buttons(AlertDialog.Builder builder, final JSONArray buttons,
                              final DialogInterface.OnClickListener PositiveListener,
                              final DialogInterface.OnClickListener NegativeListener) throws JSONException {
        // An empty array adds no buttons, one label adds only the positive button, and entries
        // past the second are ignored.
        if (buttons.length() > 0) {// 只有1个或2个按钮有效
            builder.setPositiveButton(buttons.getString(0),
                    new DialogInterface.OnClickListener() {// 按钮一默认关闭对话框
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (PositiveListener != null) {
                                PositiveListener.onClick(dialog, which);
                            }
                            // Dismiss runs after the caller's listener, so that listener can still
                            // read the dialog's views, such as the input field in
                            // PopInputJSHandler.
                            dialog.dismiss();
                        }
                    });
            if (buttons.length() > 1) {
                builder.setNegativeButton(buttons.getString(1),
                        new DialogInterface.OnClickListener() {// 按钮二默认关闭对话框
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (NegativeListener != null) {
                                    NegativeListener.onClick(dialog, which);
                                }
                                dialog.dismiss();
                            }
                        });
            }
        }
    }
}
