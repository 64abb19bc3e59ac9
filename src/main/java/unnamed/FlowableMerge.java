/*
 * Merges the rails of a parallel Publisher into one backpressured Subscriber2 stream.
 * subscribeActual creates one MergeInner per rail and subscribes the source with that array; each
 * inner buffers values in a lazily created queue and forwards its signals to the parent. The
 * parent extends AtomicInteger as a work-in-progress counter, so only one thread at a time emits
 * downstream, either directly in innerNext or in drainLoop. drainLoop polls the inners round-robin
 * against the requested amount. MergeSubscriber stops at the first error, while
 * MergeDelayErrorSubscriber collects errors and reports them after every inner has finished.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class FlowableMerge<T> extends Flowable<T> {
	
	public final Publisher<? extends T> source;
	public final int maxConcurrency;
	public final boolean delayErrors;
	
	public FlowableMerge(Publisher<? extends T> source, int maxConcurrency, boolean delayErrors) {
		this.source = source;
		this.maxConcurrency = maxConcurrency;
		this.delayErrors = delayErrors;
	}
	
	@Override
	public void subscribeActual(Subscriber2<? super T> observer) {
		BaseMergeSubscriber<T> merger;
		
		if (delayErrors) {
			// source.parallelism() is passed as the first int, so it sets how many inners are
			// created, and maxConcurrency becomes each inner's buffer size.
			merger = new MergeDelayErrorSubscriber<T>(observer, source.parallelism(), maxConcurrency);
		} else {
			merger = new MergeSubscriber<T>(observer, source.parallelism(), maxConcurrency);
		}
		
		// onSubscribe runs before the source is subscribed, so downstream can request or cancel
		// before any value arrives.
		observer.onSubscribe(merger);
		
		source.subscribe(merger.inners);
	}
	
	public abstract static class BaseMergeSubscriber<T> extends AtomicInteger 
	implements Subscription{
		
		public static final long serialVersionUID = 3100232009247827843L;
		
		public final Subscriber2<? super T> actual;
		public final MergeInner<T>[] inners;
		
		public final ErrorCollector errors;
		
		public final AtomicLong requested;
		
		/**
		 * Counts inners that have not yet terminated. It starts at the inner count, and drainLoop
		 * treats zero as all rails done.
		 */
		public final AtomicInteger active;
		
		public volatile boolean cancelled;
		
		
		public BaseMergeSubscriber(Subscriber2<? super T> actual, int maxConcurrency, int bufferSize) {
			this.errors = new ErrorCollector();
			this.requested = new AtomicLong();
			this.active = new AtomicInteger();
			this.actual = actual;

			@SuppressWarnings("unchecked")
			MergeInner<T>[] as = new MergeInner[maxConcurrency];
			for (int i = 0; i < maxConcurrency; i++) {
				as[i] = new MergeInner<T>(this, bufferSize);
			}
			inners = as;
			active.lazySet(maxConcurrency);
		}
		
		public void cancelAll() {
			for (int i = 0; i < inners.length; i++) {
				inners[i].cancel2();
			}
		}
		
		@Override
		public void request(long n) {
			if (BackpressureHelper.validate(n)) {
				BackpressureHelper2.add(requested, n);
				drain();
			}
		}
		
		/**
		 * If no drain is running (the counter was 0), the queues are cleared here. Otherwise the
		 * running drainLoop sees cancelled and clears them itself. The increment is never undone,
		 * so no later drain can start.
		 */
		@Override
		public void cancel() {
			if (!cancelled) {
				cancelled = true;
				cancelAll();
				if (getAndIncrement() == 0) {
					clearQueues();
				}
			}
		}
		
		public void clearQueues() {
			for (int i = 0; i < inners.length; i++) {
				inners[i].queue = null;
			}
		}
		
		public abstract void innerNext(MergeInner<T> inner, T value);
		
		public abstract void innerError(Throwable t);
		
		public abstract void drain();
		
		public abstract void innerComplete();
		
	}
	
	
	public static final class MergeSubscriber<T> extends BaseMergeSubscriber<T> {
		
		public static final long serialVersionUID = 6312374661811000451L;
		
		
		public MergeSubscriber(Subscriber2<? super T> actual, int maxConcurrency, int bufferSize) {
			super(actual, maxConcurrency, bufferSize);
		}
		
		@Override
		public void innerNext(MergeInner<T> inner, T value) {
			// Fast path: when nobody holds the counter and this inner has nothing queued, sending
			// the value straight downstream keeps the order. If there is no demand, the value is
			// queued instead.
			if (get() == 0 && (inner.queue == null || inner.queue.isEmpty()) && compareAndSet(0, 1)) {
				if (requested.get() != 0) {
					actual.onNext(value);
					if (requested.get() != Long.MAX_VALUE) {
						requested.decrementAndGet();
					}
					inner.requestMore(1);
				} else {
					if (!inner.getQueue().offer(value)) {
						cancelAll();
						DecodeException exception = new DecodeException("Queue full?!");
						if (errors.compareAndSet(null, exception)) {
							actual.onError(exception);
						} else {
							ErrorLogger2.onError(exception);
						}
						return;
					}
				}
				// Leaves the emitting state. A non-zero result means other threads signalled work
				// in the meantime, so drainLoop runs to handle it.
				if (decrementAndGet() == 0) {
					return;
				}
			} else {
				if (!inner.getQueue().offer(value)) {
					cancelAll();
					innerError(new DecodeException("Queue full?!"));
					return;
				}
				// Slow path: after queuing, only the thread that moves the counter from 0 drains;
				// the others leave their value for that thread.
				if (getAndIncrement() != 0) {
					return;
				}
			}
			drainLoop();
		}

		@Override
		public void drain() {
			if (getAndIncrement() != 0) {
				return;
			}
			drainLoop();
		}
		
		@Override
		public void innerComplete() {
			active.decrementAndGet();
			drain();
		}
		
		@SuppressWarnings("unchecked")
		public void drainLoop() {
			final MergeInner<T>[] is = inners;
			final int n = is.length;
			
			final Subscriber2<? super T> child = actual;
			
			// missed holds the number of work signals this pass covers, and the loop exits only
			// when subtracting them reaches zero. Example: a pass starts with missed 1 and two
			// innerNext calls raise the counter to 3, so the next pass runs with missed 3.
			int missed = 1;
			
			for (;;) {
				
				long r = requested.get();
				long e = 0;
				
				EMIT_LOOP:
				while (e != r) {
					if (cancelled) {
						clearQueues();
						return;
					}

					Throwable ex = errors.get();
					if (ex != null) {
						clearQueues();
						child.onError(ex);
						return;
					}
					
					boolean d = active.get() == 0;
					
					boolean empty = true;
					
					// Takes at most one value per inner in each sweep, so no rail can starve the
					// others.
					for (int i = 0; i < is.length; i++) {
						MergeInner<T> inner = is[i];
						NullableQueue<T> q = inner.queue;
						if (q != null) {
							Object o = q.poll();
							if (o != null) {
								empty = false;
								child.onNext((T) o);
								
								inner.replenish();
								
								if (++e == r) {
									break EMIT_LOOP;
								}
							}
						}
					}
					
					// Completes only when every inner has terminated and this sweep found nothing,
					// so buffered values are delivered before onComplete.
					if (d && empty) {
						child.onComplete();
						return;
					}
					
					if (empty) {
						break;
					}
				}
				
				// With demand used up, the terminal checks are repeated without emitting, so an
				// error or completion still reaches downstream when requested is zero.
				if (e == r) {
					if (cancelled) {
						clearQueues();
						return;
					}
					Throwable ex = errors.get();
					if (ex != null) {
						clearQueues();
						child.onError(ex);
						return;
					}
					
					boolean d = active.get() == 0;
					
					boolean empty = true;
					
					for (int i = 0; i < n; i++) {
						NullableQueue<T> q = is[i].queue;
						if (q != null && !q.isEmpty()) {
							empty = false;
							break;
						}
					}
					
					if (d && empty) {
						child.onComplete();
						return;
					}
				}
				
				// Unbounded demand (Long.MAX_VALUE) is never decremented. Example: r 10 and e 4
				// leave requested at 6, plus any requests that arrived meanwhile.
				if (e != 0 && r != Long.MAX_VALUE) {
					requested.addAndGet(-e);
				}
				
				int w = get();
				if (w == missed) {
					missed = addAndGet(-missed);
					if (missed == 0) {
						return;
					}
				} else {
					missed = w;
				}
			}
		}
		
		@Override
		public void innerError(Throwable t) {
			// The first error wins: it cancels every inner and lets drainLoop deliver it. Later,
			// different errors go to ErrorLogger2, since downstream may receive only one terminal
			// signal.
			if (errors.compareAndSet(null, t)) {
				cancelAll();
				drain();
			} else
			if (t != errors.get()) {
				ErrorLogger2.onError(t);
			}
		}
		
		
	}
	
	
	public static final class MergeDelayErrorSubscriber<T> extends BaseMergeSubscriber<T> {
		
		public static final long serialVersionUID = -5737965195918321883L;
		
		
		public MergeDelayErrorSubscriber(Subscriber2<? super T> actual, int maxConcurrency, int bufferSize) {
			super(actual, maxConcurrency, bufferSize);
		}
		
		@Override
		public void innerNext(MergeInner<T> inner, T value) {
			// Same fast path as MergeSubscriber, but a full queue cancels only this inner and
			// records the error instead of failing the whole stream.
			if (get() == 0 && (inner.queue == null || inner.queue.isEmpty()) && compareAndSet(0, 1)) {
				if (requested.get() != 0) {
					actual.onNext(value);
					if (requested.get() != Long.MAX_VALUE) {
						requested.decrementAndGet();
					}
					inner.requestMore(1);
				} else {
					if (!inner.getQueue().offer(value)) {
						inner.cancel2();
						DecodeException exception = new DecodeException("Queue full?!");
						errors.addThrowable(exception);
						active.decrementAndGet();
						drainLoop();
						return;
					}
				}
				if (decrementAndGet() == 0) {
					return;
				}
			} else {
				if (!inner.getQueue().offer(value)) {
					// The error is recorded and active is decremented only when cancel2 returns
					// true.
					if (inner.cancel2()) {
						DecodeException exception = new DecodeException("Queue full?!");
						errors.addThrowable(exception);
						active.decrementAndGet();
					}
				}
				if (getAndIncrement() != 0) {
					return;
				}
			}
			drainLoop();
		}

		@Override
		public void drain() {
			if (getAndIncrement() != 0) {
				return;
			}
			drainLoop();
		}
		
		@Override
		public void innerComplete() {
			active.decrementAndGet();
			drain();
		}
		
		@SuppressWarnings("unchecked")
		public void drainLoop() {
			final MergeInner<T>[] is = inners;
			final int n = is.length;
			
			final Subscriber2<? super T> child = actual;
			
			int missed = 1;
			
			for (;;) {
				
				long r = requested.get();
				long e = 0;
				
				EMIT_LOOP:
				while (e != r) {
					if (cancelled) {
						clearQueues();
						return;
					}
					
					boolean d = active.get() == 0;
					
					boolean empty = true;
					
					for (int i = 0; i < is.length; i++) {
						MergeInner<T> inner = is[i];
						NullableQueue<T> q = inner.queue;
						if (q != null) {
							Object o = q.poll();
							if (o != null) {
								empty = false;
								child.onNext((T) o);
								
								inner.replenish();

								if (++e == r) {
									break EMIT_LOOP;
								}
							}
						}
					}
					
					// Errors are held back until every inner has terminated and all queues are
					// empty; then the combined throwable from errors.terminate() replaces
					// onComplete.
					if (d && empty) {
						if (errors.get() != null) {
							child.onError(errors.terminate());
						} else {
							child.onComplete();
						}
						return;
					}
					
					if (empty) {
						break;
					}
				}
				
				if (e == r) {
					if (cancelled) {
						clearQueues();
						return;
					}

					boolean d = active.get() == 0;
					
					boolean empty = true;
					
					for (int i = 0; i < n; i++) {
						NullableQueue<T> q = is[i].queue;
						if (q != null && !q.isEmpty()) {
							empty = false;
							break;
						}
					}
					
					if (d && empty) {
						if (errors.get() != null) {
							child.onError(errors.terminate());
						} else {
							child.onComplete();
						}
						return;
					}
				}
				
				if (e != 0 && r != Long.MAX_VALUE) {
					requested.addAndGet(-e);
				}
				
				int w = get();
				if (w == missed) {
					missed = addAndGet(-missed);
					if (missed == 0) {
						return;
					}
				} else {
					missed = w;
				}
			}
		}
		
		@Override
		public void innerError(Throwable t) {
			// An error terminates its inner, so active drops by one just as it does on completion.
			errors.addThrowable(t);
			active.decrementAndGet();
			drain();
		}
		
		
	}
	
	public static final class MergeInner<T> 
	extends AtomicReference<Subscription>
	implements Subscriber<T> {
		
		public static final long serialVersionUID = 8410034718427740355L;

		public final BaseMergeSubscriber<T> parent;
		
		public final int bufferSize;
		
		/**
		 * limit is bufferSize minus a quarter of it: 128 - 32 = 96, so every 96 consumed items the
		 * inner requests 96 more.
		 */
		public final int limit;
		
		public long produced;
		
		/**
		 * Volatile because drainLoop reads it and clearQueues sets it to null on cancel.
		 */
		public volatile NullableQueue<T> queue;
		
		public MergeInner(BaseMergeSubscriber<T> parent, int bufferSize) {
			this.parent = parent;
			this.bufferSize = bufferSize;
			this.limit = bufferSize - (bufferSize >> 2);
		}
		
		@Override
		public void onSubscribe(Subscription d) {
			// setOnce keeps only the first Subscription, and the initial request fills the whole
			// buffer.
			if (BackpressureHelper.setOnce(this, d)) {
				d.request(bufferSize);
			}
		}
		
		public NullableQueue<T> getQueue() {
			NullableQueue<T> q = queue;
			if (q == null) {
				q = new ArrayQueue<T>(bufferSize);
				queue = q;
			}
			return q;
		}
		
		public void replenish() {
			long p = produced + 1;
			if (p == limit) {
				produced = 0;
				get().request(p);
			} else {
				produced = p;
			}
		}
		
		@Override
		public void onComplete() {
			parent.innerComplete();
		}
		
		@Override
		public void onError(Throwable t) {
			parent.innerError(t);
		}
		
		@Override
		public void onNext(T t) {
			parent.innerNext(this, t);
		}
		
		public void requestMore(long n) {
			long p = produced + n;
			if (p >= limit) {
				produced = 0;
				get().request(p);
			} else {
				produced = p;
			}
		}
		
		public boolean cancel2() {
			return BackpressureHelper.cancel(this);
		}
	}
	
}
