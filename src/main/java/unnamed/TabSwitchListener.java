package unnamed;

/**
 * Told that a page asked the main screen to switch to tab index (and whether to refresh it).
 */
public interface TabSwitchListener {
    void onSwitchTab(int index, boolean refresh);
}
