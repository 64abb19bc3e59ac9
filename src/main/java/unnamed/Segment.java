package unnamed;

/**
 * One piece of a recorded track.
 */
public abstract class Segment {

    /** Part of the main route. */
    public boolean primary;
    /** Carries the full key (codes, range, extra) rather than the short one. */
    public boolean detailed;
    /** Index of the segment's key in the key cache; -1 when not cached. */
    public short cacheIndex = -1;
    /** When the segment was recorded, in SystemClock.elapsedRealtime() ms. */
    public long timestamp;
}
