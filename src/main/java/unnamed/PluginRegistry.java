package unnamed;

/**
 * The launchers of the plugins the app knows by name.
 */
public class PluginRegistry {

    public static PluginLauncher get(String name) {
        return new PluginLauncher(name);
    }
}
