package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids of the messages the client sends: a per-process random prefix and a rising number.
 */
public class MessageIdGenerator {

    public static final String PREFIX = Long.toString(Math.abs(new java.util.Random().nextLong()) % 100000L, 36) + "-";
    public static final AtomicInteger counter = new AtomicInteger();

    public static String nextId() {
        return PREFIX + counter.incrementAndGet();
    }
}
