/*
 * The downstream observer is told of the subscription at once on the caller's thread, while the
 * actual subscription to the source runs later as a task on the scheduler. SubscribeOnObserver is
 * both that task and the observer handed to the source: it holds the upstream Disposable in its
 * own atomic reference, the scheduled task in a SequentialDisposable, and passes completion and
 * errors straight through.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscribes to the source Completable on a specific scheduler.
 */
public final class SubscribeOnTask extends Completable {
    public final CompletableSource source;
    public final Scheduler scheduler;

    public SubscribeOnTask(CompletableSource source, Scheduler scheduler) {
		this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(final CompletableObserver observer) {
        final SubscribeOnObserver parent = new SubscribeOnObserver(observer, source);
		// onSubscribe comes before scheduling so the downstream already holds a disposable before
		// the source can emit anything.
		observer.onSubscribe(parent);
        // The scheduled task's disposable goes into task, which dispose also clears, so disposing
        // before the task has run cancels the pending subscription.
        parent.task.replace(scheduler.scheduleDirect(parent));

    }

    public static final class SubscribeOnObserver extends AtomicReference<Disposable>
    implements CompletableObserver, Disposable, Runnable {

        public static final long serialVersionUID = 7000911171163930287L;

        public final CompletableObserver downstream;

        public final CompletableSource source;

        public final SequentialDisposable task;

        public SubscribeOnObserver(CompletableObserver downstream, CompletableSource source) {
			this.downstream = downstream;
            this.source = source;
			this.task = new SequentialDisposable();
        }

        @Override
		public void onSubscribe(Disposable d) {
			DisposableHelper.setOnce(this, d);
        }

        @Override
        public void dispose() {
			DisposableHelper.dispose(this);
			task.dispose();
        }

        @Override
        public boolean isActive() {
			return DisposableHelper.isDisposed(get());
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
        public void run() {
			// Runs on the scheduler and subscribes with this same object, so the source's
			// callbacks arrive here and its Disposable lands in onSubscribe.
			source.subscribe(this);
        }
    }
}
