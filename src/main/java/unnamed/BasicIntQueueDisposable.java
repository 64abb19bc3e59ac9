package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fusable Disposable with an atomic int state; it can't be offered to.
 */
public abstract class BasicIntQueueDisposable<T> extends AtomicInteger implements QueueOperations<T> {

    public static final long serialVersionUID = -1001730202384742097L;

    public abstract boolean isCancelled();

    @Override
    public boolean isActive() {
        return isCancelled();
    }

    @Override
    public final boolean offer(T e) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final boolean offer(T v1, T v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
