package unnamed;

import android.graphics.Bitmap;

import com.google.zxing.Result;

/**
 * Bitmap helpers: the QR code a picture holds, and freeing a bitmap that is no longer drawn.
 */
public class BitmapHelper {

    /** The QR code in the bitmap, or null when there is none (or no bitmap). */
    public static Result prepareBitmap(Bitmap bitmap) {
        return QrImageDecoder.decode(bitmap);
    }

    public static void release(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
