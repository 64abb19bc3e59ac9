package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the Observers that queue their work and drain it one thread at a time.
 */
public abstract class QueueDrainObserver<T, U, V> implements Observer<T> {
    public final Observer<? super V> downstream;
    public final NullableQueue<U> queue;
    public final AtomicInteger wip = new AtomicInteger();
    public volatile boolean cancelled;
    public volatile boolean done;
    public Throwable error;

    public QueueDrainObserver(Observer<? super V> actual, NullableQueue<U> queue) {
        this.downstream = actual;
        this.queue = queue;
    }

    public final boolean enter() {
        return wip.getAndIncrement() == 0;
    }

    /** True if this thread got the drain with no one else in it. */
    public final boolean fastEnter() {
        return wip.get() == 0 && wip.compareAndSet(0, 1);
    }

    public final int leave(int m) {
        return wip.addAndGet(m);
    }

    /** Hands one value on; the default hands on nothing. */
    public void accept(Observer<? super V> a, U v) {
    }
}
