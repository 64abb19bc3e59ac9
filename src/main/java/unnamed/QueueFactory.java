package unnamed;

/**
 * Makes the queue of an operator: a negative hint gives an unbounded queue, a positive one a
 * queue of that capacity.
 */
public final class QueueFactory {

    private QueueFactory() {
        throw new IllegalStateException("No instances!");
    }

    public static <T> ElementQueue<T> create(int capacityHint) {
        if (capacityHint < 0) {
            return new SpscQueue<T>(-capacityHint);
        }
        return new ArrayQueue<T>(capacityHint);
    }
}
