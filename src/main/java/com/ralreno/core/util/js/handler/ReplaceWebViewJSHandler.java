/*
 * Replaces the current page's activity with a new WebViewActivity that loads the url from params.
 * On the UI thread it starts the new activity, answers status "1", and then finishes the current
 * activity. A missing params or url answers status "0".
 */
package com.ralreno.core.util.js.handler;

import android.app.Activity;
import android.content.Intent;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开JS方法
 *
 */
public class ReplaceWebViewJSHandler extends BaseJSHandler {

	@Override
	public void deal() throws JSONException {
		final JSONObject res = new JSONObject();
		try {
			JSONObject params = req.getJSONObject("params");
			final String url = params.getString("url");
			
			((Activity) webView.getContext()).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Intent intent = new Intent(webView.getContext(),
								WebViewActivity.class);
						intent.putExtra("url", url);
						webView.getContext().startActivity(intent);
						
						// The answer goes out before finish. Errors inside this Runnable are only
						// logged, so the page gets no status "0" for them.
						res.put("status", "1");
						returnResNew(res);
						
						((Activity) webView.getContext()).finish();
					} catch (Throwable e) {
						Log.e(e);
					}
				}
			});
			
		} catch (Throwable e) {
			res.put("status", "0");
			returnResNew(res);
		}
	}

}
