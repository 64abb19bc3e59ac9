package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Base of the looping progress drawables: an animator runs from 0 to 1 over duration
 * milliseconds, again and again, and hands each value to setProgress before the drawable is
 * redrawn. width and height are the drawable's own size; viewBounds follows its bounds.
 */
public abstract class AnimatedDrawable extends Drawable implements Animatable {

    public static final long DEFAULT_ANIMATION_DURATION = 1000;

    public final Context context;
    public int width;
    public int height;
    public int arrowSize;
    public long duration = DEFAULT_ANIMATION_DURATION;
    public final Rect viewBounds = new Rect();
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public AnimatedDrawable(Context context) {
        this.context = context;
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
                invalidateSelf();
            }
        });
    }

    /** Moves the drawing to the given point of the cycle (0 to 1). */
    public abstract void setProgress(float progress);

    /** Back to the start of the cycle. */
    public abstract void reset();

    public void setAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, viewBounds);
    }

    /** Draws the current state inside bounds; the default draws nothing. */
    public void draw(Canvas canvas, Rect bounds) {
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        viewBounds.set(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        reset();
        animator.setDuration(duration);
        animator.start();
    }

    @Override
    public void stop() {
        animator.end();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}
