package unnamed;

import android.content.Context;

/**
 * The do-not-disturb settings of a settings page; let go with release when the page closes.
 */
public class NoDisturbPresenter {

    public Context context;

    public NoDisturbPresenter(Context context) {
        this.context = context;
    }

    public void release() {
        context = null;
    }
}
