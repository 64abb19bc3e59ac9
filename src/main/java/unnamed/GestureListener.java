/*
 * Abstract touch listener that turns MotionEvents into three callbacks. Two-finger moves give
 * pinch zoom, each final finger lift gives pinch end, and two downs within 500 ms give a double
 * tap. The distance between the first two pointers is kept in previousSpan and the running zoom in
 * scaleTotal. Both are zeroed on lift, so each gesture starts fresh. Every event returns true, so
 * the view's touches are all consumed.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public abstract class GestureListener implements View.OnTouchListener {
    public PointF firstPoint;
    public final int doubleTapTimeout = 500;
    /**
     * Time of the last unpaired down, or 0 right after a double tap.
     */
    public long lastTapTime = 0;
    public PointF secondPoint = new PointF(0.0f, 0.0f);
    public float previousSpan = 0.0f;
    public float scaleTotal = 0.0f;
    public Context context = null;

    public abstract void onDoubleTap();

    public abstract void onPinchEnd();

    public abstract void onZoom(float f, float f2);

    public GestureListener(Context context) {
        PointF pointF = new PointF(0.0f, 0.0f);
        this.firstPoint = pointF;
        this.secondPoint = new PointF(0.0f, 0.0f);
        this.previousSpan = 0.0f;
        this.scaleTotal = 0.0f;
        this.context = context;
    }

    // The squared distance is truncated to an int before the square root is taken
    private float distance(PointF pointF, PointF pointF2) {
        return (float) Math.sqrt((double) ((int) (Math.pow((double) (pointF2.x - pointF.x), 2.0d) + Math.pow((double) (pointF2.y - pointF.y), 2.0d))));
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Action codes: 0 = down, 1 = up, 2 = move, 6 = pointer up
        if (motionEvent.getActionMasked() == 1) {
            this.previousSpan = 0.0f;
            this.scaleTotal = 0.0f;
        }
        if (motionEvent.getPointerCount() > 1 && motionEvent.getActionMasked() == 2) {
            this.firstPoint.x = motionEvent.getX(0);
            this.firstPoint.y = motionEvent.getY(0);
            this.secondPoint.x = motionEvent.getX(1);
            this.secondPoint.y = motionEvent.getY(1);
            float f = this.previousSpan;
            // The first move of a pinch only seeds previousSpan, so zooming starts from the second
            // move. For example, spans of 100 then 112.7 give a truncated delta of 12, scaleTotal
            // becomes 12, and onZoom(12, 12) is called.
            if (f != 0.0f) {
                int distance = (int) (distance(this.firstPoint, this.secondPoint) - f);
                this.scaleTotal += (float) distance;
                onZoom(this.scaleTotal, (float) distance);
            }
            this.previousSpan = distance(this.firstPoint, this.secondPoint);
            // Returning here skips the tap logic, so pinch moves never count as taps.
            return true;
        }
        if (motionEvent.getActionMasked() == 6) {
            // Lifting one of several fingers resets the span, so the next two-finger move re-seeds
            // it instead of reporting a jump.
            this.previousSpan = 0.0f;
        }
        if (motionEvent.getActionMasked() == 1) {
            onPinchEnd();
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - this.lastTapTime < 500) {
                onDoubleTap();
                // Clearing the time means a third quick tap starts a new pair rather than firing
                // again.
                this.lastTapTime = 0;
            } else {
                this.lastTapTime = System.currentTimeMillis();
            }
        }
        return true;
    }
}
