package unnamed;

import java.util.EnumMap;
import java.util.Map;

/**
 * Where the client of each push channel is made: a class and its static factory method taking a
 * Context. Channels whose classes are missing simply give no client.
 */
public class PushPluginRegistry {

    /** A client's class and static factory method. */
    public static class PluginInfo {
        public final String className;
        public final String methodName;

        public PluginInfo(String className, String methodName) {
            this.className = className;
            this.methodName = methodName;
        }
    }

    public static final Map<PushType, PluginInfo> PLUGINS = new EnumMap<>(PushType.class);

    public static synchronized void register(PushType type, PluginInfo info) {
        PLUGINS.put(type, info);
    }

    public static synchronized PluginInfo getPluginInfo(PushType type) {
        return PLUGINS.get(type);
    }
}
