/*
 * Releasable resource that reports whether it is still active.
 */
package unnamed;

public interface Disposable {
    void dispose();
    boolean isActive();
}
