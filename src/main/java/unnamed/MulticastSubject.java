/*
 * A Completable that subscribes to its source at most once, when the first observer arrives, and
 * passes the source's terminal event on to every observer. Observers are kept in a copy-on-write
 * array that is swapped with compare-and-set. The TERMINATED sentinel marks a finished source, and
 * observers that arrive later get the stored error or a completion at once. Each observer gets a
 * MulticastSubscription whose flag, once set by dispose, removes it and stops delivery to it.
 */
package unnamed;

import io.reactivex.annotations.Experimental;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A Completable that subscribes to its source once and multicasts the terminal event
 * to multiple CompletableObservers.
 */
@Experimental
public final class MulticastSubject extends Completable implements CompletableObserver {
    public final CompletableSource source;

    public final AtomicReference<MulticastSubscription[]> subscribers;

    public final AtomicBoolean connected;

    /**
     * Set before the array is swapped to TERMINATED, so an observer that finds TERMINATED reads
     * either the error or null, and null means completion.
     */
    public Throwable terminalError;

    public static final MulticastSubscription[] EMPTY = new MulticastSubscription[0];

    /**
     * An empty array distinct from EMPTY. Checks compare by identity, so an empty live list is
     * never taken for the terminated state.
     */
    public static final MulticastSubscription[] TERMINATED = new MulticastSubscription[0];

    public MulticastSubject(CompletableSource source) {
        this.source = source;
        this.subscribers = new AtomicReference<MulticastSubscription[]>(EMPTY);
        this.connected = new AtomicBoolean();
    }

    /**
     * Copies the list into an array one longer and retries when another thread changed it in the
     * meantime. Returns false once terminated, so the caller delivers the stored result itself.
     */
    public boolean add(MulticastSubscription inner) {
        for (;;) {
            MulticastSubscription[] a = subscribers.get();
            if (a == TERMINATED) {
                return false;
            }
            int n = a.length;
            MulticastSubscription[] b = new MulticastSubscription[n + 1];
            System.arraycopy(a, 0, b, 0, n);
            b[n] = inner;
            if (subscribers.compareAndSet(a, b)) {
                return true;
            }
        }
    }

    /**
     * Removes the first entry that is the same object; returns unchanged when the list is empty
     * (TERMINATED included) or inner is absent. Removing the last entry reuses EMPTY instead of
     * allocating.
     */
    public void remove(MulticastSubscription inner) {
        for (;;) {
            MulticastSubscription[] a = subscribers.get();
            int n = a.length;
            if (n == 0) {
                return;
            }

            int j = -1;

            for (int i = 0; i < n; i++) {
                if (a[i] == inner) {
                    j = i;
                    break;
                }
            }

            if (j < 0) {
                return;
            }
            MulticastSubscription[] b;
            if (n == 1) {
                b = EMPTY;
            } else {
                b = new MulticastSubscription[n - 1];
                System.arraycopy(a, 0, b, 0, j);
                // Example: with n=4 and j=1, a[0] goes to b[0] and a[2..3] go to b[1..2].
                System.arraycopy(a, j + 1, b, j, n - j - 1);
            }
            if (subscribers.compareAndSet(a, b)) {
                return;
            }
        }
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        MulticastSubscription inner = new MulticastSubscription(observer);
        observer.onSubscribe(inner);
        if (add(inner)) {
            // The observer may have disposed inside onSubscribe before it was added; that dispose
            // found nothing to remove, so it is removed here.
            if (inner.isActive()) {
                remove(inner);
            }
            // Only the first caller to flip connected subscribes upstream; later observers just
            // join the list.
            if (connected.compareAndSet(false, true)) {
                source.subscribe(this);
            }
        } else {
            Throwable ex = terminalError;
            if (ex != null) {
                observer.onError(ex);
            } else {
                observer.onComplete();
            }
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // not relevant to this operator
    }

    @Override
    public void onComplete() {
        // getAndSet takes the current observers and blocks further adds in one atomic step, so
        // each observer is signalled at most once; disposed ones are skipped.
        for (MulticastSubscription inner : subscribers.getAndSet(TERMINATED)) {
            if (!inner.get()) {
                inner.downstream.onComplete();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        terminalError = e;
        for (MulticastSubscription inner : subscribers.getAndSet(TERMINATED)) {
            if (!inner.get()) {
                inner.downstream.onError(e);
            }
        }
    }

    /**
     * Handle for one observer; its boolean becomes true once disposed.
     */
    public final class MulticastSubscription extends AtomicBoolean implements Disposable {

        public static final long serialVersionUID = 8943152917179642732L;
        public final CompletableObserver downstream;

        public MulticastSubscription(CompletableObserver actual) {
            this.downstream = actual;
        }

        @Override
        public boolean isActive() {
            return get();
        }

        @Override
        public void dispose() {
            // compareAndSet ensures that repeated dispose calls remove the entry only once.
            if (compareAndSet(false, true)) {
                remove(this);
            }
        }
    }
}
