package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * A spinner that draws a single arc. In the first half of each animation cycle the arc grows to
 * 288°, and in the second half it shrinks back to nothing. Each repeat starts the next arc where
 * the last one ended, in the next color. width, height, arrowSize, viewBounds and the animator
 * come from AnimatedDrawable.
 */
public class CircularProgressDrawable extends AnimatedDrawable {

   
    /**
     * Fields left at 0 or null keep the drawable's defaults, because applyConfig only takes
     * positive sizes and non-empty color arrays.
     */
    public static class Builder {


        public Context context;

        public int colors[];

        public int width;

        public int height;

        public int borderWidth;

        public int strokeWidth;

        public int arrowSize;

        public Builder(Context context) {
            this.context = context;
        }

          public Builder setColors(int[] colors) {
            this.colors = colors;
            return this;
        }

       
          public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

         
          public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

          public Builder setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

         
          public Builder setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

      
          public Builder setArrowSize(int arrowSize) {
            this.arrowSize = arrowSize;
            return this;
        }

      
        public CircularProgressDrawable build() {
            CircularProgressDrawable drawable = new CircularProgressDrawable(
                    context);
            configure(drawable, this);
            return drawable;
        }


        public static int[] getColors(Builder b) {
            return b.colors;
        }

        public static int getWidth(Builder b) {
            return b.width;
        }

        public static int getHeight(Builder b) {
            return b.height;
        }

        public static int getStrokeWidth(Builder b) {
            return b.strokeWidth;
        }

        public static int getBorderWidth(Builder b) {
            return b.borderWidth;
        }

        public static int getArrowSize(Builder b) {
            return b.arrowSize;
        }

    }


    public static void configure(CircularProgressDrawable circularProgressCenterDrawable,
                                  Builder builder) {
        circularProgressCenterDrawable.applyConfig(builder);
    }

    public static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();

    public static final int NUM_ARCS = 5;

    public static final float MAX_PROGRESS = 1.0f;

    public static final float HALF_PROGRESS = 0.5f;

    public static final int FULL_ANGLE = 360;


    /**
     * The defaults are opaque red, green and blue.
     */
    public static final int[] COLORS = new int[]{
            0xffff0000,
            0xff00ff00,
            0xff0000ff
    };


    public static final float ARC_SWEEP_DEGREES = 288f;


    /**
     * (5 - 2) × 360 = 1080°. Each arc rotates by 1080 / 5 = 216°, and cycleOffset steps 0..4, so
     * one full cycle covers 1080°.
     */
    public static final float ROTATION_DEGREES = (NUM_ARCS - 2f) * FULL_ANGLE;


    /**
     * Color blending happens only in the last 20% of progress.
     */
    public static final float END_TRIM_THRESHOLD = 0.8f;


    public static final float CENTER_RADIUS_DP = 12.5f;


    public static final float STROKE_WIDTH_DP = 2.5f;


    public final Paint paint = new Paint();

    public final RectF bounds = new RectF();

    private int paintAlpha = 0xff;


    public int[] colors;

    public int colorIndex;

    public int currentColor;

    public float previousStart;

    public float startAngle;

    public float endAngle;

    public float previousEnd;

    public float sweepAngle;

    public float padding;

    public float centerRadius;

    public float rotation;

    public float cycleOffset;

    public float strokeWidth;

    public final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationRepeat(Animator animation) {
            super.onAnimationRepeat(animation);
            // Store the ending values of the last arc
            savePreviousEnd();
            // Use the next color for the next arc
            advanceColor();
            // Store the beginning angle of the next arc
            startAngle = endAngle;
            // Move the cycle along to the next position
            cycleOffset = (cycleOffset + 1f) % NUM_ARCS;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            // Since each animation cycle displays multiple arcs, we reset the
            // cycle offset at the beginning of each individual animation
            // iteration.
            cycleOffset = 0f;
        }
    };

    /**
     * Animated progress view
     *
     * @param context Context
     */
    public CircularProgressDrawable(
            Context context) {
        super(context);
        initFromContext(context);

        setupPaint();

        setAnimatorListener(animatorListener);
    }

    /**
     * Resets the arc angles
     */
    @Override
    public void reset() {
        // Only the angles are reset; the color index and rotation are left unchanged.
        resetAngles();
    }

    /**
     * Initializes default sizes and colors from the given context
     *
     * @param context Context to obtain display metrics from
     */
    private void initFromContext(Context context) {
      
        strokeWidth = DensityUtils.dpToPx(context, STROKE_WIDTH_DP);
        centerRadius = DensityUtils.dpToPx(context, CENTER_RADIUS_DP);
        colors = COLORS;
        // colors must be non-empty here, or indexing fails.
        setColorIndex(0);

        // width and height may still be 0 at this point. Then radius is 0, and padding falls back
        // to ceil(strokeWidth / 2).
        computeRadius(width, height);
    }

    /**
     * Sets the initial values for the Paint object
     */
    private void setupPaint() {
        paint.setAntiAlias(true);
        
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Sets color attributes to the given index of the current color set
     *
     * @param index the index of the color to be set
     */
    private void setColorIndex(int index) {
        colorIndex = index;
        // Sets currentColor at once and drops any half-finished blend.
        currentColor = colors[colorIndex];
    }

    /**
     * Gets the next color in the set
     *
     * @return int the next color in the set
     */
    private int getNextColor() {
        return colors[getNextColorIndex()];
    }

    /**
     * Returns the next color index in the set of colors
     *
     * @return int the next color index in the set
     */
    private int getNextColorIndex() {
        // With 3 colors, index 2 wraps to 0.
        return (colorIndex + 1) % (colors.length);
    }

    /**
     * Gets the current color in the set
     *
     * @return int the current color in the set
     */
    private int getCurrentColor() {
        return colors[colorIndex];
    }

    /**
     * Advances to the next color in the set
     */
    private void advanceColor() {
        setColorIndex(getNextColorIndex());
    }

    /**
     * Updates the color of the arc based on the progress of the animation.
     *
     * @param progress 0.0 - 1.0 value indicating the current progress of the two
     *                 main progress animations. Will be solely used to trigger
     *                 the color change.
     */
    private void updateArcColor(float progress) {
        if (progress > END_TRIM_THRESHOLD) {
            // At progress 0.9: (0.9 - 0.8) / 0.2 = 0.5, so the color is halfway to the next one.
            float colorProgress = (progress - END_TRIM_THRESHOLD) /
                    (MAX_PROGRESS - END_TRIM_THRESHOLD);
            currentColor = interpolateColor(colorProgress, getCurrentColor(),
                    getNextColor());
        }
    }

    /**
     * Performs drawing of the progress wheel.
     *
     * @param canvas canvas object to draw to
     */
    @Override
    public void draw(Canvas canvas) {
        // Saving and restoring the canvas keeps the rotation from affecting other drawing on the
        // same canvas.
        int save = canvas.save();

        bounds.set(viewBounds);
        bounds.inset(padding, padding);

        // Rotate the drawing canvas based on how far the main progress bar
        // has grown
        canvas.rotate(rotation, bounds.centerX(), bounds.centerY());

        // Only draw the arc if it is going to be visible
        if (sweepAngle != 0f) {
            paint.setColor(currentColor);
            paint.setAlpha(((currentColor >>> 24) * paintAlpha) / 255);
            canvas.drawArc(bounds, startAngle,
                    sweepAngle, false, paint);
        }

        canvas.restoreToCount(save);
    }

    /**
     * Sets the progress value to be displayed
     *
     * @param progress Progress value
     */
    @Override
    public void setProgress(float progress) {
        // Set the current color per progress
        updateArcColor(progress);

        // At progress 0.5 the start has moved 288° while the end is still at previousEnd, so the
        // sweep is -288°. At 1.0 the end has caught up and the sweep is 0.
        if (progress <= HALF_PROGRESS) {
            float baseStartDegrees = (ARC_SWEEP_DEGREES *
                    INTERPOLATOR.getInterpolation(progress / HALF_PROGRESS));

            startAngle = previousStart + baseStartDegrees;
        }

        if (progress > HALF_PROGRESS) {
            float baseEndDegrees = (ARC_SWEEP_DEGREES *
                    INTERPOLATOR.getInterpolation((progress - HALF_PROGRESS)
                            / HALF_PROGRESS));
            endAngle = previousEnd + baseEndDegrees;
        }

        if (Math.abs(endAngle - startAngle) > 0) {
            sweepAngle = (endAngle - startAngle);
        }

        // Setting the rotation to ROTATION_DEGREES as the circle animates from 0.0 - 0.5 and 0.5 - 1.0
        float baseRotateDegrees = ROTATION_DEGREES / NUM_ARCS *
                (progress + cycleOffset);

        rotation = baseRotateDegrees;
    }

    /**
     * Resets the beginning and ending arc angles to the beginning of the
     * progress bar.
     */
    private void resetAngles() {
        previousStart = startAngle = previousEnd = endAngle = 0f;
    }

    /**
     * Save the ending angle of the current progress arc.
     */
    private void savePreviousEnd() {
        // Both previous angles take the last end angle, so the next arc starts exactly where this
        // one stopped.
        previousStart = previousEnd = endAngle;
    }


    @Override
    public void setAlpha(int alpha) {
        paintAlpha = alpha;
        paint.setAlpha(alpha);
    }


    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    /**
     * Computes the padding around the arc from the drawable size
     *
     * @param width  drawable width in pixels.
     * @param height drawable height in pixels.
     */
    private void computeRadius(float width, float height) {
        // Padding is set so that the arc's radius equals centerRadius. For example, a 100 px
        // square with centerRadius 30 gives padding 20. The padding is never less than half the
        // stroke, which keeps the stroke inside the bounds.
        float radius = Math.min(width, height) / 2f;
        padding = radius - centerRadius;
        float floor = (float) Math.ceil(strokeWidth / 2);
        padding = padding < floor ? floor : padding;
    }

    /**
     * Customize progress bar appearance
     *
     * @param builder Config builder
     */
    private void applyConfig(Builder builder) {
        
        width = Builder.getWidth(builder) > 0 ? Builder.getWidth(builder) : width;
        height = Builder.getHeight(builder) > 0 ? Builder.getHeight(builder) :
                height;
        strokeWidth = Builder.getStrokeWidth(builder) > 0 ? Builder.getStrokeWidth(builder) :
                strokeWidth;
        // borderWidth from the Builder replaces the arc radius, not a stroke width.
        centerRadius = Builder.getBorderWidth(builder) > 0 ? Builder.getBorderWidth(builder) :
                centerRadius;
        arrowSize = Builder.getArrowSize(builder) > 0 ? Builder.getArrowSize(builder) :
                arrowSize;
        colors = Builder.getColors(builder) != null && Builder.getColors(builder).length > 0 ? Builder.getColors(builder) :
                colors;

        // The index restarts at 0 because colors may now be a different array. Paint and padding
        // are recomputed from the new stroke width and size.
        setColorIndex(0);
        setupPaint();
        computeRadius(width, height);
    }

    /**
     * Interpolates each ARGB channel linearly between two colors.
     */
    private int interpolateColor(float fraction, int startValue, int endValue) {
        int startA = (startValue >> 24) & 0xff;
        int startR = (startValue >> 16) & 0xff;
        int startG = (startValue >> 8) & 0xff;
        int startB = startValue & 0xff;
        int endA = (endValue >> 24) & 0xff;
        int endR = (endValue >> 16) & 0xff;
        int endG = (endValue >> 8) & 0xff;
        int endB = endValue & 0xff;
        return (startA + (int) (fraction * (endA - startA))) << 24 |
                (startR + (int) (fraction * (endR - startR))) << 16 |
                (startG + (int) (fraction * (endG - startG))) << 8 |
                (startB + (int) (fraction * (endB - startB)));
    }

}
