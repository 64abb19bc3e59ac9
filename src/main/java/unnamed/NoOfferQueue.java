/*
 * Base for queue subscriptions that must not be offered to: both offer overloads are final and
 * always throw UnsupportedOperationException. Extending AtomicLong gives subclasses an atomic
 * counter on the object itself.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public abstract class NoOfferQueue<T> extends AtomicLong implements QueueSubscription<T> {
  public static final long SERIAL_VERSION_UID = -6671519529404341862L;

  @Override
  public final boolean offer(T first, T second) {
    throw new UnsupportedOperationException("Should not be called!");
  }
  @Override
  public final boolean offer(T value) {
    throw new UnsupportedOperationException("Should not be called!");
  }

}
