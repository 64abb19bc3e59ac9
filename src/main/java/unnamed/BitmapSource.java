package unnamed;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * The luminance of a bitmap for the barcode readers (0.299 R + 0.587 G + 0.114 B per pixel).
 */
public class BitmapSource extends LuminanceSource {

    public final byte[] luminances;

    public BitmapSource(Bitmap bitmap) {
        this(toLuminance(bitmap), bitmap.getWidth(), bitmap.getHeight());
    }

    public BitmapSource(byte[] luminances, int width, int height) {
        super(width, height);
        this.luminances = luminances;
    }

    static byte[] toLuminance(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] out = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            out[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
        }
        return out;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        return luminances;
    }
}
