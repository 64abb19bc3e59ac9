/*
 * Draws a square green outline of a fixed pixel size, plus four short ticks pointing inward from
 * the middle of each edge. The constructor that takes a size sets up a 3-pixel stroke paint.
 * onMeasure forces the view to size by size and derives the centre and half side that onDraw then
 * reads.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class CrosshairView extends View {

    public int size;
    public int halfSize;
    public int centerX;
    public int centerY;

    public Paint paint;

    public CrosshairView(Context context) {
        super(context);
    }

    public CrosshairView(Context context, int size) {
        this(context);
        this.size = size;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xFF00CC00);
        paint.setStrokeWidth(3.0f);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(centerX - halfSize, centerY - halfSize, centerX + halfSize, centerY + halfSize, paint);
        // Each tick runs from 2 pixels inside an edge to a tenth of size, e.g. size 200 gives a
        // left tick from x=2 to x=20 at mid-height.
        canvas.drawLine(2, getHeight() / 2, size / 10, getHeight() / 2, paint);
        canvas.drawLine(getWidth() - 2, getHeight() / 2, getWidth() - size / 10, getHeight() / 2, paint);
        canvas.drawLine(getWidth() / 2, 2, getWidth() / 2, size / 10, paint);
        canvas.drawLine(getWidth() / 2, getHeight() - 2, getWidth() / 2, getHeight() - size / 10, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = (int) (size / 2.0);
        centerY = (int) (size / 2.0);
        // For size 200 this gives centre 100 and halfSize 98, so the square spans 2 to 198,
        // leaving a 2-pixel margin for the stroke.
        halfSize = (int) (size / 2.0) - 2;
        setMeasuredDimension(size, size);
    }
}
