package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Takes items as an Observer and replays them, in order, to the one Observer that subscribes;
 * a second one gets an error.
 */
public final class UnicastSubject<T> extends Observable<T> implements Observer<T>, Disposable {
    public final SpscQueue<T> queue;
    public final AtomicBoolean once = new AtomicBoolean();
    public volatile Observer<? super T> downstream;
    public volatile boolean done;
    public volatile boolean disposed;
    public Throwable error;
    public boolean emitting;
    public boolean missed;

    public UnicastSubject(int capacityHint) {
        this.queue = new SpscQueue<T>(capacityHint);
    }

    public static <T> UnicastSubject<T> create(int capacityHint) {
        return new UnicastSubject<T>(capacityHint);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        if (!once.get() && once.compareAndSet(false, true)) {
            observer.onSubscribe(this);
            downstream = observer;
            if (disposed) {
                downstream = null;
                return;
            }
            drain();
        } else {
            EmptyDisposable.error(new IllegalStateException("Only a single observer allowed."), observer);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (done || disposed) {
            d.dispose();
        }
    }

    @Override
    public void onNext(T t) {
        ObjectHelper.requireNonNull(t, "onNext called with null.");
        if (done || disposed) {
            return;
        }
        queue.offer(t);
        drain();
    }

    @Override
    public void onError(Throwable t) {
        ObjectHelper.requireNonNull(t, "onError called with null.");
        if (done || disposed) {
            RxJavaPlugins2.onError(t);
            return;
        }
        error = t;
        done = true;
        drain();
    }

    @Override
    public void onComplete() {
        if (done || disposed) {
            return;
        }
        done = true;
        drain();
    }

    @Override
    public void dispose() {
        if (!disposed) {
            disposed = true;
            downstream = null;
            queue.clear();
        }
    }

    @Override
    public boolean isActive() {
        return disposed;
    }

    /** Hands the queued items, then the end, to the observer; one thread at a time. */
    void drain() {
        synchronized (this) {
            if (emitting) {
                missed = true;
                return;
            }
            emitting = true;
        }
        for (;;) {
            Observer<? super T> a = downstream;
            if (a != null && !disposed) {
                T v;
                while ((v = queue.poll()) != null) {
                    a.onNext(v);
                }
                if (done && queue.isEmpty()) {
                    downstream = null;
                    Throwable ex = error;
                    if (ex != null) {
                        a.onError(ex);
                    } else {
                        a.onComplete();
                    }
                }
            }
            synchronized (this) {
                if (!missed) {
                    emitting = false;
                    return;
                }
                missed = false;
            }
        }
    }
}
