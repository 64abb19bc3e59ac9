/*
 * Delivers at most one value, an error or a completion to an Observer, keeping its state in the
 * inherited int. The state is always set to one whole constant (or left at 0), so the masks test
 * whether any terminal, cancelled, cleared or value state has been reached. When requestFusion
 * grants mode 2, complete also stores the value and moves to HAS_VALUE, so poll can hand it out
 * once and then move to CLEARED.
 */
package unnamed;

import io.reactivex.annotations.Nullable;

public class SingleItemSubscription<T> extends BasicIntQueueDisposable<T> {

    public static final long serialVersionUID = -5502432239815349361L;

    /** The downstream observer. */
    public final Observer<? super T> downstream;

    public T value;

    // state constants

    /** A terminal event has been signalled. */
    public static final int STATE_TERMINATED   = 2;
    /** The subscription has been cancelled. */
    public static final int STATE_CANCELLED    = 4;

    /**
     * Set when asynchronous fusion is granted.
     */
    public static final int STATE_REQUESTED    = 8;

    /**
     * A value is stored and waits for poll.
     */
    public static final int STATE_HAS_VALUE    = 16;

    /**
     * The stored value has been taken or dropped.
     */
    public static final int STATE_CLEARED      = 32;
    /**
     * Creates an instance that signals to the given observer.
     * @param downstream the observer that will receive the single item
     */
    public SingleItemSubscription(Observer<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final int requestFusion(int mode) {
        // 2 is the asynchronous fusion mode
        if ((mode & 2) != 0) {
            // The state is overwritten, not OR-ed, so complete must see exactly STATE_REQUESTED to
            // take the fused path.
            lazySet(STATE_REQUESTED);
            return 2;
        }
        return 0;
    }

    public final void complete(T value) {
        int s = get();
        // Once any of these states is set, a second complete is ignored, so onNext reaches the
        // observer at most once.
        if ((s & (STATE_TERMINATED | STATE_CANCELLED | STATE_CLEARED | STATE_HAS_VALUE)) != 0) {
            return;
        }
        // Example: after requestFusion(2) the state is 8, so the value is kept for poll; with
        // state 0 it goes straight to TERMINATED.
        if (s == STATE_REQUESTED) {
            this.value = value;
            lazySet(STATE_HAS_VALUE);
        } else {
            lazySet(STATE_TERMINATED);
        }

        Observer<? super T> observer = downstream;
        observer.onNext(value);
        // If the observer cancels inside onNext, onComplete is skipped.
        if (get() != STATE_CANCELLED) {
            observer.onComplete();
        }
    }

    public final boolean cancel() {
        // Returns true only for the call that first moves the state to CANCELLED.
        return getAndSet(STATE_CANCELLED) != STATE_CANCELLED;
    }

    @Override
    public final void clear() {
        lazySet(STATE_CLEARED);
        value = null;
    }

    @Override
    public void dispose() {
        set(STATE_CANCELLED);
        // Drops the stored value so a fused consumer can no longer poll it.
        value = null;
    }

    @Override
    public final boolean isEmpty() {
        // Reports empty in every state except HAS_VALUE.
        return get() != STATE_HAS_VALUE;
    }

    @Nullable
    @Override
    public final T poll() throws Exception {
        // A second poll sees CLEARED and returns null.
        if (get() == STATE_HAS_VALUE) {
            T v = value;
            value = null;
            lazySet(STATE_CLEARED);
            return v;
        }
        return null;
    }

    public final void error(Throwable exception) {
        if ((get() & (STATE_TERMINATED | STATE_CANCELLED | STATE_CLEARED | STATE_HAS_VALUE)) != 0) {
            // Errors that arrive after a terminal, cancelled or cleared state go to the global
            // handler instead of the observer.
            RxJavaPlugins2.onError(exception);
            return;
        }

        lazySet(STATE_TERMINATED);
        downstream.onError(exception);
    }

    @Override
    public final boolean isCancelled() {
        return get() == STATE_CANCELLED;
    }

    public final void finish() {
        if ((get() & (STATE_TERMINATED | STATE_CANCELLED | STATE_CLEARED | STATE_HAS_VALUE)) != 0) {
            return;
        }

        lazySet(STATE_TERMINATED);
        // Completes without a value; like complete and error, it does nothing once a terminal or
        // later state is set.
        downstream.onComplete();
    }
}
