package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A Subscription that emits one value, once both the value is there and it was requested.
 */
public class SingleValueSubscriber<T> extends AtomicInteger implements Subscription {

    public static final long serialVersionUID = -2151279923272604993L;

    public static final int NO_REQUEST_NO_VALUE = 0;
    public static final int NO_REQUEST_HAS_VALUE = 1;
    public static final int HAS_REQUEST_NO_VALUE = 2;
    public static final int HAS_REQUEST_HAS_VALUE = 3;
    public static final int CANCELLED = 4;

    public final Subscriber2<? super T> downstream;

    public T value;

    public SingleValueSubscriber(Subscriber2<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void request(long n) {
        if (BackpressureHelper.validate(n)) {
            for (;;) {
                int state = get();
                if (state != NO_REQUEST_NO_VALUE) {
                    if (state == NO_REQUEST_HAS_VALUE) {
                        if (compareAndSet(NO_REQUEST_HAS_VALUE, HAS_REQUEST_HAS_VALUE)) {
                            T v = value;
                            if (v != null) {
                                value = null;
                                Subscriber2<? super T> a = downstream;
                                a.onNext(v);
                                if (get() != CANCELLED) {
                                    a.onComplete();
                                }
                            }
                        }
                    }
                    return;
                }
                if (compareAndSet(NO_REQUEST_NO_VALUE, HAS_REQUEST_NO_VALUE)) {
                    return;
                }
            }
        }
    }

    /** Emits the value now if it was requested, else keeps it until it is. */
    public final void complete(T v) {
        int state = get();
        for (;;) {
            if (state == NO_REQUEST_HAS_VALUE || state == HAS_REQUEST_HAS_VALUE || state == CANCELLED) {
                return;
            }
            if (state == HAS_REQUEST_NO_VALUE) {
                lazySet(HAS_REQUEST_HAS_VALUE);
                Subscriber2<? super T> a = downstream;
                a.onNext(v);
                if (get() != CANCELLED) {
                    a.onComplete();
                }
                return;
            }
            value = v;
            if (compareAndSet(NO_REQUEST_NO_VALUE, NO_REQUEST_HAS_VALUE)) {
                return;
            }
            state = get();
            if (state == CANCELLED) {
                value = null;
                return;
            }
        }
    }

    @Override
    public void cancel() {
        set(CANCELLED);
        value = null;
    }

    public final boolean isCancelled() {
        return get() == CANCELLED;
    }
}
