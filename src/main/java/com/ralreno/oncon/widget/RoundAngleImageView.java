/*
 * Draws the image into an offscreen bitmap, erases the four corners outside a quarter-ellipse of
 * roundWidth by roundHeight pixels, and then copies the result to the real canvas. Each corner is
 * filled with maskPaint, whose DST_OUT mode makes the pixels it covers transparent. The radii come
 * from XML attributes or from 5 dp defaults.
 */
package com.ralreno.oncon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

import unnamed.AppConfig;

/**
 * 圆角Imageview，支持圆角半径设置
 */
@SuppressLint("AppCompatCustomView")
public class RoundAngleImageView extends ImageView {
    /**
     * Corner radii in pixels, horizontal and vertical; different values give elliptical corners.
     */
    private int roundWidth = 5;
    private int roundHeight = 5;
    private Paint maskPaint; // 滤镜抗锯齿
    private Paint bitmapPaint;

    public RoundAngleImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundAngleImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        // With XML attributes, missing values keep the raw default of 5 pixels; without
        // attributes, the defaults are scaled by density, so 5 becomes 15 at density 3.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.RoundAngleImageView);
            roundWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, roundWidth);
            roundHeight = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, roundHeight);
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            roundWidth *= density;
            roundHeight *= density;
        }
        maskPaint = new Paint();
        maskPaint.setColor(0xFFFFFFFF);
        maskPaint.setAntiAlias(true);
        // DST_OUT clears the destination wherever this paint draws, leaving transparent corners;
        // the colour only needs to be opaque.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    private void drawTopLeftCorner(Canvas canvas) {
        // Encloses the area between the corner and the arc: start at (0, roundHeight), go to the
        // corner (0, 0), then to (roundWidth, 0), and arc counter-clockwise back. With 10 by 10
        // the arc lies in the oval 0..20 by 0..20, from its top to its left side.
        Path path = new Path();
        path.moveTo(0, roundHeight);
        path.lineTo(0, 0);
        path.lineTo(roundWidth, 0);
        path.arcTo(new RectF(0, 0, roundWidth * 2, roundHeight * 2), -90, -90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - roundWidth, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - roundHeight);
        // The oval touches the bottom-right corner; sweeping 90 degrees from its right side to its
        // bottom closes the erased area.
        path.arcTo(new RectF(getWidth() - roundWidth * 2, getHeight()
                - roundHeight * 2, getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), roundHeight);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - roundWidth, 0);
        path.arcTo(new RectF(getWidth() - roundWidth * 2, 0, getWidth(),
                roundHeight * 2), -90, 90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - roundHeight);
        path.lineTo(0, getHeight());
        path.lineTo(roundWidth, getHeight());
        path.arcTo(new RectF(0, getHeight() - roundHeight * 2, roundWidth * 2,
                getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }

    /**
     * New radii are used only on the next draw; these setters do not request a redraw.
     */
    public void setRoundHeight(int roundHeight) {
        this.roundHeight = roundHeight;
    }

    public void setRoundWidth(int roundWidth) {
        this.roundWidth = roundWidth;
    }

    @Override
    public void draw(Canvas source) {

        try {
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            // 1、创建bitmap对象
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), config);
            // 2、依据bitmap创建画布
            Canvas canvas = new Canvas(bitmap);
            super.draw(canvas);
            drawTopLeftCorner(canvas);
            drawTopRightCorner(canvas);
            drawBottomLeftCorner(canvas);
            drawBottomRightCorner(canvas);
            // 3、最后绘制bitmap
            source.drawBitmap(bitmap, 0, 0, bitmapPaint);
            // A new bitmap is created and recycled on every draw, after its pixels have been
            // copied to the real canvas.
            bitmap.recycle();
        } catch (Exception e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        } catch (Error ex) {
            Log.error(AppConfig.LOG_TAG, ex.getMessage(), ex);
        }

    }
}
