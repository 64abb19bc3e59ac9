/*
 * Stops the web view's pull-to-refresh and always returns one result: status "1", or "0" with the
 * exception logged if stopping throws.
 */
package com.ralreno.core.util.js.handler;

import com.ralreno.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPullRefreshStopJSHandler extends BaseJSHandler {

	@Override
	public void deal() throws JSONException {

		JSONObject err = new JSONObject();

		try {
			// 停止刷新
			webView.stopPullRefresh();

			err.put("status", "1");
		} catch (Throwable e) {
			err.put("status", "0");
			Log.e(e);
		}

		returnResNew(err);
	}
}
