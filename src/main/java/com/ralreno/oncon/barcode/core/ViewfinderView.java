/*
 * Draws the overlay above the camera preview. On each draw it asks the camera manager for the
 * framing rectangle, outlines it with thin edges and thicker corner marks, and paints the result
 * bitmap semi-transparent inside the frame when one is set. Nothing is drawn until
 * setCameraManager has been called and the manager returns a rectangle. Possible result points are
 * collected in a bounded list that is guarded by its own lock.
 */
package com.ralreno.oncon.barcode.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.ralreno.oncon.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CameraManager;

/**
 * This view is overlaid on top of the camera preview. It draws the viewfinder frame with its
 * corners and, when present, the result bitmap inside it.
 */
public final class ViewfinderView extends View {

  public static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
    public static final long ANIMATION_DELAY = 15L;
    public static final int CURRENT_POINT_OPACITY = 0xA0;
    public static final int MAX_RESULT_POINTS = 20;
    public static final int POINT_SIZE = 6;
    public static final int SCANNER_ALPHA_COUNT = 8;
    /**
     * Top and bottom of the first frame seen by onDraw, recorded only once, while boundsSet is
     * still false.
     */
    public int scanTop;
    public int scanBottom;

  public CameraManager cameraManager;
  public final Paint paint;
  public Bitmap resultBitmap;
  public final int maskColor;
  public final int resultColor;
  public final int laserColor;
  public final int resultPointColor;
  public int scanFrame;
  /**
   * Corner marks in pixels: each corner gets two bars, cornerLength long and cornerThickness
   * thick.
   */
  public int cornerLength = 30;
  public int cornerThickness = 10;
    public boolean boundsSet;
  public List<ResultPoint> possibleResultPoints;
  public List<ResultPoint> lastPossibleResultPoints;
    public final Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);
  // This constructor is used when the class is built from an XML resource.
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Initialize these once for performance rather than calling them every time in onDraw().
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Resources resources = getResources();
    maskColor = resources.getColor(R.color.viewfinder_mask);
    resultColor = resources.getColor(R.color.result_view);
    laserColor = resources.getColor(R.color.viewfinder_laser);
    resultPointColor = resources.getColor(R.color.possible_result_points);
    scanFrame = 0;
      possibleResultPoints = new ArrayList<ResultPoint>(5);
    lastPossibleResultPoints = null;
  }

  public void setCameraManager(CameraManager cameraManager) {
    this.cameraManager = cameraManager;
  }

    // 扫描框
    private void drawScanDash(Canvas canvas, Rect frame) {
        // The four thin edges are about two pixels wide and reach one pixel past the right and
        // bottom of the frame; eight filled bars then form L-shaped corners. With the defaults,
        // the top-left corner covers 30 by 10 pixels across and 10 by 30 pixels down.
        paint.setColor(getResources().getColor(R.color.lyg_color));
        canvas.drawRect(frame.left, frame.top, frame.right+1, frame.top+2, paint);
        canvas.drawRect(frame.left, frame.top+2, frame.left+2, frame.bottom-1, paint);
        canvas.drawRect(frame.right-1, frame.top , frame.right + 1, frame.bottom - 1, paint);
        canvas.drawRect(frame.left, frame.bottom-1, frame.right + 1, frame.bottom + 1, paint);
        paint.setColor(getResources().getColor(R.color.lyg_color));
        paint.setStyle(Paint.Style.FILL);

        //四边角线

        canvas.drawRect(frame.left, frame.top, (frame.left + cornerLength), (frame.top + cornerThickness), paint);
        canvas.drawRect(frame.left, frame.top, (frame.left + cornerThickness), (frame.top + cornerLength), paint);

        canvas.drawRect((frame.right - cornerLength), frame.top, (float) (frame.right), (float) (frame.top + cornerThickness), paint);

        canvas.drawRect((frame.right - cornerThickness), frame.top, (float) (frame.right), frame.top + cornerLength, paint);

        canvas.drawRect(frame.left, frame.bottom - cornerThickness, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerThickness, frame.bottom, paint);

        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerThickness, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerThickness, frame.bottom - cornerLength, frame.right, frame.bottom, paint);
    }

    public void clearResultBitmap() {
      // The field is nulled before the old bitmap is recycled, so a later draw does not use the
      // recycled one; invalidate then redraws without it.
      Bitmap tempBitmap = resultBitmap;
      resultBitmap = null;
      if (tempBitmap != null) {
        tempBitmap.recycle();
        tempBitmap = null;
      }
      invalidate();
  }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.cameraManager == null) {
            return;
        }
        Rect frame = this.cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }

        if (!boundsSet) {
            scanTop = frame.top;
            boundsSet = true;
            scanBottom = frame.bottom;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        this.drawScanDash(canvas, frame);

        // An alpha of 160 out of 255 lets the preview show through the drawn bitmap.
        if (this.resultBitmap != null) {
            this.paint.setAlpha(160);
            canvas.drawBitmap(this.resultBitmap, null, frame, this.paint);
        }

    }

  /**
   * Adds the point while holding the list's lock; once the list exceeds MAX_RESULT_POINTS, the
   * oldest entries are dropped so that only the newest MAX_RESULT_POINTS / 2 remain. Example: at
   * 21 points, subList(0, 11) is cleared, which leaves 10.
   */
  public void addPossibleResultPoint(ResultPoint point) {
    List<ResultPoint> points = possibleResultPoints;
    synchronized (points) {
      points.add(point);
      int size = points.size();
      if (size > MAX_RESULT_POINTS) {
        // trim it
        points.subList(0, size - MAX_RESULT_POINTS / 2).clear();
      }
    }
  }

}
