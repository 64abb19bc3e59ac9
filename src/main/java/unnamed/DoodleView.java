package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture fitted into the view and draws finger strokes on it. Strokes are kept in picture
 * coordinates, so zooming (between the min and max scale) and saving keep them in place; save
 * renders them onto a copy of the picture at its own size.
 */
public class DoodleView extends View implements Doodle {

    /** One stroke: its path in picture coordinates and how it is painted. */
    public static class Stroke {
        public final Path path = new Path();
        public final Paint paint;

        public Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    public final Bitmap bitmap;
    public final DoodleSaveListener saveListener;
    public final List<Stroke> strokes = new ArrayList<Stroke>();
    public Stroke current;
    public DoodleTouchDetector touchDetector;
    public PenType pen = PenType.BRUSH;
    public DoodleShape shape = DoodleShape.HAND_WRITE;
    public DoodleColor color = new DoodleColor(0xffff0000);
    public float size;
    public float unitSize = 1f;
    public float zoomerScale;
    public boolean drawableOutside;
    public float minScale = 0.25f;
    public float maxScale = 5f;
    /** Fits the picture into the view. */
    public float centreScale = 1f;
    public float centreX;
    public float centreY;
    /** The user's zoom and move on top of the fit. */
    public float doodleScale = 1f;
    public float transX;
    public float transY;
    public boolean ready;

    public DoodleView(Context context, Bitmap bitmap, DoodleSaveListener listener) {
        super(context);
        this.bitmap = bitmap;
        this.saveListener = listener;
    }

    public void setDefaultTouchDetector(DoodleTouchDetector detector) {
        touchDetector = detector;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap == null || w == 0 || h == 0) {
            return;
        }
        centreScale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        centreX = (w - bitmap.getWidth() * centreScale) / 2;
        centreY = (h - bitmap.getHeight() * centreScale) / 2;
        // A unit is one screen pixel of the fitted picture, in picture pixels.
        unitSize = 1f / centreScale;
        if (size <= 0) {
            size = 6 * unitSize;
        }
        if (!ready) {
            ready = true;
            if (saveListener != null) {
                saveListener.onReady(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchDetector != null) {
            return touchDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.translate(centreX + transX, centreY + transY);
        float s = centreScale * doodleScale;
        canvas.scale(s, s);
        if (!drawableOutside) {
            canvas.clipRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
        drawStrokes(canvas);
        canvas.restore();
    }

    void drawStrokes(Canvas canvas) {
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        if (current != null) {
            canvas.drawPath(current.path, current.paint);
        }
    }

    /** x of a view point in picture coordinates. */
    public float toPictureX(float x) {
        return (x - centreX - transX) / (centreScale * doodleScale);
    }

    public float toPictureY(float y) {
        return (y - centreY - transY) / (centreScale * doodleScale);
    }

    /** Starts a stroke at a view point with the current pen, colour and size. */
    public void startStroke(float x, float y) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(size);
        color.config(paint);
        current = new Stroke(paint);
        current.path.moveTo(toPictureX(x), toPictureY(y));
        invalidate();
    }

    public void continueStroke(float x, float y) {
        if (current != null) {
            current.path.lineTo(toPictureX(x), toPictureY(y));
            invalidate();
        }
    }

    public void endStroke() {
        if (current != null) {
            strokes.add(current);
            current = null;
            invalidate();
        }
    }

    /** Zooms by factor around a view point, within the min and max scale. */
    public void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(minScale, Math.min(maxScale, doodleScale * factor));
        float px = toPictureX(focusX);
        float py = toPictureY(focusY);
        doodleScale = target;
        // Keeps the picture point under the focus where it was.
        transX = focusX - centreX - px * centreScale * doodleScale;
        transY = focusY - centreY - py * centreScale * doodleScale;
        invalidate();
    }

    /** Removes every stroke. */
    public void clear() {
        strokes.clear();
        current = null;
        invalidate();
    }

    @Override
    public float getUnitSize() {
        return unitSize;
    }

    @Override
    public float getSize() {
        return size;
    }

    @Override
    public void setSize(float size) {
        this.size = size;
    }

    @Override
    public void setPen(PenType pen) {
        this.pen = pen;
    }

    @Override
    public void setShape(DoodleShape shape) {
        this.shape = shape;
    }

    @Override
    public void setColor(DoodleColor color) {
        this.color = color;
    }

    @Override
    public void setZoomerScale(float scale) {
        zoomerScale = scale;
    }

    @Override
    public void setIsDrawableOutside(boolean outside) {
        drawableOutside = outside;
        invalidate();
    }

    @Override
    public void setDoodleMinScale(float scale) {
        minScale = scale;
    }

    @Override
    public void setDoodleMaxScale(float scale) {
        maxScale = scale;
    }

    @Override
    public float getDoodleScale() {
        return doodleScale;
    }

    @Override
    public void refresh() {
        invalidate();
    }

    @Override
    public void save() {
        if (bitmap == null) {
            return;
        }
        endStroke();
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawStrokes(new Canvas(result));
        if (saveListener != null) {
            saveListener.onSaved(this, result, null);
        }
    }

    @Override
    public void commit() {
        save();
    }
}
