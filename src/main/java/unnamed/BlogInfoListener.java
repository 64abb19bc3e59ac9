package unnamed;

/**
 * Told before and after the web pages are refreshed for a team change.
 */
public interface BlogInfoListener {
    void onBeforeRefresh();

    void onAfterRefresh();
}
