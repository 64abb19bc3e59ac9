package unnamed;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Delivers the result of a media operation: either a uri with its properties, or a failure cause.
 */
public interface UriListener {

    /**
     * Called when a uri is available.
     */
    void onUriResult(@NonNull Uri uri, int mediatype, int orientation, int width, int height);

    /**
     * Called when the operation failed.
     * @param cause ({@link Throwable})
     */
    void onFailure(@NonNull Throwable cause);
}
