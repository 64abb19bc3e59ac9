/*
 * Base for subscribers that hand buffers downstream under backpressure, with a fast path and a
 * queued path. A caller that wins the wip counter from 0 delivers directly through accept and
 * counts the item against requested. Other callers queue the buffer, and
 * QueueDrainHelper.drainMaxLoop drains it using this object's done, error, cancellation and
 * request accessors. The finished, error and cancelled fields are shared state for that drain
 * loop.
 */
package unnamed;

public abstract class BufferedEmitter<T, U, V> extends QueueDrainSubscriberPad implements FlowableSubscriber<T>, QueueDrain<U, V> {
  public final Subscriber<? super V> downstream;

  public final NullableQueue<U> queue;

  public volatile boolean finished;

  public volatile boolean cancelled;

  public Throwable error;

  public BufferedEmitter(Subscriber<? super V> actual, NullableQueue<U> queue) {
    this.downstream = actual;
    this.queue = queue;
  }

  @Override
  public boolean accept(Subscriber<? super V> subscriber, U v) {
    return false;
  }

  @Override
  public final boolean enter() {
    return wip.getAndIncrement() == 0;
  }

  @Override
  public final int addWip(int delta) {
    return wip.addAndGet(delta);
  }

  @Override
  public final boolean done() {
    return finished;
  }

  @Override
  public final Throwable getError() {
    return error;
  }

  @Override
  public final boolean isCancelled() {
    return cancelled;
  }

  public final boolean tryAcquire() {
    // Reading wip first skips the compareAndSet when another emitter already holds it; the claim
    // succeeds only from 0.
    return wip.get() == 0 && wip.compareAndSet(0, 1);
  }

  @Override
  public final long getRequested() {
    return requested.get();
  }

  @Override
  public final long produced(long n) {
    // Returns the remaining request count; for example, 5 outstanding then produced(1) gives 4.
    return requested.addAndGet(-n);
  }

  public final void request(long n) {
    if (SubscriptionHelper.validate(n)) {
      BackpressureHelper.add(requested, n);
    }
  }

  /**
   * Unlike emitBuffer, a caller holding wip still checks the queue, so b goes behind items already
   * waiting and delivery order is kept.
   */
  public final void emitBufferWithQueue(U b, boolean delayError, Disposable upstream) {
    Subscriber<? super V> subscriber = downstream;
    NullableQueue<U> q = queue;

    if (tryAcquire()) {
      long r = requested.get();
      // With no outstanding requests the emitter marks itself cancelled, disposes upstream and
      // fails downstream, so no buffer is dropped without notice.
      if (r == 0) {
        cancelled = true;
        upstream.dispose();
        subscriber.onError(new DecodeException("Could not emit buffer due to lack of requests"));
        return;
      }

      if (q.isEmpty()) {
        boolean success = accept(subscriber, b);
        if (success) {
          // Long.MAX_VALUE counts as unbounded demand, so the counter is left alone.
          if (r != Long.MAX_VALUE) {
            produced(1);
          }
        }

        if (addWip(-1) == 0) {
          return;
        }
      } else {
        // The queue is non-empty, so b is queued and wip stays at 1; control falls through to the
        // drain loop, which emits the earlier items first.
        q.offer(b);
      }
    } else {
      q.offer(b);
      // If enter() is false, the current wip holder sees the raised count and drains b itself.
      if (!enter()) {
        return;
      }
    }

    QueueDrainHelper.drainMaxLoop(q, subscriber, delayError, upstream, this);
  }

  /**
   * Same protocol as emitBufferWithQueue, but a caller holding wip emits b at once without first
   * checking the queue, and the zero-request branch leaves cancelled unset.
   */
  public final void emitBuffer(U b, boolean delayError, Disposable upstream) {
    Subscriber<? super V> subscriber = downstream;
    NullableQueue<U> q = queue;

    if (tryAcquire()) {
      long r = requested.get();
      if (r == 0) {
        upstream.dispose();
        subscriber.onError(new DecodeException("Could not emit buffer due to lack of requests"));
        return;
      }
      boolean success = accept(subscriber, b);
      if (success && r != Long.MAX_VALUE) {
        produced(1);
      }

      if (addWip(-1) == 0) {
        return;
      }
    } else {
      q.offer(b);
      if (!enter()) {
        return;
      }
    }

    QueueDrainHelper.drainMaxLoop(q, subscriber, delayError, upstream, this);
  }
}
