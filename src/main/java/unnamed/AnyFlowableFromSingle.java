/*
 * Answers with a single Boolean telling whether any item of a Flowable passes a predicate. It
 * yields true at the first match and false if the source completes with no match. subscribeActual
 * attaches a new AnySubscriber to the source for each observer. That subscriber requests every
 * item, tests each one, and cancels upstream once the answer is known. fetch gives the same test
 * as a Flowable by wrapping an AnyMatchOperator over the same source and predicate, passed through
 * RxJavaPlugins2.assemble.
 */
package unnamed;

public final class AnyFlowableFromSingle<T> extends Single<Boolean> implements FuseToFlowable<Boolean> {
    public final Flowable<T> source;
    public final NonNullPredicate<? super T> predicate;

    public AnyFlowableFromSingle(Flowable<T> source, NonNullPredicate<? super T> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    /**
     * Each observer gets its own AnySubscriber, so done and upstream are never shared between
     * subscriptions.
     */
    @Override public void subscribeActual(SingleObserver<? super Boolean> observer) {
        source.subscribe(new AnySubscriber<T>(observer, predicate));
    }

    @Override public Flowable<Boolean> fetch() {
        return RxJavaPlugins2.assemble(new AnyMatchOperator<T>(source, predicate));
    }

    public static final class AnySubscriber<T> implements Subscriber<T>, Disposable {
        public final SingleObserver<? super Boolean> downstream;
        public final NonNullPredicate<? super T> predicate;

        /**
         * Null until onSubscribe stores it, so dispose must not be called before that; it is
         * replaced by BackpressureHelper.CANCELLED once a result, an error or a dispose ends the
         * subscription.
         */
        public Subscription upstream;

        /**
         * Once set, later onNext calls are ignored and a later onError goes to
         * RxJavaPlugins2.reportError, so the downstream sees at most one terminal signal.
         */
        public boolean done;

        public AnySubscriber(SingleObserver<? super Boolean> actual, NonNullPredicate<? super T> predicate) {
            this.downstream = actual;
            this.predicate = predicate;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (BackpressureHelper.validate(this.upstream, s)) {
                this.upstream = s;

                // The downstream receives this Disposable before any request, so it can dispose
                // before items start to flow.
                downstream.onSubscribe(this);

                // The request is unbounded because a single matching item anywhere decides the
                // result and nothing is buffered.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void dispose() {
            upstream.cancel();
            upstream = BackpressureHelper.CANCELLED;
        }

        @Override
        public boolean isActive() {
            return upstream == BackpressureHelper.CANCELLED;
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            boolean b;

            try {
                b = predicate.test(t);
            } catch (Throwable e) {
                ErrorHandler.handle(e);
                upstream.cancel();
                upstream = BackpressureHelper.CANCELLED;
                onError(e);
                return;
            }

            if (b) {
                // done is set before cancel, so any item the source still pushes during
                // cancellation is dropped by the guard above.
                done = true;
                upstream.cancel();
                upstream = BackpressureHelper.CANCELLED;
                downstream.onSuccess(true);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxJavaPlugins2.reportError(t);
                return;
            }
            done = true;
            upstream = BackpressureHelper.CANCELLED;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // Completion without a match answers false; an empty source therefore gives false.
            if (!done) {
                done = true;
                upstream = BackpressureHelper.CANCELLED;
                downstream.onSuccess(false);
            }
        }
    }
}
