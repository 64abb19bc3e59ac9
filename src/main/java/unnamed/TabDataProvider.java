package unnamed;

/**
 * A pager adapter that gives each tab its title and icon.
 */
public interface TabDataProvider {
    TabData getTabData(int index);
}
