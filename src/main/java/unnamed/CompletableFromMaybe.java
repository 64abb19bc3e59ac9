package unnamed;

/**
 * Passes subscription, error and completion from the source to a CompletableObserver and forwards
 * nothing else.
 */
public final class CompletableFromMaybe<T> extends Completable {

    public final MaybeSourceForCompletable<T> source;

    public CompletableFromMaybe(MaybeSourceForCompletable<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(CompletableObserver co) {
        source.subscribe(new CompletableAdapter<T>(co));
    }

    public static final class CompletableAdapter<T> implements MaybeObserverForCompletable<T> {
        public final CompletableObserver co;

        public CompletableAdapter(CompletableObserver co) {
            this.co = co;
        }

        @Override
        public void onSubscribe(Disposable d) {
            co.onSubscribe(d);
        }

        @Override
        public void onSuccess(T value) {
            // items are ignored; only termination is forwarded
        }

        @Override
        public void onError(Throwable e) {
            co.onError(e);
        }

        @Override
        public void onComplete() {
            co.onComplete();
        }
    }
}
