package unnamed;

import android.graphics.Rect;

/**
 * Smooths the plane: each pixel becomes the average of its 3x3 neighbourhood, which removes
 * sensor speckle before binarizing.
 */
public class AverageGrayFilter implements GrayScaleFilter {

    @Override
    public byte[] filter(byte[] pixels, int width, int height) {
        return filter(pixels, width, height, new Rect(0, 0, width, height));
    }

    @Override
    public byte[] filter(byte[] pixels, int width, int height, Rect bounds) {
        byte[] out = pixels.clone();
        for (int y = Math.max(bounds.top, 1); y < Math.min(bounds.bottom, height - 1); y++) {
            for (int x = Math.max(bounds.left, 1); x < Math.min(bounds.right, width - 1); x++) {
                int sum = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        sum += pixels[(y + dy) * width + x + dx] & 0xff;
                    }
                }
                out[y * width + x] = (byte) (sum / 9);
            }
        }
        return out;
    }
}
