package unnamed;

/**
 * An item with a key and a priority.
 */
public interface KeyedItem {

    long getKey();

    int getPriority();
}
