package unnamed;

/**
 * Keys of the push service's cloud settings.
 */
public enum ConfigKey {
    StatDataProcessFrequency("stat_data_process_frequency");

    public final String key;

    ConfigKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
