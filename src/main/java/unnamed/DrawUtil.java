package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * Geometry helpers of the doodle items.
 */
public class DrawUtil {

    /** (x, y) turned by degree around (px, py), written into out and returned. */
    public static PointF rotatePoint(PointF out, int degree, float x, float y, float px, float py) {
        double rad = Math.toRadians(degree);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        float dx = x - px;
        float dy = y - py;
        out.x = (float) (dx * cos - dy * sin + px);
        out.y = (float) (dx * sin + dy * cos + py);
        return out;
    }

    /** Scales rect by scale around (px, py). */
    public static void scaleRect(Rect rect, float scale, float px, float py) {
        rect.left = (int) (px - scale * (px - rect.left) + 0.5f);
        rect.right = (int) (px - scale * (px - rect.right) + 0.5f);
        rect.top = (int) (py - scale * (py - rect.top) + 0.5f);
        rect.bottom = (int) (py - scale * (py - rect.bottom) + 0.5f);
    }
}
