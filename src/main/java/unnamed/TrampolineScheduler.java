/*
 * Runs scheduled work on the calling thread instead of a pool. Direct calls run at once and block
 * for any delay. A worker queues tasks by due time and order of arrival. The first thread to
 * enqueue drains the queue, while later or nested enqueues only add to it, which turns recursion
 * into a loop.
 */
package unnamed;

import io.reactivex.annotations.NonNull;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TrampolineScheduler extends Scheduler {


	public static final TrampolineScheduler INSTANCE = new TrampolineScheduler();

	public static TrampolineScheduler getInstance() {
		return INSTANCE;
	}

	@NonNull
	@Override
	public Disposable scheduleDirect(@NonNull Runnable run) {
		// Runs synchronously; the work is already done when the disposable is returned.
		run.run();
		return EmptyDisposable.INSTANCE;
	}

	@NonNull
	@Override
	public Worker createWorker() {
		return new TrampolineWorker();
	}

	@NonNull
	@Override
	public Disposable scheduleDirect(@NonNull Runnable run, long delay, TimeUnit unit) {
		// The caller's thread sleeps for the whole delay. If it is interrupted, the interrupt flag
		// is restored, the error goes to RxJavaPlugins2, and run is skipped.
		try {
			unit.sleep(delay);
			run.run();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
			RxJavaPlugins2.onError(ex);
		}

		return EmptyDisposable.INSTANCE;
	}

	public static final class TrampolineWorker extends Worker implements Disposable {
		public final PriorityBlockingQueue<TimedRunnable> queue;

		/**
		 * Counts enqueue calls that have not yet been accounted for; only the caller that raises
		 * it from 0 drains the queue.
		 */
		public final AtomicInteger wip;

		/**
		 * Gives each task a sequence number, so tasks due at the same time run in the order they
		 * were enqueued.
		 */
		public final AtomicInteger counter;

		public volatile boolean disposed;

		public TrampolineWorker() {
			queue = new PriorityBlockingQueue<TimedRunnable>();
			wip = new AtomicInteger();
			counter = new AtomicInteger();
		}

		@NonNull
		@Override
		public Disposable schedule(@NonNull Runnable run) {
			return enqueue(run, now(TimeUnit.MILLISECONDS));
		}

		@NonNull
		@Override
		public Disposable schedule(@NonNull Runnable run, long delay, @NonNull TimeUnit unit) {
			long timeBase = now(TimeUnit.MILLISECONDS);
			long execTime = timeBase + unit.toMillis(delay);

			// The wrapper sleeps on the draining thread until execTime once it is polled.
			return enqueue(new SleepingRunnable(run, this, execTime), execTime);
		}

		public Disposable enqueue(Runnable run, long execTime) {
			if (disposed) {
				return EmptyDisposable.INSTANCE;
			}

			TimedRunnable timedRunnable = new TimedRunnable(run, execTime, counter.incrementAndGet());
			queue.add(timedRunnable);

			// Trace: task A runs and schedules B. B's enqueue raises wip from 1 to 2 and returns.
			// After A finishes, the loop runs B, then finds the queue empty: missed = wip - 1 = 1,
			// so it loops again. The next empty poll gives 1 - 1 = 0, and the loop exits.
			if (wip.getAndIncrement() == 0) {

				int missed = 1;

				for (;;) {
					// Disposal is checked before every poll; it discards queued tasks and ends the
					// drain.
					if (disposed) {
						queue.clear();
						return EmptyDisposable.INSTANCE;
					}

					timedRunnable = queue.poll();
					if (timedRunnable == null) {
						missed = wip.addAndGet(-missed);
						if (missed == 0) {
							return EmptyDisposable.INSTANCE;
						}
					} else {
						if (!timedRunnable.disposed) {
							timedRunnable.runnable.run();
						}
					}
				}
			}

			// Reached only when another drain is running, so the task can still be cancelled; the
			// draining caller instead gets EmptyDisposable after its task has run.
			return Disposables.fromRunnable(new DisposeTask(timedRunnable));
		}

		@Override
		public void dispose() {
			disposed = true;
		}

		@Override
		public boolean isActive() {
			return disposed;
		}

		public final class DisposeTask implements Runnable {
			public final TimedRunnable task;
			public DisposeTask(TimedRunnable task) {
				this.task = task;
			}
			@Override
			public void run() {
				// The flag covers a task that was already polled; removing it takes a still-queued
				// task out of the queue.
				task.disposed = true;
				queue.remove(task);
			}
		}
	}

	public static final class TimedRunnable implements Comparable<TimedRunnable> {
		public final Runnable runnable;

		public final long execTime;

		public final int counter;

		public volatile boolean disposed;

		public TimedRunnable(Runnable runnable, Long execTime, int counter) {
			this.runnable = runnable;
			this.execTime = execTime;
			this.counter = counter;
		}

		@Override
		public int compareTo(TimedRunnable o) {
			int timeCompare = ObjectHelper.compare(execTime, o.execTime);

			// Earlier execTime comes first; equal times fall back to the sequence counter.
			return timeCompare == 0 ? ObjectHelper.compare(counter, o.counter) : timeCompare;
		}
	}

	public static final class SleepingRunnable implements Runnable {
		public final Runnable runnable;
		public final long execTime;
		public final TrampolineWorker worker;
		public SleepingRunnable(Runnable runnable, TrampolineWorker worker, long execTime) {
			this.runnable = runnable;
			this.worker = worker;
			this.execTime = execTime;
		}

		@Override
		public void run() {
			if (!worker.disposed) {

				long time = worker.now(TimeUnit.MILLISECONDS);

				if (execTime > time) {

					long delay = execTime - time;
					if (delay > 0) {
						try {
							Thread.sleep(delay);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
							RxJavaPlugins2.onError(e);
							return;
						}
					}
				}
				// Checked again because the worker may be disposed while this thread sleeps.
				if (!worker.disposed) {
					runnable.run();
				}
			}
		}
	}
}
