/*
 * Passes success and error straight to an outer SingleObserver. Each upstream Disposable is stored
 * via DisposableHelper.replace in the parent reference shared with this observer's creator, rather
 * than going downstream.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ResumeSingleObserver<T> implements SingleObserver<T> {

    public final AtomicReference<Disposable> parent;

    public final SingleObserver<? super T> downstream;

    public ResumeSingleObserver(AtomicReference<Disposable> parent,
                                SingleObserver<? super T> outerObserver) {
        this.parent = parent;
        this.downstream = outerObserver;
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.replace(parent, d);
    }


    @Override
    public void onError(Throwable t) {
        downstream.onError(t);
    }

    @Override
    public void onSuccess(T value) {
        downstream.onSuccess(value);
    }
}
