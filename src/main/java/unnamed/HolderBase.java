package unnamed;

/**
 * Cache-line padding in front of the counter a subclass declares, so that it does not share a
 * line with fields of other objects.
 */
public abstract class HolderBase {
    public long p0, p1, p2, p3, p4, p5, p6, p7;
}
