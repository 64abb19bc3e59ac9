/*
 * Observer that reports to a QueueingObserverParent. On subscribe it tries queue fusion with the
 * upstream and falls back to its own queue. It forwards items and errors to the parent and exposes
 * fusionMode, queue and done through getters.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class QueueingObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {

    public static final long serialVersionUID = -5417183359794346637L;

    public final QueueingObserverParent<T> parent;
    public final int prefetch;
    public ElementQueue<T> queue;

    /**
     * Volatile so that a write from markDone or onSubscribe is visible to whichever thread calls
     * isDone.
     */
    public volatile boolean done;

    public int fusionMode;

    public QueueingObserver(QueueingObserverParent<T> parent, int prefetch) {
        this.parent = parent;
        this.prefetch = prefetch;
    }

    @Override
    public void onSubscribe(final Disposable s) {
        // Proceeds only when setOnce accepts s as this observer's single upstream.
        if (DisposableHelper.setOnce(this, s)) {
            if (s instanceof QueueOperations) {
                @SuppressWarnings("unchecked")
                FusedQueue<T> qd = (QueueOperations<T>) s;

                // request fusion; 1 = synchronous, 2 = asynchronous
                int m = qd.requestFusion(3);
                // Mode 1 makes the upstream itself the queue, marks done immediately and then
                // notifies the parent. Mode 2 adopts the queue without notifying.
                if (m == 1) {
                    fusionMode = m;
                    queue = qd;
                    done = true;

                    parent.onSubscribe(this);
                    return;
                }
                if (m == 2) {
                    fusionMode = m;
                    queue = qd;
                    return;
                }
            }

            // Reached when s does not offer fusion or refuses it. fusionMode then stays 0 and
            // onNext forwards each item to parent.onNext.
            queue = QueueFactory.create(-prefetch);
        }
    }

    @Override
    public void onNext(T t) {
        if (fusionMode == 0) {
            parent.onNext(this, t);
        } else {
            parent.onComplete();
        }
    }

    public int getFusionMode() {
        return fusionMode;
    }

    public boolean isDone() {
        return done;
    }

    public ElementQueue<T> getQueue() {
        return queue;
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    public void markDone() {
        done = true;
    }

    @Override
    public void onError(Throwable t) {
        parent.onError(this, t);
    }

    @Override
    public void onComplete() {
        parent.onSubscribe(this);
    }

    @Override
    public boolean isActive() {
        return DisposableHelper.isDisposed(get());
    }

}
