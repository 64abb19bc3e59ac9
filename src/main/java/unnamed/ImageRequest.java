package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * What image to load: a resource id (non-zero) or a URI, the size to decode it for (0 for
 * none) and the bitmap config (null for the default).
 */
public class ImageRequest {
    public Uri uri;
    public int resourceId;
    public int targetWidth;
    public int targetHeight;
    public Bitmap.Config config;

    public boolean hasSize() {
        return targetWidth != 0 || targetHeight != 0;
    }
}
