package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds the work-in-progress counter and the requested amount of a queue-drain subscriber.
 */
public abstract class QueueDrainSubscriberPad {
    public final AtomicInteger wip = new AtomicInteger();
    public final AtomicLong requested = new AtomicLong();
}
