package unnamed;

/**
 * A place to show on the map and to navigate to: position (map coordinates), its name, and the
 * app that asks.
 */
public class NavigationDestination {

    public double latitude;
    public double longitude;
    public String name;
    public String packageName;
}
