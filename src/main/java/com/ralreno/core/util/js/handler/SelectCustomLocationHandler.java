/*
 * Opens a location picker preset with an optional latitude, longitude and location text, each
 * defaulting to an empty string, and returns the picked CallbackData to the page. If params is
 * null the page gets a failure answer and no picker opens.
 */
package com.ralreno.core.util.js.handler;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CallbackData;
import unnamed.MediaPicker;

/**
 * 选择位置JS方法
 *
 */
public class SelectCustomLocationHandler extends BaseJSHandler {

	@Override
	public void deal() throws JSONException {
		JSONObject params = req.getJSONObject("params");
		if (params == null) {
			returnFailRes("req params not exists");
			return;
		}
		
		String longitude = params.has("longitude") ? params
				.getString("longitude") : "";
		String latitude = params.has("latitude") ? params.getString("latitude")
				: "";
		String locationStr = params.has("locationStr") ? params
				.getString("locationStr") : "";

		// openLocationPicker receives latitude first and longitude second, the reverse of the
		// order in which they are read above.
		MediaPicker.obtain(webView.getContext(),
				new MediaPicker.ResultCallback() {

					@Override
					public void deal(final CallbackData res) throws JSONException {
						// The answer is posted to run later on the web view's thread, while
						// MediaPicker.clear below runs at once, without waiting for it. A
						// JSONException in the posted answer is only printed.
						webView.post(new Runnable() {
							@Override
							public void run() {
								try {
									returnResNew(res);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						MediaPicker.clear();
					}
				}).openLocationPicker(latitude, longitude, locationStr);
	}

}
