/*
 * Interpolates linearly between two colors, one ARGB channel at a time.
 */
package unnamed;

import android.graphics.Color;

public class ColorUtils {
    /**
     * The fraction is clamped to 0..1, so 0 returns startColor and 1 returns endColor. Each
     * channel is start + delta * fraction, rounded. Example: red going from 0 to 255 at 0.5 gives
     * 127.5, which rounds to 128.
     */
    public static int blendColors(int startColor, int endColor, float fraction) {
        if(fraction < 0.0F) {
            fraction = 0.0F;
        }

        if(fraction > 1.0F) {
            fraction = 1.0F;
        }

        int alphaDelta = Color.alpha(endColor) - Color.alpha(startColor);
        int redDelta = Color.red(endColor) - Color.red(startColor);
        int greenDelta = Color.green(endColor) - Color.green(startColor);
        // endColor now holds the blue delta
        endColor = Color.blue(endColor) - Color.blue(startColor);
        return Color.argb(Math.round((float)Color.alpha(startColor) + (float)alphaDelta * fraction), Math.round((float)Color.red(startColor) + (float)redDelta * fraction), Math.round((float)Color.green(startColor) + (float)greenDelta * fraction), Math.round((float)Color.blue(startColor) + (float)endColor * fraction));
    }
}
