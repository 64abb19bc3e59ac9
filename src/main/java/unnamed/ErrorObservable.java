/*
 * Single that fails each subscriber immediately: every subscription asks the supplier for a new
 * Throwable and delivers it through EmptyDisposable.error, so no value is ever emitted.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class ErrorObservable<T> extends Single<T> {
    public final Callable<? extends Throwable> errorSupplier;

    public ErrorObservable(Callable<? extends Throwable> errorSupplier) {
        this.errorSupplier = errorSupplier;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        Throwable error;
        try {
            error = ObjectHelper.requireNonNull(errorSupplier.call(),
                    "Callable returned null throwable. "
                            + "Null values are generally not allowed in 2.x operators and sources.");
        } catch (Throwable t) {
            // An exception thrown while obtaining the throwable becomes the delivered error
            // itself.
            error = t;
            Exceptions.throwIfFatal(t);
        }

        EmptyDisposable.error(error, observer);
    }

}
