package unnamed;

import android.content.Context;

/**
 * The do-not-disturb settings of a settings page; let go with release when the page closes.
 */
public class NoDisturbManager {

    public Context context;

    public NoDisturbManager(Context context) {
        this.context = context;
    }

    public void release() {
        context = null;
    }
}
