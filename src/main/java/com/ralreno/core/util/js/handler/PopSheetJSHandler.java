/*
 * Shows a list dialog of choices for a web-page request and reports the chosen entry. deal copies
 * params' items into a String array and builds a cancelable dialog with that list plus one
 * positive button labelled by "button". It sets the title only when a non-empty one is given.
 * Picking a list entry answers status "1" with that entry as selectItem, and pressing the button
 * answers status "1" with the button label as selectItem. A parse or build failure answers status
 * "0".
 */
package com.ralreno.core.util.js.handler;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.ralreno.core.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopSheetJSHandler extends BaseJSHandler {
	
	@Override
	public void deal() throws JSONException {
		final JSONObject res = new JSONObject();
		try {
			JSONObject params = req.getJSONObject("params");
			String title = "";
			if(params.has("title")) {
				title = params.getString("title");
			}
			JSONArray items = params.getJSONArray("items");
			final String button = params.getString("button");
			// The copy lets the item listener map the clicked index back to its label; with items
			// ["A","B"], which = 1 gives "B". items and button are required keys; a missing one
			// throws into the catch.
			final String[] Items = new String[items.length()];
			for(int i = 0; i < items.length(); i++) {
				Items[i] = items.getString(i);
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(
					webView.getContext())
					.setCancelable(true)
					.setItems(Items, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								res.put("status", "1");
								res.put("selectItem", Items[which]);
								returnResNew(res);
							} catch (Throwable e) {
								Log.e(e);
							}
						}
					})
					.setPositiveButton(button, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								res.put("status", "1");
								res.put("selectItem", button);
								returnResNew(res);
							} catch (Throwable e) {
								Log.e(e);
							}
						}
					});
			if(!TextUtils.isEmpty(title)) {
				builder.setTitle(title);
			}
			builder.show();
		} catch (Throwable e) {
			res.put("status", "0");
			returnResNew(res);
		}
	}
	
}
