/*
 * Draws one bitmap, decoded from the cancel_send_audio drawable, centered in the view. hide and
 * show switch the view between gone and visible. Every constructor stores the context and runs
 * initResources before any drawing can happen.
 */
package com.ralreno.oncon.app.im.ui.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.ralreno.oncon.R;

/**
 * 提示松开取消
 */
public class CancelSendAudioView extends View {
	public Context context = null;
	public Paint paint = null;
	public Bitmap cancelBitmap = null;
	public Bitmap cancelBitmapAlt = null;
	
	public Thread workerThread = null;

	public CancelSendAudioView(Context context) {
		super(context);
		this.context = context;
		
		initResources();
	}
	
	public CancelSendAudioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		initResources();
	}
	
	public CancelSendAudioView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		
		initResources();
	}
	
	/**
	 * Both decodes catch Exception and Error, so a failed decode, including running out of memory,
	 * leaves the field null instead of failing construction.
	 */
	private void initResources() {
		paint = new Paint();
		paint.setTextSize(14.0f);
		paint.setTypeface(Typeface.MONOSPACE);
		try {
			cancelBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cancel_send_audio);
		} catch (Exception e) {
		} catch (Error e) {	
		}
		try {
			cancelBitmapAlt = BitmapFactory.decodeResource(context.getResources(), R.drawable.cancel_send_audio);
		} catch (Exception e) {	
		} catch (Error e) {	
		}
	}
	
	public void hide() {
		setVisibility(View.GONE);
	}
	
	public void show() {
		setVisibility(View.VISIBLE);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = this.getWidth(), height = this.getHeight();
		// Skipped until layout gives the view a real size. The offsets use integer division, so a
		// 200x100 view with an 80x40 bitmap draws at (60, 30).
		if (width > 0 && height > 0) {			
			canvas.drawBitmap(cancelBitmap, (width - cancelBitmap.getWidth()) / 2, (height - cancelBitmap.getHeight()) / 2, paint);
		}
	}
}
