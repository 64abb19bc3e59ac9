/*
 * Moves the subscription to the upstream source onto a given Scheduler. subscribeActual hands the
 * downstream a SubscribeOnObserver at once, then schedules a task that subscribes the source to
 * that observer. Items, errors and completion pass through unchanged on whatever thread the source
 * emits them. The observer keeps two disposables, the source's and the scheduled task's, and
 * dispose cancels both.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

///////////////////////////////////////////////////////////////////////////////////////////////////
// Subscribe On  //////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////////

public final class SubscribeOnOperator<T> extends AbstractObservable<T, T> {
    public final Scheduler scheduler;

    public SubscribeOnOperator(ObservableSource<T> source, Scheduler scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(final Observer<? super T> observer) {
        final SubscribeOnObserver<T> parent = new SubscribeOnObserver<>(observer);
        // onSubscribe comes before scheduling so the downstream can dispose before the source is
        // ever subscribed; that also disposes the scheduled task.
        observer.onSubscribe(parent);
        parent.setDisposable(scheduler.scheduleDirect(new SubscribeOnTask(parent)));
    }

    public final class SubscribeOnTask implements Runnable {
        public final SubscribeOnObserver<T> observer;

        public SubscribeOnTask(SubscribeOnObserver<T> observer) {
            this.observer = observer;
        }

        @Override
        public void run() {
            source.subscribe(observer);
        }
    }

    /**
     * The AtomicReference it extends holds the scheduled task's disposable, while upstream holds
     * the one the source sends.
     */
    public static final class SubscribeOnObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {
        public static final long serialVersionUID = 8094547886072529208L;
        public final Observer<? super T>     downstream;

        public final AtomicReference<Disposable> upstream;

        public SubscribeOnObserver(Observer<? super T> downstream) {
            this.downstream = downstream;
            this.upstream = new AtomicReference<>();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // setOnce keeps each slot to a single disposable.
            DisposableHelper.setOnce(upstream, d);
        }

        public void setDisposable(Disposable d) {
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(upstream);
            DisposableHelper.dispose(this);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public boolean isActive() {
            return DisposableHelper.isDisposed(get());
        }
    }
}
