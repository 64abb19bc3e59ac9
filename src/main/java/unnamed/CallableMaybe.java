/*
 * Runs the Callable once per subscription and reports the outcome as a Maybe. The observer first
 * gets an empty Disposable; then a null result becomes onComplete, a value becomes onSuccess and a
 * thrown error becomes onError. Each signal is sent only while d.isActive() returns false;
 * otherwise a caught error goes to RxJavaPlugins2.onError. call() runs the callable directly, with
 * no observer.
 */
package unnamed;

import java.util.concurrent.Callable;

/**
 * Calls a Callable and signals its result or exception.
 *
 * @param <T> the value return type
 */
public final class CallableMaybe<T> extends Maybe<T> implements Callable<T> {

    public final Callable<? extends T> callable;

    public CallableMaybe(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> observer) {
        Disposable d = Disposables.empty();
        observer.onSubscribe(d);
        if (!d.isActive()) {
            T result;
            try {
                result = callable.call();
            } catch (Throwable e) {
                ErrorHandler.throwIfFatal(e);
                if (!d.isActive()) {
                    observer.onError(e);
                } else {
                    RxJavaPlugins2.onError(e);
                }
                return;
            }
            if (!d.isActive()) {
                if (result == null) {
                    observer.onComplete();
                } else {
                    observer.onSuccess(result);
                }
            }
        }
    }

    @Override
    public T call() throws Exception {
        return callable.call();
    }
}
