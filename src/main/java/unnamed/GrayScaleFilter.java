package unnamed;

import android.graphics.Rect;

/**
 * Reworks a luminance plane (one byte per pixel, rows of width) before another decode attempt;
 * with bounds only that part is changed. Java filters implement filter, the Kotlin chain
 * implements process: each pair forwards to the other, so one of them must be overridden.
 */
public interface GrayScaleFilter {

    default byte[] filter(byte[] pixels, int width, int height) {
        return process(pixels, width, height);
    }

    default byte[] filter(byte[] pixels, int width, int height, Rect bounds) {
        return process(pixels, width, height, bounds);
    }

    default byte[] process(byte[] pixels, int width, int height) {
        return filter(pixels, width, height);
    }

    default byte[] process(byte[] pixels, int width, int height, Rect bounds) {
        return filter(pixels, width, height, bounds);
    }
}
