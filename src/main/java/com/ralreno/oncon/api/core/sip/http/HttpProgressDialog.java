package com.ralreno.oncon.api.core.sip.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A progress dialog that does its work once shown: show() puts the dialog up, then runs runload
 * on the main thread; runload closes the dialog when it is done.
 */
public abstract class HttpProgressDialog extends ProgressDialog {

	public Handler handler = new Handler(Looper.getMainLooper());

	public HttpProgressDialog(Context context) {
		super(context);
	}

	public abstract void runload();

	@Override
	public void show() {
		super.show();
		handler.post(new Runnable() {
			@Override
			public void run() {
				runload();
			}
		});
	}
}
