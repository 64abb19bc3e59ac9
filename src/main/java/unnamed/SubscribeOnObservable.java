/*
 * Moves subscription to a source onto a Scheduler. The downstream observer receives onSubscribe
 * immediately on the calling thread. A scheduled task then subscribes the source with a wrapper
 * that forwards onNext, onError and onComplete unchanged. The wrapper holds the upstream
 * disposable, set once through onSubscribe, and the scheduled task's handle in tasks; dispose
 * cancels both.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SubscribeOnObservable<T> extends Upstream<T, T> {
    public final Scheduler scheduler;

    public SubscribeOnObservable(Source<T> source, Scheduler scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(Observer<? super T> t) {
        final SubscribeOnObserver<T> parent = new SubscribeOnObserver<T>(t);
        // Called before scheduling, so downstream can dispose before the source is ever
        // subscribed.
        t.onSubscribe(parent);

        // Stores the scheduled work's handle so dispose can cancel a task that has not yet run.
        parent.tasks.replace(scheduler.scheduleDirect(new SubscribeTask<T>(parent, source)));
    }

    public static final class SubscribeOnObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {

        /**
         * Needed because AtomicReference is Serializable.
         */
        public static final long serialVersionUID = 8571289934935992137L;

        public final Observer<? super T> downstream;

        public final SequentialDisposable tasks;

        public SubscribeOnObserver(Observer<? super T> downstream) {
            this.downstream = downstream;
            this.tasks = new SequentialDisposable();
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
            tasks.dispose();
        }

        @Override
        public boolean isActive() {
            return DisposableHelper.isDisposedValue(get());
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

    }

    public static final class SubscribeTask<T> implements Runnable {
        public final Observer<? super T> observer;

        public final Source<T> source;

        public SubscribeTask(Observer<? super T> observer, Source<T> source) {
            this.observer = observer;
            this.source = source;
        }

        @Override
        public void run() {
            // Runs on the scheduler, so the source's subscription side effects happen there.
            source.subscribe(observer);
        }
    }
}
