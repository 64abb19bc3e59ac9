package com.ralreno.drawimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.DrawPen;

/**
 * A drawing board: finger strokes with the current pen go onto a layer the size of the view.
 */
public class DrawView extends View {

    public DrawPen pen = new DrawPen(DrawPen.PenType.CASUAL_WATER, Color.BLACK);
    public Bitmap layer;
    public Canvas layerCanvas;
    public Path path;
    public Paint paint;

    public DrawView(Context context) {
        super(context);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The pen for the next strokes: a colour for the water-colour pen, a width for the eraser. */
    public void setPen(DrawPen.PenType type, int value) {
        pen = new DrawPen(type, value);
    }

    /** What has been drawn so far. */
    public Bitmap getBitmap() {
        return layer;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0) {
            return;
        }
        Bitmap old = layer;
        layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        if (old != null) {
            layerCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layerCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path = new Path();
                path.moveTo(x, y);
                paint = pen.newPaint();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (path != null) {
                    path.lineTo(x, y);
                    layerCanvas.drawPath(path, paint);
                    path.reset();
                    path.moveTo(x, y);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                path = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
