package unnamed;

import io.reactivex.annotations.Nullable;

/**
 * A queue whose {@code poll} may return null when no element is available.
 *
 * @param <T> the element type
 */
public interface NullableQueue<T> extends ElementQueue<T> {
    /**
     * Callers must treat a null return as an empty queue.
     */
    @Nullable
    @Override
    T poll();
}
