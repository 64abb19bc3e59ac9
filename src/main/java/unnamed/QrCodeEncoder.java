package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a text as a barcode bitmap (black modules on white) and saves such bitmaps to the
 * gallery.
 */
public class QrCodeEncoder {

    /**
     * Encodes contents as UTF-8 (so Chinese names survive) into a width x height bitmap.
     * Returns null when the contents can't be encoded in the format.
     */
    public Bitmap encode(String contents, BarcodeFormat format, int width, int height) {
        BitMatrix matrix = encodeMatrix(contents, format, width, height);
        if (matrix == null) {
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * The module matrix of the code, scaled to width x height with a one-module quiet zone.
     */
    public BitMatrix encodeMatrix(String contents, BarcodeFormat format, int width, int height) {
        if (contents == null || contents.length() == 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            return new MultiFormatWriter().encode(contents, format, width, height, hints);
        } catch (com.google.zxing.WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Puts the bitmap into the device's picture gallery; returns its content URI, or null.
     */
    public String save(Bitmap bitmap, Activity activity) {
        if (bitmap == null) {
            return null;
        }
        String title = "qrcode_" + System.currentTimeMillis();
        return MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, title);
    }
}
