/*
 * Emits one Boolean that is true only when every upstream item passes the predicate. The operator
 * subscribes an AllSubscriber to the source. That subscriber requests all items and tests each
 * one; on the first failing item it cancels upstream and emits false. Completion with no failure
 * emits true, so an empty source yields true. A done flag turns every signal after the first
 * terminal one into a no-op, except a late error, which goes to RxJavaPlugins2.onError.
 */
package unnamed;

/**
 * Emits whether every item of the source matches the predicate.
 */
public final class AllOperator<T> extends
        AbstractFlowableOperator<T, Boolean> {
    public final NonNullPredicate<? super T> predicate;

    public AllOperator(Flowable<T> source, NonNullPredicate<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(Subscriber2<? super Boolean> subscriber) {
        source.subscribe(new AllSubscriber<T>(subscriber, predicate));
    }

    public static final class AllSubscriber<T> extends
            SingleValueSubscriber<Boolean> implements ItemSubscriber<T> {
        public static final long serialVersionUID = -3521127104134758517L;

        public final NonNullPredicate<? super T> predicateFn;

        public Subscription upstream;

        public boolean done;

        public AllSubscriber(Subscriber2<? super Boolean> subscriber, NonNullPredicate<? super T> predicateFn) {
            super(subscriber);
            this.predicateFn = predicateFn;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionValidation.validate(this.upstream, s)) {
                this.upstream = s;

                // Passing itself downstream means a downstream cancel goes through cancel() below,
                // which also cancels upstream.
                downstream.onSubscribe(this);

                // Asks for every item at once; only one Boolean ever goes downstream, so upstream
                // items need no pacing.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void cancel() {
           super.cancel();
            upstream.cancel();
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            complete(true);
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxJavaPlugins2.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            boolean b;
            try {
                b = predicateFn.test(t);
            } catch (Throwable e) {
                ErrorHandler.throwIfFatal(e);
                // Upstream is cancelled before the error is sent; onError then sets done, so any
                // item still in flight is ignored.
                upstream.cancel();
                onError(e);
                return;
            }
            // the first non-matching item decides the result
            if (!b) {
                done = true;
                upstream.cancel();
                complete(false);
            }
        }
    }
}
