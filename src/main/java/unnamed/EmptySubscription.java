/*
 * A single shared, stateless object that serves both as a Subscription and as an always-empty
 * queue. error and complete give it to the subscriber's onSubscribe, then send the terminal signal
 * at once. As a queue it polls null, reports empty, and rejects every offer.
 */
package unnamed;

import io.reactivex.annotations.Nullable;

/**
 * An empty subscription that also acts as an always-empty queue.
 */
public enum EmptySubscription implements QueueSubscription<Object> {
    INSTANCE;

    @Override
    public void request(long n) {
        // A request is only validated; nothing is ever emitted.
        Subscriptions.validate(n);
    }

    @Override
    public void cancel() {
        // no op
    }

    /**
     * Emits an onError event.
     * @param e the error to emit
     * @param subscriber the subscriber to emit to
     */
    public static void error(Throwable e, Subscriber2<?> subscriber) {
        // onSubscribe is sent before the terminal signal, as the subscriber protocol requires.
        subscriber.onSubscribe(INSTANCE);
        subscriber.onError(e);
    }

    /**
     * Emits an onComplete event.
     * @param subscriber the subscriber to emit to
     */
    public static void complete(Subscriber2<?> subscriber) {
        subscriber.onSubscribe(INSTANCE);
        subscriber.onComplete();
    }

    @Override
    public void clear() {
        // no op
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Nullable
    @Override
    public Object poll() {
        return null;
    }

    @Override
    public boolean offer(Object value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public boolean offer(Object v1, Object v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public int requestFusion(int mode) {
        // Only bit 2 of the requested mode is granted. For example, 3 returns 2 and 1 returns 0.
        return mode & 2;
    }

    @Override
    public String toString() {
        return "EmptySubscription";
    }
}
