/*
 * Each subscription gets one CompositeDisposable that collects the upstream disposable and every
 * scheduled delivery task. That composite is what the downstream receives in onSubscribe, so
 * disposing it cancels the source and any delivery still pending on the scheduler.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Delivers the completion of the source after the given delay on a scheduler,
 * and its error either after the same delay or at once.
 */
public final class DelaySubscriber extends Completable {
    public final CompletableSource source;
    public final long delay;
    public final TimeUnit unit;
    public final Scheduler scheduler;
    public final boolean delayError;

    public DelaySubscriber(CompletableSource source, long delay, TimeUnit unit, Scheduler scheduler, boolean delayError) {
		this.source = source;
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
        this.delayError = delayError;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        // A fresh composite per subscriber keeps separate subscriptions from cancelling each
        // other.
        CompositeDisposable serial = new CompositeDisposable();
		source.subscribe(new DelayObserver(serial, observer));
    }

    public final class DelayObserver implements CompletableObserver {
        public final CompositeDisposable serial;
        public final CompletableObserver downstream;

        public DelayObserver(CompositeDisposable serial, CompletableObserver downstream) {
            this.serial = serial;
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
			serial.add(d);
			// The downstream gets the composite instead of d, so tasks added to it later are
			// cancelled by the same dispose call.
			downstream.onSubscribe(serial);
        }

        @Override
        public void onComplete() {
			serial.add(scheduler.scheduleDirect(new OnCompleteTask(), delay, unit));
        }

        @Override
        public void onError(Throwable e) {
			// Even a zero delay goes through the scheduler, so downstream.onError runs on a
			// scheduler thread rather than the thread that reported the error.
			serial.add(scheduler.scheduleDirect(new OnErrorTask(e), delayError ? delay : 0, unit));
        }

        /**
         * Non-static inner classes, so the tasks reach downstream through the enclosing observer.
         */
        public final class OnCompleteTask implements Runnable {
            @Override
            public void run() {
                downstream.onComplete();
            }
        }

        public final class OnErrorTask implements Runnable {
            public final Throwable error;

            public OnErrorTask(Throwable e) {
                this.error = e;
            }

            @Override
            public void run() {
                downstream.onError(error);
            }
        }
    }
}
