package unnamed;

/**
 * Switches of the push service's data features.
 */
public enum DataSwitch {
    StatDataSwitch("stat_data_switch");

    public final String key;

    DataSwitch(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
