/*
 * Emits 0, 1, 2, and so on to a subscriber, one value per run of a periodic task that the given
 * Scheduler runs with delay, period and unit. IntervalObserver is both that task and the
 * subscriber's Disposable. It keeps the scheduled task's Disposable in its AtomicReference.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class IntervalObservable extends Observable<Long> {
    public final long delay;

    public final long period;

    public final TimeUnit unit;

    public final Scheduler scheduler;

    public IntervalObservable(long delay, long period, TimeUnit unit, Scheduler scheduler) {
        super();
        this.delay = delay;
        this.period = period;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(Observer<? super Long> observer) {
        IntervalObserver listener = new IntervalObserver(observer);
        // onSubscribe runs before scheduling, so the subscriber holds a Disposable before the
        // first tick can run.
        observer.onSubscribe(listener);
        Disposable scheduleResult = scheduler.schedulePeriodicallyDirect(listener, delay, period, unit);
        // The schedule's Disposable exists only once scheduling has returned, so it is attached
        // here through DisposableHelper.setOnce.
        listener.setUpstream(scheduleResult);
    }

    public static final class IntervalObserver extends AtomicReference<Disposable> implements Disposable, Runnable {
        public static final long serialVersionUID = 346773832286157679L;
        public final Observer<? super Long> downstream;
        /**
         * The next value to emit. Each subscription gets its own observer, so every subscriber
         * counts from 0.
         */
        public long count;

        public IntervalObserver(Observer<? super Long> downstream) {
            this.downstream = downstream;
        }

        @Override
        public boolean isActive() {
            return get() == DisposableHelper.DISPOSED;
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public void run() {
            // Ticks that come after disposal emit nothing. Post-increment makes the first tick
            // emit 0 and the second emit 1.
            if (get() != DisposableHelper.DISPOSED) {
                downstream.onNext(count++);
            }
        }

        public void setUpstream(Disposable upstream) {
            DisposableHelper.setOnce(this, upstream);
        }
    }
}
