/*
 * A shared sequence value held in one AtomicLong that starts at zero.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public class SequenceCounter extends PaddedCounterBase
{
    public final AtomicLong counter = new AtomicLong();
}
