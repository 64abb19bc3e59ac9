package unnamed;

import io.reactivex.functions.Action;
import java.util.concurrent.Callable;

/**
 * Wrap a single Action and run it for each subscriber and
 * complete/die.
 *
 * @param <T> the value type of the main type (ignored basically)
 */
public final class FromRunnableMaybe<T> extends Maybe<T> implements Callable<T> {

    /**
     * Runs the action once per subscriber; a run that returns without throwing always ends in
     * onComplete and never onSuccess.
     */
    public final Action runnable;

    public FromRunnableMaybe(Action runnable) {
        this.runnable = runnable;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> observer) {
        Disposable d = Disposables.empty();

        observer.onSubscribe(d);

        if (!d.isActive()) {
            try {
                runnable.run();
            } catch (Throwable e) {
                Exceptions.handle(e);
                if (!d.isActive()) {
                    observer.onError(e);
                } else {
                    RxJavaPlugins.onError(e);
                }
                // Returning here keeps onComplete from following the error signal of the same run.
                return;
            }

            if (!d.isActive()) {
                observer.onComplete();
            }
        }
    }

    /**
     * Always returns null once the action has run without throwing, so no value is ever produced.
     */
    @Override
    public T call() throws Exception {
        runnable.run();
        return null;
    }
}
