/*
 * Draws four L-shaped corner marks in a partly transparent white 15-pixel stroke, outlining a
 * capture frame that spans from x = 100 to width minus 100 and from y = 300 to y = 300 plus the
 * view width.
 */
package com.ralreno.camera.camerautil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 四个角落构成像框
 */
public class Codeview extends View {
    public Paint paint;

    public Codeview(Context context) {
        this(context, null);
    }

    public Codeview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(15);
        paint.setColor(Color.parseColor("#70ffffff"));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // All four corners go into one path and are stroked in a single drawPath call, with each
        // corner arm 100 pixels long.
        Path path = new Path();
        path.moveTo(200, 300);
        path.lineTo(100, 300);
        path.lineTo(100, 400);

        path.moveTo(getWidth() - 200, 300);
        path.lineTo(getWidth() - 100, 300);
        path.lineTo(getWidth() - 100, 400);


        // The bottom corners sit at y = 300 + width, so for a 1080-pixel-wide view the lower edge
        // is at y = 1380, and the arms run up to y = 1280.
        path.moveTo(getWidth() - 200, 300 + getWidth());
        path.lineTo(getWidth() - 100, 300 + getWidth());
        path.lineTo(getWidth() - 100, 200 + getWidth());

        path.moveTo(200, 300 + getWidth());
        path.lineTo(100, 300 + getWidth());
        path.lineTo(100, 200 + getWidth());

        canvas.drawPath(path, paint);
    }
}
