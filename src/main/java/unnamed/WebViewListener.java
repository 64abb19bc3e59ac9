package unnamed;

/**
 * A screen holding a web view that can be refreshed.
 */
public interface WebViewListener {
    void refresh();
}
