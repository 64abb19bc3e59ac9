/*
 * Bridge handler for getPhotoFile: it parses source and an optional rate (default "1") from the
 * page's JSON and starts a photo request. The result goes to a PhotoListener, which uploads the
 * file before replying.
 */
package com.ralreno.oncon.widget.webview;

import com.ralreno.core.util.js.GetPhoto;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BridgeHandler;
import unnamed.ResponseCallback;

public class PhotoFileHandler implements BridgeHandler {
	
	public final BridgeWebView webView;
	
	/**构造函数*/
	public PhotoFileHandler(BridgeWebView webView){
		this.webView = webView;
	}

	@Override
	public void handle(String data, final ResponseCallback callback) {
		try {
			JSONObject json = new JSONObject(data);
			// Non-JSON data or a missing source skips the request, so no reply is sent.
			GetPhoto.getInstance(webView.getContext(), new PhotoListener(this, callback)).getPhoto(json.getString("source"),
					json.has("rate") ? json.getString("rate") : "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
