package unnamed;

/**
 * Counts how often the calling thread has entered and not yet left.
 */
public interface ReferenceCounter {
    void acquire();

    void release();

    boolean isHeld();

    void reset();
}
