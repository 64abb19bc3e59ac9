package unnamed;

/**
 * The app an item of the app grid shows.
 */
public class AppInfo {
}
