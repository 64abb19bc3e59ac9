package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets several threads call an Observer: the calls are handed on one at a time, in order, and
 * nothing after a terminal event.
 */
public final class SerializedObserver<T> implements Observer<T>, Disposable {
    public final Observer<? super T> downstream;
    public Disposable upstream;
    public boolean emitting;
    public List<Object> queue;
    public volatile boolean done;

    public SerializedObserver(Observer<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;
            downstream.onSubscribe(this);
        }
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    @Override
    public boolean isActive() {
        return upstream.isActive();
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        if (t == null) {
            upstream.dispose();
            onError(new NullPointerException("onNext called with null."));
            return;
        }
        emit(NotificationUtil.next(t));
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            RxJavaPlugins2.onError(t);
            return;
        }
        emit(NotificationUtil.error(t));
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        emit(NotificationUtil.complete());
    }

    void emit(Object n) {
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                if (queue == null) {
                    queue = new ArrayList<Object>();
                }
                queue.add(n);
                return;
            }
            emitting = true;
        }
        if (deliver(n)) {
            return;
        }
        for (;;) {
            List<Object> q;
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }
            for (Object o : q) {
                if (deliver(o)) {
                    return;
                }
            }
        }
    }

    /** Hands one notification on; true once a terminal one went out. */
    boolean deliver(Object n) {
        if (NotificationUtil.isComplete(n)) {
            done = true;
            downstream.onComplete();
            return true;
        }
        if (NotificationUtil.isError(n)) {
            done = true;
            downstream.onError(NotificationUtil.getError(n));
            return true;
        }
        downstream.onNext(NotificationUtil.<T>getValue(n));
        return false;
    }
}
