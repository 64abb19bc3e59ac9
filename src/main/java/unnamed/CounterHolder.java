/*
 * Adds a thread-safe integer counter, starting at zero, to HolderBase.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public class CounterHolder extends HolderBase {
    public final AtomicInteger counter = new AtomicInteger();
}
