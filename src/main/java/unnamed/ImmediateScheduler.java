/*
 * Scheduler that runs every task on the calling thread before returning. Delayed and periodic
 * scheduling throw UnsupportedOperationException, and all workers are one shared instance.
 * Returned handles are already disposed, because the task has finished and nothing is left to
 * cancel.
 */
package unnamed;

import io.reactivex.annotations.NonNull;

import java.util.concurrent.TimeUnit;

public final class ImmediateScheduler extends Scheduler {
  public static final Scheduler INSTANCE = new ImmediateScheduler();
  public static final Worker WORKER = new ImmediateWorker();
  public static final Disposable DISPOSED;

  @Override
  @NonNull
  public Disposable scheduleDirect(@NonNull Runnable run) {
    // Any exception from run propagates straight to the caller, since no thread switch happens.
    run.run();
    return DISPOSED;
  }

  @Override
  @NonNull
  public Disposable scheduleDirect(@NonNull Runnable run, long delay, TimeUnit unit) {
    throw new UnsupportedOperationException(
        "This scheduler doesn't support delayed execution");
  }

  @Override
  @NonNull
  public Disposable schedulePeriodicallyDirect(@NonNull Runnable run, long initialDelay,
      long period, TimeUnit unit) {
    throw new UnsupportedOperationException(
        "This scheduler doesn't support periodic execution");
  }

  @Override
  @NonNull
  public Worker createWorker() {
    // Every caller gets the same WORKER; its dispose does nothing, so one user cannot affect
    // another.
    return WORKER;
  }

  static {
    // Disposed once during class initialization, so the same handle is returned for every task.
    DISPOSED = Disposables.disposed();
    DISPOSED.dispose();
  }

  public static final class ImmediateWorker extends Worker {
    @Override
    @NonNull
    public Disposable schedule(@NonNull Runnable run) {
      run.run();
      return DISPOSED;
    }

    @Override
    @NonNull
    public Disposable schedule(@NonNull Runnable run, long delay, @NonNull TimeUnit unit) {
      throw new UnsupportedOperationException(
          "This scheduler doesn't support delayed execution");
    }

    @Override
    @NonNull
    public Disposable schedulePeriodically(@NonNull Runnable run, long initialDelay, long period,
        TimeUnit unit) {
      throw new UnsupportedOperationException(
          "This scheduler doesn't support periodic execution");
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isActive() {
      return false;
    }
  }
}
