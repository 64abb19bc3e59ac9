/*
 * Base for doodle items that can be selected, hit-tested and framed. Subclasses fill unscaled
 * bounds through updateBounds, and computeBounds then scales them about the pivot, measured from
 * the item location; setScale and setSize both rerun it. hitTest and drawSelectionFrame each pad
 * the bounds by three unit sizes per side. Both use expandedBounds as scratch space.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

public abstract class SelectableElement extends DoodleItemBase implements DoodleItem {

    /**
     * Scaled bounds in the item's local frame, whose origin is the item location.
     */
    public Rect bounds;

    /**
     * Scratch rectangle that every hitTest and drawSelectionFrame call overwrites.
     */
    public Rect expandedBounds;

    public Paint paint;

    public PointF transformedPoint;

    public boolean selected;

    public static final int DEFAULT_SIZE = 35;

    public static final int PADDING_FACTOR = 3;

    public SelectableElement(Doodle doodle, int size, float x, float y) {
        this(doodle, null, size, x, y);
    }

    public SelectableElement(Doodle doodle, DoodleParams doodleItem, int size, float x, float y) {
        super(doodle, doodleItem);
        transformedPoint = new PointF();
        bounds = new Rect();
        expandedBounds = new Rect();
        paint = new Paint();
        selected = false;
        // The location is set before the size and bounds because computeBounds measures the pivot
        // from the location.
        setLocation(x, y);
        setInitialSize((float) size);
        computeBounds(bounds);
    }

    @Override
    public void draw(Canvas c) {
        int save = c.save();
        PointF pivotPoint = getLocation();
        // Moves the origin to the item location and then rotates about the pivot, given relative
        // to that origin; this is the same frame the bounds use.
        c.translate(pivotPoint.x, pivotPoint.y);
        c.rotate(getItemRotate(), getPivotX() - getLocation().x, getPivotY() - getLocation().y);
        drawSelectionFrame(c);
        c.restoreToCount(save);
    }


    @Override
    public boolean isInteractive() {
        return true;
    }

    @Override
    public void drawBackground(Canvas c) {
    }

    @Override
    public void drawForeground(Canvas c) {
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    // Rotates the touch point back into the item's frame and tests it against the padded bounds.
    @Override
    public boolean hitTest(float x, float y) {
        computeBounds(bounds);
        PointF pivotPoint = getLocation();
        float localX = x - pivotPoint.x;
        y -= pivotPoint.y;
        // The touch point is rotated by the negative item angle about the pivot so it can be
        // compared with unrotated bounds. The int cast drops fractional degrees.
        transformedPoint = DrawUtil.rotatePoint(transformedPoint, (int) (-getItemRotate()), localX, y, getPivotX() - getLocation().x, getPivotY() - getLocation().y);

        expandedBounds.set(bounds);

        float unitSize = getDoodle().getUnitSize();
        Rect mutableRect = expandedBounds;
        // Example: with a unitSize of 2 each side grows by 6, so bounds 0,0,100,50 become
        // -6,-6,106,56. The int casts truncate the float results.
        mutableRect.left = (int) (((float) mutableRect.left) - (unitSize * 3.0f));
        mutableRect.top = (int) (((float) mutableRect.top) - (unitSize * 3.0f));
        mutableRect.right = (int) (((float) mutableRect.right) + (unitSize * 3.0f));
        mutableRect.bottom = (int) (((float) mutableRect.bottom) + (unitSize * 3.0f));

        return expandedBounds.contains((int) transformedPoint.x, (int) transformedPoint.y);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void drawSelectionFrame(Canvas c) {
        if (isSelected()) {
            c.save();


            // The canvas is shrunk by the doodle scale and the rectangle is enlarged by the same
            // factor. The frame therefore covers the same area, while its unitSize-based stroke
            // widths do not grow with the doodle scale.
            c.scale(1.0f / getDoodle().getDoodleScale(), 1.0f / getDoodle().getDoodleScale(), getPivotX() - getLocation().x, getPivotY() - getLocation().y);
            expandedBounds.set(getBounds());

            DrawUtil.scaleRect(expandedBounds, getDoodle().getDoodleScale(), getPivotX() - getLocation().x, getPivotY() - getLocation().y);


            float unitSize = getDoodle().getUnitSize();

            Rect mutableRect = expandedBounds;
            mutableRect.left = (int) (((float) mutableRect.left) - (unitSize * 3.0f));
            mutableRect.top = (int) (((float) mutableRect.top) - (unitSize * 3.0f));
            mutableRect.right = (int) (((float) mutableRect.right) + (unitSize * 3.0f));
            mutableRect.bottom = (int) (((float) mutableRect.bottom) + (unitSize * 3.0f));

            // The shader is cleared so the flat colors below apply. The frame is drawn as a fill,
            // then a stroke 2 unit sizes wide, then a 0.8 stroke on top.
            paint.setShader(null);

            paint.setColor(0x888888);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(1.0f);
            c.drawRect(expandedBounds, paint);
            paint.setColor(-1996488705);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth((float) (((double) unitSize) * 2.0d));
            c.drawRect(expandedBounds, paint);
            paint.setColor(0x44888888);
            paint.setStrokeWidth(unitSize * 0.8f);
            c.drawRect(expandedBounds, paint);
            c.restore();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        // Clipping is off while the item is selected and back on once it is deselected.
        setClipEnabled(!selected);
        refresh();
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        // The bounds depend on getScale, so they are recomputed before refresh.
        computeBounds(bounds);
        refresh();
    }

    @Override
    public void setSize(float size) {
        super.setSize(size);
        // The unscaled bounds re-centre the item: its location becomes the pivot minus half the
        // size. Example: pivot 100,100 with bounds of 41 by 20 gives location 80,90, because
        // integer division drops the half.
        updateBounds(getBounds());
        setLocation(getPivotX() - (getBounds().width() / 2), getPivotY() - (getBounds().height() / 2), false);
        computeBounds(getBounds());
    }

    public void computeBounds(Rect targetBounds) {
        updateBounds(targetBounds);
        DrawUtil.scaleRect(targetBounds, getScale(), getPivotX() - getLocation().x, getPivotY() - getLocation().y);
    }

    /**
     * Must fill the rectangle with unscaled bounds in the local frame; computeBounds scales it
     * afterwards.
     */
    public abstract void updateBounds(Rect targetBounds);
}
