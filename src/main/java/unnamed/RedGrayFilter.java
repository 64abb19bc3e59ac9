package unnamed;

import android.graphics.Rect;

/**
 * Lifts the dark tones (gamma 0.5), as a red-channel view of a code under red light would, so
 * modules lost in shadow come out.
 */
public class RedGrayFilter implements GrayScaleFilter {

    private static final byte[] TABLE = new byte[256];

    static {
        for (int i = 0; i < 256; i++) {
            TABLE[i] = (byte) Math.round(Math.sqrt(i / 255.0) * 255);
        }
    }

    @Override
    public byte[] filter(byte[] pixels, int width, int height) {
        return filter(pixels, width, height, new Rect(0, 0, width, height));
    }

    @Override
    public byte[] filter(byte[] pixels, int width, int height, Rect bounds) {
        byte[] out = pixels.clone();
        for (int y = bounds.top; y < bounds.bottom; y++) {
            for (int x = bounds.left; x < bounds.right; x++) {
                out[y * width + x] = TABLE[pixels[y * width + x] & 0xff];
            }
        }
        return out;
    }
}
