package unnamed;

import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * Loads the images of the requests it can handle, and the decode options they share: a request
 * with a size is first decoded for its bounds only, then with the sample size that fits it.
 */
public abstract class RequestHandler {

    public abstract boolean canHandleRequest(ImageRequest data);

    public abstract ImageResult load(ImageRequest data, int networkPolicy) throws IOException;

    /** Options for a request with a size or a config; null when neither is set. */
    public static BitmapFactory.Options createBitmapOptions(ImageRequest data) {
        boolean justBounds = data.hasSize();
        if (!justBounds && data.config == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = justBounds;
        if (data.config != null) {
            options.inPreferredConfig = data.config;
        }
        return options;
    }

    public static boolean requiresInSampleSize(BitmapFactory.Options options) {
        return options != null && options.inJustDecodeBounds;
    }

    /**
     * Sets the largest power-of-two sample size that keeps the decoded image at least
     * reqWidth x reqHeight (a 0 side does not limit), and turns the bounds-only decode off.
     */
    public static void calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options,
                                             ImageRequest request) {
        int width = options.outWidth;
        int height = options.outHeight;
        int sampleSize = 1;
        if (width > 0 && height > 0 && (reqWidth > 0 || reqHeight > 0)) {
            while (true) {
                int next = sampleSize * 2;
                boolean widthFits = reqWidth <= 0 || width / next >= reqWidth;
                boolean heightFits = reqHeight <= 0 || height / next >= reqHeight;
                if (!widthFits || !heightFits) {
                    break;
                }
                sampleSize = next;
            }
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
    }
}
