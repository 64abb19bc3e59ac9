package unnamed;

/**
 * A host service that runs a plugin's service: attach gives it the plugin's service and the plugin
 * manager that loaded it.
 */
public interface PluginAttachable {
    void attach(ServiceLifecycleListener plugin, PluginManager pluginManager);
}
