/*
 * Draws a crop guide once a rectangle has been set. A translucent black mask covers the
 * screen-sized area around the rectangle. Eight thick grey strokes then form L-shaped markers just
 * outside its corners, a thin frame outlines it, and the ImageView's own content is painted last
 * over all of them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

/**
 * Dims everything outside a centre rectangle and draws a frame
 * with corner markers around it.
 */


public class CropOverlayView extends ImageView {

    public Rect centerRect = null;
    public Paint maskPaint;
    public Paint framePaint;
    public Paint cornerPaint;

    public int width;
    public int height;
    public Context context;


    public CropOverlayView(Context context) {
        super(context);
        initPaints();
        this.context = context;

        // Mask bands reach to these screen dimensions, read once here, rather than to the view's
        // own bounds.
        width = DisplayUtil.screenWidth(getContext());
        height = DisplayUtil.screenHeight(getContext());

    }

    private void initPaints() {
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setColor(Color.parseColor("#000000"));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1f);
        // Alpha 178 of 255 makes the frame, like the mask, about 70% opaque.
        framePaint.setAlpha(178);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.parseColor("#000000"));
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAlpha(178);

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setColor(Color.parseColor("#aaa7a6"));
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(6f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a rectangle the method returns before super.onDraw, so not even the image is
        // drawn.
        if (centerRect == null) return;


        // Four bands cover the area outside the rectangle without overlapping. Top and bottom span
        // the full width, and the side bands cover only the rectangle's rows. For example, with
        // top=100 and bottom=300 the bottom band starts at y=301.
        canvas.drawRect(0, 0, width, centerRect.top, maskPaint);

        canvas.drawRect(0, centerRect.bottom + 1, width, height, maskPaint);

        canvas.drawRect(0, centerRect.top, centerRect.left - 1, centerRect.bottom + 1, maskPaint);

        canvas.drawRect(centerRect.right + 1, centerRect.top, width, centerRect.bottom + 1, maskPaint);

        //horizontal top left line
        canvas.drawLine(centerRect.left - 8, centerRect.top - 4, centerRect.left + 40, centerRect.top - 4, cornerPaint);

        //vertical top left line
        canvas.drawLine(centerRect.left - 5, centerRect.top - 5, centerRect.left - 5, centerRect.top + 40, cornerPaint);

        //horizontal top right line
        canvas.drawLine(centerRect.right - 40, centerRect.top - 4, centerRect.right + 8, centerRect.top - 4, cornerPaint);

        //vertical top right line
        canvas.drawLine(centerRect.right +5,centerRect.top - 5,centerRect.right + 5, centerRect.top + 40, cornerPaint);

        //horizontal bottom left line
        canvas.drawLine(centerRect.left - 8, centerRect.bottom + 5, centerRect.left + 40, centerRect.bottom + 5, cornerPaint);

        //vertical  bottom left line
        canvas.drawLine(centerRect.left - 5, centerRect.bottom - 40, centerRect.left - 5, centerRect.bottom + 5, cornerPaint);

        //horizontal bottom right line
        canvas.drawLine(centerRect.right - 40,centerRect.bottom + 5, centerRect.right + 8, centerRect.bottom + 5, cornerPaint);

        //vertical bottom right line
        canvas.drawLine(centerRect.right + 5 ,centerRect.bottom - 40,centerRect.right + 5, centerRect.bottom + 5, cornerPaint);


        // Corner strokes sit 4 to 5 px outside the rectangle and reach 40 px along each edge, so
        // this thin outline stays visible between them.
        canvas.drawRect(centerRect, framePaint);

        // Called last, so any drawable the ImageView holds is painted over the mask and markers.
        super.onDraw(canvas);
    }

    public void setCenterRect(Rect rect) {
        centerRect = rect;
    }


}
