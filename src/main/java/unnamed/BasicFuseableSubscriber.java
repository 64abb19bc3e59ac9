/*
 * Sits between an upstream Subscription and a Subscriber2 downstream, and hands itself down as
 * that downstream's QueueSubscription. Requests, cancellation, clear and isEmpty go straight to
 * the upstream or its queue, and done makes the first terminal signal the only one passed on.
 */
package unnamed;

public abstract class BasicFuseableSubscriber<T, R> implements Subscriber<T> , QueueSubscription<R> {

	public final Subscriber2<? super R> downstream;

	public Subscription upstream;

	public QueueSubscription<T> queue;

	public boolean done;

	public int sourceMode;

	public BasicFuseableSubscriber(Subscriber2<? super R> downstream) {
		this.downstream = downstream;
	}

	@Override
	public final void onSubscribe(Subscription s) {
		// The subscription is stored and used only when BackpressureHelper.validate accepts it.
		if (BackpressureHelper.validate(this.upstream, s)) {
			this.upstream = s;
			if (s instanceof QueueSubscription) {
				this.queue = (QueueSubscription<T>)s;
			}

			// A subclass that returns false from isReady keeps the downstream from ever getting
			// onSubscribe here, and onSubscribed is not called.
			if (isReady()) {

				downstream.onSubscribe(this);

				onSubscribed();
			}
		}
	}

	public void onSubscribed() {

	}

	public boolean isReady() {

		return true;
	}

	// Asks the upstream queue for fusion unless bit 4 is set in the mode; 0 means no fusion.
	@SuppressWarnings("unchecked")
	public final int transitiveBoundaryFusion(int mode) {
		FuseableQueue qs = queue;
		if (qs != null && (mode & 4) == 0) {
			int m = qs.requestFusion(mode);
			if (m != 0) {
				// sourceMode keeps the last nonzero mode granted, so a refused request leaves an
				// earlier mode in place.
				this.sourceMode = m;
			}
			return m;
		}
		return 0;
	}

	@Override
	public void cancel() {
		upstream.cancel();
	}

	@Override
	public void clear() {
		queue.clear();
	}

	@Override
	public boolean isEmpty() {
		return queue.isEmpty();
	}

	@Override
	public final boolean offer(R value) {
		throw new UnsupportedOperationException("Should not be called!");
	}

	@Override
	public final boolean offer(R value1, R value2) {
		throw new UnsupportedOperationException("Should not be called!");
	}

	@Override
	public void onError(Throwable t) {
		// An error that arrives after a terminal signal goes to RxJavaPlugins2.onError, not
		// downstream.
		if (done) {
			RxJavaPlugins2.onError(t);
			return;
		}
		done = true;
		downstream.onError(t);
	}

	@Override
	public void onComplete() {
		if (done) {
			return;
		}
		done = true;
		downstream.onComplete();
	}
	@Override
	public void request(long n) {
		upstream.request(n);
	}

	/**
	 * ErrorHandler.throwIfFatal sees the throwable first; then upstream is cancelled before the
	 * error goes down, so no more items follow it.
	 */
	public final void fail(Throwable t) {
		ErrorHandler.throwIfFatal(t);
		upstream.cancel();
		onError(t);
	}
}
