/*
 * Turns a single, maybe or completable result into a blocking call. The object is a CountDownLatch
 * of one, and the first terminal callback stores its value or error and counts down. Each waiting
 * method skips the wait when the count is already zero, and checks BlockingGuard.verifyNonBlocking
 * before it blocks. On interrupt or timeout a waiting method calls cancel, which disposes the
 * upstream; onSubscribe repeats that disposal when cancel ran before the upstream arrived.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class BlockingMultiObserver<T> extends CountDownLatch
implements SingleObserver<T>, CompletableObserver, MaybeObserver<T> {

    /**
     * value and error are plain fields; writes made before countDown are visible to a thread
     * returning from await, so they are read only after the latch opens.
     */
    public T value;
    public Throwable error;

    public Disposable upstream;

    /**
     * Volatile so that a cancel made on one thread is seen by onSubscribe running on another.
     */
    public volatile boolean cancelled;

    public BlockingMultiObserver() {
        super(1);
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.upstream = d;
        if (cancelled) {
            d.dispose();
        }
    }

    @Override
    public void onSuccess(T value) {
        this.value = value;
        countDown();
    }

    @Override
    public void onError(Throwable e) {
        this.error = e;
        countDown();
    }

    @Override
    public void onComplete() {
        countDown();
    }

    public void cancel() {
        cancelled = true;
        Disposable d = upstream;
        if (d != null) {
            d.dispose();
        }
    }

    public T blockingGet() {
        if (getCount() != 0) {
            try {
                BlockingGuard.verifyNonBlocking();
                await();
            } catch (InterruptedException ex) {
                cancel();
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }

        Throwable e = error;
        if (e != null) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        return value;
    }

    public T blockingGetOrDefault(T defaultValue) {
        if (getCount() != 0) {
            try {
                BlockingGuard.verifyNonBlocking();
                await();
            } catch (InterruptedException ex) {
                cancel();
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }

        Throwable e = error;
        if (e != null) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        T v = value;
        // A null value, as after onComplete of a maybe with no item, returns defaultValue instead.
        return v != null ? v : defaultValue;
    }

    public Throwable blockingGetErrorTimed(long timeout, TimeUnit unit)  {
        if (getCount() != 0) {
            try {
                BlockingGuard.verifyNonBlocking();
                // A timeout cancels the upstream and throws a wrapped TimeoutException, while an
                // error that did arrive is returned rather than thrown.
                if (!await(timeout, unit)) {
                    cancel();
                    throw ExceptionHelper.wrapOrThrow(new TimeoutException());
                }
            } catch (InterruptedException ex) {
                cancel();
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }

        return error;
    }

    public Throwable blockingGetError() {
        if (getCount() != 0) {
            try {
                BlockingGuard.verifyNonBlocking();
                await();
            } catch (InterruptedException ex) {
                cancel();
                // Unlike the other waits, an interrupt here is returned as the error instead of
                // being thrown.
                return ex;
            }
        }

        return error;
    }

    public boolean blockingAwait(long timeout, TimeUnit unit) {
        if (getCount() != 0) {
            try {
                BlockingGuard.verifyNonBlocking();
                if (!await(timeout, unit)) {
                    cancel();
                    return false;
                }
            } catch (InterruptedException ex) {
                cancel();
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }

        Throwable e = error;
        if (e != null) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        return true;
    }
}
