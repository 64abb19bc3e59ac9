/*
 * Re-emits each upstream signal on a scheduler worker after a fixed delay. subscribeActual picks
 * the downstream, creates one worker per subscription and subscribes a DelayObserver upstream.
 * That observer turns every onNext, onComplete and onError into a task scheduled on the worker.
 * Terminal tasks dispose the worker after delivering, and dispose cancels both the upstream and
 * the worker.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public final class DelayObservable<T> extends AbstractObservable<T, T> {

    public final long delay;
    public final TimeUnit unit;
    public final Scheduler scheduler;
    public final boolean delayError;


    public DelayObservable(ObservableSource<T> source, long delay, TimeUnit unit, Scheduler scheduler, boolean delayError) {
        super(source);
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
        this.delayError = delayError;
    }

    @Override
    public void subscribeActual(Observer<? super T> t) {
        // Without delayError, errors skip the delay and can run while earlier items still wait, so
        // the downstream is wrapped in a SerializedObserver to keep its calls from overlapping.
        Observer observer = delayError ? t : new SerializedObserver<T>(t);

        // Each subscriber gets its own worker; it is released by a terminal task or by dispose.
        Scheduler.Worker w = scheduler.createWorker();
        source.subscribe(new DelayObserver<T>(observer, delay, unit, w, delayError));
    }

    public static final class DelayObserver<T> implements Observer<T>, Disposable {

        public final Observer<? super T> downstream;
        public final long delay;
        public final TimeUnit unit;
        public final Scheduler.Worker worker;
        public final boolean delayError;

        public Disposable upstream;

        public DelayObserver(Observer<? super T> actual, long delay, TimeUnit unit, Scheduler.Worker worker, boolean delayError) {
            this.downstream = actual;
            this.delay = delay;
            this.unit = unit;
            this.worker = worker;
            this.delayError = delayError;
        }

        @Override
        public void onSubscribe(Disposable s) {
            if (DisposableHelper.validate(this.upstream, s)) {
                this.upstream = s;

                // The downstream receives this wrapper, so its dispose stops the upstream and also
                // drops tasks still queued on the worker.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
            worker.dispose();
        }

        @Override
        public void onComplete() {
            worker.schedule(new OnCompleteTask(), delay, unit);
        }

        @Override
        public void onError(final Throwable t) {
            // Example: with a 2-second delay and delayError false, the error is scheduled at 0 and
            // can reach the downstream before items still waiting out their 2 seconds.
            worker.schedule(new OnErrorTask(t), delayError ? delay : 0, unit);
        }

        @Override
        public void onNext(T value) {
            worker.schedule(new OnNextTask(value) /*最终任务执行体OnNextTask,被调用downstream.onNext(value)*/, delay, unit);
        }

        @Override
        public boolean isActive() {
            // Follows the worker, which reports inactive once a terminal task has disposed it.
            return worker.isActive();
        }

        public final class OnNextTask implements Runnable {
            public final T value;

            public OnNextTask(T value) {
                this.value = value;
            }

            @Override
            public void run() {
                downstream.onNext(value);
            }
        }


        public final class OnErrorTask implements Runnable {
            public final Throwable throwable;

            public OnErrorTask(Throwable t) {
                this.throwable = t;
            }

            @Override
            public void run() {
                try {
                    downstream.onError(throwable);
                } finally {
                    // The finally block disposes the worker even when the downstream's onError
                    // throws.
                    worker.dispose();
                }
            }
        }

        public final class OnCompleteTask implements Runnable {
            @Override
            public void run() {
                try {
                    downstream.onComplete();
                } finally {
                    worker.dispose();
                }
            }
        }
    }
}
