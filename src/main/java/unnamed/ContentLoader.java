package unnamed;

import android.app.Activity;

/**
 * The home page's ads and topics as the home screen loads them: EpHomeController under the names
 * the screen uses (its listener is the controller's RefreshCallback).
 */
public class ContentLoader extends EpHomeController {

    /** Told that the ads or the topics finished loading. */
    public interface Listener extends RefreshCallback {
    }

    public Listener listener;

    public ContentLoader(Activity activity) {
        super(activity);
        initLocalCache();
    }

    /** Loads the ads (from the network when forced or when the cached ones are old). */
    public void loadAds(boolean force) {
        callback = listener;
        refreshAds(force);
    }

    public void loadTopics(boolean force) {
        callback = listener;
        refreshTopics(force);
    }

    public void destroy() {
        unregisterReceiver();
    }
}
