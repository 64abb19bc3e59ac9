/*
 * Runs on a background thread: it uploads the captured photo, builds the bridge reply and delivers
 * it to the page on the UI thread. With no path, the photo request's errMsg is passed through
 * unchanged. Otherwise the reply reports whether the upload succeeded.
 */
package com.ralreno.oncon.widget.webview;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.GetPhoto;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.StringUtils2;

public class PhotoUploadTask implements Runnable {
	
	private static final String ERR_MSG_KEY = "err_msg";
	
	public final PhotoListener listener;
	
	public final String path;
	
	public final String errMsg;
	
	/**构造函数*/
	public PhotoUploadTask(PhotoListener listener, String path, String errMsg){
		this.listener = listener;
		this.path = path;
		this.errMsg = errMsg;
	}

	@Override
	public void run() {
		JSONObject errJson = new JSONObject();
		if(!StringUtils2.isEmpty(path)){
			// A blocking upload; an empty result counts as failure.
			String result = (String) FastdfsFactory.create(listener.handler.webView.getContext(), FastdfsFactory.NetworkType.HTTP).uploadFile(path).getResult();
			// 上传成功时转换为下载地址
			String newPath = "";
			if (!StringUtils2.isEmpty(result)) {
			    newPath = ApiClient.buildDownloadUrl(result);
			}
			try {
				if (StringUtils2.isEmpty(result)) {
					// The failure reply's err_msg holds the string {"status":"0"}.
					errJson.put(ERR_MSG_KEY, new JSONObject().put("status", "0").toString());
				} else {
				JSONObject json = new JSONObject();
				json.put("status", "1");// 成功
				json.put("imagePath", StringUtils2.encode(newPath));
				String imgType = "";
				// Falls back to png when no download URL was built. Otherwise the type is the text
				// after the last dot, e.g. ".../b.jpg" gives "jpg"; a URL without a dot gives an
				// empty type.
				if(StringUtils2.isEmpty(newPath)){
			        imgType = "png";
			    }else {
			        if(newPath.lastIndexOf(".") != -1){
			            imgType = newPath.substring(newPath.lastIndexOf(".") + 1);
			        }
			    }
				json.put("imageType", imgType);
				// The whole success object is encoded into one string before it is stored under
				// err_msg.
				errJson.put(ERR_MSG_KEY, StringUtils2.encode(json.toString()));
				}
			} catch (JSONException e) {
				Log.e(AppConfig.EMPTY, e.getMessage(), e);
			}
		} else {
			try {
				errJson.put(ERR_MSG_KEY, errMsg);
			} catch (JSONException e) {
				Log.e(AppConfig.EMPTY, e.getMessage(), e);
			}
		}
		// A reply is sent on every path, even after a JSON error, with whatever errJson holds by
		// then.
		BridgeWebView.deliverCallback(listener.handler.webView, listener.callback, errJson.toString());
		// Runs after the reply has been queued for the UI thread.
		GetPhoto.clear();
	}

}
