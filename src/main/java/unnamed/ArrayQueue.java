package unnamed;

import java.util.ArrayDeque;

/**
 * A queue of at most capacity items: offer refuses more.
 */
public final class ArrayQueue<T> implements NullableQueue<T> {
    public final ArrayDeque<T> items;
    public final int capacity;

    public ArrayQueue(int capacity) {
        this.items = new ArrayDeque<T>(Math.max(1, capacity));
        this.capacity = capacity;
    }

    @Override
    public synchronized boolean offer(T value) {
        if (value == null) {
            throw new NullPointerException("Null is not a valid element");
        }
        if (items.size() >= capacity) {
            return false;
        }
        items.offer(value);
        return true;
    }

    /** Offers two values in a row, so a consumer sees them together. */
    public synchronized boolean offer(T v1, T v2) {
        if (items.size() > capacity - 2) {
            return false;
        }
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
