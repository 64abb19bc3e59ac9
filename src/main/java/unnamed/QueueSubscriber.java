package unnamed;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A Subscriber implementation that queues up events.
 * <p>
 * This subscriber queues up the events and doesn't perform any backpressure related
 * accounting on them except for keeping them in the queue.
 * 
 * @param <T> the value type to enqueue
 */
public final class QueueSubscriber<T> extends AtomicReference<Subscription>
implements Subscriber<T>, Subscription {
    public static final long serialVersionUID = -4875965440900746268L;
    /** The queue holding the received values. */
    public final Queue<Object> queue;
    /** Sentinel object for signalling cancellation via the queue. */
    public static final Object CANCELLED_TOKEN = new Object();
    /**
     * Constructs a QueueSubscriber.
     * @param queue the queue implementation to use, not null.
     */
    public QueueSubscriber(Queue<Object> queue) {
        this.queue = queue;
    }
    @Override
    public void onSubscribe(Subscription s) {
        // validate rejects a second subscription. The accepted one is queued as a notification for
        // the consumer.
        if (BackpressureHelper.setOnce(this, s)) {
            queue.offer(NotificationUtil.subscription(this));
        }
    }
    /**
     * Forwards to the upstream subscription, so this is only valid after onSubscribe; before that
     * get() is null.
     */
    @Override
    public void request(long request) {
        get().request(request);
    }
    @Override
    public void cancel() {
        // Only the call that actually cancels enqueues CANCELLED_TOKEN, so the token appears at
        // most once.
        if (BackpressureHelper.cancel(this)) {
            queue.offer(CANCELLED_TOKEN);
        }
    }
    @Override
    public void onComplete() {
        queue.offer(NotificationUtil.complete());
    }
    @Override
    public void onError(Throwable t) {
        queue.offer(NotificationUtil.error(t));
    }
    @Override
    public void onNext(T t) {
        queue.offer(NotificationUtil.next(t));
    }

    /**
     * Returns true if this QueueSubscriber has been cancelled.
     * @return true if this QueueSubscriber has been cancelled
     */
    public boolean isCancelled() {
        // True once cancel has swapped in the CANCELLED marker.
        return get() == BackpressureHelper.CANCELLED;
    }
}
