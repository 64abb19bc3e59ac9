package unnamed;

/**
 * Marks a page that refreshes itself when app data changes.
 */
public interface UiRefreshListener {
    /** The friend-circle entry changed: the page shows the newest unread blog. */
    void onBlogChanged(BlogInfo blog);

    /** The page header (entries above the list) is to be drawn again. */
    void refreshHeader();
}
