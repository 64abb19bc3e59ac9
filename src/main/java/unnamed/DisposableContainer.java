package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the current upstream Disposable; a new one replaces it, dispose disposes it.
 */
public final class DisposableContainer extends AtomicReference<Disposable> implements Disposable {

    public static final long serialVersionUID = -754898800686245608L;

    public boolean replace(Disposable next) {
        return DisposableHelper.replace(this, next);
    }

    /** Same as isActive: true once disposed. */
    public boolean isDisposed() {
        return isActive();
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isActive() {
        return DisposableHelper.isDisposed(get());
    }
}
