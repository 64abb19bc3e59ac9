package unnamed;

/**
 * An Observer that keeps its upstream Disposable and can dispose it.
 */
public abstract class ValueObserver<T> implements Observer<T>, Disposable {
    public Disposable upstream;

    @Override
    public final void onSubscribe(Disposable d) {
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;
        }
    }

    public final void cancel() {
        Disposable d = upstream;
        upstream = DisposableHelper.DISPOSED;
        if (d != null) {
            d.dispose();
        }
    }

    @Override
    public void dispose() {
        cancel();
    }

    @Override
    public boolean isActive() {
        return upstream == DisposableHelper.DISPOSED;
    }
}
