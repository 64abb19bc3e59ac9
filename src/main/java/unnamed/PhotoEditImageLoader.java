package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Loads the picture being edited: whole, or scaled to the view (or, before layout, the screen)
 * when the whole picture is too big.
 */
public class PhotoEditImageLoader {

    private final Activity activity;

    public PhotoEditImageLoader(Activity activity) {
        this.activity = activity;
    }

    /** The whole picture, mutable for drawing on. */
    public Bitmap loadFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    private int[] targetSize(ImageView view) {
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            return new int[]{view.getWidth(), view.getHeight()};
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** The picture sampled down until it fits the view. */
    public Bitmap loadPreview(String path, ImageView view) {
        int[] size = targetSize(view);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > size[0] || options.outHeight / sample > size[1]) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inMutable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The bitmap scaled to fit the view, keeping its proportions; it is returned as is when it fits. */
    public Bitmap loadPreviewBitmap(Bitmap source, ImageView view) {
        int[] size = targetSize(view);
        float scale = Math.min(1f, Math.min((float) size[0] / source.getWidth(), (float) size[1] / source.getHeight()));
        if (scale >= 1f) {
            return source.copy(Bitmap.Config.ARGB_8888, true);
        }
        return Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale), Math.round(source.getHeight() * scale), true);
    }

    /**
     * A text sticker for the sticker view at (x, y) with padding px around the text, in the text
     * size of 18sp; null for empty text.
     */
    public TextSticker createTextSticker(String text, StickerView view, int padding, int x, int y) {
        if (text == null || text.length() == 0) {
            return null;
        }
        float textSize = 18 * activity.getResources().getDisplayMetrics().scaledDensity;
        return new TextSticker(view, text, padding, x, y, textSize);
    }
}
