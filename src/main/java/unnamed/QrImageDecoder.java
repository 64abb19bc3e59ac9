package unnamed;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code out of a bitmap with the app's own QR reader.
 */
public final class QrImageDecoder {

    private QrImageDecoder() {
    }

    /**
     * The code's result, or null when the bitmap holds no readable QR code.
     */
    public static Result decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        ProcessStage image = new ProcessStage(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels))));
        QRCodeReader reader = new QRCodeReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = reader.decode(image, hints);
            if (result != null && result.getText() != null) {
                return result;
            }
        } catch (ReaderException e) {
            // the pure-image pass below may still read it
        }
        // A bitmap the app drew itself is an unrotated code on a white border
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        try {
            Result result = reader.decode(image, hints);
            if (result != null && result.getText() != null) {
                return result;
            }
        } catch (ReaderException e) {
            // no readable code
        }
        return null;
    }
}
