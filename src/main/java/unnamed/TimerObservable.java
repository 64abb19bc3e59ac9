/*
 * Emits a single 0L to each subscriber after the configured delay on the given scheduler, then
 * completes. Each subscription gets its own TimerObserver, which keeps the scheduled task's
 * Disposable as its atomic reference. That TimerObserver is both the task the scheduler runs and
 * the handle given to the subscriber.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class TimerObservable extends Observable<Long> {
    public final long delay;
    public final TimeUnit unit;
    public final Scheduler scheduler;

    public TimerObservable(long delay, TimeUnit unit, Scheduler scheduler) {
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(Observer<? super Long> observer) {
        TimerObservable.TimerObserver ios = new TimerObservable.TimerObserver(observer);
        // onSubscribe comes before scheduling, so the subscriber already holds the handle and can
        // dispose it before the timer fires.
        observer.onSubscribe(ios);
        Disposable d = this.scheduler.scheduleDirect(ios, this.delay, this.unit);
        ios.replaceDisposable(d);
    }

    public static final class TimerObserver
            extends AtomicReference<Disposable>
            implements Disposable, Runnable {

        public static final long serialVersionUID = -2809475196591179431L;
        public final Observer<? super Long> observer;

        public TimerObserver(Observer<? super Long> observer) {
            this.observer = observer;
        }

        @Override
        public boolean isActive() {
            // True once the reference holds DisposableHelper.DISPOSED, that is after dispose; run
            // relies on this to skip emitting.
            return this.get() == DisposableHelper.DISPOSED;
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public void run() {
            // Emits only when not disposed; the reference is set to EmptyDisposable before
            // onComplete, replacing the handle of the task that has just run.
            if (!this.isActive()) {
                this.observer.onNext(0L);
                this.lazySet(EmptyDisposable.INSTANCE);
                this.observer.onComplete();
            }

        }

        public void replaceDisposable(Disposable d) {
            DisposableHelper.setOnce(this, d);
        }
    }
}
