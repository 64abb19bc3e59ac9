package unnamed;

import io.reactivex.exceptions.CompositeException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A {@link SingleObserver} that calls back a {@link ThrowingBiConsumer} implementation with the success value
 * and error.
 * @param <T> the value type received
 */
public final class BiConsumerSingleObserver<T> extends AtomicReference<Disposable>
implements SingleObserver<T>, Disposable {

    public static final long serialVersionUID = 4943102778943297569L;

    /** The callback which should accept a successful result or an error (never both). */
    public final ThrowingBiConsumer<? super T, ? super Throwable> onCallback;

    /**
     * Creates a BiConsumerSingleObserver that wraps the given onCallback callback.
     * @param onCallback the callback to call
     */
    public BiConsumerSingleObserver(ThrowingBiConsumer<? super T, ? super Throwable> onCallback) {
        this.onCallback = onCallback;
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.set(this, d);
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    /**
     * Marks the observer disposed before calling back, so it stays disposed even if the callback
     * throws.
     */
    @Override
    public void onError(Throwable error) {
        try {
            lazySet(DisposableHelper.DISPOSED);
            onCallback.accept(null, error);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            // The callback failure is reported together with the original error.
            RxJavaPlugins2.onError(new CompositeException(error, ex));
        }
    }

    @Override
    public void onSuccess(T value) {
        try {
            lazySet(DisposableHelper.DISPOSED);
            onCallback.accept(value, null);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            // Only the callback failure is reported, because there was no upstream error.
            RxJavaPlugins2.onError(ex);
        }
    }

    /**
     * Returns true once disposed or after a terminal event.
     */
    @Override
    public boolean isActive() {
        return get() == DisposableHelper.DISPOSED;
    }
}
