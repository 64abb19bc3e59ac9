/*
 * Defers building a CompletableSource until subscription: each subscribe calls the supplier again
 * and subscribes the observer straight to the returned source.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class CompletableDefer extends Completable {

    public final Callable<? extends CompletableSource> supplier;

    public CompletableDefer(Callable<? extends CompletableSource> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        CompletableSource cs;

        try {
            // A null result counts as a failure and takes the same catch path as an exception
            // thrown by the supplier.
            cs = ObjectHelper.requireNonNull(supplier.call(), "The completableSupplier returned a null CompletableSource");
        } catch (Throwable e) {
            ErrorHandler.handle(e);
            EmptyDisposable.error(e, observer);
            return;
        }

        cs.subscribe(observer);
    }

}
