/*
 * Sits between an upstream source and a downstream observer, running a consumer when the
 * subscription arrives and an action on dispose, while passing values and terminal events through.
 */
package unnamed;

import io.reactivex.functions.Action;

public final class CallbackObserver<T> implements Observer<T>, Disposable {
	
    public final Observer<? super T> downstream;

    public final ThrowingConsumer<? super Disposable> onSubscribeConsumer;
    public final Action onDisposeAction;

    public Disposable upstream;

    public CallbackObserver(Observer<? super T> downstream,ThrowingConsumer<? super Disposable> onSubscribeConsumer,Action onDisposeAction) {
        this.downstream = downstream;
        this.onSubscribeConsumer = onSubscribeConsumer;
        this.onDisposeAction = onDisposeAction;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // If the consumer throws, the subscription is disposed, upstream is marked DISPOSED and
        // the error is routed to the downstream instead of a normal onSubscribe.
        try {
            this.onSubscribeConsumer.accept(d);
        } catch (Throwable ex) {
            ErrorHandler.handle(ex);
            d.dispose();
            this.upstream = DisposableHelper.DISPOSED;
            EmptyDisposable.error(ex, downstream);
            return;
        }

        // Only when validate accepts the pair is upstream stored and this wrapper handed
        // downstream as its Disposable.
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;
            this.downstream.onSubscribe(this);
        }
    }

    @Override
    public void dispose() {
        // A failing dispose action is reported but does not stop the upstream from being disposed.
        try {
            this.onDisposeAction.run();
        } catch (Throwable ex) {
            ErrorHandler.handle(ex);
            RxJavaPlugins.onError(ex);
        }

        this.upstream.dispose();
    }

    @Override
    public void onNext(T t) {
        this.downstream.onNext(t);
    }

    @Override
    public void onError(Throwable t) {
        // DISPOSED is only set by a failed onSubscribe; after that, errors go to the global plugin
        // handler and completion is dropped.
        if (this.upstream != DisposableHelper.DISPOSED) {
            this.downstream.onError(t);
        } else {
            RxJavaPlugins.onError(t);
        }
    }

    @Override
    public void onComplete() {
        if (this.upstream != DisposableHelper.DISPOSED) {
            this.downstream.onComplete();
        }
    }

    @Override
    public boolean isActive() {
        return this.upstream.isActive();
    }

}
