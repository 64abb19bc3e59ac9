/*
 * Shows a multi-choice list from the params "items" and replies with the chosen items. Any item
 * equal to "defaultItem" starts out checked. selectItems tracks the checks as the user toggles
 * them. Confirm replies status "1" with the selection, duplicates removed. The cancel button, back
 * and an outside tap all go through the cancel listener and reply status "0". Parse failures also
 * reply "0".
 */
package com.ralreno.core.util.js.handler;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多选框
 *
 *
 */
public class PopCheckJSHandler extends BaseJSHandler{

    @Override
    public void deal() throws JSONException {
        final JSONObject err = new JSONObject();
        try{
            JSONObject params = req.getJSONObject("params");
            JSONArray itemsArray = params.getJSONArray("items");
            String defaultItem = params.getString("defaultItem");
            // items and checked are parallel arrays indexed like the JSON array, and the dialog's
            // "which" uses the same indices.
            final String[] items = new String[itemsArray.length()];
            final List<String> selectItems = new ArrayList<String>();
            // 默认选中
            boolean[] checked= new boolean[itemsArray.length()];
            for (int i=0; i<itemsArray.length(); i++){
                items[i] = itemsArray.getString(i);
                // Every item equal to defaultItem starts checked and is added. For example, items
                // ["a","b","a"] with default "a" give checked [true,false,true] and selectItems
                // ["a","a"].
                checked[i] = TextUtils.equals(items[i],defaultItem);
                if (checked[i])
                    selectItems.add(items[i]);
            }

            new AlertDialog.Builder(webView.getContext())
                    .setTitle(R.string.please_select)
                    .setCancelable(true)
                    .setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            if (isChecked){
                                // The list is kept by label, not by index. remove deletes the
                                // first equal string, so items with the same label share entries.
                                selectItems.add(items[which]);
                            } else {
                                selectItems.remove(items[which]);
                            }
                        }
                    })
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            try{
                                // Copying into a HashSet removes duplicate labels. The reply array
                                // follows the set's iteration order, not the order the items were
                                // checked.
                                Set<String> temp = new HashSet<String>();
                                temp.addAll(selectItems);
                                JSONArray array = new JSONArray();
                                for (Object s : temp){
                                    array.put(s);
                                }
                                // Status and selection are written into the shared object just
                                // before the reply. An empty selection is sent as an empty array.
                                err.put("status", "1");
                                err.put("selectItems", array);
                                PopCheckJSHandler.this.returnResNew(err);
                            }catch (Throwable e){
                                Log.logError(e);
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // cancel, unlike dismiss, triggers the cancel listener below, so this
                            // button replies status "0".
                            dialog.cancel();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            try{
                                // One listener covers the cancel button, back and an outside tap,
                                // so all three reply the same way.
                                err.put("status", "0");
                                PopCheckJSHandler.this.returnResNew(err);
                            }catch (Throwable e){
                                Log.logError(e);
                            }
                        }
                    }).show();
        }catch (Throwable e){
            // Reached when params, "items" or "defaultItem" is absent, when an item is not a
            // string, or when the dialog cannot be shown.
            err.put("status", "0");
            this.returnResNew(err);
        }

    }
}
