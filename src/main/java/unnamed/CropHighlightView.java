package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame over a picture shown in an ImageView. The frame is kept in picture coordinates
 * inside the picture; outside it the picture is dimmed. Dragging inside moves it, dragging near
 * an edge moves that edge (both edges of the other side too when the aspect is kept).
 */
public class CropHighlightView {

    public static final int NONE = 0;
    public static final int MOVE = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 4;
    public static final int TOP = 8;
    public static final int BOTTOM = 16;

    public final View view;
    public Matrix matrix = new Matrix();
    public Rect imageRect = new Rect();
    public RectF cropRect = new RectF();
    public boolean fixedAspect;
    public boolean maintainAspect;
    public float aspect = 1f;
    public boolean focused;
    public int motionEdge = NONE;
    public float lastX;
    public float lastY;
    public final Paint dimPaint = new Paint();
    public final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropHighlightView(View view) {
        this.view = view;
        dimPaint.setColor(0x88000000);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(0xffff8a00);
        outlinePaint.setStrokeWidth(3f);
    }

    /**
     * matrix maps the picture onto the view, imageRect is the picture, cropRect the first frame;
     * with fixedAspect or maintainAspect the frame keeps its proportions.
     */
    public void setup(Matrix matrix, Rect imageRect, RectF cropRect, boolean fixedAspect, boolean maintainAspect) {
        this.matrix = new Matrix(matrix);
        this.imageRect = new Rect(imageRect);
        this.cropRect = new RectF(cropRect);
        this.fixedAspect = fixedAspect;
        this.maintainAspect = maintainAspect;
        aspect = cropRect.height() == 0 ? 1f : cropRect.width() / cropRect.height();
    }

    public void setFocus(boolean focus) {
        focused = focus;
        view.invalidate();
    }

    public boolean hasFocus() {
        return focused;
    }

    /** The frame in picture pixels. */
    public Rect getCropRect() {
        return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
    }

    /** The frame on the view. */
    public RectF getDrawRect() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        return r;
    }

    public void draw(Canvas canvas) {
        RectF draw = getDrawRect();
        canvas.save();
        Path path = new Path();
        path.addRect(draw, Path.Direction.CW);
        canvas.clipOutPath(path);
        canvas.drawPaint(dimPaint);
        canvas.restore();
        canvas.drawRect(draw, outlinePaint);
    }

    /** Which part of the frame a view point is on: edges (ORed), MOVE inside, NONE outside. */
    public int getHit(float x, float y) {
        RectF r = getDrawRect();
        float slop = 24 * view.getResources().getDisplayMetrics().density;
        boolean vertical = y >= r.top - slop && y < r.bottom + slop;
        boolean horizontal = x >= r.left - slop && x < r.right + slop;
        int edge = NONE;
        if (vertical && Math.abs(x - r.left) < slop) edge |= LEFT;
        if (vertical && Math.abs(x - r.right) < slop) edge |= RIGHT;
        if (horizontal && Math.abs(y - r.top) < slop) edge |= TOP;
        if (horizontal && Math.abs(y - r.bottom) < slop) edge |= BOTTOM;
        if (edge == NONE && r.contains(x, y)) edge = MOVE;
        return edge;
    }

    /** Handles a touch on the view; true while the frame is being dragged. */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                motionEdge = getHit(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                return motionEdge != NONE;
            case MotionEvent.ACTION_MOVE:
                if (motionEdge == NONE) {
                    return false;
                }
                handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                motionEdge = NONE;
                return false;
        }
    }

    /** Moves the frame or its edges by a view distance. */
    public void handleMotion(int edge, float dx, float dy) {
        float[] values = new float[9];
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X] == 0 ? 1f : values[Matrix.MSCALE_X];
        dx /= scale;
        dy /= scale;
        if (edge == MOVE) {
            cropRect.offset(dx, dy);
            cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
            cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        } else {
            float minSide = 25;
            if ((edge & LEFT) != 0) cropRect.left = Math.min(cropRect.left + dx, cropRect.right - minSide);
            if ((edge & RIGHT) != 0) cropRect.right = Math.max(cropRect.right + dx, cropRect.left + minSide);
            if ((edge & TOP) != 0) cropRect.top = Math.min(cropRect.top + dy, cropRect.bottom - minSide);
            if ((edge & BOTTOM) != 0) cropRect.bottom = Math.max(cropRect.bottom + dy, cropRect.top + minSide);
            if (fixedAspect || maintainAspect) {
                if ((edge & (LEFT | RIGHT)) != 0) {
                    float h = cropRect.width() / aspect;
                    if ((edge & TOP) != 0) cropRect.top = cropRect.bottom - h;
                    else cropRect.bottom = cropRect.top + h;
                } else {
                    cropRect.right = cropRect.left + cropRect.height() * aspect;
                }
            }
            cropRect.intersect(new RectF(imageRect));
            if (fixedAspect || maintainAspect) {
                float w = Math.min(cropRect.width(), cropRect.height() * aspect);
                float h = w / aspect;
                if ((edge & LEFT) != 0) cropRect.left = cropRect.right - w;
                else cropRect.right = cropRect.left + w;
                if ((edge & TOP) != 0) cropRect.top = cropRect.bottom - h;
                else cropRect.bottom = cropRect.top + h;
            }
        }
        view.invalidate();
    }
}
