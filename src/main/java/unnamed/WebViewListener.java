package unnamed;

/**
 * A screen holding a web view, told (under LISTENER_WEBVIEW) when its pages are to be refreshed;
 * each screen takes the hooks it serves.
 */
public interface WebViewListener {

    /** The pages are to be shown afresh. */
    default void refresh() {
        onRefreshRequested();
        onWebViewLoad();
    }

    default void onRefreshRequested() {
    }

    default void onReloadRequested() {
    }

    default void onClearCacheRequested() {
    }

    default void onWebViewLoad() {
    }
}
