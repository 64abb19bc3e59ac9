package unnamed;

import android.graphics.Bitmap;

/**
 * Told when a doodle is ready to draw on (laid out, unit size known) and when it has been saved.
 */
public interface DoodleSaveListener {

    /** bitmap is the picture with the strokes; callback may be null. */
    void onSaved(Doodle doodle, Bitmap bitmap, Runnable callback);

    void onReady(Doodle doodle);
}
