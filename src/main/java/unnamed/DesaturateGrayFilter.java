package unnamed;

import android.graphics.Rect;

/**
 * Flattens the plane towards its mean: each pixel moves half way to the average of the area,
 * which evens out glare and shadows across a code.
 */
public class DesaturateGrayFilter implements GrayScaleFilter {

    @Override
    public byte[] filter(byte[] pixels, int width, int height) {
        return filter(pixels, width, height, new Rect(0, 0, width, height));
    }

    @Override
    public byte[] filter(byte[] pixels, int width, int height, Rect bounds) {
        long sum = 0;
        int count = 0;
        for (int y = bounds.top; y < bounds.bottom; y++) {
            for (int x = bounds.left; x < bounds.right; x++) {
                sum += pixels[y * width + x] & 0xff;
                count++;
            }
        }
        byte[] out = pixels.clone();
        if (count == 0) {
            return out;
        }
        int mean = (int) (sum / count);
        for (int y = bounds.top; y < bounds.bottom; y++) {
            for (int x = bounds.left; x < bounds.right; x++) {
                int v = pixels[y * width + x] & 0xff;
                out[y * width + x] = (byte) ((v + mean) / 2);
            }
        }
        return out;
    }
}
