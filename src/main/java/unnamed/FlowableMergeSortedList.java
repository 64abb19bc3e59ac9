/*
 * Merges the lists delivered by the rails of a parallel source into one stream ordered by the
 * comparator, taking each list to be sorted already. Each rail has an inner subscriber that
 * requests everything and stores its list at its rail index in the shared queues array. Once the
 * last list has arrived, drain does a k-way merge. For each item the downstream has requested, it
 * emits the smallest head element across all lists. Nothing is emitted until every rail has
 * delivered a list.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class FlowableMergeSortedList<T> extends Flowable<T> {

	public final Comparator<? super T> comparator;

	public final Publisher<List<T>> source;

	public FlowableMergeSortedList(Publisher<List<T>> source,
			Comparator<? super T> comparator) {
		this.comparator = comparator;
		this.source = source;
	}

	@Override
	public void subscribeActual(Subscriber2<? super T> s) {
		// The source's parallelism sets how many inner subscribers, queue slots and read indexes
		// exist, and so how many lists are merged.
		SortedMergeSubscription<T> parent = new SortedMergeSubscription<T>(s, source.parallelism(), comparator);
		s.onSubscribe(parent);

		source.subscribe(parent.subscribers);
	}

	public static final class SortedMergeInner<T> extends AtomicReference<Subscription> implements Subscriber<List<T>> {

		public SortedMergeInner(SortedMergeSubscription<T> parent, int index) {
			this.parent = parent;
			this.index = index;
		}

		public static final long serialVersionUID = 6751017204873808094L;

		public final SortedMergeSubscription<T> parent;

		public final int index;

		@Override
		public void onSubscribe(Subscription s) {
			// Requests without limit because the parent holds the lists and applies the
			// downstream's backpressure itself.
			if (BackpressureHelper.setOnce(this, s)) {
				s.request(Long.MAX_VALUE);
			}
		}

		@Override
		public void onNext(List<T> t) {
			parent.innerNext(t, index);
		}

		@Override
		public void onError(Throwable t) {
			parent.innerError(t);
		}

		@Override
		public void onComplete() {

		}

		public void cancelUpstream() {
			BackpressureHelper.cancel(this);
		}
	}

	public static final class SortedMergeSubscription<T> extends AtomicInteger implements Subscription {

		public static final long serialVersionUID = 3481980673745556697L;

		public final Subscriber2<? super T> subscriber;

		public final SortedMergeInner<T>[] subscribers;

		@SuppressWarnings("unchecked")
		public SortedMergeSubscription(Subscriber2<? super T> subscriber, int capacityHint, Comparator<? super T> comparator) {
			super();
			this.subscriber = subscriber;
			this.comparator = comparator;

			@SuppressWarnings("rawtypes")
			SortedMergeInner[] a = new SortedMergeInner[capacityHint];
			for (int i = 0; i < capacityHint; i++) {
				a[i] = new SortedMergeInner<T>(this, i);
			}
			subscribers = a;

			queues = new List[capacityHint];

			indexes = new int[capacityHint];

			// Counts the rails whose list has not arrived yet; request and innerNext start a drain
			// only once it reaches zero.
			remaining.lazySet(capacityHint);

		}

		public volatile boolean cancelled;

		public final AtomicLong requested = new AtomicLong();

		public final AtomicInteger remaining = new AtomicInteger();

		public final AtomicReference<Throwable> errors = new AtomicReference<Throwable>();

		public final List<T>[] queues;

		/**
		 * Read position of each rail in its list; a list is exhausted when its index equals its
		 * size.
		 */
		public final int[] indexes;

		public final Comparator<? super T> comparator;

		public void cancelAll() {
			for (SortedMergeInner<T> inner : subscribers) {
				inner.cancelUpstream();
			}
		}

		@Override
		public void request(long n) {
			if (BackpressureHelper.validate(n)) {
				BackpressureHelper2.add(requested, n);
				// Before all lists are in, the demand is only recorded; the last innerNext starts
				// the drain.
				if (remaining.get() == 0) {
					drain();
				}
			}
		}

		@Override
		public void cancel() {
			if (!cancelled) {
				cancelled = true;
				cancelAll();

				// If no drain is running, the queues are cleared here; otherwise the running drain
				// sees the flag and clears them. The increment also turns away later drain calls.
				if (getAndIncrement() == 0) {
					Arrays.fill(queues, null);
				}
			}
		}

		public void innerNext(List<T> t, int index) {
			queues[index] = t;
			if (remaining.decrementAndGet() == 0) {
				drain();
			}
		}

		public void innerError(Throwable t) {
			// Only the first error is stored and drained, and a different later one goes to the
			// global handler. Drain checks errors before it reads any queue, so this works even
			// while some lists are still missing.
			if (errors.compareAndSet(null, t)) {
				drain();
			} else {
				if (t != errors.get()) {
					RxJavaPlugins2.onError(t);
				}
			}
		}

		public void drain() {
			// Work-in-progress counter: one thread drains while the others only increment, so the
			// draining thread loops again.
			if (getAndIncrement() != 0) {
				return;
			}

			int missed = 1;

			Subscriber2<? super T> a = subscriber;
			List<T>[] qs = this.queues;
			int[] idx = this.indexes;
			int n = idx.length;

			for (;;) {
				long r = requested.get();
				long e = 0L;

				while (e != r) {
					if (cancelled) {
						Arrays.fill(qs, null);
						return;
					}

					Throwable error = errors.get();
					if (error != null) {
						cancelAll();

						Arrays.fill(qs, null);

						a.onError(error);
						return;
					}

					// emit the smallest head element among all sorted lists
					int smallestIndex = -1;
					T smallestValue = null;
					for (int i = 0; i < n; i++) {
						List<T> q = qs[i];
						int j = idx[i];
						T v;
						if (q.size() != j) {
							if (smallestValue == null) {
								smallestValue = q.get(j);
								smallestIndex = i;
							} else {
								v = q.get(j);
								boolean smaller;
								try {
									// A strictly greater comparison means that on a tie the lower
									// rail index wins. Example: lists [1,4] and [2,3] with 3
									// requested emit 1, 2 and 3, leaving the first list's index at
									// 1.
									smaller = comparator.compare(smallestValue, v) > 0;
								} catch (Throwable ex) {
									ErrorHandler.throwIfFatal(ex);
									cancelAll();
									Arrays.fill(queues, null);
									// The first error wins; if another was already stored, the
									// comparator's failure goes to the global handler and the
									// stored error is the one signalled.
									if (!errors.compareAndSet(null, ex)) {
										RxJavaPlugins2.onError(ex);
									}
									a.onError(errors.get());
									return;
								}
								if (smaller) {
									smallestValue = v;
									smallestIndex = i;
								}
							}
						}
					}

					if (smallestValue == null) {
						Arrays.fill(qs, null);
						a.onComplete();
						return;
					}

					a.onNext(smallestValue);

					e++;
					idx[smallestIndex]++;
				}

				// Once the demand is used up, completion is still signalled if every list is
				// exhausted, so the end does not wait for another request. In the example,
				// requesting 1 more emits 4 and then completes here.
				if (e == r) {
					if (cancelled) {
						Arrays.fill(qs, null);
						return;
					}

					Throwable error = errors.get();
					if (error != null) {
						cancelAll();

						Arrays.fill(qs, null);

						a.onError(error);
						return;
					}

					boolean empty = true;
					for (int i = 0; i < n; i++) {
						if (idx[i] != qs[i].size()) {
							empty = false;
							break;
						}
					}

					if (empty) {
						Arrays.fill(qs, null);
						a.onComplete();
						return;
					}
				}

				// An unbounded request is never reduced.
				if (e != 0L && r != Long.MAX_VALUE) {
					requested.addAndGet(-e);
				}

				// The loop exits only if no drain call came in meanwhile; otherwise it runs again
				// with the new missed count.
				int w = get();
				if (w == missed) {
					missed = addAndGet(-missed);
					if (missed == 0) {
						break;
					}
				} else {
					missed = w;
				}
			}

		}
	}
}
