/*
 * Runs a fixed array of completable sources one after another and signals completion after the
 * last one finishes; the first error is passed straight downstream. One observer is reused for
 * every source. Its atomic counter keeps the next subscription from nesting inside a synchronous
 * completion. A single shared container holds the running source's Disposable, so disposing it
 * downstream stops the chain.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class CompletableConcatArray extends Completable {
    public final CompletableSource[] sources;

    /**
     * The inherited int counts pending drain requests, and only the caller that moves it from 0
     * runs the loop.
     */
    public static final class ConcatCompletableObserver extends AtomicInteger implements CompletableObserver {
        public static final long serialVersionUID = -7965400327305809232L;
        public final CompletableObserver downstream;
        /**
         * Index of the next source to subscribe; only the thread that holds the drain loop reads
         * or writes it.
         */
        public int index;
        public final DisposableContainer disposables;
        public final CompletableSource[] sourceArray;

        public ConcatCompletableObserver(CompletableObserver actual, CompletableSource[] sources) {
            this.downstream = actual;
            this.sourceArray = sources;
            this.disposables = new DisposableContainer();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Each newly subscribed source's Disposable goes into the same container, so the one
            // handed downstream always refers to the running source.
            this.disposables.replace(d);
        }

        @Override
        public void onComplete() {
            drain();
        }

        @Override
        public void onError(Throwable e) {
            this.downstream.onError(e);
        }

        // subscribes to the next source, or completes once all sources are done
        public void drain() {
            if (!this.disposables.isDisposed()) {
                // A source that completes synchronously calls drain again from inside subscribe;
                // that call only bumps the counter, and the loop below takes it on the next pass
                // instead of recursing.
                if (getAndIncrement() == 0) {
                    CompletableSource[] sources = this.sourceArray;
                    do {
                        if (!this.disposables.isDisposed()) {
                            int idx = this.index;
                            this.index = idx + 1;
                            // With an empty array the first pass sees idx == 0 == length and
                            // completes at once.
                            if (idx == sources.length) {
                                this.downstream.onComplete();
                                return;
                            }
                            sources[idx].subscribe(this);
                        } else {
                            return;
                        }
                    } while (decrementAndGet() != 0);
                }
            }
        }
    }

    public CompletableConcatArray(CompletableSource[] sources) {
        this.sources = sources;
    }

    @Override
    public void subscribeActual(CompletableObserver s) {
        ConcatCompletableObserver parent = new ConcatCompletableObserver(s, this.sources);
        // The container goes downstream before any source is subscribed, so disposal during
        // subscription stops the loop.
        s.onSubscribe(parent.disposables);
        parent.drain();
    }
}
