/*
 * Consumes items by testing each one with a predicate. A true result keeps the subscription; a
 * false result disposes upstream and runs the completion action; a thrown exception disposes
 * upstream and goes to the error consumer. The upstream Disposable is held in the object itself
 * and set once in onSubscribe. The done flag lets only the first terminal event run its callback,
 * and later errors go only to the RxJavaPlugins2 hook.
 */
package unnamed;

import io.reactivex.functions.Action;
import io.reactivex.exceptions.CompositeException;
import java.util.concurrent.atomic.AtomicReference;

public final class PredicateObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {

    public static final long SERIAL_ID = -4403180040475402120L;

    public final NonNullPredicate<? super T> downstream;
    public final ThrowingConsumer<? super Throwable> onErrorConsumer;
    public final Action onCompleteAction;

    public boolean done;

    public PredicateObserver(NonNullPredicate<? super T> onDowpredicate, ThrowingConsumer<? super Throwable> onError, Action onComplete) {
        this.downstream = onDowpredicate;
        this.onErrorConsumer = onError;
        this.onCompleteAction = onComplete;
    }

    @Override
    public void onSubscribe(final Disposable disposable) {
        DisposableHelper.setOnce(this, disposable);
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;

        try {
            onCompleteAction.run();
        } catch (Throwable e) {
            // 完成回调抛异常，走全局错误钩子
            ErrorHandler.handle(e);
            // The failure is reported, not rethrown, and done is already set.
            RxJavaPlugins2.onError(e);
        }
    }

    @Override
    public void onError(final Throwable error) {
        if (done) {
            // 已终止后的额外错误只上报钩子
            RxJavaPlugins2.onError(error);

            return;
        }
        done = true;

        try {
            onErrorConsumer.accept(error);
        } catch (Throwable ex) {
            ErrorHandler.handle(ex);
            // The CompositeException keeps both the original error and the consumer's own failure.
            RxJavaPlugins2.onError(new CompositeException(error, ex));
        }
    }

    /**
     * 处理上游事件，判断不通过时释放上游并完成。
     */
    @Override
    public void onNext(final T value) {
        if (done) {
            return;
        }

        boolean b;

        try {
            b = downstream.test(value);
        } catch (Throwable ex) {
            // 处理函数抛异常，释放上游并走错误通道
            ErrorHandler.handle(ex);
            // Upstream is disposed before the error callback, and onError sets done so later items
            // are ignored.
            dispose();
            onError(ex);
            return;
        }

        if (!b) {
            dispose();
            onComplete();
        }
    }

    @Override
    public boolean isActive() {
        return DisposableHelper.isDisposed(get());
    }
}
