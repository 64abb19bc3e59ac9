/*
 * Image view that draws its picture clipped to a speech-bubble outline. The outline has rounded
 * corners and a triangular arrow on the left or right, or is a plain rectangle for any other
 * location value. Each image setter and each size change converts the image to a bitmap and
 * rebuilds a clamped BitmapShader. That shader's matrix scales and centers the bitmap so it covers
 * the view. onDraw fills the outline path with the shader's paint. Corner radii and arrow geometry
 * come from XML attributes, with dp defaults.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.ralreno.oncon.R;

/**
 * <p/>
 * 不规则图片
 */
public class BubbleImageView extends ImageView {

    /**
     * 气泡箭头在左上
     */
    public static final int LOCATION_LEFT = 0;
    /**
     * 气泡箭头在右上
     */
    public static final int LOCATION_RIGHT = 1;
    /**
     * Config for bitmaps rendered from drawables that are not bitmap-backed; ARGB_8888 keeps
     * transparency.
     */
    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    /**
     * 四个角的角弧度
     */
    public int ltAngle = 0, rtAngle = 0, lbAngle = 0, rbAngle = 0;
    /**
     * Shared corner radius in pixels, read from bubble_angle; initAttrs uses it as the default for
     * each corner. Each corner arc is drawn inside a square twice that corner's radius.
     */
    public int angle = 0;
    /**
     * 气泡箭头距离顶部高度
     */
    public int arrowTop = dpToPx(40);
    /**
     * 气泡箭头宽度
     */
    public int arrowWidth = dpToPx(20);
    /**
     * 气泡箭头高度
     */
    public int arrowHeight = dpToPx(20);
    /**
     * 气泡箭头偏移
     */
    public int arrowOffset = 0;
    /**
     * 气泡箭头位置(0左,1右)
     */
    public int arrowLocation = 0; //0左,1右,2无圆角

    /**
     * Current image as a bitmap; when it is null, updateShader returns early and the previous
     * shader and paint stay in use.
     */
    public Bitmap bitmap;
    public BitmapShader shader;
    /**
     * Created only in updateShader, so it stays null until a non-null bitmap has been set.
     */
    public Paint paint;
    public int bitmapHeight;
    public int bitmapWidth;
    public Matrix matrix;
    public Rect bounds;

    public BubbleImageView(Context context) {
        super(context);
        initAttrs(null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleImageView);
            // getDimension returns pixels, truncated to int here; angle is read first because it
            // is the default for the four corner attributes.
            angle = (int) typedArray.getDimension(R.styleable.BubbleImageView_bubble_angle, angle);
            ltAngle = (int) typedArray.getDimension(R.styleable.BubbleImageView_bubble_ltangle, angle);
            rtAngle = (int) typedArray.getDimension(R.styleable.BubbleImageView_bubble_rtangle, angle);
            lbAngle = (int) typedArray.getDimension(R.styleable.BubbleImageView_bubble_lbangle, angle);
            rbAngle = (int) typedArray.getDimension(R.styleable.BubbleImageView_bubble_rbangle, angle);
            // A corner attribute set to 0 still takes angle when angle is non-zero, so one corner
            // cannot be made square while angle is set.
            if (ltAngle == 0 && angle != 0) ltAngle = angle;
            if (rtAngle == 0 && angle != 0) rtAngle = angle;
            if (lbAngle == 0 && angle != 0) lbAngle = angle;
            if (rbAngle == 0 && angle != 0) rbAngle = angle;
            arrowHeight = (int) typedArray.getDimension(R.styleable.BubbleImageView_bubble_arrowHeight, arrowHeight);
            arrowOffset = (int) typedArray.getDimension(R.styleable.BubbleImageView_bubble_arrowOffset, arrowOffset);
            arrowTop = (int) typedArray.getDimension(R.styleable.BubbleImageView_bubble_arrowTop, arrowTop);
            arrowWidth = (int) typedArray.getDimension(R.styleable.BubbleImageView_bubble_arrowWidth, angle);
            // Compared with LOCATION_LEFT and LOCATION_RIGHT in onDraw; any other value draws the
            // plain rectangle.
            arrowLocation = typedArray.getInt(R.styleable.BubbleImageView_bubble_arrowLocation, arrowLocation);
            typedArray.recycle();
        }
    }

    /**
     * Four straight edges with no corner arcs, used when arrowLocation is neither 0 nor 1.
     */
    public void buildRectPath(RectF rect, Path path) {
        path.moveTo(rect.left, rect.top);
        path.lineTo(rect.right, rect.top);
        path.lineTo(rect.right, rect.bottom);
        path.lineTo(rect.left, rect.bottom);
        path.lineTo(rect.left, rect.top);
        path.close();
    }

    /**
     * Traces the outline clockwise: top edge, right corners, bottom edge, lower-left corner, the
     * arrow, then the upper-left corner. The body is inset by arrowWidth on the left, so the arrow
     * tip sits at rect.left.
     */
    public void buildLeftArrowPath(RectF rect, Path path) {
        path.moveTo(ltAngle + arrowWidth, rect.top); // Start

        // 线 -> 第一个角右上
        path.lineTo(rect.width(), rect.top);
        // 右上角
        RectF rectRT = new RectF(rect.right - rtAngle * 2, rect.top, rect.right, rect.top + rtAngle * 2);
        path.arcTo(rectRT, 270, 90);

        path.lineTo(rect.right, rect.top);
        // 右下角
        RectF rectRB = new RectF(rect.right - rbAngle * 2, rect.bottom - rbAngle * 2, rect.right, rect.bottom);
        path.arcTo(rectRB, 0, 90);

        // 线 -> 第三个角左下
        path.lineTo(rect.left + arrowWidth, rect.bottom);
        // 左下角
        RectF rectLB = new RectF(rect.left + arrowWidth, rect.bottom - lbAngle * 2, rect.left + lbAngle * 2 + arrowWidth, rect.bottom);
        path.arcTo(rectLB, 90, 90);

        // 线 -> 第四个角左上
        //气泡
        path.lineTo(rect.left + arrowWidth, arrowTop + arrowHeight);
        // Arrow tip, lifted above arrowTop by arrowOffset; the base runs from arrowTop to arrowTop
        // + arrowHeight. Example: arrowTop 40, arrowHeight 20 and offset 0 give a base from y 40
        // to 60, with the tip level with its top. arrowTop counts from the view's top edge, not
        // rect.top, so top padding does not move the arrow.
        path.lineTo(rect.left, arrowTop - arrowOffset);
        path.lineTo(rect.left + arrowWidth, arrowTop);
        path.lineTo(rect.left + arrowWidth, rect.top);

        // 左上角
        RectF rectLT = new RectF(rect.left + arrowWidth, rect.top, rect.left + ltAngle * 2 + arrowWidth, rect.top + ltAngle * 2);
        path.arcTo(rectLT, 180, 90);
        path.close();
    }

    /**
     * Mirror of the left outline: the body is inset by arrowWidth on the right, and the arrow is
     * drawn on the way down the right side with its tip at rect.right.
     */
    public void buildRightArrowPath(RectF rect, Path path) {
        path.moveTo(ltAngle, rect.top); // Start

        // 线 -> 第一个角右上
        path.lineTo(rect.width(), rect.top);
        // 右上角
        RectF rectRT = new RectF(rect.right - rtAngle * 2 - arrowWidth, rect.top, rect.right - arrowWidth, rect.top + rtAngle * 2);
        path.arcTo(rectRT, 270, 90);

        // 箭头：
        //线 -> 气泡
        path.lineTo(rect.right - arrowWidth, arrowTop);
        // Tip on the right edge; as on the left, arrowOffset lifts it above arrowTop.
        path.lineTo(rect.right, arrowTop - arrowOffset);
        path.lineTo(rect.right - arrowWidth, arrowTop + arrowHeight);


        // 线 -> 第二个角右下
        path.lineTo(rect.right - arrowWidth, rect.height() - rbAngle);
        // 右下角
        RectF rectRB = new RectF(rect.right - rbAngle * 2 - arrowWidth, rect.bottom - rbAngle * 2, rect.right - arrowWidth, rect.bottom);
        path.arcTo(rectRB, 0, 90);

        // 线 -> 第三个角左下
        path.lineTo(rect.left, rect.bottom);
        // 左下角
        RectF rectLB = new RectF(rect.left, rect.bottom - lbAngle * 2, rect.left + lbAngle * 2, rect.bottom);
        path.arcTo(rectLB, 90, 90);

        // 线 -> 第四个角左上
        path.lineTo(rect.left, rect.top);
        // 左上角
        RectF rectLT = new RectF(rect.left, rect.top, rect.left + ltAngle * 2, rect.top + ltAngle * 2);
        path.arcTo(rectLT, 180, 90);
        path.close();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the image appears only through the shader paint inside
        // the outline; with no drawable, nothing is filled.
        if (this.getDrawable() == null) {
            return;
        }

        // Outline bounds are the padded content area in view-local coordinates, so getLeft and
        // getTop are subtracted from the right and bottom edges.
        RectF rect = new RectF(getPaddingLeft(), getPaddingTop(),
                getRight() - getLeft() - getPaddingRight(), getBottom() - getTop() - getPaddingBottom());

        Path path = new Path();
        if (arrowLocation == LOCATION_LEFT) {
            buildLeftArrowPath(rect, path);
        } else if (arrowLocation == LOCATION_RIGHT){
            buildRightArrowPath(rect, path);
        } else {
            //无箭头，四直角
            buildRectPath(rect, path);
        }

        canvas.drawPath(path, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The shader matrix depends on the view size, so everything is rebuilt on each size
        // change.
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Stores the bitmap directly, skipping the drawable conversion the other setters use.
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A null drawable gives a null bitmap, so updateShader keeps the previous shader; onDraw
        // still returns early because getDrawable is null.
        bitmap = toBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Reads back the drawable ImageView loaded for resId and converts it the same way as
        // setImageDrawable.
        bitmap = toBitmap(getDrawable());
        updateShader();
    }

    /**
     * Returns the bitmap inside a BitmapDrawable, or inside the last layer of a
     * TransitionDrawable. Any other drawable is rendered into a new bitmap at its intrinsic size.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        if (drawable instanceof TransitionDrawable) {
            TransitionDrawable transitionDrawable = (TransitionDrawable) drawable;
            // The last layer is the one a TransitionDrawable shows once its transition completes.
            Drawable layer = transitionDrawable.getDrawable(transitionDrawable.getNumberOfLayers() - 1);
            if (layer instanceof BitmapDrawable) {
                return ((BitmapDrawable) layer).getBitmap();
            }
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                // A color needs only one pixel: with CLAMP, the shader spreads that pixel across
                // the whole outline.
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else {
                // A missing intrinsic size (-1) falls back to a single pixel, as for a color.
                bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                        Math.max(1, drawable.getIntrinsicHeight()), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void updateShader() {
        if (bitmap == null) {
            return;
        }
        // CLAMP repeats edge pixels wherever the bitmap does not reach, although updateMatrix
        // scales it to cover the view.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        // Uses the view size at this moment; before the first layout that size is 0, and
        // onSizeChanged rebuilds everything once a real size is set.
        updateMatrix();
        invalidate();
    }

    private void updateMatrix() {
        matrix = new Matrix();
        matrix.set(null);

        float deltaX = 0;
        float deltaY = 0;
        bounds = new Rect(0, 0, getRight() - getLeft(), getBottom() - getTop());

        float scale;
        // Compares aspect ratios by cross-multiplying. A bitmap relatively wider than the view is
        // scaled to the view height and centered horizontally; otherwise it is scaled to the width
        // and centered vertically, so it always covers the view. Example: a 200x100 bitmap in a
        // 100x100 view gives 20000 > 10000, scale 1.0 and deltaX (100 - 200) / 2 = -50.
        if ((bitmapWidth * bounds.height()) > (bounds.width() * bitmapHeight)) {
            scale = (float) bounds.height() / (float) bitmapHeight;
            deltaX = (bounds.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = (float) bounds.width() / (float) bitmapWidth;
            deltaY = (bounds.height() - bitmapHeight * scale) * 0.5f;
        }

        matrix.setScale(scale, scale);
        // Adding 0.5 and truncating snaps each shift to whole pixels; for example, 12.3 becomes 12
        // and 12.5 becomes 13.
        matrix.postTranslate((int) (deltaX + 0.5f), (int) (deltaY + 0.5f));
        shader.setLocalMatrix(matrix);
    }

    /**
     * Converts dp to pixels with the display density and truncates; at density 2.0, dpToPx(20) is
     * 40. It also runs from field initializers, which execute after the superclass constructor, so
     * getContext is already set.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getContext().getResources()
                .getDisplayMetrics());
    }
}
