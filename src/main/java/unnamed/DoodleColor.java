package unnamed;

import android.graphics.Paint;

/**
 * The colour of doodle strokes.
 */
public class DoodleColor {

    public final int color;

    public DoodleColor(int color) {
        this.color = color;
    }

    public void config(Paint paint) {
        paint.setColor(color);
    }
}
