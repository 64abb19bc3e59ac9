package unnamed;

/**
 * The map engine instance of the AMap map SDK (kept in MapConstants.instance).
 */
public class MapInstance {
}
