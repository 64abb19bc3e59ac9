/*
 * Turns a single value into a Boolean by testing it against a fixed value with the given
 * predicate; source errors pass straight through.
 */
package unnamed;

public final class SingleContains<T> extends Single<Boolean> {

    public final SingleSource<T> source;

    public final Object value;

    public final ThrowingBiPredicate<Object, Object> predicate;

    public SingleContains(SingleSource<T> source, Object value, ThrowingBiPredicate<Object, Object> comparer) {
        this.source = source;
        this.value = value;
        this.predicate = comparer;
    }

    @Override
    public void subscribeActual(SingleObserver<? super Boolean> observer) {
        source.subscribe(new ContainsObserver(observer));
    }

    /**
     * Declared as an inner class so it reads value and predicate from the enclosing operator.
     */
    public final class ContainsObserver implements SingleObserver<T> {

        public final SingleObserver<? super Boolean> downstream;

        public ContainsObserver(SingleObserver<? super Boolean> actual) {
            this.downstream = actual;
        }

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }

        /**
         * throwIfFatal lets fatal predicate errors escape, and other predicate errors go
         * downstream as onError. Otherwise the test result becomes the success value.
         */
        @Override
        public void onSuccess(T v) {
            boolean b;
            try {
                b = predicate.test(v, value);
            } catch (Throwable ex) {
                ErrorHandler.throwIfFatal(ex);
                downstream.onError(ex);
                return;
            }

            downstream.onSuccess(b);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }
    }
}
