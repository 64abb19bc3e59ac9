/*
 * Animated indicator that strokes a dashed rectangle centred in the drawable's bounds and fills an
 * arrow that moves along that rectangle's outline. setProgress snaps progress to one of eight
 * offsets through StepInterpolator and places center at that fraction of the outline length via
 * PathMeasure. It also picks a rotation in 90-degree steps. draw then cuts a gap in the outline
 * around the arrow and a round hole in the arrow. The outline path is built on the first draw and
 * kept, so setProgress has no effect until draw has run once.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.animation.Interpolator;

public class ProgressDrawable extends AnimatedDrawable {
    public static final float DEFAULT_STROKE_WIDTH = 7f;
    public static final float DEFAULT_DASH_GAP = 3.5f;
    public static final float DEFAULT_BOX_HEIGHT = 59.5f;
    public static final float DEFAULT_BOX_WIDTH = 38.5f;
    public static final float DEFAULT_INSET = 3.5f;
    public static final float DEFAULT_ARROW_WIDTH = 21f;
    public static final float DEFAULT_ARROW_HEIGHT = 31.5f;
    public static final float DEFAULT_SIZE_WIDTH = 200f;
    public static final float DEFAULT_SIZE_HEIGHT = 150f;
    public static final float DEFAULT_DASH_LENGTH = 7f;
    public static final long DEFAULT_DURATION = 800;
    public static final float DEFAULT_RADIUS = 48f;
    public static final float DEFAULT_STEP_FACTOR = .0208333333f;
    public static final int DEFAULT_COLOR = Color.parseColor("#fffefed6");
    
    /**
     * One Paint serves both shapes; draw switches it between STROKE for the outline and FILL for
     * the arrow on every call.
     */
    public final Paint paint = new Paint();
    public final RectF bounds = new RectF();
    /**
     * Outline path built once by createRectPath from the bounds of the first draw and reused
     * afterwards; it is also the path PathMeasure walks.
     */
    public Path path;
    public float strokeWidth;
    /**
     * Arrow position as x, y, written by PathMeasure.getPosTan in setProgress.
     */
    public final float[] center = new float[2];

    /*
     * This interpolator will return eight distinct floating point
     * numbers on the interval [0,1], with each offset belonging to
     * the range [n/8, (n + 1)/8).
     */
    public Interpolator interpolator = new StepInterpolator();
    /**
     * 1 / 8 = 0.125, the width of each interpolator step and the unit angleForStep compares
     * against.
     */
    public final float stepSize;
    public final float[] steps = new float[]{0.0625f, 0.1250f, 0.3125f, 0.3750f, 0.5625f, 0.6250f, 0.8125f, 0.8750f};
    public int color;
    public PathMeasure pathMeasure;
    public float rotation;
    public float rectWidth;
    public float rectHeight;
    public float arrowWidth;
    public float arrowHeight;
    public float dotRadius;
    public float dashOn;
    public float dashOff;

    public ProgressDrawable(Context context) {
        super(context);
        // initDimensions must run before configurePaint, which reads the strokeWidth, dashOn and
        // dashOff values set there.
        initDimensions(context);
        stepSize = 1f / steps.length;
        configurePaint();
    }

    private void initDimensions(Context context) {
        // Sizes are given in dp and converted to pixels with DensityUtils2.dp2px; width, height
        // and duration are inherited from AnimatedDrawable.
        width = DensityUtils2.dp2px(context, DEFAULT_SIZE_WIDTH);
        height = DensityUtils2.dp2px(context, DEFAULT_SIZE_HEIGHT);
        strokeWidth = DensityUtils2.dp2px(context, DEFAULT_STROKE_WIDTH);
        dashOn = DensityUtils2.dp2px(context, DEFAULT_DASH_LENGTH);
        dashOff = DensityUtils2.dp2px(context, DEFAULT_DASH_GAP);
        arrowWidth = DensityUtils2.dp2px(context, DEFAULT_ARROW_WIDTH);
        arrowHeight = DensityUtils2.dp2px(context, DEFAULT_ARROW_HEIGHT);
        dotRadius = DensityUtils2.dp2px(context, DEFAULT_INSET);
        rectWidth = DensityUtils2.dp2px(context, DEFAULT_BOX_WIDTH);
        rectHeight = DensityUtils2.dp2px(context, DEFAULT_BOX_HEIGHT);
        color = DEFAULT_COLOR;
        duration = DEFAULT_DURATION;
    }

    private void configurePaint() {
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Style.STROKE);
        paint.setStrokeJoin(Join.MITER);
        // Dashes of dashOn alternate with gaps of dashOff, and the pattern starts dashOff into its
        // cycle.
        paint.setPathEffect(new DashPathEffect(new float[]{dashOn, dashOff}, dashOff));
    }

    @Override
    public void draw(Canvas canvas, Rect bounds) {

        int count = canvas.save();

        this.bounds.set(bounds);

        paint.setColor(color);

        // area surrounds the arrow and is widened by 1.2 × dashOff on each side, so the gap in the
        // outline is wider than the arrow.
        final RectF area = new RectF(center[0] - (arrowWidth / 2) - (dashOff * 1.2f), center[1] - (arrowHeight / 2),
                center[0] + (arrowWidth / 2) + (dashOff * 1.2f), center[1] + (arrowHeight / 2));

        Matrix matrix = new Matrix();

        // Rotating area about its own centre and mapping it gives the axis-aligned box around the
        // rotated arrow; at 90 or 270 degrees its width and height swap.
        matrix.postRotate(rotation, area.centerX(), area.centerY());
        matrix.mapRect(area);

        int count3 = canvas.save();

        paint.setStyle(Style.STROKE);
        // DIFFERENCE clips area out, so the dashed outline breaks where the arrow stands.
        canvas.clipRect(area, Region.Op.DIFFERENCE);
        canvas.drawPath(createRectPath(this.bounds), paint);

        canvas.restoreToCount(count3);
        int count2 = canvas.save();

        paint.setStyle(Style.FILL);
        canvas.rotate(rotation, center[0], center[1]);
        // The canvas is turned by rotation about center, and a circle of dotRadius, 6% of
        // arrowHeight above center, is cut out of the filled arrow.
        canvas.clipPath(createDotPath(center[0], center[1] - (arrowHeight * .06f)), Region.Op.DIFFERENCE);
        canvas.drawPath(createArrowPath(center[0], center[1]), paint);

        canvas.restoreToCount(count2);
        canvas.restoreToCount(count);

    }

    @Override
    public void setProgress(float progress) {
        // No outline exists before the first draw, so progress is dropped until then.
        if (path == null)
            return;

        if (pathMeasure == null)
            pathMeasure = new PathMeasure(path, false);

        // Example: progress 0.3 snaps to steps[2] = 0.3125, center moves 31.25% of the outline
        // length along it, and angleForStep gives 180.
        progress = interpolator.getInterpolation(progress);
        float distance = pathMeasure.getLength() * progress;

        pathMeasure.getPosTan(distance, center, null);
        rotation = angleForStep(progress);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    public static class Builder {
        public Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ProgressDrawable build() {
            return new ProgressDrawable(context);
        }
    }

    public class StepInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float v) {
            // v = 0.3 gives 0.3 / 0.125 → step 2; v = 1.0 gives step 8, which is clamped to 7, so
            // steps[7] = 0.875 is returned.
            int step = (int) (v / stepSize);
            if (step >= steps.length) {
                step = steps.length - 1;
            }
            return steps[step];
        }
    }

    private float angleForStep(float f) {
        // Compares the snapped value: steps 0.0625 and 0.125 give 90, 0.3125 and 0.375 give 180,
        // 0.5625 and 0.625 give 270, and 0.8125 and 0.875 give 0.
        if (f < stepSize * 2) {
            return 90f;
        }
        if (f < stepSize * 4) {
            return 180f;
        }
        if (f < stepSize * 6) {
            return 270f;
        }
        return 0f;
    }

    private Path createArrowPath(float cx, float cy) {
        final float dx = cx;
        // dy is the tip, half the arrow height above center. The outline is mirror-symmetric about
        // cx: it widens to a third of arrowWidth, flares to half at the base, and has a notch at
        // 90% of the height on the centre line.
        final float dy = cy - (arrowHeight / 2);

        Path path = new Path();
        path.moveTo(dx, dy);
        path.quadTo(dx - arrowWidth * .333f, dy + arrowHeight * .222f, dx - arrowWidth * .333f, dy + arrowHeight * .444f);
        path.lineTo(dx - arrowWidth * .333f, dy + arrowHeight * .666f);
        path.lineTo(dx - arrowWidth * .5f, dy + arrowHeight * .8f);
        path.lineTo(dx - arrowWidth * .5f, dy + arrowHeight);
        path.lineTo(dx, dy + arrowHeight * .9f);
        path.lineTo(dx + arrowWidth * .5f, dy + arrowHeight);
        path.lineTo(dx + arrowWidth * .5f, dy + arrowHeight * .8f);
        path.lineTo(dx + arrowWidth * .333f, dy + arrowHeight * .666f);
        path.lineTo(dx + arrowWidth * .333f, dy + arrowHeight * .444f);
        path.quadTo(dx + arrowWidth * .333f, dy + arrowHeight * .222f, dx, dy);
        path.close();

        return path;
    }

    private Path createDotPath(float cx, float cy) {
        Path path = new Path();
        path.addCircle(cx, cy, dotRadius, Direction.CW);

        return path;
    }

    @Override
    public void reset() {
    }

    private Path createRectPath(RectF bounds) {
        // Cached: later calls return the first path even if the bounds have changed since.
        if (path != null) {
            return path;
        }
        path = new Path();
        final RectF r = new RectF(bounds.centerX() - rectWidth / 2, bounds.centerY() - rectHeight / 2, bounds.centerX() + rectWidth / 2,
                bounds.centerY() + rectHeight / 2);
        // Insetting by half the stroke width keeps the stroke inside the rectWidth × rectHeight
        // box; with the defaults, 38.5 × 59.5 dp becomes about 31.5 × 52.5 dp for the path.
        r.inset(strokeWidth / 2, strokeWidth / 2);
        path.addRect(r, Direction.CW);

        return path;
    }
}
