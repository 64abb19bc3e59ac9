package unnamed;

import android.content.Intent;

/**
 * Intents that open a local file in the app registered for its type.
 */
public class FileIntentHelper {

    public static Intent getOpenIntent(String path) {
        return MimeTypes.getOpenIntent(path);
    }

    public static Intent getOpenFileIntent(String path) {
        return MimeTypes.getOpenIntent(path);
    }

    public static Intent createViewIntent(String path) {
        return MimeTypes.getOpenIntent(path);
    }
}
