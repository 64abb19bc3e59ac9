/*
 * A view that draws a fixed green wave bitmap as a level meter. setVolumeLevels turns the louder
 * of two 0–10 levels into how much of the view's height is filled, measured up from the bottom.
 * The source and destination rectangles set up in the constructors are changed only there, and
 * onDraw just copies srcRect into destRect.
 */
package com.ralreno.oncon.app.im.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.ralreno.oncon.R;

import unnamed.MediaUtil;

/**
 * 音频频谱图
 * 
 */

public class SoundWaveView extends View {

    public Bitmap waveBitmap; // 图层
    public int viewHeight;    // 显示高度
    public int viewWidth;     // 显示宽度
    public Rect destRect;     // 指定区域内的图像将会被缩放/转换为目标区域，显示在屏幕上
    public Rect srcRect;      // 选中要显示到屏幕上的图片区域
    public int bitmapWidth;   // 要显示的图片宽度

    /**
     * The context must be an Activity, because the screen width is read through its WindowManager.
     */
    public SoundWaveView(Context context) {
        super(context);
        waveBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.soundwave_green);
        viewHeight =  MediaUtil.dpToPx(context, 70);// dp转换为px
        bitmapWidth = waveBitmap.getWidth();
        
        destRect = new Rect();
        srcRect = new Rect();
        
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // The meter spans the screen width minus 20dp.
        viewWidth = dm.widthPixels - MediaUtil.dpToPx(context, 20);// dp转换为px
      
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = bitmapWidth;
        destRect.left = 0;
        destRect.bottom = viewHeight;
        destRect.right = viewWidth;
    }
    
    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
       
        waveBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.soundwave_green);
        viewHeight =  MediaUtil.dpToPx(context, 70);// dp转换为px
        bitmapWidth = waveBitmap.getWidth();
        destRect = new Rect();
        srcRect = new Rect();
        
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        viewWidth = dm.widthPixels - MediaUtil.dpToPx(context, 20);// dp转换为px
      
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = bitmapWidth;
        destRect.left = 0;
        destRect.bottom = viewHeight;
        destRect.right = viewWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
    	
    	canvas.drawBitmap(waveBitmap, srcRect, destRect, null);      
    }

    /**
     * 显示频谱
     * 范围：0~10
     */
    public void setVolumeLevels(float playbackLevel, float micLevel) {
    	System.out.println("===========playback:" + playbackLevel + ",mic:" + micLevel);
    	// At level 10 or above the meter is full: top 0 fills the whole height.
    	if(playbackLevel >= 10 || micLevel >= 10){// 到最大声
    		destRect.top = 0;
    	}else{
    		if(playbackLevel >= micLevel){// 取响声较大的一个来显示
    			// The cast happens before the multiply. Example: viewHeight 210 with playback 4
    			// and mic 6 uses mic, so top is 4*210/10 = 84 and the bitmap's top 126 rows fill
    			// 84 to 210. A level of 5.7 truncates to 4 rows' worth the same way.
    			destRect.top = (int)(10 - playbackLevel) * viewHeight/10;
    		}else{
    			destRect.top = (int)(10 - micLevel) * viewHeight/10;
    		}    		
    	}
        // 要显示的图片高度
        srcRect.bottom = viewHeight - destRect.top;
        // Requests a redraw so onDraw picks up the new rectangles.
        invalidate();
    }
}
