package unnamed;

public class PluginClassResolver {
}
