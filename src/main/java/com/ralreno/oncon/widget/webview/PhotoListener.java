/*
 * Receives the photo result and hands it to a new thread running PhotoUploadTask, keeping the
 * handler for its web view and the page's reply callback.
 */
package com.ralreno.oncon.widget.webview;

import com.ralreno.core.util.js.GetPhoto;

import unnamed.ResponseCallback;

public class PhotoListener implements GetPhoto.GetPhotoListener {
	
	
	/**回调主类*/
	public final PhotoFileHandler handler;
	
	/**回调函数，系统自动将结果存在此回调内*/
	public final ResponseCallback callback;
	
	/**构造函数*/
	public PhotoListener(PhotoFileHandler handler, ResponseCallback callback) {
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	public void getPhoto(final String errMsg, final String path) {
        // The upload gets its own thread so it does not block the thread that delivered the
        // result.
        new Thread(new PhotoUploadTask(this, path, errMsg)).start();
	}

}
