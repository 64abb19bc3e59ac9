package unnamed;

import android.graphics.Rect;

/**
 * Stretches the luminance of the area to the full 0..255 range, so a dim or washed-out code gets
 * full contrast.
 */
public class LuminanceGrayFilter implements GrayScaleFilter {

    @Override
    public byte[] filter(byte[] pixels, int width, int height) {
        return filter(pixels, width, height, new Rect(0, 0, width, height));
    }

    @Override
    public byte[] filter(byte[] pixels, int width, int height, Rect bounds) {
        int min = 255;
        int max = 0;
        for (int y = bounds.top; y < bounds.bottom; y++) {
            for (int x = bounds.left; x < bounds.right; x++) {
                int v = pixels[y * width + x] & 0xff;
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        byte[] out = pixels.clone();
        if (max <= min) {
            return out;
        }
        for (int y = bounds.top; y < bounds.bottom; y++) {
            for (int x = bounds.left; x < bounds.right; x++) {
                int v = pixels[y * width + x] & 0xff;
                out[y * width + x] = (byte) ((v - min) * 255 / (max - min));
            }
        }
        return out;
    }
}
