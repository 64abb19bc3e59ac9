/*
 * Turns each observer signal into an object offered to a caller-supplied queue, so a consumer can
 * drain next, error and complete events elsewhere, while the upstream Disposable is kept in this
 * AtomicReference itself.
 */
package unnamed;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;

public final class QueueingObserver2<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {
    public static final long serialVersionUID = -4875965440900746268L;
    public static final Object DISPOSED_TOKEN = new Object();
    public final Queue<Object> queue;

    public QueueingObserver2(Queue<Object> queue) {
        this.queue = queue;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        DisposableHelper.setOnce(this, disposable);
    }

    @Override
    public void dispose() {
        // The token is offered only when DisposableHelper.dispose returns true; being a bare
        // Object, a consumer can recognise it only by identity.
        if (DisposableHelper.dispose(this)) {
            this.queue.offer(DISPOSED_TOKEN);
        }
    }

    @Override
    public boolean isActive() {
        return this.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void onComplete() {
        this.queue.offer(NotificationUtil.complete());
    }

    @Override
    public void onError(Throwable throwable) {
        this.queue.offer(NotificationUtil.error(throwable));
    }

    @Override
    public void onNext(T type) {
        this.queue.offer(NotificationUtil.next(type));
    }
}
