/*
 * A one-shot latch with a count of 1 that stores a value or an error and makes blockingGet wait
 * until onComplete counts down. dispose forwards to the upstream Disposable, and onSubscribe
 * disposes a late upstream at once if dispose came first.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

public abstract class BlockingSingleObserver<T> extends CountDownLatch implements SingleObserver<T>, MaybeObserver<T>, Disposable {

	public T value;
	public Throwable error;
	public Disposable upstream;
	public volatile boolean disposed;

	public BlockingSingleObserver() {
		super(1);
	}

	@Override
	public final void onSubscribe(Disposable d) {
		this.upstream = d;
		if (disposed) {
			d.dispose();
		}
	}

	/**
	 * ThreadChecker runs before waiting. An interrupt disposes upstream and rethrows. Once the
	 * latch opens, a stored error is thrown in preference to the value.
	 */
	public final T blockingGet() {
		if (getCount() != 0) {
			try {
				ThreadChecker.check();
				await();
			} catch (InterruptedException ex) {
				dispose();
				throw ExceptionHelper.propagate(ex);
			}
		}
		Throwable e = error;
		if (e != null) {
			throw ExceptionHelper.propagate(e);
		}
		return value;
	}

	@Override
	public final void dispose() {
		disposed = true;
		Disposable d = upstream;
		if (d != null) {
			d.dispose();
		}
	}

	@Override
	public final void onComplete() {
		countDown();
	}

	@Override
	public final boolean isActive() {
		return disposed;
	}

}
