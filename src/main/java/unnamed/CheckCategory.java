package unnamed;

/**
 * Categories of the device check items.
 */
public enum CheckCategory {
    Storage
}
