package unnamed;

/**
 * Cache-line padding in front of the counter a subclass declares.
 */
public abstract class PaddedCounterBase {
    public long p0, p1, p2, p3, p4, p5, p6, p7;
}
