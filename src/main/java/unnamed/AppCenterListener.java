package unnamed;

/**
 * A tab screen of the app center kind (the app center and the web tabs): it can load its page
 * again, reload it or clear its web cache.
 */
public interface AppCenterListener {

    default void loadWebView() {
    }

    default void reloadWebView() {
    }

    default void clearWebCache() {
    }
}
