package com.ralreno.photoedit.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import unnamed.CropHighlightView;

/**
 * A picture with a crop frame the user moves and resizes; getCroppedImage gives the part inside
 * the frame at the picture's own resolution. Guidelines: 0 never, 1 while touching, 2 always.
 */
public class CropImageView extends ImageView {

    public static final int GUIDELINES_OFF = 0;
    public static final int GUIDELINES_ON_TOUCH = 1;
    public static final int GUIDELINES_ON = 2;

    public Bitmap bitmap;
    public Bitmap cornerBitmap;
    public int guidelines = GUIDELINES_ON_TOUCH;
    public boolean fixedAspectRatio;
    public boolean touching;
    public final CropHighlightView frame;
    public final Paint guidePaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        frame = new CropHighlightView(this);
        guidePaint.setColor(0x88ffffff);
        guidePaint.setStrokeWidth(1f);
    }

    public void setCropOverlayCornerBitmap(Bitmap corner) {
        cornerBitmap = corner;
        invalidate();
    }

    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        setupFrame();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        setupFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupFrame();
    }

    /** Maps the picture onto the view as FIT_CENTER shows it. */
    Matrix displayMatrix() {
        Matrix m = new Matrix();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                            getHeight() - getPaddingBottom()), Matrix.ScaleToFit.CENTER);
        }
        return m;
    }

    /** The frame starts over the middle of the picture, a tenth in from each side. */
    void setupFrame() {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        Rect image = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF crop = new RectF(image.width() / 10f, image.height() / 10f,
                image.width() * 9 / 10f, image.height() * 9 / 10f);
        frame.setup(displayMatrix(), image, crop, fixedAspectRatio, false);
        invalidate();
    }

    /** The part of the picture inside the frame; null when there is no picture. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect r = frame.getCropRect();
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        frame.draw(canvas);
        RectF r = frame.getDrawRect();
        if (guidelines == GUIDELINES_ON || (guidelines == GUIDELINES_ON_TOUCH && touching)) {
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3;
                float y = r.top + r.height() * i / 3;
                canvas.drawLine(x, r.top, x, r.bottom, guidePaint);
                canvas.drawLine(r.left, y, r.right, y, guidePaint);
            }
        }
        if (cornerBitmap != null) {
            float hw = cornerBitmap.getWidth() / 2f;
            float hh = cornerBitmap.getHeight() / 2f;
            canvas.drawBitmap(cornerBitmap, r.left - hw, r.top - hh, null);
            canvas.drawBitmap(cornerBitmap, r.right - hw, r.top - hh, null);
            canvas.drawBitmap(cornerBitmap, r.left - hw, r.bottom - hh, null);
            canvas.drawBitmap(cornerBitmap, r.right - hw, r.bottom - hh, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        boolean handled = frame.onTouchEvent(event);
        invalidate();
        return handled || action == MotionEvent.ACTION_DOWN;
    }
}
