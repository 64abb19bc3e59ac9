package unnamed;

/**
 * A queue that can agree with its consumer on a fusion mode.
 */
public interface FusedQueue<T> extends ElementQueue<T>, FuseableQueue {
}
