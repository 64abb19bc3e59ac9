/*
 * Wraps a CompletableSource so that an Action runs after the downstream receives onComplete or
 * onError, or when the subscription is disposed. DoFinallyObserver sits between source and
 * downstream and hands itself to the downstream as the Disposable. Its AtomicInteger value goes
 * from 0 to 1 in runFinally, so the action runs at most once even when termination and disposal
 * happen together.
 */
package unnamed;

import io.reactivex.functions.Action;
import io.reactivex.annotations.Experimental;

import java.util.concurrent.atomic.AtomicInteger;

@Experimental
public final class CompletableDoFinally extends Completable {
    public final CompletableSource source;
    public final Action onFinally;

    public CompletableDoFinally(CompletableSource source, Action onFinally) {
        this.source = source;
        this.onFinally = onFinally;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        source.subscribe(new DoFinallyObserver(observer, onFinally));
    }

    public static final class DoFinallyObserver extends AtomicInteger implements CompletableObserver, Disposable {
        public static final long serialVersionUID = 4109457741734051389L;
        public final CompletableObserver downstream;
        public final Action onFinally;

        public Disposable upstream;

        public DoFinallyObserver(CompletableObserver observer, Action onFinally) {
            this.downstream = observer;
            this.onFinally = onFinally;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                // The downstream gets this wrapper, not the upstream, so its dispose also reaches
                // runFinally.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable e) {
            // The downstream is signalled first, so the action runs only after the terminal event
            // has been delivered.
            downstream.onError(e);
            runFinally();
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
            runFinally();
        }

        @Override
        public void dispose() {
            // Disposing before termination still runs the action, once.
            upstream.dispose();
            runFinally();
        }

        @Override
        public boolean isActive() {
            return upstream.isActive();
        }

        // Runs the action at most once.
        public void runFinally() {
            // Only the caller that moves the counter from 0 to 1 runs the action; later calls do
            // nothing.
            if (compareAndSet(0, 1)) {
                try {
                    onFinally.run();
                } catch (Throwable ex) {
                    // After Exceptions.throwIfFatal, the error goes to RxJavaPlugins2.onError,
                    // because the downstream has already terminated or been disposed.
                    Exceptions.throwIfFatal(ex);
                    RxJavaPlugins2.onError(ex);
                }
            }
        }
    }
}
