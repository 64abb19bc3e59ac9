package com.ralreno.core.util.corpimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

import unnamed.CropHighlightView;

/**
 * The picture of the crop screen, fitted into the view, with the crop frames drawn over it; a
 * touch goes to the frame it lands on.
 */
public class CropImageView extends ImageView {

    public CropImage cropImage;
    public final ArrayList<CropHighlightView> highlightViews = new ArrayList<CropHighlightView>();
    public CropHighlightView motionHighlightView;
    public final Matrix baseMatrix = new Matrix();
    public final Matrix suppMatrix = new Matrix();
    public Bitmap bitmap;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /** Shows the bitmap fitted into the view; with resetSupp the user's zoom is dropped. */
    public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        fitBase();
        if (resetSupp) {
            suppMatrix.reset();
        }
        applyMatrix();
    }

    void fitBase() {
        baseMatrix.reset();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
    }

    void applyMatrix() {
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(suppMatrix);
        setImageMatrix(m);
    }

    /** The user's zoom on top of the fit (1 when not zoomed). */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Moves the picture to the middle of the view horizontally and/or vertically. */
    public void center(boolean horizontal, boolean vertical) {
        if (bitmap == null) {
            return;
        }
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(rect);
        float dx = horizontal ? (getWidth() - rect.width()) / 2 - rect.left : 0;
        float dy = vertical ? (getHeight() - rect.height()) / 2 - rect.top : 0;
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    /** Drops the picture (it may be recycled after this). */
    public void clear() {
        bitmap = null;
        setImageDrawable(null);
    }

    public void add(CropHighlightView highlightView) {
        highlightViews.add(highlightView);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBase();
        applyMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (CropHighlightView hv : highlightViews) {
            hv.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            motionHighlightView = null;
            for (CropHighlightView hv : highlightViews) {
                if (hv.onTouchEvent(event)) {
                    motionHighlightView = hv;
                    break;
                }
            }
            return motionHighlightView != null;
        }
        if (motionHighlightView != null) {
            motionHighlightView.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
