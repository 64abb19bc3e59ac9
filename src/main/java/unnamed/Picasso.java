package unnamed;

import android.content.Context;

/**
 * The image loader that the requests and request handlers belong to; its context reaches the
 * system services (widgets, notifications) that requests publish to.
 */
public class Picasso {

    /** Where a loaded image came from. */
    public enum LoadedFrom {
        MEMORY, DISK, NETWORK
    }

    public final Context context;

    public Picasso(Context context) {
        this.context = context.getApplicationContext();
    }
}
