/*
 * Turns an array of single-value sources into a backpressured stream. An AmbSubscriber subscribes
 * itself to one source at a time and keeps that source's result in a one-slot reference. A
 * serialized drain loop emits the result once demand allows, then moves on to the next source. The
 * slot starts as a completion marker, so the first drain subscribes to the first source without
 * emitting anything. A source that completes empty just advances the loop, errors go straight
 * downstream, and once the last source is handled downstream completes.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscribes to the sources one after another and emits the success value of
 * each of them, as far as requested, then completes.
 * 
 * @param <T>
 *            the value type
 */
public final class AmbPublisher<T> extends Flowable<T> {

    public final SingleSource2<? extends T>[] sources;

    /**
     * Constructor.
     * 
     * @param sources
     *            the sources, subscribed in array order
     */
    public AmbPublisher(SingleSource2<? extends T>[] sources) {
        this.sources = sources;
    }

    @Override
    public void subscribeActual(Subscriber2<? super T> s) {

        // Downstream receives the subscription before the first drain, so a request made inside
        // onSubscribe can already start the first source.
        AmbSubscriber<T> parent = new AmbSubscriber<T>(s, sources);
        s.onSubscribe(parent);
        parent.drain();
    }

    public static final class AmbSubscriber<T> extends AtomicInteger
    		implements MaybeObserver<T>, Subscription 
    {

		public static final long serialVersionUID = 3520831347801429610L;

		public final Subscriber2<? super T> downstream;

        public final AtomicLong requested;

        /**
         * One-slot mailbox between a source's callbacks and drain: null means waiting on the
         * current source, COMPLETE means move on, and any other object is a value awaiting demand.
         */
        public final AtomicReference<Object> clonee;

        public final DisposableContainer disposables;

        public final SingleSource2<? extends T>[] sources;

        /**
         * Index of the next source to subscribe; it is read and advanced only inside drain.
         */
        public int winning;

        /**
         * Count of values emitted so far, compared with requested to decide whether a held value
         * may go out.
         */
        public long produced;

        public AmbSubscriber(Subscriber2<? super T> downstream, SingleSource2<? extends T>[] sources) {
            this.downstream = downstream;
            this.sources = sources;
            this.requested = new AtomicLong();
            this.disposables = new DisposableContainer();
            this.clonee = new AtomicReference<Object>(NotificationKind.COMPLETE);
        }

        @Override
        public void onSubscribe(Disposable d) {
            disposables.replace(d);
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
            	BackpressureHelper2.add(requested, n);
                drain();
            }
        }

        @Override
        public void cancel() {
            disposables.dispose();
        }

        @Override
        public void onSuccess(T t) {
            clonee.lazySet(t);
            drain();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            clonee.lazySet(NotificationKind.COMPLETE);
            drain();
        }

        public void drain() {
            // Work-in-progress counter: only the caller that moves it from zero runs the loop, and
            // the others just bump it so the loop runs once more, which keeps onNext calls serial.
            if (getAndIncrement() != 0) {
                return;
            }

            AtomicReference<Object> clonee = this.clonee;
            Subscriber2<? super T> downstream = this.downstream;
            Disposable disposables = this.disposables;

            do {

                // When disposables.isActive() reports true, the held value is dropped and drain
                // stops without decrementing the counter.
                if (disposables.isActive()) {
                    clonee.lazySet(null);
                    return;
                }

                Object o = clonee.get();

                if (o != null) {

                    boolean sendValue;

                    if (o != NotificationKind.COMPLETE) {

                        // Example: after request(1) and one emitted value, produced and requested
                        // are both 1, so a second value stays in the slot until another request
                        // calls drain.
                        long p = produced;
                        if (p != requested.get()) {
                            produced = p + 1;
                            clonee.lazySet(null);

                            @SuppressWarnings("unchecked")
                            T t = (T)o;
                            downstream.onNext(t);
                            sendValue = true;
                        }
                        else {
                            sendValue = false;
                        }

                    }
                    else {
                        sendValue = true;
                        clonee.lazySet(null);
                    }

                    // subscribe to the next source once the current one has been handled
                    if (sendValue && !disposables.isActive()) {

                        int idx = winning;
                        SingleSource2<? extends T>[] array = sources;

                        // Every source has been used, so the sequence ends here.
                        if (idx == array.length) {
                            downstream.onComplete();
                            return;
                        }

                        // winning is advanced before subscribing because a source may call back
                        // synchronously, re-entering drain, which then only bumps the counter.
                        winning = idx + 1;

                        array[idx].subscribe(this);
                    }
                }

            } while (decrementAndGet() != 0);
            
        }
    }
}
