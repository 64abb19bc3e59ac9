package unnamed;

/**
 * Marks a page that refreshes itself when app data changes.
 */
public interface UiRefreshListener {
}
