/*
 * Stores two per-configuration flags, enabled and simple-fallback, as "true"/"false" strings
 * through ConfigPrefs under "sckey" and "scisf". One shared instance per config.getKey() value is
 * handed out from a static map.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class ConfigStore2 {

    public ConfigKey config;

    public volatile int cachedState = -1;

    public ConfigStore2(ConfigKey config) {
        this.config = config;
    }

    /**
     * Creates the instance for a key on first request; later calls with any ConfigKey of the same
     * getKey() get that first instance, which keeps its original config.
     */
    public static ConfigStore2 getInstance(ConfigKey config) {
        if (InstanceRegistry.instances.get(config.getKey()) == null) {
            InstanceRegistry.instances.put(config.getKey(), new ConfigStore2(config));
        }
        return InstanceRegistry.instances.get(config.getKey());
    }

    public static final class InstanceRegistry {
        public static Map<String, ConfigStore2> instances = new HashMap<String, ConfigStore2>();
    }

    public void setEnabled(Context context, boolean isEnabled, boolean isSimpleFallbackEnabled) {
        ConfigPrefs.putString(context, config, "sckey", String.valueOf(isEnabled));
        // The fallback flag is only written when enabling, so disabling keeps whatever fallback
        // value was stored before.
        if (isEnabled) {
            ConfigPrefs.putString(context, config, "scisf", String.valueOf(isSimpleFallbackEnabled));
        }
    }

    public boolean isEnabled(Context context) {
        String isEnabled = ConfigPrefs.getString(context, config, "sckey");
        try {
            return Boolean.parseBoolean(isEnabled);
        } catch (Throwable throwable) {
        }
        return false;
    }

    public boolean isFallbackEnabled(Context context) {
        String isFallbackEnabled = ConfigPrefs.getString(context, config, "scisf");
        try {
            return Boolean.parseBoolean(isFallbackEnabled);
        } catch (Throwable throwable) {
        }
        return true;
    }
}
