package unnamed;

public class PluginLauncher {
}
