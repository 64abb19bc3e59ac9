/*
 * Queries whether a given Disposable is available, cancelled or done.
 */
package unnamed;

public interface DisposableCheck {
    boolean isAvailable(Disposable disposable);
    boolean isCancelled(Disposable disposable);
    boolean isDone(Disposable disposable);

}
