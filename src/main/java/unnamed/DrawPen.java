package unnamed;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * A pen of the drawing board: the water-colour pen paints translucent strokes in its colour, the
 * eraser wipes strokes out (its value is its width in units).
 */
public class DrawPen {

    public enum PenType {
        CASUAL_WATER, ERASER
    }

    public static final float UNIT = 6f;

    public final PenType type;
    /** The colour of a water-colour pen, the width in units of an eraser. */
    public final int value;

    public DrawPen(PenType type, int value) {
        this.type = type;
        this.value = value;
    }

    /** A paint for a new stroke of this pen. */
    public Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (type == PenType.ERASER) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStrokeWidth(value * UNIT * 2);
        } else {
            paint.setColor(value);
            paint.setAlpha(0xb0);
            paint.setStrokeWidth(UNIT);
        }
        return paint;
    }
}
