package unnamed;

/**
 * A tab screen of the app center kind (the app center and the web tabs), which the main screen
 * looks for among its tabs.
 */
public interface AppCenterListener {
}
