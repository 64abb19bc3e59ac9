package unnamed;

/**
 * Queued item ordered by size, then by its place.
 */
public interface QueueItem {
    int size();

    int getOrder();
}
