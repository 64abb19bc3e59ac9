package unnamed;

import android.graphics.Canvas;
import android.graphics.PointF;

/**
 * Base of the things placed on a doodle: where it is (location, pivot), how big (size, scale),
 * how it is turned, and whether it is clipped to the picture.
 */
public abstract class DoodleItemBase implements ViewElement {

    public final Doodle doodle;
    public final DoodleParams params;
    public final PointF location = new PointF();
    public float pivotX;
    public float pivotY;
    public float itemRotate;
    public float size;
    public float scale = 1f;
    public boolean clipEnabled = true;

    public DoodleItemBase(Doodle doodle, DoodleParams params) {
        this.doodle = doodle;
        this.params = params;
    }

    public Doodle getDoodle() {
        return doodle;
    }

    public PointF getLocation() {
        return location;
    }

    public void setLocation(float x, float y) {
        setLocation(x, y, true);
    }

    /** Moves the item; with changePivot the pivot moves along with it. */
    public void setLocation(float x, float y, boolean changePivot) {
        float dx = x - location.x;
        float dy = y - location.y;
        location.set(x, y);
        if (changePivot) {
            pivotX += dx;
            pivotY += dy;
        }
        refresh();
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getItemRotate() {
        return itemRotate;
    }

    /** The size the item starts with, before any change is drawn. */
    public void setInitialSize(float size) {
        this.size = size;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
        refresh();
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        refresh();
    }

    public boolean isClipEnabled() {
        return clipEnabled;
    }

    public void setClipEnabled(boolean clipEnabled) {
        this.clipEnabled = clipEnabled;
    }

    /** Redraws the doodle the item is on. */
    public void refresh() {
        if (doodle != null) {
            doodle.refresh();
        }
    }

    /** Whether a touch can pick the item up. */
    public abstract boolean isInteractive();

    public abstract boolean hitTest(float x, float y);

    public abstract void drawBackground(Canvas canvas);

    public abstract void drawForeground(Canvas canvas);
}
