package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fusable Subscription with an atomic int state; it can't be offered to.
 */
public abstract class AtomicQueueSubscription<T> extends AtomicInteger implements QueueSubscription<T> {

    public static final long serialVersionUID = -6671519529404341862L;

    @Override
    public final boolean offer(T e) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final boolean offer(T v1, T v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
