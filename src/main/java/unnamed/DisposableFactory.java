package unnamed;

/**
 * Makes the Disposable an operator hands its observer first.
 */
public final class DisposableFactory {

    private DisposableFactory() {
        throw new IllegalStateException("No instances!");
    }

    public static Disposable newDisposable() {
        return Disposables.empty();
    }
}
