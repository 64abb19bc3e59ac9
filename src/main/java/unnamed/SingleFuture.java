package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A blocking Future for one success or error. The latch starts at 1 and is released by success,
 * error or cancel.
 */
public final class SingleFuture<T>
extends CountDownLatch
implements SingleObserver<T>, Future<T>, Disposable {

    /**
     * Holds the upstream disposable while waiting, this after a terminal signal, and DISPOSED
     * after cancel.
     */
    public final AtomicReference<Disposable> disposable;

    public T value;
    public Throwable error;

    public SingleFuture() {
        super(1);
        this.disposable = new AtomicReference<Disposable>();
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.replace(disposable, d);
    }

    @Override
    public void onSuccess(T value) {
        Disposable current = disposable.get();
        // A value arriving after cancel is dropped.
        if (current == DisposableHelper.DISPOSED) {
            return;
        }
        this.value = value;
        disposable.compareAndSet(current, this);
        countDown();
    }

    @Override
    public void onError(Throwable e) {
        for (;;) {
            Disposable current = disposable.get();
            if (current == DisposableHelper.DISPOSED) {
                // An error arriving after cancel goes to the global handler instead of being lost.
                RxJavaPlugins2.onError(e);
                return;
            }
            error = e;
            if (disposable.compareAndSet(current, this)) {
                countDown();
                return;
            }
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        for (;;) {
            Disposable current = disposable.get();
            // Returns false once a result has arrived or a cancel already happened.
            if (current == this) {
                return false;
            }
            if (current == DisposableHelper.DISPOSED) {
                return false;
            }
            if (disposable.compareAndSet(current, DisposableHelper.DISPOSED)) {
                if (current != null) {
                    // Disposes the upstream and releases any waiting get().
                    current.dispose();
                }
                countDown();
                return true;
            }
        }
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        if (getCount() != 0) {
            BlockingGuard.check();

            await();
        }

        // Cancellation is checked before the error, so a cancelled future always throws
        // CancellationException.
        if (isCancelled()) {
            throw new CancellationException();
        }
        Throwable t = error;
        if (t != null) {
            throw new ExecutionException(t);
        }
        return value;
    }

    @Override
    public T get(long timeout, TimeUnit unit)
    throws InterruptedException, ExecutionException, TimeoutException {
        if (getCount() != 0) {
            BlockingGuard.check();

            if (!await(timeout, unit)) {
                throw new TimeoutException();
            }
        }
        if (isCancelled()) {
            throw new CancellationException();
        }
        Throwable t = error;
        if (t != null) {
            throw new ExecutionException(t);
        }
        return value;
    }

    @Override
    public boolean isCancelled() {
        return DisposableHelper.isDisposed(disposable.get());
    }

    @Override
    public boolean isDone() {
        return getCount() == 0;
    }

    @Override
    public void dispose() {
        // not supported
    }

    @Override
    public boolean isActive() {
        // dispose() does nothing, so this only reports whether a result or cancel has arrived.
        return isDone();
    }
}
