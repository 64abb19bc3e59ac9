package unnamed;

public class PluginAttachable {
}
