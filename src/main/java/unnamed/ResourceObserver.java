/*
 * Observer that forwards every event downstream while tracking two disposables: the upstream one
 * given to onSubscribe and a separate resource set once through setResource. dispose disposes
 * both, and onComplete and onError dispose both before passing the terminal event on, so the
 * resource is released when the stream ends.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ResourceObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {
    public static final long serialVersionUID = -8612022020200669122L;
    public final Observer<? super T> downstream;
    public final AtomicReference<Disposable> upstream = new AtomicReference<>();

    public ResourceObserver(Observer<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Downstream gets onSubscribe only when the upstream disposable is stored.
        if (DisposableHelper.replace(this.upstream, d)) {
            this.downstream.onSubscribe(this);
        }
    }

    public void setResource(Disposable resource) {
        DisposableHelper.setOnce(this, resource);
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this.upstream);
        DisposableHelper.dispose((AtomicReference) this);
    }

    @Override
    public void onComplete() {
        dispose();
        this.downstream.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        dispose();
        this.downstream.onError(t);
    }

    @Override
    public void onNext(T t) {
        this.downstream.onNext(t);
    }

    /**
     * Reports true once the upstream disposable has been disposed; the resource is not checked.
     */
    @Override
    public boolean isActive() {
        return this.upstream.get() == DisposableHelper.DISPOSED;
    }
}
