package unnamed;

import android.graphics.Bitmap;

/**
 * A decoded image and where it was loaded from.
 */
public class ImageResult {

    private final Bitmap bitmap;
    private final Picasso.LoadedFrom loadedFrom;

    public ImageResult(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        this.bitmap = bitmap;
        this.loadedFrom = loadedFrom;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Picasso.LoadedFrom getLoadedFrom() {
        return loadedFrom;
    }
}
