package unnamed;

import java.util.ArrayDeque;

/**
 * An unbounded queue that grows as items come (capacityHint is the start size).
 */
public final class SpscQueue<T> implements NullableQueue<T> {
    public final ArrayDeque<T> items;

    public SpscQueue(int capacityHint) {
        this.items = new ArrayDeque<T>(Math.max(1, capacityHint));
    }

    @Override
    public synchronized boolean offer(T value) {
        if (value == null) {
            throw new NullPointerException("Null is not a valid element");
        }
        items.offer(value);
        return true;
    }

    /** Offers two values in a row, so a consumer sees them together. */
    public synchronized boolean offer(T v1, T v2) {
        return offer(v1) && offer(v2);
    }

    @Override
    public boolean areEqual(T value1, T value2) {
        return offer(value1, value2);
    }

    @Override
    public synchronized T poll() {
        return items.poll();
    }

    @Override
    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public synchronized void clear() {
        items.clear();
    }
}
